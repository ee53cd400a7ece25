/*
 * Drives the photo editor's tools on a 120 x 80 JPEG with a red left half and a blue right half.
 * Each test opens the hub and one tool screen from the hub's strip by index. It then clicks,
 * touches or drags, and taps OK or back. Results are read from the shared "temp" entry of
 * Constants.previewBitmaps, which the hub loads and the tools replace. Tests that need the earlier
 * picture keep a reference or a copy of "temp" before OK, then compare it by identity or pixel by
 * pixel.
 */
package com.sysalor.okcut.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tool from the hub's strip on a 120 x 80 photo, red left half, blue right half. */
public class EditToolsTest extends EditorTestBase {

    /**
     * The hub from the latest tool() call, kept so a later tool can open from the same hub without
     * a fresh photo.
     */
    private PhotoEditMainActivity hub;

    /**
     * Each call writes a new photo, opens a new hub and replaces the field. The index is the
     * tool's position in the hub's strip, e.g. 2 rotate, 3 mirror, 10 texture.
     */
    private Activity tool(int index) throws Exception {
        hub = openHub(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        return openTool(hub, index);
    }

    /**
     * The thresholds leave room for the JPEG at quality 95, whose colours drift from pure red and
     * blue; green is not checked.
     */
    private static boolean red(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    /**
     * The live map entry, so a tool's OK that stores a new bitmap shows up as a different object
     * here.
     */
    private Bitmap temp() {
        return Constants.previewBitmaps.get("temp");
    }

    @Test
    public void rotateTurnsRightAndCancelKeepsTheOld() throws Exception {
        Activity rotate = tool(2);
        Bitmap before = temp();
        rotate.findViewById(R.id.ll_rotate_right).performClick();
        rotate.onBackPressed();
        // Back sets RESULT_CANCELED, and the same bitmap object stays in "temp".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rotate).getResultCode());
        assertSame(before, temp());

        rotate = launch(rotate.getClass(), rotate.getIntent()); // a second tap within 2 s would be ignored
        rotate.findViewById(R.id.ll_rotate_right).performClick();
        assertEquals(Activity.RESULT_OK, ok(rotate));
        // A quarter turn swaps the sides: 120 x 80 becomes 80 x 120.
        assertEquals(80, temp().getWidth());
        assertEquals(120, temp().getHeight());
        // Turning right moves the red left half to the top: a pixel at x < 60 lands at y < 60, so
        // (40, 10) is red and (40, 110) is blue.
        assertTrue(red(temp().getPixel(40, 10)) && blue(temp().getPixel(40, 110)));
    }

    @Test
    public void mirrorReflectsTheLeftHalfOntoTheRight() throws Exception {
        Activity mirror = tool(3);
        // Item 1 of the mirror list; the check expects the red left half copied onto the right, so
        // x = 110 is red too.
        clickItem(mirror, R.id.rv_mirror, 1);
        assertEquals(Activity.RESULT_OK, ok(mirror));
        assertTrue(red(temp().getPixel(10, 40)) && red(temp().getPixel(110, 40)));
    }

    /** Taps the first sticker of the bundled set and waits until the sticker view holds it. */
    private com.sysalor.okcut.view.sticker.views.StickerView addFirstBundledSticker(Activity sticker) throws Exception {
        android.support.v4.view.ViewPager pager = sticker.findViewById(R.id.vp_sticker);
        // The pager fills its pages after layout; more than one child means the neighbouring pages
        // exist and can be searched.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        idle(100);
        android.support.v7.widget.RecyclerView grid = null;
        // Stops at the first page whose banner grid has items; if none has one, grid stays null
        // and the click below throws.
        for (int i = 0; i < pager.getChildCount() && grid == null; i++) {
            android.support.v7.widget.RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_item_sticker_banner_1);
            if (rv != null && rv.getAdapter().getItemCount() > 0) grid = rv;
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        com.sysalor.okcut.view.sticker.views.StickerView view = sticker.findViewById(R.id.sticker_view);
        // Adding the sticker can finish after the click, so this waits for the map to hold it.
        waitUntil(() -> !view.getStickerItemsMap().isEmpty());
        return view;
    }

    @Test
    public void stickerFromTheBundledSetIsDrawnWhereItShows() throws Exception {
        Activity sticker = tool(1);
        com.sysalor.okcut.view.sticker.views.StickerView view = addFirstBundledSticker(sticker);
        // A frozen copy, so the comparison stays valid even if the tool draws into the same
        // bitmap.
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Activity.RESULT_OK, ok(sticker));
        // the sticker starts in the middle of the picture: what changed is centred on it
        int minX = 999, maxX = -1, minY = 999, maxY = -1;
        // Builds the bounding box of every pixel that changed after OK.
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                if (temp().getPixel(x, y) != before.getPixel(x, y)) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        // maxX stays -1 unless at least one pixel changed.
        assertTrue(maxX >= 0);
        // The box's centre must be within 3 px of the photo's centre (60, 40); e.g. a box from x
        // 40 to 80 gives 60.
        assertEquals(60, (minX + maxX) / 2f, 3);
        assertEquals(40, (minY + maxY) / 2f, 3);
    }

    @Test
    public void aTapOnTheCornerOfAStickerWhoseControlsHidKeepsIt() throws Exception {
        Activity sticker = tool(1);
        com.sysalor.okcut.view.sticker.views.StickerView view = addFirstBundledSticker(sticker);
        idle(5000); // the controls hide 5 s after the last touch
        // The top-left control's rectangle after rotation; its centre is where the tap lands.
        android.graphics.RectF corner = view.getStickerItemsMap().values().iterator().next().getRotatedTopLeft();
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, corner.centerX(), corner.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, corner.centerX(), corner.centerY(), 0));
        // The map still holds one sticker, so the tap on the hidden corner did not remove it.
        assertEquals(1, view.getStickerItemsMap().size());
    }

    @Test
    public void filterResolvesItsLutMoreOpensTheCentreAndAChosenFilterComesBack() throws Exception {
        Activity filter = tool(0);
        // The recorder must be installed before the click so that each name the renderer asks for
        // is logged.
        java.util.List<String> names = recordImageNames();
        android.support.v7.widget.RecyclerView list = filter.findViewById(R.id.rv_filter);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        java.util.List<com.sysalor.okcut.bean.MaterialBean> items = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        com.sysalor.okcut.bean.MaterialBean.ApplistBean second = items.get(1).getApplist().get(0);
        // The renderer asks for the LUT by the file name without ".webp". A name the app gave no
        // bitmap for is logged with " (none)" and would fail the equality below.
        String lut = second.getImageFullName().replace(".webp", "");
        // Drops names asked for while the screen was loading, so only the click's request is
        // compared.
        names.clear();
        clickItem(filter, R.id.rv_filter, 1);
        assertEquals(java.util.Collections.singletonList(lut), names);

        // The last list item opens the material centre rather than applying a filter.
        clickItem(filter, R.id.rv_filter, items.size() - 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult centre = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(2004, centre.requestCode);
        assertEquals("lvjingNEW", centre.intent.getStringExtra("intent_api_type"));
        assertEquals("E_filter_download", centre.intent.getStringExtra("download_from"));
        // the centre hands back the chosen filter's id: it is selected and rendered
        com.sysalor.okcut.bean.MaterialBean.ApplistBean third = items.get(2).getApplist().get(0);
        names.clear();
        // Returns the centre's result with the third item's id, as the centre would hand it back.
        shadowOf(filter).receiveResult(centre.intent, Activity.RESULT_OK, new android.content.Intent().putExtra("intent_total_id", third.getId()));
        waitUntil(() -> names.contains(third.getImageFullName().replace(".webp", "")));
        waitUntil(() -> ((com.sysalor.okcut.bean.MaterialBean) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(2)).isSelected());
        assertEquals(Activity.RESULT_OK, ok(filter));
    }

    /** Picks list item position, lets the screen draw, taps OK: the new "temp". */
    private Bitmap pickAndOk(Activity screen, int rvId, int position) throws Exception {
        android.support.v7.widget.RecyclerView rv = screen.findViewById(rvId);
        // clickItem needs a view holder at that position, so the list must have loaded beyond it.
        waitUntil(() -> rv.getAdapter().getItemCount() > position);
        clickItem(screen, rvId, position);
        idle(300);
        // Some views size themselves in onDraw, so the screen is drawn once before OK.
        draw(screen);
        Bitmap before = temp();
        assertEquals(Activity.RESULT_OK, ok(screen));
        // OK must store a new bitmap in "temp", not keep the old one.
        assertNotSame(before, temp());
        return temp();
    }

    /** Whether the picture shows some of the photo's red, its blue, and something of neither. */
    private static boolean photoInsideSomethingElse(Bitmap b) {
        // Each flag turns true on the first matching pixel and stays true.
        boolean r = false, bl = false, other = false;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                r |= red(c);
                bl |= blue(c);
                other |= !red(c) && !blue(c);
            }
        }
        return r && bl && other;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void templateLaysThePhotoUnderTheTemplate() throws Exception {
        // Tool 5 is the template screen; the qualifiers give the screen a fixed size so the layout
        // is stable.
        Bitmap out = pickAndOk(tool(5), R.id.rv_template, 1);
        assertTrue(photoInsideSomethingElse(out));
        assertTrue(out.getWidth() >= 120 && out.getHeight() >= 80); // the template sets the size: not below the photo's
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void frameHoldsThePhoto() throws Exception {
        Bitmap out = pickAndOk(tool(9), R.id.rv_frame, 1);
        assertTrue(photoInsideSomethingElse(out));
        assertTrue(out.getWidth() >= 120 && out.getHeight() >= 80); // the frame sets the size: not below the photo's
    }

    /** The list position of the texture screen's first blend texture, once the list is loaded. */
    private int firstBlendTexture(Activity texture) throws Exception {
        // Waits for more than two items so the list holds some textures beyond its first entries.
        android.support.v7.widget.RecyclerView rv = texture.findViewById(R.id.rv_texture);
        waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        java.util.List<com.sysalor.okcut.bean.TextureBean> items = ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData();
        int first = 0;
        while (items.get(first).getItemType() != 2) first++;
        return first;
    }

    @Test
    public void textureScreenBlendsOverThePhoto() throws Exception {
        Activity texture = tool(10);
        int first = firstBlendTexture(texture);
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        Bitmap out = pickAndOk(texture, R.id.rv_texture, first);
        assertEquals(120, out.getWidth());
        boolean changed = false;
        // Samples every fourth pixel: 30 x 20 = 600 points.
        for (int y = 0; y < 80; y += 4) {
            for (int x = 0; x < 120; x += 4) {
                int s = before.getPixel(x, y), o = out.getPixel(x, y);
                // screen never darkens a channel
                assertTrue(Color.red(o) >= Color.red(s) - 2 && Color.green(o) >= Color.green(s) - 2 && Color.blue(o) >= Color.blue(s) - 2);
                changed |= o != s;
            }
        }
        // At least one sampled pixel must differ, or nothing was blended.
        assertTrue(changed);
    }

    @Test
    public void textureBackToTheOriginalSavesThePhoto() throws Exception {
        Activity texture = tool(10);
        int blend = firstBlendTexture(texture);
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        // A blend texture is applied first, so the return to position 0 really has something to
        // undo.
        clickItem(texture, R.id.rv_texture, blend);
        Bitmap out = pickAndOk(texture, R.id.rv_texture, 0); // the original, first in the list
        for (int y = 0; y < 80; y += 4) {
            for (int x = 0; x < 120; x += 4) {
                // Exact equality: the original entry must give back the photo's pixels unchanged.
                assertEquals(before.getPixel(x, y), out.getPixel(x, y));
            }
        }
    }

    /** The renderer stand-in gives back the image it was handed: the tool's result is the photo, as a new bitmap. */
    private void assertRenderedPhoto(Bitmap before) {
        assertNotSame(before, temp());
        assertEquals(before.getWidth(), temp().getWidth());
        assertTrue(red(temp().getPixel(10, 40)) && blue(temp().getPixel(110, 40)));
    }

    @Test
    public void adjustShowsItsSliderWhichBackLeavesAndRendersThroughTheRenderer() throws Exception {
        Activity adjust = tool(4);
        idle(300);
        ((android.widget.RadioButton) adjust.findViewById(R.id.adjust_radio_contrast)).setChecked(true);
        android.widget.SeekBar slider = adjust.findViewById(R.id.sb_bottom_progress);
        assertTrue(slider.isShown());
        assertTrue(adjust.findViewById(R.id.iv_ok_edit).isShown());
        // back in a tool goes back to the tools, and the screen stays open
        tap(adjust.findViewById(R.id.iv_back_edit));
        idle(100);
        assertFalse(adjust.isFinishing());
        assertFalse(slider.isShown());
        // -1 is RadioGroup's value for no button checked.
        assertEquals(-1, ((android.widget.RadioGroup) adjust.findViewById(R.id.adjust_radiogroup)).getCheckedRadioButtonId());
        assertTrue(adjust.findViewById(R.id.tv_title).isShown());
        ((android.widget.RadioButton) adjust.findViewById(R.id.adjust_radio_contrast)).setChecked(true);
        // The slider is moved so OK has a setting to render.
        slider.setProgress(150);
        Bitmap before = temp();
        assertEquals(Activity.RESULT_OK, ok(adjust));
        assertRenderedPhoto(before);
    }

    @Test
    public void smoothAndBrightKeepOkAndRenderThroughTheRenderer() throws Exception {
        // Tool 12 is smoothing and tool 13 is brightness; both screens show OK from the start.
        Activity smooth = tool(12);
        assertTrue(smooth.findViewById(R.id.iv_ok_edit).isShown());
        ((android.widget.SeekBar) smooth.findViewById(R.id.sb_progress)).setProgress(30);
        Bitmap before = temp();
        assertEquals(Activity.RESULT_OK, ok(smooth));
        assertRenderedPhoto(before);

        Thread.sleep(2000); // the strip ignores a second tap within 2 s
        // Uses the hub kept by tool(12), so the second tool edits the same photo.
        Activity bright = openTool(hub, 13);
        ((android.widget.SeekBar) bright.findViewById(R.id.sb_progress)).setProgress(40);
        before = temp();
        assertEquals(Activity.RESULT_OK, ok(bright));
        assertRenderedPhoto(before);
    }

    /**
     * Depth first, and root itself counts: the first match in child order is returned, or null.
     */
    private static <T extends android.view.View> T find(android.view.View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves at 10 ms steps, each i/10 of the way; e.g. from x 12 to 108 each step adds
        // 9.6.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void graffitiStrokeIsDrawnOntoThePhoto() throws Exception {
        Activity graffiti = tool(6);
        idle(300);
        // Opens the colour panel so a brush colour can be picked from its list.
        graffiti.findViewById(R.id.tv_color_graffiti_edit).performClick();
        idle(300);
        android.support.v7.widget.RecyclerView colours = graffiti.findViewById(R.id.rv_color_graffiti);
        waitUntil(() -> colours.getAdapter().getItemCount() > 1);
        clickItem(graffiti, R.id.rv_color_graffiti, 1);
        com.sysalor.okcut.graffiti.GraffitiView canvas = find(graffiti.getWindow().getDecorView(), com.sysalor.okcut.graffiti.GraffitiView.class);
        // While the colour panel is open, OK is hidden.
        assertTrue(!graffiti.findViewById(R.id.iv_ok_edit).isShown());
        // the screen opens on the brushes; a touch on the picture goes back to the tools and OK
        drag(canvas, 10, 10, 10, 10);
        assertTrue(graffiti.findViewById(R.id.ll_brush).isShown() && graffiti.findViewById(R.id.iv_ok_edit).isShown());
        // A horizontal stroke from 10% to 90% of the canvas width along its middle row.
        drag(canvas, canvas.getWidth() * 0.1f, canvas.getHeight() / 2f, canvas.getWidth() * 0.9f, canvas.getHeight() / 2f);
        idle(100);
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Activity.RESULT_OK, ok(graffiti));
        // the stroke crosses the middle row, and leaves the top row alone
        assertTrue(temp().getPixel(30, 40) != before.getPixel(30, 40) && temp().getPixel(90, 40) != before.getPixel(90, 40));
        assertEquals(before.getPixel(30, 2), temp().getPixel(30, 2));
    }

    @Test
    public void blurCoversThePhotoExceptWhereTheEraserWent() throws Exception {
        Activity blur = tool(11);
        idle(300);
        // the picture is blurred all over (at full strength with the slider at 0); the eraser brings the photo back
        ((android.widget.SeekBar) blur.findViewById(R.id.sb_progress)).setProgress(0);
        com.sysalor.okcut.graffiti.GraffitiView canvas = find(blur.getWindow().getDecorView(), com.sysalor.okcut.graffiti.GraffitiView.class);
        float midY = canvas.getHeight() / 2f;
        // The eraser runs from 30% to 70% of the width, across the red/blue border in the middle.
        drag(canvas, canvas.getWidth() * 0.3f, midY, canvas.getWidth() * 0.7f, midY);
        idle(100);
        assertEquals(Activity.RESULT_OK, ok(blur));
        Bitmap out = temp();
        // away from the stroke the red and blue halves run into each other; on it they stay sharp
        int onStroke = out.getPixel(58, 40), offStroke = out.getPixel(58, 2);
        // x 58 and 62 lie on either side of the border at x = 60. Where the eraser went, they keep
        // pure red and pure blue.
        assertTrue(red(onStroke) && blue(out.getPixel(62, 40)));
        // Off the stroke, near the border, blurring mixes the halves, so red and blue both exceed
        // 60.
        assertTrue(Color.red(offStroke) > 60 && Color.blue(offStroke) > 60);
    }

    @Test
    public void cropToSquare() throws Exception {
        Activity clip = tool(7);
        // Item 1 of the crop list picks the square ratio this test checks.
        clickItem(clip, R.id.rv_crop, 1);
        draw(clip);
        Bitmap before = temp();
        assertEquals(Activity.RESULT_OK, ok(clip));
        assertNotSame(before, temp());
        // The cropped picture's width and height must match.
        assertEquals(temp().getWidth(), temp().getHeight());
    }
}
