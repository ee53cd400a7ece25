package org.wysaid.nativePort;

/**
 * Part of the CGE engine stand-in (see CGEImageHandler): the engine's 30 texture blend modes
 * (CGETextureBlendMode, the shader functions of cgeBlendFilter.cpp) on one pixel, in plain Java.
 * src is the image's colour, dst the texture's, each channel 0 to 1; alpha is the texture's
 * alpha times the filter's intensity.
 */
final class BlendModes {

    private BlendModes() {
    }

    /**
     * @param x, y the pixel's texture coordinate (0 to 1), which dissolve seeds its noise with
     * @return the blended colour (a channel may leave 0 to 1: the frame buffer clamps it)
     */
    static float[] blend(int mode, float[] src, float[] dst, float alpha, float x, float y) {
        float[] out = new float[3];
        switch (mode) {
            case 1: { // dissolve: the texture where a noise value falls below alpha
                float seedX = x + (src[0] + dst[0]) * 10f;
                float seedY = y + (src[1] + dst[1] + src[2] + dst[2]) * 10f;
                double n = Math.sin(seedX * 12.9898 + seedY * 78.233) * 43758.5453;
                float random = (float) (n - Math.floor(n));
                return (random >= alpha ? src : dst).clone();
            }
            case 6: // darker colour: the whole colour of lower luminance
                return mix(src, lum(src) < lum(dst) ? src : dst, alpha);
            case 11: // lighter colour
                return mix(src, lum(src) > lum(dst) ? src : dst, alpha);
            case 23: // hue of the texture, saturation and lightness of the image
            case 24: // saturation of the texture
            {
                float[] h1 = toHsl(src);
                float[] h2 = toHsl(dst);
                float[] hsl = mode == 23 ? new float[]{h2[0], h1[1], h1[2]} : new float[]{h1[0], h2[1], h1[2]};
                return mix(src, fromHsl(hsl), alpha);
            }
            case 25: { // colour: the texture's colour at the image's luminance
                float shift = lum(src) - lum(dst);
                return mix(src, new float[]{dst[0] + shift, dst[1] + shift, dst[2] + shift}, alpha);
            }
            case 26: { // luminosity: the image's colour at the texture's luminance
                float shift = lum(dst) - lum(src);
                return mix(src, new float[]{src[0] + shift, src[1] + shift, src[2] + shift}, alpha);
            }
            case 27: // add
                for (int c = 0; c < 3; c++) out[c] = src[c] + dst[c] * alpha;
                return out;
            case 28: // add reversed: the texture over the image faded by alpha
                for (int c = 0; c < 3; c++) out[c] = src[c] * (1f - alpha) + dst[c];
                return out;
            case 29: { // colour to black and white by alpha
                float l = lum(src);
                for (int c = 0; c < 3; c++) out[c] = src[c] * (1f - alpha) + l * alpha;
                return out;
            }
            default:
                for (int c = 0; c < 3; c++) out[c] = channel(mode, src[c], dst[c]);
                return mix(src, out, alpha);
        }
    }

    /** The separable modes, one channel: s the image, d the texture. */
    private static float channel(int mode, float s, float d) {
        switch (mode) {
            case 2: return Math.min(s, d);                                   // darken
            case 3: return s * d;                                            // multiply
            case 4: return 1f - Math.min((1f - s) / (d + 0.001f), 1f);      // colour burn
            case 5: return Math.max(s + d - 1f, 0f);                         // linear burn
            case 7: return Math.max(s, d);                                   // lighten
            case 8: return s + d - s * d;                                    // screen
            case 9: return Math.min(s / (1f - d), 1f);                       // colour dodge
            case 10: return Math.min(s + d, 1f);                             // linear dodge
            case 12: return s < 0.5f ? 2f * s * d : 2f * (s + d) - 2f * s * d - 1f;   // overlay
            case 13: return d < 0.5f ? (2f * d - 1f) * (s - s * s) + s         // soft light
                    : (2f * d - 1f) * ((float) Math.sqrt(s) - s) + s;
            case 14: return d < 0.5f ? 2f * s * d : 2f * (s + d) - 2f * s * d - 1f;   // hard light
            case 15: return clamp(d < 0.5f ? 1f - (1f - s) / (2f * d) : s / (1f - d) * 0.5f); // vivid light
            case 16: return clamp(s + 2f * d - 1f);                           // linear light
            case 17: {                                                       // pin light
                float v = 2f * d;
                if (v > s) {
                    v -= 1f;
                    if (v < s) v = s;
                }
                return v;
            }
            case 18: return d >= 1f - s ? 1f : 0f;                           // hard mix
            case 19: return Math.abs(s - d);                                 // difference
            case 20: return s + d - 2f * s * d;                              // exclusion
            case 21: return Math.max(s - d, 0f);                             // subtract
            case 22: return Math.min(s / d, 1f);                             // divide
            default: return d;                                               // mix
        }
    }

    private static float[] mix(float[] a, float[] b, float t) {
        return new float[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
    }

    private static float clamp(float v) {
        return Float.isNaN(v) ? 0f : Math.max(0f, Math.min(1f, v));
    }

    private static float lum(float[] c) {
        return 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
    }

    /** Hue, saturation and lightness, each 0 to 1. */
    private static float[] toHsl(float[] c) {
        float max = Math.max(Math.max(c[0], c[1]), c[2]);
        float min = Math.min(Math.min(c[0], c[1]), c[2]);
        float l = (max + min) / 2f;
        if (max == min) {
            return new float[]{0f, 0f, l};
        }
        float s = l < 0.5f ? (max - min) / (max + min) : (max - min) / (2f - max - min);
        float h;
        if (max == c[0]) {
            h = (c[1] - c[2]) / (max - min);
        } else if (max == c[1]) {
            h = 2f + (c[2] - c[0]) / (max - min);
        } else {
            h = 4f + (c[0] - c[1]) / (max - min);
        }
        h *= 60f;
        if (h < 0f) h += 360f;
        return new float[]{h / 360f, s, l};
    }

    private static float[] fromHsl(float[] hsl) {
        if (hsl[1] <= 0f) {
            return new float[]{hsl[2], hsl[2], hsl[2]};
        }
        float q = hsl[2] < 0.5f ? hsl[2] * (1f + hsl[1]) : hsl[2] + hsl[1] - hsl[1] * hsl[2];
        float p = 2f * hsl[2] - q;
        float[] t = {hsl[0] + 1f / 3f, hsl[0], hsl[0] - 1f / 3f};
        float[] out = new float[3];
        for (int c = 0; c < 3; c++) {
            if (t[c] < 0f) t[c] += 1f;
            else if (t[c] > 1f) t[c] -= 1f;
            if (t[c] < 1f / 6f) out[c] = p + (q - p) * 6f * t[c];
            else if (t[c] < 0.5f) out[c] = q;
            else if (t[c] < 2f / 3f) out[c] = p + (q - p) * (2f / 3f - t[c]) * 6f;
            else out[c] = p;
        }
        return out;
    }
}
