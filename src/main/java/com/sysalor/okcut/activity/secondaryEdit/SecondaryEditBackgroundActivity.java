package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdListener;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.adapter.materialCenter.FragmentListPagerAdapter;
import com.sysalor.okcut.adapter.secondaryEdit.SecondaryEditBackgroundTitleAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.dialog.NoAdTipsDialog;
import com.sysalor.okcut.dialog.SecondEditBackgroundHelpDialog;
import com.sysalor.okcut.dialog.UnlockTipsDialog;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.fragment.secondaryEdit.SecondaryEditBackgroundFavoriteFragment;
import com.sysalor.okcut.fragment.secondaryEdit.SecondaryEditBackgroundFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Replaces the background of secondary edit. The pages are the favourites (gallery, transparent,
 * palette and saved images), the local packs, and the online packs of type "tihuanbeijing". While
 * it is open only the selected layer stays on the canvas; the others come back when it closes.
 * Close puts the background back as it was, done keeps the new one and remembers it as the default
 * background. Either way the result is RESULT_OK, so secondary edit binds the editor again.
 */
public class SecondaryEditBackgroundActivity extends BaseActivity {
    private static final String PLACEMENT_UNLOCK = "material_unlock_ad_rewarded";

    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.rv_background_title)
    RecyclerView rvTitle;
    @BindView(R.id.vp_background)
    ViewPager vpBackground;
    @BindView(R.id.iv_fly)
    AppCompatImageView ivFly;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;

    private Editor editor;
    private SecondaryEditBackgroundTitleAdapter titleAdapter;
    private FragmentListPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private SecondaryEditBackgroundFragment localFragment;
    private int selectedTitlePosition;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The background as it was when the screen opened, put back by close.
     */
    private Bitmap savedBitmap;
    private Bitmap savedSourceBitmap;
    private float savedBlur;
    private String savedFilterName;
    private float savedBrightness;
    private float savedContrast;
    private float savedExposure;
    private float savedSaturation;
    private float savedSharpness;
    private SecondaryBackgroundInfo savedInfo;
    private String savedName;
    /**
     * Set once a new background is on the canvas; close puts the saved one back only then.
     */
    private boolean changed;
    /**
     * The pack title of the last background applied, for the save event.
     */
    private String currentTitle = "";

    /**
     * The rewarded ad and its bean, cached under the placement and the placement plus "bean".
     */
    private Map<String, Object> adCache = new HashMap<>();
    private Disposable adTimeoutDisposable;
    private boolean adTimeoutPending;
    private boolean adTimedOut;

    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {
        @Override
        public void onSuccess(Object adHost, DsAdBean adBean) {
            if (PLACEMENT_UNLOCK.equals(adBean.getPlacement())) {
                adCache.put(PLACEMENT_UNLOCK, adHost);
                adCache.put(PLACEMENT_UNLOCK + "bean", adBean);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_background);
        ButterKnife.bind(this);
        editor = Editor.create();
        // Only the selected layer stays while the background is chosen. The others go before this
        // screen binds the editor: removing a layer from a bound sub-screen leaves that screen.
        editor.keepSelected(editor.getSelectedIndex());
        editor.bind(this, flEdit);
        saveBackground();
        initViews();
        loadTitles();
        loadRewardedAd();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        if (adTimeoutDisposable != null && !adTimeoutDisposable.isDisposed()) {
            adTimeoutDisposable.dispose();
        }
        adCache.clear();
        super.onDestroy();
    }

    /**
     * Mutable copies are kept, so nothing done to the editor's bitmaps while the screen is open
     * reaches them.
     */
    private void saveBackground() {
        ZoomLayerImageView backgroundImageView = editor.getBackgroundImageView();
        if (BitmapUtils.isValidBitmap(editor.getBackgroundBitmap())) {
            savedBitmap = editor.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        if (BitmapUtils.isValidBitmap(editor.getSourceBackgroundBitmap())) {
            savedSourceBitmap = editor.getSourceBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        savedBlur = editor.getBackgroundBlurValue();
        savedFilterName = backgroundImageView.getFilterImageName();
        savedBrightness = backgroundImageView.getBrightnessValue();
        savedContrast = backgroundImageView.getContrastValue();
        savedExposure = backgroundImageView.getExposureValue();
        savedSaturation = backgroundImageView.getSaturationValue();
        savedSharpness = backgroundImageView.getSharpnessValue();
        savedInfo = editor.getBackgroundInfo();
        savedName = editor.getBackgroundImageName();
    }

    /**
     * Puts back what saveBackground kept. The bitmap goes in first, because setting it lays the
     * layers out again and copies it as the source; the saved source and effects follow.
     */
    private void restoreBackground() {
        if (!changed || !BitmapUtils.isValidBitmap(savedBitmap)) {
            return;
        }
        editor.setBackgroundImage(savedBitmap);
        ZoomLayerImageView backgroundImageView = editor.getBackgroundImageView();
        if (BitmapUtils.isValidBitmap(savedSourceBitmap)) {
            backgroundImageView.setSourceBitmap(savedSourceBitmap);
        }
        editor.setBackgroundBlurValue(savedBlur);
        backgroundImageView.setFilterImageName(savedFilterName);
        backgroundImageView.setBrightnessValue(savedBrightness);
        backgroundImageView.setContrastValue(savedContrast);
        backgroundImageView.setExposureValue(savedExposure);
        backgroundImageView.setSaturationValue(savedSaturation);
        backgroundImageView.setSharpnessValue(savedSharpness);
        editor.setBackgroundInfo(savedInfo);
        editor.setBackgroundImageName(savedName);
        changed = false;
    }

    private void initViews() {
        rvTitle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new SecondaryEditBackgroundTitleAdapter(R.layout.rv_item_secondary_edit_background_title, new ArrayList<>());
        titleAdapter.setOnItemClickListener(this::onTitleClick);
        rvTitle.setAdapter(titleAdapter);

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        vpBackground.setAdapter(pagerAdapter);
        vpBackground.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
    }

    /**
     * Favourites and local packs come from the device and show at once; the online packs are
     * appended when they arrive, so a missing network leaves the first two pages working.
     */
    private void loadTitles() {
        Disposable local = Observable.zip(MaterialRepository.getInstance().getFavoriteBackgrounds(),
                MaterialRepository.getInstance().getLocalBackgrounds(), this::pairTitles)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::showLocalTitles, throwable -> {
                });
        disposables.add(local);
    }

    private List<MaterialTitleBean> pairTitles(MaterialTitleBean favorite, MaterialTitleBean local) {
        List<MaterialTitleBean> titles = new ArrayList<>();
        titles.add(favorite);
        titles.add(local);
        return titles;
    }

    /**
     * Page 0 is the favourites and page 1 the local packs, which the screen opens on.
     */
    private void showLocalTitles(List<MaterialTitleBean> titles) {
        MaterialTitleBean favorite = titles.get(0);
        MaterialTitleBean local = titles.get(1);
        fragments.add(SecondaryEditBackgroundFavoriteFragment.newInstance(subjectsOf(favorite)));
        localFragment = SecondaryEditBackgroundFragment.newInstance(subjectsOf(local));
        fragments.add(localFragment);
        pagerAdapter.notifyDataSetChanged();
        titleAdapter.setNewData(titles);

        selectedTitlePosition = 1;
        local.setSelected(true);
        titleAdapter.notifyItemChanged(1);
        vpBackground.setCurrentItem(1, false);

        loadOnlineTitles();
    }

    private void loadOnlineTitles() {
        Disposable online = MaterialRepository.getInstance().getBackgroundTitles()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::appendOnlineTitles, throwable -> {
                });
        disposables.add(online);
    }

    private void appendOnlineTitles(List<MaterialTitleBean> titles) {
        if (!ListCheckUtils.isNotEmpty(titles)) {
            return;
        }
        for (MaterialTitleBean title : titles) {
            if (title == null) {
                continue;
            }
            title.setSelected(false);
            fragments.add(SecondaryEditBackgroundFragment.newInstance(subjectsOf(title)));
            titleAdapter.addData(title);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private static ArrayList<MaterialBean> subjectsOf(MaterialTitleBean title) {
        ArrayList<MaterialBean> subjects = new ArrayList<>();
        if (title != null && title.getSubjects() != null) {
            subjects.addAll(title.getSubjects());
        }
        return subjects;
    }

    private void onTitleClick(BaseQuickAdapter adapter, View view, int position) {
        vpBackground.setCurrentItem(position);
        selectTitle(position);
    }

    private void selectTitle(int position) {
        if (position == selectedTitlePosition || position < 0 || position >= titleAdapter.getData().size()) {
            return;
        }
        titleAdapter.getData().get(position).setSelected(true);
        titleAdapter.notifyItemChanged(position);
        titleAdapter.clearOtherSelections(position);
        selectedTitlePosition = position;
        rvTitle.smoothScrollToPosition(position);
    }

    /**
     * The file name of the current background, which the pages compare with their pictures to
     * mark the one in use. Before any background is applied here, it is read from the path of the
     * background secondary edit opened with. Empty for a palette colour or the transparent one.
     */
    public String initTypePrefix() {
        String name = editor.getBackgroundImageName();
        if (TextUtils.isEmpty(name) && editor.getBackgroundInfo() != null) {
            name = MaterialFileManager.getFileName(editor.getBackgroundInfo().getFileUrl());
        }
        return name;
    }

    /**
     * Puts the background on the canvas. The effects made for the previous background (blur,
     * filter, adjustments) do not carry over. A picture that cannot be decoded changes nothing.
     */
    public void applyBackgroundInfo(SecondaryBackgroundInfo info, String title) {
        if (info == null) {
            return;
        }
        Bitmap bitmap = info.getBitmap();
        if (!BitmapUtils.isValidBitmap(bitmap)) {
            ToastUtils.showToastRes(R.string.secondary_edit_background_failed);
            return;
        }
        currentTitle = title == null ? "" : title;
        editor.resetBackgroundEditEffect();
        editor.setBackgroundInfo(info);
        editor.setBackgroundImageName(MaterialFileManager.getFileName(info.getFileUrl()));
        editor.setBackgroundImage(bitmap);
        changed = true;
    }

    /**
     * Unlocks a pack by a rewarded ad. The pages keep the unlock on their own item (onRewarded),
     * and download on onClosed once unlocked. With no ad loaded the first tap asks for one and
     * waits up to 15 seconds; a tap after that wait offers to download without an ad.
     */
    public void showAdOrUnlock(String id, OnAdListener listener) {
        Object adHost = adCache.get(PLACEMENT_UNLOCK);
        Object adBean = adCache.get(PLACEMENT_UNLOCK + "bean");
        if (adHost == null || adBean == null) {
            if (adTimedOut) {
                NoAdTipsDialog noAdTipsDialog = new NoAdTipsDialog();
                noAdTipsDialog.setConfirmListener(v -> {
                    listener.onRewarded();
                    listener.onClosed();
                });
                noAdTipsDialog.show(getSupportFragmentManager(), "dialog_no_ad_tips");
                return;
            }
            ToastUtils.showToastRes(R.string.ad_loading);
            if (!adTimeoutPending) {
                adTimeoutPending = true;
                loadRewardedAd();
                RxUtils.subscribeIoMain(Observable.timer(15L, TimeUnit.SECONDS), new ActivityBoundObserver<Long>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        adTimeoutDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        adTimedOut = true;
                        adTimeoutPending = false;
                    }
                });
            }
            return;
        }
        UnlockTipsDialog unlockTipsDialog = new UnlockTipsDialog();
        unlockTipsDialog.setOkClickListener(v -> showUnlockAd(adHost, (DsAdBean) adBean, listener));
        unlockTipsDialog.show(getSupportFragmentManager(), "dialog_unlock_tips");
    }

    /**
     * The cached ad is used once; the next one is asked for as soon as this one closes.
     */
    private void showUnlockAd(Object adHost, DsAdBean adBean, OnAdListener listener) {
        AdManager.getInstance().showIncentiveAd(adHost, adBean, new OnAdListener() {
            @Override
            public void onRewarded() {
                listener.onRewarded();
                ToastUtils.showLongToastRes(R.string.unlocked_success);
            }

            @Override
            public void onClosed() {
                listener.onClosed();
                adCache.remove(PLACEMENT_UNLOCK);
                adCache.remove(PLACEMENT_UNLOCK + "bean");
                loadRewardedAd();
            }
        });
    }

    private void loadRewardedAd() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList(PLACEMENT_UNLOCK);
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, adRequestListener);
        }
    }

    /**
     * Flies the saved picture from the pressed cell (screen coordinates) to the favourites title,
     * shrinking and fading on the way.
     */
    public void showFlyAnimation(int x, int y, String url) {
        int[] rootLocation = new int[2];
        flRoot.getLocationOnScreen(rootLocation);
        float startX = x - rootLocation[0];
        float startY = y - rootLocation[1];

        View favoriteTitle = rvTitle.getLayoutManager() == null ? null : rvTitle.getLayoutManager().findViewByPosition(0);
        View target = favoriteTitle != null ? favoriteTitle : rvTitle;
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        float endX = targetLocation[0] - rootLocation[0] + (target.getWidth() - ivFly.getWidth()) / 2f;
        float endY = targetLocation[1] - rootLocation[1] + (target.getHeight() - ivFly.getHeight()) / 2f;

        ivFly.animate().cancel();
        GlideAccess.with(this).load(url).placeholder(R.drawable.ic_placeholder).into(ivFly);
        ivFly.setTranslationX(startX);
        ivFly.setTranslationY(startY);
        ivFly.setScaleX(1f);
        ivFly.setScaleY(1f);
        ivFly.setAlpha(1f);
        ivFly.setVisibility(View.VISIBLE);
        ivFly.animate()
                .translationX(endX)
                .translationY(endY)
                .scaleX(0.3f)
                .scaleY(0.3f)
                .alpha(0.3f)
                .setDuration(600L)
                .withEndAction(() -> {
                    if (ivFly != null) {
                        ivFly.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Reloads the local packs after a download; the local page shows them the next time it
     * appears, or at once when it is the page on screen.
     */
    public void loadLocalFragment() {
        Disposable local = MaterialRepository.getInstance().getLocalBackgrounds()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::updateLocalFragment, throwable -> {
                });
        disposables.add(local);
    }

    private void updateLocalFragment(MaterialTitleBean local) {
        if (localFragment == null || localFragment.getArguments() == null) {
            return;
        }
        localFragment.getArguments().putParcelableArrayList("FilterBeans", subjectsOf(local));
        if (vpBackground.getCurrentItem() == fragments.indexOf(localFragment)) {
            localFragment.setUserVisibleHint(true);
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_done, R.id.iv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_done:
                if (fromAction == 5001) {
                    AnalyticsTracker.trackEventWithParam(typePrefix + "BG_save", "name", currentTitle);
                }
                keepBackground();
                editor.restoreItems();
                syncResultToEditor();
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
            case R.id.iv_help:
                new SecondEditBackgroundHelpDialog().show(getSupportFragmentManager(), SecondEditBackgroundHelpDialog.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    /**
     * A new background becomes the default one for later cut-outs: its file is copied into the
     * app and the favourites. The copy runs on after the screen closes.
     */
    private void keepBackground() {
        if (!changed || editor.getBackgroundInfo() == null) {
            return;
        }
        MaterialFileManager.applySecondaryBackground(getApplicationContext(), editor.getBackgroundInfo())
                .compose(RxTransformers.ioMainSingle())
                .subscribe(saved -> {
                }, throwable -> {
                });
    }

    /**
     * Close: the background is put back as it was, and the hidden layers come back.
     */
    @Override
    public void onBackPressed() {
        restoreBackground();
        editor.restoreItems();
        syncResultToEditor();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Back to the cut-out from a layer: the new background is kept, as with done, and the caller
     * is told by the back_cutout extra.
     */
    @Override
    public void onReady() {
        keepBackground();
        editor.restoreItems();
        syncResultToEditor();
        Intent intent = new Intent();
        intent.putExtra("back_cutout", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Refreshes the parent's background preview from the current editor state. It does nothing
     * when no SecondaryEditActivity is registered.
     */
    private void syncResultToEditor() {
        SecondaryEditActivity secondaryEditActivity = editor.getSecondaryEditActivity();
        if (secondaryEditActivity != null) {
            secondaryEditActivity.setBackgroundPreview(editor.synthesiss(editor.getBackgroundBitmap()));
        }
    }
}
