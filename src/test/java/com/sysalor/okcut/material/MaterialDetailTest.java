/*
 * Tests the theme detail screens. Each test builds the intent a centre card sends and launches
 * MaterialSingleActivity or MaterialMultipleActivity. The first click on the progress button
 * downloads into the app's files/local folder, and the second click applies the material. Applying
 * leads to one of three places: the gallery and then the photo editor, the secondary edit gallery
 * with the first background, or, when the centre was opened from an editor, a finish with a result
 * the centre passes back. Robolectric's shadowOf feeds results for activities started for a
 * result, and Gson reads the saved data.txt.
 */
package com.sysalor.okcut.material;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.view.ProgressButton;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialDetailTest extends MaterialTestBase {

    /** The intent a theme card of the centre builds (MaterialCenterLinearLayout.openThemeDetail). */
    private Intent detail(Class<?> screen, String subjectId, String mallType) {
        // Carries the same four extras the centre sets, so the screens read subject id, mall type,
        // title and download source as in the app.
        return new Intent(app, screen).putExtra("download_from", "S_filterHot")
                .putExtra("intent_mall_type", mallType)
                .putExtra("intent_subject_id", subjectId)
                .putExtra("intent_material_title", "A theme");
    }

    /**
     * For example, local("filter/f101/data.txt") maps to the files dir plus
     * local/filter/f101/data.txt.
     */
    private File local(String path) {
        return new File(app.getFilesDir(), "local/" + path);
    }

    @Test
    public void singleMaterialDownloadsIntoItsFolderAndAppliesThroughTheGalleryInItsEditor() throws Exception {
        MaterialSingleActivity screen = launch(MaterialSingleActivity.class, detail(MaterialSingleActivity.class, "1101", "filter"));
        RecyclerView alsoLike = screen.findViewById(R.id.rv_also_like_material_single);
        // Clicking only after the also-like list holds its 4 items makes sure the screen has
        // finished loading theme 1101.
        waitFor(() -> alsoLike.getAdapter().getItemCount() == 4);

        ProgressButton button = screen.findViewById(R.id.pb_material_single);
        button.performClick();
        // data.txt is used as the sign that the download has finished before the LUT file and the
        // saved JSON are checked.
        waitFor(() -> local("filter/f101/data.txt").isFile());
        assertTrue(local("filter/f101/lut_f101.png").length() > 0);
        // The saved bean is read back with Gson: theme 1101's first entry has id f101, which names
        // the folder, and the subject id is kept.
        MaterialBean saved = new com.google.gson.Gson().fromJson(
                new String(Files.readAllBytes(local("filter/f101/data.txt").toPath()), StandardCharsets.UTF_8), MaterialBean.class);
        assertEquals("f101", saved.getApplist().get(0).getId());
        assertEquals("1101", saved.getSubjectId());

        // Apply with no editor waiting: the gallery first (777), then the filter tool of the photo editor.
        button.performClick();
        // Request code 777 has to match what the screen used when it started the gallery for a
        // result.
        Intent gallery = startedForResult(screen, 777);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A real 40x30 PNG is written so the path returned as the gallery result points to an
        // existing file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getPath()));
        Intent editor = nextStarted();
        assertEquals(PhotoEditMainActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("intent_go_to_photo_edit_filter", false));
        assertEquals("f101", editor.getStringExtra("intent_total_id"));
        assertEquals(photo.getPath(), editor.getStringExtra("intent_image_path"));

        // Back in that gallery asks first, and the dialog's Yes leaves it.
        GalleryActivity picker = launch(GalleryActivity.class, gallery);
        // The exit dialog is a fragment, so idle(0) lets its transaction commit before
        // findFragmentByTag looks it up.
        picker.onBackPressed();
        idle(0);
        ((ExitDialog) picker.getSupportFragmentManager().findFragmentByTag("ExitDialog")).getView().findViewById(R.id.tv_sure).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSingleMaterialOpenedWithoutAMallTypeShowsItsButtonAndDownloads() throws Exception {
        Intent intent = detail(MaterialSingleActivity.class, "1101", "filter");
        // Without a mall type the button must still turn visible and the download must still go to
        // the filter folder.
        intent.removeExtra("intent_mall_type");
        MaterialSingleActivity screen = launch(MaterialSingleActivity.class, intent);
        ProgressButton button = screen.findViewById(R.id.pb_material_single);
        waitFor(() -> button.getVisibility() == android.view.View.VISIBLE);
        button.performClick();
        waitFor(() -> local("filter/f101/data.txt").isFile());
    }

    @Test
    public void multipleMaterialDownloadsEveryPictureAndABackgroundOpensTheSecondaryEditGallery() throws Exception {
        MaterialMultipleActivity screen = launch(MaterialMultipleActivity.class, detail(MaterialMultipleActivity.class, "1501", "tihuanbeijing"));
        RecyclerView pictures = screen.findViewById(R.id.rv_material_multiple);
        // Two pictures belong to theme 1501, and the download checks below expect one file for
        // each.
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);

        ProgressButton button = screen.findViewById(R.id.pb_material_multiple);
        // The download starts from the fl_material_multiple click, not from the button;
        // complete(button) is the wait condition.
        screen.findViewById(R.id.fl_material_multiple).performClick();
        waitFor(() -> complete(button));
        // Each picture is saved as bg_b501_<index>_360x640.jpg next to one data.txt.
        assertTrue(local("background/b501/bg_b501_1_360x640.jpg").length() > 0);
        assertTrue(local("background/b501/bg_b501_2_360x640.jpg").length() > 0);
        assertTrue(local("background/b501/data.txt").isFile());

        button.performClick();
        Intent next = nextStarted();
        assertEquals(SecondaryEditGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10009, next.getIntExtra("intent_click_position", 0));
        Bundle bundle = next.getBundleExtra("intent_bundle");
        // The class loader is needed before getParcelable so the GalleryImage can be unmarshalled
        // from the bundle extra.
        bundle.setClassLoader(GalleryImage.class.getClassLoader());
        GalleryImage selected = bundle.getParcelable("bundle_selected_image");
        // The selected image is the first downloaded background, given as its local path.
        assertEquals(local("background/b501/bg_b501_1_360x640.jpg").getPath(), selected.getLocal());
    }

    @Test
    public void anEditorsMoreGetsTheAppliedMaterialBackThroughTheCentre() throws Exception {
        // As EditFilterActivity's "more": the flag, then the centre for request 2004.
        Activity editor = caller();
        App.getInstance().setReady(true);
        MaterialCenterActivity.startForResult(editor, "", "filter", "lvjingNEW", 2004);
        // The centre is launched from the intent the editor started for request 2004.
        MaterialCenterActivity center = launch(MaterialCenterActivity.class, startedForResult(editor, 2004));

        // Here the list comes from the pager's first child view, which is only there after layout,
        // hence the wait for a clickable card.
        RecyclerView filters = ((android.support.v4.view.ViewPager) center.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.rv);
        waitFor(() -> clickable(filters, R.id.fl_download) != null);
        clickable(filters, R.id.fl_download).performClick();
        // The centre passes the same request code 2004 on to the detail screen, so the result can
        // travel back through both.
        Intent detail = startedForResult(center, 2004);
        MaterialSingleActivity screen = launch(MaterialSingleActivity.class, detail);
        ProgressButton button = screen.findViewById(R.id.pb_material_single);
        button.performClick();
        waitFor(() -> local("filter/f101/data.txt").isFile());
        // Because the screen was started for a result, the second click finishes it with RESULT_OK
        // instead of opening the gallery.
        button.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The detail result is handed to the centre, which must finish as well and pass the
        // applied id f101 on to the editor.
        shadowOf(center).receiveResult(detail, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(center.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertEquals("f101", shadowOf(center).getResultIntent().getStringExtra("intent_total_id"));
    }
}
