/*
 * These tests drive four of the composer's tools end to end. Each test opens the composer on the
 * base class's synthetic cut-out and uses openTool to pick a layer tab and a tool row. It checks
 * the request code the tool was started with, works the tool's controls with touches or clicks,
 * then taps done and hands the result back with returnResult. The same Editor from Editor.create()
 * is read before and after the tool returns, so its state spans both activities. In getLayerItems
 * the subject sits at index 2, and a new signature is expected at index 0.
 */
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
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditAdjustActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditSignatureActivity;
import com.sysalor.okcut.dialog.ColorPickerDialog;
import com.sysalor.okcut.layers.LayerItem;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import com.sysalor.okcut.editor.Editor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ToolsTest extends SecondaryEditTestBase {

    @Test
    public void blurSoftensTheBackgroundAndHandsItBack() throws Exception {
        // The no-argument openComposer passes click position 0.
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        // Tab 1 is the background layer; row 3 is the blur tool.
        SecondaryEditBlurActivity blur = openTool(composer, 1, 3, SecondaryEditBlurActivity.class);
        assertEquals(10003, requestCode);

        // a tap at the end of the slider's track: radius 25
        View bar = blur.findViewById(R.id.seek_bar);
        // A down and an up on the track's last pixel, with no moves between, jump the slider
        // straight to its maximum, which the test expects to be radius 25.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        assertEquals(25f, editor.getBackgroundBlurValue(), 0f);
        // Kept so the test can check after the return that the composer holds this very object.
        Bitmap blurred = editor.getBackgroundBitmap();
        // blue far from the hole stays blue; next to it the hole's transparency is mixed in
        assertEquals(Color.BLUE, blurred.getPixel(5, 5));
        // The hole spans x 60..140 and y 90..210. (5,5) is far from it. (55,150) is 5 pixels left
        // of it, so it is part transparent. (65,150) is 5 pixels inside it, so it picks up some
        // alpha from the blue.
        int edge = blurred.getPixel(55, 150);
        assertTrue(Color.alpha(edge) > 0 && Color.alpha(edge) < 255);
        assertTrue(Color.alpha(blurred.getPixel(65, 150)) > 0);

        tap(blur.findViewById(R.id.iv_done));
        returnResult(composer, blur);
        // This is reference equality: the composer must keep the exact Bitmap the tool left in the
        // Editor, and a copy would fail.
        assertTrue(blurred == editor.getBackgroundBitmap());
        assertTrue(isIn(editor.getLayerView(), composer.findViewById(R.id.fl_edit)));
        // the composer's preview is the blurred background under the layers
        Bitmap preview = ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iv_default)).getDrawable()).getBitmap();
        // The preview is the photo scaled to the layer view's real height over the photo's 300
        // rows. For example, a real height of 600 gives scale 2, and (55,150) maps to (110,300).
        float scale = editor.getLayerView().getRealHeight() / 300f;
        int previewEdge = preview.getPixel((int) (55 * scale), (int) (150 * scale));
        assertTrue(Color.alpha(previewEdge) > 0 && Color.alpha(previewEdge) < 255);
        // The subject is drawn over the background, so the centre is red even though the
        // background is transparent there.
        assertEquals(Color.RED, preview.getPixel((int) (100 * scale), (int) (150 * scale)));
    }

    /**
     * The walk starts at the view itself, so a view counts as inside itself. It ends with false
     * once getParent yields something that is not a View.
     */
    private static boolean isIn(View view, View parent) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aColourFromThePaletteReplacesTheBackground() throws Exception {
        SecondaryEditActivity composer = openComposer(0);
        Editor editor = Editor.create();
        // Tab 2 selects the subject layer; row 0 opens the background tool.
        SecondaryEditBackgroundActivity tool = openTool(composer, 2, 0, SecondaryEditBackgroundActivity.class);
        assertEquals(10000, requestCode);
        ViewPager pages = tool.findViewById(R.id.vp_background);
        // The pager's pages arrive asynchronously; page 0 is used only once at least two exist.
        waitFor(() -> pages.getAdapter().getCount() >= 2);
        pages.setCurrentItem(0, false);
        // page 0, the favourites: gallery, transparent and palette tiles before the saved ones
        RecyclerView favourites = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        // Position 2 is the palette tile; the gallery and transparent tiles come before it.
        waitFor(() -> favourites.findViewHolderForAdapterPosition(2) != null);

        // the palette tile opens the colour picker; its first colour, then OK
        favourites.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        ColorPickerDialog picker = (ColorPickerDialog) tool.getSupportFragmentManager()
                .findFragmentByTag(ColorPickerDialog.class.getSimpleName());
        RecyclerView colours = picker.getDialog().findViewById(R.id.rv_color);
        waitFor(() -> colours.findViewHolderForAdapterPosition(0) != null);
        // The expected colour is read from the same palette resource the picker shows, so the test
        // follows that resource.
        int colour = Color.parseColor(tool.getResources().getStringArray(R.array.default_palette)[0]);
        colours.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.getDialog().findViewById(R.id.btn_ok).performClick();
        idle(500);
        // The picked colour is already in the Editor's background before done is tapped.
        assertEquals(colour, editor.getBackgroundBitmap().getPixel(5, 5));

        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        Bitmap preview = ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iv_default)).getDrawable()).getBitmap();
        assertEquals(colour, preview.getPixel(2, 2));
        LayerItem body = editor.getLayerItems().get(2);
        // A point inside the subject's placed rectangle must still show red, so the subject is
        // composed over the new colour.
        assertEquals(Color.RED, preview.getPixel((int) body.dstRect.left + 30, (int) body.dstRect.top + 5));
        // Replacing the background adds no layer; there are still three.
        assertEquals(3, editor.getLayerItems().size());
    }

    @Test
    public void aSignatureDrawnByHandBecomesTheTopLayer() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        // Tab 0 with row 5 opens the signature tool, started with request code 10006.
        SecondaryEditSignatureActivity tool = openTool(composer, 0, 5, SecondaryEditSignatureActivity.class);
        assertEquals(10006, requestCode);
        View pen = tool.findViewById(R.id.hand_write_view);
        drag(pen, 20, 20, 40, 30, 60, 40, 80, 50);
        idle(100);
        // the screen draws the window (Robolectric's looper lays it out but draws no frame)
        View window = tool.getWindow().getDecorView();
        // The canvas bitmap is discarded; the draw pass runs only for its effect on the views.
        window.draw(new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        LayerItem signature = editor.getLayerItems().get(0);
        assertTrue(signature.isSignature());
        Bitmap ink = signature.bitmap;
        // This counts pixels with any alpha. More than 20 shows the stroke reached the layer's
        // bitmap as ink, not as a stray dot.
        int inked = 0;
        for (int x = 0; x < ink.getWidth(); x++) {
            for (int y = 0; y < ink.getHeight(); y++) {
                inked += Color.alpha(ink.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(inked > 20);
        // it sits in the bottom right corner, x100 wide, and is composed with the rest
        assertEquals(editor.getLayerView().getRealWith(), signature.dstRect.right, 0.5f);
        assertEquals(composer.getResources().getDimension(R.dimen.x100), signature.dstRect.width(), 0.5f);
    }

    @Test
    public void adjustSetsTheSelectedLayersExposureFromItsSlider() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        // Taken before the tool opens and checked afterwards, so the values must land on this same
        // LayerItem object.
        LayerItem body = editor.getLayerItems().get(2);
        SecondaryEditAdjustActivity tool = openTool(composer, 2, 4, SecondaryEditAdjustActivity.class);
        assertEquals(10005, requestCode);
        RecyclerView options = tool.findViewById(R.id.rv_options);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        // Row 1 chooses the setting the slider then drives, which this test expects to be
        // exposure.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();

        // exposure runs -100..100: the slider's right end is 100
        View bar = tool.findViewById(R.id.seek_bar);
        // The drag starts at the centre, passes three quarters of the way, and ends on the last
        // pixel, so the slider finishes at its right end.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.75f, bar.getHeight() / 2f, bar.getWidth() - 1, bar.getHeight() / 2f);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        assertEquals(100f, body.getExposureValue(), 0.5f);
        // Contrast is expected to stay at 20 while only exposure is moved.
        assertEquals(20f, body.getContrastValue(), 0f);
        // An exposure value of 100 must appear in the adjust config as 2.0.
        assertTrue(body.getAdjustConfig().contains("@adjust exposure 2.0"));
    }
}
