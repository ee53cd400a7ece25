/*
 * Adjusts the brightness of the shared "temp" preview image on a GL surface. Once the surface
 * exists, it shows a copy of the image with an "@adjust brightness" filter, and the seek bar sets
 * the filter intensity. Holding a finger on the picture shows it at intensity 0 for comparison. On
 * save, processImage asks the surface for the result bitmap and writes a copy back to "temp" when
 * it is valid. It then signals the emitter and calls saveTempImage.
 */
package com.sysalor.okcut.activity.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;

import io.reactivex.ObservableEmitter;

public class EditBrightActivity extends PhotoEditParentActivity {
    private EditGLSurfaceView glSurfaceView;
    private SeekBar seekBar;


    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An invalid shared image sets result code -111 and finishes; setupSurface then returns
        // early, but initViews still runs.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            this.setResult(-111);
            onBackPressed();
        } else {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }
        initViews();
        setupSurface();
    }

    @Override
    protected void onDestroy() {
        if (glSurfaceView != null) {
            glSurfaceView.release();
            glSurfaceView.surfaceDestroyed(glSurfaceView.getHolder());
        }
        BitmapUtils.recycleBitmap(sourceBitmap);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        glSurfaceView = findViewById(R.id.gl_picture);
        seekBar = findViewById(R.id.sb_progress);
        hideBottom();
        // Pressing shows the picture at intensity 0, and lifting restores progress / 100; at
        // progress 0 neither changes anything. Returning true consumes every touch event on the
        // surface.
        glSurfaceView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (seekBar.getProgress() > 0) {
                        glSurfaceView.setFilterIntensity(0.0f, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (seekBar.getProgress() > 0) {
                        glSurfaceView.setFilterIntensity(seekBar.getProgress() / 100.0f, 0);
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
        // Max 50 caps intensity at 50 / 100 = 0.5. The initial 10 is set before the listener is
        // attached, so it sends no intensity to the surface.
        seekBar.setMax(50);
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100, so 10 gives 0.1 and 50 gives 0.5.
                glSurfaceView.setFilterIntensity(progress / 100.0f, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupSurface() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        glSurfaceView.setSurfaceCreatedCallback(() -> applyBrightnessFilter());
        glSurfaceView.setDisplayMode(2);
    }

    private void applyBrightnessFilter() {
        glSurfaceView.setImageBitmap(sourceBitmap);
        // The placeholder word is replaced by 0.01, giving "@adjust brightness +0.01".
        String config = "@adjust brightness +progress";
        config = config.replace("progress", 0.01 + "");
        glSurfaceView.setFilterWithConfig(config);
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_bright, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // The result arrives in a callback. An invalid bitmap leaves "temp" unchanged, but the
        // event, onNext and saveTempImage still run.
        glSurfaceView.getResultBitmap(bitmap -> {
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(bitmap));
            }
            AnalyticsTracker.trackEvent("E_bright_save");
            emitter.onNext(true);
            saveTempImage();
        });
    }
}
