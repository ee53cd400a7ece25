// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: a banner that never touches a network.
// loadAd fills it with a plain coloured placeholder and reports onAdLoaded and the impression on the main
// looper (an empty placement id gets no fill); a tap reports a click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (adListener != null) {
                    adListener.onError(this, AdError.NO_FILL);
                }
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test Ad");
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.rgb(66, 103, 178));
            int width = adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
            addView(text, new LayoutParams(width, (int) (adSize.height * density)));
            if (adListener != null) {
                adListener.onAdLoaded(this);
                adListener.onLoggingImpression(this);
            }
        });
    }
}
