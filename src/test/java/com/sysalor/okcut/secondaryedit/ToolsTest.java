package com.sysalor.okcut.secondaryedit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBlurActivity;
import com.sysalor.okcut.editor.Editor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ToolsTest extends SecondaryEditTestBase {

    @Test
    public void blurSoftensTheBackgroundAndHandsItBack() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        SecondaryEditBlurActivity blur = openTool(composer, 1, 3, SecondaryEditBlurActivity.class);
        assertEquals(10003, requestCode);

        // a tap at the end of the slider's track: radius 25
        View bar = blur.findViewById(R.id.seek_bar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        assertEquals(25f, editor.getBackgroundBlurValue(), 0f);
        Bitmap blurred = editor.getBackgroundBitmap();
        // blue far from the hole stays blue; next to it the hole's transparency is mixed in
        assertEquals(Color.BLUE, blurred.getPixel(5, 5));
        int edge = blurred.getPixel(55, 150);
        assertTrue(Color.alpha(edge) > 0 && Color.alpha(edge) < 255);
        assertTrue(Color.alpha(blurred.getPixel(65, 150)) > 0);

        tap(blur.findViewById(R.id.iv_done));
        returnResult(composer, blur);
        assertTrue(blurred == editor.getBackgroundBitmap());
        assertTrue(isIn(editor.getLayerView(), composer.findViewById(R.id.fl_edit)));
        // the composer's preview is the blurred background under the layers
        Bitmap preview = ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iv_default)).getDrawable()).getBitmap();
        float scale = editor.getLayerView().getRealHeight() / 300f;
        int previewEdge = preview.getPixel((int) (55 * scale), (int) (150 * scale));
        assertTrue(Color.alpha(previewEdge) > 0 && Color.alpha(previewEdge) < 255);
        assertEquals(Color.RED, preview.getPixel((int) (100 * scale), (int) (150 * scale)));
    }

    private static boolean isIn(View view, View parent) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }
}
