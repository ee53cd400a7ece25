/*
 * Crops the shared "temp" preview image with a SeniorCropImageView and a horizontal list of
 * aspect-ratio choices. Creation copies the image, builds the list from parallel icon and label
 * arrays, and selects the first entry. Clicking an entry makes it the only selected one and passes
 * its position to setClipMode as the crop mode. On save, processImage takes the crop synchronously
 * and writes a copy back to "temp" when it is valid, then signals the emitter and calls
 * saveTempImage.
 */
package com.sysalor.okcut.activity.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.edit.EditClipAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.Effect;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.view.SeniorCropImageView;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

public class EditClipActivity extends PhotoEditParentActivity {
    /**
     * resIds and labels are parallel arrays of six entries each. An entry's index is the clip mode
     * handed to the crop view, so both orders must stay in step with those modes. Index 0 shows a
     * string resource instead of its label.
     */
    private int[] resIds = {R.drawable.selector_edit_clip_free, R.drawable.selector_edit_clip_1_1,
            R.drawable.selector_edit_clip_4_3, R.drawable.selector_edit_clip_3_4,
            R.drawable.selector_edit_clip_16_9, R.drawable.selector_edit_clip_9_16};
    private String[] labels = {"自由比例", "1:1", "4:3", "3:4", "16:9", "9:16"};
    private EditClipAdapter adapter;
    private ArrayList<Effect> effects = new ArrayList<>();
    private SeniorCropImageView cropImageView;
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An invalid shared image sets result code -111 and finishes; setupData then returns
        // early, which leaves the list empty.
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
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_clip, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        Bitmap bitmap = cropImageView.getCropImage();
        // The crop is read synchronously. An invalid result keeps the old "temp" image, but the
        // save is still tracked and signalled.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(bitmap));
        }
        AnalyticsTracker.trackEvent("E_clip_save");
        emitter.onNext(true);
        saveTempImage();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void initViews() {
        cropImageView = findViewById(R.id.iv);
        RecyclerView rvClip = findViewById(R.id.rv_crop);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        RecyclerViewUtils.setupRecyclerView(layoutManager, rvClip);
        // The adapter starts empty; setupData fills it through setNewData once the source is known
        // to be valid.
        adapter = new EditClipAdapter(null);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        rvClip.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectEffect(position);
        cropImageView.setClipMode(position);
    }

    private void setupData() {
        if (!BitmapUtils.isValidBitmap(sourceBitmap)) {
            onBackPressed();
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), sourceBitmap);
        // The drawable's intrinsic width and height, taken from sourceBitmap, are passed as the
        // image dimensions.
        cropImageView.setDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Clearing first keeps repeated calls from duplicating the six entries.
        effects.clear();
        for (int i = 0; i < resIds.length; i++) {
            Effect clip = new Effect();
            clip.setResId(resIds[i]);
            clip.setSelected(i == 0);
            clip.setName(i == 0 ? getResources().getString(R.string.edit_clip_freedom) : labels[i]);
            effects.add(clip);
        }
        // Mode 0 matches the entry marked selected above, the free ratio.
        cropImageView.setClipMode(0);
        adapter.setNewData(effects);
    }

    private void selectEffect(int position) {
        // Single selection: every entry is cleared, only position is set, and then the whole list
        // redraws.
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setSelected(false);
            if (position == i) {
                effects.get(i).setSelected(true);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
