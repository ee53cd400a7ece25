package com.sysalor.okcut.works;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.activity.works.WorksActivity;
import com.sysalor.okcut.activity.works.WorksDetailActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.home.HomeList2Fragment;
import com.sysalor.okcut.fragment.works.WorksMaterialFragment;
import com.sysalor.okcut.fragment.works.WorksNonMaterialFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorksTest extends AppTestBase {

    @After
    public void unpaid() {
        BillingStore.setPaid(false);
    }

    /** A picture the app saved under MagiCut/<folder>, with the media scanner told of it as the app does. */
    File saved(String folder, String name, int w, int h, long time) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "MagiCut/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        idle(0);
        return file;
    }

    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView.ViewHolder show(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    void click(RecyclerView rv, int position) {
        show(rv, position).itemView.performClick();
        idle(0);
    }

    /** The home screen as the launcher leaves it, storage allowed, with the ad configuration come. */
    HomeActivity home() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        waitFor(() -> !AdManager.getInstance().getAdList("work_ad_banner").isEmpty());
        return home;
    }

    /** Works opened from the home screen's works row. */
    WorksActivity works() throws Exception {
        HomeActivity home = home();
        HomeList2Fragment row = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeList2Fragment) {
                row = (HomeList2Fragment) f;
            }
        }
        click(row.getView().findViewById(R.id.rv), 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WorksActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10003, intent.getIntExtra("intent_click_position", 0));
        return launch(WorksActivity.class, intent);
    }

    static <T extends Fragment> T fragment(WorksActivity works, Class<T> cls) {
        for (Fragment f : works.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static List<Integer> res(List<GalleryImage> images) {
        List<Integer> ids = new ArrayList<>();
        for (GalleryImage image : images) {
            ids.add(image.isAd() ? -1 : image.getResId());
        }
        return ids;
    }

    @Test
    public void worksRowListsMaterialsAndMyWorksWithTheQuotaAndTheAdSlot() throws Exception {
        File oldMaterial = saved("Materials", "material_1.png", 300, 400, 1_700_000_000_000L);
        File newMaterial = saved("Materials", "material_2.png", 300, 400, 1_700_000_100_000L);
        File oldWork = saved("MyWorks", "1.PNG", 800, 600, 1_700_000_000_000L);
        File newWork = saved("MyWorks", "2.JPEG", 800, 600, 1_700_000_200_000L);

        WorksActivity works = works();
        WorksMaterialFragment materials = fragment(works, WorksMaterialFragment.class);
        waitFor(() -> materials.getImageAdapter() != null && materials.getImageAdapter().getData().size() == 9);
        List<GalleryImage> tiles = materials.getImageAdapter().getData();
        // the sample, the two materials newest first, five empty slots up to the quota of 7, the lock tile
        assertEquals("img_sample_0", tiles.get(0).getName());
        assertEquals(newMaterial.getPath(), tiles.get(1).getPath());
        assertEquals(oldMaterial.getPath(), tiles.get(2).getPath());
        int empty = R.drawable.ic_works_empty;
        assertEquals(List.of(empty, empty, empty, empty, empty, R.drawable.ic_works_lock), res(tiles.subList(3, 9)));
        // not VIP: the banner slot shows the works banner ad
        waitFor(() -> works.findViewById(R.id.rl_ad_banner).getVisibility() == View.VISIBLE);

        TabLayout tabs = works.findViewById(R.id.tl_works);
        tabs.getTabAt(1).select();
        idle(0);
        WorksNonMaterialFragment myWorks = fragment(works, WorksNonMaterialFragment.class);
        waitFor(() -> myWorks.getImageAdapter() != null && myWorks.getImageAdapter().getData().size() == 2);
        assertEquals(newWork.getPath(), myWorks.getImageAdapter().getData().get(0).getPath());
        assertEquals(oldWork.getPath(), myWorks.getImageAdapter().getData().get(1).getPath());

        click(myWorks.getView().findViewById(R.id.rv_layout_recycler_view), 1);
        ShadowActivity.IntentForResult detail = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(WorksDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1000, detail.requestCode);
        assertEquals(1, detail.intent.getBundleExtra("intent_bundle").getInt("bundle_image_pos"));
        assertEquals(10003, detail.intent.getIntExtra("intent_click_position", 0));
    }
}
