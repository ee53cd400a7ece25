/*
 * Applies a texture to the working photo, taken from Constants.previewBitmaps under "temp".
 * onCreate copies and shows the photo, derives a material id from the intent, and asks
 * TextureViewModel for a texture list built from both. Choosing an origin item shows its bitmap as
 * is, while a texture item is screen-blended over the photo. Either way, resultBitmap ends up
 * holding the output, and processImage stores a copy of it back under "temp". The mall item opens
 * the material center, and the list is rebuilt when it returns.
 */
package com.sysalor.okcut.activity.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.NewTextureAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.TextureBean;
import com.sysalor.okcut.interfaces.source.BitmapTextureInterface;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ClickThrottle;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.viewmodel.edit.TextureViewModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.List;

public class EditTextureActivity extends PhotoEditParentActivity {
    private AppCompatImageView previewImage;
    private RecyclerView recyclerView;
    private NewTextureAdapter textureAdapter;
    /**
     * Starts as the intent's "intent_total_id" with "0" appended and is passed to
     * buildTextureList. A click replaces it with the item's own id, which has no suffix.
     */
    private String materialId;

    private Bitmap sourceBitmap;
    /**
     * Owned by the activity and replaced on each selection, with the old bitmap recycled.
     * processImage saves it and onDestroy recycles it.
     */
    private Bitmap resultBitmap;
    private TextureViewModel textureViewModel;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "temp" bitmap returns result code -111 and finishes, but onCreate carries on.
        // The copy is what onDestroy later recycles.
        if (BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            Bitmap temp = Constants.previewBitmaps.get("temp");
            sourceBitmap = BitmapUtils.copyWithConfig(temp);
        } else {
            setResult(-111);
            onBackPressed();
        }

        // initViews must run first because loadSourceBitmap fills previewImage. The texture list
        // below is built from both sourceBitmap and the materialId set there.
        initViews();
        loadSourceBitmap();

        // Created after loadSourceBitmap, so that both sourceBitmap and materialId are set when
        // loadTextures first runs.
        textureViewModel = ViewModelProviders.of(this).get(TextureViewModel.class);
        disposables.add(this.loadTextures());
    }

    /**
     * Any error from the list build is dropped by ignoreError, leaving the adapter as it was. Each
     * call adds another subscription to disposables.
     */
    private io.reactivex.disposables.Disposable loadTextures() {
        return textureViewModel
                .buildTextureList(sourceBitmap, materialId)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::applyTextures, EditTextureActivity::ignoreError);
    }

    private static void ignoreError(Throwable e) throws Exception {
    }

    /**
     * Replaces the rows, then applies the first selected item so the preview and resultBitmap
     * match the list. With no selected item, the preview keeps the photo.
     */
    private void applyTextures(List<TextureBean> textureBeans) throws Exception {
        textureAdapter.setNewData(textureBeans);
        scheduleScrollToSelection();
        for (TextureBean textureBean : textureBeans) {
            if (textureBean.isSelect()) {
                applyTextureSelection(textureBean);
                break;
            }
        }
    }

    /**
     * The trampoline scheduler runs the search at once on the calling thread, inside
     * applyTextures.
     */
    private void scheduleScrollToSelection() {
        disposables.add(
                Single.create(this::findSelectedPosition)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                        .subscribe(this::scrollToPosition)
        );
    }

    /**
     * Uses the first selected row, or 0 if none is flagged, and emits only when it is outside the
     * visible range. For example, with the selection at 9 and rows 0 to 4 visible, it emits 9;
     * with rows 6 to 10 visible, it never signals.
     */
    private void findSelectedPosition(SingleEmitter<Integer> e) throws Exception {
        int selectedPosition = 0;
        for (int i = 0; i < textureAdapter.getData().size(); i++) {
            TextureBean textureBean = textureAdapter.getItem(i);
            if (textureBean != null && textureBean.isSelect()) {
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

    private void initViews() {
        previewImage = findViewById(R.id.iv_picture);

        recyclerView = findViewById(R.id.rv_texture);
        textureAdapter = new NewTextureAdapter(null);
        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), recyclerView);
        recyclerView.setAdapter(textureAdapter);

        textureAdapter.setOnItemClickListener(this::onTextureClicked);
    }

    /**
     * Texture and origin items become the selection and are applied at once. The mall item ignores
     * a repeat click on the same view id within 1000 ms, then opens the material center with
     * request code 2004.
     */
    private void onTextureClicked(BaseQuickAdapter adapter, View view, int position) {
        List<TextureBean> dataList = adapter.getData();
        TextureBean textureBean = dataList.get(position);
        switch (textureBean.getItemType()) {
            case TextureBean.ITEM_TEXTURE:
            case TextureBean.ITEM_ORIGIN:
                materialId = textureBean.getMaterialId();
                selectItem(adapter, position);

                TextureBean textureBean2 = dataList.get(position);
                applyTextureSelection(textureBean2);
                break;
            case TextureBean.ITEM_MALL:
                if (!ClickThrottle.isRepeatedClick(view.getId(), 1000)) {
                    app.setReady(true);
                    MaterialCenterActivity.startForResult(this,
                            getIntent().getStringExtra("download_from"),
                            "wenli",
                            "wenliNEW",
                            2004);
                }
                break;
        }

    }

    /**
     * The clicked row's overlay is shown directly on its bound view, which is null when that row
     * is not on screen. Other rows that were flagged are cleared and refreshed one by one, so
     * exactly one flag remains.
     */
    private void selectItem(BaseQuickAdapter adapter, int position) {
        List<TextureBean> textureBeanList = adapter.getData();
        textureBeanList.get(position).setSelect(true);
        RelativeLayout rlSelect = (RelativeLayout) adapter.getViewByPosition(recyclerView, position, R.id.rl_select);
        if (rlSelect != null) {
            rlSelect.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < textureBeanList.size(); i++) {
            if (i == position) {
                continue;
            }
            if (textureBeanList.get(i).isSelect()) {
                textureBeanList.get(i).setSelect(false);
                adapter.notifyItemChanged(i);
                continue;
            }
        }
    }

    private void applyTextureSelection(TextureBean textureBean) {
        switch (textureBean.getItemType()) {
            // Type 1 shows the texture bitmap alone. Type 2 goes through mergeBitmaps. Both set
            // resultBitmap, which processImage saves.
            case TextureBean.ITEM_ORIGIN:
                textureName = textureBean.getTextureName();
                BitmapTextureInterface bitmapTexture = (BitmapTextureInterface) textureBean.getTextureInterface();
                // The old result is recycled only after the preview is switched, because after a
                // texture item the preview was showing resultBitmap itself.
                Bitmap oldResult = resultBitmap;
                resultBitmap = BitmapUtils.copyWithConfig(bitmapTexture.getBitmap());
                previewImage.setImageBitmap(bitmapTexture.getBitmap());
                if (oldResult != null) oldResult.recycle();
                break;
            case TextureBean.ITEM_TEXTURE:
                textureName = textureBean.getTextureName();
                // The preview shows the blended resultBitmap itself, not a copy.
                previewImage.setImageBitmap(mergeBitmaps(sourceBitmap, textureBean.getTextureInterface().getBitmap(this)));
                break;
        }
    }

    /**
     * If the photo is unusable, it finishes and returns before materialId is set. Java string
     * concatenation makes a missing extra become "null0".
     */
    private void loadSourceBitmap() {
        if (BitmapUtils.isValidBitmap(sourceBitmap)) {
            previewImage.setImageBitmap(sourceBitmap);
        } else {
            onBackPressed();
            return;
        }

        materialId = getIntent().getStringExtra("intent_total_id");
        materialId += "0";
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_texture, null);
    }


    @Override
    void processImage(final ObservableEmitter<Object> emitter) {

        // With nothing selected, resultBitmap is null and "temp" keeps its previous bitmap, but
        // the save still reports success through onNext(true).
        if (BitmapUtils.isValidBitmap(resultBitmap)) {
            Bitmap copyBit = BitmapUtils.copyWithConfig(resultBitmap);
            Constants.previewBitmaps.put("temp", copyBit);
        }
        AnalyticsTracker.trackEventWithParam("E_texture_save",
                "texture_name", textureName);
        emitter.onNext(true);
        saveTempImage();

    }

    /**
     * Analytics name of the applied texture; it stays empty until one is applied.
     */
    private String textureName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 2004 with data switches to the returned id and rebuilds the
        // list. A cancel rebuilds it with the current id, and any other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2004 && data != null) {
                materialId = data.getStringExtra("intent_total_id");
                materialId += "0";
                disposables.add(this.loadTextures());
            }
        } else if (resultCode == RESULT_CANCELED) {
            disposables.add(this.loadTextures());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // super.onDestroy runs first here. app.setReady(false) undoes the flag set before opening
        // the material center.
        if (sourceBitmap != null) sourceBitmap.recycle();
        if (resultBitmap != null) resultBitmap.recycle();
        if (disposables != null) disposables.clear();

        app.setReady(false);
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of the photo and draws the photo plainly. The texture
     * is then stretched over the same rectangle in SCREEN mode, where each channel becomes
     * 1-(1-a)(1-b); for example, 0.5 over 0.5 gives 0.75, so the result is never darker than
     * either input. The previous resultBitmap is recycled first and the new one is stored there.
     */
    private Bitmap mergeBitmaps(Bitmap bgbit, Bitmap fgbit) {
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        resultBitmap = Bitmap.createBitmap(bgbit.getWidth(), bgbit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();

        RectF rectF = new RectF(0, 0, bgbit.getWidth(), bgbit.getHeight());

        // saveLayer gives the blend its own offscreen layer, and restoreToCount writes that layer
        // back into resultBitmap.
        int sc = canvas.saveLayer(0, 0, bgbit.getWidth(), bgbit.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        Rect bgrect = new Rect(0, 0, bgbit.getWidth(), bgbit.getHeight());
        canvas.drawBitmap(bgbit, bgrect, rectF, null);

        Rect fgrect = new Rect(0, 0, fgbit.getWidth(), fgbit.getHeight());
        canvas.drawBitmap(fgbit, fgrect, rectF, paint);

        paint.setXfermode(null);
        canvas.restoreToCount(sc);

        return resultBitmap;
    }

}
