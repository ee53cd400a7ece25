/*
 * Shows an optional title and a horizontal list of two home tools, and removes the title view when
 * no title is supplied. newInstance stores the title in the fragment arguments. initData reads it,
 * fills HomeList1Adapter with two fixed HomeItem entries and forwards taps to HomeActivity by
 * position.
 */
package com.sysalor.okcut.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.adapter.home.HomeList1Adapter;
import com.sysalor.okcut.bean.HomeItem;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeList1Fragment extends BaseFragment {

    public static final String TAG = "HomeList1Fragment";
    @BindView(R.id.tv)
    AppCompatTextView tv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Cast in onCreate. Item taps call HomeActivity-specific methods on it.
     */
    private HomeActivity activity;

    public static HomeList1Fragment newInstance(String title) {
        HomeList1Fragment fragment = new HomeList1Fragment();
        Bundle args = new Bundle();
        // The key must match the one read in initData.
        args.putString("bundle_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {
        // A missing arguments bundle or a null or empty title hides tv through ViewUtils.gone.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("bundle_title"))) {
            tv.setText(getArguments().getString("bundle_title"));
        } else {
            ViewUtils.gone(tv);
        }

        // Orientation 0 equals LinearLayoutManager.HORIZONTAL, and false keeps the normal item
        // order.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), 0, false);
        rv.setLayoutManager(layoutManager);

        HomeList1Adapter homeList1Adapter = new HomeList1Adapter(null);
        List<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_home_remove_brush, R.string.remove_brush));
        list.add(new HomeItem(R.drawable.ic_home_fusion_new, R.string.edit_tool_fusion));
        // The adapter is bound to rv before setNewData, so the new items are shown in that
        // RecyclerView.
        homeList1Adapter.bindToRecyclerView(rv);
        homeList1Adapter.setNewData(list);

        homeList1Adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Positions follow the list built in initData; any other position does nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adding or reordering items in initData requires matching cases here.
        switch (position) {
            case 0:
                activity.openRemoveBrush();
                break;
            case 1:
                activity.openFusionEdit();
                break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {

    }
}
