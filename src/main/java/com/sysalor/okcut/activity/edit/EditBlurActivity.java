/*
 * Applies a blur edit to the shared "temp" preview image, working on a copy taken at start. A GL
 * surface shows the image through a " @blur lerp" filter whose strength comes from the static
 * blurProgress. A GraffitiView on top holds a RenderScript-blurred copy and the source, with an
 * eraser pen and an alpha layer tied to the seek bar. On save, processImage keeps the emitter and
 * asks the GraffitiView to save. onSaved then merges the blurred copy, the source at seek-bar
 * alpha and the drawn layer, writes the result back to "temp", signals the emitter and calls
 * saveTempImage.
 */
package com.sysalor.okcut.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.graffiti.GraffitiItem;
import com.sysalor.okcut.graffiti.GraffitiListener;
import com.sysalor.okcut.graffiti.GraffitiView;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;

import io.reactivex.ObservableEmitter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditBlurActivity extends PhotoEditParentActivity {
    /**
     * Static, so it is shared by every instance. setBlurProgress keeps it within 0 to 100, and
     * formatBlurValue reads it only when the GL surface is created.
     */
    public static int blurProgress = 50;
    private GraffitiView graffitiView;
    private FrameLayout graffitiContainer;
    private Bitmap sourceBitmap;
    private Bitmap blurredBitmap;
    private EditGLSurfaceView glSurfaceView;
    private SeekBar seekBar;
    /**
     * Null until processImage stores it; onSaved calls onNext on it, so processImage has to run
     * before onSaved.
     */
    private ObservableEmitter<Object> emitter;
    private final float maxRadius = 4f;
    private final float minRadius = 0.25f;
    private boolean initialized = false;

    /**
     * Last seek-bar value, 0 to 100; it sets both the GraffitiView alpha and the alpha of the
     * source layer in the merged result.
     */
    private int progress = 50;
    /**
     * Starts at -1, which no seek-bar value equals, so the first change always updates
     * blurProgress; repeated values skip the update.
     */
    int lastProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        // An invalid shared image sets result code -111 and finishes. The init calls below still
        // run, but setupSurface and initGraffitiView return early when sourceBitmap is not valid.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            this.setResult(-111);
            onBackPressed();
        } else {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }

        initViews();
        setupSurface();
        initGraffitiView();
    }

    @Override
    protected void onDestroy() {
        if (glSurfaceView != null) {
            glSurfaceView.release();
            glSurfaceView.surfaceDestroyed(glSurfaceView.getHolder());
        }
        BitmapUtils.recycleBitmap(sourceBitmap);
        graffitiView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; it is also the exit taken on invalid input.
        this.finish();
    }

    private void initViews() {
        hideBottom();

        glSurfaceView = findViewById(R.id.gl_picture);

        /**
         * 调节的seekbar
         */
        seekBar = findViewById(R.id.sb_progress);
        // The range 0 to 100 matches what setBlurProgress clamps to. setProgress runs before the
        // listener is attached, so the initial 50 triggers no callback.
        seekBar.setMax(100);

        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastProgress != progress) {
                    Log.i("libCGE_java_Editor", "onProgressChanged: progress=" + progress);
                    lastProgress = progress;
                    setBlurProgress(progress);
                }

                // The stored value feeds the alpha below and the merge in onSaved. Alpha falls as
                // progress rises: 0 gives 255, 50 gives 255 - (int)127.5 = 128, and 100 gives 0.
                EditBlurActivity.this.progress = progress;
                //调整graffitiView的alpha
                graffitiView.setAlphaSize(255 - (int) (progress * 2.55f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 初始化
     */
    private void setupSurface() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        if (glSurfaceView != null) {
            // The filter can only be set once the GL surface exists, so applying it waits for the
            // creation callback.
            glSurfaceView.setSurfaceCreatedCallback(() -> applyBlurFilter());
            glSurfaceView.setDisplayMode(2);
        }
    }

    private void applyBlurFilter() {
        glSurfaceView.setImageBitmap(sourceBitmap);
        // With blurProgress 50 and blend mode "1" this builds " @blur lerp 0.45 1 ". The string is
        // built only here, so it reflects blurProgress at the moment the surface was created.
        final String config = " @blur lerp " + formatBlurValue() + " " + getBlendMode() + " ";
        glSurfaceView.setFilterWithConfig(config);
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_blur, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // Kept so that onSaved can call onNext once the GraffitiView hands back the saved bitmaps.
        this.emitter = emitter;
        graffitiView.save();
    }

    /**
     * 设置模糊的程度
     *
     * @param progress 进度 0 -- 100
     */
    private void setBlurProgress(int progress) {
        // Out-of-range values are clamped to 0 or 100; values inside the range pass through
        // unchanged.
        if (progress < 0) {
            blurProgress = 0;
        } else if (progress > 100) {
            blurProgress = 100;
        } else {
            blurProgress = progress;
        }
    }

    private String formatBlurValue() {
        //把进度换算为0～1的模糊值，精确到0.00
        float formatProgress = blurProgress * 0.009f + 0;
        if (!(formatProgress >= 0 && formatProgress <= 1)) {
            blurProgress = 50;  //重置一下progress值。
            formatProgress = blurProgress * 0.009f + 0;
        }
        // US symbols keep the decimal separator a period whatever the device locale, so the filter
        // string always reads like "0.45".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(formatProgress);
    }

    //-----------------------------初始化GraffitiView------------------------

    /**
     * 初始化GraffitiView
     */
    private void initGraffitiView() {
        // Without a context or a valid source there is nothing to blur, so the screen closes.
        if (context == null || !BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        // Radius 25 is the largest value blurBitmap allows, so this is the strongest blur it can
        // produce.
        blurredBitmap = blurBitmap(context, sourceBitmap, 25);
        if (!BitmapUtils.isValidBitmap(blurredBitmap)) {
            onBackPressed();
            return;
        }
        graffitiContainer = findViewById(R.id.bm_graffiti_GraffitiView);

        graffitiView = new GraffitiView(this, blurredBitmap, sourceBitmap, null, true, new GraffitiListener() {
            @Override
            public void onReady() {
                // Setup waits for onReady. It sets size-50 eraser strokes in hand-write shape and
                // the source as background. It then starts an alpha layer from the current
                // progress, using the same formula as onProgressChanged.
                graffitiView.setPaintSize(50);

                graffitiView.setPen(GraffitiView.PenType.ERASER);//设置画笔为橡皮擦

                graffitiView.setBackgroundBitmap(sourceBitmap);

                //-----开启自定义alpha设置
                graffitiView.setShowAlphaSet(true);
                graffitiView.initAlphaLayer();
                graffitiView.setAlphaSize(255 - (int) (progress * 2.55f));//设置当前的alpha进度
                //------

                graffitiView.setShape(GraffitiView.ShapeType.HAND_WRITE);//设置画笔的形状为手写
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
            }

            @Override
            public void onPaintSizeChanged(int size) {

            }

            @Override
            public void onSaved(Bitmap bitmap, Bitmap graffitiBitmap) {
                // The drawn layer is recycled at once; only bitmap goes into the merge.
                if (graffitiBitmap != null) {
                    graffitiBitmap.recycle();
                }
                AnalyticsTracker.trackEvent("E_blur_save");
                // Here the cast comes after the subtraction, so progress 50 gives (int)127.5 =
                // 127, one less than the 128 set on the GraffitiView.
                Bitmap merged = mergeBitmaps(blurredBitmap, sourceBitmap, bitmap, (int) (255 - progress * 2.55f));
                //产生新的图片把它存入
                Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(merged));
                // By the time onNext runs, the merged result is already stored under "temp";
                // saveTempImage follows.
                emitter.onNext(true);
                saveTempImage();
            }

            @Override
            public void onTouchPoint(GraffitiView.PenType penType, float eventX, float eventY) {

            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
            }

            @Override
            public void onItemSelected(GraffitiItem graffitiItem, boolean inItem) {

            }
        });

        graffitiView.setIsDrawableOutside(false);
        graffitiContainer.addView(graffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //模糊处理
    private static Bitmap blurBitmap(Context context, Bitmap bitmapSource, int value) {
        // The radius is clamped to 0 to 25, the upper limit of ScriptIntrinsicBlur. A zero-sized
        // source returns null, which initGraffitiView treats as a reason to close.
        if (value < 0) {
            value = 0;
        }
        if (value > 25) {
            value = 25;
        }
        //获取Bitmap的大小
        int width = bitmapSource.getWidth();
        int height = bitmapSource.getHeight();
        if (width < 1 || height < 1) {
            return null;
        }
        // A source that reports no config falls back to ARGB_8888 for the output bitmap.
        Bitmap.Config config = bitmapSource.getConfig() != null ? bitmapSource.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmapMap = Bitmap.createBitmap(bitmapSource.getWidth(), bitmapSource.getHeight(), config);
        RenderScript rs = RenderScript.create(context);
        Log.i("libCGE_java_Editor", "scale size:" + bitmapSource.getWidth() + "*" + bitmapSource.getHeight());
        Allocation input = Allocation.createFromBitmap(rs, bitmapSource);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 means four 8-bit channels per pixel. The blur runs from input into output, which is
        // copied into the new bitmap before the RenderScript context is destroyed.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(value);
        script.forEach(output);
        output.copyTo(bitmapMap);
        rs.destroy();
        return bitmapMap;
    }

    /**
     * 合并模糊的和非模糊的
     *
     * @param blurredBitmap   模糊的
     * @param originalBitmap  原始的
     * @param graffitiBitmap  我们的效果图
     * @param thisProgress    当前的进度 0 --255
     * @return 合并后的图片
     */
    public static Bitmap mergeBitmaps(Bitmap blurredBitmap, Bitmap originalBitmap, Bitmap graffitiBitmap, int thisProgress) {
        // Only a null blurred bitmap is handled, by returning null; originalBitmap and
        // graffitiBitmap must be non-null.
        if (blurredBitmap == null) {
            return null;
        }
        int blurWidth = blurredBitmap.getWidth();
        int blurHeight = blurredBitmap.getHeight();

        int gw = graffitiBitmap.getWidth();
        int gh = graffitiBitmap.getHeight();

        // The result takes the blurred bitmap's size and uses ARGB_8888. Layers go bottom to top:
        // the blurred bitmap, then the original at alpha thisProgress, then the drawn layer at
        // full opacity.
        Bitmap mergerBitmap = Bitmap.createBitmap(blurWidth, blurHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergerBitmap);
        canvas.drawBitmap(blurredBitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        int alpha = thisProgress;
        paint.setAlpha(alpha);

        // These offsets centre a graffiti-sized layer on the blurred one. For example, blurred
        // width 1000 and graffiti width 800 give left = (1000 - 800) >> 1 = 100. The original is
        // drawn at the same offset.
        float left = ((blurWidth - gw)) >> 1;
        float top = ((blurHeight - gh)) >> 1;

        canvas.drawBitmap(originalBitmap, left, top, paint);

        canvas.drawBitmap(graffitiBitmap, left, top, null);
        canvas.save();
        canvas.restore();
        return mergerBitmap;
    }

    /**
     * Supplies the second argument of the blur lerp config string, always "1".
     */
    private String getBlendMode() {
        return "1";
    }

}
