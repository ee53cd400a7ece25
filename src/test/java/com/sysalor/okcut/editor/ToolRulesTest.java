package com.sysalor.okcut.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.view.sticker.views.StickerItem;
import com.sysalor.okcut.view.sticker.views.StickerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools' contract, the crop presets' ratios and where a new sticker lands, on a 120 x 80 photo (red left half, blue right half). */
public class ToolRulesTest extends EditorTestBase {

    private static Bitmap temp() {
        return Constants.previewBitmaps.get("temp");
    }

    private static boolean red(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    @Test
    public void eachCropPresetKeepsItsRatioCentredInsideThePicture() throws Exception {
        Activity clip = toolOfOneHub(7);
        Bitmap photo = temp();
        // free keeps the picture's own shape; then 1:1, 4:3, 3:4, 16:9, 9:16
        float[] ratios = {120f / 80, 1, 4f / 3, 3f / 4, 16f / 9, 9f / 16};
        for (int i = 0; i < ratios.length; i++) {
            if (i > 0) {
                Thread.sleep(1000); // OK ignores a second tap within 1 s
                Constants.previewBitmaps.put("temp", photo);
                clip = launch(clip.getClass(), clip.getIntent());
                idle(200);
            }
            clickItem(clip, R.id.rv_crop, i);
            draw(clip);
            assertEquals(Activity.RESULT_OK, ok(clip));
            Bitmap out = temp();
            assertEquals("preset " + i, out.getWidth(), out.getHeight() * ratios[i], 2);
            // all of it is picture (red, blue, or where they meet a mix of them), as much red as blue: cut from the middle
            int redColumns = 0, blueColumns = 0;
            for (int x = 0; x < out.getWidth(); x++) {
                for (int y = 0; y < out.getHeight(); y += 3) {
                    int c = out.getPixel(x, y);
                    assertTrue("preset " + i + " at " + x + "," + y + ": " + Integer.toHexString(c), Color.alpha(c) == 255 && Color.green(c) < 40 && Color.red(c) + Color.blue(c) > 200);
                }
                if (red(out.getPixel(x, out.getHeight() / 2))) redColumns++;
                if (blue(out.getPixel(x, out.getHeight() / 2))) blueColumns++;
            }
            assertEquals("preset " + i, redColumns, blueColumns, 2);
        }
    }

    /** The box of the pixels that differ. */
    private static Rect changed(Bitmap before, Bitmap after) {
        Rect box = new Rect(9999, 9999, -1, -1);
        for (int y = 0; y < after.getHeight(); y++) {
            for (int x = 0; x < after.getWidth(); x++) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    /**
     * Where the sticker's visible pixels should land in the picture: the sticker at its own width,
     * but no wider than half the view, its shape kept, centred in the view (which covers the picture
     * as shown).
     */
    private static void assertPlaced(StickerView view, Bitmap sticker, Rect changed) {
        Rect shape = new Rect(9999, 9999, -1, -1);
        for (int y = 0; y < sticker.getHeight(); y++) {
            for (int x = 0; x < sticker.getWidth(); x++) {
                if (Color.alpha(sticker.getPixel(x, y)) > 0) shape.union(x, y);
            }
        }
        float w = Math.min(sticker.getWidth(), view.getWidth() / 2);
        float h = w * sticker.getHeight() / sticker.getWidth();
        float s = w / sticker.getWidth();
        float toPicture = 120f / view.getWidth();
        float left = view.getWidth() / 2f - w / 2, top = view.getHeight() / 2f - h / 2;
        assertEquals((left + shape.left * s) * toPicture, changed.left, 2);
        assertEquals((left + (shape.right + 1) * s) * toPicture, changed.right + 1, 2);
        assertEquals((top + shape.top * s) * toPicture, changed.top, 2);
        assertEquals((top + (shape.bottom + 1) * s) * toPicture, changed.bottom + 1, 2);
    }

    private StickerItem onlySticker(StickerView view) throws Exception {
        waitUntil(() -> view.getStickerItemsMap().size() == 1);
        return view.getStickerItemsMap().values().iterator().next();
    }

    /** The sticker list of the pager's page that holds pic, as a finger finds it. */
    private static RecyclerView page(ViewPager pager, String pic) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_item_sticker_banner_1);
            if (rv != null && rv.getAdapter().getItemCount() > 0
                    && ((MaterialBean.ApplistBean.PicBean) ((BaseQuickAdapter) rv.getAdapter()).getItem(0)).getPic().contains(pic)) {
                return rv;
            }
        }
        return null;
    }

    @Test
    public void aStickerStartsCentredAtItsOwnWidthOrHalfTheViewWide() throws Exception {
        // a small bundled sticker keeps its own width
        Activity sticker = toolOfOneHub(1);
        ViewPager pager = sticker.findViewById(R.id.vp_sticker);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 2);
        idle(100);
        RecyclerView bundled = null;
        for (int i = 0; i < pager.getChildCount() && bundled == null; i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_item_sticker_banner_1);
            if (rv != null && rv.getAdapter().getItemCount() > 0) bundled = rv;
        }
        bundled.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView view = sticker.findViewById(R.id.sticker_view);
        Bitmap small = onlySticker(view).bitmap;
        assertTrue(small.getWidth() < view.getWidth() / 2);
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Activity.RESULT_OK, ok(sticker));
        assertPlaced(view, small, changed(before, temp()));

        // a large one, from the promoted set downloaded through its own page, is made half the view wide
        sticker = toolOfOneHub(1);
        ViewPager pager2 = sticker.findViewById(R.id.vp_sticker);
        waitUntil(() -> pager2.getAdapter() != null && withId(pager2, R.id.tv_download_item_sticker_banner_2) != null);
        withId(pager2, R.id.tv_download_item_sticker_banner_2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult detail = shadowOf(sticker).getNextStartedActivityForResult();
        assertEquals(2004, detail.requestCode);
        downloadAndApply(sticker, detail);
        waitUntil(() -> page(pager2, "/s601/") != null);
        idle(200);
        page(pager2, "/s601/").findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView view2 = sticker.findViewById(R.id.sticker_view);
        Bitmap large = onlySticker(view2).bitmap;
        assertTrue(large.getWidth() > view2.getWidth() / 2);
        before = temp().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Activity.RESULT_OK, ok(sticker));
        assertPlaced(view2, large, changed(before, temp()));
    }

    private static android.view.View withId(android.view.View root, int id) {
        if (root.getId() == id && root.hasOnClickListeners()) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withId(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The contract of every tool of the strip: with no "temp" it gives up with -111; each OK keeps
     * its result as the session's next step, cache/editTemp/temp1, temp2, ... (temp0 the photo).
     */
    @Test
    public void everyToolNeedsTempAndEachOkKeepsItsStep() throws Exception {
        for (Class<?> cls : Constants.editActivityClasses) {
            Constants.previewBitmaps.remove("temp");
            Activity tool = launch((Class<? extends Activity>) cls, new android.content.Intent(app, cls));
            assertTrue(cls.getSimpleName(), tool.isFinishing());
            assertEquals(cls.getSimpleName(), -111, shadowOf(tool).getResultCode());
        }

        // the hub keeps the photo as the first step, each OK the next
        Activity rotate = toolOfOneHub(2);
        Bitmap photo = temp().copy(Bitmap.Config.ARGB_8888, false);
        rotate.findViewById(R.id.ll_rotate_right).performClick();
        assertEquals(Activity.RESULT_OK, ok(rotate));
        Bitmap first = temp();
        Activity mirror = toolOfOneHub(3);
        clickItem(mirror, R.id.rv_mirror, 1);
        assertEquals(Activity.RESULT_OK, ok(mirror));
        java.io.File steps = new java.io.File(app.getCacheDir(), "editTemp");
        assertEquals(3, steps.list().length);
        assertSameLook(photo, android.graphics.BitmapFactory.decodeFile(new java.io.File(steps, "temp0").getPath()));
        assertSameLook(first, android.graphics.BitmapFactory.decodeFile(new java.io.File(steps, "temp1").getPath()));
        assertSameLook(temp(), android.graphics.BitmapFactory.decodeFile(new java.io.File(steps, "temp2").getPath()));
    }

    /** Same size and, but for compression, the same colours. */
    private static void assertSameLook(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y += 5) {
            for (int x = 0; x < expected.getWidth(); x += 5) {
                int e = expected.getPixel(x, y), a = actual.getPixel(x, y);
                assertTrue(Math.abs(Color.red(e) - Color.red(a)) < 20 && Math.abs(Color.blue(e) - Color.blue(a)) < 20);
            }
        }
    }
}
