/*
 * Follows a recut of a community work's subject layer from start to finish. The composer is
 * launched with a work, and the layer's top-left handle starts the gallery under 10008. The
 * gallery starts the cut-out screen under 1000. The test feeds a new 50 by 50 yellow cut back to
 * the gallery, then forwards the gallery's result to the composer. The composer must keep three
 * layers and the same LayerItem at index 2, now carrying the new bitmap.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecutTest extends SecondaryEditTestBase {

    @Test
    public void theBackToCutoutHandleRecutsTheLayerAndReplacesIt() throws Exception {
        // the community screen (10004) opens a work: its cut and its colour photo
        GalleryImage work = new GalleryImage();
        // write returns the written file's path, which becomes the cut. The photo below is stored
        // the same way as the work's local image.
        work.setPath(write(cut(), new File(app.getFilesDir(), "work/alpha.png")));
        work.setLocal(write(photo(), new File(app.getFilesDir(), "work/local.png")));
        ArrayList<GalleryImage> list = new ArrayList<>();
        list.add(work);
        Intent intent = new Intent(app, SecondaryEditActivity.class);
        intent.putParcelableArrayListExtra("selected_images", list);
        intent.putExtra("intent_click_position", 10004);
        SecondaryEditActivity composer = launch(SecondaryEditActivity.class, intent);
        idle(100);
        Editor editor = Editor.create();
        LayerItem body = editor.getLayerItems().get(2);
        // The layer has to be an original, not a copy; the handle is expected to lead to a recut
        // from such a layer.
        assertEquals(false, body.isCopy());

        // its top-left handle goes back to the cut-out through the gallery (10008)
        drag(editor.getLayerView(), body.helpBox.left - 10, body.helpBox.top - 10);
        ShadowActivity.IntentForResult gallery = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(SecondaryEditGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(10008, gallery.requestCode);
        // The gallery intent carries 10008 as its click position too, not only as the request
        // code.
        assertEquals(10008, gallery.intent.getIntExtra("intent_click_position", 0));
        SecondaryEditGalleryActivity galleryActivity = launch(SecondaryEditGalleryActivity.class, gallery.intent);

        // a photo picked in the gallery goes to the cut-out (request 1000), which hands its new cut
        // back as PictureCutActivity.openSecondaryEdit does under 10008
        GalleryImage picked = new GalleryImage();
        picked.setPath(write(photo(), new File(app.getFilesDir(), "picked.png")));
        galleryActivity.openPictureCut(picked);
        ShadowActivity.IntentForResult cutout = shadowOf(galleryActivity).getNextStartedActivityForResult();
        assertEquals(PictureCutActivity.class.getName(), cutout.intent.getComponent().getClassName());
        assertEquals(1000, cutout.requestCode);
        // A plain yellow 50 by 50 bitmap makes the replacement easy to spot in the pixel and size
        // checks below.
        Bitmap newCut = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        newCut.eraseColor(Color.YELLOW);
        GalleryImage cutImage = new GalleryImage();
        cutImage.setPath(write(newCut, new File(cutDir(), "cutedbmp")));
        ArrayList<GalleryImage> cuts = new ArrayList<>();
        cuts.add(cutImage);
        Intent cutResult = new Intent().putParcelableArrayListExtra("selected_images", cuts);
        // The cut-out's result is delivered to the gallery as if the cut-out screen had returned
        // it.
        shadowOf(galleryActivity).receiveResult(cutout.intent, SecondaryEditActivity.RESULT_OK, cutResult);
        idle(100);

        // The composer receives the result code and intent that the gallery set in reaction to the
        // cut.
        shadowOf(composer).receiveResult(gallery.intent, shadowOf(galleryActivity).getResultCode(), shadowOf(galleryActivity).getResultIntent());
        idle(300);
        assertEquals(3, editor.getLayerItems().size());
        // The replacement happens inside the existing LayerItem: the object at index 2 is the same
        // one, with a new bitmap.
        assertEquals(body, editor.getLayerItems().get(2));
        assertEquals(Color.YELLOW, body.bitmap.getPixel(25, 25));
        // srcRect follows the new bitmap, so its width is 50.
        assertEquals(50, body.srcRect.width());
    }
}
