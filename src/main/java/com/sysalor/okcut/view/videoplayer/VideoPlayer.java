/*
 * Plays a video from a URL, with optional request headers, through MediaPlayer onto a TextureView
 * inside a white container. start() acts only from the idle state. It registers this view with the
 * VideoPlayerManager singleton, which releases any other current player, then gets audio focus,
 * sets up a looping MediaPlayer and attaches the TextureView. Preparation waits for the texture:
 * onSurfaceTextureAvailable calls openAndPrepare, and onPrepared starts playback. MediaPlayer
 * callbacks move playState through the private constants. release() frees the player, Surface and
 * texture and returns to idle, so start() can run again.
 */
package com.sysalor.okcut.view.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysalor.okcut.interfaces.ConfirmListener;

import java.io.IOException;
import java.util.Map;

public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private Context context;

    /**
     * Parsed with Uri.parse in openAndPrepare and sent along with headers as the data source.
     */
    private String url;
    private Map<String, String> headers;
    private FrameLayout container;
    private TextureView textureView;
    /**
     * Texture from the first onSurfaceTextureAvailable. It survives detach and reattach because
     * onSurfaceTextureDestroyed returns false while it is set, and it is cleared by release() or
     * when opening the source fails.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    /**
     * Holds one of the PLAY_STATE_ constants; start() does anything only while this is
     * PLAY_STATE_IDLE.
     */
    private int playState = PLAY_STATE_IDLE;
    /**
     * Last value from the buffering callback. release() does not reset it, so a new session
     * reports the old percentage until the next update.
     */
    private int bufferPercentage;
    /**
     * Gets onConfirm once the media is prepared and started, and onCancel when the source cannot
     * be opened or the player is released.
     */
    private ConfirmListener prepareListener;

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The white container exists from construction; the TextureView is added inside it only
        // when start() runs.
        initContainer();
    }


    /**
     * The callbacks are held as fields so openAndPrepare hands the same instances to the
     * MediaPlayer each time; each one forwards to the matching private method.
     */
    private MediaPlayer.OnPreparedListener preparedListener = mp -> VideoPlayer.this.onPrepared(mp);

    private MediaPlayer.OnCompletionListener completionListener = mp -> VideoPlayer.this.onCompletion(mp);

    private MediaPlayer.OnErrorListener errorListener =
            (mp, what, extra) -> VideoPlayer.this.onError(mp, what, extra);

    private MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> VideoPlayer.this.onInfo(mp, what, extra);

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private void initContainer() {
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setOnVideoPrepareListener(ConfirmListener videoPrepareListener) {
        this.prepareListener = videoPrepareListener;
    }

    public void start() {
        if (playState == PLAY_STATE_IDLE) {
            // Registering first lets the manager release a different current player before this
            // one builds its own resources.
            VideoPlayerManager.getInstance().play(this);
            initAudio();
            initMediaPlayer();
            // Playback does not begin here: attaching the TextureView leads to
            // onSurfaceTextureAvailable, which opens and prepares the source.
            initTextureView();
            attachTextureView();
        }
    }

    public void setVolume(int volume) {
        if (audioManager != null) {
            // Flags 0 change the music stream without showing system volume UI; volume runs from 0
            // to getMaxVolume(). Before start() there is no AudioManager, so the call does
            // nothing.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public long getDuration() {
        // Milliseconds from MediaPlayer, or 0 before start() and after release().
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    private void initAudio() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested with no listener, so focus changes are not reported here;
            // release() abandons it the same way.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Looping makes the video restart from the beginning when it reaches the end.
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initTextureView() {
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    private void attachTextureView() {
        // Removing first lets the same TextureView be added again after release() without an
        // already-has-a-parent error. Index 0 keeps it below any other children of the container.
        container.removeView(textureView);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(textureView, 0, params);
    }

    @Override
    public void onSurfaceTextureAvailable(
            SurfaceTexture surface, int width,
            int height) {
        // The first texture is kept and the media opened. A later call follows a detach and
        // reattach; putting back the kept texture lets the existing Surface and player go on
        // rendering without preparing again.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            openAndPrepare();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    /**
     * Keeps the screen on until completion. If setDataSource throws, the error is logged, the
     * screen may sleep, the listener is told by onCancel, and the state stays idle, so start() can
     * be tried again. The Surface is created once per kept texture.
     */
    private void openAndPrepare() {
        container.setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            // Set after prepareAsync is queued; onPrepared then moves it to PREPARED and starts
            // playback.
            playState = PLAY_STATE_PREPAREING;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
            // Clearing the texture makes onSurfaceTextureDestroyed return true, so TextureView
            // frees it. It also makes the next onSurfaceTextureAvailable open the source again.
            surfaceTexture = null;
            container.setKeepScreenOn(false);
            if (prepareListener != null) {
                prepareListener.onCancel();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture, because this class keeps
        // and reuses it; release() frees it itself.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void onPrepared(MediaPlayer mp) {
        playState = PLAY_STATE_PREPARED;
        // Playback starts as soon as preparation ends, and the listener is told afterwards.
        mp.start();
        if (this.prepareListener != null) {
            this.prepareListener.onConfirm();
        }
    }

    private void onCompletion(MediaPlayer mp) {
        playState = PLAY_STATE_PLAYBACK_COMPLETED;
        container.setKeepScreenOn(false);
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        // Codes -38 and MEDIA_ERROR_SYSTEM do not put the player into the error state
        if (what != -38 && what != MediaPlayer.MEDIA_ERROR_SYSTEM
                && extra != -38 && extra != MediaPlayer.MEDIA_ERROR_SYSTEM) {
            playState = PLAY_STATE_ERROR;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering keeps the playing or paused distinction and restores it at the end, for
        // example PLAYING → BUFFERING_PLAYING → PLAYING and PAUSED → BUFFERING_PAUSED → PAUSED.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            playState = PLAY_STATE_PLAYING;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (playState == PLAY_STATE_PAUSED || playState == PLAY_STATE_BUFFERING_PAUSED) {
                playState = PLAY_STATE_BUFFERING_PAUSED;
            } else {
                playState = PLAY_STATE_BUFFERING_PLAYING;
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playState == PLAY_STATE_BUFFERING_PLAYING) {
                playState = PLAY_STATE_PLAYING;
            }
            if (playState == PLAY_STATE_BUFFERING_PAUSED) {
                playState = PLAY_STATE_PAUSED;
            }
        }
        return true;
    }

    public void release() {
        if (audioManager != null) {
            // The player is released before its Surface and texture, so it no longer uses the
            // Surface by the time that is freed.
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A destroyed callback from this removal still returns false, because surfaceTexture is
        // cleared only below, where the texture is released directly.
        container.removeView(textureView);
        container.setKeepScreenOn(false);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        // Back to idle, so a later start() rebuilds the player, audio focus and view.
        playState = PLAY_STATE_IDLE;
        if (prepareListener != null) {
            prepareListener.onCancel();
        }
    }

    public void releaseAndGc() {
        release();
        // Asks for a garbage collection after the player's native resources are freed; the manager
        // calls this when it swaps players.
        Runtime.getRuntime().gc();
    }

    /**
     * The values are only compared for equality, so they need to be distinct but not ordered.
     */
    private static final int PLAY_STATE_IDLE = 0;
    private static final int PLAY_STATE_PREPAREING = 1;
    private static final int PLAY_STATE_PREPARED = 2;
    private static final int PLAY_STATE_PLAYING = 3;
    private static final int PLAY_STATE_PAUSED = 4;
    private static final int PLAY_STATE_BUFFERING_PLAYING = 5;
    private static final int PLAY_STATE_BUFFERING_PAUSED = 6;
    private static final int PLAY_STATE_PLAYBACK_COMPLETED = 7;
    private static final int PLAY_STATE_ERROR = -1;
}
