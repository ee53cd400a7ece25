/*
 * A builder that launches GalleryActivity. Chained setters put options into one Bundle, and
 * launch, start or startForResult copy that Bundle into one reused Intent and start the activity.
 * The Intent and Bundle stay with the instance, so options set before one launch still apply to
 * later launches from the same object.
 */
package com.sysalor.okcut.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sysalor.okcut.activity.gallery.GalleryActivity;

public class Gallery {
    private Intent intent;
    private Bundle extras;

    /**
     * 图片类型
     */
    public @interface GalleryImageType {
        /**
         * Values that tell whether a gallery image comes from a file or a resource.
         */
        String File = "file";
        String Res = "res";
    }

    public static Gallery create(){
        return new Gallery();
    }

    public Gallery() {
        intent = new Intent();
        extras = new Bundle();
    }

    public void start(@NonNull Activity activity) {
        // start always uses request code 777, so the caller's onActivityResult must check for that
        // value.
        startForResult(activity, 777);
    }

    public void launch(Activity activity) {
        Intent intent = buildIntent(activity);
        activity.startActivity(intent);
    }

    public void startForResult(Activity activity, int requestCode) {
        Intent intent = buildIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    private Intent buildIntent(Context context) {
        // setClass points the Intent at the gallery screen, and putExtras merges the Bundle into
        // the extras already on the reused Intent.
        intent.setClass(context, GalleryActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * 设置显示相机和相册按钮
     */
    public Gallery showCameraAndAlbum() {
        extras.putBoolean("sysalor.gallery.showCameraAndAlbum", true);
        return this;
    }

    /**
     * 设置显示"测试"素材
     */
    public Gallery showSample() {
        extras.putBoolean("sysalor.gallery.showSample", true);
        return this;
    }

    /**
     * 设置显示"退出"dialog
     */
    public Gallery showExitDialog() {
        extras.putBoolean("sysalor.gallery.showExitDialog", true);
        return this;
    }


    /**
     * 设置选中图片的index
     */
    public Gallery setClickPosition(int index) {
        // This key does not use the "sysalor.gallery." prefix; GalleryActivity must read exactly
        // this string.
        extras.putInt("intent_click_position", index);
        return this;
    }

    /**
     * 设置选中图片后是否finish图库
     */
    public Gallery setFinishOnSelect(boolean finishOnSelect) {
        // Stored under the plain key "finish".
        extras.putBoolean("finish", finishOnSelect);
        return this;
    }
}
