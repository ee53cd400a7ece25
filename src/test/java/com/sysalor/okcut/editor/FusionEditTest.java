package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.util.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FusionEditTest extends EditorTestBase {

    @Test
    public void backgroundFromTheGalleryBlendedAndSavedToShare() throws Exception {
        // as FusionEditActivity.launch starts it from the home fusion row
        FusionEditActivity fusion = launch(FusionEditActivity.class,
                new Intent(app, FusionEditActivity.class).putExtra("intent_click_position", 10007));
        idle(500);

        fusion.findViewById(R.id.iv_bg_fusion).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(fusion).getNextStartedActivityForResult();
        assertEquals(777, gallery.requestCode);
        File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        // the gallery covers the screen and hands the photo back before the screen resumes
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(fusion);
        shadowOf(fusion).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getAbsolutePath()));
        instrumentation.callActivityOnResume(fusion);
        idle(500);
        Thread.sleep(200);
        idle(500);

        tap(fusion.findViewById(R.id.iv_ok_edit));
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = nextStarted()) != null && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(10007, share[0].getIntExtra("intent_click_position", 0));
        String saved = share[0].getStringExtra("temp_image_path");
        assertEquals(FileUtils.getTempEditPath(app), new File(saved).getParent());
        // the renderer stand-in hands back the background it blended over: the photo picked
        Bitmap out = BitmapFactory.decodeFile(saved);
        assertEquals(120, out.getWidth());
        assertTrue(Color.red(out.getPixel(10, 40)) > 200 && Color.blue(out.getPixel(110, 40)) > 200);
    }
}
