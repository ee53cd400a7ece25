package com.sysalor.okcut.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.EditFontActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.dialog.InputTextDialog;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.view.sticker.views.TextStickerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text tool (EditFontActivity) from the hub's strip, on a 120 x 80 photo. */
public class TextToolTest extends EditorTestBase {

    private PhotoEditMainActivity hub;

    private EditFontActivity textTool() throws Exception {
        return textTool(120, 80);
    }

    private EditFontActivity textTool(int width, int height) throws Exception {
        hub = openHub(writePhoto(width, height, ExifInterface.ORIENTATION_NORMAL));
        EditFontActivity tool = (EditFontActivity) openTool(hub, 8);
        idle(300);
        return tool;
    }

    private static FrameLayout container(Activity tool) {
        return tool.findViewById(R.id.fl_edit_font);
    }

    /** The active text (the container's child 1). */
    private static TextStickerView active(Activity tool) {
        return (TextStickerView) container(tool).getChildAt(1);
    }

    private void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap on the text's middle; on the selected text it opens the text dialog. */
    private void tapText(TextStickerView text) {
        touch(text, MotionEvent.ACTION_DOWN, text.posX, text.posY);
        touch(text, MotionEvent.ACTION_UP, text.posX, text.posY);
        idle(100);
    }

    /** Types the text into the open text dialog and taps its OK. */
    private void type(Activity tool, String text) {
        InputTextDialog dialog = (InputTextDialog) ((android.support.v4.app.FragmentActivity) tool)
                .getSupportFragmentManager().findFragmentByTag(InputTextDialog.class.getSimpleName());
        ((EditText) dialog.getDialog().findViewById(R.id.et_create_font)).setText(text);
        dialog.getDialog().findViewById(R.id.fl_ok_create_font).performClick();
        idle(100);
    }

    @Test
    public void typedTextIsDrawnIntoTempOnOkAndCancelKeepsTheOld() throws Exception {
        EditFontActivity tool = textTool();
        Bitmap before = Constants.previewBitmaps.get("temp");
        TextStickerView text = active(tool);
        assertEquals(tool.getString(R.string.edit_text_enter), text.getText());
        tapText(text);
        type(tool, "WWW");
        assertEquals("WWW", text.getText());
        assertTrue(text.isSave());
        assertEquals(Activity.RESULT_OK, ok(tool));
        Bitmap out = Constants.previewBitmaps.get("temp");
        assertNotSame(before, out);
        // the text starts in the middle of the picture: what changed is centred on it
        float[] c = changedCentre(before, out);
        assertEquals(60, c[0], 3);
        assertEquals(40, c[1], 3);

        EditFontActivity again = (EditFontActivity) launch(EditFontActivity.class, tool.getIntent());
        idle(300);
        tapText(active(again));
        type(again, "WWW");
        tap(again.findViewById(R.id.iv_back_edit));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(again).getResultCode());
        assertSame(out, Constants.previewBitmaps.get("temp"));
    }

    /** A finger's tap on the text screen at the view point of picture pixel (x, y). */
    private void tapPicture(Activity tool, float x, float y) {
        float[] p = {x, y};
        ((com.sysalor.okcut.view.sticker.views.ImageViewTouch) tool.findViewById(R.id.iv_edit_font)).getImageViewMatrix().mapPoints(p);
        touch(container(tool), MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(container(tool), MotionEvent.ACTION_UP, p[0], p[1]);
        idle(400); // a single tap is told once no second tap can follow
    }

    /** A tap on the text's middle through the screen, as a finger gives it. */
    private void tapOn(Activity tool, TextStickerView text) {
        touch(container(tool), MotionEvent.ACTION_DOWN, text.getLeft() + text.posX, text.getTop() + text.posY);
        touch(container(tool), MotionEvent.ACTION_UP, text.getLeft() + text.posX, text.getTop() + text.posY);
        idle(100);
    }

    @Test
    public void aTapOnThePicturePlacesANewTextThereAndDropsUntypedOnes() throws Exception {
        EditFontActivity tool = textTool();
        Bitmap before = Constants.previewBitmaps.get("temp");
        TextStickerView typed = active(tool);
        tapOn(tool, typed);
        type(tool, "WWW");

        // a tap on the picture adds a placeholder there; the typed text stays
        tapPicture(tool, 30, 20);
        assertEquals(3, container(tool).getChildCount());
        TextStickerView first = active(tool);
        assertTrue(first != typed && typed.getParent() == container(tool));
        // the next tap elsewhere drops that untyped placeholder and places its own
        tapPicture(tool, 90, 60);
        assertEquals(3, container(tool).getChildCount());
        assertTrue(first.getParent() == null);
        TextStickerView second = active(tool);
        tapOn(tool, second);
        type(tool, "WWW");

        // a tap on another text makes it the active one, a second tap edits it: emptied, it stays out of the picture
        tapOn(tool, typed);
        assertSame(typed, active(tool));
        tapOn(tool, typed);
        type(tool, "");
        assertEquals(tool.getString(R.string.edit_text_enter), typed.getText());

        assertEquals(Activity.RESULT_OK, ok(tool));
        float[] c = changedCentre(before, Constants.previewBitmaps.get("temp"));
        assertEquals(90, c[0], 3);
        assertEquals(60, c[1], 3);
    }

    @Test
    public void boldShadowAndColourGoToTheActiveTextAndTheSwitchesFollowTheTouchedOne() throws Exception {
        EditFontActivity tool = textTool(960, 640); // large enough for the text's strokes to be whole pixels
        TextStickerView styled = active(tool);
        tapOn(tool, styled);
        type(tool, "WWW");
        // one click a frame, as fingers give them
        tool.findViewById(R.id.tv_bold_edit_font).performClick();
        idle(20);
        tool.findViewById(R.id.tv_shadow_edit_font).performClick();
        idle(20);
        tool.findViewById(R.id.iv_color_picker).performClick();
        idle(100);
        com.sysalor.okcut.dialog.ColorPickerDialog picker = (com.sysalor.okcut.dialog.ColorPickerDialog) tool.getSupportFragmentManager()
                .findFragmentByTag(com.sysalor.okcut.dialog.ColorPickerDialog.class.getSimpleName());
        android.support.v7.widget.RecyclerView palette = picker.getDialog().findViewById(R.id.rv_color);
        palette.findViewHolderForAdapterPosition(14).itemView.performClick(); // #FFEB3B
        picker.getDialog().findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertTrue(styled.isBold() && styled.isShadow());
        assertEquals(0xFFFFEB3B, styled.getTextColor());
        com.sysalor.okcut.view.SwitchButton bold = tool.findViewById(R.id.sb_bold_edit_font);
        com.sysalor.okcut.view.SwitchButton shadow = tool.findViewById(R.id.sb_shadow_edit_font);
        assertTrue(bold.isChecked() && shadow.isChecked());

        // a new text starts plain, and so do the switches; touching the styled one shows its style again
        Bitmap picture = Constants.previewBitmaps.get("temp");
        tapPicture(tool, picture.getWidth() * 0.15f, picture.getHeight() * 0.15f);
        TextStickerView plain = active(tool);
        assertTrue(plain != styled && !plain.isBold() && !plain.isShadow());
        assertTrue(!bold.isChecked() && !shadow.isChecked());
        tapOn(tool, styled);
        assertSame(styled, active(tool));
        assertTrue(bold.isChecked() && shadow.isChecked());

        // drawn in its colour over a shadow
        Bitmap before = Constants.previewBitmaps.get("temp");
        assertEquals(Activity.RESULT_OK, ok(tool));
        Bitmap out = Constants.previewBitmaps.get("temp");
        boolean yellow = false, dark = false;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                if (c == before.getPixel(x, y)) continue;
                yellow |= Color.red(c) > 230 && Color.green(c) > 210 && Color.blue(c) < 90;
                int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
                dark |= max < 0xe0 && Color.green(c) < 20; // the photo dimmed, (next to) no text colour in it
            }
        }
        assertTrue(yellow && dark);
    }

    /**
     * A font applied from its detail screen with no editor waiting: the gallery, then the hub opens
     * the text tool on that font, which the first text takes.
     */
    @Test
    public void aFontAppliedFromItsDetailScreenOpensTheTextToolOnIt() throws Exception {
        android.content.Intent detail = new android.content.Intent(app, com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity.class)
                .putExtra("download_from", "S_font").putExtra("intent_mall_type", "font")
                .putExtra("intent_subject_id", "2301").putExtra("intent_material_title", "Fonts");
        Activity screen = launch(com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity.class, detail);
        com.sysalor.okcut.view.ProgressButton button = screen.findViewById(R.id.pb_material_single);
        waitUntil(button::isShown);
        button.performClick();
        waitUntil(() -> new java.io.File(app.getFilesDir(), "local/font/z1301/data.txt").isFile());
        button.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(777, gallery.requestCode);
        java.io.File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getPath()));
        android.content.Intent editor = nextStarted();
        hub = launch(PhotoEditMainActivity.class, editor);
        waitUntil(() -> shadowOf(hub).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(EditFontActivity.class.getName(), started.intent.getComponent().getClassName());
        EditFontActivity tool = launch(EditFontActivity.class, started.intent);
        idle(300);
        waitUntil(() -> container(tool).getChildCount() > 1);
        idle(300);
        android.support.v7.widget.RecyclerView fonts = tool.findViewById(R.id.rv_edit_font);
        waitUntil(() -> fonts.getAdapter().getItemCount() > 3); // the list and its "more" row
        assertEquals("Sans Mono Oblique", active(tool).getFontName());
        assertEquals("Sans Mono Oblique", ((android.widget.TextView) tool.findViewById(R.id.tv_click_edit_font)).getText().toString());
    }

    /** The text as the screen shows it. */
    private static Bitmap shown(TextStickerView text) {
        Bitmap shot = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(shot));
        return shot;
    }

    @Test
    public void fontsAreTheDefaultTheBundledAndOneDownloadedThroughMore() throws Exception {
        EditFontActivity tool = textTool();
        TextStickerView text = active(tool);
        tapOn(tool, text);
        type(tool, "WWW");
        Bitmap standard = shown(text);
        tool.findViewById(R.id.tv_click_edit_font).performClick();
        android.support.v7.widget.RecyclerView list = tool.findViewById(R.id.rv_edit_font);
        com.chad.library.adapter.base.BaseQuickAdapter<com.sysalor.okcut.bean.MaterialBean, ?> fonts =
                (com.chad.library.adapter.base.BaseQuickAdapter<com.sysalor.okcut.bean.MaterialBean, ?>) list.getAdapter();
        waitUntil(() -> fonts.getData().size() == 2);
        assertEquals(tool.getString(R.string.app_default), fonts.getData().get(0).getApplist().get(0).getName());
        assertTrue(fonts.getData().get(0).isSelected());

        // the bundled font (assets/fonts) draws the text otherwise
        clickItem(tool, R.id.rv_edit_font, 1);
        assertEquals("DejaVuSansMono-Oblique.ttf", text.getFontName());
        assertEquals("DejaVuSansMono-Oblique.ttf", ((android.widget.TextView) tool.findViewById(R.id.tv_click_edit_font)).getText().toString());
        Bitmap bundled = shown(text);
        assertTrue(!bundled.sameAs(standard));

        // "More": the font downloaded from the centre comes back listed last and applied (the same face as the bundled one)
        list.scrollToPosition(3);
        idle(100);
        ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(2).itemView).getChildAt(0).performClick(); // the footer row
        assertEquals("font", shadowOf(tool).peekNextStartedActivityForResult().intent.getStringExtra("intent_mall_type"));
        assertEquals("font_newtype", shadowOf(tool).peekNextStartedActivityForResult().intent.getStringExtra("intent_api_type"));
        assertEquals("z1301", moreRoundTrip(tool));
        waitUntil(() -> fonts.getData().size() == 3 && fonts.getData().get(2).isSelected());
        String file = fonts.getData().get(2).getApplist().get(0).getPiclist().get(0).getPic();
        assertEquals(new java.io.File(app.getFilesDir(), "local/font/z1301/DejaVuSansMono-Oblique.ttf").getPath(), file);
        assertEquals("Sans Mono Oblique", text.getFontName());
        assertTrue(shown(text).sameAs(bundled));

        Bitmap before = Constants.previewBitmaps.get("temp");
        assertEquals(Activity.RESULT_OK, ok(tool));
        assertTrue(changedCentre(before, Constants.previewBitmaps.get("temp"))[2] > 0);
    }

    /** The middle of the box of pixels that differ, and how many differ. */
    private static float[] changedCentre(Bitmap before, Bitmap after) {
        int minX = 9999, maxX = -1, minY = 9999, maxY = -1, n = 0;
        for (int y = 0; y < after.getHeight(); y++) {
            for (int x = 0; x < after.getWidth(); x++) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                    n++;
                }
            }
        }
        return new float[]{(minX + maxX) / 2f, (minY + maxY) / 2f, n};
    }
}

