/*
 * Drives the works screens end to end under Robolectric, with fixture pictures written to external
 * storage and announced to the media scanner. Each test reaches the works screen from the home
 * screen's works row, waits on looper-driven loading with waitFor, then acts through simulated
 * taps, swipes and RecyclerView clicks. The tests check the materials grid with its quota and lock
 * tile, the My works list, and the detail screen's paging, wallpaper, info, share and delete. They
 * also check select-mode delete and share, and the refused purchase from the lock tile. Billing
 * state is reset after each test.
 */
package com.sysalor.okcut.works;

import android.Manifest;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.activity.works.WorksDetailActivity;
import com.sysalor.okcut.activity.works.WorksInfoActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.dialog.BottomShareDialog;
import com.sysalor.okcut.dialog.DeleteDialog;
import com.sysalor.okcut.util.FileSizeUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.home.HomeList2Fragment;
import com.sysalor.okcut.fragment.works.WorksMaterialFragment;
import com.sysalor.okcut.fragment.works.WorksNonMaterialFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appstore.BillingStore;
import com.sysalor.okcut.host.ShadowWallpaperManagerHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorksTest extends AppTestBase {

    /**
     * The paid flag is changed through a static call, so after each test it is put back to unpaid
     * and no test sees another's purchase.
     */
    @After
    public void unpaid() {
        BillingStore.setPaid(false);
    }

    /** A picture the app saved under MagiCut/<folder>, with the media scanner told of it as the app does. */
    File saved(String folder, String name, int w, int h, long time) throws Exception {
        // Materials and MyWorks become media buckets of those names, and a later test queries the
        // 'Materials' bucket by that name.
        File dir = new File(Environment.getExternalStorageDirectory(), "MagiCut/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tests set times further apart for newer files, and the lists are expected newest first,
        // so this timestamp decides the asserted order.
        file.setLastModified(time);
        // The scan broadcast gives the picture a MediaStore row, which the list queries and the
        // delete checks depend on; idle(0) delivers the broadcast before returning.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        idle(0);
        return file;
    }

    /**
     * Polls up to 2000 times. Each pass sleeps 10 ms of real time and then runs 10 ms of
     * main-looper time, so a condition gets about 20 s before the final assertTrue fails the test.
     */
    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A RecyclerView gets no layout pass here unless one is forced, so it is measured and laid out
     * at a fixed 1080x1920. Without this, findViewHolderForAdapterPosition returns null for
     * positions that were never bound.
     */
    static RecyclerView.ViewHolder show(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    void click(RecyclerView rv, int position) {
        // The holder is taken from a fresh layout pass, so a position beyond the data gives null
        // here and the click throws.
        show(rv, position).itemView.performClick();
        idle(0);
    }

    /** The home screen as the launcher leaves it, storage allowed, with the ad configuration come. */
    HomeActivity home() throws Exception {
        // Storage access is granted before launch, so the home screen reads the fixture pictures
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Returns only once the ad manager has a work_ad_banner entry, so later banner-visibility
        // checks do not race the ad configuration.
        waitFor(() -> !AdManager.getInstance().getAdList("work_ad_banner").isEmpty());
        return home;
    }

    /** Works opened from the home screen's works row. */
    WorksActivity works() throws Exception {
        HomeActivity home = home();
        // If several HomeList2Fragment instances are attached, the last one found wins.
        HomeList2Fragment row = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeList2Fragment) {
                row = (HomeList2Fragment) f;
            }
        }
        // Position 1 of the works row is the entry that opens WorksActivity.
        click(row.getView().findViewById(R.id.rv), 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WorksActivity.class.getName(), intent.getComponent().getClassName());
        // 10003 is the click-position extra, which later assertions expect to be passed unchanged
        // to the detail screen and the composer.
        assertEquals(10003, intent.getIntExtra("intent_click_position", 0));
        return launch(WorksActivity.class, intent);
    }

    /**
     * Returns the first attached fragment of the given class, or null when none is attached yet.
     */
    static <T extends Fragment> T fragment(WorksActivity works, Class<T> cls) {
        for (Fragment f : works.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Opens the My works tab and waits until it lists count pictures. */
    WorksNonMaterialFragment openMyWorks(WorksActivity works, int count) throws Exception {
        ((TabLayout) works.findViewById(R.id.tl_works)).getTabAt(1).select();
        idle(0);
        WorksNonMaterialFragment myWorks = fragment(works, WorksNonMaterialFragment.class);
        // The adapter is created asynchronously, so both its existence and its size are part of
        // the wait condition.
        waitFor(() -> myWorks.getImageAdapter() != null && myWorks.getImageAdapter().getData().size() == count);
        return myWorks;
    }

    /**
     * Ad tiles map to -1 and every other tile to its drawable id, so a run of placeholder tiles
     * can be compared with a single List.of.
     */
    static List<Integer> res(List<GalleryImage> images) {
        List<Integer> ids = new ArrayList<>();
        for (GalleryImage image : images) {
            ids.add(image.isAd() ? -1 : image.getResId());
        }
        return ids;
    }

    @Test
    public void worksRowListsMaterialsAndMyWorksWithTheQuotaAndTheAdSlot() throws Exception {
        // Materials are 300x400 and works 800x600; the work extensions are upper case (PNG, JPEG)
        // and must still be listed.
        File oldMaterial = saved("Materials", "material_1.png", 300, 400, 1_700_000_000_000L);
        File newMaterial = saved("Materials", "material_2.png", 300, 400, 1_700_000_100_000L);
        File oldWork = saved("MyWorks", "1.PNG", 800, 600, 1_700_000_000_000L);
        File newWork = saved("MyWorks", "2.JPEG", 800, 600, 1_700_000_200_000L);

        WorksActivity works = works();
        WorksMaterialFragment materials = fragment(works, WorksMaterialFragment.class);
        // Expected 9 tiles = 1 sample + 2 materials + 5 empty slots + 1 lock tile, where the 2
        // materials and 5 empty slots fill the quota of 7.
        waitFor(() -> materials.getImageAdapter() != null && materials.getImageAdapter().getData().size() == 9);
        List<GalleryImage> tiles = materials.getImageAdapter().getData();
        // the sample, the two materials newest first, five empty slots up to the quota of 7, the lock tile
        assertEquals("img_sample_0", tiles.get(0).getName());
        assertEquals(newMaterial.getPath(), tiles.get(1).getPath());
        assertEquals(oldMaterial.getPath(), tiles.get(2).getPath());
        int empty = R.drawable.ic_works_empty;
        assertEquals(List.of(empty, empty, empty, empty, empty, R.drawable.ic_works_lock), res(tiles.subList(3, 9)));
        // not VIP: the banner slot shows the works banner ad
        waitFor(() -> works.findViewById(R.id.rl_ad_banner).getVisibility() == View.VISIBLE);

        TabLayout tabs = works.findViewById(R.id.tl_works);
        tabs.getTabAt(1).select();
        idle(0);
        WorksNonMaterialFragment myWorks = fragment(works, WorksNonMaterialFragment.class);
        waitFor(() -> myWorks.getImageAdapter() != null && myWorks.getImageAdapter().getData().size() == 2);
        assertEquals(newWork.getPath(), myWorks.getImageAdapter().getData().get(0).getPath());
        assertEquals(oldWork.getPath(), myWorks.getImageAdapter().getData().get(1).getPath());

        // Position 1 is the older work. The detail screen is started for a result with request
        // code 1000 and receives that index as bundle_image_pos.
        click(myWorks.getView().findViewById(R.id.rv_layout_recycler_view), 1);
        ShadowActivity.IntentForResult detail = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(WorksDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1000, detail.requestCode);
        assertEquals(1, detail.intent.getBundleExtra("intent_bundle").getInt("bundle_image_pos"));
        assertEquals(10003, detail.intent.getIntExtra("intent_click_position", 0));
    }
    private static void swipe(View v, long time, int action, float x, float y) {
        // Down time and event time are both set to the given time; each event is recycled once
        // dispatched, because obtain() takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger's tap on the middle of the view (the app's top-bar icons take clicks only from touches). */
    private void tap(android.app.Activity activity, int id) {
        // The down and up events are 50 ms apart at the view's centre, so the view sees a short
        // tap; idle(0) runs the click it posts.
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        swipe(v, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        swipe(v, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        idle(0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailSwipesSetsWallpaperShowsInfoDeletesAndOpensTheComposer() throws Exception {
        File material = saved("Materials", "material_1.png", 300, 400, 1_700_000_000_000L);
        File oldWork = saved("MyWorks", "1.PNG", 800, 600, 1_700_000_000_000L);
        File newWork = saved("MyWorks", "2.PNG", 800, 600, 1_700_000_200_000L);
        WorksActivity works = works();
        WorksNonMaterialFragment myWorks = openMyWorks(works, 2);
        click(myWorks.getView().findViewById(R.id.rv_layout_recycler_view), 0);
        ShadowActivity.IntentForResult opened = shadowOf(works).getNextStartedActivityForResult();
        // The detail screen is built through its own controller from the captured intent; setup()
        // takes it through create, start and resume.
        ActivityController<WorksDetailActivity> controller = Robolectric.buildActivity(WorksDetailActivity.class, opened.intent).setup();
        WorksDetailActivity detail = controller.get();
        idle(0);
        // The list shows newest first and position 0 was clicked, so the newer 2.PNG is page 1 of
        // 2.
        assertEquals("1/2", text(detail, R.id.tv_title));

        // swipe to the next picture
        RecyclerView pages = detail.findViewById(R.id.rv);
        // The finger goes down at 80% of the width and moves left in 5 steps of 12% (to 68%, 56%,
        // 44%, 32%, 20%), 16 ms apart, then lifts at 20%. This fast leftward drag pages forward.
        float y = pages.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe(pages, t, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.8f, y);
        for (int i = 1; i <= 5; i++) {
            swipe(pages, t + i * 16, MotionEvent.ACTION_MOVE, pages.getWidth() * (0.8f - i * 0.12f), y);
        }
        swipe(pages, t + 96, MotionEvent.ACTION_UP, pages.getWidth() * 0.2f, y);
        // Runs up to 200 frames of 16 ms, about 3.2 s, until the settle scroll stops, so the title
        // is read only after paging ends.
        for (int i = 0; i < 200 && pages.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            idle(16);
        }
        // Page 2 of 2 is the older 1.PNG, which the info and delete steps below act on.
        assertEquals("2/2", text(detail, R.id.tv_title));

        // set as wallpaper
        tap(detail, R.id.iv_menu);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_menu).getVisibility());
        tap(detail, R.id.tv_set_wallpaper);
        // The host's wallpaper shadow keeps the bitmap that was set; its 800 px width and green
        // pixel match the fixture picture.
        Bitmap wallpaper = ShadowWallpaperManagerHost.getWallpaper();
        assertEquals(800, wallpaper.getWidth());
        assertEquals(Color.GREEN, wallpaper.getPixel(5, 5));

        // info: name, type, folder, date, resolution, size, path
        shadowOf(app).clearNextStartedActivities();
        tap(detail, R.id.iv_menu);
        tap(detail, R.id.tv_more_info);
        WorksInfoActivity info = launch(WorksInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("1.PNG", text(info, R.id.tv_name_activity_works_info));
        assertEquals("image/png", text(info, R.id.tv_type_activity_works_info));
        assertEquals("MyWorks", text(info, R.id.tv_folder_activity_works_info));
        assertEquals("800x600", text(info, R.id.tv_resolution_activity_works_info));
        // The expected size is formatted by the same utility from the file's byte length, so the
        // check does not depend on the unit wording.
        assertEquals(FileSizeUtils.formatFileSize(String.valueOf(oldWork.length())), text(info, R.id.tv_size_activity_works_info));
        assertEquals(oldWork.getPath(), text(info, R.id.tv_path_activity_works_info));
        // Only non-emptiness is checked, since the date text depends on the app's formatting and
        // the locale.
        assertFalse(text(info, R.id.tv_date_activity_works_info).isEmpty());

        // share it
        tap(detail, R.id.ll_right);
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("share") instanceof BottomShareDialog);
        ((BottomShareDialog) detail.getSupportFragmentManager().findFragmentByTag("share")).dismiss();
        idle(0);

        // delete it: the file and its media row go, the works list reloads
        tap(detail, R.id.ll_left);
        DeleteDialog delete = (DeleteDialog) detail.getSupportFragmentManager().findFragmentByTag(DeleteDialog.TAG);
        // The confirm button lives in the dialog's own window, so it is found through getDialog()
        // and not through the activity.
        delete.getDialog().findViewById(R.id.tv_confirm_delete).performClick();
        idle(0);
        assertFalse(oldWork.exists());
        assertTrue(newWork.exists());
        // Deleting the shown page leaves one picture, so the title becomes 1/1.
        assertEquals("1/1", text(detail, R.id.tv_title));
        // A query by file path proves the delete also removed the MediaStore row, not only the
        // file.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{oldWork.getPath()}, null)) {
            assertEquals(0, c.getCount());
        }
        tap(detail, R.id.iv_back);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself, so it is handed
        // to the works screen here; the list then reloads to 1 item.
        shadowOf(works).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> myWorks.getImageAdapter().getData().size() == 1);

        // a material opens in the composer
        ((TabLayout) works.findViewById(R.id.tl_works)).getTabAt(0).select();
        idle(0);
        WorksMaterialFragment materials = fragment(works, WorksMaterialFragment.class);
        // After the earlier delete there is 1 material, so the 9 tiles are the sample, 1 material,
        // 6 empty slots and the lock tile.
        waitFor(() -> materials.getImageAdapter().getData().size() == 9);
        click(materials.getView().findViewById(R.id.rv), 1);
        WorksDetailActivity materialDetail = launch(WorksDetailActivity.class, shadowOf(works).getNextStartedActivityForResult().intent);
        // The detail pages count the sample too, so the material at grid position 1 shows as 2/2.
        assertEquals("2/2", text(materialDetail, R.id.tv_title));
        shadowOf(app).clearNextStartedActivities();
        // For a material the right-hand button opens the composer (SecondaryEditActivity) with the
        // material as the first selected image.
        tap(materialDetail, R.id.ll_right);
        Intent composer = shadowOf(materialDetail).getNextStartedActivity();
        assertEquals(SecondaryEditActivity.class.getName(), composer.getComponent().getClassName());
        ArrayList<GalleryImage> selected = composer.getParcelableArrayListExtra("selected_images");
        assertEquals(material.getPath(), selected.get(0).getPath());
        assertEquals(10003, composer.getIntExtra("intent_click_position", 0));
    }
    @Test
    public void deletingAPictureInTheMiddleLeavesTheNextOneShownForTheNextDelete() throws Exception {
        // Three works sorted newest first, so position 1 is the middle file and the title reads
        // 2/3.
        File oldest = saved("MyWorks", "1.PNG", 80, 60, 1_700_000_000_000L);
        File middle = saved("MyWorks", "2.PNG", 80, 60, 1_700_000_100_000L);
        File newest = saved("MyWorks", "3.PNG", 80, 60, 1_700_000_200_000L);
        WorksActivity works = works();
        WorksNonMaterialFragment myWorks = openMyWorks(works, 3);
        click(myWorks.getView().findViewById(R.id.rv_layout_recycler_view), 1);
        WorksDetailActivity detail = launch(WorksDetailActivity.class, shadowOf(works).getNextStartedActivityForResult().intent);
        assertEquals("2/3", text(detail, R.id.tv_title));

        // the middle one goes and the oldest takes its place: the next delete removes that one
        for (File shown : new File[]{middle, oldest}) {
            // First pass deletes the middle file; the oldest then moves into the shown page, and
            // the second pass must delete that file and leave the newest.
            tap(detail, R.id.ll_left);
            DeleteDialog delete = (DeleteDialog) detail.getSupportFragmentManager().findFragmentByTag(DeleteDialog.TAG);
            delete.getDialog().findViewById(R.id.tv_confirm_delete).performClick();
            idle(0);
            assertFalse(shown.exists());
        }
        assertTrue(newest.exists());
    }

    @Test
    public void selectModeDeletesThroughTheMediaProviderAndShares() throws Exception {
        File m1 = saved("Materials", "material_1.png", 300, 400, 1_700_000_000_000L);
        File m2 = saved("Materials", "material_2.png", 300, 400, 1_700_000_100_000L);
        File w1 = saved("MyWorks", "1.PNG", 800, 600, 1_700_000_000_000L);
        File w2 = saved("MyWorks", "2.PNG", 800, 600, 1_700_000_100_000L);
        WorksActivity works = works();
        WorksMaterialFragment materials = fragment(works, WorksMaterialFragment.class);
        waitFor(() -> materials.getImageAdapter() != null && materials.getImageAdapter().getData().size() == 9);
        RecyclerView grid = materials.getView().findViewById(R.id.rv);

        // select mode: the sample and the empty slots do not toggle, a material does
        tap(works, R.id.iv_right_top);
        // The top-right icon switches the activity into select mode, and the grid clicks below
        // toggle selection instead of opening the detail.
        assertTrue(works.isSelectMode());
        // Position 0 (sample) and position 4 (an empty slot) do not toggle; position 1 (the newer
        // material) does, so the count is 1.
        click(grid, 0);
        click(grid, 4);
        click(grid, 1);
        assertEquals("Selected: 1", text(works, R.id.tv_center_top));
        // With items selected, the centre-right icon opens the delete dialog for the selection.
        tap(works, R.id.iv_center_right_top);
        DeleteDialog delete = (DeleteDialog) works.getSupportFragmentManager().findFragmentByTag(DeleteDialog.TAG);
        delete.getDialog().findViewById(R.id.tv_confirm_delete).performClick();
        idle(0);
        assertFalse(m2.exists());
        assertTrue(m1.exists());
        assertFalse(works.isSelectMode());
        // the freed place under the quota becomes an empty slot, before the lock tile
        List<GalleryImage> tiles = materials.getImageAdapter().getData();
        assertEquals(m1.getPath(), tiles.get(1).getPath());
        int empty = R.drawable.ic_works_empty;
        // With one material left, the 7 tiles from index 2 are 6 empty slots and then the lock
        // tile.
        assertEquals(List.of(empty, empty, empty, empty, empty, empty, R.drawable.ic_works_lock), res(tiles.subList(2, 9)));
        // The semi_finished_count preference is expected to hold the remaining material count
        // after the delete.
        assertEquals(1, PrefUtils.getInt("semi_finished_count", 0));
        // The Materials bucket keeps exactly one MediaStore row, so the deleted material's row is
        // gone as well.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='Materials'", null, null)) {
            assertEquals(1, c.getCount());
        }

        // MyWorks: select both and share them
        WorksNonMaterialFragment myWorks = openMyWorks(works, 2);
        RecyclerView list = myWorks.getView().findViewById(R.id.rv_layout_recycler_view);
        // The first tap enters select mode; after two items are picked, the second tap on the same
        // icon opens the share dialog.
        tap(works, R.id.iv_right_top);
        click(list, 0);
        click(list, 1);
        tap(works, R.id.iv_right_top);
        BottomShareDialog share = (BottomShareDialog) works.getSupportFragmentManager().findFragmentByTag("share");
        ArrayList<GalleryImage> shared = share.getArguments().getParcelableArrayList("galleryImage");
        // The shared list keeps the on-screen order, newest first: w2 before w1.
        assertEquals(List.of(w2.getPath(), w1.getPath()), List.of(shared.get(0).getPath(), shared.get(1).getPath()));
        // Select mode is expected to end only after some delay, so 600 ms of looper time pass
        // before it is checked.
        idle(600);
        assertFalse(works.isSelectMode());
        share.dismiss();
        idle(0);

        // and delete one of them
        tap(works, R.id.iv_right_top);
        // Position 1 is the older work w1, so only w2 remains afterwards.
        click(list, 1);
        tap(works, R.id.iv_center_right_top);
        delete = (DeleteDialog) works.getSupportFragmentManager().findFragmentByTag(DeleteDialog.TAG);
        delete.getDialog().findViewById(R.id.tv_confirm_delete).performClick();
        idle(0);
        assertFalse(w1.exists());
        assertEquals(1, myWorks.getImageAdapter().getData().size());
        assertEquals(w2.getPath(), myWorks.getImageAdapter().getData().get(0).getPath());
    }

    @Test
    public void theUnpaidQuotaEndsInTheLockTileWhosePurchaseTheStoreRefuses() throws Exception {
        // 8 materials, each 1 s newer than the last, which is one more than the quota of 7.
        for (int i = 0; i < 8; i++) {
            saved("Materials", "material_" + i + ".png", 30, 40, 1_700_000_000_000L + i * 1000);
        }
        WorksActivity works = works();
        WorksMaterialFragment materials = fragment(works, WorksMaterialFragment.class);
        // Expected 10 tiles = sample + 8 materials + lock tile; past the quota no empty slot is
        // added.
        waitFor(() -> materials.getImageAdapter() != null && materials.getImageAdapter().getData().size() == 10);
        List<GalleryImage> tiles = materials.getImageAdapter().getData();
        // more than 7 materials: no empty slot, the lock tile closes the list
        assertEquals(R.drawable.ic_works_lock, tiles.get(9).getResId());
        for (GalleryImage tile : tiles.subList(1, 9)) {
            assertFalse(TextUtils.isEmpty(tile.getPath()));
        }
        assertEquals(8, PrefUtils.getInt("semi_finished_count", 0));
        assertEquals(View.VISIBLE, works.findViewById(R.id.tv).getVisibility());   // the VIP hint

        // The lock tile at index 9 starts a purchase. The test store refuses it, so a pay_fail
        // toast shows and the grid keeps its 10 tiles.
        click(materials.getView().findViewById(R.id.rv), 9);
        idle(0);
        assertEquals(works.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(10, materials.getImageAdapter().getData().size());
    }
}
