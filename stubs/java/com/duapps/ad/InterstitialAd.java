// Stand-in for the Du ad SDK's com.duapps.ad.InterstitialAd: loads without a network (onAdReceive on the
// main looper; a placement id below 1 fails); show() reports present and dismissed on the main looper, as
// a full-screen ad the user dismisses at once.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private InterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, int pid, Type type) {
        this.pid = pid;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            loaded = pid >= 1;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdReceive();
            } else {
                listener.onAdFail(1001);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdPresent();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
    }

    public enum Type {
        SCREEN
    }
}
