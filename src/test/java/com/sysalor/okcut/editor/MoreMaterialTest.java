package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "More" in the tools (the material centre, request 2004) and the material coming back to the tool, on a 120 x 80 photo. */
public class MoreMaterialTest extends EditorTestBase {

    private PhotoEditMainActivity hub;

    private Activity tool(int index) throws Exception {
        if (hub == null) {
            hub = openHub(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        } else {
            Thread.sleep(2000); // the strip ignores a second tap within 2 s
        }
        return openTool(hub, index);
    }

    private Bitmap temp() {
        return Constants.previewBitmaps.get("temp");
    }

    private Bitmap downloaded(String path) {
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), "local/" + path).getPath());
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** The intent "More" started, with the centre's kind of material. */
    private void assertMore(Activity tool, String mallType, String apiType) {
        Intent more = shadowOf(tool).peekNextStartedActivityForResult().intent;
        assertEquals(mallType, more.getStringExtra("intent_mall_type"));
        assertEquals(apiType, more.getStringExtra("intent_api_type"));
    }

    /**
     * Frame and template share the path: "More" is the list's last entry; the material chosen in
     * the centre comes back downloaded, listed, selected, and on OK the picture is made on it.
     */
    private Bitmap moreInList(Activity tool, int rvId, String mallType, String apiType, String id) throws Exception {
        RecyclerView rv = tool.findViewById(rvId);
        waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        clickItem(tool, rvId, rv.getAdapter().getItemCount() - 1);
        assertMore(tool, mallType, apiType);
        assertEquals(id, moreRoundTrip(tool));
        List<MaterialBean> items = ((BaseQuickAdapter) rv.getAdapter()).getData();
        waitUntil(() -> {
            for (MaterialBean item : items) {
                if (item.isSelected()) return id.equals(item.getApplist().get(0).getId());
            }
            return false;
        });
        idle(300);
        draw(tool);
        assertEquals(Activity.RESULT_OK, ok(tool));
        return temp();
    }

    @Test
    public void frameAndTemplateGetTheDownloadedMaterialSelectedAndDrawn() throws Exception {
        Bitmap out = moreInList(tool(9), R.id.rv_frame, "xiangkuang", "xiangkuangNEW", "k1101");
        Bitmap frame = downloaded("frame/k1101/frame_k1101_600x600.png");
        assertEquals(frame.getWidth(), out.getWidth());
        assertEquals(frame.getHeight(), out.getHeight());
        assertTrue(near(frame.getPixel(2, 2), out.getPixel(2, 2)));

        out = moreInList(tool(5), R.id.rv_template, "haibaomoban", "haibaomobanNEW", "t301");
        Bitmap template = downloaded("template/t301/template_t301_1_600x800.png");
        assertEquals(template.getWidth(), out.getWidth());
        assertEquals(template.getHeight(), out.getHeight());
        assertTrue(near(template.getPixel(2, 2), out.getPixel(2, 2)));
    }
}
