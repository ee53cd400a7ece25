/*
 * Shows an optional title above a horizontal row of two home entries and passes taps to
 * HomeActivity; the entries depend on an index given to newInstance. newInstance stores the title
 * and index in the arguments bundle. initData reads both back, hides the title when it is empty,
 * fills the list for index 1 or 2 and saves the index in the position field. onItemClick switches
 * first on that saved index and then on the tapped row, so both switches must match the lists
 * built in initData.
 */
package com.sysalor.okcut.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.adapter.home.HomeList3Adapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.HomeItem;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeList3Fragment extends BaseFragment {
    public static final String TAG = "HomeList3Fragment";
    @BindView(R.id.tv)
    AppCompatTextView tv;
    @BindView(R.id.rv)
    RecyclerView rv;
    private HomeActivity activity;
    /**
     * Section index read from the arguments in initData. It stays 0 when there are no arguments; 0
     * matches no case in onItemClick, so taps then do nothing.
     */
    private int position;

    public static HomeList3Fragment newInstance(String title, int index) {
        HomeList3Fragment fragment = new HomeList3Fragment();
        Bundle args = new Bundle();
        args.putString("bundle_title", title);
        args.putInt("bundle_position", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a HomeActivity.
        activity = (HomeActivity) getActivity();
    }

    @Override
    protected void initViews(final View view) {

    }

    @Override
    protected void initData() {
        // The title is shown only when the arguments hold a non-empty bundle_title; a missing or
        // empty title sends tv to ViewUtils.gone instead.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("bundle_title"))) {
            tv.setText(getArguments().getString("bundle_title"));
        } else {
            ViewUtils.gone(tv);
        }
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        HomeList3Adapter adapter = new HomeList3Adapter(null);
        List<HomeItem> datas = new ArrayList<>();
        if (getArguments() != null) {
            position = getArguments().getInt("bundle_position");
            // For example, newInstance("x", 1) gives two rows: cutout, then paste photo. Any index
            // other than 1 or 2 leaves datas empty, so the row shows no items.
            switch (position) {
                case 1:
                    datas.add(new HomeItem(R.drawable.bg_home_cutout, R.string.picture_cut_8));
                    datas.add(new HomeItem(R.drawable.bg_home_paste_photo, R.string.paste_photo));
                    break;
                case 2:
                    datas.add(new HomeItem(R.drawable.bg_home_setting, R.string.settings));
                    datas.add(new HomeItem(R.drawable.bg_home_feedback, R.string.settings_2));
                    break;
            }
        }
        adapter.bindToRecyclerView(rv);
        adapter.setNewData(datas);
        // Here the lambda's position is the tapped row and it shadows the field; onItemClick reads
        // the saved section through this.position.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list_3;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The outer switch selects the section saved in initData and the inner switch selects the
        // tapped row. For example, section 2 with row 1 records the Se_feedback_click event and
        // then opens feedback.
        switch (this.position) {
            case 1:
                switch (position) {
                    case 0:
                        activity.openCreation();
                        break;
                    case 1:
                        activity.openSecondaryEdit();
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 0:
                        activity.openSettings();
                        break;
                    case 1:
                        AnalyticsTracker.trackEvent("Se_feedback_click");
                        activity.openFeedback();
                        break;
                }
                break;
        }
    }
}
