/*
 * Checks the screen that lists downloaded materials per category. The preload fills the material
 * folders, and the list is reached from the shop's my-materials button. A swipe opens a row's
 * delete action, and confirming it removes the folder. Applying a downloaded background asks the
 * gallery for a photo and then opens PictureCutActivity with both. Each test first calls preload,
 * which enqueues DownLoadMaterialWork and waits for the download_material preference to turn true,
 * so the folders exist before any screen opens.
 */
package com.sysalor.okcut.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialManagementActivity;
import com.sysalor.okcut.adapter.FragmentTabAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.view.EasySwipeMenuLayout;
import com.sysalor.okcut.workmanager.DownLoadMaterialWork;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialManagementTest extends MaterialTestBase {

    private File local(String path) {
        return new File(app.getFilesDir(), "local/" + path);
    }

    /** The preload, enqueued as FirstActivity does at start. */
    private void preload() throws Exception {
        // Completion is read from the preference the work sets, not from the work's state.
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(DownLoadMaterialWork.class).build());
        waitFor(() -> PrefUtils.getBoolean("download_material", false));
    }

    /**
     * Reaches a page's list through the pager's FragmentTabAdapter. The fragment's view must
     * already exist, so this is called only after the tabs are shown.
     */
    private static RecyclerView rows(MaterialManagementActivity screen, int page) {
        FragmentTabAdapter pages = (FragmentTabAdapter) ((ViewPager) screen.findViewById(R.id.vp)).getAdapter();
        return pages.getItem(page).getView().findViewById(R.id.RecyclerView);
    }

    /**
     * Sends a down at the centre, ten moves each a 25th of the width further left, and an up 120
     * ms later at 40% of the width left of centre. For a 250-pixel row the moves go 115, 105 … 25
     * and the release is at 25. frameAfter then draws 300 ms later so the row's settling scroll
     * advances.
     */
    private void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 25f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - row.getWidth() * 0.4f, y, 0));
        frameAfter(row, 300);
    }

    @Test
    public void thePreloadFillsTheMaterialFolders() throws Exception {
        preload();
        // The package of type LocalmaterialpreloadBG: a background (b502) and a picture-in-picture zip (p201), unpacked.
        assertTrue(local("background/b502/bg_b502_1_360x640.jpg").length() > 0);
        assertTrue(local("background/b502/data.txt").isFile());
        assertTrue(local("pip/p201/pip_heart.zip").isFile());
        assertTrue(local("pip/p201/pip_heart/resource/make.xml").isFile());
        assertTrue(local("pip/p201/data.txt").isFile());
    }

    @Test
    public void downloadsAreListedPerCategoryAndASwipeShowsDelete() throws Exception {
        preload();
        // The "my materials" button of the shop.
        MaterialCenterActivity.start(caller(), "", "", "shop_hot");
        MaterialCenterActivity center = launch(MaterialCenterActivity.class, nextStarted());
        tap(center.findViewById(R.id.iv_right_top));
        Intent intent = nextStarted();
        // The shop opens the management screen with an empty mall type.
        assertEquals("", intent.getStringExtra("intent_mall_type"));
        MaterialManagementActivity screen = launch(MaterialManagementActivity.class, intent);
        TabLayout tabs = screen.findViewById(R.id.tl);
        // Two tabs, one for each category the preload filled: backgrounds and picture in picture.
        waitFor(() -> tabs.getTabCount() == 2);

        // The first tab (backgrounds) opens its first row once, as a hint, and remembers it did.
        RecyclerView backgrounds = rows(screen, 0);
        assertEquals(1, backgrounds.getAdapter().getItemCount());
        EasySwipeMenuLayout hinted = backgrounds.getChildAt(0).findViewById(R.id.content);
        View hintedDelete = hinted.findViewById(R.id.iv_delete);
        // The hint preference turns false once the hint has run. A frame is drawn 300 ms later so
        // the opening scroll can finish.
        waitFor(() -> !PrefUtils.getBoolean("sp_show_mall_management_delete", true));
        frameAfter(hinted, 300);
        // Fully open means scrolled left by exactly the delete button's width.
        assertEquals(hintedDelete.getWidth(), hinted.getScrollX());

        // Picture in picture: swipe its row, delete it, and its folder goes.
        tabs.getTabAt(1).select();
        idle(100);
        RecyclerView pips = rows(screen, 1);
        EasySwipeMenuLayout row = pips.getChildAt(0).findViewById(R.id.content);
        // This row starts closed, at scrollX 0.
        assertEquals(0, row.getScrollX());
        swipeLeft(row);
        View delete = row.findViewById(R.id.iv_delete);
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        idle(0);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("deleteDialog");
        // Confirming in deleteDialog removes the pip folder and its row, while the background
        // folder stays.
        confirm.getDialog().findViewById(R.id.tv_confirm_delete).performClick();
        idle(0);
        assertFalse(local("pip/p201").exists());
        assertEquals(0, pips.getAdapter().getItemCount());
        assertTrue(local("background/b502").isDirectory());
    }

    @Test
    public void applyingADownloadedBackgroundCutsAPhotoOutOverIt() throws Exception {
        preload();
        // A later visit: the delete hint was shown before.
        PrefUtils.saveBoolean("sp_show_mall_management_delete", false);
        // Opened with the tihuanbeijing mall type, the list shows the preloaded background b502 at
        // row 0.
        MaterialManagementActivity.start(caller(), "tihuanbeijing");
        MaterialManagementActivity screen = launch(MaterialManagementActivity.class, nextStarted());
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.vp)).getAdapter() != null);
        RecyclerView backgrounds = rows(screen, 0);
        backgrounds.getChildAt(0).findViewById(R.id.tv_apply).performClick();
        // Apply starts the gallery for request code 777 and passes the click position 10001 on.
        Intent gallery = startedForResult(screen, 777);
        assertEquals(10001, gallery.getIntExtra("intent_click_position", 0));

        // The gallery's answer gives a file path. The screen turns it into a PictureCutActivity
        // start, carrying the same position and a bundle holding the photo and the b502 picture,
        // and finishes itself.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", "/photo.png"));
        Intent cut = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(10001, cut.getIntExtra("intent_click_position", 0));
        Bundle bundle = cut.getBundleExtra("intent_bundle");
        // The bundle needs the class loader that knows GalleryImage before getParcelable can
        // unparcel it.
        bundle.setClassLoader(GalleryImage.class.getClassLoader());
        GalleryImage image = bundle.getParcelable("bundle_selected_image");
        assertEquals("/photo.png", image.getPath());
        assertEquals(local("background/b502/bg_b502_1_360x640.jpg").getPath(), image.getLocal());
        assertTrue(screen.isFinishing());
    }
}
