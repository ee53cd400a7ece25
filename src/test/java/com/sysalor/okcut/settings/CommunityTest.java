package com.sysalor.okcut.settings;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.CommunityActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.adapter.CommunityAdapter;
import com.sysalor.okcut.bean.GalleryImage;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Community from the home banner (HomeActivity: CommunityActivity with intent_click_position 10004). */
public class CommunityTest extends AppTestBase {

    @Test
    public void listsUsersWorksAndApplyOpensTheComposerWithTheDownloadedPair() throws Exception {
        Intent intent = new Intent(app, CommunityActivity.class);
        intent.putExtra("intent_click_position", 10004);
        CommunityActivity community = launch(CommunityActivity.class, intent);
        RecyclerView rv = community.findViewById(R.id.rv_community);
        waitUntil(() -> ((CommunityAdapter) rv.getAdapter()).getData().size() > 0 && rv.getChildCount() > 0);
        idle(100);

        Taps.tap(rv.getChildAt(0).findViewById(R.id.btn_community));
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(SecondaryEditActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(10004, started[0].getIntExtra("intent_click_position", 0));
        ArrayList<GalleryImage> images = started[0].getParcelableArrayListExtra("selected_images");
        assertEquals(1, images.size());
        for (String path : new String[]{images.get(0).getPath(), images.get(0).getLocal()}) {
            assertTrue(path, path.startsWith(new File(app.getFilesDir(), "community").getPath()));
            assertNotNull(path, BitmapFactory.decodeFile(path));
        }
    }
}
