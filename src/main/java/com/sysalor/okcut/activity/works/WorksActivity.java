/*
 * Runs a two-tab gallery screen: a pager holding a material fragment and a non-material fragment,
 * a top bar that switches between a normal mode and a selection mode, and up to three ad
 * placements. Selection mode exists only as the delete icon being visible. Entering it swaps the
 * back and ok icons, and initTypePrefix restores the normal bar and clears the isOk flags in the
 * adapter picked by isMaterialTab. Delete and share walk that adapter's GalleryImage list for
 * items that are both selected and deletable. Ad callbacks store views in one map shared by both
 * adapters. A billing helper is created in onCreate, gets the first chance at activity results,
 * and is released in onDestroy.
 */
package com.sysalor.okcut.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.adapter.materialCenter.FragmentListPagerAdapter;
import com.sysalor.okcut.adapter.works.WorksImageAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.dialog.BottomShareDialog;
import com.sysalor.okcut.dialog.DeleteDialog;
import com.sysalor.okcut.fragment.works.WorksMaterialFragment;
import com.sysalor.okcut.fragment.works.WorksNonMaterialFragment;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksActivity extends BaseActivity {

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.iv_center_right_top)
    AutomatiColorImageView ivDelete;
    @BindView(R.id.iv_right_top)
    AutomatiColorImageView ivOk;
    @BindView(R.id.tl_works)
    TabLayout tl;
    @BindView(R.id.vp_works)
    PerformDragViewPager vp;
    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;

    /**
     * True while tab 0 is shown, and set by the tab listener. Scrolling, result reloads, delete,
     * share and clearSelection use it to choose which fragment's adapter they act on.
     */
    private boolean isMaterialTab = true;
    private WorksMaterialFragment materialFragment;
    private WorksNonMaterialFragment nonMaterialFragment;
    /**
     * Taken from the launching intent's "intent_click_position" extra (default 0) and passed
     * unchanged to the detail screen.
     */
    private int clickPosition;

    /**
     * Set to 0 on every tab change, delete and share. Otherwise it changes only through
     * incrementBusy and decrementBusy and is read only through getBusyCount.
     */
    private int busyCount;
    /**
     * Holds the last value the billing helper's callback reported, and stays false until that
     * callback runs.
     */
    private boolean ready;

    /**
     * 缓存view
     */
    private Map<Integer, View> adViews = new HashMap<>();

    /**
     * Sets the target class on the caller's own intent, so any extras it already holds, such as
     * the click position, reach this activity.
     */
    public static void start(Context context, Intent intent) {
        intent.setClass(context, WorksActivity.class);
        context.startActivity(intent);
    }

    /**
     * One listener serves all three placements loaded in loadAds, and onSuccess dispatches on the
     * placement string. onNext and onClosed do nothing.
     */
    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {
        @Override
        public void onNext(DsAdBean dsAdBean) {

        }

        @Override
        public void onSuccess(Object context, DsAdBean dsAdBean) {
            switch (dsAdBean.getPlacement()) {
                case "work_ad_banner":
                    // The banner container is shown and the ad view is appended to whatever it
                    // already holds.
                    rlAdBanner.setVisibility(View.VISIBLE);
                    View bannerAdView = (View) AdManager.getInstance().getAdView(context, dsAdBean);
                    rlAdBanner.addView(bannerAdView);
                    break;
                case "semifinishproduct_ad_native":
                    // The ad is only placed when the emitted flag, built from !app.isPaid(), is
                    // true.
                    Observable.just(!app.isPaid())
                            .compose(RxTransformers.<Boolean>ioMainObservable())
                            .subscribe(new ActivityBoundObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    super.onNext(aBoolean);

                                    // The emission can arrive after the activity has gone, so it
                                    // returns here before touching the fragment's adapter.
                                    if (!WorksActivity.this.isActivityAlive()) {
                                        return;
                                    }

                                    if (materialFragment.getImageAdapter() != null && aBoolean) {
                                        View adView = (View) AdManager.getInstance().getAdView(context, dsAdBean);

                                        adViews.put(0, adView);
                                        materialFragment.getImageAdapter().setCachedViews(adViews);

                                        // Index 3 of the material list becomes the ad slot: it is
                                        // flagged as an ad, its resId is set to 0, and only that
                                        // position is redrawn. The list must hold at least four
                                        // items here, or get(3) throws.
                                        materialFragment.getImageAdapter().getData().get(3).setAd(true);
                                        materialFragment.getImageAdapter().getData().get(3).setResId(0);

                                        materialFragment.getImageAdapter().notifyItemChanged(3);
                                    }
                                }
                            });

                    break;
                case "finishedproduct_ad_native":
                    // The finished-product ad is cached under key 1. Position 0 is redrawn, only
                    // when the list is non-empty, so the adapter can use the cached view.
                    if (nonMaterialFragment.getImageAdapter() != null) {
                        View adView = (View) AdManager.getInstance().getAdView(context, dsAdBean);

                        adViews.put(1, adView);
                        nonMaterialFragment.getImageAdapter().setCachedViews(adViews);

                        if (nonMaterialFragment.getImageAdapter().getData().size() > 0) {
                            nonMaterialFragment.getImageAdapter().notifyItemChanged(0);
                        }
                    }

                    break;
            }
        }

        @Override
        public void onClosed() {

        }
    };

    private BillingHelper googleHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_works);
        ButterKnife.bind(this);

        // The callback passes the billing helper's boolean to setReady, which is what isReady
        // later returns.
        googleHelper = new BillingHelper(activity, oK -> setReady(oK));
        initTabs();
        readClickPosition();

        // Ads load last, after initTabs has created both fragments that the ad callbacks write
        // into.
        loadAds();
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    protected void onDestroy() {
        if (googleHelper != null) {
            googleHelper.release();
        }
        // Releases the same three placements that loadAds may have requested.
        AdManager.getInstance().destroy(
                "work_ad_banner",
                "semifinishproduct_ad_native",
                "finishedproduct_ad_native"
        );
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Normal result handling runs only when the billing helper returns false. Request 1000 is
        // the code openDetail uses. When the detail screen reports a deletion, the current tab
        // reloads from page 0.
        if (!googleHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                if (requestCode == 1000) {
                    if (data.getBooleanExtra("intent_image_detail_delete", false)) {
                        if (isMaterialTab) {
                            materialFragment.loadPage(0);
                        } else {
                            nonMaterialFragment.loadPage(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back leaves the mode instead of closing the screen.
        if (isSelectMode()) {
            initTypePrefix();
        } else {
            finish();
        }
    }

    @OnClick({R.id.iv_left_top, R.id.iv_center_right_top, R.id.iv_right_top, R.id.top_works})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.iv_center_right_top:
                // The delete icon only acts while selection mode is on.
                if (isSelectMode()) {
                    confirmDelete();
                }
                break;
            case R.id.iv_right_top:
                // In normal mode, showing ivDelete is what turns selection mode on, because
                // isSelectMode checks its visibility. The back and ok icons then become close and
                // share.
                if (isSelectMode()) {
                    shareSelected();
                } else {
                    // 进入选择模式
                    ViewUtils.show(ivDelete);
                    setResourceImage(ivBack, R.drawable.ic_close_white);
                    setResourceImage(ivOk, R.drawable.ic_share_white);
                }
                break;
            case R.id.top_works:
                // Tapping the top area scrolls the list of whichever tab is current.
                if (isMaterialTab) {
                    materialFragment.scrollToTop();
                } else {
                    nonMaterialFragment.scrollToTop();
                }
                break;
        }
    }

    /**
     * actionBar 格式
     */
    private void initTabs() {
        // Sets the normal-mode icons. Hiding the delete icon makes isSelectMode start out false.
        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivDelete, R.drawable.ic_delete_white);
        setResourceImage(ivOk, R.drawable.ic_white_ok);
        ViewUtils.gone(ivDelete);

        List<Fragment> fragments = new ArrayList<>();
        materialFragment = new WorksMaterialFragment();
        nonMaterialFragment = new WorksNonMaterialFragment();

        fragments.add(materialFragment);
        fragments.add(nonMaterialFragment);

        // The fragment order fixes the tab positions: index 0 is material and index 1 is
        // non-material, matching the switch in onTabSelected.
        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentPagerAdapter);
        tl.setupWithViewPager(vp);

        // Exactly two tabs are customised, each with its own label. Tab 0's label and the v_line
        // view start selected because the pager opens on page 0.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_works_tab);
                if (tab.getCustomView() != null) {
                    AppCompatTextView tv = tab.getCustomView().findViewById(R.id.tv);
                    if (i == 0) {
                        tv.setText(R.string.works_material);
                    } else {
                        tv.setText(R.string.works_non_material);
                    }

                    if (i == 0) {
                        tv.setSelected(true);
                        findViewById(R.id.v_line).setSelected(true);
                    }
                }
            }
        }

        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // isMaterialTab is updated before initTypePrefix runs. As a result, clearSelection
                // clears the newly shown tab's adapter, and the previous tab's isOk flags stay as
                // they were.
                busyCount = 0;
                vp.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        isMaterialTab = true;
                        initTypePrefix();
                        break;
                    case 1:
                        isMaterialTab = false;
                        initTypePrefix();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void readClickPosition() {
        Intent intent = getIntent();
        if (intent != null) {
            clickPosition = intent.getIntExtra("intent_click_position", 0);
        }
    }

    /**
     * Each placement is requested only when AdManager returns a non-empty list for it. All
     * requests share adRequestListener.
     */
    private void loadAds() {
        List<DsAdBean> list = AdManager.getInstance().getAdList("work_ad_banner");
        if (ListCheckUtils.isNotEmpty(list)) {
            AdManager.getInstance().load(list, adRequestListener);
        }
        list = AdManager.getInstance().getAdList("semifinishproduct_ad_native");
        if (ListCheckUtils.isNotEmpty(list)) {
            AdManager.getInstance().load(list, adRequestListener);
        }
        list = AdManager.getInstance().getAdList("finishedproduct_ad_native");
        if (ListCheckUtils.isNotEmpty(list)) {
            AdManager.getInstance().load(list, adRequestListener);
        }
    }

    /**
     * Opens the detail screen with a bundle of the images, the position and the material flag. The
     * stored clickPosition is forwarded, and request code 1000 ties the result back to
     * onActivityResult.
     */
    public void openDetail(ArrayList<GalleryImage> images, int position, boolean isMaterial) {
        Intent intent = new Intent(context, WorksDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bundle_images", images);
        bundle.putInt("bundle_image_pos", position);
        bundle.putBoolean("bundle_is_materials", isMaterial);

        intent.putExtra("intent_bundle", bundle);
        intent.putExtra("intent_click_position", clickPosition);
        IntentUtils.startActivityForResult(context, activity, intent, 1000, false);
    }

    /**
     * 删除处理
     */
    private void confirmDelete() {
        // If the adapter is null or empty, nothing happens and selection mode stays on. Otherwise
        // a dialog is shown only when at least one item is both selected (isOk) and deletable.
        // Cancel and confirm both leave selection mode, and confirm deletes first.
        busyCount = 0;
        WorksImageAdapter imageAdapter;
        if (isMaterialTab) {
            imageAdapter = materialFragment.getImageAdapter();
        } else {
            imageAdapter = nonMaterialFragment.getImageAdapter();
        }
        if (imageAdapter != null && ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            boolean deletable = false;
            for (int i = 0; i < imageAdapter.getData().size(); i++) {
                GalleryImage galleryImage = imageAdapter.getData().get(i);
                if (galleryImage != null && galleryImage.isOk() && galleryImage.isCanDel()) {
                    deletable = true;
                }
            }
            if (deletable) {
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setContent(getString(R.string.works_4));
                deleteDialog.setListener(new DeleteDialog.DeleteListener() {
                    @Override
                    public void onCancel() {
                        initTypePrefix();
                    }

                    @Override
                    public void onConfirm() {
                        deleteSelected();
                        initTypePrefix();
                    }
                });
                deleteDialog.show(getSupportFragmentManager(), DeleteDialog.TAG);
            } else {
                initTypePrefix();
                ToastUtils.showToastRes(R.string.gallery_9);
            }
        }
    }

    /**
     * 分享处理
     */
    private void shareSelected() {
        busyCount = 0;
        WorksImageAdapter imageAdapter;
        if (isMaterialTab) {
            imageAdapter = materialFragment.getImageAdapter();
        } else {
            imageAdapter = nonMaterialFragment.getImageAdapter();
        }
        if (imageAdapter != null && ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            // Each selected, deletable item is deselected and redrawn, but only those with a
            // non-empty path are shared. Selected items that are not deletable keep isOk until
            // initTypePrefix clears them.
            ArrayList<GalleryImage> paths = new ArrayList<>();
            for (int i = 0; i < imageAdapter.getData().size(); i++) {
                GalleryImage galleryImage = imageAdapter.getData().get(i);
                if (galleryImage != null && galleryImage.isOk() && galleryImage.isCanDel()) {
                    galleryImage.setOk(false);
                    if (!TextUtils.isEmpty(galleryImage.getPath())) {
                        paths.add(galleryImage);
                    }
                    imageAdapter.notifyItemChanged(i);
                }
            }
            if (ListCheckUtils.isNotEmpty(paths)) {
                // The return to normal mode is posted 500 ms later, while the share dialog opens
                // straight away. When nothing is shareable, the mode resets at once and a toast is
                // shown.
                mainHandler.postDelayed(this::initTypePrefix, 500);
                BottomShareDialog.showShare(getSupportFragmentManager(), paths, "");
            } else {
                initTypePrefix();
                ToastUtils.showToastRes(R.string.gallery_7);
            }
        }
    }

    /**
     * 恢复普通模式界面
     */
    public void initTypePrefix() {
        tvCenter.setText(R.string.works);
        // Hiding ivDelete is what ends selection mode. The title and icons go back to their
        // initial state.
        ViewUtils.gone(ivDelete);

        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivOk, R.drawable.ic_white_ok);

        clearSelection();
    }

    /**
     * 清理选择
     */
    private void clearSelection() {
        WorksImageAdapter imageAdapter;
        if (isMaterialTab) {
            imageAdapter = materialFragment.getImageAdapter();
        } else {
            imageAdapter = nonMaterialFragment.getImageAdapter();
        }
        if (imageAdapter != null && ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            // Clears isOk on every selected item in the current adapter and redraws only the
            // positions that changed.
            for (int i = 0; i < imageAdapter.getData().size(); i++) {
                GalleryImage galleryImage = imageAdapter.getData().get(i);
                if (galleryImage != null && galleryImage.isOk()) {
                    galleryImage.setOk(false);
                    imageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 删除选中
     */
    private void deleteSelected() {
        WorksImageAdapter imageAdapter;
        if (isMaterialTab) {
            imageAdapter = materialFragment.getImageAdapter();
        } else {
            imageAdapter = nonMaterialFragment.getImageAdapter();
        }
        if (imageAdapter != null && ListCheckUtils.isNotEmpty(imageAdapter.getData())) {
            List<GalleryImage> images = imageAdapter.getData();

            // Counts material items deleted in free mode while the stored "semi_finished_count"
            // was between 1 and 7 inclusive. That many placeholders are added afterwards.
            int gone_count = 0;
            if (isMaterialTab) {
                // Removing an item and then decrementing i means the element that moves into slot
                // i is still checked. For a list [A*, B*, C], removing A at i=0 makes i -1, then
                // 0, so B is checked next.
                for (int i = 0; i < images.size(); i++) {
                    GalleryImage galleryImage = images.get(i);
                    if (galleryImage != null && galleryImage.isOk() && galleryImage.isCanDel()) {
                        galleryImage.setOk(false);
                        if (!TextUtils.isEmpty(galleryImage.getPath())) {
                            if (galleryImage.isCanDel()) {
                                // Deletes the MediaStore image row whose _data column equals the
                                // item's path.
                                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "_data=?", new String[]{galleryImage.getPath()});
                                // The count is read before each decrement, so a run of deletions
                                // sees falling values. Starting from 3, three deletions read 3, 2
                                // and 1 and give gone_count 3. Starting from 8, they read 8, 7 and
                                // 6 and give 2. The stored count keeps falling below 0.
                                int generate_count = PrefUtils.getInt("semi_finished_count", 0);
                                if (!app.isPaid()) {
                                    images.remove(i);
                                    i--;

                                    if (generate_count > 0 && generate_count <= 7) {
                                        gone_count++;
                                    }
                                    PrefUtils.saveInt("semi_finished_count", PrefUtils.getInt("semi_finished_count", 0) - 1);
                                } else {
                                    // VIP 半成品没有广告占位
                                    images.remove(i);
                                    i--;
                                }

                            }
                        }
                    }
                }
            } else {
                // Non-material items without a path are only deselected. Those with a path are
                // removed from MediaStore and from the list, with the same index step-back.
                for (int i = 0; i < images.size(); i++) {
                    GalleryImage imageInfo = images.get(i);
                    if (imageInfo != null && imageInfo.isOk() && imageInfo.isCanDel()) {
                        imageInfo.setOk(false);
                        if (!TextUtils.isEmpty(imageInfo.getPath())) {
                            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "_data=?", new String[]{imageInfo.getPath()});
                            images.remove(i);
                            i--;
                        }
                    }
                }
            }

            // Each placeholder cannot be deleted, shows ic_works_empty, and is inserted at
            // size()-1, so the list's last element stays last.
            for (int i = 0; i < gone_count; ++i) {
                GalleryImage galleryImage = new GalleryImage();
                galleryImage.setCanDel(false);
                galleryImage.setResId(R.drawable.ic_works_empty);

                images.add(images.size() - 1, galleryImage);
            }

            // The same list object that was changed in place is passed back to refresh the
            // adapter.
            imageAdapter.setNewData(images);
        }
    }

    /**
     * No separate flag exists: the delete icon's visibility is the whole selection state.
     */
    public boolean isSelectMode() {
        return ivDelete.getVisibility() == View.VISIBLE;
    }

    public AppCompatTextView getTitleView() {
        return tvCenter;
    }

    public BillingHelper getResultHelper() {
        return googleHelper;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * These counter methods only read or change busyCount. This class does not act on its value.
     */
    public int getBusyCount() {
        return busyCount;
    }

    public void incrementBusy() {
        busyCount++;
    }

    public void decrementBusy() {
        busyCount--;
    }

}
