package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.bean.GalleryImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A finished cut-out on disk as PictureCutActivity leaves it, and the composer opened on it the way it opens it. */
public abstract class SecondaryEditTestBase extends AppTestBase {

    protected File cutDir() {
        File dir = new File(app.getFilesDir(), "picturecut");
        dir.mkdirs();
        return dir;
    }

    /** 200x300 photo: blue sky, a red 80x120 subject in the middle. */
    protected Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(60, 90, 140, 210, p);
        p.setColor(Color.GREEN);
        new Canvas(b).drawRect(60, 90, 75, 210, p);
        return b;
    }

    /** What the cut leaves of the photo as backgroundbmp: the subject's place transparent. */
    protected Bitmap background() {
        Bitmap b = photo();
        b.eraseColor(Color.BLUE);
        for (int y = 90; y < 210; y++) {
            for (int x = 60; x < 140; x++) {
                b.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        return b;
    }

    /** The subject alone on transparency, the photo's size: red with a green left stripe. */
    protected Bitmap cut() {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(60, 90, 140, 210, p);
        p.setColor(Color.GREEN);
        new Canvas(b).drawRect(60, 90, 75, 210, p);
        return b;
    }

    protected String write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Writes cutedbmp, backgroundbmp and the photo, then starts the composer as PictureCutActivity.openSecondaryEdit does. */
    protected SecondaryEditActivity openComposer() throws Exception {
        return openComposer(0);
    }

    /** As above, with PictureCutActivity's own click position passed on. */
    protected SecondaryEditActivity openComposer(int clickPosition) throws Exception {
        GalleryImage cutImage = new GalleryImage();
        cutImage.setPath(write(cut(), new File(cutDir(), "cutedbmp")));
        cutImage.setBackgroundPath(write(background(), new File(cutDir(), "backgroundbmp")));
        // a photo picked in the gallery has no local background
        ArrayList<GalleryImage> selected = new ArrayList<>();
        selected.add(cutImage);
        Intent intent = new Intent(app, SecondaryEditActivity.class);
        intent.putParcelableArrayListExtra("selected_images", selected);
        intent.putExtra("from_action", 5001);
        intent.putExtra("intent_click_position", clickPosition);
        SecondaryEditActivity activity = launch(SecondaryEditActivity.class, intent);
        idle(100);
        return activity;
    }

    /** A finger's tap on a view (AutomatiColorImageView fires its click from the touch itself). */
    protected void tap(android.view.View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f);
        idle(10);
    }

    /** A touch gesture on a view: down at the first point, moves through the rest, up at the last. */
    protected void drag(android.view.View view, float... xy) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + xy.length, android.view.MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * Selects a layer tab (1 the background, 2 the subject), taps a row of the composer's tool list
     * (0 background, 1 filter, 2 edge, 3 blur, 4 adjust, 5 signature) and opens the tool it starts,
     * with the request code it was started for; the composer gets the tool's result back.
     */
    protected <T extends android.app.Activity> T openTool(SecondaryEditActivity composer, int tab, int row, Class<T> tool) {
        com.sysalor.okcut.editor.Editor.create().getTabLayout().getTabAt(tab).select();
        idle(700);
        android.support.v7.widget.RecyclerView list = composer.findViewById(com.sysalor.okcut.R.id.rv_edit_list);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(600);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(composer).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(tool.getName(), started.intent.getComponent().getClassName());
        requestCode = started.requestCode;
        toolIntent = started.intent;
        T opened = launch(tool, started.intent);
        // the tool covers the composer: the system pauses and stops it
        controllerOf(composer).pause().stop();
        return opened;
    }

    protected int requestCode;
    private Intent toolIntent;

    /**
     * Hands the result a tool has set back to the composer, restarted, as the system does when the tool closes
     * (on SDK 35 Back asks the system server to finish the activity, which Robolectric does not answer).
     */
    protected void returnResult(SecondaryEditActivity composer, android.app.Activity tool) {
        idle(500);
        // the composer comes back: restarted, given the result, resumed
        controllerOf(composer).restart();
        shadowOf(composer).receiveResult(toolIntent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        controllerOf(composer).resume();
        idle(300);
    }

    /** Runs the main looper while background threads work, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
