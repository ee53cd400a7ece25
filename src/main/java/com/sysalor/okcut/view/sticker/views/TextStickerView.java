package com.sysalor.okcut.view.sticker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.interfaces.TextStickerListener;

/**
 * A text laid over the photo being edited. The view covers the picture as shown; the text sits at
 * (posX, posY) in it, scaled and turned by rotation. Selected, it shows a frame with a delete
 * handle (top left) and a handle that scales and turns it (bottom right). A finger on the text
 * moves it, a tap on the selected text asks for editing. Each touch is reported to the listener
 * with the mode it ended in.
 */
public class TextStickerView extends View {
    /** Selected: frame and handles shown. */
    public static final int MODE_SELECTED = 1;
    /** Not selected. */
    public static final int MODE_IDLE = 2;
    public static final int MODE_MOVE = 3;
    public static final int MODE_ROTATE = 4;
    /** The delete handle was tapped. */
    public static final int MODE_DELETE = 5;
    /** The selected text was tapped to be edited. */
    public static final int MODE_EDIT = 6;

    private static final float MIN_SCALE = 0.3f;

    public float posX;
    public float posY;
    /** Degrees. */
    public float rotation;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float handleRadius;
    /** Height of the container the picture is shown in; the text never grows taller. */
    private final int containerHeight;

    private String text = "";
    private int textColor = Color.WHITE;
    private boolean bold;
    private boolean shadow;
    private String fontName;
    private boolean save;
    private float scale = 1f;
    private int mode = MODE_SELECTED;
    private TextStickerListener listener;

    private PointF pendingPoint;
    private boolean positioned;
    private float lastDownX;
    private float lastDownY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean wasSelected;
    private float startScale;
    private float startRotation;
    private float startDistance;
    private float startAngle;

    /**
     * @param containerHeight height of the container the picture is shown in
     * @param imageHeight     height of the picture as shown; the text size follows it
     */
    public TextStickerView(Context context, int containerHeight, int imageHeight) {
        super(context);
        this.containerHeight = containerHeight;
        density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        textPaint.setTextSize(Math.max(16 * density, imageHeight / 16f));
        textPaint.setColor(textColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        handlePaint.setStrokeWidth(2 * density);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSelectedListener(TextStickerListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- text and style

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate();
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    /**
     * null for the default typeface.
     */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        invalidate();
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Whether the text is drawn into the saved picture (set once the user has typed a text).
     */
    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public float getScale() {
        return scale;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLastDownX() {
        return lastDownX;
    }

    public float getLastDownY() {
        return lastDownY;
    }

    /**
     * Places the text where the tap was (the tap's coordinates are the container's, which this
     * view covers from its own top left), or in the middle for null.
     */
    public void setXY(MotionEvent event) {
        pendingPoint = event == null ? null : new PointF(event.getX(), event.getY());
        positioned = false;
        if (getWidth() > 0) {
            placePending();
        }
    }

    private void placePending() {
        if (pendingPoint != null) {
            posX = Math.max(0, Math.min(getWidth(), pendingPoint.x - getLeft()));
            posY = Math.max(0, Math.min(getHeight(), pendingPoint.y - getTop()));
        } else {
            posX = getWidth() / 2f;
            posY = getHeight() / 2f;
        }
        positioned = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!positioned) {
            placePending();
        }
    }

    // ---------------------------------------------------------------- drawing

    private void applyStyle() {
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(bold);
        if (shadow) {
            textPaint.setShadowLayer(3 * density, 2 * density, 2 * density, Color.argb(0x99, 0, 0, 0));
        } else {
            textPaint.clearShadowLayer();
        }
    }

    private String[] lines() {
        return text.split("\n", -1);
    }

    /**
     * The text's box, unscaled and unturned, centred on the origin.
     */
    private RectF textBox() {
        applyStyle();
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, textPaint.measureText(line));
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = (metrics.descent - metrics.ascent) * lines().length;
        float pad = 6 * density;
        return new RectF(-width / 2 - pad, -height / 2 - pad, width / 2 + pad, height / 2 + pad);
    }

    /**
     * Draws the text centred at (x, y), scaled and turned by rotate degrees.
     */
    public void drawOn(Canvas canvas, float x, float y, float scale, float rotate) {
        applyStyle();
        String[] lines = lines();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float top = -lineHeight * lines.length / 2f;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotate);
        canvas.scale(scale, scale);
        for (int i = 0; i < lines.length; i++) {
            float width = textPaint.measureText(lines[i]);
            canvas.drawText(lines[i], -width / 2, top + i * lineHeight - metrics.ascent, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOn(canvas, posX, posY, scale, rotation);
        if (mode == MODE_IDLE) {
            return;
        }
        RectF box = textBox();
        canvas.save();
        canvas.translate(posX, posY);
        canvas.rotate(rotation);
        RectF frame = new RectF(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale);
        canvas.drawRect(frame, framePaint);
        // Delete handle: a cross in a circle.
        drawHandle(canvas, frame.left, frame.top);
        float d = handleRadius * 0.4f;
        canvas.drawLine(frame.left - d, frame.top - d, frame.left + d, frame.top + d, handlePaint);
        canvas.drawLine(frame.left - d, frame.top + d, frame.left + d, frame.top - d, handlePaint);
        // Scale and turn handle: a diagonal double arrow.
        drawHandle(canvas, frame.right, frame.bottom);
        canvas.drawLine(frame.right - d, frame.bottom - d, frame.right + d, frame.bottom + d, handlePaint);
        canvas.drawLine(frame.right + d, frame.bottom + d, frame.right, frame.bottom + d, handlePaint);
        canvas.drawLine(frame.right + d, frame.bottom + d, frame.right + d, frame.bottom, handlePaint);
        canvas.drawLine(frame.right - d, frame.bottom - d, frame.right, frame.bottom - d, handlePaint);
        canvas.drawLine(frame.right - d, frame.bottom - d, frame.right - d, frame.bottom, handlePaint);
        canvas.restore();
    }

    private void drawHandle(Canvas canvas, float x, float y) {
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.DKGRAY);
    }

    // ---------------------------------------------------------------- touch

    /**
     * A view point in the text's own frame: unturned about (posX, posY) and unscaled.
     */
    private PointF toTextFrame(float x, float y) {
        double angle = Math.toRadians(-rotation);
        float dx = x - posX;
        float dy = y - posY;
        return new PointF((float) (dx * Math.cos(angle) - dy * Math.sin(angle)),
                (float) (dx * Math.sin(angle) + dy * Math.cos(angle)));
    }

    private boolean near(PointF p, float x, float y) {
        return Math.hypot(p.x - x, p.y - y) <= handleRadius * 1.5f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF box = textBox();
                RectF frame = new RectF(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale);
                PointF p = toTextFrame(x, y);
                wasSelected = mode != MODE_IDLE;
                if (wasSelected && near(p, frame.left, frame.top)) {
                    mode = MODE_DELETE;
                } else if (wasSelected && near(p, frame.right, frame.bottom)) {
                    mode = MODE_ROTATE;
                    startScale = scale;
                    startRotation = rotation;
                    startDistance = (float) Math.hypot(x - posX, y - posY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - posY, x - posX));
                } else if (frame.contains(p.x, p.y)) {
                    mode = MODE_MOVE;
                } else {
                    // Not on this text: the touch goes to what lies below.
                    return false;
                }
                lastDownX = x;
                lastDownY = y;
                lastX = x;
                lastY = y;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - lastDownX, y - lastDownY) > 4 * density) {
                    moved = true;
                }
                if (mode == MODE_MOVE) {
                    posX += x - lastX;
                    posY += y - lastY;
                } else if (mode == MODE_ROTATE && startDistance > 0) {
                    float distance = (float) Math.hypot(x - posX, y - posY);
                    float maxScale = textBox().height() > 0 ? Math.max(MIN_SCALE, containerHeight / textBox().height()) : startScale;
                    scale = Math.max(MIN_SCALE, Math.min(maxScale, startScale * distance / startDistance));
                    float angle = (float) Math.toDegrees(Math.atan2(y - posY, x - posX));
                    rotation = startRotation + angle - startAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                int reported = mode;
                if (mode == MODE_MOVE && !moved && wasSelected) {
                    reported = MODE_EDIT;
                }
                mode = MODE_SELECTED;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onTextStickerChanged(this, reported == MODE_MOVE || reported == MODE_ROTATE ? MODE_SELECTED : reported);
                }
                return true;
            default:
                return true;
        }
    }
}
