package com.sysalor.okcut.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Opens url in whatever app handles it; nothing happens when there is none.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(viewIntent(url));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a Play Store link in the Play Store app.
     */
    public static void openGooglePlay(Context context, String link) {
        Intent intent = viewIntent(link);
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openLink(context, link);
        }
    }

    /**
     * Opens link in the default browser app. Throws ActivityNotFoundException when the device has
     * no browser, so the caller can fall back to openLink.
     */
    public static void openBrowser(Context context, String link) {
        Intent intent = viewIntent(link);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setSelector(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
        context.startActivity(intent);
    }

    /**
     * Opens link through a chooser of every app that can view it; nothing happens when there is
     * none.
     */
    public static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent chooser = Intent.createChooser(viewIntent(link), null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page of packageName: in the Play Store app when it is installed, else on the
     * Play Store web site.
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = viewIntent("market://details?id=" + packageName);
        if (DeviceUtils.isPackageInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Callers pass application and fragment contexts too, not only activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
