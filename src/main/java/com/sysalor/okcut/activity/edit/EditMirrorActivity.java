package com.sysalor.okcut.activity.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.edit.EditMirrorAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.Effect;
import com.sysalor.okcut.interfaces.EditType;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirror editor: one half of the picture is reflected onto the other half. The strip shows each
 * mode applied to a thumbnail; mode 0 is the picture as it came.
 */
public class EditMirrorActivity extends PhotoEditParentActivity {
    /**
     * 0 original, 1 left onto right, 2 right onto left, 3 top onto bottom, 4 bottom onto top. A
     * position in the strip is also its mode.
     */
    private static final int MODE_COUNT = 5;
    /**
     * Longest side of the thumbnails in the strip, in pixels.
     */
    private static final int THUMB_SIZE = 200;

    @BindView(R.id.iv_mirror_picture)
    AppCompatImageView ivPicture;
    @BindView(R.id.rv_mirror)
    RecyclerView rvMirror;

    private EditMirrorAdapter adapter;
    private List<Effect> effects = new ArrayList<>();
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private int selectedMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // -111 tells the caller that the shared "temp" preview bitmap was missing or invalid.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            this.setResult(-111);
            onBackPressed();
        } else {
            sourceBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        // The strip's thumbnails are left to the garbage collector, since Glide may still hold them.
        if (resultBitmap != sourceBitmap) {
            BitmapUtils.recycleBitmap(resultBitmap);
        }
        BitmapUtils.recycleBitmap(sourceBitmap);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_mirror, null);
    }

    private void initViews() {
        showTitleHideProgress();
        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), rvMirror);
        adapter = new EditMirrorAdapter(null, EditType.MIRROR);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        rvMirror.setAdapter(adapter);
    }

    private void setupData() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        resultBitmap = sourceBitmap;
        ivPicture.setImageBitmap(resultBitmap);

        // The thumbnail keeps the picture's aspect ratio with its longest side at THUMB_SIZE.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        int thumbWidth = Math.max(1, Math.round(sourceBitmap.getWidth() * scale));
        int thumbHeight = Math.max(1, Math.round(sourceBitmap.getHeight() * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(sourceBitmap, thumbWidth, thumbHeight, true);

        effects.clear();
        for (int mode = 0; mode < MODE_COUNT; mode++) {
            Effect effect = new Effect();
            effect.setBitmap(mirror(thumb, mode));
            effect.setSelected(mode == 0);
            effects.add(effect);
        }
        selectedMode = 0;
        adapter.setNewData(effects);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == selectedMode || !BitmapUtils.isValidBitmap(sourceBitmap)) {
            return;
        }
        effects.get(position).setSelected(true);
        adapter.notifyItemChanged(position);
        this.adapter.clearOtherSelection(position);

        Bitmap old = resultBitmap;
        resultBitmap = mirror(sourceBitmap, position);
        selectedMode = position;
        ivPicture.setImageBitmap(resultBitmap);
        // The source itself is shown for mode 0 and must survive.
        if (old != sourceBitmap && old != resultBitmap) {
            BitmapUtils.recycleBitmap(old);
        }
    }

    /**
     * Draws the picture, then draws it again reflected about the centre line, clipped to the half
     * that receives the reflection. Reflecting x about width / 2 maps x to width - x, so the left
     * half lands exactly on the right half. Mode 0 returns src itself.
     */
    private static Bitmap mirror(Bitmap src, int mode) {
        if (mode == 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, 0f, 0f, paint);
        canvas.save();
        switch (mode) {
            case 1:
                canvas.clipRect(w / 2f, 0f, w, h);
                canvas.scale(-1f, 1f, w / 2f, h / 2f);
                break;
            case 2:
                canvas.clipRect(0f, 0f, w / 2f, h);
                canvas.scale(-1f, 1f, w / 2f, h / 2f);
                break;
            case 3:
                canvas.clipRect(0f, h / 2f, w, h);
                canvas.scale(1f, -1f, w / 2f, h / 2f);
                break;
            case 4:
                canvas.clipRect(0f, 0f, w, h / 2f);
                canvas.scale(1f, -1f, w / 2f, h / 2f);
                break;
            default:
                break;
        }
        canvas.drawBitmap(src, 0f, 0f, paint);
        canvas.restore();
        return result;
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // Only a valid result replaces the "temp" preview, but the emitter is always completed.
        if (BitmapUtils.isValidBitmap(resultBitmap)) {
            Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(resultBitmap));
        }
        AnalyticsTracker.trackEvent("E_mirror_save");
        emitter.onNext(true);
        saveTempImage();
    }
}
