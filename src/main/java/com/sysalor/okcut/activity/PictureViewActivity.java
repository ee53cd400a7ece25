/*
 * Shows one image full-screen with a watermark and closes on tap. start() packs the path and
 * watermark drawable id into the intent, and onCreate() reads them back. The image is loaded
 * through Glide with disk and memory caches skipped and the watermark applied as a transformation.
 * Any photo tap goes to onBackPressed().
 */
package com.sysalor.okcut.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.glide.WatermarkTransformation;
import com.sysalor.okcut.view.photoView.PhotoView;

public class PictureViewActivity extends BaseActivity {

    @BindView(R.id.photoView)
    PhotoView photoView;

    private String imagePath;
    private int watermarkId;

    /**
     * options goes to ActivityCompat.startActivity as the activity options bundle; the extra keys
     * here must match the ones read in onCreate().
     */
    public static void start(Context context, String imagePath, @DrawableRes int watermarkId, Bundle options) {
        Intent starter = new Intent(context, PictureViewActivity.class);
        starter.putExtra("imagePath", imagePath);
        starter.putExtra("watermark_id", watermarkId);
        android.support.v4.app.ActivityCompat.startActivity(context, starter, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        ButterKnife.bind(this);
        imagePath = getIntent().getStringExtra("imagePath");
        // Without the extra the id falls back to 0, which is passed on unchanged to
        // WatermarkTransformation.
        watermarkId = getIntent().getIntExtra("watermark_id", 0);

        // The thumbnail is a second load of the same path, and both caches are skipped, so a file
        // rewritten at the same path is decoded afresh.
        GlideAccess.with(context)
                .load(imagePath)
                .thumbnail(GlideAccess.with(context).load(imagePath))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new WatermarkTransformation(watermarkId))
                .into(photoView);
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
    }


    private void onPhotoTap(ImageView view, float x, float y) {
        onBackPressed();
    }
}
