/*
 * Describes a background taken from one of three sources: a transparent drawable, a solid palette
 * color or an image file path. imageType selects the source and getBitmap turns it into a Bitmap.
 * The constructors set the type together with its matching field. The IntDef lets lint flag ints
 * outside the three constants at annotated call sites.
 */
package com.sysalor.okcut.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;

import java.io.Serializable;

public class SecondaryBackgroundInfo implements Serializable {
    private static final long serialVersionUID = 4702849980051107614L;

    @IntDef({IMAGE_TYPE.TRANSPARENT, IMAGE_TYPE.PALETTE, IMAGE_TYPE.URL_IMAGE})
    public @interface IMAGE_TYPE {
        int TRANSPARENT = 1; //透明
        int PALETTE = 2;  //调色板
        int URL_IMAGE = 3;  //url图片
    }

    private @IMAGE_TYPE
    int imageType;  // 1为透明  2为调色板   3为url图片
    @DrawableRes
    private int transparentImageResId;   //透明的drawable
    private int color;                  //调色板的颜色值
    private String fileUrl;               //文件路径
    private String bitmapName;

    public SecondaryBackgroundInfo() {
    }

    public SecondaryBackgroundInfo(String fileUrl) {
        this.fileUrl = fileUrl;
        this.imageType = IMAGE_TYPE.URL_IMAGE;
    }

    /**
     * Stores colorOrDrawableId in the field that matches imageType. For URL_IMAGE or any other
     * value the argument is dropped, but imageType is still stored.
     */
    public SecondaryBackgroundInfo(@IMAGE_TYPE int imageType, int colorOrDrawableId) {
        switch (imageType) {
            case IMAGE_TYPE.TRANSPARENT:
                transparentImageResId = colorOrDrawableId;
                break;
            case IMAGE_TYPE.PALETTE:
                color = colorOrDrawableId;
                break;
        }

        this.imageType = imageType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getBitmapName() {
        return bitmapName;
    }

    public void setBitmapName(String bitmapName) {
        this.bitmapName = bitmapName;
    }

    public void setImageType(@IMAGE_TYPE int imageType) {
        this.imageType = imageType;
    }

    @IMAGE_TYPE
    public int getImageType() {
        return imageType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTransparentImageResId(int transparentImageResId) {
        this.transparentImageResId = transparentImageResId;
    }

    public int getTransparentImageResId() {
        return this.transparentImageResId;
    }

    /**
     * Decodes or allocates a new Bitmap on each call. A type of 0, as left by the no-arg
     * constructor, falls through to the default drawable.
     */
    public Bitmap getBitmap() {
        switch (imageType) {
            case IMAGE_TYPE.TRANSPARENT:
                return BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.bg_gallery_transparent);
            case IMAGE_TYPE.PALETTE:
                // A 1080x1080 ARGB_8888 bitmap takes 1080*1080*4 = 4,665,600 bytes, every pixel
                // set to the stored color.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                return bitmap;
            case IMAGE_TYPE.URL_IMAGE:
                // BitmapFactory.decodeFile returns null when the path is null, missing or not a
                // decodable image.
                return BitmapFactory.decodeFile(fileUrl);
            default:
                return BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.img_add_bg_1);
        }
    }
}
