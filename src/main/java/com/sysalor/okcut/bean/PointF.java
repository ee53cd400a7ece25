/*
 * Mutable x/y float pair starting at (0,0). The two-argument constructor delegates to set.
 */
package com.sysalor.okcut.bean;

public class PointF {
    public float x = 0f;
    public float y = 0f;

    public PointF() {
    }

    public PointF(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
