/*
 * Checks where a downloaded material is stored under files/local. A filter download goes into a
 * folder named after its category and its id cut to ten characters, and a picture-in-picture zip
 * is unpacked beside itself. Each check opens MaterialSingleActivity through open and taps its
 * progress button. It then waits for the files, and reopens the screen to see the button already
 * finished.
 */
package com.sysalor.okcut.material;

import android.content.Intent;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.view.ProgressButton;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaterialFolderTest extends MaterialTestBase {

    /**
     * Builds the launch intent with the extras the screen reads. It returns only once the progress
     * button is visible, so callers can look it up and tap it straight away.
     */
    private MaterialSingleActivity open(String subjectId, String mallType) throws Exception {
        Intent intent = new Intent(app, MaterialSingleActivity.class).putExtra("download_from", "S_filterHot")
                .putExtra("intent_mall_type", mallType).putExtra("intent_subject_id", subjectId)
                .putExtra("intent_material_title", "A theme");
        MaterialSingleActivity screen = launch(MaterialSingleActivity.class, intent);
        waitFor(() -> screen.findViewById(R.id.pb_material_single).getVisibility() == android.view.View.VISIBLE);
        return screen;
    }

    private File local(String path) {
        // Paths in these tests are relative to files/local, so local("filter/f104vintag/data.txt")
        // resolves inside the app's files directory.
        return new File(app.getFilesDir(), "local/" + path);
    }

    @Test
    public void aMaterialsFolderIsItsCategoryAndItsIdCutToTenAndAZipIsUnpacked() throws Exception {
        // The id f104vintage01 is longer than ten characters: its folder is f104vintag.
        ProgressButton button = open("1104", "filter").findViewById(R.id.pb_material_single);
        button.performClick();
        waitFor(() -> complete(button));
        assertTrue(local("filter/f104vintag/lut_f104.png").length() > 0);
        assertTrue(local("filter/f104vintag/data.txt").isFile());
        // The untruncated id must not appear as a folder name.
        assertFalse(local("filter/f104vintage01").exists());
        // Opened again, the screen finds it on disk: the button applies at once.
        ProgressButton again = open("1104", "filter").findViewById(R.id.pb_material_single);
        // No tap here: the button has to reach the finished state from what is already on disk.
        waitFor(() -> complete(again));

        // A picture-in-picture material is a zip, unpacked beside itself.
        ProgressButton pip = open("1201", "huazhonghua").findViewById(R.id.pb_material_single);
        pip.performClick();
        // Waits on data.txt rather than the button, then checks that the zip and its unpacked
        // resource tree are both there.
        waitFor(() -> local("pip/p201/data.txt").isFile());
        assertTrue(local("pip/p201/pip_heart.zip").isFile());
        assertTrue(local("pip/p201/pip_heart/resource/make.xml").isFile());
        ProgressButton pipAgain = open("1201", "huazhonghua").findViewById(R.id.pb_material_single);
        waitFor(() -> complete(pipAgain));
    }
}
