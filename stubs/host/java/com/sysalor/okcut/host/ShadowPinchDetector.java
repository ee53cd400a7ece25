package com.sysalor.okcut.host;

import android.view.ScaleGestureDetector;

import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's own shadow of android.view.ScaleGestureDetector, which skips the
 * detector's constructor and so leaves it without its listener and spans: a pinch on a device
 * calls onScaleBegin and onScale, under that shadow it calls nothing. Registered in
 * robolectric.properties in its place, it shadows no method, so the platform's own detector runs
 * as it does on a device.
 */
@Implements(ScaleGestureDetector.class)
public class ShadowPinchDetector {
}
