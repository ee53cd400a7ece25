/*
 * Lists gallery folders vertically and keeps the chosen folder in a GalleryViewModel shared with
 * the host activity. onCreateView binds the views, obtains the activity-scoped view model,
 * subscribes to its folder stream through RxTransformers.ioMainObservable and sets up the adapter.
 * Each emission marks the first folder as selected and publishes it to the model, and taps then
 * move the selection. The subscription and view bindings are released in onDestroyView.
 */
package com.sysalor.okcut.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.adapter.gallery.GalleryFolderAdapter;
import com.sysalor.okcut.bean.GalleryFolder;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.viewmodel.GalleryViewModel;

import java.util.List;

public class GalleryFolderFragment extends Fragment {

    @BindView(R.id.iv_folder_back)
    MaskImageView mBack;
    @BindView(R.id.rv_folder_activity_gallery)
    RecyclerView mRvFolder;

    Unbinder unbinder;
    /**
     * Read only once, in setupRecyclerView, so setBackClickListener must be called before the view
     * is created to have any effect.
     */
    private View.OnClickListener backClickListener;
    /**
     * Holds the folder subscription. It is cleared rather than disposed, so it can take new
     * subscriptions when the view is recreated.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private GalleryFolderAdapter adapter;
    private GalleryViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_folder, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Scoped to the activity, so every fragment of the same GalleryActivity receives the same
        // view model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(GalleryViewModel.class);

        // loadFolders uses the adapter field, which setupRecyclerView assigns just below, so the
        // adapter must exist before the first emission is handled.
        disposables.add(viewModel.loadFolders().compose(RxTransformers.ioMainObservable())
                .subscribe(this::loadFolders));
        setupRecyclerView();
        return view;
    }

    /**
     * Every emission resets the selection to index 0 and replaces the adapter's data. The list
     * must hold at least one folder for get(0).
     */
    private void loadFolders(List<GalleryFolder> folders) throws Exception {
        folders.get(0).setSelected(true);
        viewModel.selectFolder(folders.get(0));
        adapter.setNewData(folders);
    }

    private void setupRecyclerView() {
        mRvFolder.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvFolder.setHasFixedSize(true);
        // The adapter starts with no data and is filled by the first emission in loadFolders.
        adapter = new GalleryFolderAdapter(R.layout.item_gallery_folder, null);
        mRvFolder.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onFolderItemClick);
        mBack.setOnClickListener(backClickListener);
    }

    /**
     * Marks the tapped folder as selected, redraws its row, has the adapter clear the other rows,
     * publishes the folder to the view model and then calls the host's initTypePrefix. For
     * example, tapping row 2 while row 0 is selected sets row 2 and leaves clearing row 0 to
     * clearOtherSelections(2).
     */
    private void onFolderItemClick(BaseQuickAdapter adapter, View view, int position) {
        GalleryFolder folder = (GalleryFolder) adapter.getItem(position);
        if (folder != null) {
            folder.setSelected(true);
            adapter.notifyItemChanged(position);
            // The field is named explicitly because the parameter of the same name shadows it and
            // is typed only as BaseQuickAdapter.
            this.adapter.clearOtherSelections(position);
            viewModel.selectFolder(folder);
            if (getActivity() != null) {
                ((GalleryActivity) getActivity()).initTypePrefix();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // clear disposes the current subscriptions but keeps the container usable, so a recreated
        // view can add to it again.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
