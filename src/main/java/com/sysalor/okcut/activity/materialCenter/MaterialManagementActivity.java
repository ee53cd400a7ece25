/*
 * Shows the user's downloaded materials as MaterialManagementFragment pages behind an icon tab
 * strip, either for one category or for all of them. onCreate binds views and sets the title from
 * the intent's mall type. loadData then reads nine material sources on an IO thread, zips them
 * into one ordered list and drops empty categories. On the main thread the result builds fragments
 * and tab icons in step, so fragments, tabIcons and the pager tabs share indices. getCategoryName
 * turns a category id into the mall-type string used for matching, getTitleRes goes the other way
 * for the title, and activity results are handed to whichever page is showing.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.adapter.FragmentTabAdapter;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.fragment.materialCenter.MaterialManagementFragment;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialManagementActivity extends BaseActivity {

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.vp)
    PerformDragViewPager vp;
    /**
     * Read from intent_mall_type. An empty string means show every category; any other value names
     * the one category to show.
     */
    private String mallType;
    private Unbinder unbinder;
    /**
     * fragments and tabIcons are appended together in onNext, so index i in each belongs to pager
     * tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<Integer> tabIcons = new ArrayList<>();

    public static void start(Context context,String type){
        Intent intent = new Intent(context, MaterialManagementActivity.class);
        intent.putExtra("intent_mall_type",type);
        context.startActivity(intent);
    }

    /**
     * Passes the mall type the same way start does but lets the caller receive a result;
     * MaterialCenterActivity uses request 2004 here.
     */
    public static void startForResult(Activity context, String type, int requestCode){
        Intent intent = new Intent(context, MaterialManagementActivity.class);
        intent.putExtra("intent_mall_type",type);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_management);
        unbinder = ButterKnife.bind(this);
        ButterKnife.bind(this);
        initTypePrefix();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @OnClick({
            R.id.iv_left_top
    })
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initTypePrefix() {

        setResourceImage(ivBack, R.drawable.ic_back_white);
        // A null extra leaves the title as laid out. An empty string or unknown value gets the
        // fallback title from getTitleRes.
        mallType = getIntent().getStringExtra("intent_mall_type");
        if (mallType != null) {
            tvCenter.setText(getTitleRes(mallType));
        }
    }

    /**
     * Only fetches here; nothing is shown until the zipped result reaches onNext on the main
     * thread.
     */
    private void loadData() {

        Observable<List<MaterialBean>> categoryTemplateFile = MaterialRepository.getInstance().loadMaterialsFromFolder("background");
        Observable<List<MaterialBean>> categoryFontFile = MaterialRepository.getInstance().loadMaterialsFromFolder("font");
        Observable<List<MaterialBean>> categoryPosterFile = MaterialRepository.getInstance().loadMaterialsFromFolder("template");
        Observable<List<MaterialBean>> categoryMeimojinFile = MaterialRepository.getInstance().getPipResources();
        Observable<List<MaterialBean>> categoryhuabuFile = MaterialRepository.getInstance().loadMaterialsFromFolder("fusion");
        Observable<List<MaterialBean>> categoryStickerFile = MaterialRepository.getInstance().loadMaterialsFromFolder("sticker");
        Observable<List<MaterialBean>> categoryFilterFile = MaterialRepository.getInstance().loadMaterialsFromFolder("filter");
        Observable<List<MaterialBean>> categoryBorderFile = MaterialRepository.getInstance().loadMaterialsFromFolder("frame");
        Observable<List<MaterialBean>> categoryTextureFile = MaterialRepository.getInstance().loadMaterialsFromFolder("texture");

        // zip waits for one emission from each of the nine sources and packs them in argument
        // order: background, font, template, pip resources, fusion, sticker, filter, frame,
        // texture. getCategoryIndex follows this same order for the tab icons.
        Observable
                .zip(
                        categoryTemplateFile,
                        categoryFontFile,
                        categoryPosterFile,
                        categoryMeimojinFile,
                        categoryhuabuFile,
                        categoryStickerFile,
                        categoryFilterFile,
                        categoryBorderFile,
                        categoryTextureFile,
                        (listTemplate,listFont,listPoster,listPip,listHuabu,listSticker,listFilter,listBorder,listTexture) -> Arrays.asList(listTemplate,listFont,listPoster,listPip,listHuabu,listSticker,listFilter,listBorder,listTexture))
                .flatMap((Function<List, ObservableSource<List<List<MaterialBean>>>>) list -> {
                    // Empty categories are dropped, so every list reaching onNext has a first
                    // element. toList gathers the remaining lists into one emission.
                    return Observable.fromIterable(list)
                            .filter((Predicate<List>) materialBeans -> ListCheckUtils.isNotEmpty((List<?>) materialBeans))
                            .toList()
                            .toObservable();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundObserver<List<List<MaterialBean>>>(this) {
                    @Override
                    public void onNext(List<List<MaterialBean>> value) {
                        if(getIntent() == null){
                            return;
                        }
                        if(getIntent().getStringExtra("intent_mall_type") == null){
                            return;
                        }
                        mallType = getIntent().getStringExtra("intent_mall_type");

                        // The preference defaults to true when it has never been written.
                        boolean needDelete = PrefUtils.getBoolean("sp_show_mall_management_delete", true);

                        if(!"".equals(mallType)){
                            //找到对应mallType的item
                            for (int i = 0; i < value.size(); i++) {
                                List<MaterialBean> materialBeans = value.get(i);
                                MaterialBean materialBean = materialBeans.get(0);
                                // The whole list is classed by the category id of its first bean's
                                // first app entry.
                                int categoryid = materialBean.getApplist().get(0).getCategoryid();
                                String categoryName = getCategoryName(categoryid);
                                // When no list matches, no page is added and the pager stays
                                // empty.
                                if(categoryName.equals(mallType)){
                                    // In single-category mode, the matched category is the only
                                    // fragment, so it sits at pager index 0.
                                    fragments.add(MaterialManagementFragment.newInstance(new ArrayList<>(materialBeans),needDelete));
                                    int categoryIndex = getCategoryIndex(MaterialFileManager.getMaterialName(categoryid));
                                    tabIcons.add(Constants.mallManagementSelectorRes[categoryIndex]);
                                    // Only the first matching category is used.
                                    break;
                                }
                            }
                        }else{
                            //全部
                            ViewUtils.show(tl);

                            // Every remaining category gets a page, but the delete flag goes only
                            // to the first page, and only when the preference allows. For example,
                            // if only the font and sticker lists are non-empty, two pages are
                            // built, the font page gets needDelete, and their icons come from
                            // slots 1 and 5.
                            for (int i = 0; i < value.size(); i++) {
                                List<MaterialBean> materialBeans = value.get(i);
                                MaterialBean materialBean = materialBeans.get(0);
                                int categoryid = materialBean.getApplist().get(0).getCategoryid();
                                fragments.add(MaterialManagementFragment.newInstance(new ArrayList<>(materialBeans),i == 0 && needDelete));
                                int categoryIndex = getCategoryIndex(MaterialFileManager.getMaterialName(categoryid));
                                tabIcons.add(Constants.mallManagementSelectorRes[categoryIndex]);
                            }
                        }

                        // Built after fragments is filled. setupWithViewPager then creates one tab
                        // per page, so the icon loop covers exactly the pages built above.
                        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments);
                        vp.setAdapter(pagerAdapter);
                        vp.setEnabledScroll(false);
                        tl.setupWithViewPager(vp);
                        for (int i = 0; i < tl.getTabCount(); i++) {
                            TabLayout.Tab tab = tl.getTabAt(i);
                            if(tab!=null){
                                tab.setCustomView(R.layout.layout_material_management_tab);
                                if(tab.getCustomView()!=null){
                                    AppCompatImageView view = tab.getCustomView().findViewById(R.id.iv);
                                    // tabIcons.get(i) lines up with tab i because both lists were
                                    // filled in the same loop step.
                                    view.setImageResource(tabIcons.get(i));

                                    // The first tab's icon and the v_line view found in the
                                    // activity's tree are marked selected by hand, to match page
                                    // 0.
                                    if(i==0){
                                        view.setSelected(true);
                                        findViewById(R.id.v_line).setSelected(true);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Gives the position in Constants.mallManagementSelectorRes. An unknown folder name falls
     * back to 0, the background icon.
     */
    private int getCategoryIndex(String folderName) {
        int i;
        // The numbering follows the zip order in loadData; for example, "sticker", sixth there,
        // maps to 5.
        switch (folderName){
            case "background":
                i = 0;
                break;
            case "font":
                i = 1;
                break;
            case "template":
                i = 2;
                break;
            case "pip":
                i = 3;
                break;
            case "fusion":
                i = 4;
                break;
            case "sticker":
                i = 5;
                break;
            case "filter":
                i = 6;
                break;
            case "frame":
                i = 7;
                break;
            case "texture":
                i = 8;
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    /**
     * Maps a mall-type string to the category id that getCategoryName pairs with it, then lets
     * getTypeTitleRes pick the string for that id's folder. For example, "font" maps to 13, and
     * its title depends on the folder name getMaterialName(13) returns. "" or any unknown value
     * gives R.string.mall_1.
     */
    private int getTitleRes(String mallType) {
        int res;
        switch (mallType){
            case "filter":
                res = getTypeTitleRes(1);
                break;
            case "huazhonghua":
                res = getTypeTitleRes(2);
                break;
            case "haibaomoban":
                res = getTypeTitleRes(3);
                break;
            case "ronghe":
                res = getTypeTitleRes(4);
                break;
            case "tihuanbeijing":
                res = getTypeTitleRes(5);
                break;
            case "tiezhi":
                res = getTypeTitleRes(6);
                break;
            case "xiangkuang":
                res = getTypeTitleRes(11);
                break;
            case "font":
                res = getTypeTitleRes(13);
                break;
            case "wenli":
                res = getTypeTitleRes(15);
                break;
            default:
                res = R.string.mall_1;
                break;
        }
        return res;
    }

    private int getTypeTitleRes(int categoryType) {
        int res;
        // Folder names not matched below fall back to R.string.mall_1, the same fallback
        // getTitleRes uses.
        String folderName = MaterialFileManager.getMaterialName(categoryType);
        switch (folderName){
            case "filter":
                res = R.string.edit_tool_filter;
                break;
            case "pip":
                res = R.string.edit_tool_pip;
                break;
            case "background":
                res = R.string.mall_category_6;
                break;
            case "template":
                res = R.string.mall_category_1;
                break;
            case "fusion":
                res = R.string.edit_tool_fusion;
                break;
            case "sticker":
                res = R.string.edit_tool_sticker;
                break;
            case "frame":
                res = R.string.edit_tool_frame;
                break;
            case "texture":
                res = R.string.edit_tool_texture;
                break;
            case "font":
                res = R.string.edit_text_font;
                break;
            default:
                res = R.string.mall_1;
                break;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, goes to the fragment on the pager's current
        // page, found by its position in fragments.
        Fragment fragment = fragments.get(vp.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reverse of the switch in getTitleRes for the nine ids listed. Any other id returns "",
     * which never equals a non-empty mall type in onNext, so such a category is never picked in
     * single-category mode.
     */
    private String getCategoryName(int categoryid) {
        String mallType = "";
        switch (categoryid){
            case 1://滤镜
                mallType = "filter";
                break;
            case 2:
                mallType = "huazhonghua";
                break;
            case 3://海报模板
                mallType = "haibaomoban";
                break;
            case 4:
                mallType = "ronghe";
                break;
            case 5://换背景
                mallType = "tihuanbeijing";
                break;
            case 6://贴纸
                mallType = "tiezhi";
                break;
            case 11:
                mallType = "xiangkuang";
                break;
            case 13:
                mallType = "font";
                break;
            case 15:
                mallType = "wenli";
                break;
        }
        return mallType;
    }


}
