/*
 * Looks up resource ids by name and type in the app's own package, and reads dimensions as pixel
 * offsets.
 */
package com.sysalor.okcut.util;

import android.content.Context;
import android.support.annotation.DimenRes;

public class ResUtils {

    public static int getResourceId(Context ctx, String type, String resName) {
        if (resName == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource matches, the same result as a null name.
        return ctx.getResources().getIdentifier(resName, type, ctx.getPackageName());
    }

    public static int getDimenPixel(Context ctx, @DimenRes int resId) {
        // getDimensionPixelOffset truncates the scaled value toward zero.
        return ctx.getResources().getDimensionPixelOffset(resId);
    }
}
