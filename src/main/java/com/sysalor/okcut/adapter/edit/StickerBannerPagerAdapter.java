/*
 * Builds one ViewPager page per StickerBannerItemBean, choosing the page by its banner type. Type
 * 0 is a history grid, types 1 and 2 are grids of a material's pics at 7 and 4 columns, and type 3
 * is a subject card with a download button. Grid taps go through applyPic, which decodes the pic
 * into a Bitmap and reports it to the select listener; the subject button launches a material
 * activity instead. Dragging any grid calls the hide listener with true. The banner list is held
 * by reference and read on every getCount and instantiateItem, and both listeners are optional
 * setters.
 */
package com.sysalor.okcut.adapter.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.HistoryStickerBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialBean.ApplistBean;
import com.sysalor.okcut.bean.MaterialBean.ApplistBean.PicBean;
import com.sysalor.okcut.bean.StickerBannerItemBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerBannerPagerAdapter extends PagerAdapter {

    private List<StickerBannerItemBean> stickerBanners;
    private Context context;
    private StickerBannerSelectListener stickerListener;
    private StickerBannerHideListener hideListener;

    /**
     * Callbacks for a tapped sticker; onBitmapReady always fires before onPicSelected for the same
     * tap, and only when a bitmap was decoded.
     */
    public interface StickerBannerSelectListener {
        void onPicSelected(@MaterialBean.MaterialSourceType int materialSourceType, String pic);

        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Attaches the bean to the first type-0 entry only. The pager is not notified, so a history
     * page that already exists keeps its old grid until it is created again.
     */
    public void setHistoryBean(HistoryStickerBean bean) {
        for (StickerBannerItemBean stickerBean :
                stickerBanners) {
            if (stickerBean.getStickerBannerType() == 0) {
                stickerBean.setHistoryStickerBean(bean);
                break;
            }
        }
    }

    public StickerBannerPagerAdapter(Context context,
                                     List<StickerBannerItemBean> stickerBanners) {
        this.stickerBanners = stickerBanners;
        this.context = context;
    }


    @Override
    public int getCount() {
        return stickerBanners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StickerBannerItemBean stickerBannerItemBean = stickerBanners.get(position);

        View view = null;
        // Types 1 and 2 differ only in item layout and column count. An unknown type adds nothing
        // to the container and returns null.
        switch (stickerBanners.get(position).getStickerBannerType()) {
            case 0: {
                view = createHistoryView(stickerBannerItemBean.getHistoryStickerBean());
            }
            break;
            case 1: {
                view = createMaterialView(
                        context,
                        stickerBannerItemBean.getMaterialBean(),
                        R.layout.item_sticker_banner_1_item_new,
                        new GridLayoutManager(context, 7)
                );
            }
            break;
            case 2: {
                view = createMaterialView(
                        context,
                        stickerBannerItemBean.getMaterialBean(),
                        R.layout.item_sticker_banner_1_item_2,
                        new GridLayoutManager(context, 4)
                );
            }
            break;
            case 3: {
                view = createSubjectView(stickerBannerItemBean.getMaterialBean());
            }
            break;
        }

        if (view != null) {
            container.addView(view);
        }

        return view;
    }

    private View createHistoryView(HistoryStickerBean item) {
        List<PicBean> picList = new ArrayList<>();

        // With no history entries the grid is still built, just empty. Each entry's image url is
        // passed as both PicBean arguments.
        if (ListCheckUtils.isNotEmpty(item.getListBeans())) {
            for (int i = 0; i < item.getListBeans().size(); i++) {
                picList.add(new PicBean(
                        item.getListBeans().get(i).getImageUrl(),
                        item.getListBeans().get(i).getImageUrl()
                ));
            }

        }
        // Inflated without a parent; instantiateItem adds the view to the pager container
        // afterwards.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_sticker_banner_1, null);

        RecyclerView rv = view.findViewById(R.id.rv_item_sticker_banner_1);

        RecyclerViewUtils.setupRecyclerView(new GridLayoutManager(context, 7), rv);

        EditStickerBannerItemAdapter adapter =
                new EditStickerBannerItemAdapter(R.layout.item_sticker_banner_1_item_new, picList);

        rv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view1, position1) -> onPicClick(adapter1, view1, position1));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag triggers hide(true); nothing in this class calls
                // hide(false).
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (hideListener != null) {
                            hideListener.hide(true);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;
    }

    /**
     * The pic's suffix picks the decode path. A name ending in "webp" is treated as source type 3
     * (a file path) and anything else as type 1 (a resource id), the same split
     * EditStickerBannerItemAdapter uses when loading the image.
     */
    private void onPicClick(BaseQuickAdapter adapter, View view, int position) {
        PicBean item = (PicBean) adapter.getItem(position);
        if (item != null) {
            applyPic(
                    item,
                    item.getPic().endsWith("webp") ? 3 : 1);
        }
    }

    private View createMaterialView(Context context,
                                    MaterialBean item,
                                    int itemLayout,
                                    RecyclerView.LayoutManager layoutManager) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_sticker_banner_1, null);

        RecyclerView rv = view.findViewById(R.id.rv_item_sticker_banner_1);

        RecyclerViewUtils.setupRecyclerView(layoutManager, rv);
        // Only the first applist entry is used; its piclist feeds the grid, and its source type
        // applies to every pic on the page.
        ApplistBean applist = item.getApplist().get(0);

        EditStickerBannerItemAdapter adapter =
                new EditStickerBannerItemAdapter(itemLayout, applist.getPiclist());

        rv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view1, position1) ->
                onMaterialItemClick(applist, adapter1, view1, position1));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (hideListener != null) {
                            hideListener.hide(true);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;


    }

    /**
     * A source type other than 1 or 3 decodes nothing in applyPic, so such a tap has no effect.
     */
    private void onMaterialItemClick(ApplistBean applist,
                                     BaseQuickAdapter adapter, View view, int position) {
        applyPic(((PicBean) adapter.getItem(position)),
                applist.getMaterialSourceType());
    }

    private View createSubjectView(MaterialBean item) {
        ApplistBean applist = item.getApplist().get(0);
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_sticker_banner_2, null);

        // Wrapping the view in a BaseViewHolder only reuses its view lookup and setter helpers
        // outside an adapter.
        BaseViewHolder helper = new BaseViewHolder(view);
        AppCompatImageView iv = helper.getView(R.id.iv_item_sticker_banner_2);
        GlideAccess
                .with(iv.getContext())
                .load(applist.getSuolueicon())
                .placeholder(R.drawable.ic_placeholder)
                .into(iv);

        helper.setText(R.id.tv_item_sticker_banner_2, item.getSubjectTitle());
        helper.setOnClickListener(R.id.tv_download_item_sticker_banner_2,
                v -> openSubject(applist, item, v));

        return view;
    }

    /**
     * Showtype 1 opens the single-material screen and 2 the multiple-material one; other values do
     * nothing. The App ready flag is set just before launch, and the result returns to the hosting
     * activity under request code 2004. context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void openSubject(ApplistBean applist, MaterialBean item, View v) {
        Intent intent = null;
        switch (applist.getShowtype()) {
            case 1:
                intent = new Intent(context, MaterialSingleActivity.class);
                break;
            case 2:
                intent = new Intent(context, MaterialMultipleActivity.class);
                break;
        }
        if (intent != null) {
            App.getInstance().setReady(true);
            intent.putExtra("intent_subject_id", item.getSubjectId());
            intent.putExtra("intent_material_title", item.getSubjectBaoDescription());
            intent.putExtra("intent_mall_type", "tiezhi");

            IntentUtils.startActivityForResult(context, (Activity) context, intent, 2004, false);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    /**
     * Type 1 pics must parse as an int; a non-numeric one throws NumberFormatException here,
     * unlike the grid binding, which falls back to the placeholder. Type 3 decodes only when the
     * path is an existing file. Any other source type, or a resource or file that fails to decode,
     * leaves b null and reports nothing.
     */
    private void applyPic(PicBean item, @MaterialBean.MaterialSourceType int materialSourceType) {
        Bitmap b = null;
        // type 1 holds a drawable resource id in pic, type 3 a local file path
        switch (materialSourceType) {
            case 1:
                int i = Integer.valueOf(item.getPic());
                b = BitmapFactory.decodeResource(
                        context.getResources(), i);
                break;
            case 3:
                if (FileUtils.isFile(item.getPic())) {
                    b = BitmapFactory.decodeFile(item.getPic());
                }
                break;
        }
        // Decoding happens even when no listener is set; the bitmap is then simply dropped.
        if (b != null) {
            if (stickerListener != null) {
                stickerListener.onBitmapReady(b);
                stickerListener.onPicSelected(materialSourceType, item.getPic());
            }
        }
    }

    public void setStickerListener(StickerBannerSelectListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public interface StickerBannerHideListener {
        void hide(boolean hide);
    }

    public void setHideListener(StickerBannerHideListener hideListener) {
        this.hideListener = hideListener;
    }
}
