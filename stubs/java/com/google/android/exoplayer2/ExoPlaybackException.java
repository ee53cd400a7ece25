// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlaybackException: a playback error.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
