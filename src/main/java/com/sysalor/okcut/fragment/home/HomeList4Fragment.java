/*
 * Shows one theme package as a titled horizontal row of themes and opens a material screen when a
 * theme or the more view is tapped. newInstance packs a title and the package into the arguments.
 * initData reads them back into tv and themePackage and fills the adapter with the package's theme
 * list. A tap on a row goes through onItemClick to startThemeActivity, which picks the activity
 * class from the theme's show type and turns the package type number into a mall type string, an
 * analytics event and intent extras. getMallTypeName and getNewMallTypeName map the same type
 * numbers for the more view, so all three mappings need to cover the same set of numbers.
 */
package com.sysalor.okcut.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.adapter.home.HomeList4Adapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ViewUtils;

public class HomeList4Fragment extends BaseFragment {
    public static final String TAG = "HomeList4Fragment";
    @BindView(R.id.tv)
    AppCompatTextView tv;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * context, activity and app are set once in onCreate and then used by startThemeActivity to
     * build and launch intents. They are null until onCreate has run.
     */
    private Context context;
    private HomeActivity activity;
    private App app;
    /**
     * The package passed in through the arguments. It stays null when none was given, and then
     * both item taps and the more click do nothing.
     */
    private ThemePkg.DataBean.ThemePackageListBean themePackage;
    public static HomeList4Fragment newInstance(String title, ThemePkg.DataBean.ThemePackageListBean themePackage) {
        HomeList4Fragment fragment = new HomeList4Fragment();
        Bundle args = new Bundle();
        args.putString("bundle_title", title);
        args.putParcelable("bundle_bean", themePackage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast requires a HomeActivity host; any other host throws ClassCastException.
        activity = (HomeActivity) getActivity();
        app = App.getInstance();
    }

    @Override
    protected void initViews(final View view) {

    }

    @Override
    protected void initData() {
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("bundle_title"))) {
            tv.setText(getArguments().getString("bundle_title"));
        } else {
            // Unlike HomeList3Fragment, a missing or empty title here goes to ViewUtils.hide
            // rather than ViewUtils.gone.
            ViewUtils.hide(tv);
        }
        if (getArguments() != null && getArguments().getParcelable("bundle_bean") != null) {
            themePackage = getArguments().getParcelable("bundle_bean");
        }
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        // The adapter receives the hosting activity along with its initially empty data.
        HomeList4Adapter adapter = new HomeList4Adapter(null, activity);
        adapter.bindToRecyclerView(rv);
        // When there is no package, or ListCheckUtils.isNotEmpty rejects its theme list, the
        // adapter gets no data and the row stays empty.
        if (themePackage != null && ListCheckUtils.isNotEmpty(themePackage.getThemeList())) {
            adapter.setNewData(themePackage.getThemeList());
        }
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list_4;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // themePackage can still be null at this point; startThemeActivity returns early in that
        // case.
        ThemePkg.DataBean.ThemePackageListBean themePackageListBean = themePackage;
        // The tapped item is taken from the adapter's own data at the tapped position and cast to
        // a theme bean.
        ThemePkg.DataBean.ThemePackageListBean.ThemeListBean themeListBean = (ThemePkg.DataBean.ThemePackageListBean.ThemeListBean) adapter.getData().get(position);
        startThemeActivity(themePackageListBean, themeListBean);
    }

    @OnClick(R.id.ll_more)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
                if (themePackage != null) {
                    // Passes an empty first argument plus both names for the package type. A type
                    // number that neither mapping knows gives two empty strings.
                    MaterialCenterActivity.start(activity, "", getMallTypeName(themePackage.getThemePackageType()), getNewMallTypeName(themePackage.getThemePackageType()));
                }
                break;
        }
    }

    private void startThemeActivity(ThemePkg.DataBean.ThemePackageListBean themePackageListBean, ThemePkg.DataBean.ThemePackageListBean.ThemeListBean themeListBean) {
        // Both the package and the theme are needed to build the extras below, so a null for
        // either one ends the method with nothing logged or launched.
        if (themePackageListBean == null || themeListBean == null) {
            return;
        }
        Intent intent = null;
        // Show type 1 opens the single-material screen and show type 2 opens the multiple-material
        // screen. Any other value leaves intent null, and the method returns without logging or
        // launching anything.
        switch (themeListBean.getThemeShowType()) {
            case 1:
                intent = new Intent(context, MaterialSingleActivity.class);
                break;
            case 2:
                intent = new Intent(context, MaterialMultipleActivity.class);
                break;
        }
        if (intent == null)
            return;
        String mallType = "";
        // Each known package type sets a mall type key, adds a download_from extra and records a
        // click event with the package description. For example, type 6 gives "tiezhi",
        // download_from "S_stickerHot" and the event "S_stickerHot_click". An unknown type leaves
        // mallType empty and adds no download_from extra.
        switch (themePackageListBean.getThemePackageType()) {
            case 1:
                mallType = "filter";
                intent.putExtra("download_from", "S_filterHot");
                AnalyticsTracker.trackEventWithParam("S_filterHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 2:
                mallType = "huazhonghua";
                intent.putExtra("download_from", "S_PIPHot");
                AnalyticsTracker.trackEventWithParam("S_PIPHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 3:
                mallType = "haibaomoban";
                intent.putExtra("download_from", "S_templateHot");
                AnalyticsTracker.trackEventWithParam("S_templateHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 4:
                mallType = "ronghe";
                intent.putExtra("download_from", "S_fusionHot");
                AnalyticsTracker.trackEventWithParam("S_fusionHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 5:
                mallType = "tihuanbeijing";
                intent.putExtra("download_from", "S_backgroundHot");
                AnalyticsTracker.trackEventWithParam("S_backgroundHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 6:
                mallType = "tiezhi";
                intent.putExtra("download_from", "S_stickerHot");
                AnalyticsTracker.trackEventWithParam("S_stickerHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 11:
                mallType = "xiangkuang";
                intent.putExtra("download_from", "S_frameHot");
                AnalyticsTracker.trackEventWithParam("S_frameHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 13:
                mallType = "font";
                intent.putExtra("download_from", "S_fontHot");
                AnalyticsTracker.trackEventWithParam("S_fontHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
            case 15:
                mallType = "wenli";
                intent.putExtra("download_from", "S_textureHot");
                AnalyticsTracker.trackEventWithParam("S_textureHot_click", "material_name", themePackageListBean.getThemePackageDescription());
                break;
        }

        // These three extras are added to every intent that reaches this point, even when mallType
        // is still empty.
        intent.putExtra("intent_mall_type", mallType);
        intent.putExtra("intent_subject_id", themeListBean.getThemeId());
        intent.putExtra("intent_material_title", themeListBean.getThemeDescription());

        // Every case except "tihuanbeijing" starts the activity for a result with request code
        // 2004 when app.isReady() is true, and starts it plainly otherwise; "tihuanbeijing" always
        // starts plainly. An empty mallType matches no case, so the intent is built but never
        // started.
        switch (mallType) {
            //滤镜
            case "filter":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //画中画
            case "huazhonghua":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //海报模板
            case "haibaomoban":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //贴纸
            case "tiezhi":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //融合
            case "ronghe":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //替换背景
            case "tihuanbeijing":
                IntentUtils.startActivity(context, activity, intent,false);
                break;
            //相框
            case "xiangkuang":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //字体
            case "font":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
            //材质
            case "wenli":
                if (app.isReady()) {
                    IntentUtils.startActivityForResult(context, activity, intent, 2004, false);
                } else {
                    IntentUtils.startActivity(context, activity, intent, false);
                }
                break;
        }
    }

    /**
     * Gives the same number-to-string mapping as the switch in startThemeActivity; for example, 13
     * returns "font". An unlisted number returns "".
     */
    private String getMallTypeName(int type) {
        String mallType = "";
        switch (type) {
            case 1:
                mallType = "filter";
                break;
            case 2:
                mallType = "huazhonghua";
                break;
            case 3:
                mallType = "haibaomoban";
                break;
            case 4:
                mallType = "ronghe";
                break;
            case 5:
                mallType = "tihuanbeijing";
                break;
            case 6:
                mallType = "tiezhi";
                break;
            case 11:
                mallType = "xiangkuang";
                break;
            case 13:
                mallType = "font";
                break;
            case 15:
                mallType = "wenli";
                break;

        }
        return mallType;
    }

    /**
     * Gives the second name that MaterialCenterActivity.start receives for the more view. For
     * seven of the nine types it is the getMallTypeName result followed by "NEW"; type 1 gives
     * "lvjingNEW" and type 13 gives "font_newtype". An unlisted number returns "".
     */
    private String getNewMallTypeName(int type) {
        String mallType = "";
        switch (type) {
            case 1:
                mallType = "lvjingNEW";
                break;
            case 2:
                mallType = "huazhonghuaNEW";
                break;
            case 3:
                mallType = "haibaomobanNEW";
                break;
            case 4:
                mallType = "rongheNEW";
                break;
            case 5:
                mallType = "tihuanbeijingNEW";
                break;
            case 6:
                mallType = "tiezhiNEW";
                break;
            case 11:
                mallType = "xiangkuangNEW";
                break;
            case 13:
                mallType = "font_newtype";
                break;
            case 15:
                mallType = "wenliNEW";
                break;

        }
        return mallType;
    }
}
