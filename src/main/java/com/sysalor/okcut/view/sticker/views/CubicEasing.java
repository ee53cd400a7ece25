/*
 * Cubic easing curves that map time t over duration b from start value d to d + c: computeX eases
 * out, computeY eases in, then out.
 */
package com.sysalor.okcut.view.sticker.views;

import com.sysalor.okcut.view.sticker.curve.CurveFunction;

public class CubicEasing implements CurveFunction {

    public CubicEasing() {
    }

    @Override
    public double computeX(double t, double d, double c, double b) {
        return c * ((t = t / b - 1.0) * t * t + 1.0) + d;
    }

    @Override
    public double computeY(double t, double d, double c, double b) {
        return (t /= b / 2.0) < 1.0 ? c / 2.0 * t * t * t + d : c / 2.0 * ((t -= 2.0) * t * t + 2.0) + d;
    }
}
