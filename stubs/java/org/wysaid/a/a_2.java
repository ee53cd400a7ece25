package org.wysaid.a;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CGE engine's texture helpers (org.wysaid.common.Common in android-gpuimage-plus:
 * genNormalTextureID, deleteTextureID and the texture upload), which the app calls under this
 * obfuscated name. There is no GL here: a texture is a fresh id (for configs such as
 * "@krblend mode [id,width,height] 100") holding a copy of the pixels uploaded to it, which the
 * image handler stand-in blends with.
 */
public class a_2 {

    private static int lastTextureId;
    private static final Map<Integer, Bitmap> textures = new HashMap<>();

    /**
     * Makes a texture holding bmp.
     *
     * @param filter the GL min/mag filter, e.g. GLES20.GL_NEAREST
     * @param wrap   the GL wrap mode, e.g. GLES20.GL_CLAMP_TO_EDGE
     * @return the new texture id, never 0
     */
    public static synchronized int a(Bitmap bmp, int filter, int wrap) {
        int id = ++lastTextureId;
        textures.put(id, bmp.copy(Bitmap.Config.ARGB_8888, false));
        return id;
    }

    /**
     * Deletes a texture.
     */
    public static synchronized void a(int textureId) {
        Bitmap old = textures.remove(textureId);
        if (old != null) {
            old.recycle();
        }
    }

    /**
     * Puts bmp into an existing texture.
     */
    public static synchronized void a(int textureId, Bitmap bmp, int filter, int wrap) {
        if (!textures.containsKey(textureId)) {
            return;
        }
        Bitmap old = textures.put(textureId, bmp.copy(Bitmap.Config.ARGB_8888, false));
        if (old != null) {
            old.recycle();
        }
    }

    /**
     * The pixels of a texture as a GL shader samples them, or null for an unknown or deleted id.
     */
    public static synchronized Bitmap pixels(int textureId) {
        Bitmap bmp = textures.get(textureId);
        return bmp != null ? bmp.copy(Bitmap.Config.ARGB_8888, false) : null;
    }
}
