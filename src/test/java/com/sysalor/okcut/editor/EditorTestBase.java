package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo to edit, the hub opened as the gallery opens it, and waiting for the editors' background work. */
public abstract class EditorTestBase extends AppTestBase {

    /** A w x h JPEG: red left half, blue right half, with the given EXIF orientation. */
    protected File writePhoto(int w, int h, int orientation) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, w / 2f, h, paint);
        File file = new File(app.getExternalFilesDir(null), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** The intent GalleryNavigator starts the editor with for the home photo-edit row (10002). */
    protected Intent hubIntent(File photo) {
        return new Intent(app, PhotoEditMainActivity.class)
                .putExtra("intent_click_position", 10002)
                .putExtra("intent_image_path", photo.getAbsolutePath());
    }

    /** The hub on a photo, its "temp" loaded. */
    protected PhotoEditMainActivity openHub(File photo) throws Exception {
        PhotoEditMainActivity hub = launch(PhotoEditMainActivity.class, hubIntent(photo));
        waitUntil(() -> com.sysalor.okcut.key.Constants.previewBitmaps.get("temp") != null);
        idle(100);
        return hub;
    }

    private PhotoEditMainActivity hub;

    /** The tool at index, from one hub on a 120 x 80 photo opened at the first call. */
    protected Activity toolOfOneHub(int index) throws Exception {
        if (hub == null) {
            hub = openHub(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        } else {
            Thread.sleep(2000); // the strip ignores a second tap within 2 s
        }
        return openTool(hub, index);
    }

    /** Clicks the hub's tool strip at index and starts the tool screen the hub asked for. */
    protected Activity openTool(PhotoEditMainActivity hub, int index) throws Exception {
        android.support.v7.widget.RecyclerView strip = hub.findViewById(com.sysalor.okcut.R.id.rv_editTools);
        strip.scrollToPosition(index);
        idle(100);
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertTrue(started.requestCode == 30003);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity tool = launch(cls, started.intent);
        idle(200);
        return tool;
    }

    /** Taps the tool's OK and waits for it to close; the result code it set. */
    protected int ok(Activity tool) throws Exception {
        tap(tool.findViewById(com.sysalor.okcut.R.id.iv_ok_edit));
        waitUntil(tool::isFinishing);
        return shadowOf(tool).getResultCode();
    }

    /** Clicks item position of the tool's list rvId as a finger would. */
    protected void clickItem(Activity screen, int rvId, int position) {
        android.support.v7.widget.RecyclerView rv = screen.findViewById(rvId);
        rv.scrollToPosition(position);
        idle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** Draws the screen once, as the system does after a layout (views that size themselves in onDraw need it). */
    protected void draw(Activity screen) {
        android.view.View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Wraps the LoadImageCallback a screen gave the CGE stand-in: each name the renderer asked for, and whether the app gave a bitmap for it. */
    protected java.util.List<String> recordImageNames() throws Exception {
        java.lang.reflect.Field field = org.wysaid.nativePort.CGENativeLibrary.class.getDeclaredField("loadImageCallback");
        field.setAccessible(true);
        org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback app = (org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback) field.get(null);
        java.util.List<String> names = new java.util.ArrayList<>();
        org.wysaid.nativePort.CGENativeLibrary.setLoadImageCallback(new org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                Bitmap bmp = app.loadImage(name, arg);
                names.add(name + (bmp != null ? "" : " (none)"));
                return bmp;
            }

            @Override
            public void loadImageOK(Bitmap bmp, Object arg) {
                app.loadImageOK(bmp, arg);
            }
        }, null);
        return names;
    }

    /** A tap as a finger gives it (the editors' AutomatiColorImageView buttons click only from touches). */
    protected void tap(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Hands a started-for-result screen's result back to the screen that started it. */
    protected void deliverResult(Activity from, Intent started, Activity tool) {
        shadowOf(from).receiveResult(started, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
    }

    /**
     * ButterKnife takes one click per frame: its flag comes back up from a runnable posted at the
     * click, which dies with the looper when a test ends right after a click. Each test starts with it up.
     */
    @org.junit.Before
    public void butterKnifeClicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * "More" as the user goes on from it: the centre the tool started (request 2004, the editor's
     * flag up) shows the tool's kind; its first card opens the detail screen, whose button downloads
     * the material and then, an editor waiting, applies it; the centre hands that result back to the
     * tool. The id handed back.
     */
    protected String moreRoundTrip(Activity tool) throws Exception {
        return moreRoundTrip(tool, true);
    }

    /** The same, but without applying: back from the detail screen once downloaded, and back from the centre. */
    protected String moreRoundTrip(Activity tool, boolean apply) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult more = shadowOf(tool).getNextStartedActivityForResult();
        assertTrue(more.requestCode == 2004 && com.sysalor.okcut.application.App.getInstance().isReady());
        Activity centre = launch(com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity.class, more.intent);
        android.view.View[] card = new android.view.View[1];
        waitUntil(() -> (card[0] = withClick(centre.getWindow().getDecorView())) != null);
        card[0].performClick();
        downloadAndApply(centre, shadowOf(centre).getNextStartedActivityForResult(), apply);
        if (!apply) {
            centre.onBackPressed();
        }
        shadowOf(tool).receiveResult(more.intent, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        idle(100);
        return apply ? shadowOf(centre).getResultIntent().getStringExtra("intent_total_id") : null;
    }

    /**
     * A material's detail screen, started for a result: its button downloads the material, then
     * applies it; its result goes back to the screen that started it.
     */
    protected void downloadAndApply(Activity from, org.robolectric.shadows.ShadowActivity.IntentForResult detail) throws Exception {
        downloadAndApply(from, detail, true);
    }

    private void downloadAndApply(Activity from, org.robolectric.shadows.ShadowActivity.IntentForResult detail, boolean apply) throws Exception {
        Activity screen = launch((Class<? extends Activity>) Class.forName(detail.intent.getComponent().getClassName()), detail.intent);
        com.sysalor.okcut.view.ProgressButton button = withClass(screen.getWindow().getDecorView(), com.sysalor.okcut.view.ProgressButton.class);
        java.lang.reflect.Field state = com.sysalor.okcut.view.ProgressButton.class.getDeclaredField("state");
        state.setAccessible(true);
        waitUntil(() -> button.isShown());
        button.performClick();
        waitUntil(() -> state.getInt(button) == 3); // downloaded: the next tap applies
        if (apply) {
            button.performClick();
        } else {
            screen.onBackPressed();
        }
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(detail.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A material card's download area (fl_download) or a font row's button (btn), the first one with a click. */
    private static android.view.View withClick(android.view.View root) {
        if ((root.getId() == com.sysalor.okcut.R.id.fl_download || root.getId() == com.sysalor.okcut.R.id.btn) && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withClick(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of that class under root, depth first. */
    protected static <T extends android.view.View> T withClass(android.view.View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = withClass(((android.view.ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A material's detail screen (MaterialSingleActivity) opened on a subject; its button downloads the
     * material until the given files are there. The next tap on R.id.pb_material_single applies it.
     */
    protected com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity downloadOnDetail(String mallType, String subjectId, String title, File... files) throws Exception {
        com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity detail = launch(com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity.class,
                new Intent(app, com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity.class)
                        .putExtra("intent_mall_type", mallType).putExtra("intent_subject_id", subjectId)
                        .putExtra("intent_material_title", title));
        java.lang.reflect.Field item = com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity.class.getDeclaredField("materialBean");
        item.setAccessible(true);
        waitUntil(() -> item.get(detail) != null);
        detail.findViewById(com.sysalor.okcut.R.id.pb_material_single).performClick();
        for (File file : files) {
            waitUntil(file::isFile);
        }
        return detail;
    }

    /** Lets the screen's background work, the renderer's queue and the looper run a while. */
    protected void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            idle(100);
            Thread.sleep(40);
        }
        idle(300);
    }
}
