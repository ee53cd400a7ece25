/*
 * Serves as the app's home screen: on creation it binds its views and asks for storage read and
 * write access, and only when a request made here comes back fully granted does it enqueue three
 * one-time background jobs. Clicks on the bound views open the cutout gallery, the works list,
 * settings or the tutorial video. Intents this class sends carry an "intent_click_position" code
 * from 10001 to 10004. When an intent flagged "intent_is_continue" arrives through onNewIntent,
 * that code picks the next screen and a pending interstitial ad is then shown. Gallery picks come
 * back to onActivityResult under request codes 1003 and 1004 and lead to photo editing or cutout.
 */
package com.sysalor.okcut.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.activity.video.VideoActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.workmanager.DownLoadMaterialWork;
import com.sysalor.okcut.workmanager.DownloadSplashImageWork;
import com.sysalor.okcut.workmanager.SaveResDrawableToFileWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.iv_cutout)
    ImageView ivCutout;
    @BindView(R.id.tv_cutout)
    TextView tvCutout;
    @BindView(R.id.iv_work)
    ImageView ivWork;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_tutorial)
    TextView tvTutorial;
    @BindView(R.id.tv_setting)
    TextView tvSetting;

    /**
     * Request code that ties the system's answer in onRequestPermissionsResult to the requests
     * made by requestPermissions and onPermissionRetry; answers with any other code are ignored
     * there.
     */
    private final int permissionRequestCode = 124;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permissions still to be asked for, rebuilt by each requestPermissions call and then read
     * both by the dialog's retry and by the result check, so all three work from the same list.
     */
    List<String> deniedPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since binding looks the annotated views up in the layout
        // that was just set.
        ButterKnife.bind(this);
        requestPermissions();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Reuses the caller's intent and changes only its target class to HomeActivity, so any extras
     * already on it are delivered; the passed intent is modified in place.
     */
    public static void launchHome(Context context, Intent intent) {
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.iv_banner, R.id.iv_cutout, R.id.tv_cutout, R.id.iv_work, R.id.tv_work, R.id.tv_tutorial, R.id.tv_setting})
    public void onViewClicked(View view) {
        // A click on iv_banner also reaches this method but matches no case, so it does nothing;
        // each picture and its caption share one action.
        switch (view.getId()) {
            case R.id.iv_cutout:
            case R.id.tv_cutout:
                openGalleryForCutout();
                break;
            case R.id.iv_work:
            case R.id.tv_work:
                openWorks();
                break;
            case R.id.tv_setting:
                initTypePrefix();
                break;
            case R.id.tv_tutorial:
                openTutorial();
                break;
        }
    }

    public void initTypePrefix() {
        // Both flags are set to false and packed in a Bundle under "intent_bundle" rather than put
        // on the intent as separate extras.
        Intent intent = new Intent(context, SettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showPhotoSaveLocation", false);
        bundle.putBoolean("showCameraCalibration", false);
        intent.putExtra("intent_bundle", bundle);

        IntentUtils.startActivity(context, activity, intent, false);
    }

    /**
     * 启动使用教程
     */
    public void openTutorial() {
        Intent intent = new Intent(context, VideoActivity.class);
        IntentUtils.startActivity(context, activity, intent, false);
    }

    //================================================权限申请
    enum PermissionState {
        GRANTED, /** 授权*/
        DENY, /** 拒绝*/
        DENY_AND_NO_TIP /** 拒绝并且不再提醒,需要弹出对话框*/
    }

    /**
     * On API 23 and above, returns DENY_AND_NO_TIP only when the permission is not held and the
     * system says a rationale should be shown; every other case there, held or not, gives DENY.
     * Below API 23 permissions are granted at install, so GRANTED comes back without any check.
     */
    private MainActivity.PermissionState checkPermissionState(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(permission)
                    && shouldShowRequestPermissionRationale(permission)) {
                return MainActivity.PermissionState.DENY_AND_NO_TIP;
            }
            return MainActivity.PermissionState.DENY;
        } else {
            return MainActivity.PermissionState.GRANTED;
        }
    }

    /**
     * Sorts each permission by checkPermissionState into deniedPermissions, then either shows an
     * explanation dialog if any came back as DENY_AND_NO_TIP or asks the system straight away.
     * Below API 23 nothing is requested, so this path never reaches onRequestPermissionsResult or
     * the jobs it enqueues.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions.clear();
            boolean needDialog = false;
            for (String permission : permissions) {
                MainActivity.PermissionState state = checkPermissionState(permission);
                if (state != MainActivity.PermissionState.GRANTED) {
                    deniedPermissions.add(permission);
                    if (state == MainActivity.PermissionState.DENY_AND_NO_TIP) {
                        needDialog = true;
                    }
                }
            }
            if (permissions.length > 0) {
                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog, so it can end only through OK or Cancel.
                if (needDialog) {
                    // OK leads to onPermissionRetry and Cancel to onPermissionCancel.
                    // Cancel's onPermissionDialogDismissed finishes the activity.
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage("是否允许OkCut访问你设备上的照片、媒体内容和文件 ?")
                            .setPositiveButton("OK",
                                    (dialog, which) -> this.onPermissionRetry(dialog, which))
                            .setNegativeButton("Cancel",
                                    (dialog, which) -> onPermissionCancel(dialog, which))
                            .setOnCancelListener(dialog -> this.onPermissionDialogDismissed(dialog))
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            deniedPermissions.toArray(new String[permissions.length]),
                            permissionRequestCode);
                }
            }
        }
    }

    /**
     * Re-asks for the deniedPermissions collected before the dialog was shown, without checking
     * the permissions again.
     */
    private void onPermissionRetry(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this,
                deniedPermissions.toArray(new String[permissions.length]),
                permissionRequestCode);
    }

    private static void onPermissionCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onPermissionDialogDismissed(DialogInterface dialog) {
        // With this, the home screen stays usable only if the dialog is answered with OK.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Maps each returned permission to its result so every entry of deniedPermissions can
            // be looked up. A permission missing from the answer counts as not granted, as happens
            // when an interrupted request returns empty arrays.
            Map<String, Integer> permissionResultMap = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                permissionResultMap.put(permissions[i], grantResults[i]);
            }

            boolean isAllPermissionsGranted = true;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                if (!permissionResultMap.containsKey(deniedPermissions.get(i))
                        || permissionResultMap.get(deniedPermissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    break;
                }
            }
            // A single ungranted permission finishes the activity; only a full grant enqueues the
            // jobs below.
            if (!isAllPermissionsGranted) {
                finish();
            } else {
                // Both requirements are switched off, so the jobs may run on low battery and while
                // not charging.
                Constraints constraints = new Constraints.Builder()
                        .setRequiresBatteryNotLow(false)
                        .setRequiresCharging(false)
                        .build();

                OneTimeWorkRequest downLoadSplashImageWorkRequest =
                        new OneTimeWorkRequest.Builder(DownloadSplashImageWork.class)
                                .setConstraints(constraints)
                                .build();

                OneTimeWorkRequest saveResDrawableToSdWorkRequest =
                        new OneTimeWorkRequest.Builder(SaveResDrawableToFileWork.class)
                                .setConstraints(constraints)
                                .build();

                OneTimeWorkRequest downLoadMaterialWorkRequest =
                        new OneTimeWorkRequest.Builder(DownLoadMaterialWork.class)
                                .setConstraints(constraints)
                                .build();

                // The three requests are enqueued together but not chained, so none of them waits
                // for another to finish.
                WorkManager.getInstance()
                        .enqueue(Arrays.asList(downLoadSplashImageWorkRequest, saveResDrawableToSdWorkRequest, downLoadMaterialWorkRequest));
            }
            return;
        }
    }
    //================================================权限申请


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents flagged "intent_is_continue" act here. The position code matches the one
        // this class puts on its cutout (10001), photo-edit (10002), works (10003) and community
        // (10004) intents.
        if (intent != null) {
            boolean isContinue = intent.getBooleanExtra("intent_is_continue", false);
            if (isContinue) {
                int position = intent.getIntExtra("intent_click_position", 0);
                switch (position) {
                    case 10001:
                        // Gallery with sample images, answered in onActivityResult under 1004,
                        // which leads to the cutout screen.
                        Gallery.create()
                                .showExitDialog()
                                .showCameraAndAlbum()
                                .showSample()
                                .startForResult(this, 1004);
                        break;
                    case 10002:
                        // Gallery without samples, answered under 1003, which leads to photo
                        // editing.
                        Gallery.create()
                                .showCameraAndAlbum()
                                .showExitDialog()
                                .startForResult(this, 1003);
                        break;
                    case 10003:
                        openWorks();
                        break;
                    case 10004:
                        openCommunity();
                        break;
                }
                // Runs for every continue intent, including one whose position code matched no
                // case.
                showInterstitialAd();
            }
        }
    }

    private void showInterstitialAd() {
        // The ad object and its DsAdBean sit in the application's extras under two keys. Both must
        // be present to show the ad, and both are removed right after so the same ad is shown only
        // once. loadAdPlacement is called with the first key each time, whether or not an ad was
        // shown.
        Object o = app.getExtras().get("share_ad_interstitial");
        Object o2 = app.getExtras().get("share_ad_interstitialbean");
        if (o != null && o2 != null) {
            AdManager.getInstance().showAd(o, (DsAdBean) o2);
            app.getExtras().remove("share_ad_interstitial");
            app.getExtras().remove("share_ad_interstitialbean");
        }
        loadAdPlacement("share_ad_interstitial");
    }

    public void openCommunity() {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("intent_click_position", 10004);
        IntentUtils.startActivity(context, activity, intent, false);
    }

    /**
     * 打开抠图模块
     */
    public void openGalleryForCutout() {
        // Unlike the gallery opened from onNewIntent, this one carries click position 10001 and is
        // told not to finish when an image is selected.
        Gallery.create()
                .setFinishOnSelect(false)
                .showExitDialog()
                .showCameraAndAlbum()
                .setClickPosition(10001)
                .showSample()
                .launch(this);
    }

    private void openPictureCut(GalleryImage galleryImage) {
        // The chosen image travels as a Parcelable inside a Bundle under "intent_bundle", and the
        // screen is started with startActivity directly rather than through IntentUtils.
        Intent intent = new Intent(activity, PictureCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", galleryImage);
        intent.putExtra("intent_bundle", bundle);
        intent.putExtra("intent_click_position", 10001);
        startActivity(intent);
    }

    /**
     * 打开作品页
     */
    public void openWorks() {
        Intent intent = new Intent(context, WorksActivity.class);
        intent.putExtra("intent_click_position", 10003);
        IntentUtils.startActivity(context, activity, intent, false);
    }

    //************************启动照片编辑**************

    private void openPhotoEdit(String imagePath) {
        Intent intent = new Intent(context, PhotoEditMainActivity.class);
        intent.putExtra("intent_click_position", 10002);
        intent.putExtra("intent_image_path", imagePath);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and so are request codes other than 1003 and 1004.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    String iamgePath = data.getStringExtra("sysalor.gallery.image");
                    // An empty or missing path opens nothing.
                    if (!TextUtils.isEmpty(iamgePath)) {
                        openPhotoEdit(iamgePath);
                    }
                    break;
                //gallery container
                case 1004:
                    // The one extra "sysalor.gallery.image" holds a path String for "file" and a
                    // resource id int for "res", with 0 if the id is absent. Any other type leaves
                    // the GalleryImage unset, but the cutout screen is still opened.
                    String imageType = data.getStringExtra("sysalor.gallery.imageType");
                    GalleryImage galleryImage = new GalleryImage();
                    switch (imageType) {
                        case "file":
                            galleryImage.setPath(data.getStringExtra("sysalor.gallery.image"));
                            break;

                        case "res":
                            galleryImage.setResId(data.getIntExtra("sysalor.gallery.image", 0));
                            break;
                    }

                    openPictureCut(galleryImage);
                    break;
            }
        }
    }


}
