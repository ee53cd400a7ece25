package com.sysalor.okcut.secondaryedit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditEdgeActivity;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EdgeToolTest extends SecondaryEditTestBase {

    @Test
    public void erasedEdgesLeaveTheSubjectAndRestoredOnesComeBack() throws Exception {
        SecondaryEditActivity composer = openComposer();
        LayerItem body = Editor.create().getLayerItems().get(2);
        RectF at = new RectF(body.dstRect);
        SecondaryEditEdgeActivity tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        assertEquals(10000, requestCode);
        View edges = tool.findViewById(R.id.eev_edit);
        // the eraser (50 px) across the subject's middle, then the restore brush over its right part
        float y = at.top + 59;
        drag(edges, at.left + 10, y, at.left + 40, y, at.left + 70, y);
        tap(tool.findViewById(R.id.tv_restore));
        drag(edges, at.left + 60, y, at.left + 65, y, at.left + 70, y);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        Bitmap edited = body.bitmap;
        assertEquals(0, Color.alpha(edited.getPixel(6, 59)));
        assertEquals(0, Color.alpha(edited.getPixel(30, 59)));
        assertEquals(Color.RED, edited.getPixel(65, 59));
        assertEquals(Color.RED, edited.getPixel(40, 10));
        assertEquals(Color.GREEN, edited.getPixel(6, 10));
    }

    @Test
    public void doneWithoutStrokesKeepsTheLayerInPlaceAndCloseDropsStrokes() throws Exception {
        SecondaryEditActivity composer = openComposer();
        LayerItem body = Editor.create().getLayerItems().get(2);
        Bitmap original = body.bitmap;
        SecondaryEditEdgeActivity tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        View edges = tool.findViewById(R.id.eev_edit);
        float y = body.dstRect.centerY();
        drag(edges, body.dstRect.left + 10, y, body.dstRect.left + 70, y);
        tap(tool.findViewById(R.id.iv_close));
        returnResult(composer, tool);
        assertSame(original, body.bitmap);

        tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        // the layer comes back the same size, its green stripe (columns 1-14) where it was
        assertEquals(original.getHeight(), body.bitmap.getHeight(), 1);
        assertEquals(stripeEnd(original), stripeEnd(body.bitmap), 1);
    }

    /** The last green column of the layer's row 60. */
    private static int stripeEnd(Bitmap layer) {
        int x = 0;
        while (layer.getPixel(x, 60) != Color.GREEN || layer.getPixel(x + 1, 60) == Color.GREEN) {
            x++;
        }
        return x;
    }
}
