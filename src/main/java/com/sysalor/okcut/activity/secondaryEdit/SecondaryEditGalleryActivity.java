/*
 * Lets the user pick one image from a two-page pager, then routes the pick by the clickPosition
 * read from the launching intent's "intent_click_position" extra. With 10008, onImageSelected
 * returns the pick straight to the caller as a one-element "selected_images" list. Also with
 * 10008, openPictureCut sends it to PictureCutActivity under request 1000, and onActivityResult
 * forwards a non-empty result to the caller and finishes. With 10009, the pick takes the local
 * value of the "bundle_selected_image" in the launching intent's "intent_bundle", and
 * SecondaryEditActivity or PictureCutActivity is started instead. materialTabSelected follows the
 * current tab so the scroll-to-top button reaches the visible fragment.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.PictureCutActivity;
import com.sysalor.okcut.adapter.materialCenter.FragmentListPagerAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.secondaryEdit.SecondaryEditGalleryAllFragment;
import com.sysalor.okcut.fragment.secondaryEdit.SecondaryEditGalleryMaterialFragment;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery picker with two tabs: all images at position 0 and works at position 1. What a pick does
 * depends on clickPosition, which is read from the launching intent.
 */
public class SecondaryEditGalleryActivity extends BaseActivity {
    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.tl_secondary_edit_gallery)
    TabLayout tl;
    @BindView(R.id.vp_secondary_edit_gallery)
    PerformDragViewPager vp;

    private SecondaryEditGalleryAllFragment allFragment;//二级编辑所有图片界面
    private SecondaryEditGalleryMaterialFragment materialFragment;//二级编辑作品界面
    //选中tab的标志
    private boolean materialTabSelected = true;

    /**
     * Sets only the target class on the caller's intent, so extras placed there beforehand, such
     * as intent_click_position and intent_bundle, reach this activity; no result is expected back.
     */
    public static void launch(Activity activity,
                              Intent intent) {
        intent.setClass(activity, SecondaryEditGalleryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but the caller gets this activity's result back under requestCode; the 10008
     * paths end with setResult, so they need this form.
     */
    public static void launchForResult(Activity activity,
                                       Intent intent, int requestCode) {
        intent.setClass(activity, SecondaryEditGalleryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_gallery);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, since both helpers use the bound views; initTabs also
        // reads clickPosition before any pick can be handled.
        initTypePrefix();
        //初始化标签
        initTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            // 1000 is the request code openPictureCut uses for clickPosition 10008; the returned
            // list is passed on under the same "selected_images" key and this picker closes.
            if (requestCode == 1000) {
                ArrayList<GalleryImage> selectedImageList = data.getParcelableArrayListExtra("selected_images");
                // A missing or empty list leaves the picker open with no result set.
                if (!ListCheckUtils.isNotEmpty(selectedImageList)) return;
                Intent intent = new Intent();
                intent.putExtra("selected_images", selectedImageList);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Finishes without calling setResult, so a caller that used launchForResult receives
     * RESULT_CANCELED, Android's default.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.iv_left_top, R.id.top_secondary_edit_gallery})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.top_secondary_edit_gallery://置顶
                // Relies on materialTabSelected matching the visible page; see initTabs for how it
                // is kept in step.
                if (materialTabSelected) {//作品
                    materialFragment.scrollToTop();
                } else {//所有图片
                    allFragment.scrollToTop();
                }
                break;
        }
    }

    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        tvCenter.setText(R.string.gallery_1);
    }

    private void initTabs() {
//        获取标志
        if (getIntent() != null) {
            // An absent extra yields 0, which matches no case in onImageSelected or
            // openPictureCut, so picks then have no effect.
            clickPosition = getIntent().getIntExtra("intent_click_position", 0);
        }
        List<Fragment> fragmentList = new ArrayList<>();
        allFragment = new SecondaryEditGalleryAllFragment();
        materialFragment = new SecondaryEditGalleryMaterialFragment();
        // Insertion order fixes the page index: allFragment is page 0 and materialFragment page 1,
        // which the tab titles and the materialTabSelected switch below assume.
        fragmentList.add(allFragment);
        fragmentList.add(materialFragment);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);

        // Gives each of the two tabs the layout_works_tab view, titles page 0 gallery and page 1
        // works_2, and marks page 1 as selected.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_works_tab);
                if (tab.getCustomView() != null) {
                    AppCompatTextView tvTab = tab.getCustomView().findViewById(R.id.tv);
                    if (i == 0) {
                        tvTab.setText(R.string.gallery);
                    } else {
                        tvTab.setText(R.string.works_2);
                    }

                    if (i == 1) {
                        tvTab.setSelected(true);
                        findViewById(R.id.v_line).setSelected(true);
                    } else {
                        tvTab.setSelected(false);
                        findViewById(R.id.v_line).setSelected(false);
                    }

                }
            }
        }
        // Opens on the works page. materialTabSelected starts as true to match, because the
        // listener is added afterwards and does not see this first selection.
        vp.setCurrentItem(1);

        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab, then records which page is showing
                // for the scroll-to-top button.
                vp.setCurrentItem(tab.getPosition());

                switch (tab.getPosition()) {
                    case 0://所有图片
                        materialTabSelected = false;
                        break;
                    case 1://作品
                        materialTabSelected = true;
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


    /**
     * The intent always targets SecondaryEditActivity and carries clickPosition. It is started
     * only for 10009; for 10008 it is handed back as the result.
     */
    public void onImageSelected(GalleryImage galleryImage) {
        Intent intent = new Intent(context, SecondaryEditActivity.class);
//        直接打开 二级编辑
        intent.putExtra("intent_click_position", clickPosition);
        switch (clickPosition) {
            // Wraps the single pick in a list so the result has the same "selected_images" shape
            // as the forwarded PictureCutActivity result.
            case 10008:
                ArrayList<GalleryImage> integerArrayList = new ArrayList<>();
                integerArrayList.add(galleryImage);
                intent.putParcelableArrayListExtra("selected_images", integerArrayList);
                activity.setResult(RESULT_OK, intent);
                finish();
                break;
            // Both guards return silently, leaving the picker open, when the launching intent has
            // no intent_bundle.
            case 10009:
                if (getIntent() == null) {
                    return;
                }

                if (getIntent().getBundleExtra("intent_bundle") == null) {
                    return;
                }
                final GalleryImage path = getIntent().getBundleExtra("intent_bundle")
                        .getParcelable("bundle_selected_image");
                // The picked image takes its local value from the launcher's image, and
                // SecondaryEditActivity is started while this picker stays open. Example: launcher
                // image local A, picked image local B, so the started screen gets the picked image
                // with local A.
                if (path != null) {
                    ArrayList<GalleryImage> imagePaths = new ArrayList<>();
                    galleryImage.setLocal(path.getLocal());
                    imagePaths.add(galleryImage);
                    intent.putParcelableArrayListExtra("selected_images", imagePaths);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Hands a pick to PictureCutActivity inside an intent_bundle under "bundle_selected_image",
     * the same keys this activity reads from its own launching intent.
     */
    public void openPictureCut(GalleryImage path) {
//      打开截图页面
        Intent intent = new Intent(context, PictureCutActivity.class);

        // 添加类型标志
        intent.putExtra("intent_click_position", clickPosition);
        switch (clickPosition) {
            case 10008:
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_selected_image", path);
                intent.putExtra("intent_bundle", bundle);
                // Uses request code 1000, the code onActivityResult checks for.
                IntentUtils.startActivityForResult(context, activity, intent, 1000, false);


                break;
            case 10009:

                if (getIntent() == null)
                    return;
                if (getIntent().getBundleExtra("intent_bundle") == null)
                    return;

                final GalleryImage selectedImage = getIntent().getBundleExtra("intent_bundle")
                        .getParcelable("bundle_selected_image");

                // As in onImageSelected, the pick takes the launcher image's local value. Nothing
                // is started if the launching intent has no such image, and this picker is not
                // finished afterwards.
                if (selectedImage != null) {
                    path.setLocal(selectedImage.getLocal());
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("bundle_selected_image", path);
                    intent.putExtra("intent_bundle", bundle2);
                    startActivity(intent);
                }

                break;
        }

    }
}
