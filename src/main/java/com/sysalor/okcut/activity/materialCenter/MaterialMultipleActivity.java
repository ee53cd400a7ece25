/*
 * Shows one material package that contains several images and lets the user download it and then
 * apply it. The package comes either from a subject id loaded through MaterialDetailViewModel or
 * from a MaterialBean parcelled into the intent. Both paths end in bindMaterial, which fills the
 * banner, the image grid and the ad-lock overlay, and stores a one-entry MaterialBean in the
 * material field. The download, back, report and gallery-result paths all read the first applist
 * entry of that field. Download progress is shown on two ProgressButtons at once: the one on the
 * page and one inside a dialog that hosts a cached native ad. A rewarded ad can unlock locked
 * materials, and a 15-second timer gives up waiting for that ad. onCreate must bind views and
 * build the adapters and the dialog button before handleIntent can bind any data.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdListener;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.adapter.materialCenter.MaterialAlsoLikeAdapter;
import com.sysalor.okcut.adapter.materialCenter.MaterialMultipleImgAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean;
import com.sysalor.okcut.dialog.NoAdTipsDialog;
import com.sysalor.okcut.dialog.ReportDialog;
import com.sysalor.okcut.dialog.UnlockTipsDialog;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.manager.CustomGridLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.MaxHeightLimitScrollView;
import com.sysalor.okcut.view.ProgressButton;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;
import com.sysalor.okcut.viewmodel.MaterialDetailViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import debug.log.Logger;

/**
 * Implements View.OnClickListener only for the close area and the download area of the inflated
 * download dialog view, which initTypePrefix registers with this.
 */
public class MaterialMultipleActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.top_material_multiple)
    ConstraintLayout clTop;
    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.iv_right_top)
    AutomatiColorImageView ivReport;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;

    @BindView(R.id.rv_material_multiple)
    RecyclerView rv;
    @BindView(R.id.iv_banner_material_multiple)
    AppCompatImageView ivBanner;
    @BindView(R.id.rv_also_like_material_multiple)
    RecyclerView rvAlsoLike;
    @BindView(R.id.pb_material_multiple)
    ProgressButton pb;
    @BindView(R.id.cl_no_net)
    ConstraintLayout clNoNet;
    @BindView(R.id.cl_retry)
    ConstraintLayout clRetry;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;
    @BindView(R.id.cl_also_like_material_multiple)
    ConstraintLayout clAlsoLike;
    @BindView(R.id.cl_ad_lock)
    ConstraintLayout clAdLock;
    @BindView(R.id.iv_ad_lock)
    AppCompatImageView ivAdLock;
    @BindView(R.id.tv_ad_lock)
    AppCompatTextView tvAdLock;
    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;

    private Unbinder unbinder;
    private MaterialDetailViewModel viewModel;

    private String subjectId = "";
    private String materialTitle = "";

    private MaterialAlsoLikeAdapter alsoLikeAdapter;
    private MaterialMultipleImgAdapter imageAdapter;
    /**
     * Keyed by placement name. The rewarded ad object is stored under its placement and its
     * DsAdBean under the same key with "bean" appended. The native ad view is stored under its own
     * placement. adRequestListener fills the map, and the lock click and startDownload read it.
     */
    private Map<String, Object> adCache = new HashMap<>();
    /**
     * Set only by bindMaterial, and always holds exactly one applist entry. It stays null until a
     * material is bound.
     */
    private MaterialBean material;
    /**
     * Copied from the entry's adlock and forced to 0 for paid users. 1 means the rewarded-ad
     * unlock, 2 means the lock shown with the ic_time_limit image, and any other value hides the
     * overlay.
     */
    private int adLockState;

    /**
     * Counts how many picture paths the download stream has emitted, and drives the progress value
     * in downloadMaterial.
     */
    private int imageIndex;
    private float progressValue;
    /**
     * Non-null while a rewarded-ad wait timer exists. This keeps repeated lock clicks from
     * starting more than one timer. showUnlockAd sets it back to null.
     */
    private Observable<Long> timerObservable;
    private Disposable disposable;
    //广告是否超时
    private boolean adTimedOut;
    /**
     * A new dialog is built on every showDownloadDialog call. All of them share the single
     * dialogView, and adTimedOut, declared just above, decides whether a lock click without a
     * loaded ad shows the no-ad dialog.
     */
    private AlertDialog downloadDialog;
    /**
     * Inflated once in initTypePrefix and detached from any parent, so it can be set as the
     * content of each new AlertDialog.
     */
    private View dialogView;
    private ViewGroup dialogParent;
    private ProgressButton dialogProgressButton;
    private AppCompatTextView dialogTitle;
    private MaxHeightLimitScrollView scrollView;
    /**
     * downloadFinished and downloadStarted together decide in onBackPressed whether a partly
     * written material folder is deleted. Only the started-but-not-finished case deletes it.
     */
    private boolean downloadFinished = false;
    private boolean downloadStarted = false;

    /**
     * Views must be bound before initTypePrefix touches them. initTypePrefix creates imageAdapter,
     * alsoLikeAdapter and dialogProgressButton, which initDownloadButtons and handleIntent then
     * use, and the three ad placements are requested last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_multiple);

        viewModel = ViewModelProviders.of(this).get(MaterialDetailViewModel.class);

        unbinder = ButterKnife.bind(this);

        initTypePrefix();
        initDownloadButtons();
        handleIntent();

        loadBannerAd();
        loadNativeAd();
        loadRewardedAd();

    }

    /**
     * Tears down in order: unbinds views, cancels the ad timer, and detaches the shared dialog
     * view from the scroll view, its parent and the dialog. It then drops cached ads and banner
     * views, clears the button listeners, and releases the three ad placements this screen loaded.
     */
    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if(scrollView!=null){
            scrollView.removeAllViews();
        }
        // removeAllViews is called on the parent rather than removing only this view, and
        // dialogView is set to null so it is not attached again.
        if(dialogView!=null&&dialogView.getParent()!=null){
            ((ViewGroup) dialogView.getParent()).removeAllViews();
            dialogView = null;
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog.setView(null);
        }
        if (adCache != null) {
            adCache.clear();
        }
        if(rlAdBanner!=null){
            rlAdBanner.removeAllViews();
        }

        if(pb!=null){
            pb.setOnDownloadClickListener(null);
        }
        if(dialogProgressButton!=null){
            dialogProgressButton.setOnDownloadClickListener(null);
        }
        // These are the same three placement names requested by loadRewardedAd, loadNativeAd and
        // loadBannerAd.
        AdManager.getInstance().destroy(
                "material_unlock_ad_rewarded",
                "materialdownload_ad_native"
                ,"md_ad_banner"
        );
        super.onDestroy();
    }

    /**
     * Results that are not RESULT_OK are ignored. Request 777 carries the image picked in the
     * gallery. Request 2003 passes RESULT_OK up to this screen's caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 777:
                if (data != null) {
                    handleGalleryResult(data);
                }
                break;
            case 2003:
                setResult(RESULT_OK);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * When a download has begun but has not reached its last picture, the material folder is
     * deleted so no partial files remain. The folder path is rebuilt the same way downloadMaterial
     * builds it. This branch reads material, which is always set once downloadStarted is true,
     * because only downloadMaterial sets that flag.
     */
    @Override
    public void onBackPressed() {
        if(downloadStarted&&!downloadFinished){
            String categoryName = MaterialFileManager.getMaterialName(material.getApplist().get(0).getCategoryid());
            String materialFolder = MaterialFileManager.getMaterialFolderPath(material.getApplist().get(0).getId(), categoryName);
            FileUtils.deleteFile(materialFolder);
            Logger.debug("已执行删除");
        }
        finish();
    }

    /**
     * The retry button repeats the network check from initTypePrefix: with a network it shows the
     * loader and reloads, and without one it shows the no-network view. A click on
     * fl_material_multiple is forwarded to the page ProgressButton. A click on the lock overlay
     * acts according to adLockState.
     */
    @OnClick({R.id.iv_left_top, R.id.iv_right_top, R.id.btn_retry, R.id.fl_material_multiple, R.id.cl_ad_lock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.iv_right_top:
                ReportDialog dialog = new ReportDialog();
                dialog.setContent(material.getApplist().get(0).getId());
                dialog.show(getSupportFragmentManager(), "dialog_report");
                break;
            case R.id.btn_retry:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    hideMainViews();
                    showLoadingView();
                    hideNoNetView();
                    hideRetryView();
                    loadSubject();
                } else {
                    hideMainViews();
                    hideLoadingView();
                    showNoNetView();
                    hideRetryView();
                }
                break;
            case R.id.fl_material_multiple:
                pb.performDownloadClick();
                break;
            case R.id.cl_ad_lock:
                // Rewarded-ad lock. If both the ad and its bean are cached, a tips dialog asks
                // before the ad is shown. If the wait has already timed out, NoAdTipsDialog lets
                // the user download without an ad. Otherwise the user sees a loading toast, and a
                // reload plus one wait timer is started.
                if (adLockState == 1) {
                    Object adObject = adCache.get("material_unlock_ad_rewarded");
                    Object adBean = adCache.get("material_unlock_ad_rewardedbean");
                    if (adObject != null && adBean != null) {
                        UnlockTipsDialog unlockTipsDialog = new UnlockTipsDialog();
                        unlockTipsDialog.setOkClickListener(v -> showUnlockAd(adObject, adBean, v));
                        unlockTipsDialog.show(getSupportFragmentManager(), "dialog_unlock_tips");
                    } else if (adTimedOut) {
                        NoAdTipsDialog noAdTipsDialog = new NoAdTipsDialog();
                        noAdTipsDialog.setConfirmListener(this::onNoAdTipsConfirm);
                        noAdTipsDialog.show(getSupportFragmentManager(), "dialog_no_ad_tips");
                    } else {
                        ToastUtils.showToastRes(R.string.ad_loading);

                        // After the timer fires, adTimedOut is true, so later clicks go to the
                        // no-ad dialog branch instead of reaching here.
                        if (timerObservable == null) {
                            loadRewardedAd();
                            //15秒后仍未加载到激励广告则视为超时
                            timerObservable = Observable.timer(15, TimeUnit.SECONDS);
                            RxUtils.subscribeIoMain(timerObservable, new ActivityBoundObserver() {
                                @Override
                                public void onNext(Object o) {
                                    onTimerFired((Long) o);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is kept so that onDestroy and showUnlockAd
                                    // can cancel the timer before it fires.
                                    disposable = d;
                                    super.onSubscribe(d);
                                }

                                public void onTimerFired(Long aLong) {
                                    adTimedOut = true;
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                    }
                                }
                            });
                        }
                    }
                } else if (adLockState == 2) {
                    ViewUtils.gone(clAdLock);
                    pb.performDownloadClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A one-element array holds the reward flag because the anonymous listener can only capture
     * effectively final locals. onRewarded sets the flag and hides the lock. onClosed starts the
     * download only if the flag was set, then drops the used ad from adCache and preloads another.
     * So closing the ad early leaves the material locked.
     */
    private void showUnlockAd(Object adObject, Object adBeanObject, View v) {
        boolean[] reward = new boolean[]{false};
        AdManager.getInstance().showIncentiveAd(adObject, (DsAdBean) adBeanObject
                , new OnAdListener() {
                    @Override
                    public void onClosed() {

                        if (reward[0]) {
                            startDownload();
                        }

                        adCache.remove("material_unlock_ad_rewarded");
                        adCache.remove("material_unlock_ad_rewardedbean");
                        loadRewardedAd();
                    }

                    @Override
                    public void onRewarded() {
                        reward[0] = true;
                        ViewUtils.gone(clAdLock);
                        ToastUtils.showLongToastRes(R.string.unlocked_success);
                    }
                });
        AnalyticsTracker.trackEventWithParam(
                "S_details_AD"
                , MaterialFileManager.getMaterialName(material.getApplist().get(0).getCategoryid()) + "_name"
                , material.getSubjectBaoDescription());

        // Cancelling the pending timer here keeps a late firing from setting adTimedOut after an
        // ad was shown. Clearing timerObservable lets a later wait start a new timer.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        timerObservable = null;
    }

    private void onNoAdTipsConfirm(View v) {
        startDownload();
    }

    /**
     * Only the two dialog areas registered in initTypePrefix reach this method. Any other id falls
     * through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_layout_dialog_download:
                if (dialogProgressButton != null) {
                    dialogProgressButton.performDownloadClick();
                }

                break;
            case R.id.fl_close_layout_dialog_download:
                dismissDownloadDialog();
                break;
        }
    }

    /**
     * Sets the first visibility state from the network check: the loader if online, the no-network
     * view if offline. It then sets up both lists and prepares the download dialog content, which
     * has to happen before initDownloadButtons uses dialogProgressButton.
     */
    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivReport, R.drawable.ic_report);

        if (NetworkUtil.isNetworkAvailable(context)) {
            hideMainViews();
            showLoadingView();
            hideNoNetView();
            hideRetryView();
        } else {
            hideMainViews();
            hideLoadingView();
            showNoNetView();
            hideRetryView();
        }

        // The material images use a three-column vertical grid with spacing decoration.
        RecyclerViewUtils.setupRecyclerView(new CustomGridLayoutManager(context, 3), rv);
        rv.addItemDecoration(new GridSpacingItemDecoration(3, 12, false));
        imageAdapter = new MaterialMultipleImgAdapter(R.layout.item_material_multiple_img, this);
        rv.setAdapter(imageAdapter);


        // For a horizontal GridLayoutManager the span count is the number of rows, so
        // recommendations scroll sideways in three rows.
        RecyclerViewUtils.setupRecyclerView(new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false), rvAlsoLike);
        alsoLikeAdapter = new MaterialAlsoLikeAdapter(null);
        rvAlsoLike.setAdapter(alsoLikeAdapter);
        alsoLikeAdapter.setOnItemClickListener((adapter, view, position) -> onAlsoLikeItemClick(adapter, view, position));

        // inflate with a non-null root attaches the new view to that root. If
        // ll_layout_dialog_download exists in this layout, the view gets a parent, and it is
        // removed below so a dialog can host it later.
        dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_download, (ViewGroup) findViewById(R.id.ll_layout_dialog_download));
        scrollView = dialogView.findViewById(R.id.sv_layout_dialog_download);
        dialogTitle = dialogView.findViewById(R.id.tv_subject_title_layout_dialog_download);
        dialogProgressButton = dialogView.findViewById(R.id.pb_layout_dialog_download);
        dialogView.findViewById(R.id.fl_close_layout_dialog_download).setOnClickListener(this);
        dialogView.findViewById(R.id.fl_layout_dialog_download).setOnClickListener(this);
        dialogParent = (ViewGroup) dialogView.getParent();
        if (dialogParent != null) {
            dialogParent.removeView(dialogView);
        }
    }

    /**
     * Converts the tapped recommendation to a MaterialBean and opens the single- or multi-image
     * screen according to showType. Other show types do nothing. The analytics label falls back to
     * materialTitle when no material is bound yet.
     */
    private void onAlsoLikeItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppListBean item = (AppListBean) adapter.getItem(position);
        if (item == null) {
            return;
        }

        AnalyticsTracker.trackEventWithParam(
                "S_youLike"
                , MaterialFileManager.getMaterialName(item.getCategoryId()) + "_name"
                , material != null ? material.getSubjectBaoDescription() : materialTitle);

        MaterialBean materialBean = toMaterialBean(item);

        Intent intent = null;
        switch (item.getShowType()) {
            case 1:
                intent = new Intent(context, MaterialSingleActivity.class);
                break;
            case 2:
                intent = new Intent(context, MaterialMultipleActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("intent_material_bean", (Parcelable) materialBean);
            intent.putExtra("intent_mall_type", getCategoryName(item.getCategoryId()));

            // Category 5 passes false as the last argument of IntentUtils.startActivity, and every
            // other category passes true.
            if (item.getCategoryId() == 5) {
                IntentUtils.startActivity(context, this, intent, false);
            } else {
                IntentUtils.startActivity(context, this, intent, true);
            }
        }
    }

    /**
     * A non-empty subject id wins and triggers a network load. Without one, the parcelled bean is
     * used only if its applist is non-empty, and only its first entry is bound. If neither source
     * is usable, the screen keeps the loading or no-network state set in initTypePrefix.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        materialTitle = intent.getStringExtra("intent_material_title");
        subjectId = intent.getStringExtra("intent_subject_id");

        if (!TextUtils.isEmpty(subjectId)) {
            loadSubject();
        } else {
            MaterialBean materialBean = intent.getParcelableExtra("intent_material_bean");
            if (materialBean != null && ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                materialTitle = materialBean.getSubjectBaoDescription();
                bindMaterial(materialBean.getApplist().get(0));
            }
        }

        // The recommendation list is loaded and shown only when App is not ready. Otherwise both
        // of its views are hidden.
        if(!App.getInstance().isReady()) {
            viewModel.loadAppList(this::onBackPressed,new ActivityBoundObserver(this){
                public void onAppListLoaded(List<AppListBean> data) {
                    // Shuffling in place gives a different recommendation order on each load.
                    Collections.shuffle(data);
                    alsoLikeAdapter.setNewData(data);
                    ViewUtils.show(clAlsoLike);
                    ViewUtils.show(rvAlsoLike);
                }

                @Override
                public void onNext(Object o) {
                    onAppListLoaded((List<AppListBean>) o);
                }
            });
        }else{
            ViewUtils.gone(clAlsoLike);
            ViewUtils.gone(rvAlsoLike);
        }

    }

    /**
     * Shows only the views filled by bindMaterial. The recommendation views are shown separately
     * by handleIntent, so hideMainViews hides them but this method does not bring them back.
     */
    private void showMainViews() {
        ViewUtils.show(ivReport);
        ViewUtils.show(ivBanner);
        ViewUtils.show(rv);
        ViewUtils.show(pb);
    }

    private void hideMainViews() {
        ViewUtils.gone(ivReport);
        ViewUtils.gone(ivBanner);
        ViewUtils.gone(rv);
        ViewUtils.gone(clAlsoLike);
        ViewUtils.gone(rvAlsoLike);
        ViewUtils.gone(pb);
    }

    /**
     * The smiley animation runs only while the loading layout is visible; hideLoadingView stops
     * it.
     */
    private void showLoadingView() {
        ViewUtils.show(clLoading);
        slvLoading.start();
    }

    private void hideLoadingView() {
        ViewUtils.gone(clLoading);
        slvLoading.stop(false);
    }

    private void showNoNetView() {
        ViewUtils.show(clNoNet);
    }

    private void hideNoNetView() {
        ViewUtils.gone(clNoNet);
    }

    private void showRetryView() {
        ViewUtils.show(clRetry);
    }

    private void hideRetryView() {
        ViewUtils.gone(clRetry);
    }

    /**
     * Detaches the shared dialog view again, because a view can belong to only one parent, then
     * builds and shows a new non-cancelable dialog. Next it moves the cached native ad view into
     * the scroll view and sets the title.
     */
    private void showDownloadDialog(View view) {
        if (dialogView != null) {
            dialogParent = (ViewGroup) dialogView.getParent();
            if (dialogParent != null) {
                dialogParent.removeView(dialogView);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        downloadDialog = builder.create();
        downloadDialog.setView(dialogView);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        if (downloadDialog.getWindow() != null) {
            Window window = downloadDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the dialog
            // fills the screen width and wraps its content height.
            window.setLayout(-1, -2);
        }

        scrollView.removeAllViews();

        // The ad view may still sit in a scroll view from an earlier dialog. Clearing that parent
        // first avoids the IllegalStateException that addView throws for a view that already has a
        // parent.
        ViewParent viewParent = view.getParent();
        if (null != viewParent) {
            ((ViewGroup) viewParent).removeAllViews();
        }
        scrollView.addView(view);

        ViewUtils.show(scrollView);

        dialogTitle.setText(materialTitle);

        //以防来回重复使用
        adCache.remove("materialdownload_ad_native");
    }

    /**
     * Only dismisses the dialog. The dialog object and its view stay around for reuse.
     */
    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Does nothing when there is no subject id. On error it shows the retry view if the network is
     * up, or the no-network view if it is down. A successful load goes through bindMaterial, which
     * also switches the screen to the main views.
     */
    private void loadSubject() {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }

        viewModel.loadApp(subjectId, this::onBackPressed,new ActivityBoundObserver(this){
            public void onAppLoaded(MaterialBean.ApplistBean applistBean) {
                bindMaterial(applistBean);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    hideMainViews();
                    hideLoadingView();
                    hideNoNetView();
                    showRetryView();
                } else {
                    hideMainViews();
                    hideLoadingView();
                    showNoNetView();
                    hideRetryView();
                }
            }

            @Override
            public void onNext(Object o) {
                onAppLoaded((MaterialBean.ApplistBean) o);
            }
        });
    }

    /**
     * Builds the target folder from the first entry's id and category name. It logs an event whose
     * name is prefixed with the "download_from" intent extra, then subscribes to the download
     * stream from MaterialFileManager. Each emitted string advances both progress buttons.
     */
    private void downloadMaterial() {
        MaterialBean.ApplistBean applistBean = material.getApplist().get(0);
        String categoryName = MaterialFileManager.getMaterialName(applistBean.getCategoryid());
        String materialFolder = MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryName);
        String folderName = MaterialFileManager.getMaterialName(applistBean.getCategoryid());

        AnalyticsTracker.trackEventWithParam(
                getIntent().getStringExtra("download_from") + "_download"
                , folderName + "_name"
                , material.getSubjectBaoDescription());

        Observable<String> downloadMaterial;
        downloadMaterial = MaterialFileManager.prepareMaterialDownload(material, materialFolder);
        // For the "pip" category, each emitted path goes through removeExtension, so each archive
        // is unzipped before its progress step counts.
        if(folderName.equals("pip")) {
            downloadMaterial = downloadMaterial.map(s -> removeExtension(s));
        }

        downloadMaterial.compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver(MaterialMultipleActivity.this) {
                    public void onPicDownloaded(String s) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        //根据piclist数量来增加进度条
                        int picSize = material.getApplist().get(0).getPiclist().size();
                        // Progress uses integer division. With 4 pictures, emissions one to three
                        // set imageIndex to 1, 2 and 3, giving 25, 50 and 75, each plus a random 0
                        // to 8. The fourth emission finds imageIndex equal to picSize - 1 and
                        // completes at 100. With a single picture, the first emission completes at
                        // once.
                        if (imageIndex < picSize - 1) {
                            imageIndex++;
                            progressValue = 100 / picSize * imageIndex;
                            int subValue = new Random().nextInt(9);
                            pb.setProgress(progressValue + subValue);
                            if (dialogProgressButton != null) {
                                dialogProgressButton.setProgress(progressValue + subValue);
                            }
                        } else {
                            downloadFinished = true;
                            pb.setProgress(100);
                            dialogProgressButton.setProgress(100);
                            pb.complete();
                            dialogProgressButton.complete();
                        }
                    }

                    // On failure both buttons return to their reset state. downloadStarted stays
                    // true, so backing out will still delete the partial folder.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (pb != null)
                            pb.reset();
                        if (dialogProgressButton != null)
                            dialogProgressButton.reset();
                    }

                    // The flag is set as soon as the stream is subscribed, before any file
                    // arrives, so leaving during the download triggers the folder cleanup.
                    @Override
                    public void onSubscribe(Disposable d) {
                        downloadStarted = true;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onPicDownloaded((String) o);
                    }

                });
    }

    /**
     * Unzips the archive at the path and returns the path minus its last extension. For example,
     * "/x/pip/a.zip" becomes "/x/pip/a". A path with no dot would make substring throw.
     */
    private static String removeExtension(String filePath) throws Exception {
        FileUtils.unzipFile(filePath);
        return filePath.substring(0, filePath.lastIndexOf("."));
    }

    /**
     * Paid users never see a lock. State 1 also preloads a rewarded ad. The banner image is loaded
     * only when a URL exists and the activity is alive.
     */
    private void bindMaterial(MaterialBean.ApplistBean applistBean) {
        if (applistBean == null) {
            return;
        }

        adLockState = applistBean.getAdlock();
        if (App.getInstance().isPaid()) {
            adLockState = 0;
        }

        switch (adLockState) {
            case 1:
                ViewUtils.show(clAdLock);
                ivAdLock.setImageResource(R.drawable.ic_ad_lock);
                tvAdLock.setText(R.string.watch_ad_and_unlock);

                loadRewardedAd();
                break;
            case 2:
                ViewUtils.show(clAdLock);
                ivAdLock.setImageResource(R.drawable.ic_time_limit);
                tvAdLock.setText(R.string.mall_4);
                break;
            default:
                ViewUtils.gone(clAdLock);
                break;
        }

        if (!TextUtils.isEmpty(applistBean.getBanner()) && isActivityAlive()) {
            GlideAccess.with(context)
                    .load(applistBean.getBanner())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ivBanner.setImageDrawable(resource);
                        }
                    });
        }

        tvCenter.setText(materialTitle);

        List<String> lists = new ArrayList<>();
        for (MaterialBean.ApplistBean.PicBean pic : applistBean.getPiclist()) {
            lists.add(pic.getPic());
        }
        // The adapter data is replaced only when the picture list is non-empty.
        if (ListCheckUtils.isNotEmpty(applistBean.getPiclist())) {
            imageAdapter.setNewData(lists);
        }

        // The stored material wraps only this entry, so code that reads getApplist().get(0) always
        // gets it. The subject id and title come from the intent fields, not from the entry.
        MaterialBean materialBean = new MaterialBean();
        materialBean.setSubjectId(subjectId);
        materialBean.setSubjectBaoDescription(materialTitle);
        materialBean.setApplist(Arrays.asList(applistBean));
        materialBean.setThemeadlock(applistBean.getAdlock());

        material = materialBean;
        // If the files are already on disk, the download counts as finished, so backing out
        // deletes nothing, the lock is hidden and both buttons are marked complete. Otherwise both
        // buttons are reset.
        MaterialFileManager.queryMaterialDownloaded(materialBean, new ActivityBoundObserver(this) {
            public void onQueried(Boolean downloaded) {
                Logger.debug("material %s", downloaded);
                if (downloaded) {
                    downloadFinished = true;
                    ViewUtils.gone(clAdLock);
                    if (pb != null) {
                        pb.complete();
                    }
                    dialogProgressButton.complete();
                } else {
                    if (pb != null) {
                        pb.reset();
                    }
                    dialogProgressButton.reset();
                }
            }

            @Override
            public void onNext(Object o) {
                onQueried((Boolean) o);
            }

        });
        showMainViews();
        hideLoadingView();
        hideNoNetView();
        hideRetryView();
    }

    /**
     * Both buttons share the same apply logic. If App is ready, the material id goes back to the
     * caller and this screen closes. The "background" category opens the secondary edit gallery
     * with the first picture's local file. Any other category opens the gallery picker, whose
     * result returns through onActivityResult to handleGalleryResult.
     */
    private void initDownloadButtons() {
        pb.setOnDownloadClickListener(new ProgressButton.DownloadClickListener() {
            @Override
            public void onApplyClick() {
                if(material!=null&& ListCheckUtils.isNotEmpty(material.getApplist())){
                    String categoryName = MaterialFileManager.getMaterialName(material.getApplist().get(0).getCategoryid());
                    AnalyticsTracker.trackEventWithParam(
                            getIntent().getStringExtra("download_from") + "_apply"
                            , categoryName + "_name"
                            , material.getSubjectBaoDescription());
                    if (App.getInstance().isReady()) {
                        Intent data = new Intent();
                        data.putExtra("intent_total_id", material.getApplist().get(0).getId());
                        setResult(RESULT_OK, data);
                        onBackPressed();
                    } else if (categoryName.equals("background")) {
                        Intent data = new Intent();
                        data.putExtra("intent_click_position", 10009);

                        MaterialBean.ApplistBean applistBean = material.getApplist().get(0);
                        String firstPicPath = material.getApplist().get(0).getPiclist().get(0).getPic();
                        String materialFolderPath = MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryName);
                        // The local file path is the material folder path followed by the file
                        // name taken from the first picture's URL.
                        String firstPicPathUrl = materialFolderPath + MaterialFileManager.getFileName(firstPicPath);
                        GalleryImage galleryImage = new GalleryImage();
                        galleryImage.setLocal(firstPicPathUrl);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_selected_image", galleryImage);
                        data.putExtra("intent_bundle", bundle);

                        SecondaryEditGalleryActivity.launch(activity, data);
                    } else {
                        Gallery.create()
                                .showCameraAndAlbum()
                                .showExitDialog()
                                .start(activity);
                    }
                }
            }

            @Override
            public void onPauseClick() {

            }

            // Only the page button starts a download. The dialog button's onDownloadClick is
            // empty, so the dialog download area has no effect until the dialog button can apply.
            @Override
            public void onDownloadClick() {
                startDownload();
            }

            @Override
            public void onResumeClick() {

            }
        });

        // Same as the page button's apply logic, except that it also dismisses the download dialog
        // after starting whichever screen applies.
        dialogProgressButton.setOnDownloadClickListener(new ProgressButton.DownloadClickListener() {
            @Override
            public void onApplyClick() {
                if(material!=null&& ListCheckUtils.isNotEmpty(material.getApplist())){
                    String categoryName = MaterialFileManager.getMaterialName(material.getApplist().get(0).getCategoryid());
                    AnalyticsTracker.trackEventWithParam(
                            getIntent().getStringExtra("download_from") + "_apply"
                            , categoryName + "_name"
                            , material.getSubjectBaoDescription());
                    if (App.getInstance().isReady()) {
                        Intent data = new Intent();
                        data.putExtra("intent_total_id", material.getApplist().get(0).getId());
                        setResult(RESULT_OK, data);
                        onBackPressed();
                    } else if (categoryName.equals("background")) {
                        Intent data = new Intent();
                        data.putExtra("intent_click_position", 10009);

                        MaterialBean.ApplistBean applistBean = material.getApplist().get(0);
                        String firstPicPath = material.getApplist().get(0).getPiclist().get(0).getPic();
                        String materialFolderPath = MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryName);
                        String firstPicPathUrl = materialFolderPath + MaterialFileManager.getFileName(firstPicPath);
                        GalleryImage galleryImage = new GalleryImage();
                        galleryImage.setLocal(firstPicPathUrl);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_selected_image", galleryImage);
                        data.putExtra("intent_bundle", bundle);

                        SecondaryEditGalleryActivity.launch(activity, data);
                    } else {
                        Gallery.create()
                                .showCameraAndAlbum()
                                .showExitDialog()
                                .start(activity);
                    }

                    dismissDownloadDialog();
                }
            }

            @Override
            public void onPauseClick() {

            }

            @Override
            public void onDownloadClick() {

            }

            @Override
            public void onResumeClick() {

            }
        });
    }

    /**
     * The gallery reports either a file path or a resource id. Only the path is passed on to the
     * editors. The category name picks the editor and its request code. Categories that are not
     * listed do nothing.
     */
    private void handleGalleryResult(Intent data) {
        GalleryImage galleryImage = new GalleryImage();

        String type = data.getStringExtra("sysalor.gallery.imageType");
        switch (type) {
            case "file":
                galleryImage.setPath(data.getStringExtra("sysalor.gallery.image"));
                break;
            case "res":
                galleryImage.setResId(data.getIntExtra("sysalor.gallery.image", 0));
                break;
        }

        String categoryName = MaterialFileManager.getMaterialName(material.getApplist().get(0).getCategoryid());
        String totalId = material.getApplist().get(0).getId();
        switch (categoryName) {
            case "filter":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_filter", material.getApplist().get(0).getId(), galleryImage.getPath(), 10002);
                break;
            case "texture":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_texture", totalId, galleryImage.getPath(), 10002);
                break;
            case "template":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_template", totalId, galleryImage.getPath(), 10002);
                break;
            case "sticker":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_sticker", totalId, galleryImage.getPath(), 10002);
                break;
            case "frame":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_frame", totalId, galleryImage.getPath(), 10002);
                break;
            case "pip":
                PipEditActivity.start(context, totalId, galleryImage.getPath(), 10006);
                break;
            case "fusion":
                FusionEditActivity.launchWithImage(context, totalId, galleryImage.getPath(), 10007);
                break;
            case "font":
                PhotoEditMainActivity.start(context, "intent_go_to_photo_edit_text", totalId, galleryImage.getPath(), 10002);
                break;
        }
    }


    /**
     * Hides any lock overlay and starts the download. The dialog is shown only when a native ad
     * view is cached; without one, progress shows on the page button alone.
     */
    private void startDownload() {
        if (clAdLock != null && clAdLock.getVisibility() == View.VISIBLE) {
            ViewUtils.gone(clAdLock);
        }
        downloadMaterial();
        View adView = (View) adCache.get("materialdownload_ad_native");
        if (adView != null) {
            showDownloadDialog(adView);
        }
    }

    /**
     * Copies one recommendation into a single-entry MaterialBean in the shape bindMaterial and the
     * next screen expect. The picture list is set only when the source list is non-empty.
     */
    @NotNull
    private MaterialBean toMaterialBean(AppListBean item) {
        MaterialBean resultBean = new MaterialBean();
        resultBean.setSubjectId(item.getThemeId());
        resultBean.setSubjectBaoDescription(item.getThemeDesc());
        List<MaterialBean.ApplistBean> itemList = new ArrayList<>();
        MaterialBean.ApplistBean applist = new MaterialBean.ApplistBean();
        applist.setShowicon(item.getShowIcon());
        applist.setSuolueicon(item.getThumbnailIcon());
        applist.setResourcesUrl(item.getResourcesUrl());
        applist.setColor(item.getColor());
        applist.setBanner(item.getBanner());
        applist.setShowtype(item.getShowType());
        applist.setYuanicon(item.getSourceIcon());
        applist.setAdlock(item.getAdLock());
        applist.setName(item.getName());
        applist.setId(item.getId());
        applist.setCategoryid(item.getCategoryId());

        if (ListCheckUtils.isNotEmpty(item.getPicList())) {
            List<MaterialBean.ApplistBean.PicBean> piclist = new ArrayList<>();
            for (int i = 0; i < item.getPicList().size(); i++) {
                AppListBean.PicListBean picListBean = item.getPicList().get(i);
                MaterialBean.ApplistBean.PicBean picBean = new MaterialBean.ApplistBean.PicBean();
                picBean.setIcon(picListBean.getIcon());
                picBean.setPic(picListBean.getPic());
                picBean.setSelect(picListBean.isSelected());
                piclist.add(picBean);
            }
            applist.setPiclist(piclist);
        }
        itemList.add(applist);
        resultBean.setApplist(itemList);
        return resultBean;
    }

    /**
     * Each of the three loaders requests its placement only when ads are configured for it. All
     * three report to the shared adRequestListener.
     */
    private void loadBannerAd() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList("md_ad_banner");
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, adRequestListener);
        }
    }

    private void loadNativeAd() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList("materialdownload_ad_native");
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, adRequestListener);
        }
    }

    private void loadRewardedAd() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList("material_unlock_ad_rewarded");
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, adRequestListener);
        }
    }

    /**
     * Routes each successful load by placement. The banner view goes straight into rlAdBanner. The
     * native view is cached for the download dialog. The rewarded ad is cached together with its
     * bean for the unlock flow.
     */
    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {
        @Override
        public void onSuccess(Object ad, DsAdBean adBean) {
            switch (adBean.getPlacement()) {
                case "md_ad_banner":
                    // The banner callback can arrive after onDestroy has unbound the views, and
                    // then rlAdBanner is null.
                    if (rlAdBanner == null) {
                        return;
                    }
                    View adView1 = (View) AdManager.getInstance().getAdView(ad, adBean);
                    rlAdBanner.addView(adView1);
                    break;
                case "materialdownload_ad_native":
                    View adView2 = (View) AdManager.getInstance().getAdView(ad, adBean);
                    if (adCache != null) {
                        adCache.put("materialdownload_ad_native", adView2);
                    }

                    break;
                case "material_unlock_ad_rewarded":
                    if (adCache != null) {
                        adCache.put("material_unlock_ad_rewarded", ad);
                        adCache.put("material_unlock_ad_rewardedbean", adBean);
                    }
                    break;
            }
        }
    };

    /**
     * Maps a category id to the name sent as the "intent_mall_type" extra when opening a
     * recommendation. Ids not listed give an empty string.
     */
    private String getCategoryName(int categoryId) {
        String catalogName = "";
        switch (categoryId) {
            case 3:
                catalogName = "haibaomoban";
                break;
            case 2:
                catalogName = "huazhonghua";
                break;
            case 6:
                catalogName = "tiezhi";
                break;
            case 11:
                catalogName = "xiangkuang";
                break;
            case 5:
                catalogName = "tihuanbeijing";
                break;
            case 4:
                catalogName = "ronghe";
                break;
            case 15:
                catalogName = "wenli";
                break;
            case 1:
                catalogName = "filter";
                break;
            case 13:
                catalogName = "font";
                break;
        }

        return catalogName;
    }
}
