/*
 * Runs the export screen, where the user picks a watermark and an output format for an edited
 * image, then saves it, shares it or leaves. Intent extras give the temporary image path and the
 * save path, and the view model turns them into an export size. The view model also loads the
 * share options and the watermark list, and publishes the chosen watermark and format through
 * LiveData that redraws the preview. A first export starts once Glide has shown the preview, and a
 * loading overlay blocks back navigation until that export succeeds or fails. Each later watermark
 * or format change empties the view model's export path, and every save, share or exit path calls
 * exportImage again.
 */
package com.sysalor.okcut.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdListener;
import com.sysalor.okcut.adapter.GridShareAdapter;
import com.sysalor.okcut.adapter.WatermarkAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.ExportFormatInfoBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.bean.WatermarkDataBean;
import com.sysalor.okcut.dialog.BottomShareDialog;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.dialog.ExportFormatDialog;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.ShareVipPrivilegeDialog;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.google.ProductDetails;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.viewmodel.ShareViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import debug.log.Logger;

/**
 * <p>描述：导出页</p>
 */
public class ShareActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    MaskImageView mBack;
    @BindView(R.id.iv_image)
    AppCompatImageView mImage;
    @BindView(R.id.iv_watermark)
    AppCompatImageView mWatermark;
    @BindView(R.id.rv_watermark)
    RecyclerView rvWatermark;
    @BindView(R.id.rv_share)
    RecyclerView rvShare;
    @BindView(R.id.cl_setting_format)
    android.support.constraint.ConstraintLayout clSettingFormat;
    @BindView(R.id.tv_format)
    AppCompatTextView tvFormat;
    @BindView(R.id.tv_size)
    AppCompatTextView tvSize;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.tv_continue)
    AppCompatTextView tvContinue;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;

    /**
     * 导出图片的路径
     */
    private String savePath;
    /**
     * 上一个页面传过来的需要导出的图片
     */
    private String tempImagePath;

    /**
     * 上一个页面传过来的功能位置
     */

    private ShareViewModel viewModel;

    private WatermarkAdapter watermarkAdapter;
    private GridShareAdapter shareAdapter;

    private BillingHelper payApi;
    private ShareVipPrivilegeDialog vipPrivilegeDialog;
    private ExportFormatDialog exportFormatDialog;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Placeholder price text passed to the VIP dialog until the billing query in updatePrices
     * replaces it.
     */
    private String subscribePrice = "..$";

    /**
     * Handed to queryInventory in onPayApiReady, so prices arrive only after billing setup has
     * succeeded.
     */
    private BillingHelper.QueryCallback priceCallback = this::updatePrices;

    /**
     * Reads the monthly subscription, the same product id that startVipPurchase buys, and keeps
     * its price. An empty map or a missing product leaves the previous text in place.
     */
    private void updatePrices(final Map details) {
        if (details == null || details.size() <= 0) {
            return;
        }

        ProductDetails subProduct = (ProductDetails) details.get("okcut_month_vip");
        if (subProduct == null) {
            return;
        }
        this.subscribePrice = subProduct.getPrice();

        // The local lookup by tag only checks that a dialog is attached. The price is then set on
        // the field instance, which this local shadows by name.
        Fragment vipPrivilegeDialog = getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        if (vipPrivilegeDialog != null && vipPrivilegeDialog.isAdded()) {
            this.vipPrivilegeDialog.setPriceText(subscribePrice);
        }
    }


    /**
     * Result of the subscription purchase started from the VIP dialog's Go button.
     */
    private BillingHelper.PayCallback payCallback = new BillingHelper.PayCallback() {
        @Override
        public void onPaySuccess(String purchaseToken, String sku) {
            Logger.log("GooglePayApiV3.PayCallBack>>>onSucceeded");

            // On a successful purchase, close the VIP dialog if it is still attached. Then make
            // item 0 the selected watermark with the plain no-watermark icon and publish it;
            // updateWatermark turns that icon into an empty overlay.
            Fragment vipPrivilegeDialog = getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
            if (vipPrivilegeDialog != null && vipPrivilegeDialog.isAdded()) {
                ShareActivity.this.vipPrivilegeDialog.dismiss();
            }

            watermarkAdapter.selectWatermark(0);
            watermarkAdapter.getItem(0).setImageResId(R.drawable.ic_no_watermark);
            viewModel.setWatermark(watermarkAdapter.getItem(0), 0);

            // Emptied here just as on every other watermark or format change.
            viewModel.exportPath.setValue("");

            AnalyticsTracker.trackEvent(typePrefix + "noWatermark_VIP_open");
        }

        // A failure only logs, leaving the dialog open and the selection unchanged.
        @Override
        public void onPayFailed() {
            Logger.log("GooglePayApiV3.PayCallBack>>>onFailed");

        }
    };

    /**
     * Stores the three values under the keys initData reads back. clickPosition later decides the
     * interstitial bypass and is handed back to MainActivity on continue.
     */
    public static void start(Context context, String tempImagePath, String savePath, int clickPosition) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("temp_image_path", tempImagePath);
        intent.putExtra("intent_click_position", clickPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(ShareActivity.this);

        // The view model must exist before initData, which passes it the export size. initData
        // must run before the subscriptions below, because they fill the adapters it creates.
        viewModel = ViewModelProviders.of(this).get(ShareViewModel.class);

        initData();

        initPayApi();

        // Preloads the interstitial so that showInterstitialAdThen can find it in the App extras
        // later.
        loadAdPlacement("share_ad_interstitial");

        // Fills the share grid. Load failures go to ignoreError and are dropped.
        disposables.add(viewModel.loadExportOptions()
                .compose(RxTransformers.ioMainSingle())
                .subscribe(this::setShareData, ShareActivity::ignoreError));

        viewModel.loadWatermarks()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver<List<WatermarkDataBean>>(this) {
                    @Override
                    public void onNext(List<WatermarkDataBean> watermarkDataBeans) {
                        applyWatermarks(watermarkDataBeans);
                    }

                    // Selects and publishes the first item flagged as selected. If no item is
                    // flagged, no watermark is published to the view model.
                    public void applyWatermarks(List<WatermarkDataBean> watermarkDataBeans) {
                        watermarkAdapter.setNewData(watermarkDataBeans);
                        for (int i = 0; i < watermarkDataBeans.size(); i++) {
                            if (watermarkDataBeans.get(i).isSelected()) {
                                watermarkAdapter.setSelectedPosition(i);
                                viewModel.setWatermark(watermarkDataBeans.get(i), i);
                                break;
                            }
                        }
                    }
                });

        // Both observers follow this activity's lifecycle and redraw the overlay and the format
        // and size labels whenever the view model posts a new value.
        viewModel.watermarkData.observe(this, this::updateWatermark);
        viewModel.exportFormatData.observe(this, this::updateFormatInfo);

        // 是否需要评分（间隔一天）
        if ((System.currentTimeMillis() - PrefUtils.getLong("sp_export_score_time", 0L) > 86400000L
                || PrefUtils.getLong("sp_export_score_time", 0L) == 0L)
                && !PrefUtils.getBoolean("sp_click_star", false)) {       //这里只写没有评分才弹出
            // Shown when the stored time is 0 or more than 86400000 ms (one day) has passed, and
            // only if the star was never clicked. For example, shown at 10:00 and reopened at
            // 09:00 the next day gives 82800000 ms, so it is skipped; saving the time restarts the
            // interval.
            new ScoreDialog().show(getSupportFragmentManager(), ScoreDialog.TAG);
            PrefUtils.saveLong("sp_export_score_time", System.currentTimeMillis());
        }

    }

    /**
     * Replaces the grid's data with the options emitted by loadExportOptions.
     */
    private void setShareData(List<ShareExportBean> data) throws Exception {
        shareAdapter.setNewData(data);
    }

    /**
     * Swallows the error, so the grid keeps whatever data it had, which is empty at first.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    private void updateWatermark(WatermarkDataBean data) {
        if (data == null) {
            return;
        }

        // Both no-watermark icons map to resource 0, which clears the overlay; any other icon is
        // drawn over the preview as it is.
        if (data.getImageResId() == R.drawable.ic_no_watermark
                || data.getImageResId() == R.drawable.ic_no_watermark_vip) {
            mWatermark.setImageResource(0);
        } else {
            mWatermark.setImageResource(data.getImageResId());
        }
    }

    private void updateFormatInfo(ExportFormatInfoBean data) {
        if (data == null) {
            return;
        }

        // Joins the string resource with the format name, and writes the size as width*height, for
        // example 1080*1920. selectSizeBean is read without a null check, so the bean must carry
        // one.
        tvFormat.setText(getString(R.string.Format) + ": " + data.getCompressFormatName());
        ExportFormatInfoBean.SizeBean selectSizeBean = data.getSelectSizeBean();
        tvSize.setText(getString(R.string.size) + ": " + selectSizeBean.getWidth() + "*" + selectSizeBean.getHeight());
    }


    private void initData() {
        rvWatermark.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        watermarkAdapter = new WatermarkAdapter(R.layout.rv_share_exprot_watermark_item, null);
        rvWatermark.setAdapter(watermarkAdapter);
        watermarkAdapter.setOnItemClickListener(this::onWatermarkClick);

        rvShare.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        shareAdapter = new GridShareAdapter(R.layout.rv_share_export_share_item, null);
        rvShare.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(this::onShareItemClick);

        // The overlay stays up until onSaveSuccess or onSaveError hides it, and while it is
        // visible onBackPressed ignores back presses.
        flLoading.setVisibility(View.VISIBLE);
        slvLoading.start();

        savePath = getIntent().getStringExtra("save_path");
        tempImagePath = getIntent().getStringExtra("temp_image_path");
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);

        // decodeFile fills outWidth and outHeight, and the returned bitmap is not kept; these
        // pixel sizes feed setExportSize.
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(tempImagePath, options);

        viewModel.setExportSize(savePath, options.outWidth, options.outHeight);

        GlideAccess.with(context)
                .load(tempImagePath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        mImage.setImageDrawable(resource);
                        float width = resource.getIntrinsicWidth();
                        float height = resource.getIntrinsicHeight();

                        // Portrait: the height is fixed to dimension x240 and the width is scaled
                        // by the aspect ratio. For example, 1000x2000 with x240 at 480 px gives
                        // h=480 and w=1000/2000*480=240. The watermark height comes from the
                        // shorter displayed side and 7 through BitmapUtils.divide2.
                        if (height > width) {
                            float h = getResources().getDimension
                                    (R.dimen.x240);
                            float w = width / height * h;

                            mImage.getLayoutParams().width = (int) w;
                            mImage.getLayoutParams().height = (int) h;
                            float h2 = (float) BitmapUtils.divide2(w, 7.0);
                            mWatermark.getLayoutParams().height = (int) h2;
                        } else {
                            // Landscape or square: the width is fixed to x240 and the height is
                            // scaled, so 2000x1000 at 480 px gives 480x240. The watermark height
                            // is derived from that height.
                            float w = getResources().getDimension
                                    (R.dimen.x240);
                            float h = height / width * w;

                            mImage.getLayoutParams().width = (int) w;
                            mImage.getLayoutParams().height = (int) h;
                            float h2 = (float) BitmapUtils.divide2(h, 7.0);
                            mWatermark.getLayoutParams().height = (int) h2;
                        }

                        // The first export starts only here, after the preview is set, so a load
                        // that never reaches onResourceReady leaves the overlay up.
                        disposables.add(viewModel.exportImage(tempImagePath, savePath)
                                .subscribe(successConsumer, errorConsumer));
                    }
                });


    }

    private void initPayApi() {
        // The helper reports through onPayApiReady whether setup worked.
        payApi = new BillingHelper(this, this::onPayApiReady);
    }

    private void onPayApiReady(boolean initialized) {
        if (initialized) {
            // Prices are queried only after a successful setup; otherwise subscribePrice keeps its
            // placeholder.
            payApi.queryInventory(false, true, priceCallback);
        }

    }

    /**
     * These field initializers run at construction, before onCreate, so both are set when
     * initData's Glide callback subscribes with them.
     */
    private Consumer<String> successConsumer = this::onSaveSuccess;
    private Consumer<? super Throwable> errorConsumer = this::onSaveError;

    /**
     * One handler for five views. Back, home and continue first check for an exported file and
     * otherwise ask to save through showExitDialog.
     */
    @OnClick({R.id.cl_setting_format, R.id.iv_back, R.id.iv_home, R.id.iv_image, R.id.tv_continue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_setting_format:
                AnalyticsTracker.trackEvent(typePrefix + "exportPage_photoSettings");
                // The dialog is built once and reused. Later opens give it a fresh arguments
                // bundle with the current format data and analytics prefix.
                if (exportFormatDialog == null) {
                    exportFormatDialog = ExportFormatDialog.newInstance(viewModel.exportFormatData.getValue(), typePrefix);
                    exportFormatDialog.setOnExportClickListener(this::onExportFormatChanged);
                } else {
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("exportFormatData", viewModel.exportFormatData.getValue());
                    arguments.putString("analPrefix", typePrefix);
                    exportFormatDialog.setArguments(arguments);
                }
                exportFormatDialog.showSafely(getSupportFragmentManager());
                break;
            case R.id.iv_back:
                if (viewModel.hasExportedFile()) {
                    onBackPressed();
                } else {
                    showExitDialog(R.id.iv_back);
                }
                break;
            case R.id.iv_home:

                // Home goes through the interstitial only when a file is already exported.
                if (viewModel.hasExportedFile()) {
                    showInterstitialAdThen(R.id.iv_home);
                } else {
                    showExitDialog(R.id.iv_home);
                }
                break;
            case R.id.iv_image:
                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        mImage,
                        getString(R.string.transition_image)).toBundle();
                // The preview activity gets 0 instead of a no-watermark icon, the same mapping
                // updateWatermark uses. A watermark must have been published before the image is
                // tapped.
                WatermarkDataBean watermarkData = viewModel.watermarkData.getValue();
                int imageResId = watermarkData.getImageResId();
                if (imageResId == R.drawable.ic_no_watermark || imageResId == R.drawable.ic_no_watermark_vip) {
                    imageResId = 0;
                }
                PictureViewActivity.start(context, tempImagePath, imageResId, options);
                break;
            case R.id.tv_continue:
                AnalyticsTracker.trackEvent(typePrefix + "exportPage_continue");
                if (viewModel.hasExportedFile()) {
                    continueEditing();
                } else {
                    showExitDialog(R.id.tv_continue);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties the export path before publishing the bean; the exportFormatData observer then
     * refreshes the format and size labels.
     */
    private void onExportFormatChanged(ExportFormatInfoBean bean) {
        viewModel.exportPath.setValue("");
        exportFormatDialog.dismiss();
        viewModel.exportFormatData.setValue(bean);
    }

    /**
     * "Yes" saves first and then carries out the requested action in onSaveFinished, while "No"
     * carries it out at once in onExitAction. The id records which button led here.
     */
    private void showExitDialog(final int id) {
        ExitDialog exitDialog = ExitDialog.newInstance(getString(R.string.save_info),
                getString(R.string.app_yes), "",
                getString(R.string.app_no));
        exitDialog.setPositiveClickListener(view -> onExitSaveClick(id, view));
        exitDialog.setCancelClickListener(view -> onExitAction(id, view));
        exitDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * The view argument is unused. If the save fails, the result goes to onSaveError and the
     * action is not performed.
     */
    private void onExitSaveClick(final int id, View view) {
        disposables.add(viewModel.exportImage(tempImagePath, savePath)
                .subscribe(path -> onSaveFinished(id, path), errorConsumer));
    }

    /**
     * After the toast, routing matches onExitAction. For continue, MainActivity is launched and
     * then onBackPressed runs, which does nothing while the loading overlay is visible.
     */
    private void onSaveFinished(final int id, String path) throws Exception {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_saved");
        ToastUtils.showToastRes(R.string.save_success);
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_home:
                showInterstitialAdThen(R.id.iv_home);
                break;
            case R.id.tv_continue:
                continueEditing();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void onExitAction(final int id, View view) {
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_home:
                showInterstitialAdThen(R.id.iv_home);
                break;
            case R.id.tv_continue:
                continueEditing();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Only the home id leads anywhere after the ad; for other ids the ad is shown or reloaded and
     * nothing else happens.
     */
    private void showInterstitialAdThen(final int id) {
        // this entry point shows no interstitial
        if (clickPosition == 10005) {
            if (id == R.id.iv_home) {
                // exitToMain already calls finish; the onBackPressed that follows is skipped while
                // the overlay is visible.
                exitToMain();
                onBackPressed();
            }
            return;
        }

        // The loaded ad and its bean are cached in the App extras under the placement key and
        // under that key with "bean" appended. If either is missing, a reload starts and home
        // proceeds without an ad.
        Object mInterstitialAd = App.getInstance().getExtras().get("share_ad_interstitial");
        Object dsAdBean = App.getInstance().getExtras().get("share_ad_interstitialbean");
        if (mInterstitialAd == null || dsAdBean == null) {
            loadAdPlacement("share_ad_interstitial");
            switch (id) {
                case R.id.iv_home:
                    exitToMain();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        } else {
            // On close, both cached entries are removed so the same ad is not shown again, a new
            // one is requested, and then home proceeds.
            AdManager.getInstance().showInterstitialAd(mInterstitialAd, (DsAdBean) dsAdBean, new OnAdListener() {
                @Override
                public void onClosed() {
                    App.getInstance().getExtras().remove("share_ad_interstitial");
                    App.getInstance().getExtras().remove("share_ad_interstitialbean");

                    loadAdPlacement("share_ad_interstitial");
                    switch (id) {
                        case R.id.iv_home:
                            exitToMain();
                            onBackPressed();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the system button, is ignored while the loading overlay is up, so the
        // screen cannot be left during the first export.
        if (flLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Item 0 is the watermark-free option. Paid users select it directly; others get the VIP
     * dialog and the selection stays as it was.
     */
    private void onWatermarkClick(BaseQuickAdapter adapter, View view, int position) {
        final WatermarkDataBean bean = (WatermarkDataBean) adapter.getItem(position);
        if (position == 0) {
            if (app.isPaid()) {
                // 透明水印
                Fragment vipPrivilegeDialog = getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
                // The local found by tag shadows the field and only confirms that a dialog is
                // attached before the field instance is dismissed.
                if (vipPrivilegeDialog != null && vipPrivilegeDialog.isAdded()) {
                    this.vipPrivilegeDialog.dismiss();
                }

                watermarkAdapter.selectWatermark(position);
                viewModel.setWatermark(bean, 0);
                viewModel.exportPath.setValue("");
            } else {
                AnalyticsTracker.trackEvent(typePrefix + "noWatermark_VIP_show");
                // 点击VIP透明水印 需要开通会员
                vipPrivilegeDialog = new ShareVipPrivilegeDialog();
                // A new dialog is created on each tap and carries the current subscribePrice as an
                // argument; its Go button starts the purchase.
                vipPrivilegeDialog.setGoClickListener(this::startVipPurchase);
                Bundle arguments = new Bundle();
                arguments.putString("subscribe_price", subscribePrice);
                vipPrivilegeDialog.setArguments(arguments);
                vipPrivilegeDialog.show(getSupportFragmentManager(), ShareVipPrivilegeDialog.TAG);

                // Any icon other than the VIP icon becomes the plain no-watermark icon. onResume
                // turns the plain icon back into the VIP icon for unpaid users.
                if (bean.getImageResId() != R.drawable.ic_no_watermark_vip) {
                    bean.setImageResId(R.drawable.ic_no_watermark);
                    watermarkAdapter.notifyItemChanged(0);
                }

            }
        } else {
            // Any other position is free: it is selected, published with its index, and the export
            // path is emptied.
            watermarkAdapter.selectWatermark(position);
            viewModel.setWatermark(bean, position);
            viewModel.exportPath.setValue("");
        }
    }

    /**
     * Subscription purchase of the product priced in updatePrices; the outcome arrives in
     * payCallback.
     */
    private void startVipPurchase(View v) {
        // on Vip free watermark
        payApi.purchase("okcut_month_vip", "subs", payCallback);
    }

    /**
     * Every option exports first through exportImage, then saves, shares to the item's app, or
     * opens the bottom share dialog. All errors go to onSaveError.
     */
    private void onShareItemClick(BaseQuickAdapter adapter, View view, int position) {
        final ShareExportBean bean = (ShareExportBean) adapter.getItem(position);
        switch (bean.getItemType()) {
            case ShareExportBean.ITEM_SAVE:
                disposables.add(viewModel.exportImage(tempImagePath, savePath)
                        .subscribe(successConsumer, errorConsumer));
                break;
            case ShareExportBean.ITEM_SHARE:
                disposables.add(viewModel.exportImage(tempImagePath, savePath)
                        .subscribe(path -> shareToApp(bean, path), errorConsumer));
                break;
            case ShareExportBean.ITEM_MORE:
                disposables.add(viewModel.exportImage(tempImagePath, savePath)
                        .subscribe(this::showExportDialog, errorConsumer));
                break;
            default:
                break;
        }

    }

    private void showExportDialog(String path) throws Exception {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_saved");
        GalleryImage image = new GalleryImage();
        image.setPath(path);

        // Opens the bottom share dialog for the exported file.
        BottomShareDialog.showShare(getSupportFragmentManager(), path, false);
    }

    private void shareToApp(ShareExportBean item, String path) throws Exception {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_saved");
        // Passes the exported path and the item's share target to IntentUtils.
        IntentUtils.shareImage(activity, item.getShare(), path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.getInstance().isPaid()) {
            return;
        }

        // For unpaid users, the plain icon left by an earlier tap on item 0 turns back into the
        // VIP icon. The empty check guards getItem(0) before the watermark list has loaded.
        if (watermarkAdapter != null
                && ListCheckUtils.isNotEmpty(watermarkAdapter.getData())
                && watermarkAdapter.getItem(0).getImageResId() == R.drawable.ic_no_watermark) {
            watermarkAdapter.getItem(0).setImageResId(R.drawable.ic_no_watermark_vip);
            watermarkAdapter.notifyItemChanged(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The billing helper sees the result first. Only when it does not consume it is request
        // 30002 checked for a "payed" flag, which selects item 0 and gives it the plain icon.
        if (!payApi.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && requestCode == 30002) {
                if (data == null) {
                    return;
                }
                boolean pay = data.getBooleanExtra("payed", false);
                if (pay) {
                    watermarkAdapter.setSelectedPosition(0);
                    watermarkAdapter.getItem(0).setImageResId(R.drawable.ic_no_watermark);
                }
            }
        }
    }

    /**
     * Hides the loading overlay, stops its animation and shows the success toast; this also
     * handles saves started from the share grid.
     */
    private void onSaveSuccess(String path) throws Exception {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_saved");

        flLoading.setVisibility(View.GONE);
        slvLoading.stop();
        ToastUtils.showToastRes(R.string.save_success);

        flLoading.setVisibility(View.GONE);
        slvLoading.stop();
    }

    /**
     * Same cleanup as onSaveSuccess but with the failure toast. It is the error path for every
     * export started on this screen.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        flLoading.setVisibility(View.GONE);
        slvLoading.stop();
        ToastUtils.showToastRes(R.string.save_fail);
    }

    @Override
    protected void onDestroy() {
        // Billing is released before super.onDestroy. Clearing the disposables afterwards disposes
        // exports still running, so their consumers do not reach a destroyed activity.
        if (payApi != null) {
            payApi.release();
        }
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }


    /**
     * MainActivity receives the original clickPosition and the continue flag; this method does not
     * finish the activity itself.
     */
    private void continueEditing() {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_continued");
        Intent intent = new Intent();
        intent.putExtra("intent_click_position", clickPosition);
        intent.putExtra("intent_is_continue", true);
        MainActivity.launchHome(context, intent);
    }

    /**
     * Opens the main screen and finishes this one.
     */
    private void exitToMain() {
        AnalyticsTracker.trackEvent(typePrefix + "exportPage_out");
        MainActivity.launch(context);
        finish();
    }
}
