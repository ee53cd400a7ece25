/*
 * Shows gallery images in a three-column grid that loads more pages as the user scrolls. onCreate
 * scopes a SecondaryEditGalleryViewModel to this fragment and observes imageData. Each non-empty
 * list it emits is appended to the adapter, and an empty or null list ends paging. initViews
 * builds the grid and calls viewModel.refresh, and every load-more request calls refresh again.
 * Tapping an image that has a path passes it to the host activity's openPictureCut.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditGalleryActivity;
import com.sysalor.okcut.adapter.gallery.GalleryImageAdapter;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.LazyLoadFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.manager.CustomGridLayoutManager;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.BaseQuickLoadMoreView;
import com.sysalor.okcut.view.decoration.GridSpacingItemDecoration;
import com.sysalor.okcut.viewmodel.SecondaryEditGalleryViewModel;

import java.util.List;

public class SecondaryEditGalleryAllFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rv_layout_recycler_view)
    RecyclerView rv;

    private Context context;
    private SecondaryEditGalleryActivity activity;

    private GalleryImageAdapter adapter;
    private SecondaryEditGalleryViewModel viewModel;
    private GridSpacingItemDecoration itemDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast requires the host to be a SecondaryEditGalleryActivity.
        activity = (SecondaryEditGalleryActivity) getActivity();
        viewModel = ViewModelProviders.of(this).get(SecondaryEditGalleryViewModel.class);

        // The observer is tied to the fragment's lifecycle; a list that arrives before initViews
        // has created the adapter is dropped.
        viewModel.imageData.observe(this, this::onImagesLoaded);
    }

    private void onImagesLoaded(List<GalleryImage> images) {
        if (!ListCheckUtils.isNotEmpty(images)) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            return;
        }
        if (adapter != null) {
            adapter.addData(images);
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void initViews() {
        rv.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.app_toolbar_color));
        RecyclerViewUtils.setupRecyclerView(new CustomGridLayoutManager(context, 3), rv);
        // Removes the previous decoration when initViews runs again on the same instance, so grid
        // spacing is not applied twice.
        if(itemDecoration!=null){
            rv.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridSpacingItemDecoration(3,
                (int) getResources().getDimension(R.dimen.x2), false);
        rv.addItemDecoration(itemDecoration);
        adapter = new GalleryImageAdapter(R.layout.item_gallery_image, null, GlideAccess.with(context).asDrawable());
        adapter.bindToRecyclerView(rv);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new BaseQuickLoadMoreView(0));
        adapter.setOnLoadMoreListener(this, rv);
        adapter.setOnItemClickListener(this::onItemClick);

        viewModel.refresh();
    }

    /**
     * An image that is null or has an empty path shows a toast instead of opening the cut screen.
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, final int position) {
        GalleryImage image = (GalleryImage) quickAdapter.getData().get(position);
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            ToastUtils.showToastRes(R.string.gallery_3);
            return;
        }
        activity.openPictureCut(image);
    }

    @Override
    public void onLoadMoreRequested() {
        viewModel.refresh();
    }

    public void scrollToTop() {
        rv.scrollToPosition(0);
    }
}
