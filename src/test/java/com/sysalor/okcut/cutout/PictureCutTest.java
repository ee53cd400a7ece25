/*
 * Exercises the two-step picture cut screen. In step one the photo, turned by its EXIF
 * orientation, is shown on a GraffitiView where the user paints over the subject; Next or the
 * on-device AI cut leads to step two. Step two shows only the cut subject and offers erase,
 * restore, magic and move tools with undo and reset. OK writes cutedbmp, alphabmp and
 * backgroundbmp under the app's picturecut folder, then starts the composer for click position
 * 10001 or returns the files as the result for 10008. Touches are built from picture coordinates
 * through toCanvasX and toCanvasY, and results are read back by drawing the view and mapping back
 * the same way.
 */
package com.sysalor.okcut.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.PictureCutPaintData;
import com.sysalor.okcut.dialog.AiWaitDialog;
import com.sysalor.okcut.graffiti.GraffitiView;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureCutTest extends AppTestBase {

    /** A 160x100 photo, white with a red 40x40 square at (100, 10), written as JPEG with an EXIF orientation. */
    private File photo(int orientation) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(100, 10, 140, 50, paint);
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, which is why isRed and isWhite test ranges rather than exact colours.
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // Only the orientation tag is written and the pixels stay unturned, so any rotation the
        // tests see comes from the activity.
        exif.saveAttributes();
        return file;
    }

    /** The intent the cut-out row's gallery (10001) starts the cut with; the AI cut hands on the same extras. */
    private Intent galleryIntent(File file, int clickPosition) {
        GalleryImage image = new GalleryImage();
        image.setPath(file.getPath());
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", image);
        return new Intent(app, PictureCutActivity.class)
                .putExtra("intent_bundle", bundle)
                .putExtra("intent_click_position", clickPosition);
    }


    private GraffitiView canvasOf(PictureCutActivity activity) {
        FrameLayout main = activity.findViewById(R.id.fl_main);
        // Null until the activity has added its GraffitiView; waitUntil polls this.
        return main.getChildCount() == 0 ? null : (GraffitiView) main.getChildAt(0);
    }

    /** A tap on a view of the screen; the main looper then runs (ButterKnife takes one click a frame). */
    private void click(PictureCutActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle(0);
    }

    /** A one-finger stroke through the given picture points. */
    private void stroke(GraffitiView view, float... xy) {
        // scale is screen pixels per picture pixel, and (left, top) is the screen position of
        // picture (0, 0). If toCanvasX(0) were -20 and toCanvasX(1) were -19.5, scale would be 2
        // and left 40, so picture x 70 would land at screen x 180.
        float scale = 1 / (view.toCanvasX(1) - view.toCanvasX(0));
        float left = -view.toCanvasX(0) * scale;
        float top = -view.toCanvasY(0) * scale;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair sends the down, the last pair the up, and the rest moves. Because i
            // steps by 2, the events are 40 ms apart, and a single point sends only a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, left + xy[i] * scale, top + xy[i + 1] * scale, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The canvas as it is drawn on screen, scaled back to picture pixels. */
    private int shownAt(GraffitiView view, float x, float y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        float scale = 1 / (view.toCanvasX(1) - view.toCanvasX(0));
        // Uses the same mapping as stroke, applied in reverse to read a picture point from the
        // rendered shot.
        return shot.getPixel(Math.round(-view.toCanvasX(0) * scale + x * scale), Math.round(-view.toCanvasY(0) * scale + y * scale));
    }

    static boolean isRed(int c) {
        // Red must be opaque, with red above 200 and green and blue below 60.
        return Color.alpha(c) == 255 && Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    static boolean isWhite(int c) {
        return Color.alpha(c) == 255 && Color.red(c) > 235 && Color.green(c) > 235 && Color.blue(c) > 235;
    }

    @Test
    public void manualCutTurnsThePhotoByItsExifAndCutsWhatWasPainted() throws Exception {
        File file = photo(ExifInterface.ORIENTATION_ROTATE_90);
        PictureCutActivity activity = launch(PictureCutActivity.class, galleryIntent(file, 10001));
        waitUntil(() -> canvasOf(activity) != null);
        GraffitiView canvas = canvasOf(activity);
        // This is the first cut, so the help shows and the first-edit flag is cleared; the second
        // launch in stepOneStrokesDecideWhatNextAndOkDo relies on this.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("picture_cut_help_dialog"));
        assertFalse(PrefUtils.getBoolean("sp_is_first_graffiti_edit", true));

        // Turned 90 degrees clockwise the photo is 100x160 and the square lies at x 50..90, y 100..140.
        stroke(canvas, 60, 110, 80, 110, 80, 130, 60, 130);
        View next = activity.findViewById(R.id.iv_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_step_2).isSelected());
        // (70, 120) lies inside the painted part of the turned square, and (20, 20) lies outside
        // it and must be transparent.
        assertTrue(isRed(shownAt(canvas, 70, 120)));
        assertEquals(0, Color.alpha(shownAt(canvas, 20, 20)));
    }

    @Test
    public void onDeviceAiCutSegmentsThePhotoAndOpensStepTwoWithItsFiles() throws Exception {
        PictureCutActivity activity = launch(PictureCutActivity.class, galleryIntent(photo(ExifInterface.ORIENTATION_ROTATE_90), 10001));
        waitUntil(() -> canvasOf(activity) != null);
        activity.findViewById(R.id.cl_ai_cut).performClick();
        // Commits the dialog's fragment transaction now so the tag lookup below finds it.
        activity.getSupportFragmentManager().executePendingTransactions();
        AiWaitDialog wait = (AiWaitDialog) activity.getSupportFragmentManager().findFragmentByTag("ai_wait_anime_dialog");
        assertTrue(wait.getDialog().isShowing());

        waitUntil(() -> activity.findViewById(R.id.tv_step_2).isSelected());
        assertFalse(wait.isAdded());
        assertEquals(app.getString(R.string.picture_completed), ShadowToast.getTextOfLatestToast());
        GraffitiView canvas = canvasOf(activity);
        assertTrue(isRed(shownAt(canvas, 70, 120)));
        assertEquals(0, Color.alpha(shownAt(canvas, 20, 20)));
        // Read back, the cut's files are removed.
        assertFalse(new File(app.getFilesDir(), "picturecut/alphabmp").exists());
        assertFalse(new File(app.getFilesDir(), "picturecut/cutedbmp").exists());
    }

    /** Opens the cut on the photo and takes the on-device AI cut to step two. */
    private PictureCutActivity stepTwo(int clickPosition) throws Exception {
        PictureCutActivity activity = launch(PictureCutActivity.class, galleryIntent(photo(ExifInterface.ORIENTATION_ROTATE_90), clickPosition));
        waitUntil(() -> canvasOf(activity) != null);
        click(activity, R.id.cl_ai_cut);
        waitUntil(() -> activity.findViewById(R.id.tv_step_2).isSelected());
        return activity;
    }

    private static Bitmap decode(File dir, String name) {
        return BitmapFactory.decodeFile(new File(dir, name).getPath());
    }

    @Test
    public void saveWritesTheCutAndOpensTheComposerWithIt() throws Exception {
        PictureCutActivity activity = stepTwo(10001);
        // The magic tool is chosen so the seek bar value set next is the one saved as
        // magicPaintSize.
        click(activity, R.id.cl_step2_magic);
        ((SeekBar) activity.findViewById(R.id.seekbar_magic)).setProgress(55);
        click(activity, R.id.fl_ok_picture_cut);
        // Waits until an activity has been started; only then are the written files read.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        File dir = new File(app.getFilesDir(), "picturecut");
        Bitmap cut = decode(dir, "cutedbmp");
        Bitmap alpha = decode(dir, "alphabmp");
        Bitmap background = decode(dir, "backgroundbmp");
        // The saved cut keeps the turned size, 100 × 160, not the 160 × 100 of the stored pixels.
        assertEquals(100, cut.getWidth());
        assertEquals(160, cut.getHeight());
        assertTrue(isRed(cut.getPixel(70, 120)));
        assertEquals(0, Color.alpha(cut.getPixel(20, 20)));
        assertEquals(255, Color.alpha(alpha.getPixel(70, 120)));
        assertEquals(0, Color.alpha(alpha.getPixel(20, 20)));
        // The background is the inverse of the cut: transparent under the subject and white photo
        // elsewhere.
        assertEquals(0, Color.alpha(background.getPixel(70, 120)));
        assertTrue(isWhite(background.getPixel(20, 20)));

        Intent next = nextStarted();
        assertEquals(SecondaryEditActivity.class.getName(), next.getComponent().getClassName());
        // The composer gets the click position passed through, plus one image whose path is the
        // cut and whose background path is the background file.
        assertEquals(5001, next.getIntExtra("from_action", 0));
        assertEquals(10001, next.getIntExtra("intent_click_position", 0));
        ArrayList<GalleryImage> images = next.getParcelableArrayListExtra("selected_images");
        assertEquals(1, images.size());
        assertEquals(new File(dir, "cutedbmp").getPath(), images.get(0).getPath());
        assertEquals(new File(dir, "backgroundbmp").getPath(), images.get(0).getBackgroundPath());
        // The brush values are kept for the next cut.
        PictureCutPaintData kept = new Gson().fromJson(PrefUtils.getString("sp_picture_cut_paint_data", ""), PictureCutPaintData.class);
        assertEquals(55, kept.magicPaintSize);
    }

    @Test
    public void refineErasesRestoresAndSelectsByMagicWithUndo() throws Exception {
        PictureCutActivity activity = stepTwo(10001);
        GraffitiView canvas = canvasOf(activity);

        click(activity, R.id.cl_step2_erase);
        // Erasing along y 120 from x 40 to 100 clears (70, 120), while (70, 104), 16 pixels above
        // the stroke, stays red.
        stroke(canvas, 40, 120, 70, 120, 100, 120);
        waitUntil(() -> Color.alpha(shownAt(canvas, 70, 120)) == 0);
        assertTrue(isRed(shownAt(canvas, 70, 104)));
        // Undo brings back the erased part.
        click(activity, R.id.fl_undo_picture_cut);
        waitUntil(() -> isRed(shownAt(canvas, 70, 120)));

        click(activity, R.id.cl_step2_restore);
        // Restore over the transparent background at y 20 brings the original white back there.
        stroke(canvas, 10, 20, 25, 20, 40, 20);
        waitUntil(() -> isWhite(shownAt(canvas, 25, 20)));

        click(activity, R.id.cl_step2_magic);
        stroke(canvas, 10, 80, 25, 80, 40, 80);
        // While the magic selection runs, the loading overlay shows and OK is disabled until the
        // selection is done.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_loading).getVisibility());
        assertFalse(activity.findViewById(R.id.fl_ok_picture_cut).isEnabled());
        waitUntil(() -> activity.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        assertTrue(isWhite(shownAt(canvas, 25, 80)));
        assertTrue(activity.findViewById(R.id.fl_ok_picture_cut).isEnabled());
        // The earlier restore at (25, 20) survives the magic step, and (25, 140), away from the
        // magic stroke, stays transparent.
        assertTrue(isWhite(shownAt(canvas, 25, 20)));
        assertEquals(0, Color.alpha(shownAt(canvas, 25, 140)));
    }

    @Test
    public void stepOneStrokesDecideWhatNextAndOkDo() throws Exception {
        PictureCutActivity activity = launch(PictureCutActivity.class, galleryIntent(photo(ExifInterface.ORIENTATION_NORMAL), 10001));
        waitUntil(() -> canvasOf(activity) != null);
        GraffitiView canvas = canvasOf(activity);
        View next = activity.findViewById(R.id.iv_next);
        // OK with nothing painted only shows a toast.
        click(activity, R.id.fl_ok_picture_cut);
        assertEquals(app.getString(R.string.picture_cut_2), ShadowToast.getTextOfLatestToast());

        // A stroke may not start outside the picture (160x100 here).
        stroke(canvas, 120, 130, 120, 90, 120, 60);
        // This stroke starts at y 130, below the 100-high picture, so it is ignored and Next stays
        // hidden.
        assertEquals(View.GONE, next.getVisibility());
        stroke(canvas, 110, 20, 130, 20, 130, 40);
        assertEquals(View.VISIBLE, next.getVisibility());
        // In step one, OK with strokes shows a different toast and does not cut.
        click(activity, R.id.fl_ok_picture_cut);
        assertEquals(app.getString(R.string.picture_cut_10), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tv_step_1).isSelected());

        // Undo removes the only stroke, which hides Next again; reset below has the same effect.
        click(activity, R.id.fl_undo_picture_cut);
        assertEquals(View.GONE, next.getVisibility());
        stroke(canvas, 110, 20, 130, 20, 130, 40);
        click(activity, R.id.fl_reset_picture_cut);
        assertEquals(View.GONE, next.getVisibility());
        // performClick runs the listener even though Next is hidden, and the answer is the same
        // toast as an empty OK.
        click(activity, R.id.iv_next);
        assertEquals(app.getString(R.string.picture_cut_2), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tv_step_1).isSelected());
        // None of these taps started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The help shows on the first cut only.
        PictureCutActivity second = launch(PictureCutActivity.class, galleryIntent(photo(ExifInterface.ORIENTATION_NORMAL), 10001));
        waitUntil(() -> canvasOf(second) != null);
        // The first launch cleared sp_is_first_graffiti_edit, so no help shows this time.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("picture_cut_help_dialog"));
    }

    @Test
    public void resetInStepTwoGoesBackToStepOneOnTheOriginal() throws Exception {
        PictureCutActivity activity = stepTwo(10001);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_step1_cut).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_step2_magic).getVisibility());
        GraffitiView canvas = canvasOf(activity);
        assertEquals(0, Color.alpha(shownAt(canvas, 20, 20)));

        click(activity, R.id.fl_reset_picture_cut);
        assertTrue(activity.findViewById(R.id.tv_step_1).isSelected());
        assertFalse(activity.findViewById(R.id.tv_step_2).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_step1_cut).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_cut_adjustment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_step2_magic).getVisibility());
        // Reset puts the cut brush back at 40 and shows the original photo, with the white
        // background and the red square.
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekbar_cut)).getProgress());
        assertTrue(isWhite(shownAt(canvas, 20, 20)));
        assertTrue(isRed(shownAt(canvas, 70, 120)));

        // Painting and Next lead to step two again.
        stroke(canvas, 60, 110, 80, 110, 80, 130);
        click(activity, R.id.iv_next);
        waitUntil(() -> activity.findViewById(R.id.tv_step_2).isSelected());
    }

    /** Two fingers: down at span apart, then moved to each of the spans, then up. */
    private void pinch(GraffitiView view, float... spans) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        float y = view.getHeight() / 2f;
        float cx = view.getWidth() / 2f;
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - spans[i] / 2;
            at[1].x = cx + spans[i] / 2;
            at[0].y = at[1].y = y;
            // On the first span the first finger goes down alone (count 1), then the second with
            // pointer index 1. On the last span a move is followed by lifting index 1, and spans
            // in between only move.
            int[] actions = i == 0 ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)}
                    : i == spans.length - 1 ? new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)}
                    : new int[]{MotionEvent.ACTION_MOVE};
            for (int action : actions) {
                int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
                MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // A final single-pointer UP at the centre lifts the remaining finger.
        MotionEvent up = MotionEvent.obtain(t, t + spans.length * 20, MotionEvent.ACTION_UP, cx, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void moveToolPansAndZoomsWithinAQuarterAndTenTimes() throws Exception {
        PictureCutActivity activity = stepTwo(10001);
        GraffitiView canvas = canvasOf(activity);
        assertTrue(activity.findViewById(R.id.cl_step2_move).isSelected());
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The offsets go 0, 25, 50, 50 in x and 0, 15, 30, 30 in y, so the pan totals 50 by
            // 30; the UP repeats the last move.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x + Math.min(i, 2) * 25, y + Math.min(i, 2) * 15, 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(50, canvas.getTransX(), 0.5f);
        assertEquals(30, canvas.getTransY(), 0.5f);

        // The first move past the slop starts the pinch; the next one zooms by the change of span.
        pinch(canvas, 300, 400, 1200);
        assertEquals(3, canvas.getScale(), 0.01f);
        // 8000 / 400 is 20, and 3 × 20 = 60 is capped at 10.
        pinch(canvas, 300, 400, 8000);
        assertEquals(10, canvas.getScale(), 0.001f);
        // 350 / 7000 is 0.05, so 10 × 0.05 = 0.5.
        pinch(canvas, 8000, 7000, 350);
        assertEquals(0.5f, canvas.getScale(), 0.01f);
        // 0.5 × 0.05 = 0.025 is held at the lower limit of 0.25.
        pinch(canvas, 8000, 7000, 350);
        assertEquals(0.25f, canvas.getScale(), 0.001f);
    }

    @Test
    public void aCutForAResultHandsBackTheFilesAndCloses() throws Exception {
        // With click position 10008, OK finishes the screen with RESULT_OK and the files instead
        // of starting another activity.
        PictureCutActivity activity = stepTwo(10008);
        click(activity, R.id.fl_ok_picture_cut);
        waitUntil(activity::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(PictureCutActivity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5001, result.getIntExtra("from_action", 0));
        ArrayList<GalleryImage> images = result.getParcelableArrayListExtra("selected_images");
        assertTrue(isRed(BitmapFactory.decodeFile(images.get(0).getPath()).getPixel(70, 120)));
        // The returned paths point at readable files: the cut is red at (70, 120), and the
        // background is transparent there.
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(images.get(0).getBackgroundPath()).getPixel(70, 120)));
    }

    @Test
    public void aNewCutDropsTheFilesOfTheLastAndTakesTheSavedBrush() throws Exception {
        File dir = new File(app.getFilesDir(), "picturecut");
        dir.mkdirs();
        // Leaves files as a previous cut would, and saves an AI cut brush size of 66.
        assertTrue(new File(dir, "cutedbmp").createNewFile());
        assertTrue(new File(dir, "alphabmp").createNewFile());
        PictureCutPaintData saved = new PictureCutPaintData();
        saved.aiCutPaintSize = 66;
        PrefUtils.saveString("sp_picture_cut_paint_data", new Gson().toJson(saved));

        PictureCutActivity activity = launch(PictureCutActivity.class, galleryIntent(photo(ExifInterface.ORIENTATION_NORMAL), 10001));
        waitUntil(() -> canvasOf(activity) != null);
        idle(0);
        // Opening a new cut deletes the old files and sets the cut seek bar from the saved
        // aiCutPaintSize.
        assertFalse(new File(dir, "cutedbmp").exists());
        assertFalse(new File(dir, "alphabmp").exists());
        assertEquals(66, ((SeekBar) activity.findViewById(R.id.seekbar_cut)).getProgress());
    }
}
