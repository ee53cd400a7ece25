package com.sysalor.okcut.secondaryedit;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class LayerGeometryTest extends SecondaryEditTestBase {

    @Test
    public void copyMirrorDeletePinchAndRotateTheSubjectLayer() throws Exception {
        openComposer();
        Editor editor = Editor.create();
        View layers = editor.getLayerView();
        LayerItem body = editor.getLayerItems().get(2);

        // copy: the plus handle at the top right adds "Body 2", 20 px down and right, selected
        drag(layers, body.helpBox.right + 10, body.helpBox.top - 10);
        assertEquals(4, editor.getLayerItems().size());
        assertEquals(3, editor.getTabLayout().getSelectedTabPosition());
        LayerItem copy = editor.getLayerItems().get(3);
        assertNotSame(body.bitmap, copy.bitmap);
        assertEquals(body.dstRect.left + 20, copy.dstRect.left, 0.01f);

        // mirror: the handle at the bottom left flips the copy; the green stripe goes right
        int w = copy.bitmap.getWidth();
        assertEquals(Color.GREEN, copy.bitmap.getPixel(2, 10));
        drag(layers, copy.helpBox.left - 10, copy.helpBox.bottom + 10);
        assertEquals(Color.RED, copy.bitmap.getPixel(2, 10));
        assertEquals(Color.GREEN, copy.bitmap.getPixel(w - 3, 10));
        assertEquals(Color.GREEN, body.bitmap.getPixel(2, 10));

        // delete: the copy's top-left handle removes it and its tab; Body 1 is selected again
        drag(layers, copy.helpBox.left - 10, copy.helpBox.top - 10);
        assertEquals(3, editor.getLayerItems().size());
        assertEquals(3, editor.getTabLayout().getTabCount());
        assertEquals(2, editor.getTabLayout().getSelectedTabPosition());

        // pinch: two fingers in the layer going from 40 to 60 px apart scale it 1.5 about its centre
        RectF before = new RectF(body.dstRect);
        float cx = before.centerX(), cy = before.centerY();
        long t = SystemClock.uptimeMillis();
        layers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        layers.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx - 20, cx + 20, cy));
        layers.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx - 30, cx + 30, cy));
        layers.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, cx - 30, cy, 0));
        assertEquals(before.width() * 1.5f, body.dstRect.width(), 0.01f);
        assertEquals(cx, body.dstRect.centerX(), 0.01f);
        assertEquals(0, body.rotateAngle, 0.01f);

        // rotate: the bottom-right handle swung a quarter turn about the centre, same distance
        float hx = body.helpBox.right + 10, hy = body.helpBox.bottom + 10;
        float sx = body.helpBox.right - cx, sy = body.helpBox.bottom - cy;
        drag(layers, hx, hy, hx + (-sy - sx), hy + (sx - sy));
        assertEquals(90, body.rotateAngle, 0.5f);
        assertEquals(before.width() * 1.5f, body.dstRect.width(), 0.5f);
        // the bitmap's centre stays on the layer's centre, its top-left corner turned to the top right
        float[] p = {body.bitmap.getWidth() / 2f, body.bitmap.getHeight() / 2f, 0, 0};
        body.matrix.mapPoints(p);
        assertEquals(cx, p[0], 0.5f);
        assertEquals(cy, p[1], 0.5f);
        assertEquals(cx + body.dstRect.height() / 2, p[2], 0.5f);
        assertEquals(cy - body.dstRect.width() / 2, p[3], 0.5f);
    }

    private static MotionEvent twoFingers(long t, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y;
        coords[1].x = x1;
        coords[1].y = y;
        return MotionEvent.obtain(t, t + 1, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
