// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.PlaybackParameters: the playback speed and pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
