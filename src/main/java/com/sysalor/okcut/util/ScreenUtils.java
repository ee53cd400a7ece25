/*
 * Screen measurements from the display metrics of a given context, or of the app instance, and dp
 * to pixel conversion.
 */
package com.sysalor.okcut.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.sysalor.okcut.application.App;

public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static float getScreenWidth(Context context) {
        // Metrics hold whole pixels; the float return type only widens them.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen size as "widthxheight" in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize() {
        DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and rounds to the nearest pixel, e.g. 16 dp at density
        // 2.75 gives 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
