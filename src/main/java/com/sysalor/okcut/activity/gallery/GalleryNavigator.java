/*
 * Routes an image picked in the gallery to the next screen, chosen by the clickPosition the
 * gallery was opened with. navigate picks the route. Each open method builds an Intent that
 * carries the image and the same code under intent_click_position, then starts it from the given
 * activity without finishing that activity. A code with no matching case starts nothing.
 */
package com.sysalor.okcut.activity.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.AICutoutActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditRemoveBrushActivity;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.GalleryImage;

/**
 * @描述 用于页面跳转的路由
 */
class GalleryNavigator {

    private BaseActivity activity;
    private int clickPosition;

    GalleryNavigator(BaseActivity activity, int clickPosition) {
        this.activity = activity;
        this.clickPosition = clickPosition;
    }

    /**
     * Only the 10001 route reads resImage: an empty filePath, as returnResImage passes, makes it
     * use the resource id. The other routes forward filePath as given.
     */
    void navigate(String filePath, int resImage) {
        switch (clickPosition) {
            case 10001:
                GalleryImage selectedImage = new GalleryImage();

                if (TextUtils.isEmpty(filePath)) {
                    selectedImage.setResId(resImage);
                } else {
                    selectedImage.setPath(filePath);
                }

                openPictureCut(selectedImage);
                break;
            case 10002:
                openPhotoEdit(filePath);
                break;
            case 10005:
                openRemoveBrush(filePath);
                break;
            case 10006:
                openPipEdit(filePath);
                break;
        }
    }

    private void openPictureCut(GalleryImage selectedImage) {
        AnalyticsTracker.trackEvent("C_view");

        // The image travels as a parcelable GalleryImage inside a nested Bundle under
        // intent_bundle, unlike the path-only routes.
        Intent intent = new Intent(activity, AICutoutActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("bundle_selected_image", selectedImage);
        intent.putExtra("intent_bundle", b);
        intent.putExtra("intent_click_position", 10001);
        activity.startActivity(intent);
    }

    private void openPhotoEdit(String filePath) {
        Intent intent = new Intent(activity, PhotoEditMainActivity.class);
        intent.putExtra("intent_click_position", 10002);
        intent.putExtra("intent_image_path", filePath);
        activity.startActivity(intent);
    }

    private void openRemoveBrush(String filePath) {
        Intent intent = new Intent(activity, SecondaryEditRemoveBrushActivity.class);
        // Same nested Bundle shape as the 10001 route, but always carrying a path and never a
        // resource id.
        GalleryImage selectedImage = new GalleryImage();
        selectedImage.setPath(filePath);
        Bundle b = new Bundle();
        b.putParcelable("bundle_selected_image", selectedImage);
        intent.putExtra("intent_click_position", 10005);
        intent.putExtra("intent_bundle", b);
        activity.startActivity(intent);
    }

    /**
     * Same path-only extras as openPhotoEdit; only the target activity and the code differ.
     */
    private void openPipEdit(String filePath) {
        Intent intent = new Intent(activity, PipEditActivity.class);
        intent.putExtra("intent_click_position", 10006);
        intent.putExtra("intent_image_path", filePath);
        activity.startActivity(intent);
    }
}
