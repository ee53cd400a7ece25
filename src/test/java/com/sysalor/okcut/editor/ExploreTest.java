package com.sysalor.okcut.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

public class ExploreTest extends EditorTestBase {
    @Test
    public void all() throws Exception {
        java.io.File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        PhotoEditMainActivity hub = openHub(photo);
        for (int i = Integer.getInteger("from", 0); i < 14; i++) {
            try {
                Bitmap before = Constants.previewBitmaps.get("temp");
                Activity tool = openTool(hub, i);
                System.out.println("EXPLORE " + i + " " + tool.getClass().getSimpleName() + " finishing=" + tool.isFinishing());
                int rc = ok(tool);
                System.out.println("EXPLORE " + i + " rc=" + rc + " changed=" + (before != Constants.previewBitmaps.get("temp")));
            } catch (Throwable e) {
                System.out.println("EXPLORE " + i + " FAIL " + e);
                e.printStackTrace(System.out);
            }
            Thread.sleep(2100);
        }
    }
}
