/*
 * Drives the composer from a freshly opened cut and checks two results. Pressing Done writes the
 * layers into a WebP file that is passed to the share screen, and dragging the subject off its
 * place fills the transparent hole it left in the background. Positions are written in the photo's
 * pixels and multiplied by a scale taken from the shown height, so the checks hold at the
 * configured screen size.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ComposerTest extends SecondaryEditTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void doneComposesTheLayersIntoAFileAndOpensTheShareScreen() throws Exception {
        SecondaryEditActivity activity = openComposer();
        Editor editor = Editor.create();
        // tabs All, BG and Body 1; the subject sits where the cut found it
        assertEquals(3, editor.getLayerItems().size());
        assertEquals(3, editor.getTabLayout().getTabCount());
        assertEquals(activity.getString(R.string.layer_body, "1"), editor.getTabLayout().getTabAt(2).getText().toString());
        // The shown height is divided by 300 to get shown pixels per photo pixel. If the shown
        // height is 600, scale is 2 and the body's left edge is expected at 120 with a tolerance
        // of 2.
        float scale = editor.getLayerView().getRealHeight() / 300f;
        LayerItem body = editor.getLayerItems().get(2);
        // found on the cut resized to the shown size: within one of the photo's pixels
        assertEquals(60 * scale, body.dstRect.left, scale);
        assertEquals(90 * scale, body.dstRect.top, scale);

        activity.findViewById(R.id.iv_done).performClick();
        AtomicReference<Intent> share = new AtomicReference<>();
        // Polling stops at the first intent started, and that intent must be the share screen.
        waitFor(() -> share.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        assertEquals(ShareActivity.class.getName(), share.get().getComponent().getClassName());
        File temp = new File(share.get().getStringExtra("temp_image_path"));
        assertTrue(temp.getPath().endsWith(".webp"));
        assertTrue(share.get().getStringExtra("save_path").endsWith("MagiCut/MyWorks/" + temp.getName()));
        Bitmap composed = BitmapFactory.decodeFile(temp.getPath());
        // The file is composed at the shown width rounded to whole pixels, not at the photo's
        // width.
        assertEquals(Math.round(editor.getLayerView().getRealWith()), composed.getWidth());
        assertEquals(Color.RED, composed.getPixel((int) (100 * scale), (int) (150 * scale)));
        assertEquals(Color.BLUE, composed.getPixel((int) (30 * scale), (int) (30 * scale)));
        // the subject covers its place on the cut's background: no hole left in the picture
        int[] pixels = new int[composed.getWidth() * composed.getHeight()];
        composed.getPixels(pixels, 0, composed.getWidth(), 0, 0, composed.getWidth(), composed.getHeight());
        for (int pixel : pixels) {
            assertTrue(Color.alpha(pixel) > 0);
        }
    }

    @Test
    public void movingTheSubjectOffItsOwnBackgroundFillsTheHole() throws Exception {
        openComposer();
        Editor editor = Editor.create();
        float scale = editor.getLayerView().getRealHeight() / 300f;
        // The hole is looked up at shown size because the filled background is rebuilt at the
        // layer view's width. The check on the next line still reads the original bitmap in photo
        // pixels.
        int holeX = (int) (100 * scale), holeY = (int) (180 * scale);
        assertEquals(0, Color.alpha(editor.getBackgroundBitmap().getPixel(100, 180)));
        LayerItem body = editor.getLayerItems().get(2);
        float top = body.dstRect.top;

        // The drag passes through 110 and ends at 70, moving the finger up 80 photo pixels in all.
        // The next line expects that as the body's upward shift.
        drag(editor.getLayerView(), 100 * scale, 150 * scale, 100 * scale, 110 * scale, 100 * scale, 70 * scale);
        assertEquals(top - 80 * scale, body.dstRect.top, 0.01f);
        // The filled background arrives later. Its width switching to the shown width marks that
        // it has replaced the original.
        waitFor(() -> editor.getBackgroundBitmap().getWidth() == Math.round(editor.getLayerView().getRealWith()));
        assertEquals(Color.BLUE, editor.getBackgroundBitmap().getPixel(holeX, holeY));
        // the fix runs once: a second move leaves the filled background as it is
        Bitmap fixed = editor.getBackgroundBitmap();
        drag(editor.getLayerView(), 100 * scale, 70 * scale, 100 * scale, 90 * scale);
        idle(500);
        // Reference identity shows that the second drag did not replace the bitmap.
        assertTrue(fixed == editor.getBackgroundBitmap());
    }
}
