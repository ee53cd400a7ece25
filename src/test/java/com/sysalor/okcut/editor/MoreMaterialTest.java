/*
 * Drives the editor's frame, template, texture and sticker tools through the material centre's
 * "More" entry under Robolectric. Each test checks the intent the tool starts, the material id
 * that comes back, how the tool's list or pager shows it, and the picture left after OK. Every
 * test keeps the same order: wait for the tool's list to load, click its last entry or the sticker
 * "More" icon, check the started intent, run the round trip, wait for the selection, then confirm.
 * The result is read from the static Constants.previewBitmaps map under "temp" and compared with
 * the downloaded file, decoded from the app's files directory under local/.
 */
package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "More" in the tools (the material centre, request 2004) and the material coming back to the tool, on a 120 x 80 photo. */
public class MoreMaterialTest extends EditorTestBase {

    /**
     * Read afresh on each call because OK replaces the entry, so a bitmap fetched before OK is the
     * input photo and one fetched after is the result.
     */
    private Bitmap temp() {
        return Constants.previewBitmaps.get("temp");
    }

    private Bitmap downloaded(String path) {
        // Paths are relative to <filesDir>/local, so "frame/k1101/frame_k1101_600x600.png" becomes
        // <filesDir>/local/frame/k1101/frame_k1101_600x600.png; decodeFile returns null when no
        // file is there.
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), "local/" + path).getPath());
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored and each colour channel may differ by at most 11, to allow for rounding
        // in scaling and blending; for example 200 against 211 passes, 200 against 212 fails.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** The intent "More" started, with the centre's kind of material. */
    private void assertMore(Activity tool, String mallType, String apiType) {
        // peek does not remove the intent from the queue of started activities, so it is still
        // there for the round trip that follows.
        Intent more = shadowOf(tool).peekNextStartedActivityForResult().intent;
        assertEquals(mallType, more.getStringExtra("intent_mall_type"));
        assertEquals(apiType, more.getStringExtra("intent_api_type"));
    }

    /**
     * Frame and template share the path: "More" is the list's last entry; the material chosen in
     * the centre comes back downloaded, listed, selected, and on OK the picture is made on it.
     */
    private Bitmap moreInList(Activity tool, int rvId, String mallType, String apiType, String id) throws Exception {
        RecyclerView rv = tool.findViewById(rvId);
        // The list fills asynchronously; clicking before it has loaded would hit a different last
        // item.
        waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        // The "More" entry is the last adapter position, so its index is count - 1.
        clickItem(tool, rvId, rv.getAdapter().getItemCount() - 1);
        assertMore(tool, mallType, apiType);
        assertEquals(id, moreRoundTrip(tool));
        // The list is rebuilt after the round trip; a poll is true only when the first selected
        // item's first applist entry has the returned id, and it is false when nothing is
        // selected.
        waitUntil(() -> {
            for (MaterialBean item : (List<MaterialBean>) ((BaseQuickAdapter) rv.getAdapter()).getData()) {
                if (item.isSelected()) return id.equals(item.getApplist().get(0).getId());
            }
            return false;
        });
        idle(300);
        draw(tool);
        // temp() is read only after ok returns RESULT_OK, so it holds the picture the tool wrote
        // back.
        assertEquals(Activity.RESULT_OK, ok(tool));
        return temp();
    }

    @Test
    public void frameAndTemplateGetTheDownloadedMaterialSelectedAndDrawn() throws Exception {
        Bitmap out = moreInList(toolOfOneHub(9), R.id.rv_frame, "xiangkuang", "xiangkuangNEW", "k1101");
        Bitmap frame = downloaded("frame/k1101/frame_k1101_600x600.png");
        // The output takes the material's size, not the 120 x 80 photo's, so it must match the
        // downloaded 600 x 600 frame, and the corner pixel (2, 2) must carry the frame's own
        // colour.
        assertEquals(frame.getWidth(), out.getWidth());
        assertEquals(frame.getHeight(), out.getHeight());
        assertTrue(near(frame.getPixel(2, 2), out.getPixel(2, 2)));

        // Same path for the template, whose downloaded file is 600 x 800, so the result is
        // expected at that size.
        out = moreInList(toolOfOneHub(5), R.id.rv_template, "haibaomoban", "haibaomobanNEW", "t301");
        Bitmap template = downloaded("template/t301/template_t301_1_600x800.png");
        assertEquals(template.getWidth(), out.getWidth());
        assertEquals(template.getHeight(), out.getHeight());
        assertTrue(near(template.getPixel(2, 2), out.getPixel(2, 2)));
    }

    /** Texture: the id that comes back stands for the set's first picture ("0" added); it is selected and screen-blended over the photo. */
    @Test
    public void textureGetsTheFirstPictureOfTheDownloadedSetBlended() throws Exception {
        Activity texture = toolOfOneHub(10);
        // Copied before OK so it keeps the unedited photo once OK replaces the "temp" entry.
        Bitmap photo = temp().copy(Bitmap.Config.ARGB_8888, false);
        RecyclerView rv = texture.findViewById(R.id.rv_texture);
        waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        clickItem(texture, R.id.rv_texture, rv.getAdapter().getItemCount() - 1);
        assertMore(texture, "wenli", "wenliNEW");
        assertEquals("w1501", moreRoundTrip(texture));
        waitUntil(() -> {
            for (com.sysalor.okcut.bean.TextureBean item : (List<com.sysalor.okcut.bean.TextureBean>) ((BaseQuickAdapter) rv.getAdapter()).getData()) {
                if (item.isSelect()) return "w15010".equals(item.getMaterialId());
            }
            return false;
        });
        idle(300);
        assertEquals(Activity.RESULT_OK, ok(texture));

        // Scaled to the photo's 120 x 80 so each sample compares the texture pixel laid over the
        // same photo pixel.
        Bitmap pattern = Bitmap.createScaledBitmap(downloaded("texture/w1501/texture_w1501_512x512.png"), 120, 80, true);
        int matching = 0;
        // Sampling every fourth pixel gives 30 columns by 20 rows, 600 points; the final check
        // asks that more than 540 of them (90 percent) match the expected screen blend within the
        // near tolerance.
        for (int y = 0; y < 80; y += 4) {
            for (int x = 0; x < 120; x += 4) {
                int s = photo.getPixel(x, y), t = pattern.getPixel(x, y);
                int screen = Color.rgb(screen(Color.red(s), Color.red(t)), screen(Color.green(s), Color.green(t)), screen(Color.blue(s), Color.blue(t)));
                if (near(screen, temp().getPixel(x, y))) matching++;
            }
        }
        assertTrue(matching > 20 * 30 * 9 / 10);
    }

    private static int screen(int a, int b) {
        // Screen blend per channel in integer arithmetic; for a = 100 and b = 200, 155 * 55 =
        // 8525, divided by 255 gives 33, so the result is 222. The result is never below either
        // input, black leaves the other value unchanged and white gives 255.
        return 255 - (255 - a) * (255 - b) / 255;
    }

    /**
     * Sticker: the downloaded set, offered before as a promotion, comes back as a page of its own
     * (the promotion gone) and opens; its sticker is drawn on OK.
     */
    @Test
    public void stickerOpensTheDownloadedSetsPage() throws Exception {
        Activity sticker = toolOfOneHub(1);
        android.support.v4.view.ViewPager pager = sticker.findViewById(R.id.vp_sticker);
        // The pages sit in a private stickerBanners field, read by reflection on each call so it
        // sees the list after the activity changes it.
        java.util.concurrent.Callable<List<com.sysalor.okcut.bean.StickerBannerItemBean>> pages = () -> {
            java.lang.reflect.Field field = sticker.getClass().getDeclaredField("stickerBanners");
            field.setAccessible(true);
            return (List<com.sysalor.okcut.bean.StickerBannerItemBean>) field.get(sticker);
        };
        // Type 3 on the last page is the promotion, which must hold s601 before anything is
        // downloaded.
        waitUntil(() -> pager.getAdapter() != null && pages.call().get(pages.call().size() - 1).getStickerBannerType() == 3);
        assertEquals("s601", pages.call().get(pages.call().size() - 1).getMaterialBean().getApplist().get(0).getId());

        sticker.findViewById(R.id.iv_sticker_more).performClick();
        assertMore(sticker, "tiezhi", "tiezhiNEW");
        assertEquals("s601", moreRoundTrip(sticker));
        // After the round trip the pager must move off page 0 onto a type-2 page, the downloaded
        // set's own page.
        waitUntil(() -> pager.getCurrentItem() > 0 && pages.call().get(pager.getCurrentItem()).getStickerBannerType() == 2);
        int current = pager.getCurrentItem();
        assertEquals("s601", pages.call().get(current).getMaterialBean().getApplist().get(0).getId());
        idle(500);
        // No type-3 page may remain, so the promotion was removed rather than left beside the new
        // page.
        for (com.sysalor.okcut.bean.StickerBannerItemBean page : pages.call()) {
            assertTrue(page.getStickerBannerType() != 3);
        }
        RecyclerView set = null;
        // ViewPager keeps only a few pages attached as children, so the search looks through those
        // for the banner list whose first picture path contains /s601/.
        for (int i = 0; i < pager.getChildCount() && set == null; i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_item_sticker_banner_1);
            if (rv != null && rv.getAdapter().getItemCount() > 0
                    && ((MaterialBean.ApplistBean.PicBean) ((BaseQuickAdapter) rv.getAdapter()).getItem(0)).getPic().contains("/s601/")) set = rv;
        }
        set.findViewHolderForAdapterPosition(0).itemView.performClick();
        com.sysalor.okcut.view.sticker.views.StickerView view = sticker.findViewById(R.id.sticker_view);
        waitUntil(() -> !view.getStickerItemsMap().isEmpty());
        Bitmap before = temp().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Activity.RESULT_OK, ok(sticker));
        assertTrue(!before.sameAs(temp()));
    }

    /** Back from the centre after a download, nothing applied: the list is loaded again with the new frame in it, the choice kept. */
    @Test
    public void backFromTheCentreListsWhatWasDownloadedThere() throws Exception {
        Activity frame = toolOfOneHub(9);
        RecyclerView rv = frame.findViewById(R.id.rv_frame);
        waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        int count = rv.getAdapter().getItemCount();
        // Choosing position 2 first gives a selection that must survive the reload.
        clickItem(frame, R.id.rv_frame, 2);
        String chosen = ((MaterialBean) ((BaseQuickAdapter) rv.getAdapter()).getItem(2)).getApplist().get(0).getId();
        clickItem(frame, R.id.rv_frame, count - 1);
        moreRoundTrip(frame, false);
        // Exactly one item more: the downloaded k1101 takes the old count - 1 index, just before
        // "More", which moves to the end.
        waitUntil(() -> rv.getAdapter().getItemCount() == count + 1);
        List<MaterialBean> items = ((BaseQuickAdapter) rv.getAdapter()).getData();
        assertEquals("k1101", items.get(count - 1).getApplist().get(0).getId());
        for (MaterialBean item : items) {
            // Only the earlier choice stays selected; the new frame is listed but not selected.
            assertEquals(chosen.equals(item.getApplist().get(0).getId()), item.isSelected());
        }
    }
}
