/*
 * These tests check saving a finished cut-out as a material from the composer's save dialog,
 * opened with the home cut-out click position. Each test finds the dialog by its tag and reads its
 * title for the number of free saves left. It then confirms and polls with waitFor, because the
 * PNG is written off the main thread. The saved-count preference is carried between saves: the
 * first test starts it at zero, and the second seeds it at six so that one free save remains
 * before the purchase path.
 */
package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.dialog.SecondEditSaveMaterialDialog;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveMaterialTest extends SecondaryEditTestBase {

    /**
     * This folder is resolved before each test under the external storage root. Both tests assert
     * it holds exactly one file after one save, so they need it to start empty.
     */
    private File materials;

    @Before
    public void materialsFolder() {
        materials = new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials");
    }

    /**
     * Returns null once the dialog has been dismissed; the first test relies on that after saving.
     */
    private DialogFragment dialog(SecondaryEditActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SecondEditSaveMaterialDialog.TAG);
    }

    /**
     * The title is where the number of free saves left appears, so comparing it with the formatted
     * string checks that number.
     */
    private String title(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void afterACutTheCutIsSavedAsAMaterialPngWithAMediaScan() throws Exception {
        // the home cut-out (10001) passes its click position on to the composer
        SecondaryEditActivity activity = openComposer(10001);
        DialogFragment dialog = dialog(activity);
        // With the counter at zero the title offers "7". The second test stores six and gets "1",
        // so the title shows seven minus the stored count.
        assertEquals(activity.getString(R.string.buy_2, "7"), title(dialog));

        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        // Waiting for iv_add_dot to become visible as well means the later assertions run after
        // the composer has updated its screen, not just after the file appeared.
        waitFor(() -> materials.listFiles() != null && materials.listFiles().length == 1
                && activity.findViewById(R.id.iv_add_dot).getVisibility() == android.view.View.VISIBLE);
        File saved = materials.listFiles()[0];
        assertTrue(saved.getName().matches("material_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The material keeps the photo's 200-pixel width. (100,150) lies in the red part of the
        // subject, right of the green stripe that ends at x 75. (10,10) was sky and must now be
        // transparent.
        assertEquals(200, png.getWidth());
        assertEquals(Color.RED, png.getPixel(100, 150));
        assertEquals(0, Color.alpha(png.getPixel(10, 10)));
        assertEquals(1, PrefUtils.getInt("semi_finished_count", 0));
        assertNull(dialog(activity));
        // The scan must be the last broadcast sent, and it must carry the saved file's path.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void sevenFreeSavesThenThePurchaseWhichTheStoreRefuses() throws Exception {
        // the seventh free save is the last
        PrefUtils.saveInt("semi_finished_count", 6);
        SecondaryEditActivity activity = openComposer(10001);
        // Six stored saves leave one free save.
        assertEquals(activity.getString(R.string.buy_2, "1"), title(dialog(activity)));
        dialog(activity).getDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> materials.listFiles() != null && materials.listFiles().length == 1);
        assertEquals(7, PrefUtils.getInt("semi_finished_count", 0));
        // The first composer is finished and the looper run before a second composer is opened on
        // the same rewritten cut files.
        activity.finish();
        idle(100);

        // none left: the next save goes to the store, which answers unpaid; nothing is written
        activity = openComposer(10001);
        DialogFragment dialog = dialog(activity);
        // At seven the title switches to buy_3, the purchase offer, which carries no count.
        assertEquals(activity.getString(R.string.buy_3), title(dialog));
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        // The store's refusal arrives through background work: run the looper, let that work
        // finish, then run the looper again so the failure toast is delivered.
        idle(500);
        Thread.sleep(300);
        idle(100);
        assertEquals(activity.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        // Still only the file from the free save, and the counter stays at seven: a refused
        // payment neither writes a file nor counts.
        assertEquals(1, materials.listFiles().length);
        assertEquals(7, PrefUtils.getInt("semi_finished_count", 0));
    }
}
