/*
 * Lets the user place the working photo, taken from Constants.previewBitmaps under "temp", inside
 * a poster template and flatten the two into one bitmap. onCreate copies the photo and loads the
 * template list. Choosing a template decodes its bitmap and works out an aspect-fit size inside
 * the GL view. It then sizes the container to that, puts a SingleTouchView holding the photo over
 * it, and hands the template to the GL view. Saving captures the GL view's bitmap and stacks
 * photo, background colour and template at the template's pixel size, storing a copy back under
 * "temp". The layout fields written by layoutTemplate are read again by composeAndSave, so saving
 * only composes after a template has been laid out.
 */
package com.sysalor.okcut.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.EditFilterAdapter;
import com.sysalor.okcut.adapter.edit.diff.MaterialSourceDiffCallback;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapDecoder;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.SingleTouchView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditTemplateActivity extends PhotoEditParentActivity {
    private FrameLayout templateContainer;
    private EditGLSurfaceView glSurfaceView;
    private RecyclerView recyclerView;
    private EditFilterAdapter filterAdapter;
    private SingleTouchView touchView;

    private Bitmap sourceBitmap;
    private Bitmap templateBitmap;
    private Bitmap backgroundBitmap;

    /**
     * Holds the scroll-to-selection subscriptions and is cleared in onDestroy, so a pending scroll
     * does not run after the activity is gone.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Id of the first applist entry of the chosen template. It comes from the launching intent, a
     * material-center result or a click, and loadTemplates uses it to decide which row is
     * selected.
     */
    private String selectedMaterialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = App.getInstance();

        // When there is no usable "temp" bitmap, the activity returns result code -111 and
        // finishes. finish() does not stop onCreate, so initViews and loadSourceBitmap still run.
        // The photo is kept as a separate copyWithConfig result because onDestroy recycles
        // sourceBitmap.
        if (BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            Bitmap temp = Constants.previewBitmaps.get("temp");
            sourceBitmap = BitmapUtils.copyWithConfig(temp);
        } else {
            setResult(-111);
            onBackPressed();
        }

        initViews();
        loadSourceBitmap();

    }

    @Override
    protected void onDestroy() {
        // templateBitmap was passed to glSurfaceView.setImageBitmap, so the GL view is released
        // before the bitmaps are recycled.
        if (glSurfaceView != null) {
            glSurfaceView.release();
        }

        BitmapUtils.recycleBitmap(backgroundBitmap);
        BitmapUtils.recycleBitmap(sourceBitmap);
        BitmapUtils.recycleBitmap(templateBitmap);

        // Undoes the app.setReady(true) made before opening the material center.
        app.setReady(false);

        if (disposables != null) disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, reloads the list with the current
        // selectedMaterialId. An OK result for request 2004 first adopts the id it returns.
        if (resultCode != RESULT_OK) {
            loadTemplates();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 2004) {
                // An OK result without data leaves the list and selection as they are.
                if (data == null) return;
                selectedMaterialId = data.getStringExtra("intent_total_id");
                loadTemplates();
            }
        }
    }

    @Override
    void processImage(final ObservableEmitter<Object> emitter) {
        // The emitter is finished later, from the GL capture callback, by composeAndSave.
        prepareSave(emitter);
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_template, null);
    }

    private void initViews() {

        templateContainer = findViewById(R.id.fl_template);
        // Only one touchView is created; layoutRunnable detaches and re-attaches this same
        // instance on every layout.
        if (touchView == null) {
            touchView = new SingleTouchView(context);
            touchView.setFrameWidth(ResUtils.getDimenPixel(context, R.dimen.x2));
            // The photo can be scaled between 0.01 and 5 times.
            touchView.setMax_scale(5.0f);
            touchView.setMin_scale(0.01f);
        }
        glSurfaceView = findViewById(R.id.sv_fg_template);
        recyclerView = findViewById(R.id.rv_template);

        glSurfaceView.setDisplayMode(2);
        glSurfaceView.invalidate();

        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), recyclerView);
        filterAdapter = new EditFilterAdapter(null, "template");
        recyclerView.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(this::onTemplateClicked);
    }

    /**
     * Acts on the source type of the item's first applist entry. Types 1 and 3 become the
     * selection and load their template. Type 5 is the "more" entry that loadTemplates appends,
     * and it opens the material center with request code 2004, handled in onActivityResult. Any
     * other type does nothing.
     */
    private void onTemplateClicked(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        List<MaterialBean> materialBeans = CastUtils.cast(baseQuickAdapter.getData());
        MaterialBean.ApplistBean applistBean = materialBeans.get(position).getApplist().get(0);
        switch (applistBean.getMaterialSourceType()) {
            case 1:
            case 3:
                materialBeans.get(position).setSelected(true);
                filterAdapter.notifyItemChanged(position);
                // The clicked row is flagged and refreshed before clearOtherSelection clears the
                // rest, so exactly one row stays marked.
                filterAdapter.clearOtherSelection(position);
                selectedMaterialId = applistBean.getId();
                loadTemplateBitmap(materialBeans.get(position));
                break;
            case 5:
                AnalyticsTracker.trackEvent("E_templatePage_shop");

                app.setReady(true);
                MaterialCenterActivity.startForResult(this,
                        getIntent().getStringExtra("download_from"),
                        "haibaomoban",
                        "haibaomobanNEW",
                        2004);
                break;
        }
    }

    private void loadTemplates() {

        // Every emitted list is re-marked for selection, gets a "more" entry appended, and is
        // diffed against the adapter's current rows.
        MaterialRepository.getInstance().loadTemplateList(new ActivityBoundObserver<List<MaterialBean>>(this) {
            @Override
            public void onNext(List<MaterialBean> materialBeans) {
                //数据加载完成以后，如果没有匹配的子项，默认选择第一个子项
                if (!TextUtils.isEmpty(selectedMaterialId)) {
                    // This branch and the fallback both read index 0, so the list must not be
                    // empty.
                    boolean isLoadSuccess = false;
                    // Every row is visited, not just until the first match. Non-matching rows are
                    // cleared, and if several rows share the id, each one loads its bitmap and the
                    // last one loaded ends up in templateBitmap.
                    for (int i = 0, len = materialBeans.size(); i < len; i++) {
                        MaterialBean materialBean = materialBeans.get(i);
                        if (selectedMaterialId.equals(
                                materialBean.getApplist()
                                        .get(0).getId())) {
                            materialBean.setSelected(true);
                            loadTemplateBitmap(materialBean);
                            isLoadSuccess = true;
                        } else {
                            materialBean.setSelected(false);
                        }
                    }

                    if (!isLoadSuccess) {
                        materialBeans.get(0).setSelected(true);
                        loadTemplateBitmap(materialBeans.get(0));
                    }

                } else {
                    materialBeans.get(0).setSelected(true);
                    loadTemplateBitmap(materialBeans.get(0));
                }
                // The type-5 entry is added only after selection is settled, so it can never be
                // picked as the default first item.
                MaterialBean moreMaterial = MaterialBean.getMaterialBeanByType(5);
                moreMaterial.setSubjectBaoDescription(getString(R.string.more));
                materialBeans.add(moreMaterial);
                // Diffing old against new rows lets the adapter rebind only the rows whose content
                // changed.
                MaterialSourceDiffCallback diffCallback = new MaterialSourceDiffCallback(filterAdapter.getData(), materialBeans);
                filterAdapter.updateData(diffCallback, materialBeans);

                scheduleScrollToSelection();
            }
        });
    }

    /**
     * Uses a scheduler built on recyclerView::post, so the search runs as a Runnable posted to the
     * RecyclerView rather than at once.
     */
    private void scheduleScrollToSelection() {
        disposables.add(
                Single.create(this::findSelectedPosition)
                        .subscribeOn(Schedulers.from(recyclerView::post))
                        .compose(RxTransformers.ioMainSingle())
                        .subscribe(this::scrollToPosition)
        );
    }

    /**
     * Looks for the first selected row, falling back to 0 when none is flagged. It emits only when
     * that row is outside the visible range; otherwise it never signals and no scroll happens. For
     * example, with the selection at 7 and rows 2 to 5 visible, it emits 7. When no row is laid
     * out, the visible positions are -1 and any index passes the test.
     */
    private void findSelectedPosition(SingleEmitter<Integer> e) throws Exception {
        int selectedPosition = 0;
        for (int i = 0; i < filterAdapter.getData().size(); i++) {
            MaterialBean materialBean = filterAdapter.getItem(i);
            if (materialBean != null && materialBean.isSelected()) {
                selectedPosition = i;
                break;
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (selectedPosition < firstVisiblePosition || selectedPosition > lastVisiblePosition) {
                e.onSuccess(selectedPosition);
            }
        } else {
            e.onSuccess(selectedPosition);
        }
    }

    private void scrollToPosition(Integer position) throws Exception {
        if (position != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * The initial selection comes from the "intent_total_id" extra; loadTemplates then matches it
     * against the list.
     */
    private void loadSourceBitmap() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }

        selectedMaterialId = getIntent().getStringExtra("intent_total_id");

        loadTemplates();

    }

    private void postTemplateBitmap(MaterialBean materialBean, Bitmap bitmap) {
        // Posting runs layoutTemplate on the UI thread after the view's queued work.
        // layoutTemplate still does nothing if the view has no size yet.
        glSurfaceView.post(() -> layoutTemplate(bitmap, materialBean));
    }

    /**
     * bitmapWidth and bitmapHeight are the template's pixel size, viewWidth and viewHeight the GL
     * view's size, and displayWidth and displayHeight the fitted size shown on screen.
     * composeAndSave reuses all of them.
     */
    private float displayWidth;
    private float displayHeight;
    private float viewWidth;
    private float viewHeight;
    private float bitmapWidth;
    private float bitmapHeight;

    /**
     * Sizes the container to the fitted rectangle and re-attaches the touchView to it. It centres
     * the photo in that rectangle and gives the current template to the GL view.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setSize(templateContainer, (int) displayWidth, (int) displayHeight);

            if (touchView != null) {
                // The same touchView instance is reused, and addView rejects a child that already
                // has a parent, so it is detached first.
                templateContainer.removeView(touchView);
            }
            templateContainer.addView(touchView);
            touchView.setContainerSize((int) displayWidth, (int) displayHeight);
            touchView.setCenterPoint(new PointF(displayWidth / 2, displayHeight / 2));
            if (sourceBitmap != null) {
                touchView.setImageBitamp(sourceBitmap);
            }
            touchView.setEditState(true, false);
            touchView.invalidate();

            glSurfaceView.setImageBitmap(templateBitmap);
        }
    };

    /**
     * Fits the template inside the GL view while keeping its aspect ratio. With a 1080x1440 view
     * (0.75) and a 1000x2000 template (0.5), the view is wider, so the height fills 1440 and the
     * width becomes 720. With a 2000x1000 template (2.0), the width fills 1080 and the height
     * becomes 540. A zero dimension anywhere returns before any field changes.
     */
    private void layoutTemplate(Bitmap bitmap, MaterialBean materialBean) {
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || glSurfaceView.getWidth() <= 0 || glSurfaceView.getHeight() <= 0) {
            return;
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        viewWidth = glSurfaceView.getWidth();
        viewHeight = glSurfaceView.getHeight();

        //bitmap比例 < 预览区域比例，以高为主
        if (((viewWidth / viewHeight) > (bitmapWidth / bitmapHeight))) {
            displayHeight = viewHeight;
            displayWidth = displayHeight * bitmapWidth / bitmapHeight;
        }
        // bitmap比例 >= 预览区域比例，以宽为主
        else {
            displayWidth = viewWidth;
            displayHeight = displayWidth * bitmapHeight / bitmapWidth;
        }

        // Only a positive fitted size is applied to the container.
        if (displayWidth > 0 && displayHeight > 0) {
            mainHandler.post(layoutRunnable);
        }


        // A colour that starts with "#" is parsed and used for both the container and a
        // template-sized backgroundBitmap. Any other non-empty value gives white. An empty value
        // leaves both untouched, so an earlier backgroundBitmap stays in use.
        runOnUiThread(() -> {
            String backgroundStr = materialBean.getApplist().get(0).getColor();
            if (!TextUtils.isEmpty(backgroundStr)) {
                if (backgroundStr.startsWith("#")) {
                    templateContainer.setBackgroundColor(Color.parseColor(backgroundStr));
                    backgroundBitmap = BitmapUtils.createColorBitmap((int) bitmapWidth, (int) bitmapHeight, Color.parseColor(backgroundStr));
                } else {
                    templateContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    backgroundBitmap = BitmapUtils.createColorBitmap((int) bitmapWidth, (int) bitmapHeight, ContextCompat.getColor(context, R.color.white));
                }
            }
        });


    }

    /**
     * Type 1 decodes a bundled resource, and type 3 decodes the file path of the first picture
     * entry. For any other type, templateBitmap keeps its previous value and is posted again if it
     * is still valid.
     */
    private void loadTemplateBitmap(MaterialBean materialBean) {
        if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist()))
            return;
        MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
        switch (applistBean.getMaterialSourceType()) {
            case 1:
                // The analytics name is the resource's file name with ".webp" and ".png" removed.
                AnalyticsTracker.trackEventWithParam("E_templatePage_click",
                        "template_thumbnail_name",
                        MaterialFileManager.getFileName(getResources().getResourceName(
                                applistBean.getLocalMaterialResId())).replace(".webp", "")
                                .replace(".png", ""));

                templateBitmap = BitmapFactory.decodeResource(getResources(), applistBean.getLocalMaterialResId());
                break;
            case 3:
                // templateName is set only for file-based templates, so a local template keeps
                // whatever name was last set; composeAndSave reports it.
                templateName = applistBean.getName();
                AnalyticsTracker.trackEventWithParam("E_templatePage_click",
                        "template_thumbnail_name",
                        materialBean.getSubjectBaoDescription());

                templateBitmap = BitmapDecoder.decodeFile(applistBean.getPiclist().get(0).getPic());
                break;
            default:
                break;
        }

        if (BitmapUtils.isValidBitmap(templateBitmap)) {
            postTemplateBitmap(materialBean, templateBitmap);
        }
    }

    private void prepareSave(final ObservableEmitter<Object> emitter) {
        // The GL view delivers its bitmap through a callback, so composition happens whenever that
        // callback runs.
        glSurfaceView.getResultBitmap(bitmap -> composeAndSave(emitter, bitmap));
    }

    /**
     * The captured GL bitmap replaces templateBitmap. The photo is read back from touchView along
     * with its centre point in container coordinates, which placeWatermark maps using the fitted
     * display size. The layers stack as follows: the photo on a blank template-sized canvas, that
     * canvas over the background colour, then the template on top. If no background layer exists,
     * it falls back to placeWatermarkUnder on the template. When neither path works, "temp" keeps
     * its old bitmap, yet onNext(true) is still emitted.
     */
    private void composeAndSave(ObservableEmitter<Object> emitter, Bitmap newtemplatemp) {
        if (!BitmapUtils.isValidBitmap(newtemplatemp)) {
            emitter.onError(new IllegalStateException("Invalid captured bitmap"));
            return;
        }

        templateBitmap = newtemplatemp;

        sourceBitmap = touchView.getImageBitmap();
        float pointX = touchView.getCenterPoint().x;
        float pointY = touchView.getCenterPoint().y;

        // Both early returns end the emitter with an error.
        if (displayWidth <= 0 || displayHeight <= 0) {
            emitter.onError(new IllegalStateException("Template not laid out"));
            return;
        }

        Bitmap whiteBitmap;
        Bitmap tempBitmap1;
        Bitmap tempBitmap2;
        Bitmap resultBitmap = null;

        whiteBitmap = BitmapUtils.createBlankBitmap((int) bitmapWidth, (int) bitmapHeight);
        if (BitmapUtils.isValidBitmap(whiteBitmap) && BitmapUtils.isValidBitmap(sourceBitmap)) {
            tempBitmap1 = BitmapUtils.placeWatermark(whiteBitmap, sourceBitmap, pointX, pointY, displayWidth, displayHeight);
        } else {
            tempBitmap1 = null;
        }

        if (BitmapUtils.isValidBitmap(backgroundBitmap) && BitmapUtils.isValidBitmap(tempBitmap1)) {
            tempBitmap2 = BitmapUtils.overlay(backgroundBitmap, tempBitmap1);
        } else {
            tempBitmap2 = null;
        }

        if (BitmapUtils.isValidBitmap(tempBitmap2) && BitmapUtils.isValidBitmap(templateBitmap)) {
            resultBitmap = BitmapUtils.overlay(tempBitmap2, templateBitmap);
        } else if (BitmapUtils.isValidBitmap(templateBitmap) && BitmapUtils.isValidBitmap(sourceBitmap)) {
            resultBitmap = BitmapUtils.placeWatermarkUnder(templateBitmap, sourceBitmap, pointX, pointY, displayWidth, displayHeight);
        }

        // The map receives the copy, while resultBitmap itself is recycled below along with the
        // intermediates.
        if (BitmapUtils.isValidBitmap(resultBitmap)) {
            Bitmap copyBit = BitmapUtils.copyWithConfig(resultBitmap);
            Constants.previewBitmaps.put("temp", copyBit);
        }

        BitmapUtils.recycleBitmap(whiteBitmap);
        BitmapUtils.recycleBitmap(tempBitmap1);
        BitmapUtils.recycleBitmap(tempBitmap2);
        BitmapUtils.recycleBitmap(resultBitmap);

        AnalyticsTracker.trackEventWithParam("E_template_save",
                "template_name", templateName);
        // Emits a single item and leaves the emitter open; saveTempImage follows.
        emitter.onNext(true);
        saveTempImage();
    }

    /**
     * Analytics name of the chosen template; it stays empty until a file-based template is chosen.
     */
    private String templateName = "";
}
