/*
 * Shows a paged list of theme packages for one category, fetched through a view model shared by
 * the host activity, and switches between four full-screen states: list, loading, no network and
 * retry. The first load runs once from initViews. Pull-to-refresh and the retry button reset the
 * page to 1, and scrolling to the end asks for the next page. Page 1 results replace the adapter
 * data and later pages are appended. Errors arrive either through the observer's onError or
 * through a callback that is moved to the UI thread, and only a failure on page 1 changes the
 * full-screen state.
 */
package com.sysalor.okcut.fragment.materialCenter;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.adapter.materialCenter.MaterialCenterAdapter;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.fragment.BaseFragment;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.viewmodel.MaterialCenterViewModel;

import java.util.List;

public class MaterialCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These views are filled in by MaterialCenterFragment_ViewBinding and set back to null on
     * unbind, which is why later callbacks check srl and adapter before using them.
     */
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;
    @BindView(R.id.cl_no_net)
    ConstraintLayout clNoNet;
    @BindView(R.id.cl_retry)
    ConstraintLayout clRetry;

    /**
     * Stays null until initViews first runs, so a non-null adapter means the list and its
     * listeners are already set up.
     */
    private MaterialCenterAdapter adapter;

    private Context context;

    private Activity activity;

    private MaterialCenterViewModel viewModel;

    /**
     * Category key passed to loadMaterials. onCreate replaces it with the "bundle_type" argument,
     * which is null if the key is absent, and loadData then shows the retry state.
     */
    private String bundleType = "shop_hot";

    /**
     * One-based number of the most recently requested page, sent with pageSize (4 items per
     * request).
     */
    private int page = 1;

    private int pageSize = 4;

    /**
     * The type is stored under "bundle_type", the same key onCreate reads back.
     */
    public static MaterialCenterFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_type", type);
        MaterialCenterFragment fragment = new MaterialCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is not attached yet, context, activity and viewModel stay null and
        // bundleType keeps its default.
        if (getActivity() != null) {
            context = getContext();
            activity = getActivity();
            // Scoped to the activity, so every MaterialCenterFragment in that activity shares one
            // MaterialCenterViewModel.
            viewModel = ViewModelProviders.of(getActivity()).get(MaterialCenterViewModel.class);
            if (getArguments() != null) {
                bundleType = getArguments().getString("bundle_type");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_center;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        // Runs its body only once per fragment instance, so a rebuilt view does not create a
        // second adapter or load page 1 again.
        if (adapter == null) {
            // Picks the first state from connectivity: loading when online, and the no-network
            // panel when offline, with the list hidden either way.
            if (NetworkUtil.isNetworkAvailable(context)) {
                hideRecyclerView();
                showLoading();
                hideNoNet();
                hideRetry();
            } else {
                hideRecyclerView();
                hideLoading();
                showNoNet();
                hideRetry();
            }

            srl.setOnRefreshListener(this);
            srl.setColorSchemeResources(R.color.home_yellow_new);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            rv.setLayoutManager(layoutManager);
            //bindAdapter
            adapter = new MaterialCenterAdapter(R.layout.item_material_center, null, activity);
            adapter.bindToRecyclerView(rv);
            // Turns on end-of-list paging, which calls onLoadMoreRequested. The adapter starts
            // with null data and is filled only by showResult.
            adapter.setEnableLoadMore(true);
            adapter.setLoadMoreView(new BaseQuickLoadMoreView(0));
            adapter.setOnLoadMoreListener(this, rv);
            //loadData
            loadData(page, pageSize);
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    @OnClick({R.id.btn_retry})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry reloads from page 1 when online. Offline it only shows the no-network
                // panel again and leaves page as it is.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    hideRecyclerView();
                    showLoading();
                    hideNoNet();
                    hideRetry();
                    page = 1;
                    loadData(page, pageSize);
                } else {
                    hideRecyclerView();
                    hideLoading();
                    showNoNet();
                    hideRetry();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1, so showResult replaces the list instead of
        // appending to it.
        page = 1;
        loadData(page, pageSize);
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments the field before the call, so after page 1 the request is for page 2.
        loadData(++page, pageSize);
    }

    private void showRecyclerView() {
        ViewUtils.show(rv);
    }

    private void hideRecyclerView() {
        ViewUtils.gone(rv);
    }

    private void showLoading() {
        ViewUtils.show(clLoading);
        slvLoading.start();
    }

    private void hideLoading() {
        ViewUtils.gone(clLoading);
        slvLoading.stop(false);
    }

    private void showNoNet() {
        ViewUtils.show(clNoNet);
    }

    private void hideNoNet() {
        ViewUtils.gone(clNoNet);
    }

    private void showRetry() {
        ViewUtils.show(clRetry);
    }

    private void hideRetry() {
        ViewUtils.gone(clRetry);
    }

    public void scrollToTop() {
        rv.scrollToPosition(0);
    }

    /**
     * The page parameter hides the field, so the callbacks below use the page number of this
     * request, not whatever the field holds when they run.
     */
    private void loadData(int page, int pageSize) {
        // Without a category there is nothing to request, so the retry panel is shown and no call
        // is made.
        if (TextUtils.isEmpty(bundleType)) {
            hideRecyclerView();
            hideLoading();
            hideNoNet();
            showRetry();
            return;
        }
        // Errors can come back two ways: the lambda passes this request's page to postError, and
        // the observer's onError handles errors from the stream.
        viewModel.loadMaterials(bundleType, page, pageSize, () -> postError(page), new ActivityBoundObserver((BaseActivity) activity) {

            @Override
            public void onComplete() {
                // Shows the list only if it is still hidden, for example when the first load
                // completes, and leaves an already visible list unchanged.
                if (rv.getVisibility() != View.VISIBLE) {
                    showRecyclerView();
                    hideLoading();
                    hideNoNet();
                    hideRetry();
                }
            }

            @Override
            public void onNext(Object o) {
                showResult((List<ThemePkg.DataBean.ThemePackageListBean>) o);
            }

            // Stops the refresh spinner first. A non-empty result replaces the data for page 1 and
            // is appended for later pages. An empty result ends paging instead.
            public void showResult(List<ThemePkg.DataBean.ThemePackageListBean> themePackageListBeans) {
                if (srl != null) {
                    srl.setRefreshing(false);
                }
                if (ListCheckUtils.isNotEmpty(themePackageListBeans)) {
                    if (adapter != null) {
                        if (page == 1) {
                            adapter.setNewData(themePackageListBeans);
                        } else {
                            adapter.addData(themePackageListBeans);
                        }
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                        // For "font_newtype", an empty result adds bottom padding of dimension x6,
                        // while the error paths use x8.
                        if ("font_newtype".equals(bundleType)) {
                            rv.setPadding(0, 0, 0, ResUtils.getDimenPixel(context, R.dimen.x6));
                        }
                    }
                }
                // Any result, even an empty one, moves the screen into the list state.
                showRecyclerView();
                hideLoading();
                hideNoNet();
                hideRetry();
            }

            // Ends paging whatever page failed, but switches to the retry or no-network state only
            // when page 1 failed, so rows already loaded stay visible after a later page fails.
            @Override
            public void onError(Throwable e) {
                if (srl != null) {
                    srl.setRefreshing(false);
                }
                if (adapter != null) {
                    adapter.loadMoreEnd();
                    if ("font_newtype".equals(bundleType)) {
                        rv.setPadding(0, 0, 0, ResUtils.getDimenPixel(context, R.dimen.x8));
                    }
                }
                if (page == 1) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        hideRecyclerView();
                        hideLoading();
                        hideNoNet();
                        showRetry();
                    } else {
                        hideRecyclerView();
                        hideLoading();
                        showNoNet();
                        hideRetry();
                    }
                }
            }
        });
    }

    /**
     * Moves the error callback onto the UI thread, because handleError changes views.
     */
    private void postError(int page) {
        activity.runOnUiThread(() -> handleError(page));
    }

    /**
     * Does the same as the observer's onError: stops the spinner, ends paging, and for page 1
     * chooses retry or no-network from the current connectivity.
     */
    private void handleError(int page) {
        if (srl != null) {
            srl.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.loadMoreEnd();
            if ("font_newtype".equals(bundleType)) {
                rv.setPadding(0, 0, 0, ResUtils.getDimenPixel(context, R.dimen.x8));
            }
        }
        if (page == 1) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                hideRecyclerView();
                hideLoading();
                hideNoNet();
                showRetry();
            } else {
                hideRecyclerView();
                hideLoading();
                showNoNet();
                hideRetry();
            }
        }
    }

    /**
     * Adds 10 pixels to the given padding, so 50 becomes 60, and sets the left, top and right
     * padding to 0. It does nothing before onCreate has set context.
     */
    public void setBottomPadding(int padding) {
        if (context != null) {
            rv.setPadding(0, 0, 0, padding + 10);
        }
    }

}
