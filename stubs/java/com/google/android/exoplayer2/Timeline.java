// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.Timeline: the media structure.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
