package com.sysalor.okcut.host;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for RenderScript's blur intrinsic (android.renderscript.ScriptIntrinsicBlur), whose
 * kernel runs in the device's RenderScript driver that Robolectric lacks: the same separable Gaussian
 * (sigma = 0.4 * radius + 0.6, taps out to ceil(radius), edges clamped, on premultiplied channels)
 * in plain Java over the cells ShadowAllocation keeps. The radius check stays the framework's own.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    @RealObject
    private ScriptIntrinsicBlur realBlur;

    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        reflector(BlurReflector.class, realBlur).setRadius(radius);
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        reflector(BlurReflector.class, realBlur).setInput(ain);
        input = ain;
    }

    /**
     * Unlike the framework, which throws when the output allocation is 1D, this runs without that
     * check and blurs whatever input was last set.
     */
    @Implementation
    protected void forEach(Allocation aout) {
        ShadowAllocation in = Shadow.extract(input);
        ShadowAllocation out = Shadow.extract(aout);
        int w = in.width;
        int h = in.height;
        float[] weights = weights(radius);
        int r = weights.length / 2;
        float[][] planes = new float[4][w * h];
        for (int i = 0; i < w * h; i++) {
            int c = in.pixels[i];
            float a = (c >>> 24) / 255f;
            planes[0][i] = c >>> 24;
            planes[1][i] = ((c >> 16) & 0xff) * a;
            planes[2][i] = ((c >> 8) & 0xff) * a;
            planes[3][i] = (c & 0xff) * a;
        }
        float[] tmp = new float[w * h];
        for (float[] plane : planes) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        sum += weights[k + r] * plane[y * w + Math.min(w - 1, Math.max(0, x + k))];
                    }
                    tmp[y * w + x] = sum;
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        sum += weights[k + r] * tmp[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                    }
                    plane[y * w + x] = sum;
                }
            }
        }
        for (int i = 0; i < w * h && i < out.pixels.length; i++) {
            int a = clamp(planes[0][i]);
            float un = a == 0 ? 0 : 255f / a;
            out.pixels[i] = a << 24 | clamp(planes[1][i] * un) << 16 | clamp(planes[2][i] * un) << 8 | clamp(planes[3][i] * un);
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }

    private static float[] weights(float radius) {
        float sigma = 0.4f * radius + 0.6f;
        int r = (int) Math.ceil(radius);
        float[] w = new float[2 * r + 1];
        float total = 0;
        for (int k = -r; k <= r; k++) {
            w[k + r] = (float) Math.exp(-(k * k) / (2 * sigma * sigma));
            total += w[k + r];
        }
        for (int i = 0; i < w.length; i++) {
            w[i] /= total;
        }
        return w;
    }

    @ForType(ScriptIntrinsicBlur.class)
    interface BlurReflector {
        @Direct
        void setRadius(float radius);

        @Direct
        void setInput(Allocation ain);
    }
}
