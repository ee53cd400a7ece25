/*
 * Tests the filter tool on the subject layer (index 2) and on the background (index 1). The tool's
 * list is expected to hold 9 entries: position 0 is Original, positions 1 to 5 are bundled LUTs
 * named img_photo_edit_filter_n.webp, and the rest come from the back end. Picking an entry sets
 * the target's filter image name and replaces its bitmap at once. Done keeps the choice, Close
 * clears it, and the subject's top-left handle closes the tool and opens the gallery for a recut.
 * filters waits for the list to fill, and click lays it out so the chosen row exists before
 * clicking it.
 */
package com.sysalor.okcut.secondaryedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditFilterActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterToolTest extends SecondaryEditTestBase {

    @Test
    public void aBundledAndABackEndLutFilterTheSubjectAndAreHandedBack() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        SecondaryEditFilterActivity tool = openTool(composer, 2, 1, SecondaryEditFilterActivity.class);
        // The filter tool must be started for a result under 10001.
        assertEquals(10001, requestCode);
        RecyclerView list = filters(tool);
        // Original, the five bundled LUTs, then the back end's three "lvjingMDtuijie" filters
        assertEquals(9, list.getAdapter().getItemCount());

        Bitmap before = body.bitmap;
        click(list, 2);
        assertEquals("img_photo_edit_filter_2.webp", body.getFilterImageName());
        // A filter puts a new Bitmap object on the layer rather than changing the old one in
        // place.
        assertNotSame(before, body.bitmap);

        // a back-end LUT is downloaded, kept as the bridge file, then applied under its address
        click(list, 7);
        File bridge = new File(app.getFilesDir(), "bridge/filter_bridge.webp");
        // For a back-end filter, the name becomes the downloaded LUT's path under the app's files
        // folder. Both this and the bridge file are polled because the download finishes later.
        waitFor(() -> bridge.exists() && body.getFilterImageName().endsWith("/files/filter/f102/lut_f102.png"));
        // The bridge file has to decode as a 512-pixel-wide image.
        assertEquals(512, BitmapFactory.decodeFile(bridge.getPath()).getWidth());

        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        assertTrue(body.getFilterImageName().endsWith("lut_f102.png"));
        // the subject keeps its shape through the filter: green stripe, red body, clear outside
        assertEquals(Color.GREEN, body.bitmap.getPixel(5, 60));
        assertEquals(Color.RED, body.bitmap.getPixel(40, 60));
        Bitmap preview = ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iv_default)).getDrawable()).getBitmap();
        // The composer's preview is read in the layer view's coordinates, so the layer's centre
        // should show red.
        assertEquals(Color.RED, preview.getPixel((int) body.dstRect.centerX(), (int) body.dstRect.centerY()));
    }

    @Test
    public void closeDropsTheFilterAndOriginPutsBackTheUnfilteredBackground() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        Bitmap bodyBefore = body.bitmap;
        SecondaryEditFilterActivity tool = openTool(composer, 2, 1, SecondaryEditFilterActivity.class);
        click(filters(tool), 3);
        assertEquals("img_photo_edit_filter_3.webp", body.getFilterImageName());
        tap(tool.findViewById(R.id.iv_close));
        returnResult(composer, tool);
        // Close puts the filter name back to null, while Original sets it to "origin", as checked
        // below.
        assertNull(body.getFilterImageName());
        // sameAs compares pixels, so Close must restore content equal to the bitmap from before
        // the filter.
        assertTrue(body.bitmap.sameAs(bodyBefore));

        // on the background: a LUT, then Original; Done keeps Original
        tool = openTool(composer, 1, 1, SecondaryEditFilterActivity.class);
        RecyclerView list = filters(tool);
        click(list, 1);
        assertEquals("img_photo_edit_filter_1.webp", editor.getBackgroundImageView().getFilterImageName());
        click(list, 0);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        assertEquals("origin", editor.getBackgroundImageView().getFilterImageName());
        assertTrue(editor.getBackgroundBitmap().sameAs(editor.getSourceBackgroundBitmap()));
    }

    @Test
    public void theLayersBackHandleInTheToolDropsTheFilterAndReopensTheCut() throws Exception {
        // a work opened from the community (10004): its layer is an original, whose handle goes back to the cut
        SecondaryEditActivity composer = openComposer(10004);
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        SecondaryEditFilterActivity tool = openTool(composer, 2, 1, SecondaryEditFilterActivity.class);
        click(filters(tool), 2);
        // the subject's top-left handle, shown in the tool too
        drag(editor.getLayerView(), body.helpBox.left - 10, body.helpBox.top - 10);
        assertTrue(tool.isFinishing());
        returnResult(composer, tool);
        assertNull(body.getFilterImageName());
        ShadowActivity.IntentForResult gallery = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(SecondaryEditGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The composer opens the gallery for a result under 10008, the request code for a recut.
        assertEquals(10008, gallery.requestCode);
    }

    private RecyclerView filters(SecondaryEditFilterActivity tool) throws InterruptedException {
        RecyclerView list = tool.findViewById(R.id.rv_filter);
        // The count reaches 9 only after the back-end filters are added, so a plain
        // wait-for-nonempty would be too early.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        return list;
    }

    private void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        // A fixed 2000 by 200 layout binds the rows near the chosen position. Without it,
        // findViewHolderForAdapterPosition would return null for an unbound row.
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }
}
