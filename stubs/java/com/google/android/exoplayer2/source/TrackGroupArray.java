// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.TrackGroupArray: the tracks of the media.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
