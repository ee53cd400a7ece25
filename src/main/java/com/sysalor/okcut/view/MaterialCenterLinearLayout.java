/*
 * Builds a vertical column of material cards for one theme package. bindThemePackage chooses the
 * arrangement from the package style: a two-column grid (4), a three-column grid (5) or a single
 * column (6), each under a title row, or font rows without a title (8). For each theme with a
 * non-empty id it inflates an item, binds an image and text, and sizes it from dimen resources.
 * Every click on an item ends in openThemeDetail, which picks the detail screen by the theme's
 * show type, adds the extras, logs an analytics event and starts the screen. The activity passed
 * to bindThemePackage is kept for image-load checks and for starting screens.
 */
package com.sysalor.okcut.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.ThemePkg.DataBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ResUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MaterialCenterLinearLayout extends LinearLayout {
    private Context context;
    /**
     * Null until bindThemePackage runs; isActivityAlive and the start calls in openThemeDetail
     * depend on it.
     */
    private Activity activity;
    /**
     * Read once at construction; its isReady result decides whether most detail screens are
     * started for a result.
     */
    private App app;

    public MaterialCenterLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCenterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        app = App.getInstance();
    }

    /**
     * Replaces this layout's children with items for the given package. A null package or an empty
     * theme list returns before removeAllViews, so whatever was shown before stays. The activity
     * is still stored in that case.
     */
    public void bindThemePackage(Activity activity, DataBean.ThemePackageListBean themePackageListBean) {
        this.activity = activity;
        if (themePackageListBean == null || !ListCheckUtils.isNotEmpty(themePackageListBean.getThemeList())) {
            return;
        }
        // Clearing first keeps a second bind from stacking a new set of items under the old ones.
        removeAllViews();

        View childView;
        DataBean.ThemePackageListBean.ThemeListBean themeListBean;
        int childCount, width, height, margin, topMargin, leftMargin, rightMargin, rowCount;

        // Only styles 4, 5, 6 and 8 produce content; any other style falls to the default branch
        // and leaves the layout empty.
        int themePackageStyle = themePackageListBean.getThemePackageStyle();
        childCount = themePackageListBean.getThemeList().size();
        switch (themePackageStyle) {
            case 4:
                childView = inflate(context, R.layout.layout_material_title, null);
                bindTitle(themePackageListBean, childView.findViewById(R.id.tv_title));

                width = ResUtils.getDimenPixel(context, R.dimen.x320);
                height = ResUtils.getDimenPixel(context, R.dimen.x27);
                childView.setLayoutParams(new LayoutParams(width, height));
                addView(childView);

                // Rounds up to whole rows of two; for example 5 themes give 5/2+1=3 rows, and the
                // last row holds one card.
                rowCount = childCount % 2 == 0 ? childCount / 2 : childCount / 2 + 1;
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    // Row i covers indexes 2i and 2i+1; the j < childCount check skips the empty
                    // slot at the end of an odd-sized list.
                    for (int j = i * 2; j < (i + 1) * 2; j++) {
                        if (j < childCount) {
                            themeListBean = themePackageListBean.getThemeList().get(j);
                            // A null theme or one with an empty id is skipped and leaves a gap in
                            // its row; the row container is still added even if both of its slots
                            // are skipped.
                            if (themeListBean != null && !TextUtils.isEmpty(themeListBean.getThemeId())) {
                                childView = inflate(context, R.layout.item_material_2, null);
                                final DataBean.ThemePackageListBean finalThemePackageListBean = themePackageListBean;
                                final DataBean.ThemePackageListBean.ThemeListBean finalThemeListBean = themeListBean;
                                bindThemeItem(childView, childView.findViewById(R.id.iv),
                                        childView.findViewById(R.id.iv_vip),
                                        childView.findViewById(R.id.tv),
                                        childView.findViewById(R.id.fl_download),
                                        finalThemePackageListBean, finalThemeListBean);

                                width = ResUtils.getDimenPixel(context, R.dimen.x150);
                                height = ResUtils.getDimenPixel(context, R.dimen.x166);
                                LayoutParams lp = new LayoutParams(width, height);
                                // The left card of a pair (even index) gets the outer left margin
                                // plus a small right gap that separates it from the right card;
                                // the right card gets neither.
                                if (j % 2 == 0) {
                                    leftMargin = ResUtils.getDimenPixel(context, R.dimen.x9);
                                    lp.leftMargin = leftMargin;
                                    rightMargin = ResUtils.getDimenPixel(context, R.dimen.x1);
                                    lp.rightMargin = rightMargin;
                                }

                                // Indexes above 1 are in the second row or later, so only those
                                // cards get the gap between rows.
                                if (j > 1) {
                                    topMargin = ResUtils.getDimenPixel(context, R.dimen.x3);
                                    lp.topMargin = topMargin;
                                }
                                childView.setLayoutParams(lp);
                                ll.addView(childView);
                            }
                        }
                    }
                    addView(ll);
                }
                break;
            case 5:
                childView = inflate(context, R.layout.layout_material_title, null);
                bindTitle(themePackageListBean, childView.findViewById(R.id.tv_title));

                width = ResUtils.getDimenPixel(context, R.dimen.x320);
                height = ResUtils.getDimenPixel(context, R.dimen.x27);
                childView.setLayoutParams(new LayoutParams(width, height));
                addView(childView);

                // Rounds up to whole rows of three; for example 7 themes give 7/3+1=3 rows, with
                // one card in the last row.
                rowCount = childCount % 3 == 0 ? childCount / 3 : childCount / 3 + 1;
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = i * 3; j < (i + 1) * 3; j++) {
                        if (j < childCount) {
                            themeListBean = themePackageListBean.getThemeList().get(j);
                            if (themeListBean != null && !TextUtils.isEmpty(themeListBean.getThemeId())) {
                                childView = inflate(context, R.layout.item_material_3, null);
                                bindThemeItem(childView, childView.findViewById(R.id.iv),
                                        childView.findViewById(R.id.iv_vip),
                                        childView.findViewById(R.id.tv),
                                        childView.findViewById(R.id.fl_download),
                                        themePackageListBean, themeListBean);

                                width = ResUtils.getDimenPixel(context, R.dimen.x101);
                                height = ResUtils.getDimenPixel(context, R.dimen.x130);
                                LayoutParams lp = new LayoutParams(width, height);
                                // Column position within the row (0, 1 or 2): the first column
                                // gets the left indent, the first two get a right gap, and the
                                // third has no side margins.
                                margin = j % 3;
                                if (margin == 0) {
                                    leftMargin = ResUtils.getDimenPixel(context, R.dimen.x7);
                                    lp.leftMargin = leftMargin;
                                }
                                if (margin == 0 || margin == 1) {
                                    rightMargin = ResUtils.getDimenPixel(context, R.dimen.x1);
                                    lp.rightMargin = rightMargin;
                                }
                                // Indexes above 2 start from the second row, so the first row has
                                // no top margin.
                                if (j > 2) {
                                    topMargin = ResUtils.getDimenPixel(context, R.dimen.x3);
                                    lp.topMargin = topMargin;
                                }
                                childView.setLayoutParams(lp);
                                ll.addView(childView);
                            }
                        }
                    }
                    addView(ll);
                }
                break;
            case 6:
                childView = inflate(context, R.layout.layout_material_title, null);
                bindTitle(themePackageListBean, childView.findViewById(R.id.tv_title));

                width = ResUtils.getDimenPixel(context, R.dimen.x320);
                height = ResUtils.getDimenPixel(context, R.dimen.x27);
                childView.setLayoutParams(new LayoutParams(width, height));
                addView(childView);

                // Cards are added straight to this vertical layout, one per row, with no row
                // containers.
                for (int i = 0; i < childCount; i++) {
                    themeListBean = themePackageListBean.getThemeList().get(i);
                    if (themeListBean != null && !TextUtils.isEmpty(themeListBean.getThemeId())) {
                        childView = inflate(context, R.layout.item_material_1, null);
                        final DataBean.ThemePackageListBean finalThemePackageListBean = themePackageListBean;
                        final DataBean.ThemePackageListBean.ThemeListBean finalThemeListBean = themeListBean;
                        bindThemeItem(childView, childView.findViewById(R.id.iv),
                                childView.findViewById(R.id.iv_vip),
                                childView.findViewById(R.id.tv),
                                childView.findViewById(R.id.fl_download),
                                finalThemePackageListBean, finalThemeListBean);

                        width = ResUtils.getDimenPixel(context, R.dimen.x302);
                        height = ResUtils.getDimenPixel(context, R.dimen.x178);
                        LayoutParams lp = new LayoutParams(width, height);

                        // The index counts skipped themes too, so if the theme at index 0 is
                        // skipped, the first card shown still gets a top margin.
                        if (i > 0) {
                            topMargin = ResUtils.getDimenPixel(context, R.dimen.x3);
                            lp.topMargin = topMargin;
                        }
                        childView.setLayoutParams(lp);
                        addView(childView);
                    }
                }
                break;
            case 8:
                // Font rows have no title row; each one has an image and a button.
                for (int i = 0; i < childCount; i++) {
                    themeListBean = themePackageListBean.getThemeList().get(i);
                    if (themeListBean != null && !TextUtils.isEmpty(themeListBean.getThemeId())) {
                        childView = inflate(context, R.layout.item_material_4, null);
                        final DataBean.ThemePackageListBean finalThemePackageListBean = themePackageListBean;
                        final DataBean.ThemePackageListBean.ThemeListBean finalThemeListBean = themeListBean;
                        bindFontItem(childView, childView.findViewById(R.id.iv),
                                childView.findViewById(R.id.btn), finalThemePackageListBean, finalThemeListBean);
                        width = ResUtils.getDimenPixel(context, R.dimen.x290);
                        height = ResUtils.getDimenPixel(context, R.dimen.x80);
                        LayoutParams lp = new LayoutParams(width, height);
                        // The first row gets a larger top margin and the others a smaller one;
                        // with the bottom margin on every row, neighbouring rows end up x4 plus x4
                        // apart.
                        if (i == 0) {
                            lp.topMargin = ResUtils.getDimenPixel(context, R.dimen.x10);
                        } else {
                            lp.topMargin = ResUtils.getDimenPixel(context, R.dimen.x4);
                        }
                        lp.bottomMargin = ResUtils.getDimenPixel(context, R.dimen.x4);
                        childView.setLayoutParams(lp);
                        addView(childView);
                    }
                }
                break;
            default:
                removeAllViews();
                break;
        }
    }

    private void bindTitle(DataBean.ThemePackageListBean themePackageListBean, AppCompatTextView titleView) {
        // An empty package description leaves the title view with its layout text.
        if (!TextUtils.isEmpty(themePackageListBean.getThemePackageDescription())) {
            titleView.setText(themePackageListBean.getThemePackageDescription());
        }
    }

    private void bindThemeItem(View parentView,
                               AppCompatImageView ivImage,
                               AppCompatImageView ivVip,
                               AppCompatTextView tvTitle, FrameLayout flDown,
                               final DataBean.ThemePackageListBean finalThemePackageListBean,
                               final DataBean.ThemePackageListBean.ThemeListBean finalThemeListBean) {
        // The card and its download area go through different handlers, but both end in
        // openThemeDetail with the same package and theme.
        parentView.setOnClickListener(view -> onThemeItemClick(finalThemePackageListBean, finalThemeListBean, view));
        // Skips the image load when no activity has been bound or it is finishing; otherwise it
        // loads the theme's second image with only the top corners rounded.
        if (isActivityAlive())
            GlideAccess.with(context).load(finalThemeListBean.getThemeImage2())
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .transform(new RoundedCornersTransformation(ResUtils.getDimenPixel(context, R.dimen.x8), 0,
                            RoundedCornersTransformation.CornerType.TOP))
                    .into(ivImage);
        // The badge is shown only when the lock value is exactly 1; any other value hides it.
        ivVip.setVisibility(finalThemeListBean.getThemeAdLock() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(finalThemeListBean.getThemeDescription())) {
            tvTitle.setText(finalThemeListBean.getThemeDescription());
        }
        flDown.setOnClickListener(view -> onDownloadClick(finalThemePackageListBean, finalThemeListBean, view));
    }

    private void onThemeItemClick(DataBean.ThemePackageListBean themePackageListBean,
                                  DataBean.ThemePackageListBean.ThemeListBean themeListBean, View view) {
        openThemeDetail(themePackageListBean, themeListBean);
    }

    private void onDownloadClick(DataBean.ThemePackageListBean themePackageListBean,
                                 DataBean.ThemePackageListBean.ThemeListBean themeListBean, View view) {
        openThemeDetail(themePackageListBean, themeListBean);
    }

    private void bindFontItem(View parentView, AppCompatImageView ivImage, AppCompatButton button,
                              final DataBean.ThemePackageListBean finalThemePackageListBean,
                              final DataBean.ThemePackageListBean.ThemeListBean finalThemeListBean) {
        parentView.setOnClickListener(view -> onFontItemClick(finalThemePackageListBean, finalThemeListBean, view));
        // Font rows load the theme's first image, with a font placeholder and no corner rounding.
        if (isActivityAlive())
            GlideAccess.with(context).load(finalThemeListBean.getThemeImage())
                    .placeholder(R.drawable.ic_placeholder_font)
                    .error(R.drawable.ic_placeholder_font)
                    .into(ivImage);
        // The row and its button both open the same detail screen.
        button.setOnClickListener(view -> onButtonClick(finalThemePackageListBean, finalThemeListBean, view));
    }

    private void onFontItemClick(DataBean.ThemePackageListBean themePackageListBean,
                                 DataBean.ThemePackageListBean.ThemeListBean themeListBean, View view) {
        openThemeDetail(themePackageListBean, themeListBean);
    }

    private void onButtonClick(DataBean.ThemePackageListBean themePackageListBean,
                               DataBean.ThemePackageListBean.ThemeListBean themeListBean, View view) {
        openThemeDetail(themePackageListBean, themeListBean);
    }


    private boolean isActivityAlive() {
        // False until bindThemePackage has supplied an activity.
        return null != activity && !activity.isFinishing();
    }

    /**
     * Opens the detail screen for one theme. The show type selects the screen, and the package
     * type selects the tab name, the download source and the analytics event. The launch mode then
     * depends on the tab name and on app.isReady().
     */
    private void openThemeDetail(DataBean.ThemePackageListBean themePackageListBean,
                                 DataBean.ThemePackageListBean.ThemeListBean themeListBean) {
        Intent intent = null;
        // Show type 1 opens the single screen and 2 the multiple screen; any other value returns
        // before anything is logged or started.
        switch (themeListBean.getThemeShowType()) {
            case 1:
                intent = new Intent(context, MaterialSingleActivity.class);
                break;
            case 2:
                intent = new Intent(context, MaterialMultipleActivity.class);
                break;
            default:
                break;
        }

        if (null == intent) {return;}
        // Stays empty for package types not listed below. Such intents get no download source and
        // no event, and the launch switch below matches no case, so no screen is started.
        String backgroundTabName = "";
        switch (themePackageListBean.getThemePackageType()) {
            case 1://滤镜
                backgroundTabName = "filter";
                intent.putExtra("download_from", "S_filterHot");
                // Each known package type logs its own event name, with the package description as
                // the material_name parameter.
                AnalyticsTracker.trackEventWithParam("S_filterHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 2://画中画
                backgroundTabName =  "huazhonghua";
                intent.putExtra("download_from", "S_PIPHot");
                AnalyticsTracker.trackEventWithParam("S_PIPHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 3://模板
                backgroundTabName = "haibaomoban";
                intent.putExtra("download_from", "S_templateHot");
                AnalyticsTracker.trackEventWithParam("S_templateHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 4://融合
                backgroundTabName =  "ronghe";
                intent.putExtra("download_from", "S_fusionHot");
                AnalyticsTracker.trackEventWithParam("S_fusionHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 5://背景
                backgroundTabName =  "tihuanbeijing";
                intent.putExtra("download_from", "S_backgroundHot");
                AnalyticsTracker.trackEventWithParam("S_backgroundHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 6://贴纸
                backgroundTabName =  "tiezhi";
                intent.putExtra("download_from", "S_stickerHot");
                AnalyticsTracker.trackEventWithParam("S_stickerHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 11://相框
                backgroundTabName =  "xiangkuang";
                intent.putExtra("download_from", "S_frameHot");
                AnalyticsTracker.trackEventWithParam("S_frameHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 13://字体
                backgroundTabName =  "font";
                intent.putExtra("download_from", "S_fontHot");
                AnalyticsTracker.trackEventWithParam("S_fontHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 15://纹理
                backgroundTabName =  "wenli";
                intent.putExtra("download_from", "S_textureHot");
                AnalyticsTracker.trackEventWithParam("S_textureHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            default:
                break;
        }

        // These three extras are added for every show type that reached this point, even when the
        // tab name is still empty.
        intent.putExtra("intent_mall_type", backgroundTabName);
        intent.putExtra("intent_subject_id", themeListBean.getThemeId());
        intent.putExtra("intent_material_title", themeListBean.getThemeDescription());


        // The background tab ("tihuanbeijing") is always started plainly. Every other known tab is
        // started for a result with request code 2004 when app.isReady() is true, and plainly
        // otherwise.
        switch (backgroundTabName) {
            case "xiangkuang":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "haibaomoban":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "tihuanbeijing":
                IntentUtils.startActivity(context, activity, intent, false);
                break;
            case "huazhonghua":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "tiezhi":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "ronghe":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "wenli":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "filter":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            case "font":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            default:
                break;
        }
    }

}
