package com.sysalor.okcut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.adapter.gallery.GalleryImageAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.util.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    /** A photo written into the external storage's DCIM/<folder>, and the media scanner told of it as a camera app does. */
    private File photo(String folder, String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        idle(0);
        return file;
    }

    /** Runs the main looper until the condition holds (the gallery loads on the io scheduler). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** GalleryActivity started as util/Gallery starts it from a caller screen. */
    private GalleryActivity open(Gallery gallery) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        gallery.launch(caller);
        return launch(GalleryActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private GalleryImageAdapter grid(GalleryActivity gallery) {
        RecyclerView rv = gallery.findViewById(R.id.rv_image_activity_gallery);
        return (GalleryImageAdapter) rv.getAdapter();
    }

    /** Clicks the grid cell at that adapter position, as a finger does. */
    private void click(GalleryActivity gallery, int position) {
        RecyclerView rv = gallery.findViewById(R.id.rv_image_activity_gallery);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    @Test
    public void cutOutGalleryListsThePhotosAndOpensTheCutOutForTheClickedOne() throws Exception {
        File older = photo("Camera", "a.jpg", 1_700_000_000_000L);
        File newer = photo("Camera", "b.jpg", 1_700_000_100_000L);
        GalleryActivity gallery = open(Gallery.create().setFinishOnSelect(false).showExitDialog()
                .showCameraAndAlbum().setClickPosition(10001).showSample());
        GalleryImageAdapter grid = grid(gallery);
        until(() -> grid.getData().size() >= 4);
        // camera, album, four samples, then the photos newest first
        assertEquals(8, grid.getData().size());
        assertEquals(newer.getPath(), grid.getItem(6).getPath());
        assertEquals(older.getPath(), grid.getItem(7).getPath());

        click(gallery, 6);
        Intent cut = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(10001, cut.getIntExtra("intent_click_position", 0));
        GalleryImage picked = cut.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        assertEquals(newer.getPath(), picked.getPath());
    }
}
