// Stand-in for the Du ad SDK's com.duapps.ad.banner.BannerAdView: a banner that never touches a network.
// load() fills it with a plain coloured placeholder and reports onAdLoaded on the main looper (a
// placement id below 1 fails).
package com.duapps.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerAdView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private final BannerListener listener;

    public BannerAdView(Context context, int pid, int cacheSize, BannerListener listener) {
        super(context);
        this.pid = pid;
        this.listener = listener;
    }

    /** STYLE_BLUE, the one style, is the blue that load() draws. */
    public void setBgStyle(BannerStyle bgStyle) {
    }

    public void setCloseStyle(BannerCloseStyle closeStyle) {
    }

    public void load() {
        handler.post(() -> {
            if (pid < 1) {
                if (listener != null) {
                    listener.onError("no fill");
                }
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test Ad");
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.rgb(33, 150, 243));
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
