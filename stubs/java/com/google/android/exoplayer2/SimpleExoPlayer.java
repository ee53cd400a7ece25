// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.SimpleExoPlayer: a player that decodes
// nothing. prepare() goes to STATE_BUFFERING and, on the main looper, to STATE_READY; while ready and
// playing, its clock runs through a stand-in clip of DURATION_MS and then reports STATE_ENDED. Each state
// change goes to the listeners' onPlayerStateChanged.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    /** Length of the stand-in clip. */
    static final long DURATION_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(STATE_ENDED);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    /** Uptime at which the clock last started running, or -1 while it stands still. */
    private long runningSinceMs = -1;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            stopClock();
            this.playWhenReady = playWhenReady;
            notifyState();
            startClock();
        }
    }

    @Override
    public void seekTo(long positionMs) {
        stopClock();
        this.positionMs = Math.max(0, positionMs);
        startClock();
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            seekTo(0);
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        runningSinceMs = -1;
        state = STATE_IDLE;
    }

    private void setState(int state) {
        stopClock();
        this.state = state;
        notifyState();
        startClock();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void stopClock() {
        handler.removeCallbacks(end);
        if (runningSinceMs >= 0) {
            positionMs += SystemClock.uptimeMillis() - runningSinceMs;
            runningSinceMs = -1;
        }
    }

    private void startClock() {
        if (state == STATE_READY && playWhenReady) {
            runningSinceMs = SystemClock.uptimeMillis();
            handler.postDelayed(end, Math.max(0, DURATION_MS - positionMs));
        }
    }
}
