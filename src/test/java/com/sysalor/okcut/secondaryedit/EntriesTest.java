/*
 * Opens the composer from two other screens and checks what the composer builds from each. One is
 * a saved material's detail screen; the other is the community list's Apply button. Each test
 * drives the entry screen, launches the composer with the intent that screen started, and checks
 * the layer count and background pixels. It then calls done to press Done and decode the picture
 * handed to the share screen. done waits for the share screen's intent by polling nextStarted,
 * then reads the picture from the file named in its "temp_image_path" extra.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.CommunityActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.works.WorksDetailActivity;
import com.sysalor.okcut.adapter.CommunityAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The composer's other entries: a material's detail in the works screen, and the community's Apply. */
public class EntriesTest extends SecondaryEditTestBase {

    /** Done in the composer: the composed picture the share screen is opened with. */
    private Bitmap done(SecondaryEditActivity composer) throws Exception {
        composer.findViewById(R.id.iv_done).performClick();
        AtomicReference<Intent> share = new AtomicReference<>();
        // Once an intent has been found, the lambda returns it unchanged. Later polls therefore
        // cannot replace it with null while waitFor re-checks.
        waitFor(() -> share.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        assertEquals(ShareActivity.class.getName(), share.get().getComponent().getClassName());
        return BitmapFactory.decodeFile(share.get().getStringExtra("temp_image_path"));
    }

    @Test
    public void aMaterialsDetailOpensItInTheComposer() throws Exception {
        // a cut saved as a material, listed after the sample as the works screen lists them
        File material = new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials/material_1.png");
        // The material file goes under the external storage folder, at the path that the
        // GalleryImage below points to.
        write(cut(), material);
        GalleryImage sample = new GalleryImage();
        sample.setResId(Constants.sampleImageRes[0]);
        GalleryImage saved = new GalleryImage();
        saved.setPath(material.getPath());
        ArrayList<GalleryImage> images = new ArrayList<>();
        images.add(sample);
        images.add(saved);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bundle_images", images);
        // Position 1 selects the saved material rather than the sample resource at position 0.
        bundle.putInt("bundle_image_pos", 1);
        bundle.putBoolean("bundle_is_materials", true);
        // The click position 10003 should reach the composer unchanged, as the assertion after
        // launch checks.
        Intent intent = new Intent(app, WorksDetailActivity.class).putExtra("intent_bundle", bundle).putExtra("intent_click_position", 10003);
        WorksDetailActivity detail = launch(WorksDetailActivity.class, intent);

        detail.findViewById(R.id.ll_right).performClick();
        // Clicking ll_right should start the composer. Its intent is launched as given, so
        // whatever extras it carries reach the composer.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        SecondaryEditActivity composer = launch(SecondaryEditActivity.class, opened);
        idle(100);
        assertEquals(10003, composer.getIntent().getIntExtra("intent_click_position", 0));
        Editor editor = Editor.create();
        // the material is the body layer; with no background of its own, the default one (nothing kept yet)
        assertEquals(3, editor.getLayerItems().size());
        Bitmap fallback = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_add_bg_1);
        // No background comes with the material, so the one shown is compared at (4, 4) against
        // the img_add_bg_1 resource.
        assertEquals(fallback.getPixel(4, 4), editor.getBackgroundBitmap().getPixel(4, 4));

        Bitmap composed = done(composer);
        // The composed picture is as wide as the layer view, rounded to whole pixels.
        assertEquals(Math.round(editor.getLayerView().getRealWith()), composed.getWidth());
        // A point one tenth in from the top-left corner is expected to show the fallback
        // background, not the subject.
        assertEquals(fallback.getPixel(4, 4), composed.getPixel(composed.getWidth() / 10, composed.getHeight() / 10));
        assertTrue(holds(composed, Color.RED));
    }

    /**
     * Scans row by row and returns at the first pixel equal to the colour. Alpha is included,
     * because getPixel returns ARGB. A bitmap with zero width or height gives false.
     */
    private static boolean holds(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theCommunitysApplyComposesTheCutOnItsPhoto() throws Exception {
        Intent intent = new Intent(app, CommunityActivity.class).putExtra("intent_click_position", 10004);
        CommunityActivity community = launch(CommunityActivity.class, intent);
        RecyclerView rv = community.findViewById(R.id.rv_community);
        // Both the adapter's data and at least one laid-out child are needed before the first
        // row's button can be found.
        waitUntil(() -> ((CommunityAdapter) rv.getAdapter()).getData().size() > 0 && rv.getChildCount() > 0);
        idle(100);
        // the list reads the button's touches through an item touch listener: the tap comes from the window
        View button = rv.getChildAt(0).findViewById(R.id.btn_community);
        int[] r = new int[2];
        int[] b = new int[2];
        button.getRootView().getLocationOnScreen(r);
        button.getLocationOnScreen(b);
        // The button's centre is turned into root-view coordinates: the difference of the two
        // screen locations plus half the button's size. A drag with a single point is then sent to
        // the root view as a tap there.
        drag(button.getRootView(), b[0] - r[0] + button.getWidth() / 2f, b[1] - r[1] + button.getHeight() / 2f);
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitFor(() -> opened.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        SecondaryEditActivity composer = launch(SecondaryEditActivity.class, opened.get());
        idle(100);
        Editor editor = Editor.create();
        // The first selected image pairs the cut (getPath) with the photo it was cut from
        // (getLocal).
        GalleryImage pair = opened.get().<GalleryImage>getParcelableArrayListExtra("selected_images").get(0);
        Bitmap cut = BitmapFactory.decodeFile(pair.getPath());
        Bitmap photo = BitmapFactory.decodeFile(pair.getLocal());
        // the cut over the photo it was cut from
        assertEquals(photo.getPixel(30, 40), editor.getBackgroundBitmap().getPixel(30, 40));
        assertEquals(3, editor.getLayerItems().size());
        Bitmap composed = done(composer);
        assertEquals(Math.round(editor.getLayerView().getRealWith()), composed.getWidth());
        assertEquals(photo.getPixel(30, 40), composed.getPixel(composed.getWidth() / 10, composed.getHeight() / 10));
        // Some pixel of the composed picture must equal the cut's pixel at (150, 200), showing
        // that the cut was drawn over the photo.
        assertTrue(holds(composed, cut.getPixel(150, 200)));
    }
}
