/*
 * Callback that receives the Bitmap of a changed signature.
 */
package com.sysalor.okcut.interfaces;

import android.graphics.Bitmap;

public interface SignatureListener {
    void onSignatureChanged(Bitmap sign);
}
