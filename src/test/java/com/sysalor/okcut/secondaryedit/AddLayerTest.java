/*
 * Checks how the composer's album adds materials. A picture saved under MagiCut/Materials and
 * announced to the media scanner shows in SecondaryEditAlbumActivity after a sample cell. Picked
 * from the composer, it comes back as a result and becomes a new selected layer. Picked from the
 * home screen's row, the album instead starts SecondaryEditActivity on it. Layers, tabs and
 * positions are read from the Editor that Editor.create() returns after the composer has handled
 * the pick.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditAlbumActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddLayerTest extends SecondaryEditTestBase {

    /** A green 40x40 material saved under Materials and announced to the media scanner, as the app saves one. */
    private String material() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        String path = write(b, new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials/material_1.png"));
        // The scan broadcast registers the file with the media store so the album can list it.
        // idle(10) lets the broadcast be handled.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        idle(10);
        return path;
    }

    /** Picks the album's material (after the sample cell) once the grid has loaded, then Done. */
    private void pickFirst(SecondaryEditAlbumActivity album) throws Exception {
        RecyclerView grid = album.findViewById(R.id.rv);
        // Position 0 is the sample, so position 1 is the first material. Waiting for its view
        // holder means it is laid out and can be clicked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1
                && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // tv_right_top acts as Done and sets the album's result or moves on.
        album.findViewById(R.id.tv_right_top).performClick();
    }

    @Test
    public void aMaterialPickedInTheAlbumBecomesANewLayer() throws Exception {
        String path = material();
        SecondaryEditActivity composer = openComposer();
        composer.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(composer).getNextStartedActivityForResult();
        // The add button starts the album for a result with request code 10007.
        assertEquals(10007, started.requestCode);
        SecondaryEditAlbumActivity album = launch(SecondaryEditAlbumActivity.class, started.intent);
        pickFirst(album);
        assertEquals(path, ((GalleryImage) shadowOf(album).getResultIntent()
                .getParcelableArrayListExtra("selected_images").get(0)).getPath());

        // Feeds the album's result code and intent back to the composer, as the system would on
        // return.
        shadowOf(composer).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle(300);
        Editor editor = Editor.create();
        // The material is the fourth layer, with a fourth tab added and selected at index 3.
        assertEquals(4, editor.getLayerItems().size());
        assertEquals(4, editor.getTabLayout().getTabCount());
        assertEquals(3, editor.getTabLayout().getSelectedTabPosition());
        LayerItem added = editor.getLayerItems().get(3);
        // Pixel (20,20) is the centre of the 40x40 green fill, so it proves the layer's bitmap is
        // the picked file.
        assertEquals(Color.GREEN, added.bitmap.getPixel(20, 20));
        // placed in the middle, x120 wide
        assertEquals(composer.getResources().getDimension(R.dimen.x120), added.dstRect.width(), 1f);
        // Centred horizontally: its centre is half the layer view's real width, within one pixel.
        assertEquals(editor.getLayerView().getRealWith() / 2, added.dstRect.centerX(), 1f);
    }

    @Test
    public void scrollingTheAlbumShowsEveryMaterial() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        // Twenty materials are more than the album's first page holds, so a second page has to
        // load.
        for (int i = 0; i < 20; i++) {
            String path = write(b, new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials/m" + i + ".png"));
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }
        SecondaryEditActivity composer = openComposer();
        composer.findViewById(R.id.iv_add).performClick();
        SecondaryEditAlbumActivity album = launch(SecondaryEditAlbumActivity.class, shadowOf(composer).getNextStartedActivityForResult().intent);
        RecyclerView grid = album.findViewById(R.id.rv);
        // More than 18 cells means the first page has loaded.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 18);
        // page 0 is the sample and 17 materials; the end of the grid loads the next page
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        List<GalleryImage> cells = ((BaseQuickAdapter<GalleryImage, ?>) grid.getAdapter()).getData();
        // The last cell turns into the ic_works_lock drawable once the grid's end has loaded the
        // rest. Then the cells must name exactly 20 distinct non-null paths.
        waitFor(() -> cells.get(cells.size() - 1).getResId() == R.drawable.ic_works_lock);
        assertEquals(20, cells.stream().filter(cell -> cell.getPath() != null).map(GalleryImage::getPath).distinct().count());
    }

    @Test
    public void homesPastePhotoRowOpensTheComposerOnTheMaterial() throws Exception {
        String path = material();
        Intent home = new Intent();
        // From home (intent_is_from_home with position 10010), picking starts the composer
        // directly instead of returning a result.
        home.putExtra("intent_is_from_home", true);
        home.putExtra("intent_click_position", 10010);
        home.setClass(app, SecondaryEditAlbumActivity.class);
        SecondaryEditAlbumActivity album = launch(SecondaryEditAlbumActivity.class, home);
        pickFirst(album);
        Intent next = nextStarted();
        assertEquals(SecondaryEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<GalleryImage> images = next.getParcelableArrayListExtra("selected_images");
        assertEquals(path, images.get(0).getPath());

        launch(SecondaryEditActivity.class, next);
        idle(100);
        Editor editor = Editor.create();
        // Opened on the material, the composer holds three layers, with the material at index 2.
        assertEquals(3, editor.getLayerItems().size());
        assertEquals(Color.GREEN, editor.getLayerItems().get(2).bitmap.getPixel(20, 20));
    }
}
