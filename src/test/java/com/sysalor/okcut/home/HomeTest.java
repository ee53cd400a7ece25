/*
 * Robolectric tests of HomeActivity. Most tests build it through home(), which grants storage
 * permission, waits until the content column holds eight fragments and drains the intents started
 * at launch. That way each click's intent is the next one recorded. Tests then click rows, banner
 * pages, tabs, dialog buttons or Back and check the started intent, the dialog shown or the
 * preferences written. rows() maps the column's children back to their fragments, so row indices
 * follow screen order. Several checks rest on preferences written earlier in the same test, such
 * as the exit count and the score and share times.
 */
package com.sysalor.okcut.home;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.CommunityActivity;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.MainActivity;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditRemoveBrushActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.activity.ProductActivity;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditAlbumActivity;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.activity.settings.SettingsFeedbackActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.dialog.BottomShareDialog;
import com.sysalor.okcut.dialog.ExitAdDialog;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.dialog.HomeShareDialog;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.ShareDialog;
import com.sysalor.okcut.dialog.SignatureCheckDialog;
import com.sysalor.okcut.fragment.home.HomeBannerFragment;
import com.sysalor.okcut.fragment.home.HomeList1Fragment;
import com.sysalor.okcut.fragment.home.HomeList2Fragment;
import com.sysalor.okcut.fragment.home.HomeList3Fragment;
import com.sysalor.okcut.fragment.home.HomeList4Fragment;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (HomeActivity) as FirstActivity opens it. */
public class HomeTest extends AppTestBase {

    /**
     * Both storage permissions are granted before launch; the permission test shows that without
     * them the rows open nothing.
     */
    private HomeActivity home() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The eight rows are the banner, three tool rows, three theme rows and help. Waiting on
        // the count lets any row added after setup appear before tests index into the list.
        waitUntil(() -> rows(home).size() == 8);
        // nextStarted returns null once the queue is empty, which ends the loop.
        while (nextStarted() != null) {
            // none expected; drained so each click's intent comes next
        }
        return home;
    }

    /** The fragments in ll_content, top to bottom. */
    private static List<Fragment> rows(HomeActivity home) {
        List<Fragment> rows = new ArrayList<>();
        ViewGroup content = home.findViewById(R.id.ll_content);
        // The fragment manager's list need not follow screen order. So each child, top to bottom,
        // is matched to the fragment whose root view it is. Children with no fragment are skipped,
        // and the scan costs children × fragments checks.
        for (int i = 0; i < content.getChildCount(); i++) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getView() == content.getChildAt(i)) {
                    rows.add(f);
                }
            }
        }
        return rows;
    }

    private Intent clickItem(Fragment row, int position) {
        RecyclerView rv = row.getView().findViewById(R.id.rv);
        // The item must be laid out, since a missing holder makes itemView throw a
        // NullPointerException. The method returns null when the click started nothing.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
        return nextStarted();
    }

    private static String title(Fragment row) {
        return ((TextView) row.getView().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void homeShowsBannerListsThemeRowsAndHelp() throws Exception {
        HomeActivity home = home();
        List<Fragment> rows = rows(home);
        // The expected order, top to bottom, is banner, List2, List3, List1, three List4 theme
        // rows, then a List3 for help.
        assertTrue(rows.get(0) instanceof HomeBannerFragment);
        assertTrue(rows.get(1) instanceof HomeList2Fragment);
        assertTrue(rows.get(2) instanceof HomeList3Fragment);
        assertTrue(rows.get(3) instanceof HomeList1Fragment);
        // the theme packages of type fristpageTJMD: 9101 (3 themes), 9105 (2), 9106 (1)
        String[] themes = {"Filters", "Backgrounds", "Stickers"};
        int[] counts = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            Fragment row = rows.get(4 + i);
            assertTrue(row instanceof HomeList4Fragment);
            assertEquals(themes[i], title(row));
            // Each theme row shows one item per theme of its package: 3, 2 and 1.
            assertEquals(counts[i], ((RecyclerView) row.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
        }
        assertTrue(rows.get(7) instanceof HomeList3Fragment);
        assertEquals(home.getString(R.string.help), title(rows.get(7)));
        assertEquals(home.getString(R.string.tools), title(rows.get(3)));
    }

    @Test
    public void everyToolRowOpensItsScreen() throws Exception {
        HomeActivity home = home();
        List<Fragment> rows = rows(home);

        // Row 2's first item opens the gallery for the cut-out with samples shown. Its second item
        // goes straight to SecondaryEditAlbumActivity, flagged as coming from home.
        Intent cut = clickItem(rows.get(2), 0);
        assertEquals(GalleryActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(10001, cut.getIntExtra("intent_click_position", 0));
        assertTrue(cut.getBooleanExtra("sysalor.gallery.showSample", false));
        Intent paste = clickItem(rows.get(2), 1);
        assertEquals(SecondaryEditAlbumActivity.class.getName(), paste.getComponent().getClassName());
        assertEquals(10010, paste.getIntExtra("intent_click_position", 0));
        assertTrue(paste.getBooleanExtra("intent_is_from_home", false));

        // Row 1 holds the edit gallery, then works, then the material center with its own api
        // type.
        Intent edit = clickItem(rows.get(1), 0);
        assertEquals(GalleryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(10002, edit.getIntExtra("intent_click_position", 0));
        Intent works = clickItem(rows.get(1), 1);
        assertEquals(WorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(10003, works.getIntExtra("intent_click_position", 0));
        Intent shop = clickItem(rows.get(1), 2);
        assertEquals(MaterialCenterActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("shop_hot", shop.getStringExtra("intent_api_type"));

        // Row 3 holds the brush gallery with 10005, then fusion editing, which opens with no
        // gallery in between.
        Intent brush = clickItem(rows.get(3), 0);
        assertEquals(GalleryActivity.class.getName(), brush.getComponent().getClassName());
        assertEquals(10005, brush.getIntExtra("intent_click_position", 0));
        Intent fusion = clickItem(rows.get(3), 1);
        assertEquals(FusionEditActivity.class.getName(), fusion.getComponent().getClassName());

        // Row 7, help, holds settings and then feedback.
        assertEquals(SettingsActivity.class.getName(), clickItem(rows.get(7), 0).getComponent().getClassName());
        assertEquals(SettingsFeedbackActivity.class.getName(), clickItem(rows.get(7), 1).getComponent().getClassName());

        // theme row Filters, theme 1101 (show type 1)
        Intent theme = clickItem(rows.get(4), 0);
        assertEquals(MaterialSingleActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("1101", theme.getStringExtra("intent_subject_id"));
        assertEquals("filter", theme.getStringExtra("intent_mall_type"));
        // theme row Backgrounds, theme 1501 (show type 2)
        Intent background = clickItem(rows.get(5), 0);
        assertEquals(MaterialMultipleActivity.class.getName(), background.getComponent().getClassName());
        assertEquals("1501", background.getStringExtra("intent_subject_id"));
        assertEquals("tihuanbeijing", background.getStringExtra("intent_mall_type"));
        // The row's "more" link opens the material center for that row's mall type instead of a
        // single theme.
        rows.get(6).getView().findViewById(R.id.ll_more).performClick();
        idle(0);
        Intent more = nextStarted();
        assertEquals(MaterialCenterActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("tiezhi", more.getStringExtra("intent_mall_type"));

        // the top icon on the edit tab: the VIP page
        home.findViewById(R.id.iv_top_notification).performClick();
        idle(0);
        Intent vip = nextStarted();
        assertEquals(ProductActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(0, vip.getIntExtra("from_action", -1));
    }

    @Test
    public void bannerOpensCommunityAndItsThemes() throws Exception {
        HomeActivity home = home();
        // The test holds only the banner fragment's root view, so findPager digs the ViewPager out
        // of it.
        ViewPager pager = findPager(rows(home).get(0).getView());
        // the image banner, then the packages of type fristpagetoplunbotu (9001 Hearts, 9002 Beach)
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        // Page 0 is the image banner, which leads to CommunityActivity with 10004. Page 1 is the
        // first package, which opens its theme in MaterialMultipleActivity.
        Intent community = clickPage(pager, 0);
        assertEquals(CommunityActivity.class.getName(), community.getComponent().getClassName());
        assertEquals(10004, community.getIntExtra("intent_click_position", 0));
        Intent hearts = clickPage(pager, 1);
        assertEquals(MaterialMultipleActivity.class.getName(), hearts.getComponent().getClassName());
        assertEquals("1601", hearts.getStringExtra("intent_subject_id"));
        assertEquals("tiezhi", hearts.getStringExtra("intent_mall_type"));
    }

    private Intent clickPage(ViewPager pager, int position) {
        // Jumps without animation, so the scroll offset is final when the children are read.
        pager.setCurrentItem(position, false);
        idle(0);
        // ViewPager's child order need not match page positions. The shown page is the child whose
        // left edge equals the current scroll offset. No match means that page was never created,
        // which is reported as an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                idle(0);
                return nextStarted();
            }
        }
        throw new AssertionError("no page at " + position);
    }

    private static ViewPager findPager(View v) {
        // Searches depth-first in pre-order and returns the first ViewPager met, or null when the
        // tree has none.
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void tutorialTabLoadsTheHelpPageAndItsErrorPage() throws Exception {
        HomeActivity home = home();
        // The tutorial tab swaps the scroll content for the web view and loads home_url formatted
        // with the device language.
        WebView web = home.findViewById(R.id.wv_content);
        home.findViewById(R.id.ll_bottom_tutorial).performClick();
        idle(0);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sv_content).getVisibility());
        String url = home.getString(R.string.home_url, DeviceUtils.getLanguage());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A null request and error are enough here; the client answers by loading the bundled
        // error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        assertEquals("file:///android_asset/web/error.html", shadowOf(web).getLastLoadedUrl());

        // once the page is loaded on this tab, coming back does not load it again
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Progress 100 hides the bar as INVISIBLE, keeping its space. After leaving and returning
        // to the tab, the last URL is still the error page, so nothing was reloaded.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.pb_content).getVisibility());
        home.findViewById(R.id.ll_bottom_edit).performClick();
        idle(0);
        home.findViewById(R.id.ll_bottom_tutorial).performClick();
        idle(0);
        assertEquals("file:///android_asset/web/error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storagePermissionThroughExplainAndTipsDialogs() throws Exception {
        // Built directly, without the grant in home(), so the launch itself asks for
        // WRITE_EXTERNAL_STORAGE.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        waitUntil(() -> rows(home).size() == 8);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        while (nextStarted() != null) {
            // the permission request
        }
        // without the permission the rows open nothing
        assertNull(clickItem(rows(home).get(2), 0));

        // refused, the system would explain: the explain dialog, whose button asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        answer(home, PackageManager.PERMISSION_DENIED);
        DialogFragment explain = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("permission_explain");
        assertTrue(explain.getDialog().isShowing());
        // The request code from before the click is kept. A different code afterwards shows the
        // button sent a new request rather than redisplaying the old one.
        int asked = shadowOf(home).getLastRequestedPermission().requestCode;
        explain.getDialog().findViewById(R.id.btn_start).performClick();
        idle(0);
        assertTrue(asked != shadowOf(home).getLastRequestedPermission().requestCode);

        // refused for good: the tips dialog, whose button opens the app's settings page
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        answer(home, PackageManager.PERMISSION_DENIED);
        DialogFragment tips = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("permission_tips");
        assertTrue(tips.getDialog().isShowing());
        while (nextStarted() != null) {
            // earlier requests
        }
        // Confirm opens this app's details page in system settings, addressed by a package: Uri.
        tips.getDialog().findViewById(R.id.tv_confirm).performClick();
        idle(0);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // granted in the settings page: back on the screen, both dialogs go and the rows open their screens
        shadowOf(app).grantPermissions(storage);
        // Pausing through resuming plays the return from the settings page. With the permission
        // now granted, the screen removes both dialogs.
        controller.pause().stop().restart().resume();
        idle(0);
        assertFalse(explain.isAdded());
        assertFalse(tips.isAdded());
        assertEquals(GalleryActivity.class.getName(), clickItem(rows(home).get(2), 0).getComponent().getClassName());
    }

    /** The system's answer to the last permission request, delivered as the system delivers it. */
    private void answer(HomeActivity home, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The extras use the names that the platform's permission dispatch reads. The single
        // result matches the one permission these tests request.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Calling Activity's own dispatchRequestPermissionsResult by reflection delivers the
        // answer along the path a real system reply takes.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        idle(0);
    }

    @Test
    public void theSignatureCheckStaysInForceAndHoldsBackThePromotions() throws Exception {
        HomeActivity home = home();
        // The check dialog is found by its tag and cannot be cancelled. Each of its two buttons
        // opens the store page for this package through a market: Uri and leaves the dialog
        // showing.
        SignatureCheckDialog check = (SignatureCheckDialog) home.getSupportFragmentManager().findFragmentByTag("SignatureCheckDialog");
        assertFalse(check.isCancelable());
        for (int id : new int[]{R.id.tv_tips, R.id.tv_google_play}) {
            check.getDialog().findViewById(id).performClick();
            idle(0);
            Intent market = nextStarted();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
            assertTrue(check.getDialog().isShowing());
        }
        // the first entry is counted, but the VIP page 5009 stays behind the check
        waitUntil(() -> PrefUtils.getInt("entry_app", 0) == 1);
        // With the check showing, nothing is started even though the first entry has been counted.
        assertNull(nextStarted());

        // a later entry after more than three days: 5010 stays behind it too
        PrefUtils.saveLong("entry_app_time", System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        // Four days back is 4 × 24 × 3600 × 1000 = 345 600 000 ms, past the three-day mark. The
        // second launch then counts entry 2.
        launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        waitUntil(() -> PrefUtils.getInt("entry_app", 0) == 2);
        idle(100);
        Intent next;
        // Every intent started after the second entry is checked, and none may open
        // ProductActivity.
        while ((next = nextStarted()) != null) {
            assertFalse(next.getComponent() != null && ProductActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void shareTheAppFromTheTutorialTab() throws Exception {
        // a chat app that takes shared text and images
        ComponentName chat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        // Registers one activity that accepts ACTION_SEND for text and images, so share queries
        // find exactly one app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);

        HomeActivity home = home();
        home.findViewById(R.id.ll_bottom_tutorial).performClick();
        idle(0);
        home.findViewById(R.id.iv_top_notification).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HomeShareDialog.TAG) != null);
        HomeShareDialog targets = (HomeShareDialog) home.getSupportFragmentManager().findFragmentByTag(HomeShareDialog.TAG);
        idle(0);
        RecyclerView list = targets.getView().findViewById(R.id.rv_share);
        // The two targets are the registered chat app and "More". The narrow 360dp screen from the
        // Config makes the on-screen check for "More" meaningful.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getRight() <= list.getWidth()); // "More" on screen
        String text = home.getString(R.string.share_content, DeviceUtils.getLanguage());

        // the chat app: the text straight to it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        // The click starts a wrapper whose EXTRA_INTENT carries the send intent. The target may be
        // set as a component or as a package, so both are accepted.
        Intent direct = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", direct.getComponent() != null ? direct.getComponent().getPackageName() : direct.getPackage());
        assertEquals(text, direct.getStringExtra(Intent.EXTRA_TEXT));

        // "more": the bottom sheet of every app that takes text
        home.findViewById(R.id.iv_top_notification).performClick();
        // The dialog is shown anew; waiting for its view as well ensures rv_share exists before it
        // is read.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(HomeShareDialog.TAG) != null
                && home.getSupportFragmentManager().findFragmentByTag(HomeShareDialog.TAG).getView() != null);
        targets = (HomeShareDialog) home.getSupportFragmentManager().findFragmentByTag(HomeShareDialog.TAG);
        idle(0);
        list = targets.getView().findViewById(R.id.rv_share);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        // "More" opens a bottom sheet tagged "share" that lists the apps taking text. Here only
        // the registered one qualifies, so the list settles at one item.
        BottomShareDialog sheet = (BottomShareDialog) home.getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView apps = sheet.getView().findViewById(R.id.rv_community);
        waitUntil(() -> apps.getAdapter().getItemCount() == 1);
        idle(0);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        Intent send = nextStarted();
        // The sheet sends ACTION_SEND straight to that component, with no chooser around it.
        assertEquals(chat, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backCyclesThroughScoreExitAndShareOnTheExitCount() throws Exception {
        HomeActivity home = home();
        FragmentManager fm = home.getSupportFragmentManager();
        // Removing the cached exit ad makes the second Back choose the plain exit dialog.
        App.getInstance().getExtras().remove("exitapp_ad_native");

        // Each Back raises sp_exit_count, and the dialog depends on the count before the press. A
        // count of 0 gives the score dialog and 1 gives exit. At 2 it gives share if the score was
        // shown within a day; 3 gives exit again.
        home.onBackPressed(); // 0: score
        idle(0);
        assertTrue(fm.findFragmentByTag(ScoreDialog.TAG) != null);
        assertEquals(1, PrefUtils.getInt("sp_exit_count", 0));
        assertTrue(PrefUtils.getLong("sp_home_score_time", 0L) > 0);

        home.onBackPressed(); // 1: exit dialog (no exit ad cached)
        idle(0);
        ExitDialog exit = (ExitDialog) fm.findFragmentByTag("ExitDialog");
        assertTrue(exit.getDialog().isShowing());
        assertEquals(2, PrefUtils.getInt("sp_exit_count", 0));

        home.onBackPressed(); // 2: the score was shown within a day, so share
        idle(0);
        assertTrue(fm.findFragmentByTag(ShareDialog.TAG) != null);
        assertTrue(PrefUtils.getLong("sp_home_share_time", 0L) > 0);

        // Any View under this key counts as a cached exit ad. So the fourth Back, at count 3 going
        // to 4, shows ExitAdDialog instead.
        App.getInstance().getExtras().put("exitapp_ad_native", new View(home));
        home.onBackPressed(); // 3: exit, with the cached exit ad
        idle(0);
        ExitAdDialog exitAd = (ExitAdDialog) fm.findFragmentByTag("ExitAdDialog");
        assertEquals(4, PrefUtils.getInt("sp_exit_count", 0));
        exitAd.getDialog().findViewById(R.id.fl_yes_dialog_ad_exit).performClick();
        assertTrue(home.isFinishing());

        // a later launch brings a count above 2 back to 2 once the share is over 7 days old
        PrefUtils.saveLong("sp_home_share_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        home();
        // Eight days is 691 200 000 ms, beyond seven days, so the new launch lowers the count from
        // 4 to 2.
        waitUntil(() -> PrefUtils.getInt("sp_exit_count", 0) == 2);
    }

    @Test
    public void continueFromShareReopensThatToolsGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built with permission granted but outside home(), so there is no wait on the rows here.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        while (nextStarted() != null) {
            // the start
        }
        // Each pair is a click position and the request code the gallery must be started with.
        // tools is indexed by code − 1001, so 10001 → 1004 → tools[3], PictureCutActivity.
        int[][] cases = {{10001, 1004}, {10002, 1003}, {10005, 1002}, {10006, 1001}};
        // request codes 1001..1004
        Class<?>[] tools = {PipEditActivity.class, SecondaryEditRemoveBrushActivity.class, PhotoEditMainActivity.class, PictureCutActivity.class};
        for (int[] c : cases) {
            // ShareActivity's "Continue": MainActivity.launchHome with the tool's click position
            Intent cont = new Intent().putExtra("intent_is_continue", true).putExtra("intent_click_position", c[0]);
            // launchHome only starts HomeActivity. newIntent delivers that intent to the running
            // instance, which then starts the gallery for that tool.
            MainActivity.launchHome(home, cont);
            Intent started = nextStarted();
            assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
            controller.newIntent(started);
            idle(0);
            ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
            assertEquals(c[1], gallery.requestCode);

            // the picked photo comes back and opens that tool on it
            Intent picked = new Intent().putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", "/sdcard/p.jpg");
            // A "file" result with a path makes home open the tool. Depending on the tool, the
            // path goes in a bundle or a path extra, and the check below accepts either.
            shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
            idle(0);
            Intent tool = nextStarted();
            assertEquals(tools[c[1] - 1001].getName(), tool.getComponent().getClassName());
            assertEquals(c[0], tool.getIntExtra("intent_click_position", 0));
            GalleryImage image = tool.hasExtra("intent_bundle")
                    ? (GalleryImage) tool.getBundleExtra("intent_bundle").getParcelable("bundle_selected_image") : null;
            assertEquals("/sdcard/p.jpg", image != null ? image.getPath() : tool.getStringExtra("intent_image_path"));
        }
        // Continue from works and from community
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("intent_is_continue", true).putExtra("intent_click_position", 10003));
        idle(0);
        // 10003 and 10004 go straight to works and community, with no gallery in between.
        assertEquals(WorksActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("intent_is_continue", true).putExtra("intent_click_position", 10004));
        idle(0);
        assertEquals(CommunityActivity.class.getName(), nextStarted().getComponent().getClassName());
        // an intent that is not a Continue leaves the screen as it is
        while (nextStarted() != null) {
            // the galleries above
        }
        // Without intent_is_continue, the same click position starts nothing.
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("intent_click_position", 10003));
        idle(0);
        assertNull(nextStarted());
    }

    @Test
    public void backRules() throws Exception {
        // a starred user gets no score dialog: the first Back asks to exit
        PrefUtils.saveBoolean("sp_click_star", true);
        HomeActivity home = home();
        // With no cached ad, the exit dialog is the plain ExitDialog.
        App.getInstance().getExtras().remove("exitapp_ad_native");
        home.onBackPressed();
        idle(0);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG));
        ExitDialog exit = (ExitDialog) home.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        // tv_sure confirms the exit and finishes the screen.
        exit.getDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(home.isFinishing());

        // a count left at 1 by the last session becomes 2 at the next launch; a day after the score,
        // the score dialog comes again unless starred
        PrefUtils.saveBoolean("sp_click_star", false);
        PrefUtils.saveInt("sp_exit_count", 1);
        // 25 hours is 90 000 000 ms, past one day. Once the launch lifts the count from 1 to 2,
        // Back finds the score due and shows it rather than the share.
        PrefUtils.saveLong("sp_home_score_time", System.currentTimeMillis() - 25L * 3600 * 1000);
        HomeActivity again = home();
        waitUntil(() -> PrefUtils.getInt("sp_exit_count", 0) == 2);
        again.onBackPressed();
        idle(0);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG) != null);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG));
    }
}
