/*
 * Lets the user pick a colour filter for the editor's selected item (the background or a layer),
 * preview it on a GL surface and write it back into the shared Editor. onCreate binds the Editor
 * to the frame, builds two horizontal lists (subject titles and filter materials) and loads
 * materials asynchronously. Once the GL surface exists, initSelectedFilter backs up the item's
 * bitmaps and renders its source bitmap with blur and adjust config. A filter click restores the
 * unfiltered image, applies a bundled LUT, or fetches a remote LUT through Glide, and the native
 * load-image callback passes that bitmap to the filter engine. Back and close restore the backups,
 * done keeps the result, and every exit pushes the composed background to SecondaryEditActivity.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.adapter.secondaryEdit.FilterAdapter;
import com.sysalor.okcut.adapter.secondaryEdit.FilterTitleAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.SmileyLoadingView;

import debug.log.Logger;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class SecondaryEditFilterActivity extends BaseActivity {
    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.rv_filter_title)
    RecyclerView mFilterTitleRecyclerView;
    @BindView(R.id.rv_filter)
    RecyclerView mFilterRecyclerView;
    @BindView(R.id.surface_view)
    EditGLSurfaceView surfaceView;
    @BindView(R.id.cl_layout_loading)
    ConstraintLayout mClLoadingView;
    @BindView(R.id.slv_loading)
    SmileyLoadingView mSmileLoadingView;
    private Editor editor;
    private Bitmap currentBitmap;

    /**
     * Subject id of the first visible filter item; onScrolled compares against it so the title
     * highlight moves only when scrolling crosses into another subject. It starts at "0001", the
     * same id createOriginMaterial gives the origin item.
     */
    String currentSubjectBaoId = "0001";
    /**
     * Index of the highlighted title in filterTitleAdapter, kept in step by the scroll listener
     * and by title clicks.
     */
    private int selectedTitlePosition = 0;
    private FilterTitleAdapter filterTitleAdapter;
    private FilterAdapter filterAdapter;
    /**
     * Together with the two bitmaps below, this holds the selected item's state from before any
     * filter; restoreSelectedFilter writes it back when the user leaves without pressing done.
     */
    private String backupFilterImageName;
    private Bitmap backupBitmap;
    private Bitmap backupSourceBitmap;
    /**
     * Bitmap handed to the native filter engine through loadImageCallback; it must be assigned
     * before applyLutFilter runs a config that names a lut.
     */
    private Bitmap loadedFilterBitmap;
    /**
     * Set only when fromAction is 5001, and then sent with the click and save analytics events.
     */
    String currentFilterName;

    /**
     * Any image the native engine asks for by name is answered with loadedFilterBitmap; the name
     * and arg are ignored, so the last decoded or downloaded bitmap is what a lut config uses.
     */
    private CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            return loadedFilterBitmap;
        }

        // Left empty, so nothing is cached or recycled when the engine reports a loaded image.
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_filter);
        ButterKnife.bind(this);
        // The editor must be bound before initTypePrefix, because the posted origin item and the
        // surface callback both read its bitmaps.
        editor = Editor.create();
        editor.bind(this, flEdit);
        initTypePrefix();
        // The adapters are created here, before loadFilterData, because addTitleBean adds items to
        // them on the main thread.
        initFilterRecyclerViews();
        loadFilterData();
    }

    private void initTypePrefix() {
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        // Posted so it runs after onCreate has created filterAdapter; the origin entry is then
        // inserted at index 0, ahead of any loaded materials.
        flEdit.post(() -> addOriginFilterItem());
        surfaceView.setDisplayMode(0);
        // Filter rendering needs the GL surface, so the selected item is set up only when the
        // surface reports it was created.
        surfaceView.setSurfaceCreatedCallback(() -> {
            initSelectedFilter();
        });
    }


    /**
     * The origin entry's thumbnail is editor.synthesiss applied to the current background bitmap.
     */
    private void addOriginFilterItem() {
        if (filterAdapter != null) {
            filterAdapter.addData(0, createOriginMaterial(editor.synthesiss(editor.getBackgroundBitmap())));
        }
    }

    //只有surfaceCreate后才进行查找filter操作
    private void initSelectedFilter() {
        Logger.log("surface create call back");
        // Index 0 is ignored, index 1 is treated as the background image view, and any other value
        // indexes editor.getLayerItems().
        int selectedIndex = editor.getSelectedIndex();
        switch (selectedIndex) {
            case 0:
                break;
            case 1:
                // Backups are taken only while backupBitmap is still null, so a repeated surface
                // callback keeps the pre-filter state instead of saving an already filtered one.
                if (backupBitmap == null) {
                    backupBitmap = editor.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    backupSourceBitmap = editor.getSourceBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    backupFilterImageName = editor.getBackgroundImageView().getFilterImageName();
                }
                // The preview starts from the unfiltered source bitmap, is re-blurred with the
                // stored blur value, and then has the item's adjust config applied on the surface.
                // The resulting bitmap becomes currentBitmap, the base used by the origin option
                // and by LUT filters.
                currentBitmap = editor.getBackgroundImageView().getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
                currentBitmap = BitmapUtils.blur(this, currentBitmap, editor.getBackgroundBlurValue());
                surfaceView.setImageBitmap(currentBitmap);
                surfaceView.setFilterWithConfig(editor.getBackgroundImageView().getAdjustConfig());
                surfaceView.getResultBitmap(bitmap -> {
                    updateSurfaceBitmap(bitmap);
                });
                break;
            default:
                LayerItem layerItem;
                layerItem = editor.getLayerItems().get(selectedIndex);
                if (backupBitmap == null) {
                    backupFilterImageName = layerItem.getFilterImageName();
                    backupBitmap = layerItem.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    backupSourceBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
                }
                currentBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);

                // For a layer, the source is passed through BitmapUtils.applyMask with the
                // backed-up layer bitmap first; the steps run as mask, then blur, then adjust
                // config.
                currentBitmap = BitmapUtils.applyMask(backupBitmap, currentBitmap);

                currentBitmap = BitmapUtils.blur(this, currentBitmap, layerItem.getBlurValue());

                surfaceView.setImageBitmap(currentBitmap);
                surfaceView.setFilterWithConfig(layerItem.getAdjustConfig());
                // The processed result is stored as the layer's edit source bitmap, which the
                // origin option and the mirror listener read back.
                surfaceView.getResultBitmap(bitmap -> {
                    applyLayerBitmap(layerItem, bitmap);
                });

                // When the layer is mirrored, the surface is shown the layer's edit source bitmap
                // again.
                editor.getLayerView().setOnMirrorListener(() -> {
                    showLayerEditBitmap(layerItem);
                });
        }
    }

    private void updateSurfaceBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        surfaceView.setImageBitmap(currentBitmap);

    }

    /**
     * Stores the rendered bitmap on the layer, then posts the surface refresh to the UI thread.
     */
    private void applyLayerBitmap(LayerItem layerItem, Bitmap bitmap) {
        currentBitmap = bitmap;
        layerItem.setEditSourceBitmap(currentBitmap);
        runOnUiThread(() -> {
            refreshSurfaceBitmap();
        });
    }

    private void refreshSurfaceBitmap() {
        // The surface gets a copy, so it does not share the bitmap now held by the layer item.
        surfaceView.setImageBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void showLayerEditBitmap(LayerItem layerItem) {
        surfaceView.setImageBitmap(layerItem.getEditSourceBitmap());
    }

    private void initFilterRecyclerViews() {
        mFilterTitleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterTitleAdapter = new FilterTitleAdapter(R.layout.rv_secondary_filter_title_item, null);
        mFilterTitleRecyclerView.setAdapter(filterTitleAdapter);
        filterTitleAdapter.setOnItemClickListener(this::onFilterTitleClick);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(R.layout.rv_item_edit_secondary_filter, null);
        mFilterRecyclerView.setAdapter(filterAdapter);
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // onScrolled follows only the first visible item, which may never reach the last
                // subject's items. So when scrolling stops with the final filter visible, the last
                // title is highlighted explicitly.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastCompleteTitlePosition = layoutManager.findLastVisibleItemPosition();
                    int lastItemPosition = filterAdapter.getData().size() - 1;
                    // scrolled to the end of the list: select the last title
                    if (lastCompleteTitlePosition == lastItemPosition) {
                        setTitleSelected(selectedTitlePosition, false);
                        selectedTitlePosition = filterTitleAdapter.getData().size() - 1;
                        setTitleSelected(selectedTitlePosition, true);

                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling from the origin item (subject "0001", title position 0) into
                // a remote subject whose items carry subjectTitlePosition 1 turns title 0 off and
                // title 1 on.
                int firstItemPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                MaterialBean materialBean = filterAdapter.getItem(firstItemPosition);
                String subjectBaoId = materialBean.getSubjectBaoId();
                if (!subjectBaoId.equals(currentSubjectBaoId)) {
                    currentSubjectBaoId = subjectBaoId;

                    MaterialBean materialBean1 = filterAdapter.getItem(firstItemPosition);
                    int titleSelectedPosition = materialBean1.getSubjectTitlePosition();

                    setTitleSelected(selectedTitlePosition, false);
                    setTitleSelected(titleSelectedPosition, true);
                    LinearLayoutManager layoutManager1 = (LinearLayoutManager) mFilterTitleRecyclerView.getLayoutManager();
                    int lastCompleteTitlePosition = layoutManager1.findLastVisibleItemPosition();
                    int firstTitlePosition = layoutManager1.findFirstVisibleItemPosition();
                    // The title list is scrolled only when the new title is at or beyond either
                    // visible edge, so a title already in the middle stays where it is.
                    if (titleSelectedPosition >= lastCompleteTitlePosition) {
                        mFilterTitleRecyclerView.scrollToPosition(titleSelectedPosition);
                    } else if (titleSelectedPosition <= firstTitlePosition) {
                        mFilterTitleRecyclerView.scrollToPosition(titleSelectedPosition);
                    }
                    selectedTitlePosition = titleSelectedPosition;
                }
            }
        });
        filterAdapter.setOnItemClickListener(this::onFilterItemClick);
    }


    /**
     * Clears the old title and highlights the new one, both in the beans and, when the row is on
     * screen, through its text colour. It then scrolls the filter list to that subject's first
     * item.
     */
    private void onFilterTitleClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialTitleBean currentTitle = (MaterialTitleBean) filterTitleAdapter.getItem(selectedTitlePosition);
        currentTitle.setSelected(false);
        AppCompatTextView currentTextView = (AppCompatTextView) adapter.getViewByPosition(mFilterTitleRecyclerView, selectedTitlePosition, R.id.tv_filter_title);
        if (currentTextView != null) {
            currentTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.black));
        }
        MaterialTitleBean newTitle = (MaterialTitleBean) adapter.getItem(position);
        newTitle.setSelected(true);
        AppCompatTextView newTextView = (AppCompatTextView) adapter.getViewByPosition(mFilterTitleRecyclerView, position, R.id.tv_filter_title);
        if (newTextView != null) {
            newTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.filter_title_select_color));
        }
        selectedTitlePosition = position;
        // The first filter whose subjectBaoId matches the clicked title is placed at the left edge
        // with offset 0.
        for (int i = 0; i < filterAdapter.getData().size(); i++) {
            MaterialBean materialBean = (MaterialBean) filterAdapter.getItem(i);
            if (newTitle.getSubjectBaoId().equals(materialBean.getSubjectBaoId())) {
                // 第一个可见 item
                mFilterRecyclerView.scrollToPosition(i);
                LinearLayoutManager layoutManager2 = (LinearLayoutManager) mFilterRecyclerView.getLayoutManager();
                layoutManager2.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    private void onFilterItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Only the first selected material found is cleared. If a null item is met, the method
        // returns at once and no filter is applied.
        for (int i = 0; i < adapter.getData().size(); i++) {
            MaterialBean selectedMaterial = (MaterialBean) adapter.getItem(i);
            if (selectedMaterial == null) {
                return;
            }
            if (selectedMaterial.isSelected()) {
                selectedMaterial.setSelected(false);
                AppCompatImageView imageView = (AppCompatImageView) adapter.getViewByPosition(mFilterRecyclerView, i, R.id.iv_selected_item0);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                break;
            }
        }

        MaterialBean newSelectedMaterial = (MaterialBean) adapter.getItem(position);
        if (fromAction == 5001) {
            currentFilterName = newSelectedMaterial.getApplist().get(0).getName();
            AnalyticsTracker.trackEventWithParam(typePrefix + "filterPage_click", "name", currentFilterName);
        }
        // The material's source type picks the path: 0 is the origin item, 1 is a bundled LUT
        // resource, and 2 is a remote LUT that must be fetched first.
        switch (newSelectedMaterial.getApplist().get(0).getMaterialSourceType()) {
            case 0:
                int selectedIndex = editor.getSelectedIndex();
                switch (selectedIndex) {
                    case 1:
                        // Origin writes a copy of the surface result (blur and adjust, but no LUT)
                        // to the background, or the layer's edit source bitmap to a layer, under
                        // the name "origin".
                        applyFilterToSelection(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), "origin");
                        break;
                    default:
                        LayerItem layerItem = editor.getLayerItems().get(selectedIndex);
                        applyFilterToSelection(layerItem.getEditSourceBitmap().copy(Bitmap.Config.ARGB_8888, true), "origin");
                        break;
                }
                break;
            case 1:
                // The decoded resource goes into loadedFilterBitmap before the config runs, so the
                // native callback returns it for the lut.
                loadedFilterBitmap = BitmapFactory.decodeResource(getResources(), newSelectedMaterial.getApplist().get(0).getLocalMaterialResId());
                applyLutFilter(newSelectedMaterial.getApplist().get(0).getImageFullName());
                break;
            case 2:
                checkAndDownloadFilter(newSelectedMaterial.getApplist().get(0).getPiclist().get(0).getPic());
                break;
            default:
                break;
        }
        // The clicked item is marked selected, and its check mark is shown through the clicked
        // view.
        newSelectedMaterial.setSelected(true);
        ImageView imageView = view.findViewById(R.id.iv_selected_item0);
        imageView.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.iv_close, R.id.iv_done})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_done:
                // Done calls super.onBackPressed directly, skipping this class's override, so the
                // applied filter is kept rather than restored.
                if (fromAction == 5001) {
                    AnalyticsTracker.trackEventWithParam(typePrefix + "filter_save", "name", currentFilterName);
                }
                applyResultToSecondaryEdit();
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
        }
    }


    /**
     * Recomposes the background with editor.synthesiss and hands it to SecondaryEditActivity as a
     * preview, but only if the editor holds one.
     */
    private void applyResultToSecondaryEdit() {
        SecondaryEditActivity secondaryEditActivity = editor.getSecondaryEditActivity();
        if (secondaryEditActivity != null) {
            Bitmap synthesiss = editor.synthesiss(editor.getBackgroundBitmap());
            secondaryEditActivity.setBackgroundPreview(synthesiss);
        }
    }

    /**
     * Does nothing when the position has no item or the title is already in the requested state;
     * otherwise it updates the bean and redraws that row.
     */
    private void setTitleSelected(int selectedPosition, boolean select) {
        MaterialTitleBean materialTitleBean = filterTitleAdapter.getItem(selectedPosition);
        if (materialTitleBean != null) {
            if (materialTitleBean.isSelected() == select) {
                return;
            }
            materialTitleBean.setSelected(select);
            filterTitleAdapter.notifyItemChanged(selectedPosition);
        }

    }

    /**
     * Each local title bean is added to both adapters on the main thread. For each bean emitted,
     * the remote title list is then fetched on an io thread and tagged by fillSubjectInfo. Finally
     * the remote titles and all their subjects are appended on the main thread.
     */
    private void loadFilterData() {
        MaterialRepository.getInstance().getLocalFilterMaterials()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((Function<MaterialTitleBean, ObservableSource<Boolean>>) materialTitleBean -> {
                    return addTitleBean(materialTitleBean);
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((Function<Boolean, ObservableSource<List<MaterialTitleBean>>>) aBoolean -> {
                    return fetchFilterListForBean(aBoolean);
                })
                .map(list -> {
                    return fillSubjectInfo(list);
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundObserver() {
                    @Override
                    public void onNext(Object o) {
                        addTitles((List<MaterialTitleBean>) o);
                    }

                    public void addTitles(List<MaterialTitleBean> materialTitleBeans) {
                        filterTitleAdapter.addData(materialTitleBeans);
                        List<MaterialBean> materialBeans = new ArrayList<>();
                        for (MaterialTitleBean materialTitleBean : materialTitleBeans) {
                            materialBeans.addAll(materialTitleBean.getSubjects());
                        }
                        filterAdapter.addData(materialBeans);
                    }
                });
    }


    private ObservableSource addTitleBean(final MaterialTitleBean materialTitleBean) throws Exception {
        filterTitleAdapter.addData(materialTitleBean);
        filterAdapter.addData(materialTitleBean.getSubjects());
        return Observable.just(true);
    }

    private static ObservableSource fetchFilterListForBean(Boolean aBoolean) throws Exception {
        return MaterialRepository.getInstance().getMaterialTitles("lvjingMDtuijie");
    }

    /**
     * Tags each remote subject with its title's id, forces source type 2 so a click takes the
     * download path, and sets the title position to i + 1, since the local title sits at position
     * 0. Example: with two remote titles, their subjects get positions 1 and 2.
     */
    private static List fillSubjectInfo(List list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            MaterialTitleBean item = (MaterialTitleBean) list.get(i);
            List<MaterialBean> materialBeans = item.getSubjects();
            for (MaterialBean materialBean : materialBeans) {
                materialBean.setSubjectBaoId(item.getSubjectBaoId());
                materialBean.getApplist().get(0).setMaterialSourceType(2);
                materialBean.setSubjectTitlePosition(i + 1);
            }
        }
        return list;
    }

    /**
     * Back and close discard the preview by restoring the backups before pushing the composed
     * background and finishing.
     */
    @Override
    public void onBackPressed() {
        restoreSelectedFilter();
        applyResultToSecondaryEdit();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Same as back, but the result carries "back_cutout" set to true.
     */
    @Override
    public void onReady() {
        restoreSelectedFilter();
        applyResultToSecondaryEdit();
        Intent data = new Intent();
        data.putExtra("back_cutout", true);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Returns early when no backup was taken, which is the case when the surface never finished
     * creating. For a layer, the layer view gets the backed-up bitmap at the selected index.
     */
    private void restoreSelectedFilter() {
        if (backupBitmap == null) {
            return;
        }
        int selectedIndex = editor.getSelectedIndex();
        switch (selectedIndex) {
            case 0:

                break;
            case 1:
                editor.getBackgroundImageView().setFilterImageName(backupFilterImageName);
                editor.getBackgroundImageView().setImageBitmap(backupBitmap);
                editor.getBackgroundImageView().setSourceBitmap(backupSourceBitmap);
                break;
            default:
                editor.getLayerItems().get(selectedIndex).setFilterImageName(backupFilterImageName);
                editor.getLayerView().updateItem(selectedIndex, backupBitmap);
                editor.getLayerItems().get(selectedIndex).setSourceBitmap(backupSourceBitmap);
                break;
        }
    }

    private void applyFilterToSelection(Bitmap newBitmap, String filterName) {
        int selectedIndex = editor.getSelectedIndex();
        switch (selectedIndex) {
            case 0:

                break;
            case 1:
                editor.getBackgroundImageView().setImageBitmap(newBitmap);
                editor.getBackgroundImageView().setFilterImageName(filterName);
                break;
            default:
                // The layer view is updated without an index, while the filter name is written to
                // the layer at the selected index.
                editor.getLayerView().updateItem(newBitmap);
                editor.getLayerItems().get(editor.getSelectedIndex()).setFilterImageName(filterName);
                break;
        }
    }

    private void applyLutFilter(String lutPath) {
        surfaceView.setFilterWithConfig("@adjust lut " + lutPath);
        surfaceView.getResultBitmap(bitmap -> {
            onLutImageLoaded(lutPath, bitmap);
        });
    }

    private void onLutImageLoaded(String filterName, Bitmap bitmap) {

        runOnUiThread(() -> {
            onFilterBitmapReady(bitmap, filterName);
        });
    }

    private void onFilterBitmapReady(Bitmap bitmap, String filterName) {
        applyFilterToSelection(bitmap, filterName);
    }

    /**
     * Source type 0 sends clicks to the origin path; subject "0001" with title position 0 matches
     * the initial currentSubjectBaoId, so the first title starts highlighted.
     */
    private MaterialBean createOriginMaterial(Bitmap bitmap) {
        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setMaterialSourceType(0);
        applistBean.setOriginBitmap(bitmap);
        applistBean.setColor("#82C9FF");
        applistBean.setName(getString(R.string.origin));

        MaterialBean adjustMaterialBean = new MaterialBean();
        adjustMaterialBean.setSubjectBaoId("0001");
        adjustMaterialBean.setSubjectTitlePosition(0);
        adjustMaterialBean.setApplist(Collections.singletonList(applistBean));
        return adjustMaterialBean;
    }

    private void showLoading(boolean loading) {
        if (loading) {
            mClLoadingView.setVisibility(View.VISIBLE);
            mSmileLoadingView.start();
        } else {
            mClLoadingView.setVisibility(View.GONE);
            mSmileLoadingView.stop();
        }
    }

    /**
     * Probes the Glide cache on an io thread, then loads on the main thread. The loading overlay
     * is shown only on a cache miss; both outcomes call downloadFilterImage.
     */
    private void checkAndDownloadFilter(final String filterImagePath) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            checkFileCached(filterImagePath, emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ActivityBoundObserver(this) {
            @Override
            public void onNext(Object o) {
                onFileChecked((Boolean) o);
            }

            public void onFileChecked(Boolean fileCached) {
                if (!fileCached) {
                    downloadFilterImage(true, filterImagePath);
                } else {
                    downloadFilterImage(false, filterImagePath);
                }
            }
        });

    }

    private void checkFileCached(String filterImagePath, ObservableEmitter<Boolean> emitter) throws Exception {
        try {
            // onlyRetrieveFromCache makes the request fail on a miss instead of using the network,
            // and get() blocks, which is why this runs on the io scheduler.
            File resFile = GlideAccess.with(context)
                    .downloadOnly()
                    .load(filterImagePath)
                    .apply(new com.bumptech.glide.request.RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get();
            if (resFile != null) {
                emitter.onNext(resFile.exists());
            } else {
                emitter.onNext(false);
            }
        } catch (Exception exception) {
            // Any failure of the cache probe counts as not cached, so the loading overlay is
            // shown.
            emitter.onNext(false);
        }
    }

    private void downloadFilterImage(boolean needShowLoading, String filterImagePath) {
        GlideAccess.with(this.context)
                .asBitmap()
                .load(filterImagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (needShowLoading) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showLoading(false);
                        // The loaded bitmap becomes the native lut source; a webp copy is saved
                        // under filesDir/bridge before the filter runs with the URL as its name.
                        loadedFilterBitmap = resource;
                        File file = new File(SecondaryEditFilterActivity.this.getFilesDir() + "/bridge/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        BitmapUtils.saveAsWebp(loadedFilterBitmap, file.getAbsolutePath() + "/filter_bridge.webp");
                        applyLutFilter(filterImagePath);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed or stopped load hides the overlay and leaves the current filter
                        // unchanged.
                        super.onLoadFailed(errorDrawable);
                        showLoading(false);
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        showLoading(false);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the native callback so the engine no longer reaches this activity's bitmap, then
        // releases the GL surface.
        CGENativeLibrary.setLoadImageCallback(null, null);
        if (surfaceView != null) {
            surfaceView.release();
        }
    }
}
