package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * Stand-in for the CGE engine's ImageGLSurfaceView (org.wysaid.view, android-gpuimage-plus), a
 * GLSurfaceView that renders an image through a filter config. This one is a plain View, not GL:
 * it shows its CGEImageHandler's result (the image it is given, with the texture blends the
 * handler renders), placed by the display mode, and hands that result back as the result bitmap.
 * <p>
 * As on the GL view, the work is queued and runs in order on one thread (here the main thread):
 * the surface is "created" once the view is attached, and again on onResume after onPause; each
 * time a new CGEImageHandler is made at once and the surface-created callback is queued. Calls
 * that need the handler do nothing before it exists, as on the GL view.
 */
public class ImageGLSurfaceView extends View {

    public static final int DISPLAY_SCALE_TO_FILL = 0;
    public static final int DISPLAY_ASPECT_FILL = 1;
    public static final int DISPLAY_ASPECT_FIT = 2;

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    protected CGEImageHandler mImageHandler;
    protected int mDisplayMode = DISPLAY_SCALE_TO_FILL;
    protected OnSurfaceCreatedCallback mSurfaceCreatedCallback;

    /** The queue the GL thread would run; GLSurfaceView's queueEvent and requestRender post here. */
    private final Handler renderQueue = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    /** The last rendered result, drawn by onDraw. */
    private Bitmap shownBitmap;
    private boolean attached;
    private boolean paused;
    private boolean surfaceReady;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGEImageHandler getImageHandler() {
        return mImageHandler;
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    /**
     * One of DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT.
     */
    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        requestRender();
    }

    public void setImageBitmap(final Bitmap bmp) {
        if (bmp == null || mImageHandler == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null && mImageHandler.initWithBitmap(bmp)) {
                    requestRender();
                }
            }
        });
    }

    public void setFilterWithConfig(final String config) {
        if (mImageHandler == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null) {
                    mImageHandler.setFilterWithConfig(config);
                    requestRender();
                }
            }
        });
    }

    public void setFilterIntensity(final float intensity) {
        if (mImageHandler == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null) {
                    mImageHandler.setFilterIntensity(intensity);
                    requestRender();
                }
            }
        });
    }

    /**
     * Sets the intensity of the filter at index of the current config; shouldProcess reruns the
     * filters at once.
     */
    public void setBlendIntensity(final float intensity, final int index, final boolean shouldProcess) {
        if (mImageHandler == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null) {
                    mImageHandler.setFilterIntensityAtIndex(intensity, index, shouldProcess);
                    if (shouldProcess) {
                        requestRender();
                    }
                }
            }
        });
    }

    /**
     * Drops the current filters, keeping the image.
     */
    public void releaseFilter() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null) {
                    mImageHandler.setFilterWithConfig(null);
                    requestRender();
                }
            }
        });
    }

    /**
     * Calls back, in queue order, with a copy of the result, or with null when there is no image.
     */
    public void getResultBitmap(final QueryResultBitmapCallback callback) {
        if (callback == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                callback.get(mImageHandler != null ? mImageHandler.getResultBitmap() : null);
            }
        });
    }

    public void release() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mImageHandler != null) {
                    mImageHandler.release();
                    mImageHandler = null;
                }
                showResult(null);
            }
        });
    }

    // ---- GLSurfaceView / SurfaceView members ----

    public void queueEvent(Runnable r) {
        renderQueue.post(r);
    }

    public void requestRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                showResult(mImageHandler != null ? mImageHandler.getResultBitmap() : null);
            }
        });
    }

    /**
     * Loses the surface until onResume, which creates it again.
     */
    public void onPause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                paused = true;
                surfaceReady = false;
            }
        });
    }

    public void onResume() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                paused = false;
                createSurface();
            }
        });
    }

    /**
     * There is no Surface behind this view: it draws in its own onDraw.
     *
     * @return null
     */
    public SurfaceHolder getHolder() {
        return null;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                surfaceReady = false;
            }
        });
    }

    /**
     * A plain View is drawn in its place among its siblings, so there is no surface to put on top.
     */
    public void setZOrderOnTop(boolean onTop) {
    }

    // ---- drawing ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        createSurface();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        surfaceReady = false;
        super.onDetachedFromWindow();
    }

    /**
     * A new surface gets a new handler at once; the surface-created callback follows in the queue.
     */
    private void createSurface() {
        if (!attached || paused || surfaceReady) {
            return;
        }
        surfaceReady = true;
        if (mImageHandler != null) {
            mImageHandler.release();
        }
        mImageHandler = new CGEImageHandler();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceCreatedCallback != null) {
                    mSurfaceCreatedCallback.surfaceCreated();
                }
            }
        });
    }

    private void showResult(Bitmap result) {
        if (shownBitmap != null && shownBitmap != result) {
            shownBitmap.recycle();
        }
        shownBitmap = result;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bmp = shownBitmap;
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = viewWidth;
        float height = viewHeight;
        if (mDisplayMode == DISPLAY_ASPECT_FILL || mDisplayMode == DISPLAY_ASPECT_FIT) {
            float scaleX = viewWidth / bmp.getWidth();
            float scaleY = viewHeight / bmp.getHeight();
            float scale = mDisplayMode == DISPLAY_ASPECT_FILL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = bmp.getWidth() * scale;
            height = bmp.getHeight() * scale;
        }
        drawRect.set((viewWidth - width) / 2, (viewHeight - height) / 2,
                (viewWidth + width) / 2, (viewHeight + height) / 2);
        canvas.drawBitmap(bmp, null, drawRect, paint);
    }
}
