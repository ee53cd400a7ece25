/*
 * Mutable position plus stroke width, filled in place by set and returned for call chaining.
 */
package com.sysalor.okcut.view.point;

public class WidthPoint {
    public float x;
    public float y;
    public float width;

    public WidthPoint set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
        return this;
    }
}
