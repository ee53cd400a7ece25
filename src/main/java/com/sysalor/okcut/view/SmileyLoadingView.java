package com.sysalor.okcut.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator in the shape of a smiley: at rest a mouth (the lower half circle) and two
 * eyes; while loading the mouth runs round the circle, first as a dot that leaves the eyes
 * behind, then growing to an arc that takes them back in.
 */
public class SmileyLoadingView extends View {
    private static final int COLOR = Color.parseColor("#00C78C");
    private static final long CYCLE = 2000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private final float strokeWidth;
    private ValueAnimator animator;
    /** Progress through one cycle, 0..720 degrees; -1 at rest. */
    private float value = -1;
    private boolean stopAtCycleEnd;

    public SmileyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(COLOR);
        eyePaint.setStyle(Paint.Style.FILL);
        eyePaint.setColor(COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - strokeWidth;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        circle.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    /**
     * Starts the animation, which repeats until stop.
     */
    public void start() {
        if (animator != null && animator.isRunning()) {
            stopAtCycleEnd = false;
            return;
        }
        stopAtCycleEnd = false;
        animator = ValueAnimator.ofFloat(0f, 720f);
        animator.setDuration(CYCLE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            value = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (stopAtCycleEnd) {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                value = -1;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Stops once the running cycle is complete.
     */
    public void stop() {
        stop(true);
    }

    /**
     * @param untilCycleEnd true to let the running cycle finish, false to stop at once
     */
    public void stop(boolean untilCycleEnd) {
        if (animator == null || !animator.isRunning()) {
            return;
        }
        if (untilCycleEnd) {
            stopAtCycleEnd = true;
        } else {
            animator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circle.isEmpty()) {
            return;
        }
        boolean leftEye = true;
        boolean rightEye = true;
        float start = 0;
        float sweep = 180;
        if (value >= 0) {
            float turn = value % 360;
            start = value + 90;
            if (value < 360) {
                // The mouth shrinks to a dot and runs round, leaving the eyes on its way.
                sweep = 1;
                leftEye = turn <= 135;
                rightEye = turn <= 235;
            } else {
                // The dot grows to an arc and shrinks again, picking the eyes back up.
                sweep = turn <= 135 ? Math.max(1, turn) : 135 - (turn - 135) / 225 * 135;
                leftEye = turn > 135;
                rightEye = turn > 235;
            }
        }
        canvas.drawArc(circle, start, sweep, false, arcPaint);
        float radius = circle.width() / 2;
        float eyeRadius = strokeWidth / 2 + strokeWidth / 4;
        // The eyes sit on the upper half of the circle at 225 and 315 degrees.
        double left = Math.toRadians(225);
        double right = Math.toRadians(315);
        if (leftEye) {
            canvas.drawCircle(circle.centerX() + (float) Math.cos(left) * radius * 0.7f,
                    circle.centerY() + (float) Math.sin(left) * radius * 0.7f, eyeRadius, eyePaint);
        }
        if (rightEye) {
            canvas.drawCircle(circle.centerX() + (float) Math.cos(right) * radius * 0.7f,
                    circle.centerY() + (float) Math.sin(right) * radius * 0.7f, eyeRadius, eyePaint);
        }
    }
}
