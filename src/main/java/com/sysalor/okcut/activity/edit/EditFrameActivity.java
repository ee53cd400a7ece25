/*
 * Lets the user put a frame around the photo stored under "temp" in Constants.previewBitmaps. A
 * horizontal list of frame materials is loaded. The chosen frame goes through selectFrame,
 * showFrame and layoutFrame, which work out an aspect-fit box, and layoutRunnable then sizes the
 * container, centres the movable photo and gives the frame bitmap to the GL surface. When the
 * parent calls processImage, the GL surface's result is combined with the background colour and
 * the positioned photo, and the result is put back under "temp". The image size, fit box,
 * background bitmap and selectedId are fields written during layout and selection and read at save
 * time.
 */
package com.sysalor.okcut.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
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
import com.sysalor.okcut.bean.MaterialBean.ApplistBean;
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
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class EditFrameActivity extends PhotoEditParentActivity {

    private FrameLayout frameLayout;
    private SingleTouchView singleTouchView;
    private EditGLSurfaceView glSurface;

    private EditFilterAdapter filterAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the subscriptions created by scrollToSelected.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * viewWidth/viewHeight are the GL surface size, imageWidth/imageHeight the frame bitmap size,
     * and fitWidth/fitHeight the largest box with the frame's aspect ratio inside the view;
     * layoutFrame sets all six, and layoutRunnable and saveFrame read them.
     */
    private float viewWidth, viewHeight;
    private float imageWidth, imageHeight;
    private float fitWidth, fitHeight;
    private Bitmap backgroundBitmap, sourceBitmap, frameBitmap;

    /**
     * Id of the chosen ApplistBean, taken from the launching intent, a list click or the material
     * center result; loadFrames uses it to restore the selection.
     */
    private String selectedId;

    /**
     * Runs after each frame layout: it resizes the container to the fit box, re-attaches the photo
     * view centred in it, and then hands the current frame bitmap to the GL surface.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setSize(frameLayout, (int) fitWidth, (int) fitHeight);
            if (singleTouchView != null) {
                // A view can have only one parent, so it is removed first; otherwise the second
                // layout's addView would throw.
                frameLayout.removeView(singleTouchView);
            }
            frameLayout.addView(singleTouchView);
            singleTouchView.setContainerSize((int) fitWidth, (int) fitHeight);
            singleTouchView.setCenterPoint(new PointF(fitWidth / 2, fitHeight / 2));
            if (sourceBitmap != null) {
                singleTouchView.setImageBitamp(sourceBitmap);
            }
            singleTouchView.setEditState(true, false);
            singleTouchView.invalidate();

            glSurface.setImageBitmap(frameBitmap);
        }
    };

    /**
     * Sent with the save event; only downloaded frames set it, so after a local frame it keeps its
     * previous value or stays empty.
     */
    private String frameName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        // Without a valid "temp" bitmap, result -111 is set and finish is called, but initViews
        // and checkSource still run; checkSource then sees a null sourceBitmap and calls
        // onBackPressed again.
        if (BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        } else {
            setResult(-111);
            onBackPressed();
        }

        initViews();
        checkSource();
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_frame, null);
    }

    @Override
    protected void onDestroy() {
        if (glSurface != null) {
            glSurface.release();
        }
        BitmapUtils.recycleBitmap(backgroundBitmap);
        BitmapUtils.recycleBitmap(sourceBitmap);
        BitmapUtils.recycleBitmap(frameBitmap);
        // Clears the ready flag that onItemClick sets before it opens the material center.
        app.setReady(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result reloads the list with the current selectedId; on OK, only request 2004
        // reloads, after first adopting a non-empty returned id.
        if (resultCode != Activity.RESULT_OK) {
            loadFrames();
        } else {
            if (requestCode == 2004) {
                if (!TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                    selectedId = data.getStringExtra("intent_total_id");
                }
                loadFrames();
            }
        }
    }

    private void initViews() {
        frameLayout = findViewById(R.id.fl_frame);

        // The photo view is built once; its limits let the photo shrink to 1% or grow to five
        // times its size.
        if (singleTouchView == null) {
            singleTouchView = new SingleTouchView(context);
            singleTouchView.setFrameWidth(ResUtils.getDimenPixel(context, R.dimen.x2));
            singleTouchView.setMax_scale(5.0f);
            singleTouchView.setMin_scale(0.01f);
        }

        glSurface = findViewById(R.id.sv_fg_frame);
        recyclerView = findViewById(R.id.rv_frame);

        glSurface.setDisplayMode(2);
        glSurface.invalidate();

        if (!TextUtils.isEmpty(getIntent().getStringExtra("intent_total_id"))) {
            selectedId = getIntent().getStringExtra("intent_total_id");
        }

        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), recyclerView);
        // The adapter starts with no data; loadFrames fills it through a diff update.
        filterAdapter = new EditFilterAdapter(null, "frame");
        recyclerView.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<MaterialBean> frameList = CastUtils.cast(adapter.getData());
        // Only the first applist entry of an item decides what a click does.
        ApplistBean applistBean = frameList.get(position).getApplist().get(0);
        // 1: local resource, 3: downloaded material, 5: entry to the material center
        switch (applistBean.getMaterialSourceType()) {
            case 1:
            case 3:
                // The item is marked, refreshed and the others are cleared before decoding, so the
                // list shows the choice even if no bitmap results.
                selectedId = applistBean.getId();
                frameList.get(position).setSelected(true);
                adapter.notifyItemChanged(position);
                filterAdapter.clearOtherSelection(position);
                selectFrame(frameList.get(position));
                break;
            case 5:
                AnalyticsTracker.trackEvent("E_framePage_shop");
                // The ready flag is set before leaving and reset in onDestroy.
                app.setReady(true);
                MaterialCenterActivity.startForResult(EditFrameActivity.this, getIntent().getStringExtra("download_from"),
                        "xiangkuang", "xiangkuangNEW", 2004);
                break;
            default:
                break;
        }
    }

    private void checkSource() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        loadFrames();
    }

    private void loadFrames() {
        MaterialRepository.getInstance()
                .loadFrameList(new ActivityBoundObserver<List<MaterialBean>>(this) {
                    @Override
                    public void onNext(List<MaterialBean> frameList) {
                        // A type-5 "more" entry is always appended last, so an empty loaded list
                        // still gets one item at index 0, and selectFrame's switch decodes nothing
                        // for type 5.
                        MaterialBean more = MaterialBean.getMaterialBeanByType(5);
                        more.setSubjectBaoDescription(getString(R.string.more));
                        frameList.add(more);

                        //选中效果没有就为null, 选中保存的选中id
                        if (!TextUtils.isEmpty(selectedId)) {
                            boolean isSelected = false;
                            for (int i = 0; i < frameList.size(); i++) {
                                MaterialBean temp = frameList.get(i);
                                ApplistBean frameApplistBean = temp.getApplist().get(0);
                                if (selectedId.equals(frameApplistBean.getId())) {
                                    temp.setSelected(true);
                                    // Every match calls selectFrame, so items sharing an id are
                                    // each decoded and laid out, and the last one wins.
                                    selectFrame(temp);
                                    isSelected = true;
                                } else {
                                    temp.setSelected(false);
                                }
                            }
                            if (!isSelected) {
                                frameList.get(0).setSelected(true);
                                selectFrame(frameList.get(0));
                            }
                        } else {
                            selectFrame(frameList.get(0));
                        }

                        // The adapter diffs its current data against the new list before the
                        // scroll check reads it.
                        filterAdapter.updateData(new MaterialSourceDiffCallback(filterAdapter.getData(), frameList), frameList);
                        scrollToSelected();
                    }
                });
    }

    private void scrollToSelected() {
        // Finds the first marked position (0 if none) and emits it only when it lies outside the
        // visible range; otherwise the Single never emits and nothing scrolls. Example: items 0–3
        // visible and item 6 marked scrolls to 6; item 2 marked does nothing.
        compositeDisposable.add(Single.create((SingleEmitter<Integer> e) -> {
            int selectedPosition = 0;//默认为0
            for (int i = 0; i < filterAdapter.getData().size(); i++) {
                MaterialBean materialBean = filterAdapter.getItem(i);
                if (materialBean != null && materialBean.isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (selectedPosition < firstVisibleItemPosition || selectedPosition > lastVisibleItemPosition) {
                    e.onSuccess(selectedPosition);
                }
            } else {
                e.onSuccess(selectedPosition);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer selectedPosition) -> {
                    if (selectedPosition != null) {
                        recyclerView.scrollToPosition(selectedPosition);
                    }
                }));
    }

    private void showFrame(MaterialBean frameMaterialBean, Bitmap bitmap) {
        // Posting puts the layout on the UI thread queue; layoutFrame skips all work while the
        // surface or bitmap still has a zero size.
        glSurface.post(() -> layoutFrame(bitmap, frameMaterialBean));
    }

    private void layoutFrame(Bitmap bitmap, MaterialBean materialBean) {
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && glSurface.getWidth() > 0 && glSurface.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            viewWidth = glSurface.getWidth();
            viewHeight = glSurface.getHeight();

            // Aspect fit: a view 1080×600 (ratio 1.8) with a 1000×1000 frame gives fitHeight 600
            // and fitWidth 600; a view 1080×1440 (ratio 0.75) gives fitWidth 1080 and fitHeight
            // 1080.
            if (viewWidth / viewHeight > imageWidth / imageHeight) {
                fitHeight = viewHeight;
                fitWidth = fitHeight * imageWidth / imageHeight;
            } else {
                fitWidth = viewWidth;
                fitHeight = fitWidth * imageHeight / imageWidth;
            }

            if (fitWidth > 0 && fitHeight > 0) {
                // The view changes are queued through mainHandler rather than made directly.
                mainHandler.post(layoutRunnable);
            }

            // layoutFrame is reached through glSurface.post, so it is already on the UI thread and
            // this call runs at once.
            runOnUiThread(() -> applyBackgroundColor(materialBean));
        }
    }

    private void applyBackgroundColor(MaterialBean materialBean) {
        ApplistBean applistBean = materialBean.getApplist().get(0);
        String color = applistBean.getColor();
        // The colour string goes to Color.parseColor, which throws on an unrecognised format; the
        // colour bitmap is given the frame image's size so saveFrame can overlay it.
        if (!TextUtils.isEmpty(color)) {
            frameLayout.setBackgroundColor(Color.parseColor(color));
            backgroundBitmap = BitmapUtils.createColorBitmap((int) imageWidth, (int) imageHeight, Color.parseColor(color));
        } else {
            frameLayout.setBackgroundColor(Color.TRANSPARENT);
            backgroundBitmap = null;
        }
    }

    private void selectFrame(MaterialBean materialBean) {
        // Items without an applist are ignored.
        if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
            return;
        }
        ApplistBean applistBean = materialBean.getApplist().get(0);
        switch (applistBean.getMaterialSourceType()) {
            case 3:
                // Downloaded frames are decoded from their first picture path, and the name comes
                // from the description or, failing that, the applist name.
                frameBitmap = BitmapDecoder.decodeFile(applistBean.getPiclist().get(0).getPic());
                frameName = TextUtils.isEmpty(materialBean.getSubjectBaoDescription()) ? applistBean.getName() : materialBean.getSubjectBaoDescription();
                AnalyticsTracker.trackEventWithParam("E_framePage_click", "frame_thumbnail_name", frameName);
                break;
            case 1:
                // Local frames are decoded from a resource id, and the event is named after the
                // resource's file name.
                frameBitmap = BitmapFactory.decodeResource(getResources(), applistBean.getLocalMaterialResId());
                AnalyticsTracker.trackEventWithParam("E_framePage_click", "frame_thumbnail_name",
                        MaterialFileManager.getFileName(getResources().getResourceName(applistBean.getLocalMaterialResId())));
                break;
            default:break;
        }
        // For other types frameBitmap keeps its earlier value, so the previous frame is shown
        // again with this item's background colour.
        if (frameBitmap != null) {
            showFrame(materialBean, frameBitmap);
        }
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        loadBitmap(emitter);
    }

    private void loadBitmap(ObservableEmitter emitter) {
        glSurface.getResultBitmap(bitmap -> {
            saveFrame(emitter, bitmap);
        });
    }

    /**
     * Builds the output as follows: a blank image-sized bitmap gets the photo placed at its
     * touch-view centre within the fit box; if a background colour exists, that is laid under it
     * and the frame over it; otherwise the photo goes straight under the frame.
     */
    private void saveFrame(ObservableEmitter emitter, Bitmap bitmap) {
        if (BitmapUtils.isValidBitmap(bitmap)) {
            frameBitmap = bitmap;
            // The photo and its centre are read from the touch view, whose coordinates are in
            // fit-box space, so fitWidth/fitHeight are passed along for placement.
            sourceBitmap = singleTouchView.getImageBitmap();
            float centerX = singleTouchView.getCenterPoint().x;
            float centerY = singleTouchView.getCenterPoint().y;
            // A zero fit box means layout never ran; nothing is combined and "temp" is left as it
            // was.
            if (fitWidth > 0 && fitHeight > 0) {
                Bitmap whiteBitmap = BitmapUtils.createBlankBitmap((int) imageWidth, (int) imageHeight);
                Bitmap singleImgBitmap = null, bitmapWatermark = null, bitmapWatermarkFrame = null;

                //singleImage
                if (BitmapUtils.isValidBitmap(whiteBitmap) && BitmapUtils.isValidBitmap(sourceBitmap)) {
                    singleImgBitmap = BitmapUtils.placeWatermark(whiteBitmap, sourceBitmap, centerX, centerY, fitWidth, fitHeight);
                }

                //保存 背景颜色、框 效果
                //背景颜色 + 单图
                if (BitmapUtils.isValidBitmap(backgroundBitmap) && BitmapUtils.isValidBitmap(singleImgBitmap)) {
                    bitmapWatermark = BitmapUtils.overlay(backgroundBitmap, singleImgBitmap);
                }
                //背景颜色 + 单图 + 框
                if (BitmapUtils.isValidBitmap(bitmapWatermark) && BitmapUtils.isValidBitmap(frameBitmap)) {
                    bitmapWatermarkFrame = BitmapUtils.overlay(bitmapWatermark, frameBitmap);
                }
                //严格的画法 框 + 单图
                else if (BitmapUtils.isValidBitmap(frameBitmap) && BitmapUtils.isValidBitmap(sourceBitmap)) {
                    bitmapWatermarkFrame = BitmapUtils.placeWatermarkUnder(frameBitmap, sourceBitmap, centerX, centerY, fitWidth, fitHeight);
                }

                if (BitmapUtils.isValidBitmap(bitmapWatermarkFrame)) {
                    Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(bitmapWatermarkFrame));
                }

                //回收
                BitmapUtils.recycleBitmap(whiteBitmap);
                BitmapUtils.recycleBitmap(singleImgBitmap);
                BitmapUtils.recycleBitmap(bitmapWatermark);
                BitmapUtils.recycleBitmap(bitmapWatermarkFrame);
            }
        }
        // The event, the emission and saveTempImage happen even when the GL result was invalid and
        // nothing was combined.
        AnalyticsTracker.trackEventWithParam("E_frame_save", "frame_name", frameName);
        emitter.onNext(true);
        saveTempImage();
    }

}
