package com.sysalor.okcut.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of the galleries and works lists, passed between screens as a Parcelable.
 * itemType says what the tile is: 0 the camera entry, 1 the system album entry, 2 a picture
 * on the device (path), 3 a picture shipped as a drawable (resId). local and backgroundPath
 * carry the colour image and the background of a cut-out to the secondary editor.
 */
public class GalleryImage implements Parcelable {

    private int itemType;
    private String path;
    private int resId;
    private String name;
    private String dir;
    private long date;
    private String type;
    private long size;
    private int width;
    private int height;
    private boolean ok;
    /** A picture may be deleted unless its maker says otherwise (the sample, empty, lock and add tiles). */
    private boolean canDel = true;
    private boolean ad;
    private boolean camera;
    private String folder;
    private String local;
    private String backgroundPath;

    public GalleryImage() {
    }

    public GalleryImage(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * Seconds since the epoch, as the media store gives it.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * The mime type.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Checked in select mode.
     */
    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    /**
     * The tile shows an ad instead of a picture.
     */
    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * The Parcel constructor reads the fields back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.path);
        dest.writeInt(this.resId);
        dest.writeString(this.name);
        dest.writeString(this.dir);
        dest.writeLong(this.date);
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.ok ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canDel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ad ? (byte) 1 : (byte) 0);
        dest.writeByte(this.camera ? (byte) 1 : (byte) 0);
        dest.writeString(this.folder);
        dest.writeString(this.local);
        dest.writeString(this.backgroundPath);
    }

    protected GalleryImage(Parcel in) {
        this.itemType = in.readInt();
        this.path = in.readString();
        this.resId = in.readInt();
        this.name = in.readString();
        this.dir = in.readString();
        this.date = in.readLong();
        this.type = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.ok = in.readByte() != 0;
        this.canDel = in.readByte() != 0;
        this.ad = in.readByte() != 0;
        this.camera = in.readByte() != 0;
        this.folder = in.readString();
        this.local = in.readString();
        this.backgroundPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalleryImage> CREATOR = new Parcelable.Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
