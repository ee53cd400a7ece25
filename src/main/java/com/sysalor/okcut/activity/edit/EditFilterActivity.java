/*
 * Lets the user pick a colour filter for the shared "temp" preview bitmap. The photo is shown on
 * the top GL surface svBg, and each filter from MaterialRepository is rendered one at a time on
 * svBottom to make the list thumbnails. loadFilterList passes the list through ensureSelection,
 * then applyBottomFilter and processNextBitmap step through it by currentIndex, marking and
 * applying the selected filter. When the pass ends they append a "more" entry and scroll to the
 * selection. Tapping that entry opens the material centre with request 2004, whose returned id
 * triggers a reload, and processImage writes the filtered result back to "temp".
 */
package com.sysalor.okcut.activity.edit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.EditFilterAdapter;
import com.sysalor.okcut.adapter.edit.diff.MaterialIdDiffCallback;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.wysaid.nativePort.CGENativeLibrary;

public class EditFilterActivity extends PhotoEditParentActivity implements View.OnClickListener {

    @BindView(R.id.sv_filter)
    EditGLSurfaceView svBg;
    @BindView(R.id.sv_bottom)
    EditGLSurfaceView svBottom;
    @BindView(R.id.rv_filter)
    RecyclerView rv;

    private Bitmap originBitmap;
    private EditFilterAdapter filterAdapter;
    /**
     * Id of the first applist entry of the chosen filter; it survives list reloads and is matched
     * against each item in ensureSelection and applyBottomFilter.
     */
    private String selectedId;
    /**
     * Position of the item whose thumbnail is being rendered; processNextBitmap resets it to 0
     * once every item has been rendered.
     */
    private int currentIndex;

    /**
     * Holds only the scroll subscription from scrollToSelectedAsync and is cleared in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Serves image requests from the filter library: the name after "lut" in a filter config ends
     * up here and is resolved either as a drawable or as a file.
     */
    private CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
        }

        @Override
        public Bitmap loadImage(String name, Object arg) {
            // getResourceId returning 0 means no drawable has this name, so the name is treated as
            // a file path (downloaded filters); otherwise the bundled drawable is decoded.
            if (ResUtils.getResourceId(context, "drawable", name) == 0) {
                return BitmapUtils.decodeSampledFile(context, name);
            } else {
                return BitmapUtils.decodeSampledResource(context, ResUtils.getResourceId(context, "drawable", name));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        app = App.getInstance();

        // Registered before any filter config is set, because the lut images are loaded through
        // this callback.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        // Without a usable preview there is nothing to filter, so the screen sets a result code
        // and closes; setupFromIntent checks originBitmap again before loading anything.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            setResult(0xFFFFFF91);
            onBackPressed();
        } else {
            // originBitmap is recycled in onDestroy, so it is taken through copyWithConfig rather
            // than used straight from the shared map.
            originBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }

        initViews();

        setupFromIntent();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (svBg != null) {
            svBg.release();
        }

        if (svBottom != null) {
            svBottom.release();
        }

        BitmapUtils.recycleBitmap(originBitmap);
        // Reset here because opening the material centre set it to true.
        app.setReady(false);
        // Unregisters the callback so the library no longer calls back into this activity.
        CGENativeLibrary.setLoadImageCallback(null, null);
        loadImageCallback = null;
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return still reloads the list, keeping the current selectedId, so
        // filters downloaded in the meantime appear.
        if (resultCode != RESULT_OK) {
            loadFilterList();
        } else {
            switch (requestCode) {
                case 2004:
                    // Only a non-empty returned id replaces the selection; the reload then marks
                    // and applies that filter.
                    if (!TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                        selectedId = data.getStringExtra("intent_total_id");
                        loadFilterList();
                    }
                    break;

            }
        }
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // The rendered result arrives through a callback, so the emitter is completed from
        // onBitmapReady rather than here.
        svBg.getResultBitmap(bitmap -> onBitmapReady(emitter, bitmap));
    }

    private void onBitmapReady(ObservableEmitter<Object> emitter, Bitmap bitmap) {
        // An unusable result leaves the old "temp" preview in place, but onNext and saveTempImage
        // still run.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The new bitmap is stored before onNext so it is already in the map when the emission
            // is handled.
            Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(bitmap));
        }
        emitter.onNext(true);
        saveTempImage();
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_filter, null);
    }

    private void initViews() {
        svBg.setDisplayMode(2);
        svBg.invalidate();

        // Horizontal strip of filter thumbnails; the adapter starts with no data until
        // loadFilterList fills it.
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewUtils.setupRecyclerView(linearLayoutManager, rv);
        filterAdapter = new EditFilterAdapter(null, "filter");
        rv.setAdapter(filterAdapter);
        if (rv.getItemAnimator() != null) {
            // A zero change duration makes notifyItemChanged redraw a newly selected item at once,
            // without the change animation.
            rv.getItemAnimator().setChangeDuration(0);
        }
        filterAdapter.setOnItemClickListener((adapter, view, position) -> onFilterItemClick(adapter, view, position));

    }

    private void onFilterItemClick(BaseQuickAdapter adapter, View view, int position) {

        MaterialBean selectedBean = (MaterialBean) adapter.getItem(position);

        // Items without an applist entry carry no filter and are ignored.
        if (selectedBean == null || !ListCheckUtils.isNotEmpty(selectedBean.getApplist())) {
            return;
        }

        // Types 0, 1 and 3 are filters applied in place; type 5 is the "more" entry added at the
        // end of the list, which opens the material centre.
        int type = selectedBean.getApplist().get(0).getMaterialSourceType();
        switch (type) {
            case 0:
            case 1:
            case 3:
                selectedBean.setSelected(true);
                adapter.notifyItemChanged(position);
                selectedId = selectedBean.getApplist().get(0).getId();
                // Marks this item selected and clears the others, so only one thumbnail is
                // highlighted.
                filterAdapter.clearOtherSelection(position);
                applyTopFilter(selectedBean);
                break;
            case 5:
                AnalyticsTracker.trackEvent("E_filterPage_shop");
                // Set before leaving for the material centre and reset in onDestroy.
                app.setReady(true);
                MaterialCenterActivity.startForResult(this, getIntent().getStringExtra("download_from"), "filter", "lvjingNEW", 2004);

                break;
        }

    }

    @SuppressLint("CheckResult")
    private void loadFilterList() {

        MaterialRepository.getInstance().getFilterMaterials()
                .compose(RxTransformers.ioMainObservable())
                .<List<MaterialBean>>map(materialBeans -> ensureSelection(materialBeans))
                .subscribe(new ActivityBoundObserver<List<MaterialBean>>(this) {
                    @Override
                    public void onNext(List<MaterialBean> materialBeans) {
                        showMaterials(materialBeans);
                    }

                    public void showMaterials(List<MaterialBean> materialBeans) {
                        // A non-empty list is shown only after every thumbnail is rendered; an
                        // empty one shows just the "more" entry straight away.
                        if (ListCheckUtils.isNotEmpty(materialBeans)) {
                            applyBottomFilter(materialBeans);
                        } else {
                            MaterialBean downloadBean = MaterialBean.getMaterialBeanByType(5);
                            downloadBean.setSubjectBaoDescription(getString(R.string.more));
                            materialBeans.add(downloadBean);
                            filterAdapter.setNewData(materialBeans);
                        }
                    }
                });

    }

    /**
     * Keeps selectedId pointing at an item in the list: an id that is not found, or a missing id,
     * falls back to the first item. For example, with selectedId "x" and items with ids a and b,
     * selectedId becomes a; with an empty list it is left unchanged.
     */
    private List ensureSelection(List materialBeans) throws Exception {
        if (!TextUtils.isEmpty(selectedId)) {
            boolean findSelected = false;
            for (MaterialBean materialBean : (List<MaterialBean>) materialBeans) {
                if (selectedId.equals(materialBean.getApplist().get(0).getId())) {
                    findSelected = true;
                    break;
                }
            }
            if (!findSelected && ListCheckUtils.isNotEmpty(materialBeans)) {
                selectedId = ((MaterialBean) materialBeans.get(0)).getApplist().get(0).getId();
            }
        } else {
            if (ListCheckUtils.isNotEmpty(materialBeans) && ListCheckUtils.isNotEmpty(((MaterialBean) materialBeans.get(0)).getApplist())) {
                selectedId = ((MaterialBean) materialBeans.get(0)).getApplist().get(0).getId();
            }
        }

        return materialBeans;
    }

    // Renders the thumbnail of each filter in turn on the bottom surface
    private void applyBottomFilter(List<MaterialBean> materialBeans) {

        // Each call renders one item, and the next call is made from processNextBitmap, so
        // svBottom handles only one filter config at a time.
        MaterialBean localBean = materialBeans.get(currentIndex);
        if (localBean == null || !ListCheckUtils.isNotEmpty(localBean.getApplist()) || localBean.getApplist().get(0) == null) {
            // An item without a usable applist entry is skipped, but the index still advances so
            // the pass reaches the end.
            processNextBitmap(null, null, materialBeans);
            return;
        }
        MaterialBean.ApplistBean materialBean = localBean.getApplist().get(0);

        if (!TextUtils.isEmpty(selectedId)) {
            // The selected item is also applied to the top surface while its thumbnail is
            // rendered, which restores the preview after a reload.
            if (materialBean.getId().equals(selectedId)) {
                localBean.setSelected(true);
                applyTopFilter(localBean);
            } else {
                localBean.setSelected(false);
            }
        }

        // Type 0 and any type not matched below keep the empty name, giving a config with no lut
        // image name.
        String filterImageName = "";
        switch (materialBean.getMaterialSourceType()) {
            case 1:
                // Bundled filters are drawables named after the image file without ".webp"; type 3
                // uses the first picture path, which loadImageCallback decodes as a file.
                filterImageName = materialBean.getImageFullName().replace(".webp", "");
                break;
            case 3:
                filterImageName = materialBean.getPiclist().get(0).getPic();
                break;
        }

        svBottom.setDisplayMode(2);
        svBottom.setImageBitmap(originBitmap);
        svBottom.setFilterWithConfig("@adjust lut " + filterImageName);

        svBottom.getResultBitmap(bitmap -> onBottomBitmapReady(materialBean, materialBeans, bitmap));

    }

    private void onBottomBitmapReady(MaterialBean.ApplistBean materialBean, List<MaterialBean> materialBeans, Bitmap bitmap) {
        // The result callback may not run on the UI thread, so the adapter and list work continue
        // on it.
        runOnUiThread(() -> processNextBitmap(materialBean, bitmap, materialBeans));
    }

    private void processNextBitmap(MaterialBean.ApplistBean materialBean, Bitmap bitmap, List<MaterialBean> materialBeans) {

        if (materialBean != null) {
            materialBean.setOriginBitmap(bitmap);
        }

        // The index is compared with the size after it is increased: with 3 items, rendering index
        // 2 makes it 3, which ends the pass. Adding "more" then makes the size 4, and the index
        // goes back to 0 for the next load.
        currentIndex++;
        if (currentIndex == materialBeans.size()) {
            MaterialBean downloadBean = MaterialBean.getMaterialBeanByType(5);
            downloadBean.setSubjectBaoDescription(getString(R.string.more));
            materialBeans.add(downloadBean);
            // The diff against the adapter's current data updates only changed items, so a reload
            // does not rebuild the whole strip.
            filterAdapter.updateData(new MaterialIdDiffCallback(filterAdapter.getData(), materialBeans), materialBeans);
            currentIndex = 0;
            scrollToSelectedAsync();
        } else {
            // A 10 ms pause before the next item lets the surface finish the previous render; the
            // observer is bound to the activity.
            Observable.timer(10, TimeUnit.MILLISECONDS)
                    .compose(RxTransformers.ioMainObservable())
                    .subscribe(new ActivityBoundObserver<Long>(this) {
                        @Override
                        public void onNext(Long aLong) {
                            onDelayed(aLong);
                        }

                        public void onDelayed(Long aLong) {
                            applyBottomFilter(materialBeans);
                        }
                    });
        }
    }

    private void scrollToSelectedAsync() {
        // The Single completes only when a scroll is needed; otherwise it never emits and nothing
        // happens.
        disposables.add(Single.create((SingleOnSubscribe<Integer>) emitter -> emitScrollPosition(emitter)).subscribe(
                integer -> scrollToPosition(integer)
        ));
    }

    // Emits the selected position only when it lies outside the visible range
    private void emitScrollPosition(SingleEmitter<Integer> emitter) throws Exception {
        // Defaults to 0 when no item is marked selected.
        int selectedPosition = 0;
        for (int i = 0; i < filterAdapter.getData().size(); i++) {
            MaterialBean materialBean = (MaterialBean) filterAdapter.getItem(i);
            if (materialBean != null && materialBean.isSelected()) {
                selectedPosition = i;
                break;
            }
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (linearLayoutManager != null) {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Scrolls only when the selection is off screen. For example, with items 0 to 4
            // visible and item 7 selected, it emits 7. If nothing is laid out yet, both positions
            // are RecyclerView.NO_POSITION (-1), so any selection emits.
            if (selectedPosition < firstVisibleItemPosition || selectedPosition > lastVisibleItemPosition) {
                emitter.onSuccess(selectedPosition);
            }
        } else {
            // Without a layout manager the range cannot be checked, so it always scrolls.
            emitter.onSuccess(selectedPosition);
        }
    }

    private void scrollToPosition(Integer index) throws Exception {
        if(index != null) {
            rv.scrollToPosition(index);
        }
    }

    private void setupFromIntent() {
        if (!BitmapUtils.isValidBitmap(originBitmap)) {
            onBackPressed();
        } else {
            // The photo can only be drawn once the GL surface exists, so it is set from the
            // surface-created callback.
            svBg.setSurfaceCreatedCallback(() -> showBitmap());
            // An id passed in the intent preselects that filter on the first load.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("intent_total_id"))) {
                selectedId = getIntent().getStringExtra("intent_total_id");
            }
            loadFilterList();
        }
    }

    private void showBitmap() {
        svBg.setImageBitmap(originBitmap);
    }

    private void applyTopFilter(MaterialBean topFilter) {

        // Items without an applist entry leave the current top filter unchanged.
        if (topFilter == null || !ListCheckUtils.isNotEmpty(topFilter.getApplist())) {
            return;
        }

        MaterialBean.ApplistBean materialBean = topFilter.getApplist().get(0);
        String filterName = "";
        switch (materialBean.getMaterialSourceType()) {
            case 0:
                // Type 0 is the no-filter entry: an empty lut name.
                filterName = "";
                break;
            case 1:
                filterName = materialBean.getImageFullName().replace(".webp", "");
                int resId = materialBean.getLocalMaterialShowIconResId();
                // The analytics name comes from the local icon's resource name, so this assumes a
                // valid icon resource id for bundled filters.
                AnalyticsTracker.trackEventWithParam("E_filterPage_click", "filter_thumbnail_name", MaterialFileManager.getFileName(getResources().getResourceName(resId)));
                break;
            case 3:
                filterName = materialBean.getPiclist().get(0).getPic();
                AnalyticsTracker.trackEventWithParam("E_filterPage_click", "filter_thumbnail_name", topFilter.getSubjectBaoDescription());
                break;
            default:
                // Other types, including the "more" entry, return without changing svBg.
                return;
        }
        svBg.setFilterWithConfig("@adjust lut " + filterName);

    }

}
