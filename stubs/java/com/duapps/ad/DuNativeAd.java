// Stand-in for the Du ad SDK's com.duapps.ad.DuNativeAd: a native ad with placeholder text whose icon and
// image are plain coloured PNGs given as data: URLs (which Glide decodes without a network). Loads on the
// main looper (a placement id below 1 gets no fill); the registered view reports clicks.
package com.duapps.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class DuNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private DuAdListener listener;
    private View registeredView;

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (pid < 1) {
                listener.onError(this, new AdError(1001, "no fill"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    private static String pngDataUrl(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public String getIconUrl() {
        return pngDataUrl(96, 96, Color.rgb(255, 152, 0));
    }

    public String getImageUrl() {
        return pngDataUrl(640, 334, Color.rgb(255, 193, 7));
    }

    public String getTitle() {
        return "Test Ad";
    }

    public String getShortDesc() {
        return "Placeholder native ad";
    }

    public float getRatings() {
        return 4.5f;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }
}
