/*
 * Robolectric tests of the gallery screen as the Gallery builder opens it. Each test writes small
 * JPEGs into external storage and broadcasts a media scan so the MediaStore lists them. It then
 * starts GalleryActivity with the intent the builder sends from a throwaway caller and waits for
 * the grid to fill from its background load. Finally it clicks cells, tiles or drawer folders and
 * checks the intent started next or the result handed back. Each action is followed by idling the
 * main looper before views are read. With camera, album and samples on, the grid puts two tiles
 * and four samples ahead of the photos.
 */
package com.sysalor.okcut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentUris;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.google.android.gms.ads.AdView;
import com.sysalor.okcut.activity.AICutoutActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditRemoveBrushActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.adapter.gallery.GalleryFolderAdapter;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.adapter.gallery.GalleryImageAdapter;
import com.sysalor.okcut.bean.GalleryFolder;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    /** A photo written into the external storage's DCIM/<folder>, and the media scanner told of it as a camera app does. */
    private File photo(String folder, String name, long time) throws Exception {
        // Passing "Camera" puts the file in DCIM/Camera, whose name the folder drawer later lists
        // as a bucket.
        return photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder), name, time);
    }

    private File photo(File dir, String name, long time) throws Exception {
        // A fresh test storage has none of these directories, and without mkdirs the stream below
        // throws FileNotFoundException. Its false return for a directory that already exists is
        // harmless.
        dir.mkdirs();
        File file = new File(dir, name);
        // Size and colour only need to give a real, decodable image; no test reads these pixels
        // back.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tests pass times a second or more apart to fix the newest-first order they assert, e.g.
        // b.jpg 100 000 ms after a.jpg. Setting the time before the broadcast means the file
        // already carries it when the scan is asked for.
        file.setLastModified(time);
        // idle(0) delivers the broadcast on the main looper before the next photo is written or
        // the gallery opens, so every file is listed by the time the grid queries.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        idle(0);
        return file;
    }

    /** Runs the main looper until the condition holds (the gallery loads on the io scheduler). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms so the io thread can run, then advances the main looper 10 ms so
        // results posted to it are delivered. The 1000 rounds give about ten seconds before the
        // assertion below fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets time pass with the screen drawing its frames (Robolectric draws none; the drawer slides as it draws). */
    private void frames(Activity activity, long millis) {
        // Needs a laid-out window, since Bitmap.createBitmap throws for a zero width or height.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The 16 ms steps are about one frame at 60 Hz. frames(gallery, 1000) runs t = 0, 16, …,
        // 992, which is 63 steps or 1008 ms of looper time, each followed by a draw so the
        // drawer's slide moves on.
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /** GalleryActivity started as util/Gallery starts it from a caller screen. */
    private GalleryActivity open(Gallery gallery) {
        // A plain Activity serves only as the caller. Its shadow records what gallery.launch
        // starts instead of starting it, and launch from the base class builds GalleryActivity
        // with that recorded intent, so every extra the builder set reaches the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        gallery.launch(caller);
        return launch(GalleryActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private GalleryImageAdapter grid(GalleryActivity gallery) {
        RecyclerView rv = gallery.findViewById(R.id.rv_image_activity_gallery);
        // The cast holds only while the grid's RecyclerView uses a GalleryImageAdapter; getData
        // and getItem in the tests come from it.
        return (GalleryImageAdapter) rv.getAdapter();
    }

    /** Lays the list out at a phone's size showing that position (binding it, as scrolling there does). */
    private RecyclerView.ViewHolder show(RecyclerView rv, int position) {
        // scrollToPosition alone only records the target. The explicit measure and layout at
        // 1080×1920 make RecyclerView bind holders around it, without which
        // findViewHolderForAdapterPosition returns null. Binding the last position is what lets
        // the grid ask for its next page in the paging tests.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Clicks the grid cell at that adapter position, as a finger does. */
    private void click(GalleryActivity gallery, int position) {
        // The holder must exist after show, or itemView throws a NullPointerException. idle(0)
        // runs the click's posted work before the next started intent is read.
        show(gallery.findViewById(R.id.rv_image_activity_gallery), position).itemView.performClick();
        idle(0);
    }

    @Test
    public void cutOutGalleryListsThePhotosAndOpensTheCutOutForTheClickedOne() throws Exception {
        // b.jpg is 100 000 ms newer than a.jpg, so the grid must list it first.
        File older = photo("Camera", "a.jpg", 1_700_000_000_000L);
        File newer = photo("Camera", "b.jpg", 1_700_000_100_000L);
        GalleryActivity gallery = open(Gallery.create().setFinishOnSelect(false).showExitDialog()
                .showCameraAndAlbum().setClickPosition(10001).showSample());
        GalleryImageAdapter grid = grid(gallery);
        until(() -> grid.getData().size() >= 4);
        // camera, album, four samples, then the photos newest first
        assertEquals(8, grid.getData().size());
        // Index 6 is the first photo: 2 tiles + 4 samples = 6.
        assertEquals(newer.getPath(), grid.getItem(6).getPath());
        assertEquals(older.getPath(), grid.getItem(7).getPath());

        // With click position 10001 and finish-on-select off, a photo opens AICutoutActivity and
        // the gallery stays. The image travels as a parcelable inside a bundle, next to the click
        // position.
        click(gallery, 6);
        Intent cut = nextStarted();
        assertEquals(AICutoutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(10001, cut.getIntExtra("intent_click_position", 0));
        GalleryImage picked = cut.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        assertEquals(newer.getPath(), picked.getPath());
    }

    @Test
    public void theGridPagesNineteenPhotosAtATimeAsItIsScrolledToItsEnd() throws Exception {
        List<String> newestFirst = new ArrayList<>();
        // Inserting at the front leaves the list newest first: p24, stamped 24 000 ms after p0,
        // ends at index 0.
        for (int i = 0; i < 25; i++) {
            newestFirst.add(0, photo("Camera", "p" + i + ".jpg", 1_700_000_000_000L + i * 1000L).getPath());
        }
        GalleryActivity gallery = open(Gallery.create().showCameraAndAlbum().showExitDialog());
        GalleryImageAdapter grid = grid(gallery);
        until(() -> grid.getData().size() > 0);
        // The extra idle time shows that no second page loads on its own; only reaching the list's
        // end asks for more.
        idle(500);
        // The 25 photos load 19 at a time, so two tiles plus the first page give 21.
        assertEquals(2 + 19, grid.getData().size());

        RecyclerView rv = gallery.findViewById(R.id.rv_image_activity_gallery);
        // Binding the last item requests the next page: 19 + 6 = 25 photos, or 27 items with the
        // tiles.
        show(rv, grid.getItemCount() - 1);
        until(() -> grid.getData().size() > 21);
        assertEquals(2 + 25, grid.getData().size());
        List<String> paths = new ArrayList<>();
        // Indices 2 to 26 skip the two tiles and cover all 25 photos.
        for (GalleryImage image : grid.getData().subList(2, 27)) {
            paths.add(image.getPath());
        }
        assertEquals(newestFirst, paths);

        // the next page is empty: the list shows its end
        show(rv, grid.getItemCount() - 1);
        // Position 27 is one past the 27 data items, so it is the footer row. Its end layout turns
        // visible once a page comes back empty, while the data count stays 27.
        until(() -> show(rv, 27).itemView.findViewById(R.id.fl_end_layout_load_more).getVisibility() == View.VISIBLE);
        assertEquals(27, grid.getData().size());
    }

    @Test
    public void theFolderDrawerListsTheAlbumsAndSwitchesTheGridToTheChosenOne() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Five photos go into four directories. Only the two in DCIM/Camera and the one in
        // Pictures/Screenshots are expected in any list, which gives "All - 3 photos". The other
        // two directories are left out.
        photo("Camera", "c1.jpg", 1_700_000_001_000L);
        photo("Camera", "c2.jpg", 1_700_000_002_000L);
        File shot = photo(new File(storage, "Pictures/Screenshots"), "s1.png", 1_700_000_003_000L);
        photo(new File(storage, "MagiCut/Materials"), "m1.png", 1_700_000_004_000L);
        photo(new File(storage, "Android/data/other.app/files"), "d1.jpg", 1_700_000_005_000L);

        GalleryActivity gallery = open(Gallery.create().setFinishOnSelect(false).showCameraAndAlbum().setClickPosition(10002));
        GalleryImageAdapter grid = grid(gallery);
        until(() -> grid.getData().size() > 0);
        TextView message = gallery.findViewById(R.id.tv_photo_msg);
        assertEquals("All - 3 photos", message.getText().toString());
        assertEquals(2 + 3, grid.getData().size());

        // The menu opens the drawer from the END side; frames lets the slide play out before the
        // drawer's state is read.
        gallery.findViewById(R.id.iv_menu_gallery).performClick();
        frames(gallery, 1000);
        DrawerLayout drawer = gallery.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        RecyclerView rvFolders = gallery.findViewById(R.id.rv_folder_activity_gallery);
        GalleryFolderAdapter folders = (GalleryFolderAdapter) rvFolders.getAdapter();
        List<String> names = new ArrayList<>();
        for (GalleryFolder folder : folders.getData()) {
            names.add(folder.getName() + " " + folder.getCount());
        }
        // The first entry aggregates every listed photo, followed by one entry per bucket with its
        // own count.
        assertEquals(Arrays.asList("All 3", "Camera 2", "Screenshots 1"), names);

        // Choosing Screenshots reloads the grid with its single photo and no camera or album
        // tiles, so the size is 1 rather than 3.
        show(rvFolders, 2).itemView.performClick();
        until(() -> grid.getData().size() == 1);
        // Lets the drawer slide shut so its closed state can be asserted.
        frames(gallery, 1000);
        assertEquals("Screenshots - 1 photos", message.getText().toString());
        assertEquals(shot.getPath(), grid.getItem(0).getPath());
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        // The selection moves: the chosen folder is marked and "All" no longer is.
        assertTrue(folders.getItem(2).isSelected());
        assertFalse(folders.getItem(0).isSelected());

        // Click position 10002 sends the photo to PhotoEditMainActivity as a plain path extra, not
        // in the bundle the cut-out gets.
        click(gallery, 0);
        Intent edit = nextStarted();
        assertEquals(PhotoEditMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(shot.getPath(), edit.getStringExtra("intent_image_path"));
    }

    /** The device has an app answering that intent (a camera, a photo picker). */
    private void installAppFor(Intent intent) {
        // Registers a resolvable activity for the intent, so package-manager queries for it find
        // one. The camera and picker tests call this before their tiles are clicked.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "device.app";
        info.activityInfo.name = "device.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The gallery with its camera tile, started for a result (1001) with a camera app on the device. */
    private GalleryActivity galleryWithTheCamera() throws Exception {
        installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Finish-on-select is left at its default, so a taken photo goes back to this caller as a
        // result.
        Gallery.create().showCameraAndAlbum().showExitDialog().startForResult(caller, 1001);
        GalleryActivity gallery = launch(GalleryActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);
        // No photo is written in these tests, so two items means just the camera and album tiles.
        until(() -> grid(gallery).getData().size() == 2);
        return gallery;
    }

    @Test
    public void theCameraTileTakesAPhotoIntoDcimAndReturnsItToTheCaller() throws Exception {
        GalleryActivity gallery = galleryWithTheCamera();

        // Position 0 is the camera tile. Its capture intent is started for result with request
        // code 1001 and names an output Uri in EXTRA_OUTPUT.
        click(gallery, 0);
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1001, camera.requestCode);
        // the camera app writes its picture where it was told, then answers
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing an 80×60 blue JPEG through the content resolver to that Uri plays the camera
        // app's part.
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The RESULT_OK arrives for the recorded intent with no data intent. The gallery can
        // therefore only find the picture at the output Uri it chose.
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(0);

        // With finish-on-select at its default, the gallery finishes and hands the photo back as
        // type "file" with its path.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("file", result.getStringExtra("sysalor.gallery.imageType"));
        File file = new File(result.getStringExtra("sysalor.gallery.image"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // Width 80 and a near-blue centre pixel at (40, 30) show that the saved file holds the
        // camera's picture. The thresholds leave room for JPEG loss.
        assertEquals(80, saved.getWidth());
        int pixel = saved.getPixel(40, 30);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
        // the media scan the gallery asked for lists the new photo
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Camera", cursor.getString(0));
        }
    }

    @Test
    public void aPhotoTakenWhileTheGalleryWasMadeAnewIsStillReturned() throws Exception {
        GalleryActivity gallery = galleryWithTheCamera();
        click(gallery, 0);
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // the system dropped the gallery behind the camera and makes it anew for the answer
        GalleryActivity again = (GalleryActivity) controllerOf(gallery).recreate().get();
        // The old instance's recorded intent is answered on the new one. The width-80 check below
        // passes only if the output location was carried across recreation.
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(0);

        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(80, BitmapFactory.decodeFile(shadowOf(again).getResultIntent().getStringExtra("sysalor.gallery.image")).getWidth());
    }

    @Test
    public void thePickerTileTakesThePhotoTheSystemPickerAnswersAndOpensThePhotoEditor() throws Exception {
        File picked = photo("Camera", "pick.jpg", 1_700_000_000_000L);
        long id;
        // The MediaStore _ID of the scanned photo builds the content Uri that a picker app would
        // return.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{picked.getPath()}, null)) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        // Registering a picker for ACTION_PICK on images lets the album tile start one. The
        // gallery wraps it in a chooser, so the PICK intent sits in EXTRA_INTENT under request
        // code 1002.
        installAppFor(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
        GalleryActivity gallery = open(Gallery.create().setFinishOnSelect(false).showCameraAndAlbum().showExitDialog().setClickPosition(10002));
        // Two tiles plus the one photo.
        until(() -> grid(gallery).getData().size() == 3);

        click(gallery, 1);
        ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(1002, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The answer is a content Uri, yet the editor below receives the file path. The gallery
        // therefore resolves the Uri to its path before opening the tool for 10002.
        shadowOf(gallery).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        idle(0);

        Intent edit = nextStarted();
        assertEquals(PhotoEditMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(10002, edit.getIntExtra("intent_click_position", 0));
        assertEquals(picked.getPath(), edit.getStringExtra("intent_image_path"));
    }

    @Test
    public void aPickOpensTheToolOfTheClickPositionOrReturnsTheImageWhenTheGalleryFinishes() throws Exception {
        File photo = photo("Camera", "x.jpg", 1_700_000_000_000L);

        GalleryActivity brush = open(Gallery.create().setFinishOnSelect(false).showCameraAndAlbum().showExitDialog().setClickPosition(10005));
        until(() -> grid(brush).getData().size() == 3);
        // Position 2 is the photo after the two tiles. With 10005 it goes in a bundle to
        // SecondaryEditRemoveBrushActivity.
        click(brush, 2);
        Intent intent = nextStarted();
        assertEquals(SecondaryEditRemoveBrushActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10005, intent.getIntExtra("intent_click_position", 0));
        GalleryImage image = intent.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        assertEquals(photo.getPath(), image.getPath());

        GalleryActivity pip = open(Gallery.create().setFinishOnSelect(false).setClickPosition(10006));
        // Without tiles or samples the photo is the only item. With 10006 it opens PipEditActivity
        // with a path extra.
        until(() -> grid(pip).getData().size() == 1);
        click(pip, 0);
        intent = nextStarted();
        assertEquals(PipEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getPath(), intent.getStringExtra("intent_image_path"));

        // a sample picture (a drawable) goes to the cut-out by its resource id
        GalleryActivity cut = open(Gallery.create().setFinishOnSelect(false).showSample().setClickPosition(10001));
        // Four samples come before the one photo. Position 0 is the first sample, passed by
        // resource id with a null path.
        until(() -> grid(cut).getData().size() == 5);
        click(cut, 0);
        intent = nextStarted();
        assertEquals(AICutoutActivity.class.getName(), intent.getComponent().getClassName());
        image = intent.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        assertEquals(Constants.sampleImageRes[0], image.getResId());
        assertNull(image.getPath());

        // a position no tool has opens nothing
        GalleryActivity none = open(Gallery.create().setFinishOnSelect(false));
        until(() -> grid(none).getData().size() == 1);
        click(none, 0);
        assertNull(nextStarted());
        assertFalse(none.isFinishing());

        // finishing on select: the sample comes back to the caller as "res"
        GalleryActivity forResult = open(Gallery.create().showSample());
        until(() -> grid(forResult).getData().size() == 5);
        // Position 1 is the second sample, so the result carries sampleImageRes[1] as an int
        // extra.
        click(forResult, 1);
        assertTrue(forResult.isFinishing());
        Intent result = shadowOf(forResult).getResultIntent();
        assertEquals("res", result.getStringExtra("sysalor.gallery.imageType"));
        assertEquals(Constants.sampleImageRes[1], result.getIntExtra("sysalor.gallery.image", 0));
    }

    @Test
    public void theBannerUnderTheGridShowsTheConfiguredAdUnlessPaid() throws Exception {
        // the ad configuration as the home screen fetches it from the back end
        List<DownloadAd> config = new ArrayList<>();
        // The observer collects what the repository emits. until waits for the first value, whose
        // ad list then configures AdManager.
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver<DownloadAd>() {
            @Override
            public void onNext(DownloadAd value) {
                config.add(value);
            }
        });
        until(() -> !config.isEmpty());
        AdManager.getInstance().setConfigs(config.get(0).getAdlist());
        photo("Camera", "a.jpg", 1_700_000_000_000L);

        GalleryActivity gallery = open(Gallery.create().setFinishOnSelect(false).setClickPosition(10002));
        until(() -> grid(gallery).getData().size() == 1);
        ViewGroup banner = gallery.findViewById(R.id.rl_ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An AdView as the container's first child shows that the configured banner was inflated.
        assertTrue(((ViewGroup) banner.findViewById(R.id.fl_ad_container)).getChildAt(0) instanceof AdView);

        ((App) app).setPaid(true);
        // With the App marked paid, a second gallery hides the banner and adds nothing to it.
        GalleryActivity paid = open(Gallery.create().setFinishOnSelect(false).setClickPosition(10002));
        until(() -> grid(paid).getData().size() == 1);
        ViewGroup none = paid.findViewById(R.id.rl_ad_banner);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void choosingAFolderStartsItsPagingAfresh() throws Exception {
        // c0 to c19 are one second apart, with c19 newest. s.png is older than all of them, so it
        // comes last under "All".
        for (int i = 0; i < 20; i++) {
            photo("Camera", "c" + i + ".jpg", 1_700_000_000_000L + i * 1000L);
        }
        photo(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots"), "s.png", 1_600_000_000_000L);
        GalleryActivity gallery = open(Gallery.create().showCameraAndAlbum());
        GalleryImageAdapter grid = grid(gallery);
        RecyclerView rv = gallery.findViewById(R.id.rv_image_activity_gallery);
        // There are 21 photos in all: a first page of 19, then c0 and s.png, for 2 + 21 items.
        until(() -> grid.getData().size() == 2 + 19);
        show(rv, grid.getItemCount() - 1);
        until(() -> grid.getData().size() == 2 + 21);

        gallery.findViewById(R.id.iv_menu_gallery).performClick();
        frames(gallery, 1000);
        RecyclerView rvFolders = gallery.findViewById(R.id.rv_folder_activity_gallery);
        GalleryFolderAdapter folders = (GalleryFolderAdapter) rvFolders.getAdapter();
        assertEquals("Camera", folders.getItem(1).getName());
        // Folder 1 is Camera, and choosing it must restart paging from that folder's first photo.
        // Had the offset of 21 carried over, its 20 photos would yield nothing.
        show(rvFolders, 1).itemView.performClick();
        // the folder's first page, without the camera and album tiles
        until(() -> grid.getData().size() == 19);
        // The first page holds c19 down to c1; the scroll below brings the twentieth, c0.
        assertEquals("c19.jpg", grid.getItem(0).getName());
        show(rv, grid.getItemCount() - 1);
        until(() -> grid.getData().size() == 20);
        assertEquals("c0.jpg", grid.getItem(19).getName());
    }
}
