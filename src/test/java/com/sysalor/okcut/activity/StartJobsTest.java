/*
 * Robolectric tests for what the app does at start, each built on the screen helpers of
 * AppTestBase. A test launches a screen, drives it with clicks or permission results, then checks
 * the intents it started, the saved preferences, WorkManager tags, AdManager state or files on
 * disk. Preferences and files outlive a single test, so each test first sets the flag, user id,
 * splash file or log folder it depends on. Work on background threads is awaited with waitUntil,
 * which fails after 20 s, rather than with fixed sleeps.
 */
package com.sysalor.okcut.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.work.WorkManager;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.activity.video.VideoActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.crash.CrashHandler;
import com.sysalor.okcut.fragment.FirstGuideFragment;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.workmanager.DownLoadMaterialWork;
import com.sysalor.okcut.workmanager.DownloadSplashImageWork;
import com.sysalor.okcut.workmanager.SaveResDrawableToFileWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that run from the app's start: FirstActivity, SplashActivity -> MainActivity, the workers, the user, crash logs, ads. */
public class StartJobsTest extends AppTestBase {

    /**
     * Both storage permissions, used to grant them before the permission result is delivered; the
     * first one alone is marked for a rationale.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void firstRunStartButtonOpensHomeAndMakesTheMaterialsFolder() throws Exception {
        File materials = new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials");
        // With no downloaded splash on disk this run must take the guide path, so a file left by
        // an earlier test cannot change it.
        new File(Constants.splashDir, "splash.i").delete();
        FirstActivity first = launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        FirstGuideFragment guide = (FirstGuideFragment) first.getSupportFragmentManager().findFragmentById(R.id.fl_container_first);
        RecyclerView pages = guide.getView().findViewById(R.id.recycler_view);
        assertEquals(View.GONE, first.findViewById(R.id.iv_splash).getVisibility());
        // The materials folder is made off the main thread, so the test waits for it instead of
        // checking once.
        waitUntil(materials::isDirectory);

        // Scrolling to position 4 brings up the last guide page; the idle lets the RecyclerView
        // lay it out before its children are searched.
        pages.scrollToPosition(4);
        idle(100);
        View start = null;
        // Several pages can be bound at once, and only a tv_start that is actually shown counts as
        // the start button.
        for (int i = 0; i < pages.getChildCount() && start == null; i++) {
            View v = pages.getChildAt(i).findViewById(R.id.tv_start);
            if (v != null && v.isShown()) start = v;
        }
        // Nothing is started before the click, so the intent read next can only come from the
        // start button.
        assertNull(nextStarted());
        start.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The default passed here is true, so the check passes only if the first-entry flag was
        // written as false.
        assertFalse(PrefUtils.getBoolean("sp_app_first_entry", true));
    }

    @Test
    public void laterRunShowsTheDownloadedSplashAndTheLogo() throws Exception {
        PrefUtils.saveBoolean("sp_app_first_entry", false);
        File splash = new File(Constants.splashDir, "splash.i");
        splash.getParentFile().mkdirs();
        // A small solid-colour PNG is enough to stand as a downloaded splash for the screen to
        // show.
        Bitmap picture = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 30, 40));
        try (FileOutputStream out = new FileOutputStream(splash)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirstActivity first = launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        View shown = first.findViewById(R.id.iv_splash);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNull(first.getSupportFragmentManager().findFragmentById(R.id.fl_container_first));
        // After 1.6 s of looper time the logo must be visible at full alpha; the delta of 0
        // requires exactly 1.
        idle(1600);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_logo_first).getVisibility());
        assertEquals(1f, first.findViewById(R.id.iv_logo_first).getAlpha(), 0f);
        splash.delete();
    }

    @Test
    public void mainFinishesWhenStorageIsRefused() throws Exception {
        // Answering request 124 with one grant and one refusal must finish the screen; a single
        // refused permission is enough.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        main.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainAsksAgainAfterAnEarlierRefusalAndWaitsForTheAnswer() throws Exception {
        // With a rationale due, the app shows a dialog first and requests nothing until its
        // positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertNull(shadowOf(main).getLastRequestedPermission());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());

        // A fresh launch shows the dialog again, and its negative button finishes the screen
        // without any request.
        MainActivity again = launch(MainActivity.class, new Intent(app, MainActivity.class));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(again.isFinishing());
    }

    @Test
    public void mainQueuesTheWorkersWhenGrantedAndOpensItsEntries() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The grant is made before the result is delivered, so permission checks the app runs
        // afterwards also pass.
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(main.isFinishing());
        for (Class<?> worker : new Class<?>[]{DownloadSplashImageWork.class, SaveResDrawableToFileWork.class, DownLoadMaterialWork.class}) {
            // Each worker is found by a tag equal to its class name; get() blocks until
            // WorkManager answers.
            assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get().isEmpty());
        }

        // This drains the intent of the permission request, so the next read returns the intent
        // started by the click.
        nextStarted(); // the permission request
        click(main.findViewById(R.id.iv_cutout));
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The default of 0 means the check fails unless the click position extra was set.
        assertEquals(10001, gallery.getIntExtra("intent_click_position", 0));
        click(main.findViewById(R.id.tv_work));
        Intent works = nextStarted();
        assertEquals(WorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(10003, works.getIntExtra("intent_click_position", 0));
        click(main.findViewById(R.id.tv_setting));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main.findViewById(R.id.tv_tutorial));
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // community: MainActivity's Continue from the community's share
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The continue flag arrives through onNewIntent on a screen that is already set up.
        again.newIntent(new Intent(app, MainActivity.class).putExtra("intent_is_continue", true).putExtra("intent_click_position", 10004));
        idle(0);
        Intent community = null;
        // All pending intents are drained and the last one with a component is kept, since intents
        // without a component cannot be the screen under test.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null) {
                community = next;
            }
        }
        assertEquals(CommunityActivity.class.getName(), community.getComponent().getClassName());
        assertEquals(10004, community.getIntExtra("intent_click_position", 0));
    }

    @Test
    public void aNewUserIsRegisteredAndThenActivated() throws Exception {
        // An empty user id makes the app treat this as a new user.
        PrefUtils.saveString("userid", "");
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        waitUntil(() -> !PrefUtils.getString("userid", "").isEmpty());
        String userId = PrefUtils.getString("userid", "");
        File user = new File("target/backend-store/users", userId + ".json");
        assertTrue(user.isFile());
        // The first launch only registers the user, so the stored record has no time field yet.
        assertFalse(read(user).contains("\"time\""));

        // A second launch with the saved id activates the user, which adds the time field and sets
        // the app's channel to that id.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        waitUntil(() -> read(user).contains("\"time\""));
        assertEquals(userId, App.getInstance().getChannel());
    }

    @Test
    public void aCrashIsLoggedAndHomeUploadsItAtMostEveryThreeDays() throws Exception {
        // Old logs are removed so exactly one file can be attributed to the crash below.
        File logs = new File(Constants.crashLogDir);
        File[] old = logs.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The exception is uncaught on its own thread, so the app's crash handler writes the log;
        // join returns only after the thread has ended.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        }, "crashing");
        crashing.start();
        crashing.join();
        File[] written = logs.listFiles();
        assertEquals(1, written.length);
        assertTrue(read(written[0]).contains("IllegalStateException: crash for the log"));

        File store = new File("target/backend-store/errorlog");
        // Uploads already stored are counted first, with a missing folder counting as none, so
        // only this test's upload is measured.
        int before = store.list() == null ? 0 : store.list().length;
        shadowOf(app).grantPermissions(STORAGE);
        launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Home uploads each pending log and deletes it, then records the push time, whose default
        // of 0 shows it was set.
        waitUntil(() -> logs.list().length == 0);
        assertEquals(before + 1, store.list().length);
        long pushed = PrefUtils.getLong("LastPushLogTime", 0L);
        assertTrue(pushed > 0);
        // The sorted name at index before is taken as the new upload, which relies on upload
        // folders sorting in creation order.
        String[] uploads = store.list();
        java.util.Arrays.sort(uploads);
        assertTrue(read(new File(new File(store, uploads[before]), "fields.json")).contains(written[0].getName()));

        // within three days the next log stays where it is
        crashing = new Thread(() -> {
            throw new IllegalStateException("second crash");
        }, "crashing");
        crashing.start();
        crashing.join();
        launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Nothing should change here, so there is no condition to wait for; real and looper time
        // are simply given for any upload to run.
        Thread.sleep(500);
        idle(500);
        assertEquals(1, logs.list().length);
        assertEquals(before + 1, store.list().length);
        // The push time is unchanged, which shows the three-day limit kept the second log on disk.
        assertEquals(pushed, PrefUtils.getLong("LastPushLogTime", 0L));
    }

    @Test
    public void theAdConfigAtStartReachesAdManager() throws Exception {
        // Configs are cleared so the wait below succeeds only on what this start loads.
        AdManager.getInstance().getConfigs().clear();
        PrefUtils.saveBoolean("sp_app_first_entry", false);
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        waitUntil(() -> !AdManager.getInstance().getAdList("exitapp_ad_native").isEmpty());
        assertEquals(2, AdManager.getInstance().getAdList("exitapp_ad_native").size());
        assertEquals("admob", AdManager.getInstance().getAdList("exitapp_ad_native").get(0).getAdvertiser());
        // loadAllAds: the placements' ads are loaded and cached in the app's extras
        Map<String, Object> cache = App.getInstance().getExtras();
        // Loading all ads caches the native placement as a View and the interstitial as a non-null
        // entry in the app's extras.
        waitUntil(() -> cache.get("exitapp_ad_native") instanceof View && cache.get("share_ad_interstitialbean") != null);
    }

    /**
     * Runs the click, then lets the main looper run whatever the click posted.
     */
    private void click(View view) {
        view.performClick();
        idle(0);
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
