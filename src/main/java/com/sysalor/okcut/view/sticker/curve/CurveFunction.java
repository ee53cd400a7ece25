/*
 * Declares a pair of functions that map the same four double inputs to an x and a y value.
 */
package com.sysalor.okcut.view.sticker.curve;

public interface CurveFunction {

    double computeX(double a, double b, double c, double d);

    double computeY(double a, double b, double c, double d);
}
