/*
 * These tests check the community screen's list of works, its paging, reporting a work with a
 * copyable id, and applying a work to open the composer. The list loads asynchronously, so each
 * test polls with waitUntil before reading the adapter. Two preferences carry state:
 * communityTotal holds the total the back end reported, and loaded_page_number holds a
 * comma-wrapped record of the pages fetched. A later visit resets both. Applying a work downloads
 * its image pair into the app's community folder and starts the composer with them; a second apply
 * reuses those files.
 */
package com.sysalor.okcut.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.CommunityActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.adapter.CommunityAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.dialog.PictureCutWaitDialog;
import com.sysalor.okcut.dialog.ReportDialog;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Community from the home banner (HomeActivity: CommunityActivity with intent_click_position 10004). */
public class CommunityTest extends AppTestBase {

    @Test
    public void listsUsersWorksAndApplyOpensTheComposerWithTheDownloadedPair() throws Exception {
        Intent intent = new Intent(app, CommunityActivity.class);
        intent.putExtra("intent_click_position", 10004);
        CommunityActivity community = launch(CommunityActivity.class, intent);
        RecyclerView rv = community.findViewById(R.id.rv_community);
        // This waits for a laid-out row as well as data, because the next step taps a view inside
        // the first child.
        waitUntil(() -> ((CommunityAdapter) rv.getAdapter()).getData().size() > 0 && rv.getChildCount() > 0);
        idle(100);

        Taps.tap(rv.getChildAt(0).findViewById(R.id.btn_community));
        Intent[] started = new Intent[1];
        // The started intent goes through a one-element array because the lambda can only assign
        // through an effectively final reference.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(SecondaryEditActivity.class.getName(), started[0].getComponent().getClassName());
        // The banner's click position must reach the composer unchanged.
        assertEquals(10004, started[0].getIntExtra("intent_click_position", 0));
        ArrayList<GalleryImage> images = started[0].getParcelableArrayListExtra("selected_images");
        assertEquals(1, images.size());
        // Both the image path and its local path must lie under files/community and decode as
        // bitmaps.
        for (String path : new String[]{images.get(0).getPath(), images.get(0).getLocal()}) {
            assertTrue(path, path.startsWith(new File(app.getFilesDir(), "community").getPath()));
            assertNotNull(path, BitmapFactory.decodeFile(path));
        }
    }

    @Test
    public void pagesThroughTheSubjectsOfTheUsersPackageAndEndsAfterTheLast() throws Exception {
        Intent intent = new Intent(app, CommunityActivity.class);
        intent.putExtra("intent_click_position", 10004);
        CommunityActivity community = launch(CommunityActivity.class, intent);
        RecyclerView rv = community.findViewById(R.id.rv_community);
        CommunityAdapter adapter = (CommunityAdapter) rv.getAdapter();
        // page 1: five subjects (3101-3105) with six works among them
        waitUntil(() -> adapter.getData().size() == 6);
        assertEquals(7, PrefUtils.getInt("communityTotal", 0));
        // The page record wraps each fetched page number in commas.
        assertEquals(",1,", PrefUtils.getString("loaded_page_number", ""));

        // the list's end asks for the next page: the two subjects left
        rv.scrollToPosition(adapter.getItemCount() - 1);
        // The two remaining subjects add two works: 6 + 2 = 8.
        waitUntil(() -> adapter.getData().size() == 8);
        assertEquals(",1,2,", PrefUtils.getString("loaded_page_number", ""));
        Set<String> ids = new HashSet<>();
        for (NetImage.DataBean.ListBean work : adapter.getData()) ids.add(work.getId());
        // Eight distinct ids mean the second page repeated no work from the first.
        assertEquals(8, ids.size());

        // all seven subjects are shown: the end asks for nothing more
        rv.scrollToPosition(adapter.getItemCount() - 1);
        // After the count settles at eight, the idle gives any further request time to land, so
        // the unchanged record shows none was made.
        waitUntil(() -> adapter.getItemCount() == 8);
        idle(500);
        assertEquals(8, adapter.getData().size());
        assertEquals(",1,2,", PrefUtils.getString("loaded_page_number", ""));
    }

    @Test
    public void reportShowsTheWorksIdWhichALongPressCopies() throws Exception {
        // Opened without a click position.
        CommunityActivity community = launch(CommunityActivity.class, new Intent(app, CommunityActivity.class));
        RecyclerView rv = community.findViewById(R.id.rv_community);
        CommunityAdapter adapter = (CommunityAdapter) rv.getAdapter();
        waitUntil(() -> adapter.getData().size() > 0 && rv.getChildCount() > 0);
        idle(100);
        String id = adapter.getData().get(0).getId();

        Taps.tap(rv.getChildAt(0).findViewById(R.id.tv_report_community));
        idle(0);
        // The tag is read from a fresh instance's tag field, the same way the screen shows the
        // dialog.
        DialogFragment report = (DialogFragment) community.getSupportFragmentManager().findFragmentByTag(new ReportDialog().tag);
        TextView content = report.getDialog().findViewById(R.id.tv_content);
        // The report text is community_2 formatted with the first work's id.
        assertEquals(String.format(app.getString(R.string.community_2), id), content.getText().toString());
        content.performLongClick();
        idle(0);
        // The copy dialog lives in the report dialog's child fragment manager, not the activity's.
        DialogFragment copy = (DialogFragment) report.getChildFragmentManager().findFragmentByTag("dialog_copy");
        copy.getDialog().findViewById(R.id.tv_id_copy).performClick();
        idle(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.dialog_12), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkAppliedOnceOpensAgainFromItsFilesWithoutDownloading() throws Exception {
        CommunityActivity community = launch(CommunityActivity.class, new Intent(app, CommunityActivity.class));
        RecyclerView rv = community.findViewById(R.id.rv_community);
        waitUntil(() -> ((CommunityAdapter) rv.getAdapter()).getData().size() > 0 && rv.getChildCount() > 0);
        idle(100);
        Taps.tap(rv.getChildAt(0).findViewById(R.id.btn_community));
        Intent[] first = new Intent[1];
        waitUntil(() -> (first[0] = nextStarted()) != null);
        // The second tap has to arrive after the double-tap time, or it would be ignored as a
        // repeat.
        idle(400); // past the double-tap time

        Taps.tap(rv.getChildAt(0).findViewById(R.id.btn_community));
        idle(0);
        // No wait dialog means no download was started; the second apply reads the files saved by
        // the first.
        assertNull(community.getSupportFragmentManager().findFragmentByTag(new PictureCutWaitDialog().tag));
        Intent again = nextStarted();
        assertNotNull(again);
        GalleryImage before = first[0].<GalleryImage>getParcelableArrayListExtra("selected_images").get(0);
        GalleryImage after = again.<GalleryImage>getParcelableArrayListExtra("selected_images").get(0);
        // Both paths match the first apply's, so the same files are reused.
        assertEquals(before.getPath(), after.getPath());
        assertEquals(before.getLocal(), after.getLocal());
    }

    @Test
    public void aLaterVisitStartsItsPageRecordAfresh() throws Exception {
        // as an earlier visit leaves them: the total it saw (one page of five) and the pages it used
        PrefUtils.saveInt("communityTotal", 5);
        // These stale values must not survive a new visit.
        PrefUtils.saveString("loaded_page_number", ",1,2,");
        CommunityActivity community = launch(CommunityActivity.class, new Intent(app, CommunityActivity.class));
        CommunityAdapter adapter = (CommunityAdapter) ((RecyclerView) community.findViewById(R.id.rv_community)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 6);
        // After page 1 loads, the record is back to ",1," and the total is overwritten with the
        // back end's seven.
        assertEquals(",1,", PrefUtils.getString("loaded_page_number", ""));
        assertEquals(7, PrefUtils.getInt("communityTotal", 0));
    }
}
