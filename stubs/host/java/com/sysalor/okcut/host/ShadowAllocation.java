package com.sysalor.okcut.host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the RenderScript driver's memory behind an android.renderscript.Allocation, which
 * Robolectric has no native part for: the allocation keeps its cells as ARGB ints in plain Java, filled
 * from a bitmap and copied back into one. Used with ShadowScriptIntrinsicBlur.
 */
@Implements(Allocation.class)
public class ShadowAllocation {

    @RealObject
    private Allocation realAllocation;

    int width;
    int height;
    /** The cells, ARGB as Bitmap.getPixels gives them. */
    int[] pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.width = b.getWidth();
        shadow.height = b.getHeight();
        shadow.pixels = new int[shadow.width * shadow.height];
        b.getPixels(shadow.pixels, 0, shadow.width, 0, 0, shadow.width, shadow.height);
        return allocation;
    }

    @Implementation
    protected static Allocation createTyped(RenderScript rs, Type type, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createTyped(rs, type, mips, usage);
        ShadowAllocation shadow = Shadow.extract(allocation);
        // Unlike a framework allocation, whose cells take the size of the Type's element, each
        // cell here is one ARGB int whatever element the Type names.
        shadow.width = type.getX();
        shadow.height = Math.max(1, type.getY());
        shadow.pixels = new int[shadow.width * shadow.height];
        return allocation;
    }

    /**
     * Unlike the framework, which throws when the bitmap's size or format does not match the
     * allocation, this copies with no such check.
     */
    @Implementation
    protected void copyFrom(Bitmap b) {
        b.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * The framework's size and format checks before copying into the bitmap are skipped here too.
     */
    @Implementation
    protected void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);

        @Static
        @Direct
        Allocation createTyped(RenderScript rs, Type type, Allocation.MipmapControl mips, int usage);
    }
}
