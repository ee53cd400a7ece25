/*
 * Holds a touch position with the wall-clock time it was set. The time lets the distance between
 * two points be turned into a drawing speed.
 */
package com.sysalor.okcut.view.point;

public class TimedPoint {
    public float x;
    public float y;
    public long timestamp;

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
        // Milliseconds since the epoch; velocity divides by differences of these.
        this.timestamp = System.currentTimeMillis();
    }

    public TimedPoint update(float x, float y) {
        this.x = x;
        this.y = y;
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    public float distance(TimedPoint timedPoint) {
        return (float) Math.sqrt(Math.pow(timedPoint.x - x, 2)
                + Math.pow(timedPoint.y - y, 2));
    }

    /**
     * Speed in pixels per millisecond toward a later point, for example 10 px over 5 ms gives 2.
     * Equal timestamps give 0 instead of dividing by zero.
     */
    public float velocity(TimedPoint timedPoint) {
        if (timedPoint.timestamp - this.timestamp == 0) {
            return 0.0f;
        }
        return distance(timedPoint) / (timedPoint.timestamp - this.timestamp);
    }
}
