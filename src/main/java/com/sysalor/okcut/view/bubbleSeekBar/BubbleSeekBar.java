/*
 * Keeps a float progress between min and max, and maps it to a thumb position on a horizontal
 * track and back. thumbX() maps progress to x for drawing, and progressAt() maps a touch x to
 * progress, both over the same track ends set by trackLeft() and trackRight(). A drag sends
 * onProgressChanged for each change, then onProgressActionUp and onProgressFinally when the finger
 * lifts or the touch is cancelled. setProgress sends onProgressChanged and onProgressFinally with
 * fromUser false. ConfigBuilder copies the bar's current settings, edits the copies, and writes
 * them all back in build(), which also keeps the ranges valid.
 */
package com.sysalor.okcut.view.bubbleSeekBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar whose thumb shows its value in a bubble above it while dragged. The track is drawn in
 * two parts (done and to go); section marks and seeking by tapping the track are options. It is
 * set up with getConfigBuilder()...build().
 */
public class BubbleSeekBar extends View {
    /**
     * Ten sections give eleven marks, at 0 %, 10 %, … up to 100 % of the track.
     */
    private static final int SECTION_COUNT = 10;

    /**
     * Progress callbacks: while it changes, when the finger lifts, and once it has settled.
     */
    public interface OnBubbleProgressListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();

    private float min = 0;
    private float max = 100;
    /**
     * Always passed through clamp when it is set here or in build(), so it stays within [min,
     * max]. getProgress() rounds it.
     */
    private float progress = 0;
    private int trackSize;
    private int secondTrackSize;
    private int thumbRadius;
    /**
     * Besides the thumb size while dragging, this sets the track's side insets and the measured
     * height.
     */
    private int thumbRadiusOnDragging;
    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = Color.GREEN;
    private int thumbColor = Color.GREEN;
    private int thumbTextColor = Color.WHITE;
    private boolean showSectionMark;
    private boolean touchToSeek;

    /**
     * True from an accepted ACTION_DOWN until up or cancel. It switches on the bubble and the
     * larger thumb.
     */
    private boolean dragging;
    /**
     * The horizontal distance from the finger to the thumb centre at the down event, added to
     * every later x.
     */
    private float dragOffset;
    private OnBubbleProgressListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackSize = dp(2);
        secondTrackSize = dp(4);
        thumbRadius = dp(8);
        thumbRadiusOnDragging = dp(10);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 3 dp at density 2.5 gives 7.5 + 0.5, which truncates to 8.
        return (int) (value * density + 0.5f);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public void setOnProgressChangedListener(OnBubbleProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        // Rounds half up, so 49.5 gives 50.
        return Math.round(progress);
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        // Both callbacks fire on every call, even when the clamped value equals the old one.
        this.progress = clamp(progress);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress, false);
            listener.onProgressFinally(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    private float clamp(float value) {
        // Correct only while min ≤ max, which the defaults and build() keep.
        return Math.max(min, Math.min(max, value));
    }

    // ---------------------------------------------------------------- geometry

    /** Room above the track for the bubble. */
    private float bubbleHeight() {
        return dp(28);
    }

    private float trackLeft() {
        // Each end is inset by the dragged thumb radius plus 14 dp, which is also the bubble's
        // smallest half width.
        return getPaddingLeft() + thumbRadiusOnDragging + dp(14);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadiusOnDragging - dp(14);
    }

    private float trackY() {
        // Centres the track in the space below the bubble band. For a height of 48 px with no
        // padding, 28 + (48 − 28) / 2 = 38, taking the band as 28 px.
        return getPaddingTop() + bubbleHeight() + (getHeight() - getPaddingTop() - getPaddingBottom() - bubbleHeight()) / 2f;
    }

    private float thumbX() {
        float span = max - min;
        // A zero span puts the thumb at the left end. Otherwise the mapping is linear: min 0, max
        // 200 and progress 50 give a fraction of 0.25 of the track width.
        float fraction = span == 0 ? 0 : (progress - min) / span;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float progressAt(float x) {
        float width = trackRight() - trackLeft();
        // Inverse of thumbX(). The fraction is held to 0..1, so a finger past either end pins the
        // value to min or max, and a track with no width yet maps to min.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        return clamp(min + Math.max(0, Math.min(1, fraction)) * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the bubble band plus the dragged thumb's diameter plus padding. With default
        // sizes at density 2 that is 56 + 40 = 96 px, while the width follows the measure spec.
        int height = (int) (bubbleHeight() + 2 * thumbRadiusOnDragging) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        float y = trackY();
        float thumbX = thumbX();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        // The thin remaining track runs from the thumb to the right end, then the thicker done
        // part from the left end to the thumb, both with round caps.
        canvas.drawLine(thumbX, y, right, y, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(left, y, thumbX, y, paint);

        paint.setStyle(Paint.Style.FILL);
        if (showSectionMark) {
            // Half the thicker track plus 1 dp, so marks show past the line: 4 / 2 + 1 = 3 at
            // density 1 with default sizes.
            float markRadius = Math.max(secondTrackSize, trackSize) / 2f + dp(1);
            for (int i = 0; i <= SECTION_COUNT; i++) {
                float x = left + i * (right - left) / SECTION_COUNT;
                // Marks at or left of the thumb take the done colour.
                paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, markRadius, paint);
            }
        }

        paint.setColor(thumbColor);
        // Drawn after the track and marks so the thumb covers them.
        canvas.drawCircle(thumbX, y, dragging ? thumbRadiusOnDragging : thumbRadius, paint);

        if (dragging) {
            String text = String.valueOf(getProgress());
            paint.setTextSize(dp(12));
            float textWidth = paint.measureText(text);
            // The bubble is the text plus 8 dp on each side, never under 28 dp wide. It is 22 dp
            // tall and ends 4 dp above the enlarged thumb, and the 11 dp corners make its ends
            // fully round.
            float halfWidth = Math.max(textWidth / 2 + dp(8), dp(14));
            float bottom = y - thumbRadiusOnDragging - dp(4);
            bubbleRect.set(thumbX - halfWidth, bottom - dp(22), thumbX + halfWidth, bottom);
            paint.setColor(thumbColor);
            canvas.drawRoundRect(bubbleRect, dp(11), dp(11), paint);
            paint.setColor(thumbTextColor);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the bubble's middle.
            float baseline = bubbleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, thumbX - textWidth / 2, baseline, paint);
        }
    }

    // ---------------------------------------------------------------- touch

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches go to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbX = thumbX();
                // The hit test checks only x, within the dragged radius plus 8 dp of the thumb
                // centre.
                boolean onThumb = Math.abs(x - thumbX) <= thumbRadiusOnDragging + dp(8);
                if (!onThumb && !touchToSeek) {
                    // Refusing the down event means no later event of this gesture reaches the
                    // bar.
                    return false;
                }
                // Keeps scrolling parents from taking over the drag; released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // Grabbing the thumb off its centre does not make it jump; a tap on the track does.
                dragOffset = onThumb ? thumbX - x : 0;
                // Applied at once, so a tap on the track seeks before any move.
                updateProgress(progressAt(x + dragOffset));
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgress(progressAt(x + dragOffset));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) {
                        // onProgressActionUp comes before onProgressFinally, and both report the
                        // value left by the last move. The redraw below hides the bubble.
                        listener.onProgressActionUp(this, getProgress(), progress);
                        listener.onProgressFinally(this, getProgress(), progress, true);
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Claiming the gesture keeps the move and up events coming.
        return true;
    }

    private void updateProgress(float value) {
        // onProgressChanged fires only on a real change, not on each move event, but the bar
        // redraws either way.
        boolean changed = value != progress;
        progress = value;
        if (changed && listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, true);
        }
        invalidate();
    }

    /**
     * Collects settings and applies them to the bar on build().
     */
    public static class ConfigBuilder {
        private final BubbleSeekBar bar;
        private float min;
        private float max;
        private float progress;
        private int trackSize;
        private int secondTrackSize;
        private int thumbRadius;
        private int thumbRadiusOnDragging;
        private int trackColor;
        private int secondTrackColor;
        private int thumbColor;
        private int thumbTextColor;
        private boolean showSectionMark;
        private boolean touchToSeek;

        /**
         * Starts from the bar's current values, so options left unset keep their present settings.
         */
        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
            min = bar.min;
            max = bar.max;
            progress = bar.progress;
            trackSize = bar.trackSize;
            secondTrackSize = bar.secondTrackSize;
            thumbRadius = bar.thumbRadius;
            thumbRadiusOnDragging = bar.thumbRadiusOnDragging;
            trackColor = bar.trackColor;
            secondTrackColor = bar.secondTrackColor;
            thumbColor = bar.thumbColor;
            thumbTextColor = bar.thumbTextColor;
            showSectionMark = bar.showSectionMark;
            touchToSeek = bar.touchToSeek;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /** Sizes in dp. */
        public ConfigBuilder trackSize(int dp) {
            // Converts dp to pixels at once with the bar's density, matching the pixel values
            // copied in the constructor.
            trackSize = bar.dp(dp);
            return this;
        }

        public ConfigBuilder secondTrackSize(int dp) {
            secondTrackSize = bar.dp(dp);
            return this;
        }

        public ConfigBuilder thumbRadius(int dp) {
            thumbRadius = bar.dp(dp);
            return this;
        }

        public ConfigBuilder thumbRadiusOnDragging(int dp) {
            thumbRadiusOnDragging = bar.dp(dp);
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        /** Colour of the value in the bubble. */
        public ConfigBuilder thumbTextColor(int color) {
            thumbTextColor = color;
            return this;
        }

        public ConfigBuilder showSectionMark() {
            showSectionMark = true;
            return this;
        }

        /** A tap on the track moves the thumb there. */
        public ConfigBuilder touchToSeek() {
            touchToSeek = true;
            return this;
        }

        public void build() {
            bar.min = min;
            // Raises max to min when it is lower, which keeps clamp valid: min 50 and max 10
            // become a range of 50 to 50.
            bar.max = Math.max(min, max);
            bar.trackSize = trackSize;
            bar.secondTrackSize = secondTrackSize;
            bar.thumbRadius = thumbRadius;
            // The dragged thumb is never smaller than the resting one.
            bar.thumbRadiusOnDragging = Math.max(thumbRadius, thumbRadiusOnDragging);
            bar.trackColor = trackColor;
            bar.secondTrackColor = secondTrackColor;
            bar.thumbColor = thumbColor;
            bar.thumbTextColor = thumbTextColor;
            bar.showSectionMark = showSectionMark;
            bar.touchToSeek = touchToSeek;
            // Clamped after min and max are written, since clamp reads the bar's new range. No
            // listener call is made here.
            bar.progress = bar.clamp(progress);
            // Layout is requested because the measured height depends on the dragged radius.
            bar.requestLayout();
            bar.invalidate();
        }
    }
}
