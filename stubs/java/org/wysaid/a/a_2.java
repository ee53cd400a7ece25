package org.wysaid.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE engine's texture helpers (org.wysaid.common.Common in android-gpuimage-plus:
 * genNormalTextureID, deleteTextureID and the texture upload), which the app calls under this
 * obfuscated name. There is no GL here and no effect is rendered, so a texture is only a fresh id
 * (for configs such as "@krblend mode [id,width,height] 100"); no pixels are kept.
 */
public class a_2 {

    private static int lastTextureId;

    /**
     * Makes a texture holding bmp.
     *
     * @param filter the GL min/mag filter, e.g. GLES20.GL_NEAREST
     * @param wrap   the GL wrap mode, e.g. GLES20.GL_CLAMP_TO_EDGE
     * @return the new texture id, never 0
     */
    public static synchronized int a(Bitmap bmp, int filter, int wrap) {
        return ++lastTextureId;
    }

    /**
     * Deletes a texture.
     */
    public static void a(int textureId) {
    }

    /**
     * Puts bmp into an existing texture.
     */
    public static void a(int textureId, Bitmap bmp, int filter, int wrap) {
    }
}
