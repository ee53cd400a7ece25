package com.sysalor.okcut.works;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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

    @After
    public void unpaid() {
        BillingStore.setPaid(false);
    }

    /** A picture as an editor leaves it in its temporary folder. */
    static String picture(File dir, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        dir.mkdirs();
        File f = new File(dir, System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private File myWorks() {
        return new File(Environment.getExternalStorageDirectory(), "MagiCut/MyWorks");
    }

    /** Opens the export page as the editors do on Save: the temporary picture and its place under MyWorks. */
    private ShareActivity openShare(int w, int h, int clickPosition) throws Exception {
        String temp = picture(new File(app.getCacheDir(), "edit"), w, h, Color.BLUE);
        myWorks().mkdirs();
        String dest = new File(myWorks(), new File(temp).getName()).getAbsolutePath();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(editor, temp, dest, clickPosition);
        ShareActivity share = launch(ShareActivity.class, shadowOf(editor).getNextStartedActivity());
        // the first export runs by itself once the preview is loaded
        waitFor(() -> share.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return share;
    }

    /** Waits for the media scan the export asks for once its file is written. */
    private void waitForScan(String ext) throws Exception {
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().endsWith("." + ext)));
    }

    private File exported(ShareActivity share, String ext) {
        File[] files = myWorks().listFiles((d, n) -> n.endsWith("." + ext));
        assertEquals(1, files.length);
        return files[0];
    }

    private void clickItem(Activity activity, int recycler, int position) {
        RecyclerView rv = activity.findViewById(recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /** The colour the export has at the middle of the watermark's place (bottom right, a 7.5th of the width). */
    private static int watermarkSpot(Bitmap b) {
        float size = b.getWidth() / 7.5f;
        float margin = b.getWidth() / 27f;
        return b.getPixel((int) (b.getWidth() - margin - size / 2), (int) (b.getHeight() - margin - size / 2));
    }

    private int middleOf(int drawable) {
        Bitmap wm = BitmapFactory.decodeResource(app.getResources(), drawable);
        return wm.getPixel(wm.getWidth() / 2, wm.getHeight() / 2);
    }

    private static byte[] head(File f, int n) throws Exception {
        byte[] b = new byte[n];
        try (InputStream in = new FileInputStream(f)) {
            assertEquals(n, in.read(b));
        }
        return b;
    }

    @Test
    public void saveExportsUnderMyWorksWithTheWatermarkAndScansIt() throws Exception {
        ShareActivity share = openShare(800, 600, 10001);

        File saved = exported(share, "PNG");
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(800, out.getWidth());
        assertEquals(600, out.getHeight());
        assertEquals(Color.BLUE, out.getPixel(100, 100));
        assertEquals(middleOf(R.drawable.ic_watermark_1), watermarkSpot(out));
        assertEquals(1, PrefUtils.getInt2("watermark_index", -1));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + saved.getPath()), scan.getData());
        assertEquals("Size: 800*600", ((android.widget.TextView) share.findViewById(R.id.tv_size)).getText().toString());

        // the daily score prompt: shown on the first export, not again the same day
        DialogFragment score = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG);
        assertTrue(score.getDialog().isShowing());
        ShareActivity again = openShare(800, 600, 10001);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ScoreDialog.TAG));
        score.getDialog().findViewById(R.id.iv_5_score).performClick();
        waitFor(() -> PrefUtils.getBoolean2("sp_click_star", false));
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
        assertEquals(View.GONE, root.findViewById(R.id.quality_group).getVisibility());
        root.findViewById(R.id.rbtn_mini).performClick();
        root.findViewById(R.id.rbtn_jpeg).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.quality_group).getVisibility());
        root.findViewById(R.id.rbtn_quality_low).performClick();
        root.findViewById(R.id.btn_confirm).performClick();
        idle(0);
        assertEquals("JPEG", PrefUtils.getString2("sp_export_format", null));
        assertEquals(70, PrefUtils.getInt2("sp_export_quality", 0));
        assertEquals("Size: 480*240", ((android.widget.TextView) share.findViewById(R.id.tv_size)).getText().toString());

        clickItem(share, R.id.rv_share, 0);   // save to local
        waitForScan("JPEG");
        File jpeg = exported(share, "JPEG");
        Bitmap out = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(480, out.getWidth());
        assertEquals(240, out.getHeight());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(jpeg, 2));

        share.findViewById(R.id.cl_setting_format).performClick();
        idle(0);
        root = dialog.getDialog().findViewById(R.id.content);
        assertTrue(((android.widget.Checkable) root.findViewById(R.id.rbtn_mini)).isChecked());
        root.findViewById(R.id.rbtn_meduim).performClick();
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
        waitFor(() -> PrefUtils.getInt2("watermark_index", -1) == 3);
        Bitmap out = BitmapFactory.decodeFile(exported(share, "PNG").getPath());
        assertEquals(middleOf(R.drawable.ic_watermark_3), watermarkSpot(out));

        // a paid user may take the "none" entry
        BillingStore.setPaid(true);
        clickItem(share, R.id.rv_watermark, 0);
        share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        vip = (ShareVipPrivilegeDialog) share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG);
        vip.getDialog().findViewById(R.id.cl_go).performClick();
        idle(0);
        assertNull(share.getSupportFragmentManager().findFragmentByTag(ShareVipPrivilegeDialog.TAG));
        clickItem(share, R.id.rv_share, 0);
        waitFor(() -> PrefUtils.getInt2("watermark_index", -1) == 0);
        out = BitmapFactory.decodeFile(exported(share, "PNG").getPath());
        assertEquals(Color.BLUE, watermarkSpot(out));
    }
}
