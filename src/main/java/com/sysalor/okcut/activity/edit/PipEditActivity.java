/*
 * Picture-in-picture editor: it decodes the image named in the intent (turned by its Exif
 * rotation), loads pip materials through MaterialRepository into a horizontal list, and parses the
 * chosen material's XML into a FilterInfoData whose texture names are resolved against the
 * material's folder. showPreview crops the source to the filter's aspect ratio on a worker and
 * hands the bitmap and filter config to the EditGLSurfaceView. Drags and pinches edit imageMatrix,
 * and every touch event calls requestRender, which re-transforms the source with at most one
 * render running at a time. Done takes the view's rendered bitmap, saves it as PNG and opens
 * ShareActivity; the CGENativeLibrary image callback set in onCreate is cleared in onDestroy.
 */
package com.sysalor.okcut.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.EditPhotoFrameAdapter;
import com.sysalor.okcut.adapter.edit.diff.MaterialSourceDiffCallback;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.BlendParseByXMl;
import com.sysalor.okcut.bean.FilterInfoData;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.PointF;
import com.sysalor.okcut.bean.TextureInfo;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import debug.log.Logger;

import org.wysaid.nativePort.CGENativeLibrary;

public class PipEditActivity extends BaseActivity implements EditGLSurfaceView.OnTouchCallback {

    /**
     * The click position extra is read back in initViews and passed on to ShareActivity after
     * saving.
     */
    public static void start(Context context, String totalId, String imagePath, int clickPosition) {
        Intent intent = new Intent(context, PipEditActivity.class);
        intent.putExtra("intent_click_position", clickPosition);
        intent.putExtra("intent_image_path", imagePath);
        intent.putExtra("intent_total_id", totalId);
        context.startActivity(intent);
    }

    /**
     * Callback that CGENativeLibrary uses to load texture images by name, first as a file and then
     * as an asset with the same name.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;
    @BindView(R.id.tv_bottom)
    AppCompatTextView tvBottom;
    @BindView(R.id.rv_pip)
    RecyclerView rvBottom;
    @BindView(R.id.sv_fg_pip)
    EditGLSurfaceView svFg;
    private Bitmap bgBitmap;
    private EditPhotoFrameAdapter frameAdapter;
    private Bitmap sourceBitmap;
    private String imagePath;
    private Bitmap resultBitmap;
    private String pipDir;
    private String filterConfig;
    private CompositeDisposable disposables = new CompositeDisposable();
    private FilterInfoData filterInfo = null;
    /**
     * Receives the pip material list both on first load and when returning from the material
     * center, and drives selection and application of one material.
     */
    private ActivityBoundObserver<List<MaterialBean>> materialObserver = new ActivityBoundObserver<List<MaterialBean>>() {
        @Override
        public void onNext(List<MaterialBean> materialBeans) {
            applyMaterials(materialBeans);
        }

        // Precondition: the list is non-empty and every item has at least one applist entry, since
        // get(0) is called on both. applyMaterial sets totalId to "", so after the first match the
        // later items are compared with the empty string and deselected. Example: items A and B
        // with totalId equal to B's id selects and applies B; with no match, or an empty totalId,
        // A is selected and applied.
        private void applyMaterials(List<MaterialBean> materialBeans) {
            boolean findTotalId = false;
            if (!TextUtils.isEmpty(totalId)) {
                for (MaterialBean materialBean : materialBeans) {
                    MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                    if (totalId.equals(applistBean.getId())) {
                        findTotalId = true;
                        materialBean.setSelected(true);
                        applyMaterial(materialBean);
                    } else {
                        materialBean.setSelected(false);
                    }
                }
            }
            if (!findTotalId) {
                materialBeans.get(0).setSelected(true);
                applyMaterial(materialBeans.get(0));
            }

            // A type 5 entry is appended at the end of the list; tapping it opens the material
            // center.
            materialBeans.add(MaterialBean.getMaterialBeanByType(5));
            frameAdapter.replaceData(new MaterialSourceDiffCallback(frameAdapter.getData(), materialBeans), materialBeans);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Kept so that onDestroy can dispose the pending list request.
            disposables.add(d);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
    private String totalId;
    private String materialName = "";
    private Matrix imageMatrix;
    private Matrix savedMatrix;
    private PointF lastTouchPoint = new PointF();
    private PointF midPoint;
    /**
     * Finger spacing in pixels taken at the second pointer down; a pinch divides the current
     * spacing by it, and pinch mode starts only when it is above 10.
     */
    private float pinchStartDistance = 1.0f;
    private int touchMode = 0; // 0: none, 1: drag, 2: zoom

    /**
     * Crop origin and its allowed range in source pixels, set by computeLayout, fitImageToView and
     * clampOffset.
     */
    int offsetX = 0;
    int offsetY = 0;
    int minOffsetX = 0;
    int maxOffsetX = 0;
    int minOffsetY = 0;
    int maxOffsetY = 0;

    int sourceWidth = 0;
    int sourceHeight = 0;
    /**
     * Size of the crop area in source pixels, which is also the output size passed to
     * transformBitmap and the bound used by translateBy.
     */
    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * setZoom keeps this between 0.1 and 1, while a pinch keeps it between 1 and 5; translateBy
     * uses it to bound the translation.
     */
    float scale = 1.0f;

    /**
     * Render requested with this flag to avoid overlap.
     */
    static boolean isRendering = false;
    /**
     * Set when a render is asked for while one is running; any number of such requests become one
     * follow-up render.
     */
    private boolean renderRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_edit);
        ButterKnife.bind(this);
        loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String arg0, Object arg1) {
                Bitmap bmp = null;
                try {
                    // A name that fails to decode as a file with an exception returns null at
                    // once; a null result without an exception falls through to the assets.
                    bmp = BitmapUtils.decodeSampledFile(PipEditActivity.this, arg0);
                } catch (Exception e) {
                    return null;
                }

                if (bmp != null) {
                    return bmp;
                }

                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(arg0);
                } catch (IOException e) {
                    return null;
                }
                return BitmapFactory.decodeStream(is);
            }

            @Override
            public void loadImageOK(Bitmap arg0, Object arg) {
                // The native library is done with the bitmap at this point, so it is recycled;
                // bitmaps returned by loadImage must not be used anywhere else.
                arg0.recycle();
            }
        };
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        initViews();
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        if (svFg != null) {
            // The GL view is released, then told its surface is gone, before the bitmaps it may
            // show are recycled.
            svFg.release();
            svFg.surfaceDestroyed(svFg.getHolder());
        }
        BitmapUtils.recycleBitmap(sourceBitmap);
        BitmapUtils.recycleBitmap(bgBitmap);
        // Clears the static bitmap cache, which includes the "map_add_bg" entry read in
        // loadMaterialList.
        Constants.bitmapByName.clear();
        loadImageCallback = null;
        // loadImageCallback is null here, so this detaches the callback from the native library.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        app.setReady(false);

        if (disposables != null) disposables.dispose();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result reloads the list with the current totalId; an OK result with request
        // code 2004 and a non-empty id stores that id, so applyMaterials selects the material just
        // chosen in the material center.
        if (resultCode != RESULT_OK) {
            MaterialRepository.getInstance().loadPipList(materialObserver);
        } else {
            if (requestCode == 2004) {
                if (!TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                    totalId = data.getStringExtra("intent_total_id");
                    MaterialRepository.getInstance().loadPipList(materialObserver);
                }
            }
        }
    }

    private void initViews() {
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);

        imageMatrix = new Matrix();
        savedMatrix = new Matrix();

        // Puts the GL surface above the window so the preview is drawn on top of the other views.
        svFg.setZOrderOnTop(true);
        svFg.setDisplayMode(2);
        svFg.invalidate();
        svFg.setOnTouchCallback(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvBottom.setLayoutManager(layoutManager);
        frameAdapter = new EditPhotoFrameAdapter(null);
        rvBottom.setAdapter(frameAdapter);
        // Taps are dispatched by the material source type of the item's first applist entry.
        frameAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFrameItemClick(adapter, view, position);
        });
    }

    private void onFrameItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialBean item = (MaterialBean) adapter.getItem(position);
        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);
        int materialType = applistBean.getMaterialSourceType();
        switch (materialType) {
            case 3:
                materialName = applistBean.getName();
                //更新状态
                item.setSelected(true);
                //刷新
                frameAdapter.notifyItemChanged(position);
                // Leaves only the tapped item selected.
                frameAdapter.clearOtherSelection(position);
                applyMaterial(item);
                break;
            case 1:
                materialName = "画中画素材_本地资源" + position;
                //更新状态
                item.setSelected(true);
                //刷新
                frameAdapter.notifyItemChanged(position);
                frameAdapter.clearOtherSelection(position);
                applyMaterial(item);
                break;
            // Type 5 is the entry applyMaterials appends; the result comes back in
            // onActivityResult with request code 2004.
            case 5:
                app.setReady(true);
                MaterialCenterActivity.startForResult(this, "", "huazhonghua", "huazhonghuaNEW", 2004);
                break;
            default:
                break;

        }

    }

    private void showPreview() {
        // A new material starts from an identity matrix and zero offsets, so drags and zooms made
        // on the previous material are dropped.
        offsetX = 0;
        offsetY = 0;

        imageMatrix = new Matrix();
        savedMatrix = new Matrix();

        Observable.<Bitmap>create(emitter -> {
            computeRender(emitter);
        }).compose(RxTransformers.<Bitmap>ioMainObservable())
                .subscribe(new ActivityBoundObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        applyPreview(bitmap);
                    }

                    private void applyPreview(Bitmap bitmap) {
                        // Nothing is shown unless computeRender produced a valid bitmap.
                        if (!BitmapUtils.isValidBitmap(bitmap)) return;
                        svFg.setImageBitmap(bitmap);
                        svFg.setFilterWithConfig(filterConfig);
                    }
                });
    }

    private void computeRender(ObservableEmitter emitter) throws Exception {
        // The previous result is recycled before a new one is built.
        BitmapUtils.recycleBitmap(resultBitmap);

        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            emitter.onNext(null);
            return;
        }

        // computeLayout reads filterInfo through setZoom, so it must be set; showPreview is called
        // only after filterInfo is assigned, and onSurfaceReady checks it.
        computeLayout();
        // With the fresh identity matrix this yields a viewWidth by viewHeight bitmap of the
        // source.
        resultBitmap = BitmapUtils.transformBitmap(sourceBitmap, viewWidth, viewHeight, imageMatrix, false);

        emitter.onNext(resultBitmap);
    }

    /**
     * Deferred while a render is running, and skipped while either the source image or the filter
     * is still missing.
     */
    private void requestRender() {
        // Only one render runs at a time; the flag makes the finished render start one more with
        // the latest matrix.
        if (isRendering) {
            renderRequested = true;
            return;
        }

        // Without a source or a filter there is no crop size to render into.
        if (sourceBitmap == null) return;
        if (filterInfo == null) return;

        isRendering = true;

        Observable.create(emitter -> {
            loadSourceAndRender(emitter);
        }).compose(RxTransformers.<Object>ioMainObservable())
                .subscribe(new ActivityBoundObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // The worker emits true only when resultBitmap is valid.
                        if (((boolean) object)) {
                            svFg.setImageBitmap(resultBitmap);
                        }
                        // Cleared only when the worker emits an item. A request made meanwhile
                        // renders the latest matrix now.
                        isRendering = false;
                        if (renderRequested) {
                            renderRequested = false;
                            requestRender();
                        }
                    }
                });
    }

    /**
     * Load source image if needed
     * and render into {@link #resultBitmap}.
     */
    private void loadSourceAndRender(ObservableEmitter emitter) throws Exception {
        BitmapUtils.recycleBitmap(resultBitmap);

        // If the source bitmap is no longer valid it is decoded again from imagePath before
        // transforming.
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            sourceBitmap = BitmapUtils.decodeSampledFile(this, imagePath);
        }

        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            emitter.onNext(false);
        } else {
            resultBitmap = BitmapUtils.transformBitmap(sourceBitmap, viewWidth, viewHeight,
                    imageMatrix, false);
            if (!BitmapUtils.isValidBitmap(resultBitmap)) {
                emitter.onNext(false);
            } else {
                emitter.onNext(true);
            }
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        this.imagePath = intent.getStringExtra("intent_image_path");
        if (!TextUtils.isEmpty(intent.getStringExtra("intent_total_id"))) {
            totalId = intent.getStringExtra("intent_total_id");
        }
        // The Exif rotation in degrees; the decoded bitmap is turned only when it is above 0.
        int degree = ExifUtils.getExifRotation(imagePath);
        sourceBitmap = BitmapUtils.decodeSampledFile(activity.getApplicationContext(), imagePath);
        if (degree > 0) {
            sourceBitmap = BitmapUtils.rotateBitmap(sourceBitmap, degree, false);
        }
        // An image that cannot be decoded closes the screen, and the return keeps the surface
        // callback and list load from being set up.
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }

        //添加回调
        svFg.setSurfaceCreatedCallback(() -> {
            // The preview is built once the surface exists, but only if a material has already
            // been parsed; otherwise applyMaterial builds it later.
            onSurfaceReady();
        });

        loadMaterialList();
    }

    private void onSurfaceReady() {
        if (this.filterInfo == null) {
            return;
        }

        showPreview();
    }

    private void loadMaterialList() {
        // May be null if the shared cache has no entry under that name.
        bgBitmap = Constants.bitmapByName.get("map_add_bg");
        MaterialRepository.getInstance().loadPipList(materialObserver);

    }


    /**
     * Apply chosen material
     */
    private void applyMaterial(final MaterialBean materialInfo) {
        if (materialInfo == null || !ListCheckUtils.isNotEmpty(materialInfo.getApplist())) {
            return;
        }

        // Cleared so that a later reload with no new id falls back to the first item in
        // applyMaterials.
        totalId = "";

        MaterialBean.ApplistBean applistBean = materialInfo.getApplist().get(0);
        String path = applistBean.getPiclist().get(0).getPic();
        try {
            // Paths starting with "pip/" are read from the assets; any other path is used only
            // when it names an existing file. In both cases pipDir becomes the folder part of the
            // path, e.g. "pip/a/config.xml" gives "pip/a".
            if (path.startsWith("pip/")) {
                //ASSERT
                this.pipDir = path.substring(0, path.lastIndexOf("/"));

                InputStream is = getAssets().open(path);
                this.filterInfo = new BlendParseByXMl().getFilterDataByXml(is);
                boolean isReplaceImage = "local_res_0".equals(applistBean.getName());
                // bindTextureInfo returns true on every path, so this fails only when parsing gave
                // no FilterInfoData.
                if (!setupTextures(this.filterInfo)) {
                    return;
                }
                this.filterConfig = this.filterInfo.getUsedFiterData();
                showPreview();
            } else {
                if (FileUtils.isFile(path)) {
                    AnalyticsTracker.trackEventWithParam("P_PIP", "pip_name", applistBean.getName());
                    materialName = applistBean.getName();
                    //DOWNLOADED
                    this.pipDir = path.substring(0, path.lastIndexOf("/"));
                    Uri fileUri = Uri.fromFile(new File(path));
                    InputStream is;
                    is = getContentResolver().openInputStream(fileUri);
                    this.filterInfo = new BlendParseByXMl().getFilterDataByXml(is);
                    if (!setupTextures(this.filterInfo)) {
                        return;
                    }
                    this.filterConfig = this.filterInfo.getUsedFiterData();
                    showPreview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e.getMessage());
        }
    }

    private boolean setupTextures(FilterInfoData filterData) {
        if (filterData == null) return false;
        // Texture names 1 to 4 are bound in order to texture slots 1 to 4 of the same
        // FilterInfoData.
        if (!bindTextureInfo(filterData, filterData.getFUNNY_TEXTURE_INDEX_1_Name(), 1))
            return false;
        if (!bindTextureInfo(filterData, filterData.getFUNNY_TEXTURE_INDEX_2_Name(), 2))
            return false;
        if (!bindTextureInfo(filterData, filterData.getFUNNY_TEXTURE_INDEX_3_Name(), 3))
            return false;
        if (!bindTextureInfo(filterData, filterData.getFUNNY_TEXTURE_INDEX_4_Name(), 4))
            return false;
        return true;
    }

    private boolean bindTextureInfo(FilterInfoData filterData, String textName, int index) {
        if (filterData == null) return true;
        // A blank name, or no folder, leaves that slot unset and still counts as success.
        if (textName == null || textName.trim().length() <= 0) return true;
        if (TextUtils.isEmpty(pipDir)) return true;

        TextureInfo textInfo = new TextureInfo();
        // E.g. pipDir "pip/a" and name "mask.png" give "pip/a/mask.png", which loadImageCallback
        // then reads as a file or an asset.
        textInfo.setTextureFileName(pipDir + "/" + textName);
        switch (index) {
            case 1:
                filterData.setTextureInfo1(textInfo);
                break;
            case 2:
                filterData.setTextureInfo2(textInfo);
                break;
            case 3:
                filterData.setTextureInfo3(textInfo);
                break;
            case 4:
                filterData.setTextureInfo4(textInfo);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Init image size, view area and offset
     */
    private void computeLayout() {
        // Example: a 1000×800 source with a 3:4 crop gives a 600×800 view area at zoom 1, and the
        // centred offsets are 200 and 0.
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();

        this.setZoom(1.0f);

        offsetX = (int) ((sourceWidth - viewWidth) * 0.5);
        offsetY = (int) ((sourceHeight - viewHeight) * 0.5);
    }

    /**
     * Set zoom to fit frame surface
     */
    private void setZoom(float zoom) {
        // Keeps the zoom between 0.1 and 1; the fit also needs filterInfo for the crop width and
        // height.
        if (zoom > 1.0f) {
            this.scale = 1.0f;
        } else if (zoom < 0.1) {
            this.scale = 0.1f;
        } else {
            this.scale = zoom;
        }

        fitImageToView(sourceWidth, sourceHeight, filterInfo.getProperty_Width(),
                filterInfo.getProperty_Height(), scale);
    }

    /**
     * Compute the image area shown to view
     */
    void fitImageToView(int totalWidth, int totalHeight,
                        int cropWidth, int cropHeight, float zoom) {
        /**
         * STEP 1. Compute view area
         */

        float cropAspect = (float) cropWidth / cropHeight;
        // The height the crop aspect would need at the full source width. Example: total 1000×800
        // and crop 300×400 give aspect 0.75 and fitHeight 1333.3; 800 is not larger, so the view
        // is 600×800. A 400×300 crop gives fitHeight 750, so the view is 1000×750.
        float fitHeight = totalWidth / cropAspect;

        if (totalHeight > fitHeight) {
            viewWidth = (int) (totalWidth * zoom);
            viewHeight = (int) (fitHeight * zoom);
        } else {
            viewWidth = (int) (cropAspect * totalHeight * zoom);
            viewHeight = (int) (totalHeight * zoom);
        }


        /**
         * STEP 2. Compute area available range for offset
         */
        minOffsetX = 0;
        // The slack on each axis, e.g. 1000 − 600 gives offsets from 0 to 400.
        maxOffsetX = totalWidth - viewWidth;

        minOffsetY = 0;
        maxOffsetY = totalHeight - viewHeight;

        // A zero move pulls the current offsets into the new range.
        clampOffset(0, 0);
    }

    void clampOffset(int dx, int dy) {
        // Applies the move and clamps each axis on its own, e.g. offset 350, dx 100 and max 400
        // give 400.
        int newOffsetX = offsetX + dx;
        int newOffsetY = offsetY + dy;

        if (newOffsetX > maxOffsetX) {
            offsetX = maxOffsetX;
        } else if (newOffsetX < minOffsetX) {
            offsetX = minOffsetX;
        } else {
            offsetX += dx;
        }

        if (newOffsetY > maxOffsetY) {
            offsetY = maxOffsetY;
        } else if (newOffsetY < minOffsetY) {
            offsetY = minOffsetY;
        } else {
            offsetY = newOffsetY;
        }
    }

    void translateBy(float dx, float dy) {
        float[] v = new float[9];
        imageMatrix.getValues(v);

        // Indices 2 and 5 are the matrix's X and Y translation.
        float currentX = v[2];
        float currentY = v[5];

        float newX = currentX + dx;
        float newY = currentY + dy;
        // The translation is kept between viewHeight − sourceHeight·scale (or the X equivalent)
        // and 0, so the scaled image keeps covering the view.
        float minY = viewHeight - sourceHeight * scale;
        float minX = viewWidth - sourceWidth * scale;
        // In range: dx is kept. Example: view width 600, source width 1000 at scale 1 give minX
        // −400; from −350 with dx −100, newX −450 falls outside, so dx becomes −50 and the image
        // stops at −400.
        if (newX <= 0 && newX >= minX) { // x in range
        } else if (newX > 0) {
            dx = -currentX;
        } else if (newX < 0) {
            dx = minX - currentX;
        } else {
            dx = 0;
        }

        if (newY <= 0 && newY >= minY) { // y in range
        } else if (newY > 0) {
            dy = -currentY;
        } else if (newY < minY) {
            dy = minY - currentY;
        } else {
            dy = 0;
        }

        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        final int action = event.getAction();
        // Masking drops the pointer index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                // Drag deltas are measured from this down point and applied to the saved matrix,
                // so each MOVE restores savedMatrix first instead of adding up small steps.
                savedMatrix.set(imageMatrix);
                lastTouchPoint.set(event.getX(), event.getY());
                touchMode = 1;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - lastTouchPoint.x;
                    float dy = event.getY() - lastTouchPoint.y;
                    translateBy(dx, dy);
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    // The ratio of the current spacing to the start spacing is applied around the
                    // pinch midpoint, with the resulting scale kept between 1 and 5.
                    float newDistance = pointerDistance(event);
                    imageMatrix.set(savedMatrix);
                    if (newDistance > 10.0f) {
                        float tScale = newDistance / pinchStartDistance;

                        float[] v = new float[9];
                        imageMatrix.getValues(v);
                        float curScale = v[Matrix.MSCALE_X];
                        float newScale = curScale * tScale;
                        if (newScale >= 1.0f && newScale <= 5.0f) {
                            imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            scale = newScale;
                        } else {
                            float clampedScale;
                            if (newScale < 1.0f) {
                                clampedScale = 1.0f;
                            } else {
                                clampedScale = 5.0f;
                            }

                            // Example: current scale 4 and ratio 1.5 would give 6, so tScale
                            // becomes 5 / 4 = 1.25 and scale becomes 5.
                            tScale = clampedScale / curScale;
                            imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            scale = clampedScale;
                        }

                        // After scaling, the translation is pulled back within the bounds of the
                        // new scale.
                        translateBy(0, 0);

                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                pinchStartDistance = pointerDistance(event);
                // Fingers 10 pixels apart or closer do not start a pinch, and the mode stays as it
                // was.
                if (pinchStartDistance > 10.0f) {
                    savedMatrix.set(imageMatrix);
                    midPoint = pointerMidpoint(event);
                    touchMode = 2;
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                System.out.println(event.getActionIndex());

                // When one of two fingers lifts, the saved matrix and the last point move to the
                // remaining finger, so the drag goes on without a jump; lifting index 0 leaves
                // pointer 1.
                savedMatrix.set(imageMatrix);

                if (event.getActionIndex() == 0) {
                    lastTouchPoint.set(event.getX(1), event.getY(1));
                } else if (event.getActionIndex() == 1) {
                    lastTouchPoint.set(event.getX(0), event.getY(0));
                }
                touchMode = 1;
            }
            break;
            case MotionEvent.ACTION_UP:
                savedMatrix.set(imageMatrix);
                touchMode = 0;
                break;
        }

        // A render is requested for every event. Requests made while one is running wait for it.
        requestRender();

        // Every event is consumed, so the view gets the whole gesture.
        return true;
    }

    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        // Straight-line distance between the first two pointers.
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF pointerMidpoint(MotionEvent event) {
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);

        return new PointF(x / 2.0f, y / 2.0f);
    }

    @OnClick({R.id.iv_close, R.id.iv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_done:
                // Saving starts only when the view hands back its rendered bitmap.
                svFg.getResultBitmap(bitmap -> {
                    saveAndShare(bitmap);
                });
                break;
        }
    }

    private void saveAndShare(Bitmap bitmap) {
        AnalyticsTracker.trackEventWithParam("P_PIP_save", "", materialName);
        //保存
        File path = new File(FileUtils.getTempEditPath(context));
        if (!path.exists()) {
            path.mkdirs();
        }
        // The file is named after the current time in milliseconds, with a .png extension.
        String savePath = path.getAbsolutePath()  + File.separator
                + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(bitmap, savePath);
        //分享
        File mFilePicture = new File(Environment.getExternalStorageDirectory(),
                "MagiCut/MyWorks/");
        if (!mFilePicture.exists()) mFilePicture.mkdirs();
        // The share path reuses the saved file's name inside a folder on external storage;
        // ShareActivity receives both paths and the click position.
        String sharePath = mFilePicture.getAbsolutePath() + File.separator + MaterialFileManager.getFileName(savePath);
        AnalyticsTracker.trackEvent("P_export");
        ShareActivity.start(context, savePath, sharePath, clickPosition);
    }
}
