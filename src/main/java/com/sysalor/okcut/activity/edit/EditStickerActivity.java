package com.sysalor.okcut.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.StickerBannerPagerAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.HistoryStickerBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.StickerBannerItemBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.sticker.views.StickerItem;
import com.sysalor.okcut.view.sticker.views.StickerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker editor: stickers picked from the pager are placed on a StickerView laid exactly over the
 * picture, where they can be moved, scaled, rotated, flipped, copied and deleted. OK draws them
 * onto the picture at its own resolution.
 * <p>
 * Pager pages: the history of picked stickers first (type 0), then the bundled set (type 1), every
 * downloaded set (type 2), and the promoted sets not downloaded yet as subject cards (type 3).
 */
public class EditStickerActivity extends PhotoEditParentActivity {
    @BindView(R.id.fl_sticker)
    FrameLayout flSticker;
    @BindView(R.id.iv_sticker_picture)
    AppCompatImageView ivPicture;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.tl_sticker)
    TabLayout tlSticker;
    @BindView(R.id.vp_sticker)
    ViewPager vpSticker;

    private Bitmap sourceBitmap;
    private StickerBannerPagerAdapter pagerAdapter;
    private List<StickerBannerItemBean> stickerBanners = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The applist id of the set to open, from the launching intent or from the material centre.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // -111 tells the caller that the shared "temp" preview bitmap was missing or invalid.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            this.setResult(-111);
            onBackPressed();
        } else {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }
        initViews();
        checkSource();
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_sticker, null);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        BitmapUtils.recycleBitmap(sourceBitmap);
        // Set before the material centre or a subject page opens.
        app.setReady(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 2004 comes back from the material centre and from the subject pages the pager opens. A
     * returned id opens that set once the list is reloaded; the list is reloaded either way, since
     * a set may have been downloaded before the user came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2004) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && !TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                selectedId = data.getStringExtra("intent_total_id");
            }
            loadStickers();
        }
    }

    private void initViews() {
        showTitleHideProgress();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("intent_total_id"))) {
            selectedId = getIntent().getStringExtra("intent_total_id");
        }
        vpSticker.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlSticker));
        tlSticker.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpSticker));
    }

    private void checkSource() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        ivPicture.setImageBitmap(sourceBitmap);
        // The sticker canvas is sized to the picture as the fitCenter image view shows it, so view
        // coordinates map to picture pixels by one scale factor.
        flSticker.post(this::fitStickerView);
        loadStickers();
    }

    private void fitStickerView() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap) || flSticker.getWidth() <= 0 || flSticker.getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) flSticker.getWidth() / sourceBitmap.getWidth(),
                (float) flSticker.getHeight() / sourceBitmap.getHeight());
        ViewUtils.setSize(stickerView, Math.round(sourceBitmap.getWidth() * scale), Math.round(sourceBitmap.getHeight() * scale));
    }

    /**
     * The local pages come first; the promoted sets are asked from the server afterwards and
     * appended when they arrive, so the pager does not wait for the network.
     */
    private void loadStickers() {
        Disposable local = Observable.zip(MaterialRepository.getInstance().getHistoryStickers(),
                MaterialRepository.getInstance().getStickers(), this::buildLocalPages)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::showPages, throwable -> {
                });
        disposables.add(local);
    }

    private List<StickerBannerItemBean> buildLocalPages(HistoryStickerBean history, List<MaterialBean> stickers) {
        List<StickerBannerItemBean> pages = new ArrayList<>();
        pages.add(new StickerBannerItemBean(0, history));
        // getStickers puts the bundled set first, followed by the downloaded sets.
        for (MaterialBean materialBean : stickers) {
            if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                continue;
            }
            int sourceType = materialBean.getApplist().get(0).getMaterialSourceType();
            pages.add(new StickerBannerItemBean(sourceType == 1 ? 1 : 2, materialBean));
        }
        return pages;
    }

    private void showPages(List<StickerBannerItemBean> pages) {
        stickerBanners = pages;
        pagerAdapter = new StickerBannerPagerAdapter(this, stickerBanners);
        pagerAdapter.setStickerListener(new StickerBannerPagerAdapter.StickerBannerSelectListener() {
            @Override
            public void onPicSelected(int materialSourceType, String pic) {
                recordSticker(materialSourceType, pic);
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                addSticker(bitmap);
            }
        });
        // The adapter never removes a page's view, so no page may be destroyed and built again.
        vpSticker.setOffscreenPageLimit(Math.max(1, stickerBanners.size()));
        vpSticker.setAdapter(pagerAdapter);

        tlSticker.removeAllTabs();
        for (StickerBannerItemBean page : stickerBanners) {
            addTab(page);
        }

        // An empty history opens on the bundled set instead of an empty page.
        int current = 0;
        HistoryStickerBean history = stickerBanners.get(0).getHistoryStickerBean();
        if ((history == null || !ListCheckUtils.isNotEmpty(history.getListBeans())) && stickerBanners.size() > 1) {
            current = 1;
        }
        int selected = findPage(selectedId);
        if (selected >= 0) {
            current = selected;
        }
        vpSticker.setCurrentItem(current, false);
        TabLayout.Tab tab = tlSticker.getTabAt(current);
        if (tab != null) {
            tab.select();
        }
        loadPromotions();
    }

    private void loadPromotions() {
        Disposable promotions = MaterialRepository.getInstance().getPromotionStickers()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::appendPromotions, throwable -> {
                });
        disposables.add(promotions);
    }

    /**
     * A promoted set is shown only while it is not among the pages already, that is, not yet
     * downloaded.
     */
    private void appendPromotions(List<MaterialBean> subjects) {
        if (pagerAdapter == null || !ListCheckUtils.isNotEmpty(subjects)) {
            return;
        }
        boolean added = false;
        for (MaterialBean subject : subjects) {
            if (subject == null || !ListCheckUtils.isNotEmpty(subject.getApplist())) {
                continue;
            }
            if (findPage(subject.getApplist().get(0).getId()) >= 0) {
                continue;
            }
            StickerBannerItemBean page = new StickerBannerItemBean(3, subject);
            stickerBanners.add(page);
            addTab(page);
            added = true;
        }
        // setOffscreenPageLimit populates the pager at once, so the adapter's change is told first.
        if (added) {
            pagerAdapter.notifyDataSetChanged();
            vpSticker.setOffscreenPageLimit(stickerBanners.size());
        }
    }

    /**
     * Index of the page whose set has the given applist id, or -1.
     */
    private int findPage(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < stickerBanners.size(); i++) {
            MaterialBean materialBean = stickerBanners.get(i).getMaterialBean();
            if (materialBean != null && ListCheckUtils.isNotEmpty(materialBean.getApplist())
                    && id.equals(materialBean.getApplist().get(0).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each tab shows the icon of its page: a clock for the history, the bundled icon for the
     * bundled set, the first picture of a downloaded set and the thumbnail of a promoted one.
     */
    private void addTab(StickerBannerItemBean page) {
        TabLayout.Tab tab = tlSticker.newTab().setCustomView(R.layout.item_sticker_tab);
        View customView = tab.getCustomView();
        if (customView != null) {
            AppCompatImageView iv = customView.findViewById(R.id.iv_sticker_tab);
            MaterialBean materialBean = page.getMaterialBean();
            if (page.getStickerBannerType() == 0 || materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                iv.setImageResource(R.drawable.ic_time_limit);
            } else {
                MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                switch (page.getStickerBannerType()) {
                    case 1:
                        iv.setImageResource(applistBean.getLocalMaterialShowIconResId());
                        break;
                    case 2:
                        String pic = ListCheckUtils.isNotEmpty(applistBean.getPiclist()) ? applistBean.getPiclist().get(0).getPic() : applistBean.getShowicon();
                        GlideAccess.with(this).load(pic).placeholder(R.drawable.ic_placeholder).into(iv);
                        break;
                    default:
                        GlideAccess.with(this).load(applistBean.getSuolueicon()).placeholder(R.drawable.ic_placeholder).into(iv);
                        break;
                }
            }
        }
        tlSticker.addTab(tab, false);
    }

    /**
     * Every sticker gets the full set of handles: delete, copy, rotate and scale, and flip.
     */
    private void addSticker(Bitmap bitmap) {
        if (stickerView.getWidth() <= 0 || stickerView.getHeight() <= 0) {
            return;
        }
        stickerView.addSticker(bitmap, true, false, true, false,
                false, true, true, null, null, null);
    }

    /**
     * Counts the pick in the sticker history, which orders the history page the next time. The
     * observer is not bound to this screen, so a pick made just before OK is still saved.
     */
    private void recordSticker(int materialSourceType, String pic) {
        HistoryStickerBean.ListBean listBean = new HistoryStickerBean.ListBean();
        listBean.setMaterialSourceType(materialSourceType);
        listBean.setImageUrl(pic);
        listBean.setClickCount(1);
        MaterialRepository.getInstance().recordStickerClick(listBean, saved -> {
        });
    }

    @OnClick(R.id.iv_sticker_more)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sticker_more:
                AnalyticsTracker.trackEvent("E_stickerPage_shop");
                // This is reset to false in onDestroy.
                app.setReady(true);
                MaterialCenterActivity.startForResult(this, getIntent().getStringExtra("download_from"),
                        "tiezhi", "tiezhiNEW", 2004);
                break;
            default:
                break;
        }
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // The stickers live in view coordinates; one scale takes them to picture pixels. Only a
        // valid result replaces the "temp" preview, but the emitter is always completed.
        if (BitmapUtils.isValidBitmap(sourceBitmap) && stickerView.getWidth() > 0) {
            Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            float scale = (float) result.getWidth() / stickerView.getWidth();
            canvas.scale(scale, scale);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            for (StickerItem item : stickerView.getStickerItemsMap().values()) {
                if (item != null && item.matrix != null && BitmapUtils.isValidBitmap(item.bitmap)) {
                    canvas.drawBitmap(item.bitmap, item.matrix, paint);
                }
            }
            Constants.previewBitmaps.put("temp", result);
        }
        AnalyticsTracker.trackEvent("E_sticker_save");
        emitter.onNext(true);
        saveTempImage();
    }
}
