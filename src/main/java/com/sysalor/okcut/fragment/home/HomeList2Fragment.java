/*
 * Shows a horizontal row of three fixed home entries and passes taps on them to the hosting
 * HomeActivity. onCreate stores the activity. initData sets up the layout manager, builds the item
 * list, binds the adapter and registers the click listener. onItemClick turns the tapped position
 * into one activity call, so the order of entries in initData and the cases in onItemClick must
 * stay in step.
 */
package com.sysalor.okcut.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.adapter.home.HomeList2Adapter;
import com.sysalor.okcut.bean.HomeItem;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeList2Fragment extends BaseFragment {
    public static final String TAG = "HomeList2Fragment";
    @BindView(R.id.rv)
    RecyclerView rv;
    private HomeActivity activity;

    public static HomeList2Fragment newInstance() {
        HomeList2Fragment fragment = new HomeList2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be attached to a HomeActivity; any other host makes it
        // throw ClassCastException.
        activity = (HomeActivity) getActivity();
    }

    @Override
    protected void initViews(final View view) {

    }

    @Override
    protected void initData() {
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        HomeList2Adapter adapter = new HomeList2Adapter(null);
        // The list order is what onItemClick depends on: index 0 is the edit entry, index 1 is
        // works and index 2 is the shop.
        List<HomeItem> datas = new ArrayList<>();
        datas.add(new HomeItem(R.drawable.ic_home_edit_new, R.string.graffiti_edit));
        datas.add(new HomeItem(R.drawable.ic_home_works_new, R.string.works));
        datas.add(new HomeItem(R.drawable.ic_home_material, R.string.mall_7));
        // The adapter is bound to rv before its data is set, so the items go straight into this
        // RecyclerView.
        adapter.bindToRecyclerView(rv);
        adapter.setNewData(datas);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list_2;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only positions 0 to 2 have a case; any other position does nothing.
        switch (position) {
            case 0:
                activity.openEditAlbum();
                break;
            case 1:
                activity.openWorks();
                break;
            case 2:
                activity.openShop();
                break;
        }
    }
}
