/*
 * Draws a grid of dots sized to the view, each moving on a small circle around its grid point.
 * onSizeChanged rebuilds the per-dot arrays: base position, random starting angle and random
 * speed. While attached, a repeating animator only updates the elapsed seconds in time and asks
 * for a redraw, and onDraw turns time into each dot's position. The arrays start empty, so nothing
 * is drawn until the view has a size.
 */
package com.sysalor.okcut.grav;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Waiting background: a grid of small points, each circling gently round its own place at its own
 * speed, for as long as the view is on screen.
 */
public class GravView extends View {
    private static final int COLOR = Color.argb(0x99, 0xFF, 0xFF, 0xFF);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float spacing;
    private final float radius;
    private final float amplitude;
    private float[] baseX = new float[0];
    private float[] baseY = new float[0];
    private float[] phase = new float[0];
    private float[] speed = new float[0];
    private ValueAnimator animator;
    private long startTime;
    private float time;

    public GravView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = 40 * density;
        radius = 2 * density;
        amplitude = 8 * density;
        paint.setColor(COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One column more than fit whole: with density 2, spacing is 80, so w 1080 gives 13 + 1 =
        // 14 columns, centred at 40 through 1080.
        int columns = (int) (w / spacing) + 1;
        int rows = (int) (h / spacing) + 1;
        int count = columns * rows;
        baseX = new float[count];
        baseY = new float[count];
        phase = new float[count];
        speed = new float[count];
        for (int i = 0; i < count; i++) {
            baseX[i] = (i % columns + 0.5f) * spacing;
            baseY[i] = (i / columns + 0.5f) * spacing;
            // A random start angle in [0, 2π) keeps the dots out of step.
            phase[i] = (float) (random.nextFloat() * 2 * Math.PI);
            // Speed lies in [0.5, 1.5); since onDraw adds speed·π per second, one loop takes
            // 2/speed seconds, about 1.3 to 4.
            speed[i] = 0.5f + random.nextFloat();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset on every attach, so time starts again from zero.
        startTime = SystemClock.uptimeMillis();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            // Elapsed time comes from the clock rather than the animated value, so it keeps
            // growing across the 1-second repeats.
            time = (SystemClock.uptimeMillis() - startTime) / 1000f;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < baseX.length; i++) {
            double angle = phase[i] + time * speed[i] * Math.PI;
            float x = baseX[i] + (float) Math.cos(angle) * amplitude;
            float y = baseY[i] + (float) Math.sin(angle) * amplitude;
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
