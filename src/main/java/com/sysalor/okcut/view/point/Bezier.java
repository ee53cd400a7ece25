/*
 * Models one cubic Bezier segment of a pen stroke and the stroke width along it. Each addCurve
 * call stores four points and works out a new target width from the speed between the segment's
 * endpoints. That speed is smoothed with the previous speed, so width state carries over from one
 * curve to the next. The width ramps from the last curve's width toward the new one. getLength and
 * pointAt are then used to sample the segment. pointAt always returns the same WidthPoint, so
 * callers must read it before calling again.
 */
package com.sysalor.okcut.view.point;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;
    public TimedPoint endPoint;

    /**
     * Single instance reused by every pointAt call to avoid allocating per sample.
     */
    private WidthPoint reusedPoint = new WidthPoint();

    /**
     * The width ramp for the current curve runs from startWidth to startWidth + widthDelta.
     */
    private float startWidth;
    private float widthDelta;

    /**
     * Carried across curves and never reset, so the first curve after a new stroke is still
     * smoothed against the last one.
     */
    private float previousVelocity;
    private float previousWidth;

    private int minWidth = 8;
    private int maxWidth = 16;

    /**
     * Weight of the newest speed in the smoothing: 0.9 of the current value plus 0.1 of the
     * previous one.
     */
    private float velocityWeight = 0.9f;

    public void setWidths(int minWidth, int maxWidth) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    public Bezier addCurve(TimedPoint startPoint, TimedPoint startControl, TimedPoint endControl, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.controlPoint1 = startControl;
        this.controlPoint2 = endControl;
        this.endPoint = endPoint;

        float velocity = startPoint.velocity(endPoint);
        // A NaN speed is treated as standing still, which gives the maximum width below.
        if (Float.isNaN(velocity)) {
            velocity = 0.0f;
        }

        // Example: current speed 2 and previous speed 1 give 0.9*2 + 0.1*1 = 1.9.
        velocity = velocityWeight * velocity + (1 - velocityWeight) * previousVelocity;

        // Faster strokes are thinner; speeds below 1 are clamped so the width never exceeds
        // maxWidth. With widths 8 and 16 and speed 4, this gives 8 + 8/4 = 10.
        float newWidth = minWidth + (maxWidth - minWidth) / Math.max(1, velocity);

        previousVelocity = velocity;

        // The ramp starts at the previous curve's end width, so adjacent curves join without a
        // jump.
        widthDelta = newWidth - previousWidth;
        startWidth = previousWidth;
        previousWidth = newWidth;

        return this;
    }

    /**
     * Approximates the arc length by sampling 11 points at t = 0, 0.1, …, 1 and summing the 10
     * straight chords between them.
     */
    public float getLength() {
        float length = 0.0f;
        double previousX = 0;
        double previousY = 0;

        for (int i = 0; i <= 10; i++) {
            float t = (float) i / 10;
            double cx = cubicValue(t, startPoint.x, controlPoint1.x, controlPoint2.x, endPoint.x);
            double cy = cubicValue(t, startPoint.y, controlPoint1.y, controlPoint2.y, endPoint.y);

            if (i > 0) {
                double dx = cx - previousX;
                double dy = cy - previousY;
                length += Math.sqrt(dx * dx + dy * dy);
            }

            previousX = cx;
            previousY = cy;
        }
        return length;

    }

    /**
     * Bernstein form of a cubic Bezier coordinate, evaluated in double; t = 0 yields a and t = 1
     * yields d.
     */
    public double cubicValue(float t, float a, float b, float c, float d) {
        double mt = 1 - (double) t;
        return a * mt * mt * mt
                + b * 3.0 * mt * mt * t
                + c * 3.0 * mt * t * t
                + (double) (d * t * t * t);
    }

    public WidthPoint pointAt(float t) {
        float tt = t * t;
        float ttt = tt * t;
        float u = 1 - t;
        float uu = u * u;
        float uuu = uu * u;
        float c1 = uu * 3 * t;
        float c2 = u * 3 * tt;
        float x = startPoint.x * uuu + controlPoint1.x * c1
                + controlPoint2.x * c2
                + endPoint.x * ttt;
        float y = uuu * startPoint.y
                + c1 * controlPoint1.y
                + c2 * controlPoint2.y
                + endPoint.y * ttt;
        // The width follows t cubed rather than t, so at t = 0.5 only 1/8 of widthDelta has been
        // added.
        float width = startWidth + ttt * widthDelta;
        return reusedPoint.set(x,y, width);

    }
}
