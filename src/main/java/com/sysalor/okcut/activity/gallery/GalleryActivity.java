/*
 * Image picker screen that shows a three-column grid paged in from a GalleryViewModel, a folder
 * drawer on the end side, a banner ad and, when the caller asks, exit dialogs. An image can come
 * from the grid, the camera or the system picker. returnFilePath or returnResImage then either
 * hands it back as the activity result or forwards it through GalleryNavigator. The clickPosition
 * read from the launching intent chooses the navigation route, the interstitial that is preloaded
 * and the exit flow that back runs.
 */
package com.sysalor.okcut.activity.gallery;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.sysalor.okcut.adapter.gallery.GalleryImageAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.ExitAdDialog;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.fragment.GalleryFolderFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.glide.GlideRequestBuilder;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;
import com.sysalor.okcut.viewmodel.GalleryViewModel;
import com.sysalor.okcut.viewmodel.GalleryViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 图片选择专辑
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the camera result apart from the system picker
     * result.
     */
    private static final int CAMERA_REQUEST = 1001;
    private static final int ALBUM_REQUEST = 1002;

    @BindView(R.id.iv_back)
    MaskImageView mBack;
    @BindView(R.id.tv_activity_gallery)
    AppCompatTextView mtvGallery;
    @BindView(R.id.tv_photo_msg)
    AppCompatTextView tvPhotoMsg;
    @BindView(R.id.rv_image_activity_gallery)
    RecyclerView rvImageActivityGallery;
    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.fl_folder_content)
    LinearLayout flFolderContent;

    private GalleryViewModel viewModel;
    private GalleryViewModelFactory viewModelFactory;
    private GalleryImageAdapter imageAdapter;
    /**
     * Output location handed to the camera. It is saved in onSaveInstanceState because the
     * activity may be recreated while the camera is in front, and the result handler needs the
     * location back.
     */
    private Uri cameraImageUri;
    /**
     * Read from the intent with a default of false; when false, back skips the dialog and ad logic
     * entirely.
     */
    private boolean exitDialogEnabled;
    /**
     * Defaults to true, so a caller that omits the finish extra always receives the image as a
     * result instead of being navigated onward.
     */
    private boolean finishOnSelect;

    private GalleryFolderFragment folderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so a camera result delivered to a recreated activity still finds its URI.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        // readIntentExtras sets clickPosition and viewModelFactory. loadInterstitialAd and the
        // ViewModel creation below read them, so they must run after it.
        initViews();
        readIntentExtras();
        loadBannerAd();
        loadInterstitialAd();

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(GalleryViewModel.class);

        viewModel.imageData.observe(this, this::appendImages);
        viewModel.folderInfoLive.observe(this, this::showEmptyMessage);
        viewModel.folderNameLive.observe(this, this::onLoadError);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Paging step: a page that passes ListCheckUtils.isNotEmpty is appended and the load-more
     * footer is reset for the next request. Any other page calls loadMoreEnd, which stops further
     * load-more callbacks.
     */
    private void appendImages(List<GalleryImage> images) {
        if (ListCheckUtils.isNotEmpty(images)) {
            imageAdapter.addData(images);
            imageAdapter.loadMoreComplete();
        } else {
            imageAdapter.loadMoreEnd();
        }
    }

    /**
     * Runs on each folderInfoLive value; the grid is emptied so earlier rows are dropped before
     * new pages arrive, and the text shows the new value.
     */
    private void showEmptyMessage(String folderInfo) {
        if (imageAdapter != null) {
            imageAdapter.setNewData(null);
        }

        tvPhotoMsg.setText(folderInfo);
    }

    /**
     * The string is ignored; each folderNameLive value just triggers a fresh loadImages call,
     * whose pages come back through imageData and appendImages.
     */
    private void onLoadError(String error) {
        viewModel.loadImages();
    }

    private void initViews() {
        GlideRequestBuilder<Drawable> factory = GlideAccess.with(context).asDrawable();

        // Created once per activity instance; the fragment's back action only closes the end
        // drawer.
        if (folderFragment == null) {
            folderFragment = new GalleryFolderFragment();
            folderFragment.setBackClickListener(this::closeDrawerOnFolderClick);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_folder_content, folderFragment)
                .commit();

        imageAdapter = new GalleryImageAdapter(R.layout.item_gallery_image, null, factory);
        imageAdapter.setLoadMoreView(new BaseQuickLoadMoreView(0));

        rvImageActivityGallery.setLayoutManager(new GridLayoutManager(context, 3));
        // getDimension returns pixels as a float, and the cast truncates it, so 2.75 becomes 2.
        int spaceInPixels = (int) getResources().getDimension(R.dimen.x2);
        // The 3 here must stay equal to the grid's span count above.
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(3, spaceInPixels, false);
        rvImageActivityGallery.addItemDecoration(itemDecoration);
        rvImageActivityGallery.setAdapter(imageAdapter);

        // Scrolling near the end asks the ViewModel for the next page, which closes the loop with
        // appendImages.
        imageAdapter.setOnLoadMoreListener(this::loadMoreImages, rvImageActivityGallery);
        imageAdapter.setOnItemClickListener(this::onItemClicked);
    }

    private void closeDrawerOnFolderClick(View view) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    private void loadMoreImages() {
        viewModel.loadImages();
    }

    /**
     * Dispatches on item type. Type 0 opens the camera into a fresh URI, 1 opens the system
     * picker, 2 returns the file path and 3 returns the resource id. Both launch cases finish in
     * onActivityResult, and any other type is ignored.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        GalleryImage selectedImage = (GalleryImage) adapter.getItem(position);

        switch (selectedImage.getItemType()) {
            case 0:
                // Stored in the field rather than a local because it is read only when the camera
                // result comes back.
                cameraImageUri = FileUtils.getImageUri(activity);
                IntentUtils.openCamera(this, cameraImageUri, CAMERA_REQUEST);

                AnalyticsTracker.trackEvent("拍照");

                break;
            case 1:
                IntentUtils.pickImage(this, getString(R.string.open_with), ALBUM_REQUEST);

                AnalyticsTracker.trackEvent("系统相册");

                break;
            case 2:
                returnFilePath(selectedImage.getPath());
                break;
            case 3:
                returnResImage(selectedImage.getResId());
                break;
        }
    }

    /**
     * finishOnSelect == true, 把资源图片返回给调用方并结束当前页面
     * <p>
     * finishOnSelect == false, 根据启动gallery的点击来跳转
     */
    private void returnResImage(int resImage) {
        // Result contract: imageType is res here and file in returnFilePath, which tells the
        // caller whether image holds an int resource id or a String path.
        if (finishOnSelect) {
            Intent intent = new Intent();
            intent.putExtra("sysalor.gallery.imageType", "res");
            intent.putExtra("sysalor.gallery.image", resImage);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            GalleryNavigator navigator = new GalleryNavigator(this, clickPosition);
            // The empty path makes the navigator use the resource id instead.
            navigator.navigate("", resImage);
        }
    }

    private void returnFilePath(String filePath) {
        if (finishOnSelect) {
            Intent intent = new Intent();
            intent.putExtra("sysalor.gallery.imageType", "file");
            intent.putExtra("sysalor.gallery.image", filePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            GalleryNavigator navigator = new GalleryNavigator(this, clickPosition);
            // -1 fills the resource slot, which the navigator does not read when a path is given.
            navigator.navigate(filePath, -1);
        }
    }

    /**
     * Every extra has a default. A bare intent gives false for both ViewModel flags, position 0,
     * finishOnSelect true and no exit dialog, and items may be null.
     */
    private void readIntentExtras() {
        boolean showCameraAndAlbum = getIntent().getBooleanExtra("sysalor.gallery.showCameraAndAlbum", false);
        boolean showSample = getIntent().getBooleanExtra("sysalor.gallery.showSample", false);
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);
        finishOnSelect = getIntent().getBooleanExtra("finish", true);
        exitDialogEnabled = getIntent().getBooleanExtra("sysalor.gallery.showExitDialog", false);
        ArrayList<GalleryImage> items = getIntent().getParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop");

        viewModelFactory = new GalleryViewModelFactory(showCameraAndAlbum, showSample, items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    if (cameraImageUri == null || TextUtils.isEmpty(cameraImageUri.getPath())) {
                        return;
                    }

                    String file = cameraImageUri.getPath();

                    // 拍照完成，把 /external_files 换成外部存储路径后通知媒体库扫描新文件
                    if (file.contains("/external_files")) {
                        // For example, /external_files/DCIM/a.jpg becomes the external storage
                        // root followed by /DCIM/a.jpg.
                        file = file.replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                    }
                    // Sent before returning, so the scan request goes out even when returnFilePath
                    // finishes the activity.
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file)));
                    returnFilePath(file);
                    break;
                case ALBUM_REQUEST:
                    // getData is required even when clip data is present; when several images are
                    // selected, only the first clip item is used.
                    if (data == null || data.getData() == null) {
                        return;
                    }

                    Uri uri;
                    if (data.getClipData() != null) {
                        uri = data.getClipData().getItemAt(0).getUri();
                    } else {
                        uri = data.getData();
                    }

                    // The URI is turned into a file path so both sources return through the same
                    // returnFilePath contract.
                    String imgPath = FileUtils.getRealPathFromUri(GalleryActivity.this.context, uri);
                    returnFilePath(imgPath);
                    break;
            }
        }
    }

    /**
     * onBackPressed calls this so that back dismisses the drawer before anything else happens.
     */
    public void initTypePrefix() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    @OnClick({R.id.iv_back, R.id.iv_menu_gallery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Goes through the overridden onBackPressed, so the on-screen back button gets the
                // same drawer and exit handling as the system key.
                onBackPressed();
                break;
            case R.id.iv_menu_gallery:
                AnalyticsTracker.trackEvent("更多相册");
                drawerLayout.openDrawer(Gravity.END);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, the exit flow applies only when the
        // intent enabled it, and otherwise the default back handling runs.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            initTypePrefix();
        } else if (exitDialogEnabled) {
            // Position 10007 finishes at once with no dialog, even when dialogs are enabled.
            if (clickPosition == 10007) {
                finish();
            } else {
                // A cached native ad view for position 10001 or 10002 selects the ad dialog; other
                // positions leave it null.
                View adView = null;
                switch (clickPosition) {
                    case 10001:
                        adView = (View) app.getExtras().get("exitcut_ad_native");
                        break;
                    case 10002:
                        adView = (View) app.getExtras().get("exitedit_ad_native");
                        break;
                }

                // A paid app or a missing native view falls back to the plain dialog.
                if (adView == null || app.isPaid()) {
                    showExitDialog();
                } else {
                    showExitAdDialog();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 加载广告
     */
    private void loadBannerAd() {
        // The banner loads only when the AdManager returns placements for this key.
        List<DsAdBean> list = AdManager.getInstance().getAdList("gallery_ad_banner");
        if (ListCheckUtils.isNotEmpty(list)) {
            AdManager.getInstance().load(list, adRequestListener);
        }
    }

    /**
     * Initialized along with the instance, so it already exists when onCreate calls loadBannerAd.
     */
    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {
        @Override
        public void onNext(DsAdBean adBean) {

        }

        @Override
        public void onSuccess(Object adObject, DsAdBean adBean) {
            switch (adBean.getPlacement()) {
                case "gallery_ad_native":
                    break;
                case "gallery_ad_banner":
                    rlAdBanner.setVisibility(View.VISIBLE);
                    rlAdBanner.addView((View) AdManager.getInstance().getAdView(adObject, adBean));
                    break;
            }
        }

        @Override
        public void onClosed() {

        }
    };

    /**
     * Both dialogs send their confirm button to showInterstitialAndExit, so the exit path is the
     * same whichever dialog was shown.
     */
    private void showExitDialog() {
        ExitDialog dialog = ExitDialog.newInstance(getString(R.string.exit_tips));
        dialog.setPositiveClickListener(this::onExitConfirmed);
        dialog.showSafely(getSupportFragmentManager());
    }

    private void onExitConfirmed(View view) {
        showInterstitialAndExit();
    }

    private void showExitAdDialog() {
        ExitAdDialog dialog = ExitAdDialog.newInstance(getString(R.string.exit_tips), clickPosition);
        dialog.setYesClickListener(this::onExitAdConfirmed);
        dialog.showSafely(getSupportFragmentManager());
    }

    private void onExitAdConfirmed(View view) {
        showInterstitialAndExit();
    }

    /**
     * Requests the interstitial that showInterstitialAndExit later looks up for this position;
     * other positions request none.
     */
    private void loadInterstitialAd() {
        switch (clickPosition) {
            case 10001:
                loadAdPlacement("exitcut_ad_interstitial");

                break;
            case 10002:
                loadAdPlacement("exitedit_ad_interstitial");

                break;
        }
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed so that the override's drawer and dialog
     * logic does not run again and reopen the exit dialog.
     */
    private void showInterstitialAndExit() {
        switch (clickPosition) {
            case 10001:
                Object adObject_exitcut_ad_interstitial = app.getExtras().get("exitcut_ad_interstitial");
                DsAdBean adBeanexitcut = (DsAdBean) app.getExtras().get("exitcut_ad_interstitialbean");
                // If either the cached ad object or its bean is missing, the ad is requested again
                // and the screen exits immediately.
                if (adObject_exitcut_ad_interstitial == null || adBeanexitcut == null) {
                    loadAdPlacement("exitcut_ad_interstitial");
                    super.onBackPressed();
                } else {
                    AdManager.getInstance().showInterstitialAd(adObject_exitcut_ad_interstitial, adBeanexitcut, new OnAdListener() {
                        @Override
                        public void onClosed() {
                            // After the ad closes, a new ad is requested and the used entries are
                            // removed so the next exit does not find them. The placement is then
                            // destroyed, and only after that does the screen exit.
                            loadAdPlacement("exitcut_ad_interstitial");
                            app.getExtras().remove("exitcut_ad_interstitial");
                            app.getExtras().remove("exitcut_ad_interstitialbean");
                            AdManager.getInstance().destroy("exitcut_ad_interstitial");
                            GalleryActivity.super.onBackPressed();
                        }
                    });
                }

                break;
            case 10002:

                // Same flow as 10001, using the exitedit keys.
                Object adObject_exitedit_ad_interstitial = app.getExtras().get("exitedit_ad_interstitial");
                DsAdBean adBeanexitedit = (DsAdBean) app.getExtras().get("exitedit_ad_interstitialbean");
                if (adObject_exitedit_ad_interstitial == null || adBeanexitedit == null) {
                    loadAdPlacement("exitedit_ad_interstitial");
                    super.onBackPressed();
                } else {
                    AdManager.getInstance().showInterstitialAd(adObject_exitedit_ad_interstitial, adBeanexitedit, new OnAdListener() {
                        @Override
                        public void onClosed() {
                            loadAdPlacement("exitedit_ad_interstitial");
                            app.getExtras().remove("exitedit_ad_interstitial");
                            app.getExtras().remove("exitedit_ad_interstitialbean");
                            AdManager.getInstance().destroy("exitedit_ad_interstitial");
                            GalleryActivity.super.onBackPressed();
                        }
                    });
                }

                break;
            default:
                // Positions without an interstitial exit directly.
                super.onBackPressed();
        }
    }
}
