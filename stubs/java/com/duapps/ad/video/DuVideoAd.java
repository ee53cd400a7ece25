// Stand-in for the Du ad SDK's com.duapps.ad.video.DuVideoAd: a rewarded video that never touches a
// network. load() makes it playable (onAdPlayable on the main looper; a placement id below 1 fails);
// playAd plays nothing and reports start and then a successful end on the main looper.
package com.duapps.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;

public class DuVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private DuVideoAdListener listener;
    private boolean playable;

    DuVideoAd(int pid) {
        this.pid = pid;
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            playable = pid >= 1;
            if (listener == null) {
                return;
            }
            if (playable) {
                listener.onAdPlayable();
            } else {
                listener.onAdError(new AdError(1001, "no fill"));
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Context context) {
        if (!playable) {
            return;
        }
        playable = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdStart();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdEnd(new AdResult(true));
            }
        });
    }
}
