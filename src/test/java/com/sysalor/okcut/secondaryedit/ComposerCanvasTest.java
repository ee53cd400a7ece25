/*
 * Checks that the canvas follows the composer's size after a background is picked in the
 * background tool. A favourite is chosen and confirmed there, and the result is passed back. The
 * composer's shown background width is then compared with the tool's width, with the layer view's
 * widths, and with the width of the image file that Done hands on.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.editor.Editor;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ComposerCanvasTest extends SecondaryEditTestBase {

    /** The background screen's edit area is smaller than the composer's; back in the composer the canvas fits the composer's again. */
    @Test
    public void afterANewBackgroundTheCanvasFitsTheComposersEditArea() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        SecondaryEditBackgroundActivity tool = openTool(composer, 2, 0, SecondaryEditBackgroundActivity.class);
        ViewPager pages = tool.findViewById(R.id.vp_background);
        // The pager's adapter fills in later, so the test polls until both pages exist before
        // switching to the first one without animation.
        waitFor(() -> pages.getAdapter().getCount() >= 2);
        pages.setCurrentItem(0, false);
        // the favourites' transparent tile
        RecyclerView favourites = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        waitFor(() -> favourites.findViewHolderForAdapterPosition(1) != null);
        favourites.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        // This is measured while the tool is still showing, so it records the smaller edit area
        // that the final width must exceed by more than 50.
        float toolWidth = editor.getLayerView().getRealWith();
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        float[] m = new float[9];
        editor.getBackgroundImageView().getImageMatrix().getValues(m);
        // The shown width is the matrix's X scale times the bitmap's pixel width. For example, a
        // scale of 1.5 on a 240 pixel bitmap gives 360.
        float shown = m[Matrix.MSCALE_X] * editor.getBackgroundBitmap().getWidth();
        assertTrue(shown > toolWidth + 50);
        assertEquals(shown, editor.getLayerView().getRealWith(), 0.5f);
        assertEquals((int) shown, editor.getLayerView().getWidth());
        // Done composes at the size shown
        composer.findViewById(R.id.iv_done).performClick();
        AtomicReference<Intent> share = new AtomicReference<>();
        // Each poll keeps an intent only if it carries temp_image_path and otherwise takes the
        // next started one. Intents started earlier without that extra are skipped, one per poll.
        waitFor(() -> share.updateAndGet(i -> i != null && i.hasExtra("temp_image_path") ? i : nextStarted()) != null
                && share.get().hasExtra("temp_image_path"));
        assertEquals(Math.round(shown), BitmapFactory.decodeFile(share.get().getStringExtra("temp_image_path")).getWidth());
    }
}
