/*
 * Tests for the material centre screen. Each test starts MaterialCenterActivity through its static
 * start method and launches the intent that call recorded. It then reaches the tab layout, the
 * view pager's fragments and each fragment's RecyclerView. The helpers read theme package ids from
 * the list adapter's data, so assertions check loaded packages rather than visible rows. Lists
 * fill in after launch, so every check first waits with waitFor.
 */
package com.sysalor.okcut.material;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialMultipleActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.adapter.materialCenter.FragmentListPagerAdapter;
import com.sysalor.okcut.adapter.materialCenter.MaterialCenterAdapter;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.fragment.materialCenter.MaterialCenterFragment;
import com.sysalor.okcut.key.Constants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MaterialCenterTest extends MaterialTestBase {

    /**
     * Opens the centre on the hot category and returns a live activity, as the other tests expect.
     */
    private MaterialCenterActivity openShop() {
        // As HomeActivity.openShop starts it from the home shop row.
        MaterialCenterActivity.start(caller(), "", "", "shop_hot");
        return launch(MaterialCenterActivity.class, nextStarted());
    }

    /**
     * Goes through the pager adapter's fragment rather than the pager's children, so any page
     * index can be reached; the fragment's view must already exist, since getView returns null
     * before it is created.
     */
    private RecyclerView list(MaterialCenterActivity center, int page) {
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) ((ViewPager) center.findViewById(R.id.vp)).getAdapter();
        return pages.getItem(page).getView().findViewById(R.id.rv);
    }

    /**
     * Reads the adapter's data list rather than child views, so the count includes packages
     * scrolled off screen.
     */
    private static List<String> packageIds(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (ThemePkg.DataBean.ThemePackageListBean p : ((MaterialCenterAdapter) rv.getAdapter()).getData()) {
            ids.add(p.getThemePackageId());
        }
        return ids;
    }

    @Test
    public void shopShowsATabPerCategoryAndRowsOpenTheirDetailScreen() throws Exception {
        MaterialCenterActivity center = openShop();
        TabLayout tabs = center.findViewById(R.id.tl);
        // Tabs can be added after launch, so the loop below runs only once every title resource
        // has its tab.
        waitFor(() -> tabs.getTabCount() == Constants.mallTabTitleRes.length);
        // Expected bundle_type for each tab index, in the order of Constants.mallTabTitleRes;
        // index 0 is the type openShop passes.
        String[] types = {"shop_hot", "tihuanbeijingNEW", "font_newtype", "haibaomobanNEW", "huazhonghuaNEW",
                "rongheNEW", "tiezhiNEW", "lvjingNEW", "xiangkuangNEW", "wenliNEW"};
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) ((ViewPager) center.findViewById(R.id.vp)).getAdapter();
        // For each index, the tab's custom title text and the fragment's bundle_type argument must
        // both match, so tab labels and page contents stay paired.
        for (int i = 0; i < types.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv);
            assertEquals(center.getString(Constants.mallTabTitleRes[i]), title.getText().toString());
            assertEquals(types[i], pages.getItem(i).getArguments().getString("bundle_type"));
        }

        // The hot tab's first page: the first card (theme 1101, show type 1) opens the single screen.
        RecyclerView hot = list(center, 0);
        // The first page holds 4 packages, and the click below needs the card to be bound.
        waitFor(() -> packageIds(hot).size() == 4);
        clickable(hot, R.id.fl_download).performClick();
        Intent single = nextStarted();
        assertEquals(MaterialSingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("1101", single.getStringExtra("intent_subject_id"));
        // The detail screen gets the mall type "filter" and the download source for the hot tab,
        // not the category name.
        assertEquals("filter", single.getStringExtra("intent_mall_type"));
        assertEquals("S_filterHot", single.getStringExtra("download_from"));

        // The background tab: its theme 1501 has show type 2 and opens the multiple screen.
        tabs.getTabAt(1).select();
        RecyclerView backgrounds = list(center, 1);
        waitFor(() -> packageIds(backgrounds).size() == 1);
        clickable(backgrounds, R.id.fl_download).performClick();
        Intent multiple = nextStarted();
        assertEquals(MaterialMultipleActivity.class.getName(), multiple.getComponent().getClassName());
        assertEquals("1501", multiple.getStringExtra("intent_subject_id"));
        assertEquals("tihuanbeijing", multiple.getStringExtra("intent_mall_type"));
    }

    @Test
    public void myMaterialsOnACentreOfNoKnownKindLeavesTheScreenOpen() throws Exception {
        // As HomeList4Fragment's "more" for a package type it does not name: both kinds are "".
        MaterialCenterActivity.start(caller(), "", "", "");
        MaterialCenterActivity center = launch(MaterialCenterActivity.class, nextStarted());
        // idle(0) runs the work queued by the tap, so a finish request would already show when
        // isFinishing is checked.
        tap(center.findViewById(R.id.iv_right_top));
        idle(0);
        assertFalse(center.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNone() throws Exception {
        RecyclerView hot = list(openShop(), 0);
        waitFor(() -> packageIds(hot).size() == 4);
        // Each bottom reached asks for the next page of 4: 9 hot packages come as 4, 4 and 1.
        hot.scrollToPosition(hot.getAdapter().getItemCount() - 1);
        waitFor(() -> packageIds(hot).size() == 8);
        hot.scrollToPosition(hot.getAdapter().getItemCount() - 1);
        waitFor(() -> packageIds(hot).size() == 9);
        hot.scrollToPosition(hot.getAdapter().getItemCount() - 1);
        // Gives a further page request time to arrive; the exact list below proves none was added
        // after 9.
        idle(500);
        List<String> ids = packageIds(hot);
        assertEquals(java.util.Arrays.asList("9101", "9102", "9103", "9104", "9105", "9106", "9107", "9108", "9109"), ids);
        // Pulling down starts again at page 1.
        MaterialCenterFragment fragment = (MaterialCenterFragment) ((FragmentListPagerAdapter) ((ViewPager) hot.getRootView().findViewById(R.id.vp)).getAdapter()).getItem(0);
        fragment.onRefresh();
        waitFor(() -> packageIds(hot).size() == 4);
        // After the refresh the list is back to 4 entries, so it can no longer equal the 9 ids.
        assertFalse(ids.equals(packageIds(hot)));
    }
}
