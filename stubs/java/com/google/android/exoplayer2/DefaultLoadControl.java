// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.DefaultLoadControl: the buffering policy (the stand-in player buffers nothing).
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
