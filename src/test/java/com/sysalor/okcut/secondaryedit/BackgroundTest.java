/*
 * Checks the composer's background screen and what Done and close hand back to
 * SecondaryEditActivity. A background can come from an online pack after download, or from a
 * locked pack after a rewarded ad or after the no-ad wait. It can also come from the local page's
 * bundled packs, from the favourites, from the device's gallery, or from the transparent tile.
 * Before each test SaveResDrawableToFileWork writes the bundled packs to the device. After each,
 * AdManager's configs are cleared. Pages are reached with page, which switches the pager and waits
 * for its first row, and rows are located with packIds by their pack's first entry id.
 */
package com.sysalor.okcut.secondaryedit;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.FavoriteImageBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.dialog.NoAdTipsDialog;
import com.sysalor.okcut.dialog.UnlockTipsDialog;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.view.BackgroundImageItemView;
import com.sysalor.okcut.view.NineGridView;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.workmanager.SaveResDrawableToFileWork;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The composer's background screen (SecondaryEditBackgroundActivity, request 10000) and what it hands back. */
public class BackgroundTest extends SecondaryEditTestBase {

    /** The app's start has put the bundled backgrounds (local01, local02) on the device, as FirstActivity has it done. */
    @Before
    public void bundledBackgrounds() throws Exception {
        // Waits until the work reports SUCCEEDED. Any failure reading its state fails the test
        // rather than being retried.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SaveResDrawableToFileWork.class).build();
        WorkManager.getInstance(app).enqueue(request);
        waitFor(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the background screen from the composer's background row and waits for all its pages. */
    private SecondaryEditBackgroundActivity openBackgrounds(SecondaryEditActivity composer, int pages) throws Exception {
        // openTool records the request code of the start, which for the background screen must be
        // 10000.
        SecondaryEditBackgroundActivity tool = openTool(composer, 2, 0, SecondaryEditBackgroundActivity.class);
        assertEquals(10000, requestCode);
        ViewPager pager = tool.findViewById(R.id.vp_background);
        // pages is how many pager pages to wait for: 2 for favourites and local, 5 when the online
        // packs Beach, City and Studio are in too.
        waitFor(() -> pager.getAdapter().getCount() >= pages);
        return tool;
    }

    /** Shows a page and returns its list once its first row is bound. */
    private RecyclerView page(SecondaryEditBackgroundActivity tool, int index) throws Exception {
        ViewPager pager = tool.findViewById(R.id.vp_background);
        // Switches without smooth scrolling. idle lets the page's fragment create its view before
        // getView() is read.
        pager.setCurrentItem(index, false);
        idle(100);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * The picture is the editor's background; Done hands it to the composer, whose preview shows it
     * (the bundled pictures have a clear 2-pixel border, so a point a tenth in is looked at).
     */
    private void chosenThenComposed(SecondaryEditActivity composer, SecondaryEditBackgroundActivity tool, Bitmap picture) {
        // Checks the editor's background against the picture by width and by the pixel at (4,4).
        // Then it presses Done, returns the result to the composer, and compares the same pixel on
        // the preview.
        Bitmap background = Editor.create().getBackgroundBitmap();
        assertEquals(picture.getWidth(), background.getWidth());
        assertEquals(picture.getPixel(4, 4), background.getPixel(4, 4));
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        Bitmap preview = preview(composer);
        assertEquals(picture.getPixel(4, 4), preview.getPixel(preview.getWidth() / 10, preview.getHeight() / 10));
    }

    /** Chooses the fourth picture of pack local02 on the local page and presses Done; gives local02's row. */
    private int chooseLocal02sFourthPicture(SecondaryEditActivity composer) throws Exception {
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 2);
        RecyclerView local = page(tool, 1);
        // The row index is found by pack id, and the row is scrolled into view so its holder is
        // bound before the fourth cell, iv_nine4, is clicked.
        int row = packIds(local).indexOf("local02");
        local.scrollToPosition(row);
        waitFor(() -> local.findViewHolderForAdapterPosition(row) != null);
        local.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_nine4).performClick();
        idle(100);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        return row;
    }

    private static Bitmap preview(SecondaryEditActivity composer) {
        // The composer's preview is the bitmap of iv_default's BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iv_default)).getDrawable()).getBitmap();
    }

    @Test
    public void anOnlinePackIsDownloadedAndItsPictureComposedUnderTheLayers() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 5);
        // favourites, local, then the back end's packs in its order
        RecyclerView titles = tool.findViewById(R.id.rv_background_title);
        @SuppressWarnings("unchecked")
        List<MaterialTitleBean> titleData = ((com.chad.library.adapter.base.BaseQuickAdapter<MaterialTitleBean, ?>) titles.getAdapter()).getData();
        assertEquals("Beach", titleData.get(2).getSubjectBaoDescription());
        assertEquals("City", titleData.get(3).getSubjectBaoDescription());
        assertEquals("Studio", titleData.get(4).getSubjectBaoDescription());

        RecyclerView beach = page(tool, 2);
        View download = beach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download);
        // A pack not yet on the device shows its download button. The download is done when
        // data.txt and the second picture exist and the row's cl_content overlay is hidden.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // MaterialFileManager gives the folder for id b501 in the background category.
        File folder = new File(MaterialFileManager.getMaterialFolderPath("b501", "background"));
        File picture = new File(folder, "bg_b501_2_360x640.jpg");
        waitFor(() -> new File(folder, "data.txt").isFile() && picture.isFile()
                && beach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_content).getVisibility() == View.GONE);

        // the pack's second picture, now on the device, becomes the background
        beach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_nine2).performClick();
        idle(100);
        Bitmap downloaded = BitmapFactory.decodeFile(picture.getPath());
        // The background becomes the 360-pixel-wide second picture with the file's pixels, and
        // initTypePrefix reports that file's name.
        assertEquals(360, editor.getBackgroundBitmap().getWidth());
        assertEquals(downloaded.getPixel(3, 3), editor.getBackgroundBitmap().getPixel(3, 3));
        assertEquals(picture.getName(), tool.initTypePrefix());

        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        Bitmap preview = preview(composer);
        // The preview's pixel (1,1) has to match the file's pixel (3,3).
        assertEquals(downloaded.getPixel(3, 3), preview.getPixel(1, 1));
    }

    @Test
    public void aLockedPackIsUnlockedByTheRewardedAdThenDownloadedToTheLocalPage() throws Exception {
        // the ad configuration from the back end, as the home screen hands it to AdManager
        DownloadAd[] config = new DownloadAd[1];
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver<DownloadAd>() {
            @Override
            public void onNext(DownloadAd value) {
                config[0] = value;
            }
        });
        waitFor(() -> config[0] != null);
        AdManager.getInstance().setConfigs(config[0].getAdlist());

        SecondaryEditActivity composer = openComposer();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 5);
        RecyclerView studio = page(tool, 4);
        View row = studio.findViewHolderForAdapterPosition(0).itemView;
        // The Studio pack is locked: its lock shows and its download button is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_theme_ad_lock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_download).getVisibility());
        idle(500);
        row.findViewById(R.id.iv_theme_ad_lock).performClick();
        idle(100);
        UnlockTipsDialog tips = (UnlockTipsDialog) tool.getSupportFragmentManager().findFragmentByTag("dialog_unlock_tips");
        // Confirming the unlock tips runs the rewarded ad, and success is shown as the
        // unlocked_success toast.
        tips.getView().findViewById(R.id.tv_ok).performClick();
        idle(100);
        // the reward came before the close, so the close downloads the nine pictures
        assertEquals(app.getString(R.string.unlocked_success), ShadowToast.getTextOfLatestToast());
        File folder = new File(MaterialFileManager.getMaterialFolderPath("b503", "background"));
        // folder.list() is null until the folder exists. Nine .webp files means all of the pack's
        // pictures are on the device.
        waitFor(() -> folder.list() != null && folder.list((dir, name) -> name.endsWith(".webp")).length == 9
                && studio.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_content).getVisibility() == View.GONE);

        // the local page now lists the pack beside the bundled ones
        RecyclerView local = page(tool, 1);
        // The downloaded pack joins the bundled local01 and local02 on the local page.
        waitFor(() -> packIds(local).contains("b503"));
        assertTrue(packIds(local).containsAll(java.util.Arrays.asList("local01", "local02")));
    }

    @After
    public void noAdConfig() {
        // AdManager's configs live beyond one test. Clearing them keeps one test's rewarded ad
        // config from reaching the next.
        AdManager.getInstance().getConfigs().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<String> packIds(RecyclerView list) {
        List<String> ids = new java.util.ArrayList<>();
        for (MaterialBean pack : ((com.chad.library.adapter.base.BaseQuickAdapter<MaterialBean, ?>) list.getAdapter()).getData()) {
            ids.add(pack.getApplist().get(0).getId());
        }
        return ids;
    }

    @Test
    public void aLongPressedPictureIsKeptAsAFavouriteAndChosenFromTheFavourites() throws Exception {
        SecondaryEditActivity composer = openComposer();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 2);
        RecyclerView local = page(tool, 1);
        int row = packIds(local).indexOf("local01");
        local.scrollToPosition(row);
        waitFor(() -> local.findViewHolderForAdapterPosition(row) != null);
        @SuppressWarnings("unchecked")
        MaterialBean pack = ((com.chad.library.adapter.base.BaseQuickAdapter<MaterialBean, ?>) local.getAdapter()).getItem(row);
        // The file name of local01's second picture, the one iv_nine2 shows. A long press copies
        // it into the background favourites folder under that name.
        String pressed = new File(pack.getApplist().get(0).getPiclist().get(1).getPic()).getName();
        local.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_nine2).performLongClick();
        File favourite = new File(MaterialFileManager.getFavoritePath(app, "background"), pressed);
        waitFor(favourite::isFile);
        idle(100);
        // Saving a new favourite shows the save_in_favorite toast.
        assertEquals(app.getString(R.string.save_in_favorite), ShadowToast.getTextOfLatestToast());

        // the favourites page lists it after its three fixed tiles; a tap makes it the background
        RecyclerView favourites = page(tool, 0);
        // Four items: the three fixed tiles and the new favourite at position 3, whose image URL
        // is the favourite file's path.
        waitFor(() -> favourites.getAdapter().getItemCount() == 4 && favourites.findViewHolderForAdapterPosition(3) != null);
        @SuppressWarnings("unchecked")
        FavoriteImageBean item = ((com.chad.library.adapter.base.BaseQuickAdapter<FavoriteImageBean, ?>) favourites.getAdapter()).getItem(3);
        assertEquals(favourite.getPath(), item.getImageUrl());
        favourites.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        chosenThenComposed(composer, tool, BitmapFactory.decodeFile(favourite.getPath()));
    }

    @Test
    public void aPhotoPickedInTheDevicesGalleryOrTheTransparentTileBecomesTheBackground() throws Exception {
        // a photo on the device, known to the media store, and a gallery app that answers ACTION_PICK
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.png");
        // A yellow 90x60 photo is written to the camera folder and scanned, so the media store can
        // resolve it by _ID. The ResolveInfo lets an ACTION_PICK for images find a gallery to
        // start.
        Bitmap taken = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.YELLOW);
        write(taken, photo);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photo)));
        idle(0);
        long id;
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{photo.getPath()}, null)) {
            assertTrue(cursor.moveToFirst());
            id = cursor.getLong(0);
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "device.gallery";
        gallery.activityInfo.name = "device.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);

        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 2);
        page(tool, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(tool).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The result hands back the photo's content URI, built from the id read above. The
        // background then becomes the 90-pixel-wide photo.
        shadowOf(tool).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        idle(100);
        assertEquals(90, editor.getBackgroundBitmap().getWidth());
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);
        assertEquals(Color.YELLOW, preview(composer).getPixel(1, 1));

        // again, the transparent tile
        tool = openBackgrounds(composer, 2);
        // Tile 1 is the transparent tile, whose picture is the bg_gallery_transparent drawable.
        page(tool, 0).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        chosenThenComposed(composer, tool, BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_gallery_transparent));
    }

    @Test
    public void closePutsTheBackgroundBackAndDoneKeepsItForTheNextComposerWithoutOne() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        // a copy of the subject (Body 2), selected: only it stays on the canvas while the background is chosen
        LayerItem body = editor.getLayerItems().get(2);
        // Dragging from 10 pixels right of and above the help box's top-right corner adds the
        // copy, making four layers.
        drag(editor.getLayerView(), body.helpBox.right + 10, body.helpBox.top - 10);
        assertEquals(4, editor.getLayerItems().size());
        SecondaryEditBackgroundActivity tool = openTool(composer, 3, 0, SecondaryEditBackgroundActivity.class);
        waitFor(() -> ((ViewPager) tool.findViewById(R.id.vp_background)).getAdapter().getCount() >= 2);
        assertEquals(3, editor.getLayerItems().size());
        RecyclerView local = page(tool, 1);
        int row = packIds(local).indexOf("local01");
        local.scrollToPosition(row);
        waitFor(() -> local.findViewHolderForAdapterPosition(row) != null);
        local.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_nine1).performClick();
        idle(100);
        // local01's first picture is 48 pixels wide.
        assertEquals(48, editor.getBackgroundBitmap().getWidth());

        // close: the cut's own background and both bodies come back
        tap(tool.findViewById(R.id.iv_close));
        returnResult(composer, tool);
        // Close restores the composer's own 200-pixel blue background and all four layers, and
        // stores nothing under secondary_background_info.
        assertEquals(200, editor.getBackgroundBitmap().getWidth());
        assertEquals(Color.BLUE, editor.getBackgroundBitmap().getPixel(5, 5));
        assertEquals(4, editor.getLayerItems().size());
        assertEquals(Color.BLUE, preview(composer).getPixel(2, 2));
        assertTrue(PrefUtils.getString("secondary_background_info", "").isEmpty());

        // done: the picture is kept in the app's files and the favourites, and remembered
        SecondaryEditBackgroundActivity again = openBackgrounds(composer, 2);
        RecyclerView local2 = page(again, 1);
        local2.scrollToPosition(row);
        waitFor(() -> local2.findViewHolderForAdapterPosition(row) != null);
        local2.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_nine1).performClick();
        idle(100);
        @SuppressWarnings("unchecked")
        String chosen = ((com.chad.library.adapter.base.BaseQuickAdapter<MaterialBean, ?>) local2.getAdapter()).getItem(row).getApplist().get(0).getPiclist().get(0).getPic();
        String name = new File(chosen).getName();
        tap(again.findViewById(R.id.iv_done));
        returnResult(composer, again);
        // Done stores the choice in the background, so the test waits for the preference. It then
        // checks the copies in files and favourites and that the stored info's file URL is the
        // chosen picture's path.
        waitFor(() -> !PrefUtils.getString("secondary_background_info", "").isEmpty());
        assertTrue(new File(app.getFilesDir(), name).isFile());
        assertTrue(new File(MaterialFileManager.getFavoritePath(app, "background"), name).isFile());
        assertEquals(chosen, MaterialFileManager.getSecondaryBackgroundInfo(app).getFileUrl());

        // a picture with no background of its own (a material) opens on the kept one
        GalleryImage material = new GalleryImage();
        // cut() is written as a picture with no background of its own, so the composer falls back
        // on the stored background.
        material.setPath(write(cut(), new File(app.getFilesDir(), "material.png")));
        ArrayList<GalleryImage> selected = new ArrayList<>();
        selected.add(material);
        launch(SecondaryEditActivity.class, new Intent(app, SecondaryEditActivity.class).putParcelableArrayListExtra("selected_images", selected));
        idle(100);
        Bitmap kept = BitmapFactory.decodeFile(chosen);
        assertEquals(kept.getPixel(4, 4), Editor.create().getBackgroundBitmap().getPixel(4, 4));
    }

    @Test
    public void withNoAdLoadedTheLockOffersTheDownloadAfterItsWaitAndTheUnlockOutlivesTheScreen() throws Exception {
        SecondaryEditActivity composer = openComposer();
        Editor editor = Editor.create();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 5);
        RecyclerView studio = page(tool, 4);
        View row = studio.findViewHolderForAdapterPosition(0).itemView;
        // a picture of a pack not on the device is not chosen
        row.findViewById(R.id.iv_nine1).performClick();
        idle(100);
        // The tap on a cell of an undownloaded pack left the composer's 200-pixel background in
        // place.
        assertEquals(200, editor.getBackgroundBitmap().getWidth());

        // no ad configured: the first tap asks for one and waits 15 s for it
        TestScheduler clock = new TestScheduler();
        // As in the lock test, only the tap runs with computation on the test clock and io on the
        // trampoline, and finally restores both.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            row.findViewById(R.id.iv_theme_ad_lock).performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        idle(0);
        assertEquals(app.getString(R.string.ad_loading), ShadowToast.getTextOfLatestToast());
        assertNull(tool.getSupportFragmentManager().findFragmentByTag("dialog_no_ad_tips"));
        // Advancing the test clock 15 seconds ends the wait, though no dialog appeared during it.
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        idle(0);
        // after the wait the next tap offers the download without an ad
        row.findViewById(R.id.iv_theme_ad_lock).performClick();
        idle(0);
        NoAdTipsDialog noAd = (NoAdTipsDialog) tool.getSupportFragmentManager().findFragmentByTag("dialog_no_ad_tips");
        // Confirming the no-ad tips downloads b503's nine .webp pictures and hides the row's
        // overlay.
        noAd.getView().findViewById(R.id.tv_ok).performClick();
        File folder = new File(MaterialFileManager.getMaterialFolderPath("b503", "background"));
        waitFor(() -> folder.list() != null && folder.list((dir, name) -> name.endsWith(".webp")).length == 9
                && studio.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_content).getVisibility() == View.GONE);
        // Closing, not Done, leaves the background as it was, while the unlock and the download
        // stay for the next opening.
        tap(tool.findViewById(R.id.iv_close));
        returnResult(composer, tool);

        // opened again, the pack is neither locked nor to download, and its pictures are chosen
        SecondaryEditBackgroundActivity again = openBackgrounds(composer, 5);
        RecyclerView studio2 = page(again, 4);
        View row2 = studio2.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row2.findViewById(R.id.cl_content).getVisibility());
        row2.findViewById(R.id.iv_nine3).performClick();
        idle(100);
        // The third picture is 120x160, compared at its centre (60,80).
        Bitmap third = BitmapFactory.decodeFile(new File(folder, "bg_b503_3_120x160.webp").getPath());
        assertEquals(120, editor.getBackgroundBitmap().getWidth());
        assertEquals(third.getPixel(60, 80), editor.getBackgroundBitmap().getPixel(60, 80));
    }

    @Test
    public void favouritesComeFromTheBackEndOnceAndTheChosenOneCannotBeDeleted() throws Exception {
        SecondaryEditActivity composer = openComposer();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 5);
        // a long press on a pack not downloaded fetches that one picture into the favourites
        RecyclerView beach = page(tool, 2);
        // A long press on a pack not downloaded fetches only that picture: the favourite is 360
        // wide and no b501 folder is created.
        beach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_nine1).performLongClick();
        File favourite = new File(MaterialFileManager.getFavoritePath(app, "background"), "bg_b501_1_360x640.jpg");
        waitFor(() -> favourite.length() > 0 && app.getString(R.string.save_in_favorite).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(360, BitmapFactory.decodeFile(favourite.getPath()).getWidth());
        assertFalse(new File(MaterialFileManager.getMaterialFolderPath("b501", "background")).exists());
        // a second press only says it is there
        favourite.setLastModified(1_000_000_000_000L);
        beach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_nine1).performLongClick();
        idle(100);
        assertEquals(app.getString(R.string.saved_in_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(1_000_000_000_000L, favourite.lastModified());

        // on the favourites page: chosen, then a long press shows the delete marks
        RecyclerView favourites = page(tool, 0);
        waitFor(() -> favourites.getAdapter().getItemCount() == 4 && favourites.findViewHolderForAdapterPosition(3) != null);
        // Position 3 is chosen. A long press on tile 0 then enters delete mode, showing tv_ok and
        // the delete marks.
        favourites.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        favourites.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(100);
        View ok = ((FragmentPagerAdapter) ((ViewPager) tool.findViewById(R.id.vp_background)).getAdapter()).getItem(0).getView().findViewById(R.id.tv_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        View delete = favourites.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // the background in use stays
        delete.performClick();
        idle(100);
        // The favourite chosen as background is kept, and the count stays at 4.
        assertTrue(favourite.isFile());
        assertEquals(4, favourites.getAdapter().getItemCount());
        // once another is chosen (transparent), it goes, file and tile
        favourites.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        // With the transparent tile chosen, deleting removes the file and the tile, leaving the
        // three fixed tiles.
        favourites.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_delete).performClick();
        idle(100);
        assertFalse(favourite.exists());
        assertEquals(3, favourites.getAdapter().getItemCount());
    }

    @Test
    public void theBackgroundInUseIsMarkedWhenTheScreenOpensAgain() throws Exception {
        SecondaryEditActivity composer = openComposer();
        int row = chooseLocal02sFourthPicture(composer);
        File kept = new File(MaterialFileManager.getFavoritePath(app, "background"));
        // Done leaves exactly one file in the background favourites folder.
        waitFor(() -> kept.list() != null && kept.list().length == 1);

        // in its pack, the fourth cell and no other; in the favourites, the copy done kept there
        SecondaryEditBackgroundActivity again = openBackgrounds(composer, 2);
        RecyclerView local2 = page(again, 1);
        local2.scrollToPosition(row);
        waitFor(() -> local2.findViewHolderForAdapterPosition(row) != null);
        NineGridView grid = local2.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.nine_grid);
        for (int i = 0; i < grid.getViews().size(); i++) {
            // Only cell index 3, the fourth, is selected; the message names the index that failed.
            assertEquals(String.valueOf(i), i == 3, grid.getViews().get(i).isSelected());
        }
        RecyclerView favourites = page(again, 0);
        waitFor(() -> favourites.findViewHolderForAdapterPosition(3) != null);
        // In the favourites, the kept copy at position 3 is marked and the transparent tile at
        // position 1 is not.
        assertTrue(((BackgroundImageItemView) favourites.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_background)).isSelected());
        assertFalse(((BackgroundImageItemView) favourites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_background)).isSelected());
    }

    @Test
    public void anotherPictureChosenAfterReopeningUnmarksTheOneInUse() throws Exception {
        SecondaryEditActivity composer = openComposer();
        int row = chooseLocal02sFourthPicture(composer);

        SecondaryEditBackgroundActivity again = openBackgrounds(composer, 2);
        RecyclerView local2 = page(again, 1);
        int other = packIds(local2).indexOf("local01");
        local2.scrollToPosition(other);
        waitFor(() -> local2.findViewHolderForAdapterPosition(other) != null);
        // Choosing local01's first picture clears the select flag of local02's fourth picture in
        // the adapter's data and sets local01's.
        local2.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.iv_nine1).performClick();
        idle(100);
        MaterialBean pack = ((com.chad.library.adapter.base.BaseQuickAdapter<MaterialBean, ?>) local2.getAdapter()).getData().get(row);
        assertFalse(pack.getApplist().get(0).getPiclist().get(3).isSelect());
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<MaterialBean, ?>) local2.getAdapter()).getData().get(other)
                .getApplist().get(0).getPiclist().get(0).isSelect());
    }

    @Test
    public void onTheTransparentBackgroundDoneComposesTheLayersOnClearGround() throws Exception {
        SecondaryEditActivity composer = openComposer();
        SecondaryEditBackgroundActivity tool = openBackgrounds(composer, 2);
        page(tool, 0).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        tap(tool.findViewById(R.id.iv_done));
        returnResult(composer, tool);

        // the preview shows the transparent tile's picture; the composed file has no ground at all
        composer.findViewById(R.id.iv_done).performClick();
        // (the background screen's start is in the app's list too: the share screen is the next one after it)
        AtomicReference<Intent> share = new AtomicReference<>();
        // Polls nextStarted until it yields ShareActivity's start. updateAndGet keeps an intent
        // once it matches and otherwise takes the next started one, skipping earlier starts.
        waitFor(() -> share.updateAndGet(i -> i != null && i.getComponent().getClassName().equals(ShareActivity.class.getName()) ? i : nextStarted()) != null
                && share.get().getComponent().getClassName().equals(ShareActivity.class.getName()));
        Bitmap composed = BitmapFactory.decodeFile(share.get().getStringExtra("temp_image_path"));
        // A point a tenth in is fully transparent, so no ground was drawn.
        assertEquals(0, Color.alpha(composed.getPixel(composed.getWidth() / 10, composed.getHeight() / 10)));
        int red = 0;
        // Counts exactly red pixels; at least one shows the layers were composed.
        for (int y = 0; y < composed.getHeight(); y++) {
            for (int x = 0; x < composed.getWidth(); x++) {
                red += composed.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 0);
    }
}
