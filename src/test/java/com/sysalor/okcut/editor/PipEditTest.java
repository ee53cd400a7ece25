package com.sysalor.okcut.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.MaterialFileManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PipEditTest extends EditorTestBase {

    /** A picture-in-picture material as the material screens leave a downloaded zip: data.txt, and the unzipped folder holding make.xml. */
    private void downloadedPip(String id) throws Exception {
        File folder = new File(MaterialFileManager.getMaterialFolderPath(id, "pip") + "frame1/resource");
        folder.mkdirs();
        for (String name : new String[]{"make.xml", "frame.png"}) {
            try (InputStream in = app.getAssets().open("pip/local_res_0/resource/" + name);
                 FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        }
        try (FileOutputStream out = new FileOutputStream(MaterialFileManager.getLocalPath(app, "pip") + "/" + id + "/data.txt")) {
            out.write(("{\"applist\":[{\"id\":\"" + id + "\",\"name\":\"frame1\",\"piclist\":[{\"pic\":\"http://x/frame1.zip\"}]}]}").getBytes("UTF-8"));
        }
    }

    @Test
    public void photoInADownloadedFrameDoneToShare() throws Exception {
        downloadedPip("pip42");
        File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        // as the material's Apply opens it through the gallery (10006) with the material's id
        PipEditActivity pip = launch(PipEditActivity.class, new Intent(app, PipEditActivity.class)
                .putExtra("intent_click_position", 10006).putExtra("intent_image_path", photo.getAbsolutePath())
                .putExtra("intent_total_id", "pip42"));
        idle(500);
        tap(pip.findViewById(R.id.iv_done));
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = nextStarted()) != null && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(10006, share[0].getIntExtra("intent_click_position", 0));
        String saved = share[0].getStringExtra("temp_image_path");
        assertEquals(FileUtils.getTempEditPath(app), new File(saved).getParent());
        Bitmap out = BitmapFactory.decodeFile(saved);
        // the photo (filling the frame from its red left side) in the frame's 720 x 1280 shape
        assertEquals(720 / 1280f, out.getWidth() / (float) out.getHeight(), 0.03f);
        boolean red = false;
        for (int x = 0; x < out.getWidth(); x++) {
            int c = out.getPixel(x, out.getHeight() / 2);
            red |= android.graphics.Color.red(c) > 200 && android.graphics.Color.blue(c) < 60;
        }
        assertTrue(red);
    }
}
