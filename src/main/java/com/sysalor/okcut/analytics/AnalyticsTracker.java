/*
 * Sends named events to both Firebase Analytics and Umeng's MobclickAgent, and logs each one under
 * the MagiCutAnalysis tag. Names are normalized by turning spaces into underscores and removing
 * hyphens.
 */
package com.sysalor.okcut.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysalor.okcut.application.App;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import debug.log.Logger;

public class AnalyticsTracker {

    public static void trackEvent(String event) {
        // For example, "save image-done" becomes "save_imagedone".
        event = event.replaceAll(" ", "_")
                .replaceAll("-", "");
        Logger.tag("MagiCutAnalysis").debug(event);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        Bundle bundle = new Bundle();
       mFirebaseAnalytics.logEvent(event, bundle);
        MobclickAgent.onEvent(App.getInstance(), event);
    }


    /**
     * Only value is normalized, and an empty key or value falls back to "key" or "value". Firebase
     * gets one event named event_value with no parameters, so ("share", "k", "to fb") logs
     * "share_to_fb". Umeng instead gets the bare event with the map {key: value}.
     */
    public static void trackEventWithParam(String event, String key, String value) {

        if (TextUtils.isEmpty(key)) {
            key = "key";
        }

        if (TextUtils.isEmpty(value)) {
            value = "value";
        }

        value = value.replaceAll(" ", "_")
                .replaceAll("-", "");

        Logger.tag("MagiCutAnalysis").debug(event + "_" + value);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event + "_" + value, bundle);

        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.getInstance(), event, map);
    }
}
