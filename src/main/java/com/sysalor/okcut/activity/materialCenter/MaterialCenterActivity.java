/*
 * Shows a material-center screen with a tab strip over a pager of MaterialCenterFragment pages and
 * an optional ad banner beneath. start or startForResult put the mall type and api type into the
 * intent, then onCreate binds views, sets the header and calls initData, which reads those extras
 * and subscribes to the view model's material ids. The emitted list drives setupTabs, which builds
 * the pages and tab labels. The top-right icon opens MaterialManagementActivity, and a result for
 * request 2004 is passed back to this screen's caller. Ad callbacks set each page's bottom padding
 * to the banner height, and onDestroy disposes the subscription and tears the banner down.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.adapter.materialCenter.FragmentListPagerAdapter;
import com.sysalor.okcut.fragment.materialCenter.MaterialCenterFragment;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;
import com.sysalor.okcut.viewmodel.MaterialCenterViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MaterialCenterActivity extends BaseActivity {


    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.iv_right_top)
    AutomatiColorImageView ivMyDownload;
    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.vp)
    PerformDragViewPager vp;
    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;
    /**
     * Both are read from the launch intent in initData. They stay null when intent_api_type is
     * missing or empty, which leaves the screen without pages and makes the right icon do nothing.
     */
    private String mallType;
    private String apiType;
    private Unbinder unbinder;
    /**
     * Holds the material-id subscription so onDestroy can dispose it before setupTabs runs on a
     * destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private FragmentListPagerAdapter pagerAdapter;
    private MaterialCenterViewModel viewModel;
    /**
     * Filled only by setupTabs. Its order is the pager order, which onTabReselected relies on to
     * find the page for a tab position.
     */
    private List<Fragment> fragments;

    /**
     * The extras are read back in initData. Callers that need a result use startForResult instead,
     * so onActivityResult can pass one along.
     */
    public static void start(Context context, String type,String mallType,String apiType){
        Intent intent = new Intent(context, MaterialCenterActivity.class);
        intent.putExtra("download_from",type);
        intent.putExtra("intent_mall_type",mallType);
        intent.putExtra("intent_api_type",apiType);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, String type,String mallType,String apiType,int requestCode){
        Intent intent = new Intent(context, MaterialCenterActivity.class);
        intent.putExtra("download_from",type);
        intent.putExtra("intent_mall_type",mallType);
        intent.putExtra("intent_api_type",apiType);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled child leaves this screen open.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // A successful 2003 result closes this screen too and reports RESULT_OK to whoever
                // opened it.
                case 2003:
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
                // Request 2004 is the one used when opening MaterialManagementActivity from the
                // right icon. A non-empty intent_total_id is copied into a fresh intent and
                // returned to this screen's caller before closing; an empty or missing id keeps
                // the screen open.
                case 2004:
                    if(data != null){
                        String stringExtra = data.getStringExtra("intent_total_id");
                        if(!TextUtils.isEmpty(stringExtra)){
                            Intent intent = new Intent();
                            intent.putExtra("intent_total_id",data.getStringExtra("intent_total_id"));
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_center);
        // Views must be bound before initTypePrefix, setupTabs or the ad callbacks touch them.
        unbinder = ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(MaterialCenterViewModel.class);
        // The header is set up first because initData may return early. loadAds still runs even
        // when no pages are built.
        initTypePrefix();
        initData();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // unbind() clears every bound view field, which is why rlAdBanner is null-checked further
        // down.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if(disposables!=null){
            // clear() disposes the pending material-id subscription, so a late emission can no
            // longer reach setupTabs.
            disposables.clear();
        }
        super.onDestroy();
        adListener = null;
        if (rlAdBanner != null) {
            rlAdBanner.removeAllViews();
        }
        AdManager.getInstance().destroy("mall_ad_banner");
    }

    @OnClick({
            R.id.iv_left_top,
            R.id.iv_right_top,
    })
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.iv_right_top:
                if (apiType == null) {
                    break;
                }
                // For "shop_hot" an empty mall type is passed, which MaterialManagementActivity
                // treats as showing every downloaded category. Any other api type passes this
                // screen's mall type, so only that one category is shown.
                switch (apiType){
                    case "shop_hot":
                        //跳转到下载的素材界面

                        if(app.isReady()){
                            MaterialManagementActivity.startForResult(this,"",2004);
                        }else{
                            MaterialManagementActivity.start(context,"");
                        }

                        break;
                    default:

                        if(app.isReady()){
                            MaterialManagementActivity.startForResult(this,mallType,2004);
                        }else{
                            MaterialManagementActivity.start(context,mallType);
                        }

                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * The header icons and title are fixed; the right icon is the entry to the management screen.
     */
    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivMyDownload, R.drawable.ic_my_management);

        tvCenter.setText(R.string.material_center);
    }

    private void initData() {
        if(getIntent() == null){
            return;
        }
        // A missing api type returns before any page is built, leaving fragments null and the tab
        // strip as laid out.
        if(TextUtils.isEmpty(getIntent().getStringExtra("intent_api_type"))){
            return;
        }
        mallType = getIntent().getStringExtra("intent_mall_type");
        apiType = getIntent().getStringExtra("intent_api_type");

        // The tab strip is made visible only in the multi-page "shop_hot" mode; other api types
        // get a single page.
        if(apiType.equals("shop_hot")){
            ViewUtils.show(tl);
        }

        fragments = new ArrayList<>();

        // The emitted list feeds setupTabs, which counts pages from its size and reads each entry
        // as a string resource id for a tab label.
        disposables.add(viewModel.loadMaterialIds()
                .subscribe(list->{
                    setupTabs(list);
                }));
    }

    /**
     * In "shop_hot" mode, list position i picks a fixed fragment type for i from 0 to 9, and
     * positions from 10 on add no page. For example, a three-entry list gives pages for
     * "shop_hot", "tihuanbeijingNEW" and "font_newtype", with tab labels from entries 0, 1 and 2.
     * Any other api type yields one page created with the api type itself.
     */
    private void setupTabs(List list) throws Exception {
        switch (apiType){
            case "shop_hot":
                for (int i = 0; i < list.size(); i++) {
                    MaterialCenterFragment materialCenterFragment = null;
                    switch (i) {
                        case 0:
                            materialCenterFragment = MaterialCenterFragment.newInstance("shop_hot");
                            break;
                        case 1:
                            materialCenterFragment = MaterialCenterFragment.newInstance("tihuanbeijingNEW");
                            break;
                        case 2:
                            materialCenterFragment = MaterialCenterFragment.newInstance("font_newtype");
                            break;
                        case 3:
                            materialCenterFragment = MaterialCenterFragment.newInstance("haibaomobanNEW");
                            break;
                        case 4:
                            materialCenterFragment = MaterialCenterFragment.newInstance("huazhonghuaNEW");
                            break;
                        case 5:
                            materialCenterFragment = MaterialCenterFragment.newInstance("rongheNEW");
                            break;
                        case 6:
                            materialCenterFragment = MaterialCenterFragment.newInstance("tiezhiNEW");
                            break;
                        case 7:
                            materialCenterFragment = MaterialCenterFragment.newInstance("lvjingNEW");
                            break;
                        case 8:
                            materialCenterFragment = MaterialCenterFragment.newInstance("xiangkuangNEW");
                            break;
                        case 9:
                            materialCenterFragment = MaterialCenterFragment.newInstance("wenliNEW");
                            break;
                        default:
                            break;
                    }
                    if (materialCenterFragment != null) {
                        fragments.add(materialCenterFragment);
                    }
                }
                break;
            default:
                MaterialCenterFragment materialCenterFragment = MaterialCenterFragment.newInstance(apiType);
                fragments.add(materialCenterFragment);
                break;
        }


        // The adapter gets the same list object that the listener below indexes, so page positions
        // and fragment positions agree.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(pagerAdapter);
        tl.setupWithViewPager(vp);
        // Tabs are counted from the emitted list rather than the fragment list. getTabAt returns
        // null past the last tab, and the null check skips that case.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            if(tab!=null){
                tab.setCustomView(R.layout.layout_material_center_tab);
                if(tab.getCustomView()!=null){
                    AppCompatTextView view = tab.getCustomView().findViewById(R.id.tv);
                    // Each entry is cast to Integer and used as a string resource id for the
                    // label.
                    view.setText((Integer) list.get(i));

                    // The first tab's label and the v_line view found in the activity's tree are
                    // marked selected by hand, to match page 0 shown by default.
                    if(i==0){
                        view.setSelected(true);
                        findViewById(R.id.v_line).setSelected(true);
                    }
                }
            }
        }
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same position.
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab scrolls that page back to the top. The bounds check skips tab
                // positions that have no fragment behind them.
                if(tab.getPosition() < fragments.size()){
                    ((MaterialCenterFragment)fragments.get(tab.getPosition())).scrollToTop();
                }
            }
        });
    }

    /**
     * Reacts to banner ad events. Pages are cast to MaterialCenterFragment because setupTabs only
     * ever adds that type.
     */
    private OnAdRequestListener adListener = new OnAdRequestListener() {

        @Override
        public void onClosed() {
            // Closing the ad returns every page's bottom padding to 0, undoing
            // updateFragmentHeights.
            if (pagerAdapter != null && ListCheckUtils.isNotEmpty(pagerAdapter.getFragments())) {
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    ((MaterialCenterFragment) fragment).setBottomPadding(0);
                }
            }
        }

        @Override
        public void onNext(DsAdBean adBean) {

        }

        @Override
        public void onSuccess(Object ad, DsAdBean adBean) {
            // Only the "mall_ad_banner" placement is handled; other placements are ignored.
            String placement = adBean.getPlacement();
            switch (placement) {
                case "mall_ad_banner":
                    // The returned ad view is added to the banner container.
                    rlAdBanner.addView((View) AdManager.getInstance().getAdView(ad, adBean));
                    if (pagerAdapter != null && ListCheckUtils.isNotEmpty(pagerAdapter.getFragments())) {
                        // Posting runs the update after the current message, so getHeight() is not
                        // read before the container has had a chance to measure the new ad view.
                        // For example, a 150 px banner gives every page a 150 px bottom padding.
                        rlAdBanner.post(() -> updateFragmentHeights());
                    }
                    break;
            }
        }

        private void updateFragmentHeights() {
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (rlAdBanner != null) {
                    ((MaterialCenterFragment) fragment).setBottomPadding(rlAdBanner.getHeight());
                }
            }
        }
    };

    /**
     * Ads load only when AdManager returns a non-empty list for "mall_ad_banner". Otherwise
     * adListener never fires and the pages keep their padding.
     */
    private void loadAds() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList("mall_ad_banner");
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, adListener);
        }
    }
}
