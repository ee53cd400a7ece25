/*
 * Draws a rounded download button and runs a four-state machine: normal, downloading, paused and
 * complete. A tap goes through performDownloadClick, which moves the state and then reports to the
 * listener. The download code drives the fill through setProgress, then calls complete or reset.
 * Every change calls invalidate, and onDraw reads state and progress to choose the fill (a clipped
 * bar or a solid pill) and the icon (arrow, tick or percentage).
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download button of a material: it shows a download arrow, then fills with the download's
 * progress and its percentage, then a tick once the material is there. A tap downloads, pauses or
 * resumes a download, or applies the downloaded material, according to the state.
 */
public class ProgressButton extends View {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETE = 3;

    /**
     * TRACK_COLOR is the same colour with an alpha byte added, so the unfilled track is a
     * see-through version of the filled part.
     */
    private static final int COLOR = Color.parseColor("#00C78C");
    private static final int TRACK_COLOR = Color.parseColor("#B300C78C");

    /**
     * What a tap asked for in each state.
     */
    public interface DownloadClickListener {
        void onDownloadClick();

        void onPauseClick();

        void onResumeClick();

        void onApplyClick();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Shared by every icon; onDraw resets it each frame so strokes from the last frame don't pile
     * up.
     */
    private final Path icon = new Path();
    private final float density;
    private int state = STATE_NORMAL;
    /**
     * Percent, kept within 0..100 by setProgress; it is drawn only while downloading or paused.
     */
    private float progress;
    private DownloadClickListener listener;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
        // A tap runs the same method code can call, so both move the state in the same way.
        setOnClickListener(v -> performDownloadClick());
    }

    public void setOnDownloadClickListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as a tap on the button: download, pause, resume or apply.
     */
    public void performDownloadClick() {
        // The state is set before the listener runs, so a listener that calls setProgress,
        // complete or reset acts on the new state and its change stands. A complete button keeps
        // its state and only reports apply.
        switch (state) {
            case STATE_NORMAL:
                state = STATE_DOWNLOADING;
                // A fresh download starts with an empty bar even if an earlier one left progress
                // behind.
                progress = 0;
                if (listener != null) {
                    listener.onDownloadClick();
                }
                break;
            case STATE_DOWNLOADING:
                state = STATE_PAUSED;
                if (listener != null) {
                    listener.onPauseClick();
                }
                break;
            case STATE_PAUSED:
                state = STATE_DOWNLOADING;
                if (listener != null) {
                    listener.onResumeClick();
                }
                break;
            default:
                if (listener != null) {
                    listener.onApplyClick();
                }
                break;
        }
        invalidate();
    }

    /**
     * Download progress in percent.
     */
    public void setProgress(float progress) {
        // For example, 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // An update that arrives before any tap switches the arrow to the bar. While paused it
        // only moves the fill. Once complete the value is stored but not drawn.
        if (state == STATE_NORMAL) {
            state = STATE_DOWNLOADING;
        }
        invalidate();
    }

    /**
     * The material is downloaded: the next tap applies it.
     */
    public void complete() {
        state = STATE_COMPLETE;
        progress = 100;
        invalidate();
    }

    /**
     * Back to the download arrow, as before any download.
     */
    public void reset() {
        state = STATE_NORMAL;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the content box inside the padding; with zero width or height nothing is drawn.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (rect.isEmpty()) {
            return;
        }
        // Half the height as the corner radius gives fully round ends.
        float radius = rect.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        if (state == STATE_DOWNLOADING || state == STATE_PAUSED) {
            paint.setColor(TRACK_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // The pill is drawn twice: first in the track colour, then in COLOR clipped to the
            // progress fraction, so the filled part keeps its rounded left end. For example, a 200
            // px wide rect at 40 percent clips at left + 80.
            canvas.save();
            canvas.clipRect(rect.left, rect.top, rect.left + rect.width() * progress / 100f, rect.bottom);
            paint.setColor(COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        } else {
            paint.setColor(COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        paint.setColor(Color.WHITE);
        float cx = rect.centerX();
        float cy = rect.centerY();
        // The icon half-size is a quarter of the height, capped at 10 dp; a 48 px tall button at
        // density 3 gives min(12, 30) = 12.
        float s = Math.min(rect.height() * 0.25f, 10 * density);
        icon.reset();
        switch (state) {
            case STATE_NORMAL:
                // A downward arrow over a base line.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                icon.moveTo(cx, cy - s);
                icon.lineTo(cx, cy + s * 0.5f);
                icon.moveTo(cx - s * 0.6f, cy);
                icon.lineTo(cx, cy + s * 0.5f);
                icon.lineTo(cx + s * 0.6f, cy);
                icon.moveTo(cx - s, cy + s);
                icon.lineTo(cx + s, cy + s);
                canvas.drawPath(icon, paint);
                break;
            case STATE_COMPLETE:
                // A tick.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                icon.moveTo(cx - s, cy);
                icon.lineTo(cx - s * 0.3f, cy + s * 0.7f);
                icon.lineTo(cx + s, cy - s * 0.6f);
                canvas.drawPath(icon, paint);
                break;
            default:
                // The percentage; a paused download shows it behind two bars.
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(Math.min(rect.height() * 0.45f, 14 * density));
                // The percentage is rounded, so 42.6 shows as 43%.
                String text = Math.round(progress) + "%";
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the glyphs on cy.
                float baseline = cy - (metrics.ascent + metrics.descent) / 2;
                float textWidth = paint.measureText(text);
                float textX = cx - textWidth / 2;
                if (state == STATE_PAUSED) {
                    float bar = s * 0.3f;
                    // Each bar is 0.3 s wide with a 0.3 s gap, starting 1.4 s before the text, so
                    // the right bar ends 0.5 s before it.
                    float barsLeft = textX - s * 1.4f;
                    canvas.drawRect(barsLeft, cy - s * 0.6f, barsLeft + bar, cy + s * 0.6f, paint);
                    canvas.drawRect(barsLeft + bar * 2, cy - s * 0.6f, barsLeft + bar * 3, cy + s * 0.6f, paint);
                }
                canvas.drawText(text, textX, baseline, paint);
                break;
        }
    }
}
