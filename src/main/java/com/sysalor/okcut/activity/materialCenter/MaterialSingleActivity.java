/*
 * Shows one material item's detail page: a before/after preview that swaps while the preview is
 * pressed, a lock overlay, a progress button that downloads and then applies the material, an
 * optional list of recommended items, and ad slots. The item comes either from a subject id,
 * fetched through the view model, or from a MaterialBean passed in the intent. Both paths end in
 * bindApp, which sets adLockType, loads the preview images, builds the materialBean field and asks
 * MaterialFileManager whether the files already exist. downloadMaterial then drives pb and the
 * dialog's downloadProgressButton in step and sets materialReady, which onBackPressed checks
 * together with downloadStarted to delete a partial folder. Ad results land in adRequestListener
 * and wait in adCache until the lock overlay or the download dialog uses them.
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
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.DownloadObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.dialog.NoAdTipsDialog;
import com.sysalor.okcut.dialog.ReportDialog;
import com.sysalor.okcut.dialog.UnlockTipsDialog;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.MaxHeightLimitScrollView;
import com.sysalor.okcut.view.ProgressButton;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.viewmodel.MaterialDetailViewModel;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import debug.log.Logger;

public class MaterialSingleActivity extends BaseActivity implements View.OnClickListener {

    // ================== View ==================
    @BindView(R.id.cl_no_net)
    ConstraintLayout clNoNet;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;
    @BindView(R.id.cl_retry)
    ConstraintLayout clRetry;
    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.iv_right_top)
    AutomatiColorImageView ivReport;

    /**
     * Shown at rest; onPressTouch hides it and shows ivAfter while a finger is on vPress, so the
     * two images act as a before/after comparison.
     */
    @BindView(R.id.iv_before_material_single)
    AppCompatImageView ivBefore;
    @BindView(R.id.iv_after_material_single)
    AppCompatImageView ivAfter;
    /**
     * Its pressed state follows the finger in onPressTouch, and bindApp only shows it when the
     * item has both a show icon and a source icon.
     */
    @BindView(R.id.iv_dot_material_single)
    AppCompatImageView ivDot;
    @BindView(R.id.v_press_material_single)
    View vPress;
    /**
     * Main download/apply button. Every progress, complete and reset call on it is repeated on
     * downloadProgressButton so both buttons show the same state.
     */
    @BindView(R.id.pb_material_single)
    ProgressButton pb;
    @BindView(R.id.top_material_single)
    ConstraintLayout clTop;
    //layout_dialog_download
    private View downloadDialogView;
    /**
     * Built anew on each showDownloadDialog call and reuses the single downloadDialogView, which
     * is why that view must be detached from any earlier parent first.
     */
    private android.support.v7.app.AlertDialog downloadDialog;
    private MaxHeightLimitScrollView scrollView;
    private AppCompatTextView subjectTitleView;
    /**
     * Lives inside downloadDialogView rather than the activity layout, so it exists only after
     * initTypePrefix has inflated that layout.
     */
    private ProgressButton downloadProgressButton;

    @BindView(R.id.cl_ad_lock)
    ConstraintLayout clAdLock;
    @BindView(R.id.tv_ad_lock)
    AppCompatTextView tvAdLock;
    @BindView(R.id.iv_ad_lock)
    AppCompatImageView ivAdLock;

    //================== 推荐 ==================
    @BindView(R.id.cl_also_like_material_single)
    ConstraintLayout clAlsoLike;
    @BindView(R.id.rv_also_like_material_single)
    RecyclerView rvAlsoLike;

    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;

    /**
     * Holds whatever parent downloadDialogView had at the last check; it is used only to detach
     * the view before it is handed to a dialog.
     */
    private ViewGroup parentView;

    private Unbinder unbinder;

    private MaterialAlsoLikeAdapter alsoLikeAdapter;

    //================== Data ==================
    private String subjectId = "";
    private String subjectTitle = ""; //专题描述
    private MaterialDetailViewModel viewModel;
    private String mallType; //商城类型
    /**
     * bindApp forces this to 0 for paid users, so the overlay click handler and the overlay itself
     * only see 1 or 2 for unpaid ones.
     */
    private int adLockType; //0 无锁 1 广告解锁 2 时间解锁
    /**
     * Null until bindApp runs; afterwards it wraps exactly the one item on screen, and all
     * download, apply, report and gallery code reads its first applist entry.
     */
    private MaterialBean materialBean;
    /**
     * Keys used: "materialdownload_ad_native" holds a ready ad View, while
     * "material_unlock_ad_rewarded" and "material_unlock_ad_rewardedbean" hold the rewarded ad
     * host and its DsAdBean, which must both be present for the unlock dialog.
     */
    private Map<String, Object> adCache = new HashMap<>();

    /**
     * onBackPressed deletes the material folder only when downloadStarted is true and this is
     * still false, so a finished or already present download is kept.
     */
    private boolean materialReady = false; //素材下载成功
    private boolean downloadStarted = false; //开始下载
    /**
     * Set in the download's onStart so both onBackPressed and onDestroy can cancel a running
     * download.
     */
    private io.reactivex.disposables.Disposable downloadDisposable;

    //激励广告
    private Observable<Long> adTimeoutObservable;
    /**
     * Set only by the timer's onTimeout and never cleared in this class, so once the wait has
     * expired every later tap without a cached ad shows NoAdTipsDialog.
     */
    private boolean adTimedOut;
    private io.reactivex.disposables.Disposable adTimeoutDisposable;

    /**
     * Order matters: views are bound before initTypePrefix uses them. initTypePrefix inflates
     * downloadProgressButton before setupDownloadButtons sets its listener. initIntentData may
     * call bindApp, which needs both. Ad results arrive later in adRequestListener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_single);

        viewModel = ViewModelProviders.of(this).get(MaterialDetailViewModel.class);

        unbinder = ButterKnife.bind(this);
        initTypePrefix();
        setupDownloadButtons();
        initIntentData();

        // All three placements share adRequestListener. bindApp may request the rewarded placement
        // again when the item is ad-locked.
        loadBannerAd();
        loadNativeAd();
        loadRewardedAd();
    }

    @Override
    protected void onDestroy() {
        // ButterKnife's unbind clears the bound view fields, which is why callbacks such as
        // adRequestListener test rlAdBanner for null.
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Disposing the timeout and the download subscription stops them delivering callbacks into
        // this destroyed activity.
        if (adTimeoutDisposable != null && !adTimeoutDisposable.isDisposed()) {
            adTimeoutDisposable.dispose();
        }

        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        // The scroll view holds the native ad view; emptying it releases that view.
        if (scrollView != null) {
            scrollView.removeAllViews();
        }

        // Empties the dialog's content container, but the field is cleared only when the view
        // still had a parent.
        if (downloadDialogView != null) {
            if (downloadDialogView.getParent() != null) {
                ((ViewGroup) downloadDialogView.getParent()).removeAllViews();
                downloadDialogView = null;
            }
        }

        if (downloadDialog != null) {
            downloadDialog.dismiss();
            // Setting a null view drops the dialog's reference to the inflated layout.
            downloadDialog.setView((View) null);
        }

        if (adCache != null) {
            adCache.clear();
        }

        if (rlAdBanner != null) {
            rlAdBanner.removeAllViews();
        }

        if (pb != null) {
            pb.setOnDownloadClickListener(null);
        }

        if (downloadProgressButton != null) {
            downloadProgressButton.setOnDownloadClickListener(null);
        }

        // Releases the same three placement names that loadBannerAd, loadNativeAd and
        // loadRewardedAd requested.
        AdManager.getInstance().destroy("material_unlock_ad_rewarded", "materialdownload_ad_native", "md_ad_banner");

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 777 carries a picked image and is
        // ignored when data is null; request code 2003 passes RESULT_OK to this activity's caller
        // and closes it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 777:
                    if (data == null) {
                        return;
                    }
                    handleGalleryResult(data);
                    break;

                case 2003:
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Also used as the close callback passed to the view model and after an apply, so every exit
     * goes through the partial-download cleanup below.
     */
    @Override
    public void onBackPressed() {
        // A download that started but never finished is cancelled and its folder removed. The path
        // is built exactly as in downloadMaterial, from the first item's id and the folder name
        // for its category id, so the same folder is targeted.
        if (downloadStarted && !materialReady) {
            if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                downloadDisposable.dispose();
            }

            String categoryFolder = MaterialFileManager.getMaterialName(
                    materialBean.getApplist().get(0).getCategoryid()
            );
            String seriesId = materialBean.getApplist().get(0).getId();
            FileUtils.deleteFile(MaterialFileManager.getMaterialFolderPath(seriesId, categoryFolder));
        }

        // Calls finish directly instead of the superclass, so no default back behaviour runs.
        finish();
    }

    @OnClick(
            {R.id.iv_left_top, R.id.iv_right_top, R.id.fl_material_single, R.id.cl_ad_lock, R.id.btn_retry}
    )
    public void onViewClicked(View view) {
        // btn_retry rechecks the network: with a connection it shows the loading panel and calls
        // loadSubject again, without one it shows the no-network panel.
        switch (view.getId()) {
            case R.id.btn_retry:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    hideContentViews();
                    showLoading();
                    hideNoNet();
                    hideRetry();

                    loadSubject();
                } else {
                    hideContentViews();
                    hideLoading();
                    showNoNet();
                    hideRetry();
                }
                break;

            case R.id.iv_left_top:
                onBackPressed();
                break;

            case R.id.iv_right_top:
                ReportDialog dialog = new ReportDialog();
                // The report dialog receives the first item's id, or "" when that id is empty.
                dialog.setContent(
                        TextUtils.isEmpty(materialBean.getApplist().get(0).getId()) ? "" : materialBean.getApplist().get(0).getId()
                );
                dialog.show(getSupportFragmentManager(), "dialog_report");
                break;

            case R.id.fl_material_single:
                // Tapping the preview frame behaves like pressing the main progress button.
                pb.performDownloadClick();
                break;

            case R.id.cl_ad_lock:
                // Ad-locked items need both cached rewarded ad objects. If they exist, an unlock
                // dialog is shown whose OK button plays the ad. If not, a toast appears and a
                // single 15-second timer starts while the ad is requested again. For example, an
                // ad arriving after 5 seconds fills adCache and the next tap shows the unlock
                // dialog; if no ad arrives within 15 seconds, the next tap shows NoAdTipsDialog,
                // whose confirm starts the download without an ad.
                if (adLockType == 1) {
                    Object adHost = adCache.get("material_unlock_ad_rewarded");
                    Object adBean = adCache.get("material_unlock_ad_rewardedbean");

                    if (adHost == null || adBean == null) {
                        if (adTimedOut) {
                            NoAdTipsDialog noAdTipsDialog = new NoAdTipsDialog();
                            noAdTipsDialog.setConfirmListener(this::onNoAdConfirmed);
                            noAdTipsDialog.show(getSupportFragmentManager(), "dialog_no_ad_tips");
                            return;
                        }

                        ToastUtils.showToastRes(R.string.ad_loading);

                        // The null check keeps taps during the wait from stacking timers and ad
                        // requests.
                        if (adTimeoutObservable == null) {
                            loadRewardedAd();
                            adTimeoutObservable = Observable.timer(15L, TimeUnit.SECONDS);

                            RxUtils.subscribeIoMain(adTimeoutObservable, new ActivityBoundObserver() {
                                @Override
                                public void onNext(Object o) {
                                    onTimeout((Long) o);
                                }

                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                    // The disposable is kept so onTimeout, showUnlockAd and
                                    // onDestroy can cancel the wait.
                                    adTimeoutDisposable = d;
                                    super.onSubscribe(d);
                                }

                                // Called from onNext; Observable.timer emits a single value, after
                                // which the flag is raised and the subscription disposed.
                                public void onTimeout(Long aLong) {
                                    adTimedOut = true;
                                    if (adTimeoutDisposable != null && !adTimeoutDisposable.isDisposed()) {
                                        adTimeoutDisposable.dispose();
                                    }
                                }
                            });
                        }
                    } else {
                        UnlockTipsDialog unlockTipsDialog = new UnlockTipsDialog();
                        unlockTipsDialog.setOkClickListener(v -> showUnlockAd(adHost, adBean, v));
                        unlockTipsDialog.show(getSupportFragmentManager(), "dialog_unlock_tips");
                    }

                } else if (adLockType == 2) {
                    ViewUtils.gone(clAdLock);
                    pb.performDownloadClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sorts ad results by placement name. Banner views go straight into rlAdBanner, while native
     * and rewarded results are only cached and used later by downloadMaterial and the lock
     * overlay.
     */
    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {
        @Override
        public void onSuccess(Object adHost, DsAdBean adBean) {
            switch (adBean.getPlacement()) {
                case "md_ad_banner":
                    // The field is null after onDestroy has unbound the views, so a late banner
                    // result is dropped.
                    if (rlAdBanner == null) {
                        return;
                    }
                    rlAdBanner.addView((View) AdManager.getInstance().getAdView(adHost, adBean));
                    break;

                case "materialdownload_ad_native":
                    View adView = (View) AdManager.getInstance().getAdView(adHost, adBean);
                    if (adCache != null) {
                        // The native view waits here until a download starts; showDownloadDialog
                        // removes it again after display.
                        adCache.put("materialdownload_ad_native", adView);
                    }
                    break;

                case "material_unlock_ad_rewarded":
                    if (adCache != null) {
                        // Host and bean are stored under two keys, and the overlay click only
                        // proceeds when both are non-null.
                        adCache.put("material_unlock_ad_rewarded", adHost);
                        adCache.put("material_unlock_ad_rewardedbean", adBean);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets the first visible panel from the current network state, wires the press-to-compare view
     * and the recommendation grid, and inflates the download dialog layout once for reuse.
     */
    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivReport, R.drawable.ic_report);

        if (NetworkUtil.isNetworkAvailable(context)) {
            hideContentViews();
            showLoading();
            hideNoNet();
            hideRetry();
        } else {
            hideContentViews();
            hideLoading();
            showNoNet();
            hideRetry();
        }

        // The listener returns true, so the press view keeps receiving move and up events after
        // the initial down.
        findViewById(R.id.v_press_material_single).setOnTouchListener(this::onPressTouch);

        // A horizontal GridLayoutManager with span count 3 lays items out in three rows that
        // scroll sideways.
        RecyclerViewUtils.setupRecyclerView(
                new GridLayoutManager(context, 3, OrientationHelper.HORIZONTAL, false),
                rvAlsoLike
        );
        // Starts empty; initIntentData fills it when the app list arrives.
        alsoLikeAdapter = new MaterialAlsoLikeAdapter(null);
        rvAlsoLike.setAdapter(alsoLikeAdapter);
        alsoLikeAdapter.setOnItemClickListener(this::onAlsoLikeItemClick);

        if (NetworkUtil.isNetworkAvailable(context)) {
            showLoading();
        }

        // Inflating with a parent attaches the layout to that container when the activity layout
        // has one, so the view is detached again below.
        downloadDialogView = getLayoutInflater().inflate(R.layout.layout_dialog_download, (ViewGroup) findViewById(R.id.ll_layout_dialog_download));
        this.scrollView = downloadDialogView.findViewById(R.id.sv_layout_dialog_download);
        this.subjectTitleView = downloadDialogView.findViewById(R.id.tv_subject_title_layout_dialog_download);
        this.downloadProgressButton = downloadDialogView.findViewById(R.id.pb_layout_dialog_download);

        downloadDialogView.findViewById(R.id.fl_close_layout_dialog_download).setOnClickListener(this);
        downloadDialogView.findViewById(R.id.fl_layout_dialog_download).setOnClickListener(this);

        // A view that still has a parent cannot be set as a dialog's content, so it is detached
        // here and again in showDownloadDialog.
        parentView = (ViewGroup) downloadDialogView.getParent();
        if (parentView != null) {
            parentView.removeView(downloadDialogView);
        }
    }

    /**
     * While a finger is down or moving, the after image replaces the before image and the dot
     * shows pressed. For example, press, drag and release give DOWN and MOVE (after image shown),
     * then UP (before image restored). CANCEL and OUTSIDE restore it as well.
     */
    private boolean onPressTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                findViewById(R.id.v_press_material_single).performClick();
                if (ivDot != null) {
                    ivDot.setPressed(true);
                }
                ViewUtils.hide(ivBefore);
                ViewUtils.show(ivAfter);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (ivDot != null) {
                    ivDot.setPressed(false);
                }
                ViewUtils.show(ivBefore);
                ViewUtils.hide(ivAfter);
                break;
        }
        return true;
    }

    /**
     * Converts the tapped recommendation into a MaterialBean and opens the single or multiple
     * detail screen by its show type. Any other show type opens nothing.
     */
    private void onAlsoLikeItemClick(BaseQuickAdapter adapter, View view, int position) {
        ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean alsoLike = (ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean) adapter.getItem(position);
        if (alsoLike == null) {
            return;
        }
        // The event parameter uses the current item's description, or "" before bindApp has run.
        AnalyticsTracker.trackEventWithParam("S_youLike", MaterialFileManager.getMaterialName(alsoLike.getCategoryId()) + "_name", materialBean == null ? "" : materialBean.getSubjectBaoDescription());
        MaterialBean mb = toMaterialBean(alsoLike);
        Intent intent = null;
        switch (alsoLike.getShowType()) {
            case 1:
                intent = new Intent(context, MaterialSingleActivity.class);
                break;
            case 2:
                intent = new Intent(context, MaterialMultipleActivity.class);
                break;

            default:
                break;
        }
        if (intent != null) {
            intent.putExtra("intent_material_bean", (Parcelable) mb);
            intent.putExtra("intent_mall_type", toMallTypeName(alsoLike.getCategoryId()));

            // Category id 5, which toMallTypeName maps to "tihuanbeijing", passes false as the
            // last argument; every other category passes true.
            if (alsoLike.getCategoryId() == 5) {
                IntentUtils.startActivity(context, MaterialSingleActivity.this, intent, false);
            } else {
                IntentUtils.startActivity(context, MaterialSingleActivity.this, intent, true);
            }
        }
    }

    /**
     * A non-empty subject id wins and the item is fetched by loadSubject. Otherwise the intent's
     * MaterialBean is used directly. Missing string extras come back null, and TextUtils.isEmpty
     * treats null as empty, so a missing id falls to the bean path.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mallType = intent.getStringExtra("intent_mall_type");
        subjectTitle = intent.getStringExtra("intent_material_title");
        subjectId = intent.getStringExtra("intent_subject_id");
        if (!TextUtils.isEmpty(subjectId)) {
            //按专题 ID 展示素材详情
            loadSubject();

        } else {
            //按 MaterialBean 展示素材详情
            MaterialBean mb = intent.getParcelableExtra("intent_material_bean");
            // Only the first applist entry is shown, and the bean's description replaces any title
            // passed in the intent.
            if (mb != null && ListCheckUtils.isNotEmpty(mb.getApplist())) {
                subjectTitle = mb.getSubjectBaoDescription();
                bindApp(mb.getApplist().get(0));
            }
        }

        // Recommendations are fetched only when App is not ready. Otherwise both recommendation
        // views stay gone.
        if (!App.getInstance().isReady()) {
            viewModel.loadAppList(this::onBackPressed,
                    new ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean>>(this) {
                        @Override
                        public void onNext(List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean> appListBeans) {
                            showAlsoLike(appListBeans);
                        }

                        public void showAlsoLike(List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean> appListBeans) {
                            // Shuffling reorders the delivered list in place, so recommendations
                            // appear in random order on each visit.
                            Collections.shuffle(appListBeans);

                            alsoLikeAdapter.setNewData(appListBeans);
                            ViewUtils.show(clAlsoLike);
                            ViewUtils.show(rvAlsoLike);
                        }
                    });
        } else {
            ViewUtils.gone(clAlsoLike);
            ViewUtils.gone(rvAlsoLike);
        }
    }

    /**
     * The dot and the press view are left to bindApp, because they depend on whether the item has
     * a source icon.
     */
    private void showActionViews() {
        ViewUtils.show(ivReport);
        ViewUtils.show(ivBefore);
        ViewUtils.hide(ivAfter);
        ViewUtils.show(pb);
    }

    /**
     * Uses gone rather than hide, so these views take no space while a loading, no-network or
     * retry panel is shown.
     */
    private void hideContentViews() {
        ViewUtils.gone(ivReport);
        ViewUtils.gone(ivBefore);
        ViewUtils.gone(ivAfter);
        ViewUtils.gone(ivDot);
        ViewUtils.gone(vPress);
        ViewUtils.gone(clAlsoLike);
        ViewUtils.gone(rvAlsoLike);
        ViewUtils.gone(pb);
    }

    private void showLoading() {
        ViewUtils.show(clLoading);
        slvLoading.start();
    }

    private void hideLoading() {
        ViewUtils.gone(clLoading);
        slvLoading.stop(false);
    }

    private void showNoNet() {
        ViewUtils.show(clNoNet);
    }

    private void hideNoNet() {
        ViewUtils.gone(clNoNet);
    }

    private void showRetry() {
        ViewUtils.show(clRetry);
    }

    private void hideRetry() {
        ViewUtils.gone(clRetry);
    }

    /**
     * Called only from downloadMaterial with the cached native ad view. The dialog cannot be
     * cancelled by back or an outside tap, so it closes only through its close area or the dialog
     * button's apply handler.
     */
    private void showDownloadDialog(View adBanner) {
        if (downloadDialogView != null) {
            //remove first
            parentView = (ViewGroup) downloadDialogView.getParent();
            if (parentView != null) {
                parentView.removeView(downloadDialogView);
            }
        }

        downloadDialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        downloadDialog.setView(downloadDialogView);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        if (downloadDialog.getWindow() != null) {
            Window window = downloadDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, so the dialog
            // spans the screen width and fits its content height.
            window.setLayout(-1, -2);
        }

        // Clears any earlier ad and detaches the new one from a previous container, since a view
        // can have only one parent.
        scrollView.removeAllViews();
        ViewParent parent = adBanner.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        scrollView.addView(adBanner);
        ViewUtils.show(scrollView);

        subjectTitleView.setText(subjectTitle);
        // Removing the cached view means a later download shows no dialog unless another native ad
        // result has arrived.
        adCache.remove("materialdownload_ad_native");
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * A no-op without a subject id. On success the item goes to bindApp. On error the retry panel
     * appears when the network is up and the no-network panel when it is down.
     */
    private void loadSubject() {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }

        viewModel.loadApp(subjectId,
                this::onBackPressed,
                new ActivityBoundObserver<MaterialBean.ApplistBean>(this) {
                    @Override
                    public void onNext(MaterialBean.ApplistBean applistBean) {
                        onAppLoaded(applistBean);
                    }

                    public void onAppLoaded(MaterialBean.ApplistBean applistBean) {
                        bindApp(applistBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            hideContentViews();
                            hideLoading();
                            hideNoNet();
                            showRetry();
                        } else {
                            hideContentViews();
                            hideLoading();
                            showNoNet();
                            hideRetry();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both buttons share the same apply logic. Only pb starts a download from its download click;
     * the dialog button ignores download clicks.
     */
    private void setupDownloadButtons() {
        pb.setOnDownloadClickListener(new ProgressButton.DownloadClickListener() {
            @Override
            public void onDownloadClick() {
                downloadMaterial();
            }

            @Override
            public void onResumeClick() {
            }

            @Override
            public void onPauseClick() {
            }

            @Override
            public void onApplyClick() {
                if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                    return;
                }
                String categoryFolder = MaterialFileManager.getMaterialName(materialBean.getApplist().get(0).getCategoryid());

                // The event name joins the "download_from" extra with "_apply"; Java string
                // concatenation turns a missing extra into "null_apply".
                AnalyticsTracker.trackEventWithParam(
                        getIntent().getStringExtra("download_from") + "_apply",
                        categoryFolder + "_name",
                        materialBean.getSubjectBaoDescription());

                // When App is ready, the item id is returned as the result and the screen closes.
                // Otherwise a background item goes to SecondaryEditGalleryActivity with its first
                // picture's local path as the preselected image, and any other category opens the
                // gallery with camera and album.
                if (App.getInstance().isReady()) {
                    Intent resultData = new Intent();
                    resultData.putExtra("intent_total_id", materialBean.getApplist().get(0).getId());
                    setResult(RESULT_OK, resultData);
                    onBackPressed();
                } else {
                    if (categoryFolder.equals("background")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("intent_click_position", 10009);
                        MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                        String backgroundPic = materialBean.getApplist().get(0).getPiclist().get(0).getPic();
                        // The local path is the item's material folder followed by the file name
                        // taken from the first picture's address, the same folder downloadMaterial
                        // saves into.
                        String defaultPhotoPath = MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryFolder) + MaterialFileManager.getFileName(backgroundPic);

                        GalleryImage galleryImage = new GalleryImage();
                        galleryImage.setLocal(defaultPhotoPath);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_selected_image", galleryImage);
                        resultIntent.putExtra("intent_bundle", bundle);
                        SecondaryEditGalleryActivity.launch(activity, resultIntent);
                    } else {
                        Gallery.create()
                                .showCameraAndAlbum()
                                .showExitDialog()
                                .start(activity);
                    }
                }
            }
        });

        downloadProgressButton.setOnDownloadClickListener(new ProgressButton.DownloadClickListener() {
            @Override
            public void onDownloadClick() {
            }

            @Override
            public void onPauseClick() {
            }

            @Override
            public void onResumeClick() {
            }

            @Override
            public void onApplyClick() {
                if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                    return;
                }
                String categoryFolder = MaterialFileManager.getMaterialName(materialBean.getApplist().get(0).getCategoryid());

                AnalyticsTracker.trackEventWithParam(
                        getIntent().getStringExtra("download_from") + "_apply",
                        categoryFolder + "_name",
                        materialBean.getSubjectBaoDescription());

                if (App.getInstance().isReady()) {
                    Intent resultData = new Intent();
                    resultData.putExtra("intent_total_id", materialBean.getApplist().get(0).getId());
                    setResult(RESULT_OK, resultData);
                    onBackPressed();
                } else {
                    if (categoryFolder.equals("background")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("intent_click_position", 10009);
                        MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                        String backgroundPic = materialBean.getApplist().get(0).getPiclist().get(0).getPic();
                        String defaultPhotoPath = MaterialFileManager.getMaterialFolderPath(applistBean.getId(), categoryFolder) + MaterialFileManager.getFileName(backgroundPic);

                        GalleryImage galleryImage = new GalleryImage();
                        galleryImage.setLocal(defaultPhotoPath);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_selected_image", galleryImage);
                        resultIntent.putExtra("intent_bundle", bundle);
                        SecondaryEditGalleryActivity.launch(activity, resultIntent);
                    } else {
                        Gallery.create()
                                .showCameraAndAlbum()
                                .showExitDialog()
                                .start(activity);
                    }
                }

                // Unlike pb's handler, this one also closes the download dialog after applying.
                dismissDownloadDialog();
            }
        });
    }

    /**
     * Builds a GalleryImage from the gallery's reply, then starts the editor for the item's
     * category with the picked image path and a per-editor request code. A folder name not listed
     * in the second switch starts nothing.
     */
    private void handleGalleryResult(@NonNull Intent data) {
        //选图返回后进入对应的编辑页面
        GalleryImage image = new GalleryImage();
        switch (data.getStringExtra("sysalor.gallery.imageType")) {
            case "res":
                // A "res" reply carries an int resource id, read with a default of 0; a "file"
                // reply carries a path string.
                image.setResId(data.getIntExtra("sysalor.gallery.image", 0));
                break;
            case "file":
                image.setPath(data.getStringExtra("sysalor.gallery.image"));
                break;
        }

        String categoryFolder = MaterialFileManager.getMaterialName(
                materialBean.getApplist().get(0).getCategoryid()
        );
        String totalId = materialBean.getApplist().get(0).getId();

        switch (categoryFolder) {

            case "filter":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_filter",
                        materialBean.getApplist().get(0).getId(),
                        image.getPath(),
                        10002);
                break;

            case "template":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_template",
                        totalId,
                        image.getPath(),
                        10002);
                break;

            case "sticker":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_sticker",
                        totalId,
                        image.getPath(),
                        10002);
                break;

            case "fusion":
                FusionEditActivity.launchWithImage(context,
                        totalId,
                        image.getPath(),
                        10007);
                break;

            case "pip":
                PipEditActivity.start(context,
                        totalId,
                        image.getPath(),
                        10006);
                break;

            case "frame":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_frame",
                        totalId,
                        image.getPath(),
                        10002);
                break;

            case "font":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_text",
                        totalId,
                        image.getPath(),
                        10002);
                break;

            case "texture":
                PhotoEditMainActivity.start(context,
                        "intent_go_to_photo_edit_texture",
                        totalId,
                        image.getPath(),
                        10002);
                break;

            default:
                break;
        }
    }

    /**
     * Central binding step for both entry paths. It sets the lock overlay, title and preview
     * images, replaces materialBean with a one-item wrapper, and starts the downloaded-state
     * query. A null item leaves the screen as it was.
     */
    private void bindApp(MaterialBean.ApplistBean applistBean) {
        if (applistBean == null) {
            return;
        }

        // For example, an item with adlock 1 shows the ad overlay and requests a rewarded ad, but
        // for a paid user the value becomes 0 and the overlay is hidden.
        adLockType = applistBean.getAdlock();

        if (App.getInstance().isPaid()) {
            adLockType = 0;
        }

        switch (adLockType) {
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

        tvCenter.setText(subjectTitle);

        // The before image is loaded into a SimpleTarget and then set on ivBefore. The after
        // image, the dot and the press view need both a show icon and a source icon; without
        // either, the dot is gone and the press view hidden, so press-to-compare is off.
        if (!TextUtils.isEmpty(applistBean.getShowicon())) {
            if (isActivityAlive()) {
                GlideAccess.with(context)
                        .load(applistBean.getShowicon())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                ivBefore.setImageDrawable(resource);
                            }
                        });
            }

            if (!TextUtils.isEmpty(applistBean.getYuanicon())) {
                ViewUtils.show(ivDot);
                ViewUtils.show(vPress);

                // A missing or empty mallType loads the after image the default way. For
                // example, a category id that toMallTypeName does not map gives "".
                if (mallType == null || TextUtils.isEmpty(mallType)) {
                    mallType = "";
                }

                // "tihuanbeijing" items get a center-cropped after image; every other mall type
                // turns off adjustViewBounds and loads without cropping.
                switch (mallType) {
                    case "tihuanbeijing":
                        if (isActivityAlive()) {
                            GlideAccess.with(context)
                                    .load(applistBean.getYuanicon())
                                    .placeholder(R.drawable.ic_placeholder)
                                    .centerCrop()
                                    .into(ivAfter);
                        }
                        break;

                    default:
                        ivAfter.setAdjustViewBounds(false);
                        if (isActivityAlive()) {
                            GlideAccess.with(context)
                                    .load(applistBean.getYuanicon())
                                    .placeholder(R.drawable.ic_placeholder)
                                    .into(ivAfter);
                        }
                        break;
                }
            } else {
                ViewUtils.gone(ivDot);
                ViewUtils.hide(vPress);
            }
        } else {
            ViewUtils.gone(ivDot);
            ViewUtils.hide(vPress);
        }

        // Arrays.asList gives a fixed-size list holding only this item. The theme lock comes from
        // the raw adlock, not the paid-adjusted adLockType.
        MaterialBean materialBean = new MaterialBean();
        materialBean.setSubjectId(subjectId);
        materialBean.setSubjectBaoDescription(subjectTitle);
        materialBean.setApplist(Arrays.asList(applistBean));
        materialBean.setThemeadlock(applistBean.getAdlock());

        this.materialBean = materialBean;

        // A true result marks the material ready, hides the lock overlay and sets both buttons to
        // complete; false resets both buttons.
        MaterialFileManager.queryMaterialDownloaded(this.materialBean, new ActivityBoundObserver<Boolean>(MaterialSingleActivity.this) {
            @Override
            public void onNext(Boolean aBoolean) {
                onDownloadChecked(aBoolean);
            }

            public void onDownloadChecked(Boolean aBoolean) {
                if (aBoolean) {
                    materialReady = true;

                    ViewUtils.gone(clAdLock);

                    if (pb != null) {
                        pb.complete();
                    }

                    if (downloadProgressButton != null) {
                        downloadProgressButton.complete();
                    }
                } else {
                    if (pb != null) {
                        pb.reset();
                    }

                    if (downloadProgressButton != null) {
                        downloadProgressButton.reset();
                    }
                }
            }
        });

        showActionViews();
        hideLoading();
        hideNoNet();
        hideRetry();
    }

    /**
     * Hides the lock overlay, records the download event, and downloads through
     * MaterialFileManager into the item's folder. If a native ad is cached, the dialog opens
     * alongside, and its button follows the same progress.
     */
    private void downloadMaterial() {
        if (clAdLock != null) {
            if (clAdLock.getVisibility() == View.VISIBLE) {
                clAdLock.setVisibility(View.GONE);
            }
        }

        String categoryFolder = MaterialFileManager.getMaterialName(materialBean.getApplist().get(0).getCategoryid());

        // The event name is the "download_from" extra plus "_download", for example
        // "null_download" when the extra is missing.
        AnalyticsTracker.trackEventWithParam(
                getIntent().getStringExtra("download_from") + "_download",
                categoryFolder + "_name",
                materialBean.getSubjectBaoDescription());

        String seriesId = materialBean.getApplist().get(0).getId();
        String folderPath = MaterialFileManager.getMaterialFolderPath(seriesId, categoryFolder);

        MaterialFileManager.downloadFirstPic(materialBean, categoryFolder, new DownloadObserver<File>(MaterialSingleActivity.this) {
            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                // Raising downloadStarted here makes onBackPressed clean up the folder if the user
                // leaves before onSuccess.
                downloadDisposable = disposable;
                downloadStarted = true;
            }

            @Override
            public void onSuccess(File f) {
                if (pb != null) {
                    pb.complete();
                }

                if (downloadProgressButton != null) {
                    downloadProgressButton.complete();
                }

                materialReady = true;

                // The item's JSON is saved as "data.txt" in the material folder before any pip
                // post-processing.
                MaterialFileManager.saveMaterialJson(folderPath + "data.txt", materialBean);

                Logger.debug("progress download path: %s", f.getAbsolutePath());

                // Only pip files are post-processed. A failure there deletes the folder and
                // resets the buttons, so the material is no longer ready.
                if (categoryFolder.equals("pip")) {
                    try {
                        FileUtils.unzipFile(f.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        materialReady = false;
                        FileUtils.deleteFile(folderPath);
                        if (pb != null) {
                            pb.reset();
                        }
                        if (downloadProgressButton != null) {
                            downloadProgressButton.reset();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // materialReady is not touched here, so it stays false and the partial folder is
                // still removed on back.
                if (pb != null) {
                    pb.reset();
                }

                if (downloadProgressButton != null) {
                    downloadProgressButton.reset();
                }
            }

            @Override
            public void onProgress(int progress, long currentFileSize) {
                if (pb != null) {
                    pb.setProgress(progress);
                }

                if (downloadProgressButton != null) {
                    downloadProgressButton.setProgress(progress);
                }
            }
        });

        // Runs right after the download is started, so the dialog opens while progress is already
        // being reported.
        View adView = (View) adCache.get("materialdownload_ad_native");
        if (adView != null) {
            showDownloadDialog(adView);
        }
    }

    /**
     * Copies the recommendation's fields one by one into a single-entry MaterialBean. Pictures are
     * copied only when the source list is non-empty; otherwise piclist is left unset.
     */
    @NotNull
    private MaterialBean toMaterialBean(ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean alsoLike) {
        MaterialBean materialBean = new MaterialBean();
        materialBean.setSubjectId(alsoLike.getThemeId());
        materialBean.setSubjectBaoDescription(alsoLike.getThemeDesc());

        List<MaterialBean.ApplistBean> applist = new ArrayList<>();

        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setShowicon(alsoLike.getShowIcon());
        applistBean.setSuolueicon(alsoLike.getThumbnailIcon());
        applistBean.setResourcesUrl(alsoLike.getResourcesUrl());
        applistBean.setColor(alsoLike.getColor());
        applistBean.setBanner(alsoLike.getBanner());
        applistBean.setShowtype(alsoLike.getShowType());
        applistBean.setYuanicon(alsoLike.getSourceIcon());
        applistBean.setAdlock(alsoLike.getAdLock());
        applistBean.setName(alsoLike.getName());
        applistBean.setId(alsoLike.getId());
        applistBean.setCategoryid(alsoLike.getCategoryId());

        if (ListCheckUtils.isNotEmpty(alsoLike.getPicList())) {
            List<MaterialBean.ApplistBean.PicBean> picBeanList = new ArrayList<>();
            for (int i = 0; i < alsoLike.getPicList().size(); i++) {
                ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean.PicListBean sourcePicBean = alsoLike.getPicList().get(i);
                MaterialBean.ApplistBean.PicBean pic = new MaterialBean.ApplistBean.PicBean();
                pic.setIcon(sourcePicBean.getIcon());
                pic.setPic(sourcePicBean.getPic());
                pic.setSelect(sourcePicBean.isSelected());
                picBeanList.add(pic);
            }
            applistBean.setPiclist(picBeanList);
        }

        applist.add(applistBean);
        materialBean.setApplist(applist);
        return materialBean;
    }

    /**
     * Each loader asks AdManager for the configured ads of one placement and requests them only
     * when that list is non-empty.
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
     * Ids not listed give "". For example, 7 yields "", and bindApp then loads that item's after
     * image the default way.
     */
    private String toMallTypeName(int id) {
        String name = "";
        switch (id) {
            case 1:
                name = "filter";
                break;
            case 2:
                name = "huazhonghua";
                break;
            case 3:
                name = "haibaomoban";
                break;
            case 4:
                name = "ronghe";
                break;
            case 5:
                name = "tihuanbeijing";
                break;
            case 6:
                name = "tiezhi";
                break;
            case 11:
                name = "xiangkuang";
                break;
            case 13:
                name = "font";
                break;
            case 15:    //纹理
                name = "wenli";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * A one-element array lets the anonymous listener change the flag, because captured locals
     * must be effectively final. The download starts on close only if onRewarded fired first. For
     * example, closing the ad early leaves the overlay visible, starts no download, and still
     * clears the cached pair and requests the next ad.
     */
    private void showUnlockAd(Object adHost, Object adBean, View v) {
        final boolean[] hasRewarded = {false};
        AdManager.getInstance().showIncentiveAd(adHost, (DsAdBean) adBean, new OnAdListener() {
            @Override
            public void onRewarded() {
                hasRewarded[0] = true;

                ViewUtils.gone(clAdLock);
                ToastUtils.showLongToastRes(R.string.unlocked_success);
            }

            @Override
            public void onClosed() {
                if (hasRewarded[0]) {
                    downloadMaterial();
                }

                adCache.remove("material_unlock_ad_rewarded");
                adCache.remove("material_unlock_ad_rewardedbean");
                //加载下一个激励视频
                loadRewardedAd();
            }
        });

        AnalyticsTracker.trackEventWithParam(
                "S_details_AD",
                MaterialFileManager.getMaterialName(materialBean.getApplist().get(0).getCategoryid()) + "_name",
                materialBean.getSubjectBaoDescription());

        // Cancels any pending wait and clears the timer so a later tap without an ad starts a
        // fresh 15-second wait; adTimedOut is left as it was.
        if (adTimeoutDisposable != null && !adTimeoutDisposable.isDisposed()) {
            adTimeoutDisposable.dispose();
        }
        adTimeoutObservable = null;
    }

    /**
     * Confirm handler of NoAdTipsDialog: the download starts without a rewarded ad.
     */
    private void onNoAdConfirmed(View v) {
        downloadMaterial();
    }

    @Override
    public void onClick(View v) {
        // The close area only hides the dialog and leaves downloadDisposable running, so the
        // download continues behind it with pb still updating.
        switch (v.getId()) {
            case R.id.fl_close_layout_dialog_download:
                dismissDownloadDialog();
                break;
            case R.id.fl_layout_dialog_download:
                if (downloadProgressButton != null) {
                    downloadProgressButton.performDownloadClick();
                }
                break;

            default:
                break;
        }
    }
}
