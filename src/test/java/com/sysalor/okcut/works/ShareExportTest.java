/*
 * Drives the export page that the photo editors open on Save and checks the files it writes.
 * openShare writes a solid blue PNG into the cache folder, starts ShareActivity through its static
 * start from a plain activity, and waits until the first export finishes on its own. Each test
 * then reads what landed under MagiCut/MyWorks, the media scan broadcasts, the saved preferences
 * and the dialogs. Paid state is set through the static BillingStore and reset after each test.
 * Pixel checks compare the spot where the watermark is drawn with the middle pixel of a watermark
 * drawable.
 */
package com.sysalor.okcut.works;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.MainActivity;
import com.sysalor.okcut.activity.PictureViewActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.view.photoView.PhotoView;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.dialog.ExportFormatDialog;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.ShareVipPrivilegeDialog;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import appstore.BillingStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareExportTest extends AppTestBase {

    /**
     * BillingStore's paid flag is set through a static call, so a test that sets it to true would
     * otherwise leave it set for the next test.
     */
    @After
    public void unpaid() {
        BillingStore.setPaid(false);
    }

    /** A picture as an editor leaves it in its temporary folder. */
    static String picture(File dir, int w, int h, int color) throws Exception {
        // The bitmap is erased to a single colour, so any pixel away from the watermark reads back
        // as exactly that colour after the lossless PNG round trip.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        dir.mkdirs();
        // nanoTime names keep two pictures made in one test apart. This matters because openShare
        // names the export after this file.
        File f = new File(dir, System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Polls for up to 1500 rounds of 20 ms sleep plus 10 ms of looper time, about half a minute.
     * If the condition is still false at the end, the assertion fails the test.
     */
    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private File myWorks() {
        // The folder the app exports into under external storage; tests list it to find the
        // written file.
        return new File(Environment.getExternalStorageDirectory(), "MagiCut/MyWorks");
    }

    /** Opens the export page as the editors do on Save: the temporary picture and its place under MyWorks. */
    private ShareActivity openShare(int w, int h, int clickPosition) throws Exception {
        String temp = picture(new File(app.getCacheDir(), "edit"), w, h, Color.BLUE);
        myWorks().mkdirs();
        // The destination keeps the temporary file's name, so every export from one page goes to
        // the same path.
        String dest = new File(myWorks(), new File(temp).getName()).getAbsolutePath();
        // ShareActivity.start needs an activity to start from. A bare one is built, and the intent
        // it started is taken from its shadow and launched.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(editor, temp, dest, clickPosition);
        ShareActivity share = launch(ShareActivity.class, shadowOf(editor).getNextStartedActivity());
        // the first export runs by itself once the preview is loaded
        waitFor(() -> share.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return share;
    }

    /** Waits for the media scan the export asks for once its file is written. */
    private void waitForScan(String ext) throws Exception {
        // Only a scan whose file path ends with the given extension counts, so an earlier scan of
        // another format does not end the wait.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().endsWith("." + ext)));
    }

    private File exported(ShareActivity share, String ext) {
        // Exactly one file per extension is expected, because re-exports from one page overwrite
        // the same destination rather than adding files.
        File[] files = myWorks().listFiles((d, n) -> n.endsWith("." + ext));
        assertEquals(1, files.length);
        return files[0];
    }

    private void clickItem(Activity activity, int recycler, int position) {
        RecyclerView rv = activity.findViewById(recycler);
        // The recycler is measured at 1080 wide and at most 1920 tall, then laid out by hand so
        // its view holders exist. Without a layout pass, findViewHolderForAdapterPosition has
        // nothing to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /** The colour the export has at the middle of the watermark's place (bottom right, a 7.5th of the width). */
    private static int watermarkSpot(Bitmap b) {
        // For an 800 by 600 export, size is about 106.7 and margin about 29.6. The spot is
        // therefore (800 - 29.6 - 53.3, 600 - 29.6 - 53.3), which truncates to (717, 517).
        float size = b.getWidth() / 7.5f;
        float margin = b.getWidth() / 27f;
        return b.getPixel((int) (b.getWidth() - margin - size / 2), (int) (b.getHeight() - margin - size / 2));
    }

    private int middleOf(int drawable) {
        // Decodes the drawable and returns its middle pixel, the colour expected at watermarkSpot
        // when that watermark is drawn.
        Bitmap wm = BitmapFactory.decodeResource(app.getResources(), drawable);
        return wm.getPixel(wm.getWidth() / 2, wm.getHeight() / 2);
    }

    private static byte[] head(File f, int n) throws Exception {
        byte[] b = new byte[n];
        try (InputStream in = new FileInputStream(f)) {
            // A short read fails the test, since read may return fewer bytes than asked for.
            assertEquals(n, in.read(b));
        }
        return b;
    }

    @Test
    public void saveExportsUnderMyWorksWithTheWatermarkAndScansIt() throws Exception {
        ShareActivity share = openShare(800, 600, 10001);

        // openShare has already waited for the automatic first export, so the PNG is there without
        // a click.
        File saved = exported(share, "PNG");
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(800, out.getWidth());
        assertEquals(600, out.getHeight());
        // (100, 100) lies away from the watermark and keeps the source blue.
        assertEquals(Color.BLUE, out.getPixel(100, 100));
        assertEquals(middleOf(R.drawable.ic_watermark_1), watermarkSpot(out));
        // Watermark 1 is used on the first export, and its index is saved with it.
        assertEquals(1, PrefUtils.getInt("watermark_index", -1));
        // The last broadcast sent must be the scan of the saved file, given as a file URI of its
        // path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + saved.getPath()), scan.getData());
        assertEquals("Size: 800*600", ((android.widget.TextView) share.findViewById(R.id.tv_size)).getText().toString());

        // the daily score prompt: shown on the first export, not again the same day
        DialogFragment score = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG);
        assertTrue(score.getDialog().isShowing());
        // A second page opened the same day exports without adding a score dialog.
        ShareActivity again = openShare(800, 600, 10001);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG));
        // The first dialog is still usable. Five stars record sp_click_star, which is saved after
        // a delay, so it is polled.
        score.getDialog().findViewById(R.id.iv_5_score).performClick();
        waitFor(() -> PrefUtils.getBoolean("sp_click_star", false));
    }

    @Test
    public void formatDialogSetsTheSizeAndTheExtension() throws Exception {
        ShareActivity share = openShare(1920, 960, 10001);
        assertEquals(1920, BitmapFactory.decodeFile(exported(share, "PNG").getPath()).getWidth());

        share.findViewById(R.id.cl_setting_format).performClick();
        idle(0);
        ExportFormatDialog dialog = (ExportFormatDialog) share.getSupportFragmentManager()
                .findFragmentByTag(ExportFormatDialog.class.getSimpleName());
        View root = dialog.getDialog().findViewById(R.id.content);
        // The quality group is hidden while PNG is chosen and shown once JPEG is picked.
        assertEquals(View.GONE, root.findViewById(R.id.quality_group).getVisibility());
        root.findViewById(R.id.rbtn_mini).performClick();
        root.findViewById(R.id.rbtn_jpeg).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.quality_group).getVisibility());
        // Low quality is saved as 70 under sp_export_quality.
        root.findViewById(R.id.rbtn_quality_low).performClick();
        root.findViewById(R.id.btn_confirm).performClick();
        idle(0);
        assertEquals("JPEG", PrefUtils.getString("sp_export_format", null));
        assertEquals(70, PrefUtils.getInt("sp_export_quality", 0));
        // Mini quarters each side, so 1920*960 becomes 480*240.
        assertEquals("Size: 480*240", ((android.widget.TextView) share.findViewById(R.id.tv_size)).getText().toString());

        clickItem(share, R.id.rv_share, 0);   // save to local
        waitForScan("JPEG");
        File jpeg = exported(share, "JPEG");
        Bitmap out = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(480, out.getWidth());
        assertEquals(240, out.getHeight());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is JPEG in content and not only
        // in name.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(jpeg, 2));

        share.findViewById(R.id.cl_setting_format).performClick();
        idle(0);
        // The same dialog instance is shown again, so its content view is fetched anew after
        // reopening.
        root = dialog.getDialog().findViewById(R.id.content);
        // The mini size picked before is remembered.
        assertTrue(((android.widget.Checkable) root.findViewById(R.id.rbtn_mini)).isChecked());
        root.findViewById(R.id.rbtn_meduim).performClick();
        // Medium halves the width to 960. The WebP file is checked for the RIFF container header
        // it starts with.
        root.findViewById(R.id.rbtn_webp).performClick();
        root.findViewById(R.id.btn_confirm).performClick();
        clickItem(share, R.id.rv_share, 0);
        waitForScan("WEBP");
        File webp = exported(share, "WEBP");
        assertEquals("RIFF", new String(head(webp, 4), "US-ASCII"));
        assertEquals(960, BitmapFactory.decodeFile(webp.getPath()).getWidth());
    }

    @Test
    public void noWatermarkOnlyWhenPaid() throws Exception {
        ShareActivity share = openShare(800, 600, 10001);
        clickItem(share, R.id.rv_watermark, 0);
        ShareVipPrivilegeDialog vip = (ShareVipPrivilegeDialog) share.getSupportFragmentManager()
                .findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        assertTrue(vip.getDialog().isShowing());
        vip.getDialog().findViewById(R.id.cl_go).performClick();   // the store answers unpaid
        idle(0);
        assertTrue(vip.getDialog().isShowing());
        vip.getDialog().findViewById(R.id.iv_close).performClick();
        idle(0);

        clickItem(share, R.id.rv_watermark, 3);
        clickItem(share, R.id.rv_share, 0);
        // The index is saved with the export, so waiting on it also waits for the file.
        waitFor(() -> PrefUtils.getInt("watermark_index", -1) == 3);
        Bitmap out = BitmapFactory.decodeFile(exported(share, "PNG").getPath());
        assertEquals(middleOf(R.drawable.ic_watermark_3), watermarkSpot(out));

        // a paid user may take the "none" entry
        BillingStore.setPaid(true);
        // Even when paid, the none entry shows the dialog first; going on closes it.
        clickItem(share, R.id.rv_watermark, 0);
        share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        vip = (ShareVipPrivilegeDialog) share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        vip.getDialog().findViewById(R.id.cl_go).performClick();
        idle(0);
        assertNull(share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG));
        clickItem(share, R.id.rv_share, 0);
        waitFor(() -> PrefUtils.getInt("watermark_index", -1) == 0);
        out = BitmapFactory.decodeFile(exported(share, "PNG").getPath());
        // With no watermark, the spot keeps the source colour.
        assertEquals(Color.BLUE, watermarkSpot(out));
    }
    @Test
    public void aWatermarkTakenAgainAfterNoneIsDrawnAgain() throws Exception {
        ShareActivity share = openShare(800, 600, 10001);   // exported with watermark 1
        BillingStore.setPaid(true);
        clickItem(share, R.id.rv_watermark, 0);
        ((ShareVipPrivilegeDialog) share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG))
                .getDialog().findViewById(R.id.cl_go).performClick();
        idle(0);
        clickItem(share, R.id.rv_share, 0);
        waitFor(() -> PrefUtils.getInt("watermark_index", -1) == 0);
        clickItem(share, R.id.rv_watermark, 1);
        clickItem(share, R.id.rv_share, 0);
        waitFor(() -> PrefUtils.getInt("watermark_index", -1) == 1);
        Bitmap out = BitmapFactory.decodeFile(exported(share, "PNG").getPath());
        assertEquals(middleOf(R.drawable.ic_watermark_1), watermarkSpot(out));
    }

    @Test
    public void shareToAnAppHandsItTheExportThroughTheFileProvider() throws Exception {
        // FileProvider keeps the folders it resolved in a static cache, for the process's life; each
        // test here has a storage folder of its own, so an earlier test's folders are forgotten
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Creates the provider from its manifest entry for this authority. GET_META_DATA is passed
        // so the provider can read its paths meta-data.
        Robolectric.buildContentProvider(android.support.v4.content.FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.sysalor.okcut.fileprovider", android.content.pm.PackageManager.GET_META_DATA));
        // an installed chat app that takes pictures
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The chat app takes any image type for SEND, which puts it in the share list between save
        // and more.
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);

        ShareActivity share = openShare(800, 600, 10001);
        RecyclerView rv = share.findViewById(R.id.rv_share);
        assertEquals(3, rv.getAdapter().getItemCount());   // save, the chat app, more
        clickItem(share, R.id.rv_share, 1);
        // The share starts after its export, so the started activity is polled for.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(chat, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The export is handed over as a content URI of the app's FileProvider, with a read grant
        // on the intent.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sysalor.okcut.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = exported(share, "PNG");
        Bitmap got;
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            got = BitmapFactory.decodeStream(in);
        }
        // Reading through the content resolver must give the same picture as the file under
        // MyWorks.
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0), got.getPixel(0, 0));
        assertEquals(800, got.getWidth());
    }

    @Test
    public void previewShowsThePictureWithTheWatermarkToZoomAndPan() throws Exception {
        ShareActivity share = openShare(800, 600, 10001);
        share.findViewById(R.id.iv_image).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), intent.getComponent().getClassName());
        PictureViewActivity view = launch(PictureViewActivity.class, intent);
        PhotoView photo = view.findViewById(R.id.photoView);
        // the plain thumbnail first, then the picture with the watermark
        int mark = middleOf(R.drawable.ic_watermark_1);
        // The first drawable is the plain thumbnail, so the poll waits until the drawable's
        // watermark spot shows watermark 1's colour.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && watermarkSpot(((BitmapDrawable) photo.getDrawable()).getBitmap()) == mark);
        assertEquals(Color.BLUE, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));

        // pinch open, then drag the zoomed picture
        assertEquals(1f, photo.getScale(), 0.001f);
        float cx = photo.getWidth() / 2f, cy = photo.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two fingers start 200 px apart around the middle. Ten moves push each finger out by 10
        // px, ending 400 px apart; that doubling must give a scale above 1.5.
        touch(photo, t, MotionEvent.ACTION_DOWN, cx - 100, cy, 0, 0, 1);
        // POINTER_DOWN with index 1 shifted into the action marks the second finger landing.
        touch(photo, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy, 2);
        for (int i = 1; i <= 10; i++) {
            touch(photo, t + 10 + i * 20, MotionEvent.ACTION_MOVE, cx - 100 - i * 10, cy, cx + 100 + i * 10, cy, 2);
        }
        touch(photo, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 200, cy, cx + 200, cy, 2);
        touch(photo, t + 310, MotionEvent.ACTION_UP, cx - 200, cy, 0, 0, 1);
        assertTrue(photo.getScale() > 1.5f);
        float[] before = new float[9];
        photo.getImageViewMatrix().getValues(before);
        t = SystemClock.uptimeMillis() + 1000;
        touch(photo, t, MotionEvent.ACTION_DOWN, cx, cy, 0, 0, 1);
        for (int i = 1; i <= 5; i++) {
            // Five 10 px moves drag one finger 50 px right, which must raise the matrix's x
            // translation.
            touch(photo, t + i * 20, MotionEvent.ACTION_MOVE, cx + i * 10, cy, 0, 0, 1);
        }
        touch(photo, t + 120, MotionEvent.ACTION_UP, cx + 50, cy, 0, 0, 1);
        float[] after = new float[9];
        photo.getImageViewMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] > before[Matrix.MTRANS_X]);
        assertFalse(view.isFinishing());

        // a tap on the picture closes it
        t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; after 500 ms of looper time
        // the activity must be finishing.
        touch(photo, t, MotionEvent.ACTION_DOWN, cx, cy, 0, 0, 1);
        touch(photo, t + 50, MotionEvent.ACTION_UP, cx, cy, 0, 0, 1);
        idle(500);
        assertTrue(view.isFinishing());
    }

    /**
     * Builds one event with one or two finger pointers, pointer 0 at (x0, y0) and pointer 1 at
     * (x1, y1), dispatches it to the view and recycles it. The second pair of coordinates is
     * ignored when pointers is 1.
     */
    private static void touch(View v, long time, int action, float x0, float y0, float x1, float y1, int pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent e = MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void continueReopensTheToolsGalleryAndHomeOpensMain() throws Exception {
        // The first-entry flag is saved as false before HomeActivity starts, so it launches as on
        // a later run.
        PrefUtils.saveBoolean("sp_app_first_entry", false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup();
        idle(0);
        // Intents HomeActivity started on launch are cleared, so the next started one comes from
        // the export page.
        shadowOf(app).clearNextStartedActivities();

        ShareActivity share = openShare(800, 600, 10002);
        share.findViewById(R.id.tv_continue).performClick();
        // The intent is read from the share activity's own shadow.
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        home.newIntent(next);   // HomeActivity is singleTask: its running instance gets the intent
        idle(0);
        ShadowActivity.IntentForResult gallery = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(1003, gallery.requestCode);   // the photo editor's gallery

        ShareActivity other = openShare(800, 600, 10001);
        other.findViewById(R.id.iv_home).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void homeOnTheRemoveBrushsExportOpensMain() throws Exception {
        ShareActivity share = openShare(800, 600, 10005);
        share.findViewById(R.id.iv_home).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
