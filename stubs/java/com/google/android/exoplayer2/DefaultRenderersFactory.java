// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.DefaultRenderersFactory: the renderers (the stand-in player renders nothing).
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
