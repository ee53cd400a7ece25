/*
 * Carries export settings between Android components as a Parcelable: a compression format name, a
 * quality from 0 to 100, and a list of candidate output sizes of which one is marked selected.
 * Format and quality start from values stored through PrefUtils. selectSizeByTitle marks the
 * chosen size and getSelectSizeBean reads it back.
 */
package com.sysalor.okcut.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.sysalor.okcut.util.PrefUtils;

import java.util.List;

public class ExportFormatInfoBean implements Parcelable {

  /**
   * {@link Bitmap.CompressFormat}
   */
  private String compressFormatName =
      PrefUtils.getString("sp_export_format", Bitmap.CompressFormat.PNG.name());
  /**
   * Hint to the compressor, 0-100. 0 meaning compress for small size, 100 meaning compress for max
   * quality. Some formats, like PNG which is lossless, will ignore the quality setting
   */
  private int compressionQuality = PrefUtils.getInt("sp_export_quality", 100);
  /**
   * Must be set before selectSizeByTitle or getSelectSizeBean is called, because both iterate it
   * directly.
   */
  private List<SizeBean> sizeBeans;

  public ExportFormatInfoBean() {

  }

  /**
   * Field initializers still run first here and read PrefUtils; the parcel values then overwrite
   * them. The reads must follow the writeToParcel order: string, int, typed list.
   */
  protected ExportFormatInfoBean(Parcel in) {
    compressFormatName = in.readString();
    compressionQuality = in.readInt();
    sizeBeans = in.createTypedArrayList(SizeBean.CREATOR);
  }

  public static final Creator<ExportFormatInfoBean> CREATOR = new Creator<ExportFormatInfoBean>() {
    @Override
    public ExportFormatInfoBean createFromParcel(Parcel in) {
      return new ExportFormatInfoBean(in);
    }

    @Override
    public ExportFormatInfoBean[] newArray(int size) {
      return new ExportFormatInfoBean[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in the Parcel constructor.
    dest.writeString(compressFormatName);
    dest.writeInt(compressionQuality);
    dest.writeTypedList(sizeBeans);
  }

  public String getCompressFormatName() {
    return compressFormatName;
  }

  public void setCompressFormatName(String compressFormatName) {
    this.compressFormatName = compressFormatName;
  }

  public int getCompressionQuality() {
    return compressionQuality;
  }

  public void setCompressionQuality(@IntRange(from = 0, to = 100) int compressionQuality) {
    this.compressionQuality = compressionQuality;
  }

  public List<SizeBean> getSizeBeans() {
    return sizeBeans;
  }

  public void setSizeBeans(List<SizeBean> sizeBeans) {
    this.sizeBeans = sizeBeans;
  }

  /**
   * Sets select on every entry whose title equals the argument and clears it on all others.
   * Entries that share a title are all selected, and an unmatched title leaves none selected.
   */
  public void selectSizeByTitle(int title) {
    for (SizeBean sizeBean : sizeBeans) {
      if (title == sizeBean.getTitle()) {
        sizeBean.setSelect(true);
      } else {
        sizeBean.setSelect(false);
      }
    }
  }

  /**
   * Returns the first selected entry in list order, or null when none is selected.
   */
  public SizeBean getSelectSizeBean() {
    for (SizeBean sizeBean : sizeBeans) {
      if (sizeBean.isSelect()) {
        return sizeBean;
      }
    }
    return null;
  }

  /**
   * One candidate output size; title is the int key that selectSizeByTitle compares.
   */
  public static class SizeBean implements Parcelable {
    private int width;
    private int height;
    private int title;
    private boolean select;

    public SizeBean(int width, int height, int title) {
      this.width = width;
      this.height = height;
      this.title = title;
    }

    public SizeBean() {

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

    public int getTitle() {
      return title;
    }

    public void setTitle(int title) {
      this.title = title;
    }

    public boolean isSelect() {
      return select;
    }

    public void setSelect(boolean select) {
      this.select = select;
    }

    /**
     * For example, width 1080 and height 1920 give "1080*1920".
     */
    public String size(){
      return width + "*" + height;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.width);
      dest.writeInt(this.height);
      dest.writeInt(this.title);
      // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
      dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected SizeBean(Parcel in) {
      this.width = in.readInt();
      this.height = in.readInt();
      this.title = in.readInt();
      this.select = in.readByte() != 0;
    }

    public static final Creator<SizeBean> CREATOR = new Creator<SizeBean>() {
      @Override public SizeBean createFromParcel(Parcel source) {
        return new SizeBean(source);
      }

      @Override public SizeBean[] newArray(int size) {
        return new SizeBean[size];
      }
    };
  }
}
