/*
 * Contract for objects that can hand back their content as a Bitmap.
 */
package com.sysalor.okcut.layers.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    Bitmap getBitmap();
}
