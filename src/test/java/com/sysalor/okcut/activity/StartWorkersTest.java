/*
 * Checks that launching FirstActivity queues three WorkManager jobs and that each job's output
 * appears on disk or in preferences: the splash picture, the bundled backgrounds copied into the
 * local material folder, and the preloaded material package. The test waits for each worker in
 * turn to reach SUCCEEDED under its class-name tag, then waits for the files and done flags. It
 * then decodes images to check their sizes.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.workmanager.DownLoadMaterialWork;
import com.sysalor.okcut.workmanager.DownloadSplashImageWork;
import com.sysalor.okcut.workmanager.SaveResDrawableToFileWork;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The workers the launch queues. A class (and so a process) of its own: work another test left running
 * would otherwise finish during this one and set its done flags first.
 */
public class StartWorkersTest extends AppTestBase {

    @Test
    public void theWorkersRunFromTheLaunch() throws Exception {
        PrefUtils.saveBoolean("sp_app_first_entry", false);
        // Deleting splash.i first means that finding it later proves this launch's worker wrote
        // it.
        File splash = new File(Constants.splashDir, "splash.i");
        splash.delete();
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        WorkManager work = WorkManager.getInstance(app);
        for (Class<?> worker : new Class<?>[]{DownloadSplashImageWork.class, SaveResDrawableToFileWork.class, DownLoadMaterialWork.class}) {
            waitUntil(() -> {
                // Work is looked up with the worker's class name as tag, and only the first
                // WorkInfo is checked; an empty list counts as not done yet.
                List<WorkInfo> infos = work.getWorkInfosByTag(worker.getName()).get();
                return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
            });
        }
        // the launch page's picture (720x1280) copied to splash.i
        waitUntil(splash::isFile);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills in width and height without allocating pixels.
        bounds.inJustDecodeBounds = true;
        decode(splash, bounds);
        assertEquals(720, bounds.outWidth);
        assertEquals(1280, bounds.outHeight);

        assertTrue(PrefUtils.getBoolean("save_res_drawable_to_file", false));
        String background = MaterialFileManager.getLocalPath(app, "background");
        for (String name : Constants.addBgPage1FileNames) {
            // A missing file throws and an unreadable one decodes to null; the file name is the
            // assertion message, so a failure names the file.
            assertNotNull(name, decode(new File(background + "/local01/" + name), null));
        }
        for (String name : Constants.addBgPage2FileNames) {
            assertNotNull(name, decode(new File(background + "/local02/" + name), null));
        }
        // Waits for the download_material flag before reading the package's files.
        waitUntil(() -> PrefUtils.getBoolean("download_material", false));
        // the preload package (LocalmaterialpreloadBG): background b502 and picture-in-picture p201
        File b502 = new File(MaterialFileManager.getMaterialFolderPath("b502", "background"));
        File p201 = new File(MaterialFileManager.getMaterialFolderPath("p201", "pip"));
        // The width of 360 matches the 360x640 in the file name.
        assertEquals(360, decode(new File(b502, "bg_b502_1_360x640.jpg"), null).getWidth());
        assertTrue(new File(b502, "data.txt").isFile());
        assertTrue(new File(p201, "pip_heart").isDirectory());
    }

    /**
     * Opens the file, decodes from the stream, and closes it afterwards; when inJustDecodeBounds
     * is set, only options is filled and the result is null.
     */
    private static android.graphics.Bitmap decode(File file, BitmapFactory.Options options) throws Exception {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
