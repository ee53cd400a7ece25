/*
 * Turns pan, pinch-zoom and two-finger rotation into an android.graphics.Matrix and passes it to a
 * MatrixChangeListener. Each gesture step rebuilds currentMatrix from savedMatrix, and the result
 * is committed back to savedMatrix when fingers go down or up. After every touch event
 * setImageMatrix forwards the current matrix. The pan offset is tracked beside the matrix so that
 * zoom and rotation pivot on the center shifted by that offset, and setCenter with fixTranslation
 * rescales the pan when the center changes.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.PointF;

import org.wysaid.view.ImageGLSurfaceView;

public class CustomImageGLSurfaceView extends ImageGLSurfaceView {
    protected MatrixChangeListener renderCallback;

    /**
     * Extra scale applied once in setImageMatrix while the application flag is set.
     */
    private float scaleX = 1f, scaleY = 1f;
    private float translateX;
    private float translateY;
    /**
     * Pan offset as of the last commit; applyTranslation adds the current drag to it.
     */
    private float savedTranslateX, savedTranslateY;
    /**
     * Pivot for zoom and rotation before the pan offset is added; prevCenter keeps the value
     * before the last setCenter for compensateCenterShift.
     */
    private PointF center;
    private PointF prevCenter;

    private PointF lastTouch = new PointF();
    private float initialSpacing = 1f;
    private float initialRotation = 0f;
    /**
     * 0 means no gesture, 1 a one-finger pan, 2 a two-finger pinch and rotate.
     */
    private int touchMode = 0;
    private float scale = 1f;
    private PointF pinchMidpoint;
    private Matrix currentMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    public CustomImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetMatrices() {
        currentMatrix.reset();
        savedMatrix.reset();
        savedTranslateX = savedTranslateY = 0;
        translateX = translateY = 0;
    }

    public void setCenter(int width, int height) {
        prevCenter = center;
        this.center = new PointF(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Commits the current state so the drag is applied relative to it.
                savedMatrix.set(currentMatrix);
                saveTranslation();
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Rebuilding from the saved matrix with the total offset since the finger went
                    // down avoids piling up per-event deltas.
                    currentMatrix.set(savedMatrix);
                    float dx = event.getX() - lastTouch.x;
                    float dy = event.getY() - lastTouch.y;
                    currentMatrix.postTranslate(dx, dy);
                    applyTranslation(dx, dy);
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    float newSpacing = getFingerSpacing(event);
                    float newRotation = getFingerRotation(event);

                    currentMatrix.set(savedMatrix);

                    // Spacing of 20 px or less skips the zoom, and a twist of 5 degrees or less
                    // skips the rotation, so small jitter neither zooms nor turns. Fingers that
                    // start 200 px apart and are now 300 px apart give scale 1.5.
                    if (newSpacing > 20f) {
                        scale = newSpacing / initialSpacing;
                        if (null != center) {
                            // The pivot follows the pan: the center plus the committed offset.
                            currentMatrix.postScale(scale, scale, center.x + savedTranslateX,
                                    center.y + savedTranslateY);
                        } else {
                            currentMatrix.postScale(scale, scale);
                        }
                    }

                    if (Math.abs(newRotation - initialRotation) > 5f) {
                        if (null != center) {
                            currentMatrix.postRotate(newRotation - initialRotation,
                                    center.x + savedTranslateX, center.y + savedTranslateY);
                        } else {
                            currentMatrix.postRotate(newRotation - initialRotation);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                savedMatrix.set(currentMatrix);
                saveTranslation();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                initialSpacing = getFingerSpacing(event);
                // Pinch mode starts only when the fingers are more than 10 px apart; the rotation
                // baseline is reset either way.
                if (initialSpacing > 10f) {
                    savedMatrix.set(currentMatrix);
                    saveTranslation();
                    pinchMidpoint = getMidPoint(event);
                    touchMode = 2;
                }
                initialRotation = getFingerRotation(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                System.out.println(event.getActionIndex());

                // Commits the pinch and continues as a pan from the finger that stays down, so the
                // image doesn't jump. Lifting index 0 leaves index 1, and lifting index 1 leaves
                // index 0.
                savedMatrix.set(currentMatrix);
                saveTranslation();

                if (event.getActionIndex() == 0) {
                    lastTouch.set(event.getX(1), event.getY(1));
                } else if (event.getActionIndex() == 1) {
                    lastTouch.set(event.getX(0), event.getY(0));
                }

                touchMode = 1;
                break;
        }

        // Every event, handled or not, republishes the current matrix.
        setImageMatrix(currentMatrix);
        return true;
    }

    private void saveTranslation() {
        savedTranslateX = translateX;
        savedTranslateY = translateY;
    }

    private void applyTranslation(float dx, float dy) {
        translateX = savedTranslateX + dx;
        translateY = savedTranslateY + dy;
    }

    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF getMidPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * Angle of the line between the two fingers, in degrees from -180 to 180.
     */
    private float getFingerRotation(MotionEvent event) {
        float dx = (float) event.getX(0) - event.getX(1);
        float dy = (float) event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Nothing is sent without a listener. While the application flag is set, the matrix is
     * post-scaled by scaleX/scaleY around the panned center and committed as savedMatrix, and the
     * flag is cleared, so this happens once each time the flag is set; a null matrix or center
     * then stops the call.
     */
    private void setImageMatrix(Matrix matrix) {
        if (renderCallback != null) {
            if (App.getInstance().isEnabled()) {
                if (matrix == null) {
                    return;
                }

                if (center == null) {
                    return;
                }

                matrix.postScale(scaleX, scaleY, center.x + savedTranslateX, center.y + savedTranslateY);

                savedMatrix.set(matrix);

                App.getInstance().setEnabled(false);
            }

            renderCallback.onMatrixChanged(matrix);
        }
    }

    public void fixTranslation() {
        compensateCenterShift();
        setImageMatrix(currentMatrix);
    }

    /**
     * Scales the matrix translation by the ratio of new to old center on each axis. A translation
     * of 100 with old center x 200 and new center x 300 becomes 150, so 50 is added.
     */
    private void compensateCenterShift() {
        if (prevCenter == null || currentMatrix == null) {
            return;
        }

        float[] matrixValues = new float[9];
        currentMatrix.getValues(matrixValues);

        float oldTranslateX = matrixValues[Matrix.MTRANS_X];
        float oldTranslateY = matrixValues[Matrix.MTRANS_Y];

        float newTranslateX = (oldTranslateX / prevCenter.x) * center.x;
        float newTranslateY = (oldTranslateY / prevCenter.y) * center.y;

        currentMatrix.postTranslate(newTranslateX - oldTranslateX, newTranslateY - oldTranslateY);
    }

    /**
     * Republishes the last committed matrix, dropping any change not yet committed.
     */
    public void restoreSavedMatrix() {
        setImageMatrix(savedMatrix);
    }

    public void setBlendSetRenderCallback(MatrixChangeListener renderCallback) {
        this.renderCallback = renderCallback;
    }

    public interface MatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }
}
