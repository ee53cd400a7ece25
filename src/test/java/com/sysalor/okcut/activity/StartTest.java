/*
 * Drives the launcher entry through its start-up paths under Robolectric: a first launch that
 * stays on the guide, a guide video that fails to open, a later launch that moves on to home, and
 * the splash screen's hand-off to main. Each test launches an activity with launch, advances the
 * clock with idle, then reads the next started intent with nextStarted. The order matters because
 * a delayed start is visible to nextStarted only after idle has run past its delay.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.dialog.SignatureCheckDialog;
import com.sysalor.okcut.fragment.FirstGuideFragment;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.view.videoplayer.VideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    /**
     * Resolves the activity the package declares for MAIN/LAUNCHER and takes the first match, so
     * the tests start whatever screen the manifest names.
     */
    private Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return main.setClassName(app, name);
    }

    @Test
    public void firstLaunchShowsTheGuideAndWaitsForStart() throws Exception {
        FirstActivity first = launch(FirstActivity.class, launcher());
        // Three seconds runs well past the 1900–2100 ms window in which a later launch moves on,
        // so an empty nextStarted shows that a first launch waits on the guide.
        idle(3000);
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fl_container_first) instanceof FirstGuideFragment);
        assertNull(nextStarted());
    }

    @Test
    public void aGuideVideoThatCannotBeOpenedLetsTheScreenSleep() throws Exception {
        FirstActivity first = launch(FirstActivity.class, launcher());
        idle(3000);
        VideoPlayer player = first.findViewById(R.id.video_player);
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/raw/2131689473");
        // Registers an IOException for that data source so the shadow MediaPlayer fails when the
        // player sets it; this has to happen before the texture callback below.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, video, null), new IOException("unreadable"));
        // the first page's player was started; its texture comes as the system gives it
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Once opening has failed, the player's first child must no longer hold the screen on.
        assertFalse(player.getChildAt(0).getKeepScreenOn());
    }

    @Test
    public void laterLaunchOpensHomeAfterItsDelayWithTheSignatureCheck() throws Exception {
        // Checks that the launcher() lookup gives FirstActivity, since the timing below belongs to
        // that screen.
        assertEquals(FirstActivity.class.getName(), launcher().getComponent().getClassName());
        // With the first-entry flag cleared, FirstActivity takes its later-launch path instead of
        // showing the guide.
        PrefUtils.saveBoolean("sp_app_first_entry", false);
        long launched = SystemClock.uptimeMillis();
        FirstActivity first = launch(FirstActivity.class, launcher());
        // Counts from before launch, so time spent launching is included: if launch took 50 ms,
        // this idles 1850 ms and ends 1900 ms after launch, with nothing started yet.
        idle(launched + 1900 - SystemClock.uptimeMillis());
        assertNull(nextStarted());
        // Another 200 ms reaches 2100 ms, so the home start has to fall between 1900 and 2100 ms
        // after launch.
        idle(200);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Home is launched from the captured intent; its signature-check dialog is found under its
        // class's simple name as tag.
        HomeActivity activity = launch(HomeActivity.class, home);
        SignatureCheckDialog check = (SignatureCheckDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(SignatureCheckDialog.class.getSimpleName());
        assertNotNull(check);
        assertTrue(check.getDialog().isShowing());
    }

    @Test
    public void splashLeadsToMain() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        // Uses the same 1900/2100 ms window as the later launch: no start before it, MainActivity
        // by its end.
        idle(1900);
        assertNull(nextStarted());
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
