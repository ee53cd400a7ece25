/*
 * Follows the exit ads of the cut-out and edit flows. A tool screen opened from the gallery loads
 * its exit ads into App's extras map, and pressing back on the gallery then shows ExitAdDialog
 * with the cached ad. The steps have to run in order: open the gallery, start the tool screen from
 * it, finish the tool screen, then press back. Each test begins with the back end's configuration
 * loaded into the AdManager singleton, and the configuration is cleared afterwards so no other
 * test sees it.
 */
package com.sysalor.okcut.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.MediaView;
import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.ExitAdDialog;
import com.sysalor.okcut.util.Gallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The exit ads of the cut-out and edit paths: cached by the tool screens, shown by the gallery's exit dialog. */
public class ExitAdsTest extends AppTestBase {

    @Before
    public void serverConfig() throws Exception {
        AdManager.getInstance().getConfigs().clear();
        Ads.serverConfig(this::idle);
    }

    @After
    public void noConfig() {
        AdManager.getInstance().getConfigs().clear();
    }

    /** The gallery as the home screen's cut-out (10001) and edit (10002) rows open it. */
    private GalleryActivity openGallery(int clickPosition) {
        // A plain activity set up only to launch the gallery from, so the gallery's own intent can
        // be captured with nextStarted and launched for real.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Gallery gallery = Gallery.create().setFinishOnSelect(false).showExitDialog().showCameraAndAlbum()
                .setClickPosition(clickPosition);
        // Only the cut-out position 10001 adds showSample; the edit position 10002 opens the
        // gallery without it.
        if (clickPosition == 10001) {
            gallery.showSample();
        }
        gallery.launch(caller);
        return launch(GalleryActivity.class, nextStarted());
    }

    /**
     * Writes a 120x90 solid red PNG into the cache directory as the picture the tool screens open;
     * each call overwrites the same file.
     */
    private File picture() throws Exception {
        File picture = new File(app.getCacheDir(), "subject.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void leavingTheCutOutShowsTheCachedExitAdThenTheInterstitial() throws Exception {
        GalleryActivity gallery = openGallery(10001);
        // The cut-out screen caches the exit ad as it opens on a picture.
        GalleryImage image = new GalleryImage();
        image.setPath(picture().getPath());
        PictureCutActivity.start(gallery, image, 10001);
        PictureCutActivity cut = launch(PictureCutActivity.class, nextStarted());
        idle(500);
        // After 500 ms, both exit ad kinds of the cut-out path are stored in the shared extras map
        // under their placement names.
        assertNotNull(App.getInstance().getExtras().get("exitcut_ad_native"));
        assertNotNull(App.getInstance().getExtras().get("exitcut_ad_interstitial"));
        cut.finish();

        // Back on the gallery shows ExitAdDialog, found by its tag, built from the native ad the
        // cut-out screen cached.
        gallery.onBackPressed();
        idle(100);
        ExitAdDialog dialog = (ExitAdDialog) gallery.getSupportFragmentManager().findFragmentByTag("ExitAdDialog");
        ViewGroup adArea = dialog.getView().findViewById(R.id.sv_dialog_ad_exit);
        // The server's exitcut_ad_native list starts with Facebook.
        assertNotNull(Ads.find(adArea, MediaView.class));
        dialog.getView().findViewById(R.id.fl_yes_dialog_ad_exit).performClick();
        // The interstitial shows; the gallery closes once it is dismissed and loads the next one.
        assertFalse(gallery.isFinishing());
        idle(100);
        assertTrue(gallery.isFinishing());
        assertNull(dialog.getView());
    }

    @Test
    public void theEditExitAdIsSelfServedAndOpensItsLink() throws Exception {
        // The house ad's picture as the back end serves it.
        String img = AdManager.getInstance().getAdList("exitapp_ad_native").get(1).getImg();
        // Replaces only exitedit_ad_native with one type "2" entry, which is served as a
        // self-served ad.
        Ads.config("{\"exitedit_ad_native\":[{\"type\":\"2\",\"name\":\"okcut\",\"img\":\"" + img
                + "\",\"link\":\"https://www.example.com/okcut\"}]}");
        GalleryActivity gallery = openGallery(10002);
        // The photo editor caches the edit exit ad once the store has found no purchase.
        PhotoEditMainActivity.start(gallery, "", "", picture().getPath(), 10002);
        PhotoEditMainActivity edit = launch(PhotoEditMainActivity.class, nextStarted());
        idle(500);
        assertNotNull(App.getInstance().getExtras().get("exitedit_ad_native"));
        edit.finish();

        gallery.onBackPressed();
        idle(100);
        ExitAdDialog dialog = (ExitAdDialog) gallery.getSupportFragmentManager().findFragmentByTag("ExitAdDialog");
        View image = dialog.getView().findViewById(R.id.iv_image);
        image.performClick();
        Intent opened = nextStarted();
        // The link may be opened through a chooser; unwrapping its EXTRA_INTENT lets both forms be
        // checked the same way.
        Intent view = Intent.ACTION_CHOOSER.equals(opened.getAction()) ? opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.example.com/okcut"), view.getData());
        // The no button closes only the dialog, and the gallery stays open.
        dialog.getView().findViewById(R.id.fl_no_dialog_ad_exit).performClick();
        idle(100);
        assertFalse(gallery.isFinishing());
    }
}
