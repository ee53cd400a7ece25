/*
 * Tests the edge tool on the composer's subject layer, which is index 2 of
 * Editor.create().getLayerItems(). Each test opens the composer, opens the tool on that layer,
 * drags strokes over the tool's edit view, leaves with Done or Close, and passes the tool's result
 * back to the composer. The checks then read the layer's bitmap in bitmap coordinates. They rely
 * on the picture the assertions describe: a green stripe at the far left, red across the rest, and
 * a clear area where the tool erased.
 */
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
        // The tool has to be started for a result under 10000, the code the composer's result
        // handling expects for this tool.
        assertEquals(10000, requestCode);
        View edges = tool.findViewById(R.id.eev_edit);
        // the edit view lies over the background as the tool shows it
        float[] m = new float[9];
        ((android.widget.ImageView) tool.findViewById(R.id.iv_background)).getImageMatrix().getValues(m);
        // The background's matrix translation is where the shown picture starts inside its
        // ImageView. The edit view's left and top edges must match it within a pixel, or stroke
        // coordinates would not line up with the picture.
        assertEquals(m[android.graphics.Matrix.MTRANS_X], edges.getLeft(), 1);
        assertEquals(m[android.graphics.Matrix.MTRANS_Y], edges.getTop(), 1);
        // the eraser (50 px) across the subject's middle, then the restore brush over its right part
        float y = at.top + 59;
        drag(edges, at.left + 10, y, at.left + 40, y, at.left + 70, y);
        tap(tool.findViewById(R.id.tv_restore));
        drag(edges, at.left + 60, y, at.left + 65, y, at.left + 70, y);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        Bitmap edited = body.bitmap;
        // Columns 6 and 30 both lie under the eraser's path from 10 to 40 on row 59. Column 6 is
        // reached through the brush's width around the starting point.
        assertEquals(0, Color.alpha(edited.getPixel(6, 59)));
        assertEquals(0, Color.alpha(edited.getPixel(30, 59)));
        // Column 65 lies within the restore stroke from 60 to 70, so it is fully opaque red again.
        // A partly restored alpha would fail this exact colour comparison.
        assertEquals(Color.RED, edited.getPixel(65, 59));
        // Row 10 is 49 rows above the stroked row, outside the brush's reach, so the body and the
        // stripe there keep their colours.
        assertEquals(Color.RED, edited.getPixel(40, 10));
        assertEquals(Color.GREEN, edited.getPixel(6, 10));
    }

    @Test
    public void doneWithoutStrokesKeepsTheLayerInPlaceAndCloseDropsStrokes() throws Exception {
        SecondaryEditActivity composer = openComposer();
        LayerItem body = Editor.create().getLayerItems().get(2);
        // The reference is kept so that assertSame can prove Close leaves the very same Bitmap
        // object in place, not just an equal copy.
        Bitmap original = body.bitmap;
        SecondaryEditEdgeActivity tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        View edges = tool.findViewById(R.id.eev_edit);
        float y = body.dstRect.centerY();
        drag(edges, body.dstRect.left + 10, y, body.dstRect.left + 70, y);
        tap(tool.findViewById(R.id.iv_close));
        returnResult(composer, tool);
        assertSame(original, body.bitmap);

        // The tool is opened a second time on the same layer, with no strokes, to check that Done
        // alone keeps the layer's size and placement.
        tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        // the layer comes back the same size, its green stripe (columns 1-14) where it was
        assertEquals(original.getHeight(), body.bitmap.getHeight(), 1);
        assertEquals(stripeEnd(original), stripeEnd(body.bitmap), 1);
    }

    @Test
    public void onATurnedLayerStrokesLandWithinItsTurnedFrame() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        // a quarter turn with the bottom-right handle: the 79x118 subject now lies 118 wide, 79 high
        float cx = body.dstRect.centerX(), cy = body.dstRect.centerY();
        float hx = body.helpBox.right + 10, hy = body.helpBox.bottom + 10;
        // (sx, sy) is the vector from the layer's centre to the bottom-right corner of its handle
        // box. Turning it a quarter turn clockwise on screen axes, where y points down, gives
        // (-sy, sx). The drag below adds the difference between the two vectors. For example, sx =
        // 50 and sy = 69 move the handle by (-119, -19).
        float sx = body.helpBox.right - cx, sy = body.helpBox.bottom - cy;
        drag(editor.getLayerView(), hx, hy, hx + (-sy - sx), hy + (sx - sy));
        assertEquals(90, body.rotateAngle, 0.5f);

        SecondaryEditEdgeActivity tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        // With the frame turned, the subject spans 118 pixels across, so it reaches 59 pixels
        // either side of the centre. Before the turn it spanned 79, or 39.5 either side. The
        // offsets 45 to 55 therefore fall only inside the turned frame.
        View edges = tool.findViewById(R.id.eev_edit);
        // 45-55 px right of the centre: outside the unturned frame, inside the turned one
        drag(edges, cx + 45, cy, cx + 50, cy, cx + 55, cy);
        // and a stroke off the layer's turned frame, above it, lands nothing
        drag(edges, cx - 20, cy - 60, cx, cy - 60, cx + 20, cy - 60);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        // turned back, that spot is the top of the subject's middle column
        Bitmap edited = body.bitmap;
        // A quarter turn clockwise maps bitmap "up" to screen "right". Screen offsets of 45 to 55
        // right of centre therefore land on rows 59 - 55 = 4 through 59 - 45 = 14 of column 39,
        // the middle of 79 columns.
        assertEquals(0, Color.alpha(edited.getPixel(39, 8)));
        // Row 60 is the centre row, which none of the strokes reached, so it stays intact across
        // the stripe and the body.
        assertEquals(Color.RED, edited.getPixel(39, 60));
        assertEquals(Color.GREEN, edited.getPixel(2, 60));
        assertEquals(Color.RED, edited.getPixel(70, 60));
    }

    @Test
    public void aTurnedLayerAtTheTopComesBackWholeFromTheEdgeTool() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        Bitmap original = body.bitmap;
        // a quarter turn, then the layer dragged up until its turned frame nears the top
        float cx = body.dstRect.centerX(), cy = body.dstRect.centerY();
        float hx = body.helpBox.right + 10, hy = body.helpBox.bottom + 10;
        float sx = body.helpBox.right - cx, sy = body.helpBox.bottom - cy;
        drag(editor.getLayerView(), hx, hy, hx + (-sy - sx), hy + (sx - sy));
        // After the quarter turn, the frame's height on screen is dstRect's width. Centring the
        // layer at width / 2 + 4 leaves the turned top edge 4 pixels below the view's top. For a
        // width of 79, the centre goes to 43.5.
        float top = body.dstRect.width() / 2 + 4;
        // The move passes through a midpoint so the layer view sees at least one move event
        // between the down and up events.
        drag(editor.getLayerView(), cx, cy, cx, (cy + top) / 2, cx, top);
        assertEquals(top, body.dstRect.centerY(), 1);
        // The background bitmap's width must match the layer view's rounded width before the tool
        // opens, so the tool is set up against the final layout.
        waitFor(() -> editor.getBackgroundBitmap().getWidth() == Math.round(editor.getLayerView().getRealWith()));

        SecondaryEditEdgeActivity tool = openTool(composer, 2, 2, SecondaryEditEdgeActivity.class);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        assertEquals(original.getHeight(), body.bitmap.getHeight(), 1);
        assertEquals(stripeEnd(original), stripeEnd(body.bitmap), 1);
    }

    /** The last green column of the layer's row 60. */
    private static int stripeEnd(Bitmap layer) {
        // The loop stops at the first x where x is green and x + 1 is not: the right end of the
        // leftmost green run. For a stripe in columns 1 to 14 it returns 14. The row must contain
        // such a run that ends before the last column.
        int x = 0;
        while (layer.getPixel(x, 60) != Color.GREEN || layer.getPixel(x + 1, 60) == Color.GREEN) {
            x++;
        }
        return x;
    }
}
