/*
 * Runs the whole app as a device would, launching one screen after another under Robolectric in
 * paused-looper mode. run() advances the main looper in fixed steps. On each step it grants any
 * new permission request and follows the next started activity that names a component. A
 * screenshot is saved on leaving each screen. The shot counter and the last answered request are
 * instance fields, so they carry over between the launches of one start() call.
 */
package com.sysalor.okcut.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sysalor.okcut.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device would play it: boots the app from its manifest under Robolectric,
 * starts the launcher activity (or the one named by -Dstart.activity, as `am start -n` does),
 * lets the main looper run as time passes, answers permission requests with "allow", follows
 * every activity the app starts, and writes a screenshot of each screen reached to
 * target/screens. -Dstart.launches=2 launches the app twice in one process, the second time as a
 * later launch (the app's settings kept). Run it with `mvn -Pstart test` (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    /**
     * With the default 8 seconds, a launch runs 8 * 1000 / 250 = 32 steps.
     */
    private static final long STEP_MS = 250;

    /**
     * The output folder comes from the start.screens system property and defaults to
     * target/screens.
     */
    private final File screens = new File(System.getProperty("start.screens", "target/screens"));
    /**
     * Shared across launches, so screenshot numbers keep rising and the second launch never
     * overwrites the first launch's files.
     */
    private int shot;
    /**
     * getLastRequestedPermission keeps returning the same request on later steps; remembering it
     * means each request is answered only once.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        long seconds = Long.parseLong(System.getProperty("start.seconds", "8"));
        int maxScreens = Integer.parseInt(System.getProperty("start.screensMax", "8"));
        int launches = Integer.parseInt(System.getProperty("start.launches", "2"));

        // The host is booted once, before the first launch, and not again between launches.
        Host.boot(app);
        Intent intent = firstIntent(app);
        for (int launch = 1; launch <= launches; launch++) {
            System.out.println("[start] launch " + launch);
            // Each launch gets its own copy of the first intent, so nothing done to one launch's
            // intent reaches the next.
            run(app, new Intent(intent), seconds, maxScreens);
        }
    }

    /** One launch: the first screen, then every screen it starts, until the time is up. */
    private void run(Application app, Intent intent, long seconds, int maxScreens) throws Exception {
        Activity current = launch(intent);
        int reached = 1;
        long ticks = seconds * 1000 / STEP_MS;
        for (long t = 0; t < ticks && current != null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            answerPermissions(current);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents with no component are ignored, and after maxScreens screens no further
            // screen is followed. The current screen is photographed before it is left.
            if (next != null && next.getComponent() != null && reached < maxScreens) {
                shoot(current);
                current = launch(next);
                reached++;
            }
        }
        // current is null when a screen failed to start; that also ends the loop above early.
        if (current != null) {
            shoot(current);
            current.finish();
        }
    }

    private Intent firstIntent(Application app) throws ClassNotFoundException {
        String named = System.getProperty("start.activity", "");
        if (named.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // With no activity named, the first activity that resolves for the launcher intent is
            // started.
            named = found.get(0).activityInfo.name;
        } else if (named.startsWith(".")) {
            // A leading dot is expanded as in a manifest, e.g. ".HomeActivity" becomes the package
            // name followed by ".HomeActivity".
            named = app.getPackageName() + named;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app.getPackageName(), named));
        return intent;
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[start] screen: " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            // A start failure is printed and gives null, so run() stops following screens instead
            // of failing the test.
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("[start] " + cls.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            return null;
        }
        // Draining the looper after resume lets the screen's posted work run before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Answers the last permission request with "allow", as a user would on first start. */
    private void answerPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadow.grantPermissions(request.requestedPermissions);
        // A zero-filled array means PERMISSION_GRANTED (0) for every requested permission.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        System.out.println("[start] allowed: " + String.join(", ", request.requestedPermissions));
    }

    private void shoot(Activity activity) throws Exception {
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog whose owner is this activity is captured, so a dialog left over
        // from an earlier screen is not saved under this screen's name.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            write(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void write(View view, String name) throws Exception {
        // A view with zero width or height has never been laid out, and Bitmap.createBitmap
        // rejects zero sizes, so such a view is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Files are numbered in capture order, e.g. the third shot of HomeActivity is
        // 03-HomeActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + file.getPath());
    }
}
