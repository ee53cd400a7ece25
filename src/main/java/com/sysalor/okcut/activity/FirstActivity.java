/*
 * Launch screen that binds its views and shows a previously saved splash image if the file exists.
 * It then shows FirstGuideFragment on the first launch, or animates the logo and opens
 * HomeActivity two seconds later. Every launch also enqueues three WorkManager jobs and requests
 * the ad configuration. A pool thread prepares the MagiCut/Materials folder at the same time.
 * onDestroy cancels the logo animators.
 */
package com.sysalor.okcut.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.sysalor.okcut.R;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.fragment.FirstGuideFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ThreadPoolUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.util.ScreenUtils;
import com.sysalor.okcut.workmanager.DownLoadMaterialWork;
import com.sysalor.okcut.workmanager.DownloadSplashImageWork;
import com.sysalor.okcut.workmanager.SaveResDrawableToFileWork;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import debug.log.Logger;

/**
 * 引导页
 */
public class FirstActivity extends BaseActivity {

    @BindView(R.id.iv_logo_first)
    AppCompatImageView ivLogo;
    @BindView(R.id.iv_splash)
    AppCompatImageView ivSplash;

    private FirstGuideFragment guideFragment;

    private ObjectAnimator logoAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet logoAnimatorSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Views must be bound before showSplash and startLogoAnimation, which use ivSplash and
        // ivLogo.
        ButterKnife.bind(this);

        hideSystemUi();

        // 显示闪屏图
        showSplash();

        setupFragmentAndWork();

        fetchAds();

        startMaterialCleanup();
    }

    /**
     * 显示已下载的闪屏图
     */
    private void showSplash() {
        // Fixed file name under Constants.splashDir. If no file exists, ivSplash keeps its layout
        // visibility.
        String splashPath = Constants.splashDir + "splash.i";
        File file = new File(splashPath);
        if (file.exists()) {
            // A fresh random signature gives Glide a new cache key on each launch, so a file
            // replaced at the same path is read again rather than served from cache.
            GlideAccess.with(context)
                    .load(splashPath)
                    .signature(new ObjectKey(UUID.randomUUID().toString()))
                    .into(ivSplash);
            ivSplash.setVisibility(View.VISIBLE);
        }
    }

    private void setupFragmentAndWork() {
        FragmentManager fm = getSupportFragmentManager();
        if (guideFragment == null) {
            guideFragment = new FirstGuideFragment();
        }
        try {
            // Defaults to true, so a missing preference counts as the first launch. It is saved as
            // false right after the guide is shown, so the guide appears once.
            boolean firstEntry = PrefUtils.getBooleanFromContext(context, "sp_app_first_entry", true);
            if (firstEntry) {
                replaceFragment(fm, guideFragment, R.id.fl_container_first);
                PrefUtils.saveBoolean("sp_app_first_entry", false);
            } else {
                startLogoAnimation();
                // HomeActivity opens 2000 ms after the logo animation starts, which itself lasts
                // 1500 ms.
                postNavigateHome(2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 用WorkManager下载闪屏图、保存资源图、下载素材
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(false)
                .setRequiresCharging(false)
                .build();
        OneTimeWorkRequest splash = new OneTimeWorkRequest.Builder(DownloadSplashImageWork.class)
                .setConstraints(constraints)
                .build();
        OneTimeWorkRequest avatar = new OneTimeWorkRequest.Builder(SaveResDrawableToFileWork.class)
                .setConstraints(constraints)
                .build();
        OneTimeWorkRequest material = new OneTimeWorkRequest.Builder(DownLoadMaterialWork.class)
                .setConstraints(constraints)
                .build();
        // The three requests are enqueued side by side with no order among them, and again on
        // every launch.
        WorkManager.getInstance().enqueue(Arrays.asList(splash, avatar, material));
    }

    private void startLogoAnimation() {
        // The logo starts one screen height below its layout position and ends at the y130
        // dimension while fading from 0 to 1. Both animators run together for 1500 ms.
        logoAnimator = ObjectAnimator.ofFloat(ivLogo, "translationY",
                ScreenUtils.getScreenHeight(context),
                ResUtils.getDimenPixel(context, R.dimen.y130));
        alphaAnimator = ObjectAnimator.ofFloat(ivLogo, "alpha",
                0f,
                1f);
        logoAnimatorSet = new AnimatorSet();
        logoAnimatorSet.play(logoAnimator)
                .with(alphaAnimator);
        logoAnimatorSet.setDuration(1500);
        logoAnimatorSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        logoAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // ViewUtils.show runs when the set starts; the other listener callbacks do
                // nothing.
                ViewUtils.show(ivLogo);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        logoAnimatorSet.start();
    }

    private void replaceFragment(FragmentManager fm, Fragment fragment, int id) {
        // Does nothing for a null manager, a null fragment or a non-positive container id.
        if (fm == null || fragment == null || id <= 0) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);
        ft.commit();
    }

    public void postNavigateHome(int delay) {
        // Runs navigateHome on mainHandler after delay milliseconds.
        mainHandler.postDelayed(() -> navigateHome(), delay);
    }

    private void navigateHome() {
        HomeActivity.start(context);
        // finish removes this screen, so going back from HomeActivity does not return to it.
        finish();
    }

    /**
     * Same effect as navigateHome, without a delay.
     */
    public void initTypePrefix() {
        HomeActivity.start(context);
        finish();
    }

    /**
     * 获取广告配置
     */
    private void fetchAds() {
        // The observer casts each emitted object to DownloadAd. A null response or a null ad list
        // leaves AdManager unchanged and skips loadAllAds.
        MaterialRepository.getInstance()
                .loadDownloadAd(new ActivityBoundObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleAd((DownloadAd) object);
                    }

                    public void handleAd(DownloadAd downloadAd) {

                        if (downloadAd != null) {
                            if (downloadAd.getAdlist() != null) {
                                AdManager.getInstance().setConfigs(downloadAd.getAdlist());
                                FirstActivity.this.loadAllAds();
                            }
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the animators from updating ivLogo after destruction; nulling lets the
        // checks skip them later.
        if (logoAnimator != null) {
            logoAnimator.cancel();
            logoAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (logoAnimatorSet != null) {
            logoAnimatorSet.cancel();
            logoAnimatorSet = null;
        }
    }


    /**
     * 在后台线程清除素材文件夹内的"0000-simple"
     */
    private void startMaterialCleanup() {
        // File checks and deletion run on a ThreadPoolUtils thread instead of the main thread.
        ThreadPoolUtils.execute(() -> {
            prepareMaterialFolder();
        });
    }

    /**
     * 创建素材文件夹并删除其中的"0000-simple"
     */
    private void prepareMaterialFolder() {
        try {
            // The folder sits directly under external storage, not in app-private storage.
            String currentPath = Environment.getExternalStorageDirectory() + File.separator + "MagiCut/Materials";
            File newFile = new File(currentPath);
            if (!newFile.exists()) {
                Logger.debug("创建文件夹>>>%s", newFile.mkdirs());
            }

            String path = currentPath + "" + File.separator + "0000-simple";
            File file = new File(path);
            if (file.exists()) {
                // File.delete removes only a file or an empty folder; the log records whether it
                // succeeded.
                Logger.debug("删除文件>>>%s", file.delete());
            }

            // 发送广播，通知媒体库扫描该文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            // The scan is requested for the 0000-simple path even when nothing was deleted.
            sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure here is only logged.
            e.printStackTrace();
        }
    }
}
