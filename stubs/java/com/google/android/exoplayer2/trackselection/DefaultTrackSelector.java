// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.trackselection.DefaultTrackSelector: the track
// choice (the stand-in player has no tracks).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
}
