/*
 * Runs the home screen: a scrolling stack of fragments for the edit tab and a WebView for the
 * tutorial tab, switched by the two bottom bars. onCreate binds views, attaches the first four
 * fragments and starts a theme load that appends more fragments when it answers; onStart rescans
 * the media store, requests storage permission, sets up billing and loads ads. The
 * storagePermissionGranted flag is set by the permission result, or at once below API 23, and the
 * methods that open the community, gallery, editor, works, shop, settings and feedback screens
 * return early until it is set. Continue intents reaching onNewIntent carry a click position that
 * reopens the gallery for a result, and onActivityResult passes the picked image to the matching
 * editor. Back presses step through score, share and exit dialogs using a counter kept in
 * preferences.
 */
package com.sysalor.okcut.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditAlbumActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditRemoveBrushActivity;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.activity.settings.SettingsFeedbackActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.dialog.ExitAdDialog;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.dialog.HomeShareDialog;
import com.sysalor.okcut.dialog.PermissionExplainDialog;
import com.sysalor.okcut.dialog.PermissionTipsDialog;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.ShareDialog;
import com.sysalor.okcut.dialog.SignatureCheckDialog;
import com.sysalor.okcut.fragment.home.HomeBannerFragment;
import com.sysalor.okcut.fragment.home.HomeList1Fragment;
import com.sysalor.okcut.fragment.home.HomeList2Fragment;
import com.sysalor.okcut.fragment.home.HomeList3Fragment;
import com.sysalor.okcut.fragment.home.HomeList4Fragment;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.SignatureUtils;
import com.sysalor.okcut.util.ThreadPoolUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.HomeScrollView;
import com.sysalor.okcut.viewmodel.HomeViewModel;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import debug.log.Logger;

import org.wysaid.nativePort.NativeLibraryLoader;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.iv_top_vip)
    AppCompatImageView ivTopVip;
    @BindView(R.id.iv_top_notification)
    AppCompatImageView ivTopNotification;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.sv_content)
    HomeScrollView svContent;
    @BindView(R.id.cl_no_net)
    ConstraintLayout clNoNet;
    private Unbinder unbinder;
    private HomeViewModel viewModel;
    /**
     * Ordered list of home fragments. Indexes 0 to 3 are attached in setupContent, and
     * loadHomeThemes appends theme and help fragments from index 4 onward, relying on that
     * boundary to attach only the new ones.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept apart from the list so onStart can ask the banner to refresh on later starts.
     */
    private HomeBannerFragment bannerFragment;
    private FragmentManager fragmentManager;

    /**
     * True while the edit tab is shown. It decides what the top-right icon opens and keeps WebView
     * progress from showing the progress bar on the edit tab.
     */
    private boolean editTabSelected = true;
    /**
     * Set when the page reports progress 100, so returning to the tutorial tab does not reload it;
     * the retry button reloads regardless.
     */
    private boolean webLoaded;
    /**
     * Last top-bar colour chosen by scrolling. 0 means no scroll has set it yet, and the edit tab
     * then falls back to white.
     */
    private int topBackgroundColor;
    @BindView(R.id.ll_bottom_edit)
    LinearLayout llBottomEdit;
    @BindView(R.id.ll_bottom_tutorial)
    LinearLayout llBottomTutorial;
    @BindView(R.id.wv_content)
    WebView wvContent;
    @BindView(R.id.pb_content)
    ProgressBar pbContent;

    /**
     * Only ever set to true in this class, so once granted it stays granted for this activity
     * instance.
     */
    private boolean storagePermissionGranted;
    private Disposable permissionDisposable;
    private PermissionExplainDialog explainDialog;
    private PermissionTipsDialog tipsDialog;
    private BillingHelper googlePay;
    /**
     * Becomes true after the billing helper reports a successful setup; from then on each onStart
     * re-queries the inventory.
     */
    private boolean payRestored;
    private BillingHelper.QueryCallback payCallback = map -> onPayResult(map);

    /**
     * On a successful setup, marks billing as restored and runs the first inventory query, whose
     * result reaches onPayResult through payCallback.
     */
    private BillingHelper.PayListener payListener = new BillingHelper.PayListener() {
        @Override
        public void onFinished(boolean succeed) {
            if (succeed) {
                payRestored = true;
                googlePay.queryInventory(false, false, payCallback);
            }
        }
    };

    /**
     * Runs after each inventory query. Without a purchase it rescans the media store under the
     * same API and permission gate as onStart. If the user has not paid, it also runs the entry
     * check, which acts only once per activity instance and may open the product page.
     */
    private void onPayResult(Map map) {
        if (!app.hasPurchase()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (storagePermissionGranted) {
                    scanMaterialsAsync();
                }
            } else {
                scanMaterialsAsync();
            }
        }

        if (!app.isPaid()) {
            recordAppEntry();
        }
    }

    /**
     * Holds the share-list subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here. Views must be bound before setupContent touches them, and
        // setupContent must create fragmentManager and the first four fragments before
        // setupStartup's theme load appends to them.
        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        checkSignature();
        loadNativeLibrary();
        initApi();
        setupContent();

        initUser();

        setupStartup();
    }

    /**
     * False until the first onStart finishes, so the banner refresh happens only on later starts.
     */
    private boolean started;

    @Override
    protected void onStart() {
        super.onStart();

        // On API 23 and above, the first start reaches this check with the flag still false,
        // because requestStoragePermission runs further down. The scan then waits for a later
        // start or for onPayResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (storagePermissionGranted) {
                scanMaterialsAsync();
            }
        } else {
            scanMaterialsAsync();
        }

        if (started) {
            if (bannerFragment != null) {
                bannerFragment.refreshBanners();
            }
        }
        started = true;

        requestStoragePermission();

        // Creates the billing helper on the first start; later starts only re-query, and only once
        // setup has succeeded.
        initGooglePay();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: unbinds views, disposes both subscription holders, clears the
        // app-wide extras (which include the exit ad view read by exitApp), releases billing and
        // drops the pay callbacks.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (permissionDisposable != null
                && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        if (disposables != null) {
            disposables.dispose();
        }

        app.getExtras().clear();

        if (googlePay != null) {
            googlePay.release();
        }
        payListener = null;
        payCallback = null;

        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request codes 1001–1004 match the startForResult calls in onNewIntent. The picked image
     * comes back under "sysalor.gallery.image". Only RESULT_OK is handled, and an empty path
     * opens nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    String imagePath = data.getStringExtra("sysalor.gallery.image");
                    if (!TextUtils.isEmpty(imagePath)) {
                        openPipEdit(imagePath);
                    }
                    break;

                case 1002:
                    String removeBrushImage = data.getStringExtra("sysalor.gallery.image");
                    if (!TextUtils.isEmpty(removeBrushImage)) {
                        openSecondaryRemoveBrush(removeBrushImage);
                    }
                    break;

                case 1003:
                    String buildImgPath = data.getStringExtra("sysalor.gallery.image");
                    if (!TextUtils.isEmpty(buildImgPath)) {
                        openPhotoEdit(buildImgPath);
                    }
                    break;

                case 1004:
                    // Unlike the other results, a picture-cut result names its source. "res"
                    // carries an int resource id and "file" a path under the same image key. Any
                    // other type leaves both unset, and the empty image is still passed on.
                    String imageType = data.getStringExtra("sysalor.gallery.imageType");
                    GalleryImage image = new GalleryImage();
                    switch (imageType) {
                        case "res":
                            image.setResId(data.getIntExtra("sysalor.gallery.image", 0));
                            break;
                        case "file":
                            image.setPath(data.getStringExtra("sysalor.gallery.image"));
                            break;
                    }
                    openPictureCut(image);
                    break;
            }
        }
    }

    /**
     * Only intents flagged as continuations act. Positions 10001, 10002, 10005 and 10006 reopen
     * the gallery for a result with codes 1004, 1003, 1002 and 1001, which onActivityResult maps
     * to picture cut, photo edit, remove brush and the Pip editor. Positions 10003, 10004, 10007
     * and 10010 open their screens directly. A missing position reads as 0 and, like any other
     * unlisted value, does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean isContinue = intent.getBooleanExtra("intent_is_continue", false);
        if (!isContinue) {
            return;
        }

        int clickPosition = intent.getIntExtra("intent_click_position", 0);
        switch (clickPosition) {
            // Only this gallery path offers samples, which is why its result can come back as a
            // resource id as well as a file.
            case 10001:
                Gallery.create()
                        .showExitDialog()
                        .showCameraAndAlbum()
                        .showSample()
                        .startForResult(this, 1004);
                break;

            case 10002:
                Gallery.create()
                        .showCameraAndAlbum()
                        .showExitDialog()
                        .startForResult(this, 1003);
                break;

            case 10010:
                openSecondaryEdit();
                break;

            case 10005:
                // This is the only continue path that logs an event before reopening the gallery.
                AnalyticsTracker.trackEvent("R_continued");
                Gallery.create()
                        .showCameraAndAlbum()
                        .showExitDialog()
                        .startForResult(this, 1002);
                break;

            case 10003:
                openWorks();
                break;

            case 10004:
                initTypePrefix();
                break;

            case 10006:
                Gallery.create()
                        .showCameraAndAlbum()
                        .showExitDialog()
                        .startForResult(this, 1001);
                break;

            case 10007:
                openFusionEdit();
                break;
        }
    }

    /**
     * The exit counter in preferences picks the branch, and it is incremented after every press,
     * whichever branch ran. setupStartup can pull it back to 2 on the next launch.
     */
    @Override
    public void onBackPressed() {
        switch (PrefUtils.getInt("sp_exit_count", 0)) {
            case 0:
                // First press: shows the score dialog unless the user already tapped a star, and
                // saves its time for the 24-hour check below. If a star was tapped, it goes
                // straight to the exit flow.
                if (!PrefUtils.getBoolean("sp_click_star", false)) {
                    new ScoreDialog().show(getSupportFragmentManager(), ScoreDialog.TAG);
                    PrefUtils.saveLong("sp_home_score_time", System.currentTimeMillis());
                } else {
                    exitApp();
                }
                break;

            case 1:
                exitApp();
                break;

            case 2:
                // 86400000 ms is 24 hours. The score dialog shows again only if a day has passed
                // since it last showed and no star was tapped; otherwise the share dialog shows
                // and its time is saved for the seven-day check in setupStartup. Example: count 2,
                // score shown 30 hours ago, no star: score dialog, and the count becomes 3.
                if (System.currentTimeMillis() - PrefUtils.getLong("sp_home_score_time", 0L) > 86400000L
                        && !PrefUtils.getBoolean("sp_click_star", false)) {
                    new ScoreDialog().show(getSupportFragmentManager(), ScoreDialog.TAG);
                    PrefUtils.saveLong("sp_home_score_time", System.currentTimeMillis());
                } else {
                    GalleryImage i = new GalleryImage();
                    i.setName(getString(R.string.setting_share_content));
                    ShareDialog.show(getSupportFragmentManager(), true, i);
                    PrefUtils.saveLong("sp_home_share_time", System.currentTimeMillis());
                }
                break;

            default:
                // Count 3 or more uses the same score check but falls back to the exit flow.
                // Example: score shown 2 hours ago: exitApp.
                if (System.currentTimeMillis() - PrefUtils.getLong("sp_home_score_time", 0L) > 86400000L
                        && !PrefUtils.getBoolean("sp_click_star", false)) {
                    new ScoreDialog().show(getSupportFragmentManager(), ScoreDialog.TAG);
                    PrefUtils.saveLong("sp_home_score_time", System.currentTimeMillis());
                } else {
                    exitApp();
                }
                break;
        }
        PrefUtils.saveInt("sp_exit_count", PrefUtils.getInt("sp_exit_count", 0) + 1);
    }

    @OnClick({R.id.iv_top_vip, R.id.iv_top_notification, R.id.ll_bottom_edit, R.id.ll_bottom_tutorial, R.id.btn_no_net})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Retry from the no-network panel reloads whenever the network is back, even if
            // webLoaded is already set.
            case R.id.btn_no_net:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ViewUtils.show(wvContent);
                    ViewUtils.gone(clNoNet);
                    wvContent.loadUrl(getString(R.string.home_url, DeviceUtils.getLanguage()));
                } else {
                    ViewUtils.gone(wvContent);
                    ViewUtils.show(clNoNet);
                }
                break;
            case R.id.ll_bottom_edit:
                editTabSelected = true;

                // 0 counts as no colour yet, so the bar stays white until the first scroll sets a
                // value.
                if (topBackgroundColor == 0) {
                    clTop.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    clTop.setBackgroundColor(topBackgroundColor);
                }
                ViewUtils.gone(ivTopVip);
                ViewUtils.show(ivTopNotification);
                // On the edit tab the top-right icon shows the VIP image and opens the product
                // page. The tutorial tab swaps in a share icon that loads the share list instead.
                ivTopNotification.setImageResource(R.drawable.ic_home_top_vip);
                ViewUtils.show(svContent);
                ViewUtils.gone(pbContent);
                ViewUtils.gone(wvContent);
                ViewUtils.gone(clNoNet);

                llBottomEdit.setSelected(true);
                llBottomTutorial.setSelected(false);
                break;
            case R.id.ll_bottom_tutorial:
                editTabSelected = false;

                clTop.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                ViewUtils.gone(ivTopVip);
                ViewUtils.show(ivTopNotification);
                ivTopNotification.setImageResource(R.drawable.ic_share_gray);
                ViewUtils.gone(svContent);

                llBottomEdit.setSelected(false);
                llBottomTutorial.setSelected(true);

                if (NetworkUtil.isNetworkAvailable(context)) {
                    ViewUtils.show(wvContent);
                    ViewUtils.gone(clNoNet);
                    // Loads the page only once; later visits to the tab reuse what the WebView
                    // already shows.
                    if (!webLoaded) {
                        wvContent.loadUrl(getString(R.string.home_url, DeviceUtils.getLanguage()));
                    }
                } else {
                    ViewUtils.gone(wvContent);
                    ViewUtils.show(clNoNet);
                }
                break;
            case R.id.iv_top_notification:
                // The same icon does different things per tab, matching the image set when the tab
                // was selected.
                if (editTabSelected) {
                    openProductPage(0);
                } else {
                    loadShareList();
                }
                break;

            case R.id.iv_top_vip:
                openProductPage(0);
                break;
        }
    }

    /**
     * Declared to throw so it fits as the Rx success consumer in loadShareList.
     */
    private void showHomeShareDialog(List list) throws Exception {
        HomeShareDialog shareDialog = new HomeShareDialog();
        shareDialog.setShareItems(list);
        shareDialog.show(getSupportFragmentManager(), HomeShareDialog.TAG);
    }

    /**
     * Error consumer for loadShareList: a failed share-options load shows nothing and reports
     * nothing.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
        // Ignore
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupContent() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        bannerFragment = HomeBannerFragment.newInstance();
        fragments.add(bannerFragment);
        fragments.add(HomeList2Fragment.newInstance());
        fragments.add(HomeList3Fragment.newInstance("", 1));
        fragments.add(HomeList1Fragment.newInstance(getString(R.string.tools)));

        // All four fragments go into one transaction, committed only after the last add. Each is
        // tagged with its class name.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(R.id.ll_content,
                    fragment,
                    fragment.getClass().getName());

            if (i == fragments.size() - 1) {
                transaction.commit();
            }
        }

        // The edit tab's scroll position drives the top-bar colour through updateTopBackground.
        svContent.setOnScrollListener(scrollY -> updateTopBackground(scrollY));

        //default position
        llBottomEdit.performClick();

        // Progress drives the bar only while the tutorial tab is shown. At 100 the bar hides and
        // webLoaded is set, which stops later tab switches from reloading.
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!editTabSelected) {
                    if (newProgress == 100) {
                        ViewUtils.hide(pbContent);
                        webLoaded = true;
                    } else {
                        ViewUtils.show(pbContent);
                        pbContent.setProgress(newProgress);
                    }
                }
            }
        });
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-based hook passes the URL to the string overload, which this client
                // does not override, so that overload's base result decides.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any reported load error replaces the page with the bundled error page.
                view.loadUrl("file:///android_asset/web/error.html");
            }
        });

        WebSettings settings = wvContent.getSettings();
        // JavaScript runs for the tutorial page, password and form-data saving are off, and the
        // page is laid out to its viewport and zoomed out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    private void updateTopBackground(int scrollY) {
        // Example: scrollY 3 gives white, and scrollY 5 or more gives white_90. The colour is
        // stored so selecting the edit tab again restores it.
        if (scrollY >= 5) {
            topBackgroundColor = ContextCompat.getColor(context, R.color.white_90);
        } else {
            topBackgroundColor = ContextCompat.getColor(context, R.color.white);
        }
        clTop.setBackgroundColor(topBackgroundColor);
    }

    private void setupStartup() {
        // The theme load starts on the main thread, while the preference adjustments below run on
        // a pool thread.
        loadHomeThemes();

        ThreadPoolUtils.execute(() -> {
            // A count of exactly 1 means only the first back press was recorded. Raising it to 2
            // makes the next press take the score-or-share branch instead of exiting at once.
            if (PrefUtils.getInt("sp_exit_count", 0) == 1) {
                PrefUtils.saveInt("sp_exit_count", 2);
            }

            // 604800000 ms is seven days. Once the share dialog is older than that, any count
            // above 2 drops back to 2 so the share branch can appear again. A share time that was
            // never saved reads 0, so any count above 2 is reset. Example: count 5, share shown 8
            // days ago: count 2.
            if (System.currentTimeMillis() - PrefUtils.getLong("sp_home_share_time", 0L) > 604800000L
                    && PrefUtils.getInt("sp_exit_count", 0) > 2) {
                PrefUtils.saveInt("sp_exit_count", 2);
            }

            PrefUtils.saveBoolean("sp_show_interstitial", true);
        });
    }

    private void checkSignature() {
        // Shows the dialog only when the check returns false; the rest of onCreate continues
        // either way.
        if (!SignatureUtils.isSignatureValid()) {
            new SignatureCheckDialog().showSafely(getSupportFragmentManager());
        }
    }

    private void loadNativeLibrary() {
        NativeLibraryLoader.load();
    }

    private void initApi() {
        MaterialRepository.getInstance().uploadLogs();
    }

    private void initGooglePay() {
        // The helper is created once per activity. The re-query runs only after payListener has
        // seen a successful setup, so inventory results reach onPayResult on each return to the
        // screen.
        if (googlePay == null) {
            Logger.debug("google pay %s", "init");
            googlePay = new BillingHelper(this, payListener);
        } else if (payRestored) {
            googlePay.queryInventory(false, false, payCallback);
        }
    }

    private void loadHomeThemes() {
        // HomeActivity::emptyCall fills the callback argument with a no-op. The key and the
        // numbers 1 and 9999 are passed through as given, and the result arrives in onNext or
        // onError below.
        viewModel.loadThemesByKey("fristpageTJMD", 1, 9999, HomeActivity::emptyCall, new ActivityBoundObserver(this) {
            @Override
            public void onNext(Object value) {
                addThemeFragments((List<ThemePkg.DataBean.ThemePackageListBean>) value);
            }

            // Appends one HomeList4Fragment per non-null theme, titled with its description, then
            // the help list, and attaches only indexes 4 and up, since 0 to 3 are already
            // attached. The commit sits on the last index, which is always 4 or more because the
            // help fragment is always appended. Example: two themes go to indexes 4 and 5, help to
            // 6, and the commit follows the add at 6.
            public void addThemeFragments(List<ThemePkg.DataBean.ThemePackageListBean> themeList) {
                for (ThemePkg.DataBean.ThemePackageListBean bean : themeList) {
                    if (bean == null) {
                        continue;
                    }
                    fragments.add(HomeList4Fragment.newInstance(bean.getThemePackageDescription(), bean));
                }
                fragments.add(HomeList3Fragment.newInstance(getString(R.string.help), 2));

                FragmentTransaction t = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    if (i >= 4) {
                        Fragment fragment = fragments.get(i);
                        t.add(R.id.ll_content, fragment, fragment.getClass().getName());
                        if (i == fragments.size() - 1) {
                            t.commit();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load still appends the help list, at index 4, so the page ends with it
                // either way.
                fragments.add(HomeList3Fragment.newInstance(getString(R.string.help), 2));

                FragmentTransaction t = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    if (i >= 4) {
                        Fragment fragment = fragments.get(i);
                        t.add(R.id.ll_content, fragment, fragment.getClass().getName());
                        if (i == fragments.size() - 1) {
                            t.commit();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                // no-op
            }
        });
    }

    private static void emptyCall() {
        // no-op
    }


    private void exitApp() {
        // The exit ad dialog needs a view stored in the app extras under this key and an unpaid
        // user; otherwise the plain exit dialog shows.
        View eaNative = (View) app.getExtras().get("exitapp_ad_native");
        if (eaNative != null
                && !app.isPaid()) {
            showExitAdDialog();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        ExitDialog exitDialog = ExitDialog.newInstance(getString(R.string.exit_tips));
        exitDialog.setPositiveClickListener(view -> onExitConfirmed(view));
        exitDialog.showSafely(getSupportFragmentManager());
    }

    private void onExitConfirmed(View view) {
        // Confirming closes only this activity.
        finish();
    }

    private void showExitAdDialog() {
        // The 10000 argument is passed to the dialog as given.
        ExitAdDialog exitDialog = ExitAdDialog.newInstance(getString(R.string.exit_tips), 10000);
        exitDialog.setYesClickListener(view -> onExitAdConfirmed(view));
        exitDialog.showSafely(getSupportFragmentManager());
    }

    private void onExitAdConfirmed(View view) {
        finish();
    }

    private void requestStoragePermission() {
        // Runs on every onStart and again when the explanation dialog is confirmed. requestEach
        // emits one result for each requested permission, and here exactly one is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionDisposable = new RxPermissions(this)
                    .requestEach(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe((Consumer<Permission>) permission -> handlePermissionResult(permission));
        } else {
            storagePermissionGranted = true;
        }
    }

    private void handlePermissionResult(Permission permission) throws Exception {
        // A grant sets the flag and closes any open permission dialog. A denial that still allows
        // a rationale shows the explanation with a retry. A denial without one, which is what
        // Android reports once further prompts are refused, shows the tips dialog.
        if (permission.granted) {
            storagePermissionGranted = true;

            dismissPermissionExplain();
            dismissPermissionTips();
        } else if (permission.shouldShowRequestPermissionRationale) {
            showPermissionExplain();
        } else {
            showPermissionTips();
        }
    }

    private void showPermissionExplain() {
        // The field is never reset, so the explanation is created and shown at most once per
        // activity instance.
        if (explainDialog == null) {
            explainDialog = new PermissionExplainDialog();
            explainDialog.setConfirmListener(() -> requestStoragePermission());

            Bundle bundle = new Bundle();
            bundle.putString("bundle_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            explainDialog.setArguments(bundle);

            explainDialog.show(getSupportFragmentManager(), "permission_explain");
        }
    }

    private void dismissPermissionExplain() {
        // Dismissing is skipped when the activity is no longer alive or the dialog was never
        // attached.
        if (isActivityAlive()) {
            if (explainDialog != null && explainDialog.isAdded()) {
                explainDialog.dismiss();
            }
        }
    }

    private void showPermissionTips() {
        // Like the explanation, the tips dialog is created and shown at most once per activity
        // instance.
        if (tipsDialog == null) {
            tipsDialog = new PermissionTipsDialog();

            Bundle bundle = new Bundle();
            bundle.putString("bundle_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            tipsDialog.setArguments(bundle);

            tipsDialog.show(getSupportFragmentManager(), "permission_tips");
        }
    }

    private void dismissPermissionTips() {
        if (isActivityAlive()) {
            if (tipsDialog != null && tipsDialog.isAdded()) {
                tipsDialog.dismiss();
            }
        }
    }

    private void loadAds() {
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver(this) {
            @Override
            public void onNext(Object value) {
                handleDownloadAd((DownloadAd) value);
            }

            public void handleDownloadAd(DownloadAd downloadAd) {
                // Only a response with a non-null ad list replaces the AdManager configs and
                // triggers loadAllAds; otherwise the current configs stay.
                if (downloadAd != null && downloadAd.getAdlist() != null) {

                    AdManager.getInstance().setConfigs(downloadAd.getAdlist());
                    loadAllAds();
                }
            }
        });
    }

    private void openProductPage(int from) {
        // The from value goes out as from_action: 0 from the top-bar icons, and 5009 or 5010 from
        // recordAppEntry.
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("from_action", from);
        startActivity(intent);
    }

    // community
    public void initTypePrefix() {
        // Like every open method that follows, this does nothing until storage permission is
        // granted. Click position 10004 goes to the community screen.
        if (!storagePermissionGranted) {
            return;
        }

        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("intent_click_position", 10004);
        IntentUtils.startActivity(context, activity, intent, false);
    }

    public void openCreation() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_creation");
        // Launches the gallery without a result, tagged with position 10001 and not closing on
        // select. 10001 is also the position onNewIntent handles by reopening the gallery for a
        // picture-cut result.
        Gallery.create()
                .setFinishOnSelect(false)
                .showExitDialog()
                .showCameraAndAlbum()
                .setClickPosition(10001)
                .showSample()
                .launch(this);
    }

    private void openPictureCut(GalleryImage image) {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("C_view");
        // The selected image travels parcelled inside a bundle under intent_bundle, together with
        // position 10001.
        Intent intent = new Intent(activity, PictureCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", image);
        intent.putExtra("intent_bundle", bundle);
        intent.putExtra("intent_click_position", 10001);
        startActivity(intent);
    }

    // edit
    public void openSecondaryEdit() {
        if (!storagePermissionGranted) {
            return;
        }

        // The secondary edit album gets a flag marking its start from home plus position 10010,
        // the same number onNewIntent routes back here.
        Intent intent = new Intent();
        intent.putExtra("intent_is_from_home", true);
        intent.putExtra("intent_click_position", 10010);
        SecondaryEditAlbumActivity.start(activity, intent);
    }

    public void openEditAlbum() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_edit");
        // Same pattern as openCreation with position 10002; a continue intent for 10002 later
        // reopens the gallery with request code 1003 for photo edit.
        Gallery.create()
                .setFinishOnSelect(false)
                .showCameraAndAlbum()
                .showExitDialog()
                .setClickPosition(10002)
                .launch(activity);
    }

    private void openPhotoEdit(String path) {
        if (!storagePermissionGranted) {
            return;
        }

        // Receives the path picked under request code 1003 and forwards it with position 10002.
        Intent intent = new Intent(context, PhotoEditMainActivity.class);
        intent.putExtra("intent_click_position", 10002);
        intent.putExtra("intent_image_path", path);
        startActivity(intent);
    }

    // remove brush
    public void openRemoveBrush() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_removing");
        // Gallery launch tagged 10005; the matching continue intent reopens the gallery with
        // request code 1002.
        Gallery.create()
                .setFinishOnSelect(false)
                .showCameraAndAlbum()
                .showExitDialog()
                .setClickPosition(10005)
                .launch(this);
    }

    private void openSecondaryRemoveBrush(String path) {
        if (!storagePermissionGranted) {
            return;
        }

        // Wraps the picked path in a GalleryImage so the remove-brush screen gets the same bundle
        // layout as picture cut.
        Intent intent = new Intent(activity, SecondaryEditRemoveBrushActivity.class);
        GalleryImage image = new GalleryImage();
        image.setPath(path);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", image);
        intent.putExtra("intent_click_position", 10005);
        intent.putExtra("intent_bundle", bundle);
        IntentUtils.startActivity(context, activity, intent, false);
    }

    // works
    public void openWorks() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_works");
        Intent intent = new Intent();
        intent.putExtra("intent_click_position", 10003);
        WorksActivity.start(context, intent);
    }

    // shop
    public void openShop() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_shop");
        // Clears the app's ready flag before opening the material center.
        app.setReady(false);
        MaterialCenterActivity.start(context, "", "", "shop_hot");
    }

    // pip
    public void openPipEdit(String path) {
        if (!storagePermissionGranted) {
            return;
        }

        // Public because onActivityResult calls it with the path picked under request code 1001.
        Intent intent = new Intent(context, PipEditActivity.class);
        intent.putExtra("intent_click_position", 10006);
        intent.putExtra("intent_image_path", path);
        startActivity(intent);
    }

    // fusion
    public void openFusionEdit() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_fusion");
        FusionEditActivity.launch(context);
    }

    // settings
    public void openSettings() {
        if (!storagePermissionGranted) {
            return;
        }

        AnalyticsTracker.trackEvent("H_settings");
        SettingsActivity.start(context);
    }

    // feedback
    public void openFeedback() {
        if (!storagePermissionGranted) {
            return;
        }

        SettingsFeedbackActivity.start(context);
    }

    private void loadShareList() {
        // The subscription is held in disposables so onDestroy can cancel it. The list goes
        // straight to the share dialog, and errors are dropped.
        disposables.add(viewModel.loadShareOptions()
                .compose(RxTransformers.ioMainSingle())
                .subscribe(list -> showHomeShareDialog(list), e -> ignoreError(e)));
    }

    private void scanMaterialsAsync() {
        // The media-store query runs on a pool thread, off the main thread.
        ThreadPoolUtils.execute(() -> countMaterialImages());
    }

    private void countMaterialImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] CURSOR_ITEMS = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media._ID
        };
        // Matches rows in the Materials bucket whose MIME type is one of four image types and
        // whose size, width and height are all positive.
        String selection = "bucket_display_name = 'Materials'"
                + " and (" + CURSOR_ITEMS[3] + "='image/webp' or " + CURSOR_ITEMS[3] + "='image/jpeg' or " + CURSOR_ITEMS[3] + "='image/png' or " + CURSOR_ITEMS[3] + "='image/jpg')"
                + " and " +
                CURSOR_ITEMS[4] + ">0"
                + " and " +
                CURSOR_ITEMS[5] + ">0"
                + " and " +
                CURSOR_ITEMS[6] + ">0";

        Cursor cursor = getContentResolver().query(uri, CURSOR_ITEMS, selection, null, MediaStore.Images.Media.DATE_TAKEN);
        // A null cursor returns without saving, so the previously stored count stays.
        if (cursor == null) {
            return;
        }

        int count = 0;
        // Counts rows by stepping through the cursor; no column values are read, so the projection
        // and sort order do not change the result.
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();

        // Each scan overwrites the stored count with the new total.
        PrefUtils.saveInt("semi_finished_count", count);
    }

    // entry
    private boolean entryChecked;

    private void recordAppEntry() {
        // Acts once per activity instance because of entryChecked. The first recorded entry saves
        // count 1 and the current time, then opens the product page with 5009 if the signature
        // check passes. Later entries bump the count, save the time and may open it with 5010.
        int entryApp = PrefUtils.getInt("entry_app", 0);
        if (!entryChecked) {
            entryChecked = true;

            if (entryApp == 0) {
                PrefUtils.saveInt("entry_app", ++entryApp);
                PrefUtils.saveLong("entry_app_time", System.currentTimeMillis());
                if (SignatureUtils.isSignatureValid()) {
                    openProductPage(5009);
                }
            } else {
                long lastEntryAppTime = PrefUtils.getLong("entry_app_time", 0L);
                PrefUtils.saveInt("entry_app", ++entryApp);
                PrefUtils.saveLong("entry_app_time", System.currentTimeMillis());

                // 4320 × 1000 × 60 ms is 72 hours. Because entry_app_time is rewritten on every
                // check, the gap is measured from the previous checked entry. Entries 80 hours
                // apart open the product page, 10 hours apart do not, and the window then
                // restarts.
                if (System.currentTimeMillis() - lastEntryAppTime >= 4320L * 1000 * 60 && SignatureUtils.isSignatureValid()) {
                    openProductPage(5010);
                }
            }
        }
    }
}
