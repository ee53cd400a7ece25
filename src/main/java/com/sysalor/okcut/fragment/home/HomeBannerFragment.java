/*
 * Builds the home screen banner carousel from three sources: a region-specific image banner first,
 * theme packages loaded through HomeViewModel and inserted after it, and up to two cached native
 * ads appended when app.isPaid() is false. The banners list holds HomeBanner entries whose type
 * selects the click handling (1 image, 2 material theme, 3 video theme, 4 ad). Every change
 * rebuilds the whole view list and passes it to the MagiCutBanner. initData triggers setupBanners,
 * and onBannerClick maps carousel positions back into banners.
 */
package com.sysalor.okcut.fragment.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.activity.video.VideoDetailActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.HomeBanner;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.view.banner.MagiCutBanner;
import com.sysalor.okcut.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerFragment extends BaseFragment {

    public static final String TAG = "HomeBannerFragment";
    @BindView(R.id.vp_home)
    MagiCutBanner vpHome;

    private HomeActivity activity;
    private App app;

    /**
     * adCount caps ads at two. The two flags keep each ad slot from being added twice when
     * refreshBanners runs more than once.
     */
    private int adCount;
    private boolean firstAdAdded, secondAdAdded;
    /**
     * Order must match the views handed to vpHome, because onBannerClick indexes this list by
     * carousel position.
     */
    private List<HomeBanner> banners = new ArrayList<>();;
    private HomeViewModel viewModel;
    private Context context;

    public static HomeBannerFragment newInstance() {
        return new HomeBannerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_banner;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = (HomeActivity) getActivity();
        app = App.getInstance();
    }

    @Override
    protected void initViews(View view) {
        if (activity != null) {
            // The model is scoped to HomeActivity, so it is shared with the other fragments of
            // that activity.
            viewModel = ViewModelProviders.of(activity).get(HomeViewModel.class);
        }
    }

    @Override
    protected void initData() {
        setupBanners();
    }


    @Override
    protected void onVisibleChanged(boolean isVisible) {

    }


    private void setupBanners() {
        banners.clear();
        HomeBanner homeBanner = null;
        // Matches by substring of the lowercased country code: "cn" selects the cn image, "hk" or
        // "tw" the hk image, and anything else the en image. For example, "TW" becomes "tw" and
        // picks the hk image.
        if (DeviceUtils.getCountry().toLowerCase().contains("cn")) {
            homeBanner = createImageBanner(R.drawable.img_home_banner_1_cn);
        } else if (DeviceUtils.getCountry().toLowerCase().contains("hk") || DeviceUtils.getCountry().toLowerCase().contains("tw")) {
            homeBanner = createImageBanner(R.drawable.img_home_banner_1_hk);
        } else {
            homeBanner = createImageBanner(R.drawable.img_home_banner_1_en);
        }
        banners.add(homeBanner);

        List<View> bannerViews = new ArrayList<>();
        for (HomeBanner banner : banners) {
            bannerViews.add(banner.getView());
        }
        // The carousel is given the image banner at once, so it has content before any themes
        // arrive.
        vpHome.setData(bannerViews);

        viewModel.loadThemes(new ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean>>(activity) {
            @Override
            public void onNext(List<ThemePkg.DataBean.ThemePackageListBean> list) {
                appendThemeBanners(list);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        vpHome.setDelegate(this::onBannerClick);

        // Ads are appended at the end of the list, after the image banner.
        refreshBanners();
    }

    /**
     * position indexes banners directly. Type 1 acts only at position 0. Type 2 opens a material
     * screen and type 3 the video detail screen, both using the first theme of the package. Type 4
     * ads get no handling here.
     */
    private void onBannerClick(MagiCutBanner banner, View itemView, Object model, int position) {
        HomeBanner homeBanner = banners.get(position);
        if (position == 0 && homeBanner.getType() == 1) {
            AnalyticsTracker.trackEvent("H_submission");
            activity.initTypePrefix();
        } else if (homeBanner.getType() == 2) {
            //使用处理过后添加进的素材对象
            ThemePkg.DataBean.ThemePackageListBean themePkg = homeBanner.getThemePkg();
            if (themePkg != null && ListCheckUtils.isNotEmpty(themePkg.getThemeList())) {
                if (themePkg.getThemeList().get(0) != null && !TextUtils.isEmpty(themePkg.getThemeList().get(0).getThemeId())) {
                    Intent intent = null;
                    // Show type 1 opens the single-material screen and 2 the multiple-material
                    // screen. Any other show type leaves intent null, so nothing starts.
                    switch (themePkg.getThemeList().get(0).getThemeShowType()) {
                        case 1:
                            intent = new Intent(context, MaterialSingleActivity.class);
                            break;
                        case 2:
                            intent = new Intent(context, MaterialMultipleActivity.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("intent_subject_id", themePkg.getThemeList().get(0).getThemeId());
                        intent.putExtra("intent_material_title", themePkg.getThemeList().get(0).getThemeDescription());
                        // Package types without a name in getMallTypeName pass an empty string.
                        intent.putExtra("intent_mall_type", getMallTypeName(themePkg.getThemePackageType()));
                        startActivity(intent);
                    }
                }
            }
        } else if (homeBanner.getType() == 3) {
            ThemePkg.DataBean.ThemePackageListBean themePkg = homeBanner.getThemePkg();
            if (themePkg != null && ListCheckUtils.isNotEmpty(themePkg.getThemeList())) {
                if (themePkg.getThemeList().get(0) != null && !TextUtils.isEmpty(themePkg.getThemeList().get(0).getThemeWebLink())) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("intent_video_url", themePkg.getThemeList().get(0).getThemeWebLink());
                    intent.putExtra("intent_video_title", themePkg.getThemeList().get(0).getThemeDescription());
                    IntentUtils.startActivity(context, activity, intent, false);
                }
            }
        }
    }

    /**
     * Keeps only packages whose theme list is non-empty and whose first entry is non-null, then
     * places them after the image banner. For example, [image, ad, ad] plus two themes becomes
     * [image, t1, t2, ad, ad], and [image] alone becomes [image, t1, t2].
     */
    private void appendThemeBanners(List<ThemePkg.DataBean.ThemePackageListBean> themes) {
        List<HomeBanner> bannerList = new ArrayList<>();

        for (int i = 0; i < themes.size(); i++) {
            //添加首页素材到banner
            ThemePkg.DataBean.ThemePackageListBean bean = themes.get(i);
            if (bean != null) {
                if (ListCheckUtils.isNotEmpty(bean.getThemeList())) {
                    if (bean.getThemeList().get(0) != null) {
                        bannerList.add(createThemeBanner(bean));
                    }
                }
            }
        }
        // When no package qualifies, banners and the carousel are left untouched.
        if (ListCheckUtils.isNotEmpty(bannerList)) {
            if (banners.size() > 1) {
                banners.addAll(1, bannerList);
            } else {
                banners.addAll(bannerList);
            }

            List<View> bannerViews = new ArrayList<>();
            for (HomeBanner banner : banners) {
                bannerViews.add(banner.getView());
            }
            vpHome.setData(bannerViews);
        }
    }

    /**
     * Can run repeatedly. For each of the two slots it reads the cached native ad object and its
     * DsAdBean from the app extras and asks AdManager for a view. It appends that view only when
     * one is returned and the slot is not yet used. For example, a first call that finds only slot
     * 2 ready leaves adCount at 1, and a later call can still add slot 1.
     */
    public void refreshBanners() {
        if (!app.isPaid()) {
            if (adCount < 2) {
                //从缓存中获取广告数据
                Object o = app.getExtras().get("indexCarousel1_ad_native");
                DsAdBean dsAdBean = (DsAdBean) app.getExtras().get("indexCarousel1_ad_nativebean");
                View adView = (View) AdManager.getInstance().getAdView(o, dsAdBean);
                if (adView != null && !firstAdAdded) {
                    HomeBanner homeBanner = new HomeBanner();
                    homeBanner.setView(adView);
                    homeBanner.setType(4);
                    banners.add(homeBanner);

                    adCount++;
                    firstAdAdded = true;
                }
            }
            if (adCount < 2) {
                //从缓存中获取广告数据
                Object o = app.getExtras().get("indexCarousel2_ad_native");
                DsAdBean dsAdBean = (DsAdBean) app.getExtras().get("indexCarousel2_ad_nativebean");
                View adView = (View) AdManager.getInstance().getAdView(o, dsAdBean);
                if (adView != null && !secondAdAdded) {
                    HomeBanner homeBanner = new HomeBanner();
                    homeBanner.setView(adView);
                    homeBanner.setType(4);
                    banners.add(homeBanner);

                    adCount++;
                    secondAdAdded = true;
                }
            }
        }

        // The carousel is rebuilt even when no ad was added or the user has paid.
        List<View> bannerViews = new ArrayList<>();
        for (HomeBanner banner : banners) {
            bannerViews.add(banner.getView());
        }
        vpHome.setData(bannerViews);
    }

    /**
     * Image banners are type 1. The view is inflated without a parent, so the carousel can attach
     * it.
     */
    private HomeBanner createImageBanner(int imageResId) {
        View view = View.inflate(context, R.layout.item_home_banner, null);

        AppCompatImageView imageView = view.findViewById(R.id.iv_banner_image);
        imageView.setImageResource(imageResId);

        HomeBanner homeBanner = new HomeBanner();
        homeBanner.setView(view);
        homeBanner.setType(1);
        return homeBanner;
    }

    private HomeBanner createThemeBanner(ThemePkg.DataBean.ThemePackageListBean bean) {
        View view = View.inflate(context, R.layout.item_home_banner, null);

        AppCompatImageView imageView = view.findViewById(R.id.iv_banner_image);
        // The main picture loads asynchronously, and the placeholder shows until it arrives.
        GlideAccess.with(context).load(bean.getThemePackageMainPic())
                .placeholder(R.drawable.ic_placeholder)
                .into(imageView);

        HomeBanner homeBanner = new HomeBanner();
        homeBanner.setView(view);
        // Type 3 sends clicks to the video detail screen, and type 2 to the material screens.
        if (bean.getThemePackageType() == 16) {//视频素材item
            homeBanner.setType(3);
        } else {
            homeBanner.setType(2);
        }
        homeBanner.setThemePkg(bean);
        return homeBanner;
    }

    /**
     * Maps a package type to the string passed as intent_mall_type. Types not listed return the
     * empty string.
     */
    private String getMallTypeName(int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "filter";
                break;
            case 2:
                typeName = "huazhonghua";
                break;
            case 3:
                typeName = "haibaomoban";
                break;
            case 4:
                typeName = "ronghe";
                break;
            case 5:
                typeName = "tihuanbeijing";
                break;
            case 6:
                typeName = "tiezhi";
                break;
            case 11:
                typeName = "xiangkuang";
                break;
            case 13:
                typeName = "font";
                break;
            case 15:
                typeName = "wenli";
                break;
        }
        return typeName;
    }
}
