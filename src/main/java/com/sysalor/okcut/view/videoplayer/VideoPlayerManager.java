/*
 * Keeps at most one VideoPlayer current. play() releases the previous player through releaseAndGc
 * when a different one registers, and releasePlayer() frees and forgets the current one.
 */
package com.sysalor.okcut.view.videoplayer;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private VideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void play(VideoPlayer controller) {
        if (currentPlayer != controller) {
            releasePlayer();
            currentPlayer = controller;
        }
    }

    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.releaseAndGc();
            currentPlayer = null;
        }
    }

}
