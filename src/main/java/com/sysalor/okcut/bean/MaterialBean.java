/*
 * Maps a material subject from JSON through Gson, where @SerializedName lets either the camelCase
 * key or a listed snake_case alternate fill a field. The same objects also move between Android
 * components as Parcelable and to storage as Serializable. A subject carries poster and image
 * addresses, titles and a list of ApplistBean entries, each of which may list PicBean pictures.
 * Each Parcel constructor must read fields in exactly the order its writeToParcel writes them,
 * since a Parcel holds no field names. MaterialSourceType gives the codes that say where an
 * entry's image comes from.
 */
package com.sysalor.okcut.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MaterialBean implements Parcelable,Serializable {
    /**
     * Fixed stream id; changing it makes earlier serialized copies fail to read back.
     */
    private static final long serialVersionUID = 5232300160467049351L;
    /**
     * Gson fills this from "subjectId" or "subject_id" and writes it back out as "subjectId".
     */
    @SerializedName(value = "subjectId", alternate = {"subject_id"})
    private String subjectId;
    private int adsdk;
    private int themeadlock;
    /**
     * An object, not a string: under either key Gson expects a nested object with url, height and
     * width keys.
     */
    @SerializedName(value = "subjectNewPoster", alternate = {"subject_newposter"})
    private SubjectNewPoster subjectNewPoster;
    /**
     * Both alternates are accepted, the "sbuject_image2" spelling included, so either server key
     * lands here.
     */
    @SerializedName(value = "subjectImage2", alternate = {"sbuject_image2", "subject_image2"})
    private String subjectImage2;
    @SerializedName(value = "subjectWebLink", alternate = {"subject_weblink"})
    private String subjectWebLink;
    @SerializedName(value = "subjectImage", alternate = {"sbuject_image", "subject_image"})
    private String subjectImage;
    private int showtype;
    @SerializedName(value = "subjectTitle", alternate = {"subject_title"})
    private String subjectTitle;
    @SerializedName(value = "subjectBaoDescription", alternate = {"subjectbao_description"})
    private String subjectBaoDescription;
    /**
     * No alternate name, so only a "subjectBaoId" key fills it, unlike subjectBaoDescription above
     * it.
     */
    private String subjectBaoId;
    private int subjectTitlePosition;
    /**
     * Gson uses the key "isSelected" for this field; in a parcel it travels as one byte.
     */
    private boolean isSelected;
    /**
     * Only the "applist" key fills this; Gson builds each element as an ApplistBean with that
     * class's own key rules.
     */
    private List<ApplistBean> applist;
    /**
     * Written to the parcel last, after applist.
     */
    private int downloadProgress;

    /**
     * Neither this flag nor downloading is written to the parcel, so a copy rebuilt through
     * CREATOR starts with both false.
     */
    private boolean needDownload = false; //标识该素材是否需要下载。
    private boolean downloading;// 此素材当前是否正在下载。

    /**
     * Reads the fifteen parceled fields in the order writeToParcel writes them; adding or moving a
     * read without the matching write shifts every later value. The nested poster is read with its
     * own class loader.
     */
    protected MaterialBean(Parcel in) {
        subjectId = in.readString();
        adsdk = in.readInt();
        themeadlock = in.readInt();
        subjectNewPoster = in.readParcelable(SubjectNewPoster.class.getClassLoader());
        subjectImage2 = in.readString();
        subjectWebLink = in.readString();
        subjectImage = in.readString();
        showtype = in.readInt();
        subjectTitle = in.readString();
        subjectBaoDescription = in.readString();
        subjectBaoId = in.readString();
        subjectTitlePosition = in.readInt();
        // The boolean comes back from one byte: any nonzero value reads as true.
        isSelected = in.readByte() != 0;
        // Rebuilds the entries through ApplistBean.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        applist = in.createTypedArrayList(ApplistBean.CREATOR);
        downloadProgress = in.readInt();
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSubjectTitlePosition() {
        return subjectTitlePosition;
    }

    public void setSubjectTitlePosition(int subjectTitlePosition) {
        this.subjectTitlePosition = subjectTitlePosition;
    }

    /**
     * Used by getMaterialBeanByType and available to Gson; every field stays at its default, with
     * applist null.
     */
    public MaterialBean() {}

    public SubjectNewPoster getSubjectNewPoster() {
        return subjectNewPoster;
    }

    public void setSubjectNewPoster(SubjectNewPoster subjectNewPoster) {
        this.subjectNewPoster = subjectNewPoster;
    }

    public int getAdsdk() {
        return adsdk;
    }

    public void setAdsdk(int adsdk) {
        this.adsdk = adsdk;
    }

    public int getThemeadlock() {
        return themeadlock;
    }

    public void setThemeadlock(int themeadlock) {
        this.themeadlock = themeadlock;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public List<ApplistBean> getApplist() {
        return applist;
    }

    public void setApplist(List<ApplistBean> applist) {
        this.applist = applist;
    }

    /**
     * Stores the given list itself; nothing else is set.
     */
    public MaterialBean(List<ApplistBean> applist) {
        this.applist = applist;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectImage2() {
        return subjectImage2;
    }

    public void setSubjectImage2(String subjectImage2) {
        this.subjectImage2 = subjectImage2;
    }

    public String getSubjectWebLink() {
        return subjectWebLink;
    }

    public void setSubjectWebLink(String subjectWebLink) {
        this.subjectWebLink = subjectWebLink;
    }

    public String getSubjectImage() {
        return subjectImage;
    }

    public void setSubjectImage(String subjectImage) {
        this.subjectImage = subjectImage;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectBaoDescription() {
        return subjectBaoDescription;
    }

    public void setSubjectBaoDescription(String subjectBaoDescription) {
        this.subjectBaoDescription = subjectBaoDescription;
    }

    public String getSubjectBaoId() {
        return subjectBaoId;
    }

    public void setSubjectBaoId(String subjectBaoId) {
        this.subjectBaoId = subjectBaoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectId);
        dest.writeInt(adsdk);
        dest.writeInt(themeadlock);
        // writeParcelable also records the class name, which readParcelable uses with the given
        // class loader to find SubjectNewPoster.CREATOR.
        dest.writeParcelable(subjectNewPoster, flags);
        dest.writeString(subjectImage2);
        dest.writeString(subjectWebLink);
        dest.writeString(subjectImage);
        dest.writeInt(showtype);
        dest.writeString(subjectTitle);
        dest.writeString(subjectBaoDescription);
        dest.writeString(subjectBaoId);
        dest.writeInt(subjectTitlePosition);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // writeTypedList calls each ApplistBean's writeToParcel in turn.
        dest.writeTypedList(applist);
        dest.writeInt(downloadProgress);
    }

    /**
     * Builds a subject holding one entry for a given source type, with the type also used as the
     * entry id. For example, type MaterialSourceType.ADD, which is 5, gives an entry with
     * materialSourceType 5 and id "5". The list from Arrays.asList is fixed-size, so adding or
     * removing entries on it throws UnsupportedOperationException.
     */
    public static MaterialBean getMaterialBeanByType(int type) {
        MaterialBean materialBean = new MaterialBean();
        ApplistBean applistBean = new ApplistBean();
        applistBean.setMaterialSourceType(type);
        applistBean.setId(String.valueOf(type));
        materialBean.setApplist(Arrays.asList(applistBean));
        return materialBean;
    }

    /**
     * Android looks up this static CREATOR to rebuild subjects from a parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<MaterialBean> CREATOR = new Creator<MaterialBean>() {
        @Override
        public MaterialBean createFromParcel(Parcel in) {
            return new MaterialBean(in);
        }

        @Override
        public MaterialBean[] newArray(int size) {
            return new MaterialBean[size];
        }
    };

    /**
     * Poster image address with its height and width, filled by Gson from camelCase or snake_case
     * keys and parceled as one string followed by two ints.
     */
    public static class SubjectNewPoster implements Parcelable, Serializable {
        private static final long serialVersionUID = -2752656276016890349L;
        @SerializedName(value = "subjectNewPosterUrl", alternate = {"subject_newposter_url"})
        private String subjectNewPosterUrl;
        @SerializedName(value = "subjectNewPosterHeight", alternate = {"subject_newposter_height"})
        private int subjectNewPosterHeight;
        @SerializedName(value = "subjectNewPosterWidth", alternate = {"subject_newposter_width"})
        private int subjectNewPosterWidth;

        public SubjectNewPoster() {

        }

        public String getSubjectNewPosterUrl() {
            return subjectNewPosterUrl;
        }

        public void setSubjectNewPosterUrl(String subjectNewPosterUrl) {
            this.subjectNewPosterUrl = subjectNewPosterUrl;
        }

        public int getSubjectNewPosterHeight() {
            return subjectNewPosterHeight;
        }

        public void setSubjectNewPosterHeight(int subjectNewPosterHeight) {
            this.subjectNewPosterHeight = subjectNewPosterHeight;
        }

        public int getSubjectNewPosterWidth() {
            return subjectNewPosterWidth;
        }

        public void setSubjectNewPosterWidth(int subjectNewPosterWidth) {
            this.subjectNewPosterWidth = subjectNewPosterWidth;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subjectNewPosterUrl);
            dest.writeInt(this.subjectNewPosterHeight);
            dest.writeInt(this.subjectNewPosterWidth);
        }

        /**
         * Reads url, height and width in the write order; CREATOR calls it.
         */
        protected SubjectNewPoster(Parcel in) {
            this.subjectNewPosterUrl = in.readString();
            this.subjectNewPosterHeight = in.readInt();
            this.subjectNewPosterWidth = in.readInt();
        }

        public static final Creator<SubjectNewPoster> CREATOR = new Creator<SubjectNewPoster>() {
            @Override
            public SubjectNewPoster createFromParcel(Parcel source) {
                return new SubjectNewPoster(source);
            }

            @Override
            public SubjectNewPoster[] newArray(int size) {
                return new SubjectNewPoster[size];
            }
        };
    }

    /**
     * One entry of a subject: remote icon and resource addresses, lock and type codes, and a
     * picture list, plus local fields for the source type, drawable resource ids, a decoded bitmap
     * and a file name.
     */
    public static class ApplistBean implements Parcelable,Serializable {
        private static final long serialVersionUID = -5429711366007354875L;
        private String showicon;
        /**
         * Accepts "resourcesUrl" or "resources_url"; the other fields here match only their own
         * names.
         */
        @SerializedName(value = "resourcesUrl", alternate = {"resources_url"})
        private String resourcesUrl;
        private String color;
        private String suolueicon;
        private String banner;
        private int showtype;
        private String yuanicon;
        private int adlock;
        private String name;
        private String id;
        /**
         * categoryid, adlock and showtype are int codes copied from the JSON as they are, with no
         * range check.
         */
        private int categoryid;
        private List<PicBean> piclist;
        /**
         * Holds one of the MaterialSourceType codes; getMaterialBeanByType sets it together with
         * id.
         */
        @MaterialSourceType
        private int materialSourceType;
        @DrawableRes
        private int localMaterialResId;
        private int localMaterialShowIconResId;
        /**
         * transient keeps the bitmap out of Java serialization and out of Gson, but writeToParcel
         * still writes it, so it does travel in a parcel.
         */
        private transient Bitmap originBitmap;
        private String imageFullName;

        public ApplistBean() {
        }

        /**
         * Reads seventeen values in the order writeToParcel writes them; the bitmap comes back
         * through readParcelable with Bitmap's class loader.
         */
        protected ApplistBean(Parcel in) {
            showicon = in.readString();
            resourcesUrl = in.readString();
            color = in.readString();
            suolueicon = in.readString();
            banner = in.readString();
            showtype = in.readInt();
            yuanicon = in.readString();
            adlock = in.readInt();
            name = in.readString();
            id = in.readString();
            categoryid = in.readInt();
            // Rebuilds pictures through PicBean.CREATOR, pairing with writeTypedList in
            // writeToParcel.
            piclist = in.createTypedArrayList(PicBean.CREATOR);
            materialSourceType = in.readInt();
            localMaterialResId = in.readInt();
            localMaterialShowIconResId = in.readInt();
            originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            imageFullName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(showicon);
            dest.writeString(resourcesUrl);
            dest.writeString(color);
            dest.writeString(suolueicon);
            dest.writeString(banner);
            dest.writeInt(showtype);
            dest.writeString(yuanicon);
            dest.writeInt(adlock);
            dest.writeString(name);
            dest.writeString(id);
            dest.writeInt(categoryid);
            // Writes a count and then each PicBean; a null list is restored as null by
            // createTypedArrayList.
            dest.writeTypedList(piclist);
            dest.writeInt(materialSourceType);
            dest.writeInt(localMaterialResId);
            dest.writeInt(localMaterialShowIconResId);
            dest.writeParcelable(originBitmap, flags);
            dest.writeString(imageFullName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ApplistBean> CREATOR = new Creator<ApplistBean>() {
            @Override
            public ApplistBean createFromParcel(Parcel in) {
                return new ApplistBean(in);
            }

            @Override
            public ApplistBean[] newArray(int size) {
                return new ApplistBean[size];
            }
        };

        public int getLocalMaterialShowIconResId() {
            return localMaterialShowIconResId;
        }

        public void setLocalMaterialShowIconResId(int localMaterialShowIconResId) {
            this.localMaterialShowIconResId = localMaterialShowIconResId;
        }

        public String getImageFullName() {
            return imageFullName;
        }

        public void setImageFullName(String imageFullName) {
            this.imageFullName = imageFullName;
        }

        public Bitmap getOriginBitmap() {
            return originBitmap;
        }

        public void setOriginBitmap(Bitmap originBitmap) {
            this.originBitmap = originBitmap;
        }

        public int getMaterialSourceType() {
            return materialSourceType;
        }

        public void setMaterialSourceType(int materialSourceType) {
            this.materialSourceType = materialSourceType;
        }

        public int getLocalMaterialResId() {
            return localMaterialResId;
        }

        public void setLocalMaterialResId(@DrawableRes int localMaterialResId) {
            this.localMaterialResId = localMaterialResId;
        }

        public String getShowicon() {
            return showicon;
        }

        public void setShowicon(String showicon) {
            this.showicon = showicon;
        }

        public String getResourcesUrl() {
            return resourcesUrl;
        }

        public void setResourcesUrl(String resourcesUrl) {
            this.resourcesUrl = resourcesUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSuolueicon() {
            return suolueicon;
        }

        public void setSuolueicon(String suolueicon) {
            this.suolueicon = suolueicon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
        }

        public String getYuanicon() {
            return yuanicon;
        }

        public void setYuanicon(String yuanicon) {
            this.yuanicon = yuanicon;
        }

        public int getAdlock() {
            return adlock;
        }

        public void setAdlock(int adlock) {
            this.adlock = adlock;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public void setPiclist(List<PicBean> piclist) {
            this.piclist = piclist;
        }

        public List<PicBean> getPiclist() {
            return piclist;
        }

        /**
         * A picture pair made of an icon address and a full picture address, with a selected flag;
         * parceled as two strings and then one byte.
         */
        public static class PicBean implements Parcelable,Serializable {
            private static final long serialVersionUID = -6617554253213953728L;
            private String icon;
            private String pic;
            private boolean select;

            public PicBean() {
            }

            /**
             * select starts false.
             */
            public PicBean(String icon, String pic) {
                this.icon = icon;
                this.pic = pic;
            }

            protected PicBean(Parcel in) {
                icon = in.readString();
                pic = in.readString();
                select = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(icon);
                dest.writeString(pic);
                dest.writeByte((byte) (select ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
                @Override
                public PicBean createFromParcel(Parcel in) {
                    return new PicBean(in);
                }

                @Override
                public PicBean[] newArray(int size) {
                    return new PicBean[size];
                }
            };

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }


    }

    /**
     * Codes for the materialSourceType fields. Because this is declared as an annotation type, the
     * same name tags those int fields and setters while its constants give the values they hold.
     */
    public @interface MaterialSourceType {
        int ORIGIN = 0;//原图
        int RES = 1;//Res本地资源
        int SERVICE = 2;//服务端
        int FILE = 3;//本地文件
        int GALLERY = 4;//相册图
        int ADD = 5;//添加
    }
}
