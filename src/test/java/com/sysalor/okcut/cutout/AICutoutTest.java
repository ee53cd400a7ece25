/*
 * Covers the AI cut-out entry screen. When the server answers, it hands the photo to the cut
 * screen in AI mode; offline, or when nobody is found, it falls back to the manual cut. Photos are
 * written to the cache as PNGs and passed in the same Bundle the gallery uses. For the timing
 * tests, slowServer swaps RxJava's io and computation schedulers for TestSchedulers, so the upload
 * stays queued and the wait timers move only when seconds() advances the clock. resetSchedulers
 * undoes the swap after each test, and showing() and answer() find dialogs by fragment tag.
 */
package com.sysalor.okcut.cutout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.AICutoutActivity;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.graffiti.GraffitiView;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AICutoutTest extends AppTestBase {

    @After
    public void resetSchedulers() {
        // Removes the TestScheduler handlers that slowServer installs, so later tests get RxJava's
        // real schedulers again.
        RxJavaPlugins.reset();
    }

    /** A 120x90 PNG photo on a white ground, with a red 40x30 square at (60, 40) when subject is set. */
    private File photo(boolean subject) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        // Without the square the photo is plain white; the nobody-found case uses that.
        if (subject) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            canvas.drawRect(60, 40, 100, 70, paint);
        }
        // Every call writes the same file name, so a second photo overwrites the first.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent the cut-out row's gallery (10001) starts the AI cut with. */
    private Intent galleryIntent(File file) {
        GalleryImage image = new GalleryImage();
        image.setPath(file.getPath());
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", image);
        return new Intent(app, AICutoutActivity.class)
                .putExtra("intent_bundle", bundle)
                .putExtra("intent_click_position", 10001);
    }


    private static boolean showing(AICutoutActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives false instead of throwing when the tag has no fragment yet; true only when the
        // fragment is attached and its dialog is on screen.
        return dialog != null && dialog.isAdded() && dialog.getDialog().isShowing();
    }

    @Test
    public void serverCutOpensTheCutInStepTwo() throws Exception {
        AICutoutActivity activity = launch(AICutoutActivity.class, galleryIntent(photo(true)));
        // The wait animation must appear first, then the activity finishes itself after handing
        // off, and by then the dialog must be gone.
        waitUntil(() -> showing(activity, "ai_wait_anime_dialog"));
        waitUntil(activity::isFinishing);
        assertFalse(showing(activity, "ai_wait_anime_dialog"));
        Intent next = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_ai_cut", false));
        assertEquals(10001, next.getIntExtra("intent_click_position", 0));

        PictureCutActivity cut = launch(PictureCutActivity.class, next);
        waitUntil(() -> cut.findViewById(R.id.tv_step_2).isSelected());
        assertEquals(View.GONE, cut.findViewById(R.id.cl_cut_adjustment).getVisibility());
        GraffitiView canvas = (GraffitiView) ((FrameLayout) cut.findViewById(R.id.fl_main)).getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        float scale = 1 / (canvas.toCanvasX(1) - canvas.toCanvasX(0));
        // Maps picture points to screen pixels as screen = (x - toCanvasX(0)) * scale, where scale
        // is screen pixels per picture pixel. (80, 55) is the centre of the red square spanning
        // 60..100 by 40..70, and (20, 20) is plain background that the AI cut must leave fully
        // transparent.
        int subject = shot.getPixel(Math.round((80 - canvas.toCanvasX(0)) * scale), Math.round((55 - canvas.toCanvasY(0)) * scale));
        int ground = shot.getPixel(Math.round((20 - canvas.toCanvasX(0)) * scale), Math.round((20 - canvas.toCanvasY(0)) * scale));
        assertTrue(PictureCutTest.isRed(subject));
        assertEquals(0, Color.alpha(ground));
    }

    /** Runs the photo's decoding; the upload stays queued on io, as with a server that does not answer yet. */
    private AICutoutActivity slowServer(TestScheduler io, TestScheduler clock) throws Exception {
        // From here, timers the activity schedules on the computation scheduler run on clock, so
        // none fires until seconds() advances it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AICutoutActivity activity = launch(AICutoutActivity.class, galleryIntent(photo(true)));
        // One pass over io, then idle(0) lets the main looper show the wait dialog.
        io.triggerActions();
        idle(0);
        assertTrue(showing(activity, "ai_wait_anime_dialog"));
        return activity;
    }

    private void seconds(TestScheduler clock, int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // idle(0) runs the main-thread work the timer ticks posted, such as showing a dialog,
        // before the caller checks.
        idle(0);
    }

    private void answer(AICutoutActivity activity, String tag, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // performClick returns true only if a click listener ran, so the assert fails when the
        // button has no handler.
        assertTrue(dialog.getDialog().findViewById(button).performClick());
        idle(0);
    }

    @Test
    public void slowServerAsksAtTenSecondsThenOffersToCancelTwentyLater() throws Exception {
        TestScheduler io = new TestScheduler();
        TestScheduler clock = new TestScheduler();
        AICutoutActivity activity = slowServer(io, clock);
        // The tips appear at exactly 10 s: after 9 s nothing shows, and the tenth second brings
        // them.
        seconds(clock, 9);
        assertFalse(showing(activity, "ai_wait_tips"));
        seconds(clock, 1);
        assertTrue(showing(activity, "ai_wait_tips"));

        answer(activity, "ai_wait_tips", R.id.tv_sure);
        assertFalse(showing(activity, "ai_wait_tips"));
        // After the first confirmation, the second prompt needs 20 more seconds. At 19 s it is
        // still absent and the 20th second shows it; no activity starts in between.
        seconds(clock, 19);
        assertFalse(showing(activity, "ai_cancel_tips"));
        seconds(clock, 1);
        assertTrue(showing(activity, "ai_cancel_tips"));
        assertNull(nextStarted());

        // Confirming the cancel gives up the AI cut: the manual cut opens with is_ai_cut false and
        // this screen finishes.
        answer(activity, "ai_cancel_tips", R.id.tv_sure);
        Intent next = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_ai_cut", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultArrivingWhileTheWaitTipsShowOpensOnTheirNextTick() throws Exception {
        TestScheduler io = new TestScheduler();
        TestScheduler clock = new TestScheduler();
        AICutoutActivity activity = slowServer(io, clock);
        seconds(clock, 10);
        // The upload is let through while the tips show at 10 s; the result is held and not acted
        // on yet.
        io.triggerActions();
        idle(0);
        assertTrue(showing(activity, "ai_wait_tips"));
        assertNull(nextStarted());
        // The next one-second tick closes both dialogs and opens the AI cut.
        seconds(clock, 1);
        assertFalse(showing(activity, "ai_wait_tips"));
        assertFalse(showing(activity, "ai_wait_anime_dialog"));
        assertTrue(nextStarted().getBooleanExtra("is_ai_cut", false));
    }

    @Test
    public void offlineOrNobodyFoundFallsBackToTheManualCut() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline; the previous value is kept in
        // online and restored for the second half.
        shadowOf(network).setActiveNetworkInfo(null);
        AICutoutActivity offline = launch(AICutoutActivity.class, galleryIntent(photo(true)));
        waitUntil(offline::isFinishing);
        assertFalse(showing(offline, "ai_wait_anime_dialog"));
        Intent next = nextStarted();
        assertEquals(PictureCutActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_ai_cut", false));

        shadowOf(network).setActiveNetworkInfo(online);
        AICutoutActivity nobody = launch(AICutoutActivity.class, galleryIntent(photo(false)));
        // With the blank photo, the server check ends in the result tips instead of a hand-off,
        // and nothing starts until the user answers.
        waitUntil(() -> showing(nobody, "ai_check_result_tips_dialog"));
        assertNull(nextStarted());
        answer(nobody, "ai_check_result_tips_dialog", R.id.tv_cancel);
        assertFalse(nextStarted().getBooleanExtra("is_ai_cut", false));
        assertTrue(nobody.isFinishing());
    }
}
