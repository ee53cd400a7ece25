/*
 * Plays one video, read from the "intent_video_url" extra, with ExoPlayer and switches between
 * loading, no-network and player views. initViews hides the player and shows either the loading
 * spinner or the no-network panel, based on connectivity at startup. It then creates a player that
 * plays when ready from position 0 and prepares a media source if a URL was given. The inner
 * listener reveals the player on STATE_READY and closes the page on STATE_ENDED. The player is
 * released by onBeforeFinish or onDestroy, whichever runs first; nulling the field stops the other
 * from releasing it again.
 */
package com.sysalor.okcut.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * 视频教程详情页：播放视频页面
 */
public class VideoDetailActivity extends VideoParentActivity {

    private ExoPlayer player;
    private PlayerStateListener playerListener;

    private PlayerView playerView;
    private ConstraintLayout loadingLayout;
    private SmileyLoadingView loadingView;
    private ConstraintLayout noNetLayout;

    @Override
    public View initTypePrefix() {
        return View.inflate(context, R.layout.activity_video_detail, null);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();

        playerView = findViewById(R.id.pv_video_detail);
        loadingLayout = findViewById(R.id.cl_loading);
        loadingView = findViewById(R.id.slv_loading);
        noNetLayout = findViewById(R.id.cl_no_net);

        // Connectivity is checked only here. The player is still created and prepared when
        // offline, and reaching STATE_READY later hides the no-network panel.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            hidePlayer();
            showLoading();
            hideNoNet();
        } else {
            hidePlayer();
            hideLoading();
            showNoNet();
        }

        player = ExoPlayerFactory.newSimpleInstance(
                context,
                // 控件渲染器
                new DefaultRenderersFactory(context),
                // 媒体流轨迹选择器
                new DefaultTrackSelector(),
                // 加载协调器
                new DefaultLoadControl());
        // 设置控件的播放器
        playerView.setPlayer(player);
        // 是否准备好后自动播放
        player.setPlayWhenReady(true);
        // 初始从开始播放
        player.seekTo(0L);

        playerListener = new PlayerStateListener();
        // Held in a field so the same listener can be removed before release.
        player.addListener(playerListener);

        String videoUrl = intent.getStringExtra("intent_video_url");
        // VideoActivity sends the title as a string resource id, a video banner
        // (HomeBannerFragment) as the banner's own text. With neither the existing title stays.
        int titleRes = intent.getIntExtra("intent_video_title", 0);
        // A missing extra, or one of the other type, gives 0 from getIntExtra and null from
        // getStringExtra.
        String titleText = intent.getStringExtra("intent_video_title");

        // With no URL nothing is prepared and the player never becomes ready, so the loading
        // spinner or the no-network panel stays up.
        if (!TextUtils.isEmpty(videoUrl)) {
            Uri uri = Uri.parse(videoUrl);

            // 第二个参数传一个自定义的useragent
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, DeviceUtils.getAppName(context)));
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // 准备好了播放
            player.prepare(mediaSource, false, true);
        }

        // The resource id wins over the text; 0 is the default for a missing or non-int extra, so
        // only a positive id is used.
        if (titleRes > 0) {
            tvCenter.setText(titleRes);
        } else if (!TextUtils.isEmpty(titleText)) {
            tvCenter.setText(titleText);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Private, so it does not override the parent's private setupContent, which the parent's
     * onCreate still calls.
     */
    private void setupContent() {
        // 显示播放视图
        ViewUtils.show(playerView);
    }

    private void hidePlayer() {
        ViewUtils.gone(playerView);
    }

    private void showLoading() {
        ViewUtils.show(loadingLayout);
        loadingView.start();
    }

    private void hideLoading() {
        ViewUtils.gone(loadingLayout);
        loadingView.stop(false);
    }

    private void showNoNet() {
        ViewUtils.show(noNetLayout);
    }

    private void hideNoNet() {
        ViewUtils.gone(noNetLayout);
    }

    /**
     * Reacts only to playback state changes; the other callbacks are empty.
     */
    private class PlayerStateListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // STATE_BUFFERING and STATE_IDLE fall to default, so a later rebuffer does not show
            // the loading view again.
            switch (playbackState) {
                case ExoPlayer.STATE_READY:
                    setupContent();
                    hideLoading();
                    hideNoNet();
                    break;
                case ExoPlayer.STATE_ENDED:
                    // Playback to the end releases the player and closes the page.
                    onBeforeFinish();
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    /**
     * Sets RESULT_OK on every path that calls this, including back presses, not only on playback
     * end.
     */
    @Override
    public void onBeforeFinish() {
        setResult(RESULT_OK);

        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    @Override
    public void onAfterFinish() {

    }

    @Override
    protected void onDestroy() {
        // Needed when the activity is destroyed without onBeforeFinish, and skipped when that
        // method already released the player.
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
