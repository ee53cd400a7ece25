package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * List item inflated from nine_item_layout into itself, with an image, a delete icon and a select
 * icon.
 */
public class BackgroundImageItemView extends LinearLayout {
    private int imageSize;

    private AppCompatImageView imageView;
    private AppCompatImageView deleteButton;
    private AppCompatImageView selectButton;

    public BackgroundImageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.nine_item_layout, this, true);
        imageView = findViewById(R.id.iv_bg);
        deleteButton = findViewById(R.id.iv_delete);
        selectButton = findViewById(R.id.iv_selected);
        // Images are requested as an x96 square, with the dimension truncated to int.
        imageSize = (int) getResources().getDimension(R.dimen.x96);
    }

    /**
     * Each loadImage overload asks Glide for an imageSize square, then applies CenterCrop and then rounded
     * corners of radius x5, margin 0, on all corners, in that order.
     */
    public void loadImage(int res) {
        GlideAccess.with(imageView.getContext())
                .loadResource(res)
                .override(imageSize, imageSize)
                .transforms(
                        new CenterCrop(),
                        new RoundedCornersTransformation(((int) getResources().getDimension(R.dimen.x5)), 0, RoundedCornersTransformation.CornerType.ALL)
                ).into(imageView);
    }

    public void loadImage(Drawable drawable) {
        GlideAccess.with(imageView.getContext())
                .loadDrawable(drawable)
                .override(imageSize, imageSize)
                .transforms(
                        new CenterCrop(),
                        new RoundedCornersTransformation(((int) getResources().getDimension(R.dimen.x5)), 0, RoundedCornersTransformation.CornerType.ALL)
                ).into(imageView);
    }

    /**
     * Loads with the given context rather than the view's own, and shows ic_placeholder until the
     * image arrives.
     */
    public void loadImage(String url, Context context) {
        GlideAccess.with(context)
                .loadString(url)
                .placeholder(R.drawable.ic_placeholder)
                .override(imageSize, imageSize)
                .transforms(
                        new CenterCrop(),
                        new RoundedCornersTransformation(((int) getResources().getDimension(R.dimen.x5)), 0, RoundedCornersTransformation.CornerType.ALL)
                ).into(imageView);
    }

    public AppCompatImageView getImageView() {
        return imageView;
    }

    public AppCompatImageView getDeleteButton() {
        return deleteButton;
    }

    public AppCompatImageView getSelectButton() {
        return selectButton;
    }

    public void setDeleteVisible(boolean isVisible) {
        deleteButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSelectVisible(boolean isVisible) {
        selectButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Selection here means the select icon is visible; setSelectVisible changes it, while the View
     * selected flag is ignored.
     */
    @Override
    public boolean isSelected() {
        return selectButton.getVisibility() == VISIBLE;
    }
}
