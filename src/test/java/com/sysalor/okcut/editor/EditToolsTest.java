package com.sysalor.okcut.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tool from the hub's strip on a 120 x 80 photo, red left half, blue right half. */
public class EditToolsTest extends EditorTestBase {

    private PhotoEditMainActivity hub;

    private Activity tool(int index) throws Exception {
        hub = openHub(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        return openTool(hub, index);
    }

    private static boolean red(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    private Bitmap temp() {
        return Constants.previewBitmaps.get("temp");
    }

    @Test
    public void rotateTurnsRightAndCancelKeepsTheOld() throws Exception {
        Activity rotate = tool(2);
        Bitmap before = temp();
        rotate.findViewById(R.id.ll_rotate_right).performClick();
        rotate.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rotate).getResultCode());
        assertSame(before, temp());

        rotate = launch(rotate.getClass(), rotate.getIntent()); // a second tap within 2 s would be ignored
        rotate.findViewById(R.id.ll_rotate_right).performClick();
        assertEquals(Activity.RESULT_OK, ok(rotate));
        assertEquals(80, temp().getWidth());
        assertEquals(120, temp().getHeight());
        assertTrue(red(temp().getPixel(40, 10)) && blue(temp().getPixel(40, 110)));
    }

    @Test
    public void mirrorReflectsTheLeftHalfOntoTheRight() throws Exception {
        Activity mirror = tool(3);
        clickItem(mirror, R.id.rv_mirror, 1);
        assertEquals(Activity.RESULT_OK, ok(mirror));
        assertTrue(red(temp().getPixel(10, 40)) && red(temp().getPixel(110, 40)));
    }

    @Test
    public void cropToSquare() throws Exception {
        Activity clip = tool(7);
        clickItem(clip, R.id.rv_crop, 1);
        draw(clip);
        Bitmap before = temp();
        assertEquals(Activity.RESULT_OK, ok(clip));
        assertNotSame(before, temp());
        assertEquals(temp().getWidth(), temp().getHeight());
    }
}
