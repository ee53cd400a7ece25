/*
 * Lets the user apply a GPU smoothing filter to the shared "temp" preview bitmap and write the
 * result back to it. onCreate copies the bitmap and wires the touch and seek bar controls, and the
 * surface-created callback then loads the copy and the filter config into the GL view. Seek bar
 * progress is divided by 20 to give the intensity, and holding a finger on the view shows
 * intensity 0 until release. processImage reads the rendered bitmap back through a callback,
 * stores a copy under "temp" and signals the emitter.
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

/**
 * Smooth editing activity.
 * Uses EditGLSurfaceView with OpenGL-based beautify filter.
 */
public class EditSmoothActivity extends PhotoEditParentActivity {

    private EditGLSurfaceView glSurfaceView;
    private SeekBar seekBar;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            // An invalid source ends the activity with result code -111, but onCreate keeps going
            // because finish does not return early, so initViews still runs.
            setResult(-111);
            onBackPressed();
        } else {
            // The copy is used so that processImage can replace the map entry and onDestroy can
            // recycle this copy without either affecting the other.
            bitmap = BitmapUtils.copyWithConfig((Bitmap) Constants.previewBitmaps.get("temp"));
        }

        initViews();
        setupGlView();
    }

    @Override
    protected void onDestroy() {
        if (glSurfaceView != null) {
            glSurfaceView.release();
            glSurfaceView.surfaceDestroyed(glSurfaceView.getHolder());
        }
        // Recycled after the GL view is torn down above, so the view is done with the copy first.
        BitmapUtils.recycleBitmap(bitmap);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        glSurfaceView = findViewById(R.id.gl_picture);
        seekBar = findViewById(R.id.sb_progress);

        hideBottom();

        // Touch listener for before / after preview
        glSurfaceView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Show original
                    if (seekBar.getProgress() > 0) {
                        // Guarded because at progress 0 the original is already showing.
                        glSurfaceView.setFilterIntensity(0f, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Restore filtered
                    if (seekBar.getProgress() > 0) {
                        glSurfaceView.setFilterIntensity(seekBar.getProgress() / 20f, 0);
                    }
                    break;
            }
            // Consuming ACTION_DOWN ensures the matching ACTION_UP arrives here and restores the
            // filter.
            return true;
        });

        // Seekbar: max=50, default=10 → beautify config 0.5f
        seekBar.setMax(50);
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the 0..50 range to 0.0..2.5, e.g. progress 30 gives 1.5.
                glSurfaceView.setFilterIntensity(progress / 20f, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupGlView() {
        if (!BitmapUtils.isValidBitmap(bitmap)) {
            onBackPressed();
            return;
        }
        // The image and filter are applied only once the GL surface has been created.
        glSurfaceView.setSurfaceCreatedCallback(this::applyBeautifyFilter);
        glSurfaceView.setDisplayMode(2);
    }

    private void applyBeautifyFilter() {
        glSurfaceView.setImageBitmap(bitmap);
        // Uses the progress at surface creation and the image size, e.g. progress 10 on an 800x600
        // bitmap gives "@beautify face 0.5 800 600".
        glSurfaceView.setFilterWithConfig("@beautify face " + (seekBar.getProgress() / 20f)
                + " " + bitmap.getWidth() + " " + bitmap.getHeight());
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_smooth, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        glSurfaceView.getResultBitmap(result -> {
            // An unusable readback leaves the old "temp" entry, yet the event is still tracked and
            // onNext still fires.
            if (result != null && !result.isRecycled() && result.getWidth() > 0 && result.getHeight() > 0) {
                Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(result));
            }
            AnalyticsTracker.trackEvent("E_smooth_save");
            emitter.onNext(true);
            saveTempImage();
        });
    }
}
