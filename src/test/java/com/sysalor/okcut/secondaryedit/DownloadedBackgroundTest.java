/*
 * Follows a downloaded background from the gallery through the cut-out into the composer. The
 * gallery is launched with the background's file as its local image, and a photo picked there is
 * sent on to the cut-out. The intent that would start the cut-out is checked to carry the same
 * local path. The composer is then started with a cut that has both a background file and that
 * local path, and the yellow downloaded image must be the one shown.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.editor.Editor;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DownloadedBackgroundTest extends SecondaryEditTestBase {

    @Test
    public void aCutMadeOnADownloadedBackgroundIsComposedOnIt() throws Exception {
        // the material screen opens the gallery with the downloaded background as local (10009)
        Bitmap downloaded = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        downloaded.eraseColor(Color.YELLOW);
        GalleryImage background = new GalleryImage();
        // write saves the bitmap, and its returned path becomes the local image that must travel
        // through each screen.
        background.setLocal(write(downloaded, new File(app.getFilesDir(), "material/background/1/bg.png")));
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", background);
        Intent intent = new Intent().putExtra("intent_click_position", 10009).putExtra("intent_bundle", bundle);
        intent.setClass(app, SecondaryEditGalleryActivity.class);
        SecondaryEditGalleryActivity gallery = launch(SecondaryEditGalleryActivity.class, intent);

        // a photo picked there goes to the cut-out with that background
        GalleryImage picked = new GalleryImage();
        picked.setPath(write(photo(), new File(app.getFilesDir(), "picked.png")));
        gallery.openPictureCut(picked);
        // The next started intent shows where the pick leads and which bundle it carries.
        Intent cutout = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), cutout.getComponent().getClassName());
        GalleryImage handed = cutout.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        assertEquals(background.getLocal(), handed.getLocal());

        // the cut-out opens the composer as PictureCutActivity.openSecondaryEdit does
        GalleryImage cutImage = new GalleryImage();
        cutImage.setPath(write(cut(), new File(cutDir(), "cutedbmp")));
        cutImage.setBackgroundPath(write(background(), new File(cutDir(), "backgroundbmp")));
        // Copying the local path handed to the cut-out ties the composer to the downloaded
        // background. backgroundPath is set as well, so the assertions below tell which of the two
        // the composer uses.
        cutImage.setLocal(handed.getLocal());
        ArrayList<GalleryImage> selected = new ArrayList<>();
        selected.add(cutImage);
        Intent compose = new Intent(app, SecondaryEditActivity.class)
                .putParcelableArrayListExtra("selected_images", selected)
                .putExtra("from_action", 5001).putExtra("intent_click_position", 10009);
        launch(SecondaryEditActivity.class, compose);
        // A short idle lets the composer load its bitmaps before the editor is read.
        idle(100);

        Editor editor = Editor.create();
        // Width 300 and yellow at the centre point (150, 100) match the downloaded 300 by 200
        // image.
        assertEquals(300, editor.getBackgroundBitmap().getWidth());
        assertEquals(Color.YELLOW, editor.getBackgroundBitmap().getPixel(150, 100));
        assertEquals(3, editor.getLayerItems().size());
        // the subject is a layer of its own, not joined to a background it was cut from
        assertFalse(editor.getLayerItems().get(2).isTogether());
    }
}
