/*
 * Checks the lock shown over a locked material in MaterialSingleActivity. An ad-locked material
 * downloads only after the unlock tips dialog is confirmed. With no rewarded ad, a first tap
 * starts a 15-second wait, and only after it does a tap bring the no-ad tips, whose confirmation
 * downloads. A time-limited lock opens on one tap, and a paid user sees no lock. Dialogs are found
 * by their fragment tags, and RxJava's schedulers are swapped for a TestScheduler around the tap
 * that starts the wait, so the test moves time by hand.
 */
package com.sysalor.okcut.material;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.rx.ActivityBoundObserver;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MaterialLockTest extends MaterialTestBase {

    /**
     * Same launch as the folder test but with the filter mall type fixed. It returns once the
     * progress button is visible.
     */
    private MaterialSingleActivity open(String subjectId) throws Exception {
        Intent intent = new Intent(app, MaterialSingleActivity.class).putExtra("download_from", "S_filterHot")
                .putExtra("intent_mall_type", "filter").putExtra("intent_subject_id", subjectId)
                .putExtra("intent_material_title", "A theme");
        MaterialSingleActivity screen = launch(MaterialSingleActivity.class, intent);
        waitFor(() -> screen.findViewById(R.id.pb_material_single).getVisibility() == View.VISIBLE);
        return screen;
    }

    private File local(String path) {
        return new File(app.getFilesDir(), "local/" + path);
    }

    /**
     * Gives null while no fragment with that tag is attached, which the no-ad test uses to show a
     * dialog has not appeared.
     */
    private static DialogFragment dialog(MaterialSingleActivity screen, String tag) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void adLockOneDownloadsOnlyAfterTheRewardedAd() throws Exception {
        // The ad lists as the home screen fetches them at start (HomeActivity.loadAds).
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver<DownloadAd>() {
            @Override
            public void onNext(DownloadAd downloadAd) {
                AdManager.getInstance().setConfigs(downloadAd.getAdlist());
            }
        });
        // Waiting for the rewarded unlock list keeps the screen from opening before AdManager
        // knows of an ad.
        waitFor(() -> !AdManager.getInstance().getAdList("material_unlock_ad_rewarded").isEmpty());

        MaterialSingleActivity screen = open("1103");
        View lock = screen.findViewById(R.id.cl_ad_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // An ad lock is labelled with the watch_ad_and_unlock text.
        assertEquals(screen.getString(R.string.watch_ad_and_unlock), ((TextView) screen.findViewById(R.id.tv_ad_lock)).getText().toString());

        lock.performClick();
        // idle(0) runs the posted work so the tips dialog is attached before it is looked up by
        // tag.
        idle(0);
        DialogFragment tips = dialog(screen, "dialog_unlock_tips");
        // Nothing is downloaded before the tips are confirmed.
        assertFalse(local("filter/f103").exists());
        tips.getDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> local("filter/f103/data.txt").isFile());
        assertEquals(View.GONE, lock.getVisibility());
        assertTrue(local("filter/f103/lut_f103.png").length() > 0);
    }

    @Test
    public void withNoRewardedAdTheNoAdTipsComeAfterFifteenSecondsAndDownload() throws Exception {
        MaterialSingleActivity screen = open("1103");
        View lock = screen.findViewById(R.id.cl_ad_lock);
        // Only around the tap, computation work runs on a test-driven clock and io work on the
        // trampoline. Timers started by that tap then wait on virtual time. Resetting in finally
        // puts later code back on the real schedulers.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            lock.performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        idle(0);
        // The first tap with no ad configured only shows the ad_loading toast.
        assertEquals(screen.getString(R.string.ad_loading), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // At 14 seconds the wait is not yet over: another tap brings no no-ad tips.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        idle(0);
        lock.performClick();
        idle(0);
        assertNull(dialog(screen, "dialog_no_ad_tips"));

        // The fifteenth second ends the wait. The next tap shows the no-ad tips rather than the
        // unlock tips, and confirming them downloads f103.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(0);
        lock.performClick();
        idle(0);
        assertNull(dialog(screen, "dialog_unlock_tips"));
        dialog(screen, "dialog_no_ad_tips").getDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> local("filter/f103/data.txt").isFile());
    }

    @Test
    public void aTimeLimitedLockOpensOnATapAndAPaidUserSeesNoLock() throws Exception {
        // Subject 2502 has a time-limited lock, labelled with the mall_4 text. One tap hides it
        // and the material downloads into texture/w1502.
        MaterialSingleActivity limited = open("2502");
        View lock = limited.findViewById(R.id.cl_ad_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(limited.getString(R.string.mall_4), ((TextView) limited.findViewById(R.id.tv_ad_lock)).getText().toString());
        lock.performClick();
        assertEquals(View.GONE, lock.getVisibility());
        waitFor(() -> local("texture/w1502/data.txt").isFile());

        // With the app marked paid, the ad-locked subject 1103 opens with its lock hidden.
        App.getInstance().setPaid(true);
        MaterialSingleActivity paid = open("1103");
        assertEquals(View.GONE, paid.findViewById(R.id.cl_ad_lock).getVisibility());
    }
}
