/*
 * Shows a vertical list of background sets, each drawn as a nine-picture grid, and lets the user
 * pick, download, ad-unlock or favorite a picture. Each time the page becomes visible, the
 * MaterialBean list is read from the arguments and passed through markSelected, which flags the
 * picture whose file name matches the host activity's initTypePrefix tag. The marked list then
 * replaces the adapter data. Cell clicks go through selectItem, which uses selectedItemPos and
 * selectedPicPos to clear the previous choice before handing the new picture to the host activity.
 * Every subscription is added to disposables so onDestroy can cancel it.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.ad.OnAdListener;
import com.sysalor.okcut.adapter.secondaryEdit.SecondaryEditBackgroundAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.fragment.LazyLoadFragment;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.NineGridView;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecondaryEditBackgroundFragment extends LazyLoadFragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SecondaryEditBackgroundAdapter adapter;
    /**
     * Prefix for every analytics event name sent from this page, read from the host activity's
     * typePrefix in initViews.
     */
    private String pageTag;

    /**
     * Source list from the arguments; markSelected calls indexOf on this field, so it must be
     * assigned before loadMaterials runs its mapping.
     */
    private List<MaterialBean> materials;

    /**
     * Every subscription below is handed to this field in onSubscribe, so onDestroy can
     * release list loads and downloads still in flight.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The list is stored under the "FilterBeans" key, and onVisibleChanged reads it back with the
     * same key, so both strings must stay equal.
     */
    public static SecondaryEditBackgroundFragment newInstance(ArrayList<MaterialBean> filterBeans) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("FilterBeans", filterBeans);
        SecondaryEditBackgroundFragment fragment = new SecondaryEditBackgroundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Runs on every change to visible, so the selection marks are recomputed from the
        // activity's tag each time; if there are no arguments, materials keeps whatever it held
        // before.
        if (isVisible) {
            if (getArguments() != null) {
                materials = getArguments().getParcelableArrayList("FilterBeans");
            }
            loadMaterials(materials);
        }
    }

    /**
     * A value of -1 means no known selection, which makes clearSelection walk every bean instead
     * of one row; markSelected and selectItem both write these.
     */
    private int selectedItemPos = -1;
    private int selectedPicPos = -1;

    private void loadMaterials(List<MaterialBean> materials) {
        if (getActivity() == null) {
            return;
        }
        // The cast requires the host to be a SecondaryEditBackgroundActivity, otherwise a
        // ClassCastException is thrown.
        String tag = ((SecondaryEditBackgroundActivity) getActivity()).initTypePrefix();
        // Each bean is marked through the scheduling set up by RxTransformers.ioMainObservable,
        // and toList gathers them so the adapter receives the whole list in a single onNext.
        Observable.fromIterable(materials)
                .map(materialBean -> markSelected(tag, materialBean))
                .toList()
                .toObservable()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver<List<MaterialBean>>() {
                    @Override
                    public void onNext(final List<MaterialBean> materialBeans) {
                        updateAdapter(materialBeans);
                    }

                    private void updateAdapter(List<MaterialBean> materialBeans) {
                        // If the views have not been built yet, the loaded list is dropped rather
                        // than stored.
                        if (adapter != null) {
                            adapter.setNewData(materialBeans);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The super call keeps ActivityBoundObserver's own handling, and the add
                        // lets onDestroy cancel a load still in progress.
                        super.onSubscribe(d);
                        disposables.add(d);
                    }
                });
    }

    /**
     * Walks every pic in every applist and compares the file names of both pic and icon with the
     * tag. Take tag "b.png", with bean 2's third pic at ".../b.png" and the bean already
     * downloaded: selectedItemPos becomes 2, selectedPicPos becomes 2, and both the bean and the
     * pic are flagged. A match on a bean that still needs download, or no match at all, clears
     * only the pic flag; the bean's own selected flag is never reset here. The pic index j counts
     * within its own applist.
     */
    private MaterialBean markSelected(String tag, MaterialBean materialBean) throws Exception {
        for (int i = 0; i < materialBean.getApplist().size(); i++) {
            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(i);
            for (int j = 0; j < applistBean.getPiclist().size(); j++) {
                MaterialBean.ApplistBean.PicBean picBean = applistBean.getPiclist().get(j);
                String picName = MaterialFileManager.getFileName(picBean.getPic());
                String iconName = MaterialFileManager.getFileName(picBean.getIcon());
                if (picName.equals(tag) || iconName.equals(tag)) {
                    if (!materialBean.isNeedDownload()) {
                        // indexOf compares by equals, so if equal beans appear more than once the
                        // first index wins.
                        selectedItemPos = materials.indexOf(materialBean);
                        selectedPicPos = j;
                        materialBean.setSelected(true);
                        picBean.setSelect(true);
                    } else {
                        picBean.setSelect(false);
                    }
                } else {
                    picBean.setSelect(false);
                }
            }
        }
        return materialBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secondary_edit_background;
    }

    @Override
    protected void initViews() {
        if (getActivity() != null) {
            pageTag = ((SecondaryEditBackgroundActivity) getActivity()).typePrefix;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Up to 20 off-screen rows stay cached, so scrolling back to a nine-picture grid does not
        // rebind it.
        linearLayoutManager.setInitialPrefetchItemCount(5);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemViewCacheSize(20);
        adapter = new SecondaryEditBackgroundAdapter(R.layout.rv_item_secondary_edit_background, null, getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. Glide loading is paused during any drag or
                // fling and resumed once scrolling stops, and both calls are skipped while the
                // activity is finishing.
                if (newState == 0) {
                    if (!getActivity().isFinishing()) {
                        GlideAccess.with(getContext()).resumeRequests();
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        GlideAccess.with(getContext()).pauseRequests();
                    }
                }
            }
        });
        // A long press on a grid cell copies that picture into the "background" favorites folder.
        // The listener returns true in every path, so the press is always consumed.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            MaterialBean item = (MaterialBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.iv_nine1:
                case R.id.iv_nine2:
                case R.id.iv_nine3:
                case R.id.iv_nine4:
                case R.id.iv_nine5:
                case R.id.iv_nine6:
                case R.id.iv_nine7:
                case R.id.iv_nine8:
                case R.id.iv_nine9:
                    if (item == null) {
                        return true;
                    }
                    if (getContext() == null)
                        return true;
                    // Only the first applist's pictures back the grid, so a cell index at or past
                    // its size is an empty cell and is ignored.
                    List<MaterialBean.ApplistBean.PicBean> piclist = item.getApplist().get(0).getPiclist();
                    int index = getIndexFromView(view);
                    if (index >= piclist.size()) {
                        return true;
                    }
                    MaterialBean.ApplistBean.PicBean picBean = piclist.get(index);
                    String imgPath = picBean.getPic();
                    String savePath = MaterialFileManager.getFavoritePath(getContext(), "background");
                    String iconUrl = picBean.getIcon();
                    // The icon shown in the fly animation falls back to the full image path when
                    // the pic has no icon.
                    String saveIconUrl = TextUtils.isEmpty(iconUrl) ? imgPath : iconUrl;
                    // Duplicates are detected by file name inside the favorites folder; an
                    // existing file only shows the saved toast and skips the copy.
                    if (FileUtils.isFile(savePath + File.separator + MaterialFileManager.getFileName(imgPath))) {
                        ToastUtils.showLongToastRes(R.string.saved_in_favorite);
                        return true;
                    }
                    MaterialFileManager.saveFile(imgPath, savePath, bo -> saveToFavorite(view, saveIconUrl, bo));
                    break;
            }
            return true;
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MaterialBean item = (MaterialBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Beans without an applist are skipped because every branch below reads applist(0).
            if (!ListCheckUtils.isNotEmpty(item.getApplist())) {
                return;
            }
            MaterialBean.ApplistBean applistBean = item.getApplist().get(0);

            if (getActivity() == null) {
                return;
            }
            int fromAction = ((BaseActivity) getActivity()).fromAction;
            switch (view.getId()) {
                case R.id.iv_download:
                    downloadMaterial(item, position);
                    AnalyticsTracker.trackEventWithParam(pageTag + "BGPage_download", "name", item.getSubjectTitle());
                    break;
                // onRewarded sets themeadlock to 0, and onClosed downloads only if themeadlock is
                // 0 at that point, so a reward followed by a close starts the download.
                case R.id.iv_theme_ad_lock:
                    ((SecondaryEditBackgroundActivity) getActivity()).showAdOrUnlock(applistBean.getId(), new OnAdListener() {
                        @Override
                        public void onClosed() {
                            if (item.getThemeadlock() == 0) {
                                AnalyticsTracker.trackEventWithParam(pageTag + "BGPage_download", "name", item.getSubjectTitle());
                                downloadMaterial(item, position);
                            }
                        }

                        @Override
                        public void onRewarded() {
                            item.setThemeadlock(0);
                            AnalyticsTracker.trackEventWithParam(pageTag + "BG_AD", "name", item.getSubjectTitle());
                        }
                    });
                    break;
                case R.id.iv_nine1:
                case R.id.iv_nine2:
                case R.id.iv_nine3:
                case R.id.iv_nine4:
                case R.id.iv_nine5:
                case R.id.iv_nine6:
                case R.id.iv_nine7:
                case R.id.iv_nine8:
                case R.id.iv_nine9:
                    // Pictures of a set that is not yet downloaded cannot be selected.
                    if (item.isNeedDownload()) {
                        return;
                    }
                    // The click event is logged only when fromAction equals 5001.
                    if (fromAction == 5001) {
                        AnalyticsTracker.trackEventWithParam(pageTag + "BGPage_click", "name", item.getSubjectTitle());
                    }
                    selectItem(view, position);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Shows the saved toast, then starts the host's fly animation from the tapped cell's on-screen
     * position; the animation is skipped if the host is not a SecondaryEditBackgroundActivity.
     */
    private void saveToFavorite(View view, String saveIconUrl, Boolean bo) throws Exception {
        ToastUtils.showLongToastRes(R.string.save_in_favorite);
        if (getActivity() == null || !(getActivity() instanceof SecondaryEditBackgroundActivity)) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        ((SecondaryEditBackgroundActivity) getActivity()).showFlyAnimation(x, y, saveIconUrl);
    }

    /**
     * With no recorded position, clears the flags on every bean and pic. Otherwise it clears only
     * the recorded bean and the pic at selectedPicPos in its first applist.
     */
    private void clearSelection() {
        if (selectedItemPos < 0) {
            for (MaterialBean materialBean : adapter.getData()) {
                materialBean.setSelected(false);
                for (MaterialBean.ApplistBean applistBean : materialBean.getApplist()) {
                    for (MaterialBean.ApplistBean.PicBean picBean : applistBean.getPiclist()) {
                        picBean.setSelect(false);
                    }
                }
            }
        } else {
            MaterialBean item = (MaterialBean) adapter.getItem(selectedItemPos);
            if (item != null) {
                item.setSelected(false);
                item.getApplist().get(0).getPiclist().get(selectedPicPos).setSelect(false);
            }
        }
    }

    /**
     * Clears the old selection first. If the cell maps to an existing pic, it flags the bean and
     * pic and updates the row's NineGridView directly if that row is bound. It then refreshes all
     * rows, applies the picture through the host activity, and records both positions. For an
     * empty cell, the old flags stay cleared and the recorded positions stay unchanged.
     */
    private void selectItem(View view, int position) {
        //重置之前选中item状态
        clearSelection();
        int index = getIndexFromView(view);
        MaterialBean item = (MaterialBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        List<MaterialBean.ApplistBean.PicBean> piclist = item.getApplist().get(0).getPiclist();
        if (index < piclist.size()) {
            item.setSelected(true);
            piclist.get(index).setSelect(true);
            NineGridView nineGridView = (NineGridView) adapter.getViewByPosition(mRecyclerView, position, R.id.nine_grid);
            if (nineGridView != null) {
                nineGridView.setSelectIndex(index);
            }
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                ((SecondaryEditBackgroundActivity) getActivity()).applyBackgroundInfo(new SecondaryBackgroundInfo(piclist.get(index).getPic()), item.getSubjectTitle());
            }
            selectedItemPos = position;
            selectedPicPos = index;
        }
    }

    /**
     * Maps iv_nine1 through iv_nine9 to indexes 0 through 8; for example, iv_nine4 gives 3. Any
     * other id falls back to 0.
     */
    private int getIndexFromView(View view) {
        int index;
        switch (view.getId()) {
            case R.id.iv_nine2:
                index = 1;
                break;
            case R.id.iv_nine3:
                index = 2;
                break;
            case R.id.iv_nine4:
                index = 3;
                break;
            case R.id.iv_nine5:
                index = 4;
                break;
            case R.id.iv_nine6:
                index = 5;
                break;
            case R.id.iv_nine7:
                index = 6;
                break;
            case R.id.iv_nine8:
                index = 7;
                break;
            case R.id.iv_nine9:
                index = 8;
                break;
            case R.id.iv_nine1:
            default:
                index = 0;
                break;
        }
        return index;
    }

    @Override
    public void onDestroy() {
        // Releasing subscriptions here stops pending loads and downloads once the fragment is gone.
        // A page whose view the pager only drops keeps its downloads running.
        super.onDestroy();
        // clear disposes the current members but leaves the container usable.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    /**
     * Files are saved under a folder built from the first applist's id. The n-th path emitted
     * replaces the n-th pic's path, and downloadProgress counts emissions. For example, the third
     * emission writes pic 2, sets progress to 3 and shows "3/9"; the text stops updating once
     * progress passes 9. On completion the bean is reset to unlocked and downloaded, written to
     * data.txt in that folder, and the host reloads its local page.
     */
    private void downloadMaterial(final MaterialBean item, final int position) {
        final String folderPath = MaterialFileManager.getMaterialFolderPath(item.getApplist().get(0).getId(), "background");
        MaterialFileManager.downloadMaterial(item, folderPath, new ActivityBoundObserver<String>() {
            @Override
            public void onNext(String s) {
                List<MaterialBean.ApplistBean.PicBean> piclist = item.getApplist().get(0).getPiclist();
                // If more paths arrive than there are pics, the extra paths are counted but not
                // stored.
                if (item.getDownloadProgress() < piclist.size()) {
                    piclist.get(item.getDownloadProgress()).setPic(s);
                }
                item.setDownloadProgress(item.getDownloadProgress() + 1);
                AppCompatTextView downloadProgTv = (AppCompatTextView) adapter.getViewByPosition(mRecyclerView, position, R.id.tv_download_progress);
                if (downloadProgTv != null) {
                    int progress = item.getDownloadProgress();
                    if (progress <= 9) {
                        downloadProgTv.setText(progress + "/9");
                    }

                }
            }

            @Override
            public void onComplete() {
                item.setDownloadProgress(0);
                item.setNeedDownload(false);
                item.setDownloading(false);
                item.setThemeadlock(0);
                adapter.notifyItemChanged(position);
                final String dataPath = folderPath + "data.txt";
                MaterialFileManager.saveMaterialJson(dataPath, item);
                if (getActivity() != null) {
                    ((SecondaryEditBackgroundActivity) getActivity()).loadLocalFragment();
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }
        });
        // Runs as soon as the download call returns, so the row shows its downloading state before
        // any file arrives.
        item.setDownloading(true);
        adapter.notifyItemChanged(position);
    }
}
