/*
 * Models a nested, paged response of theme packages so it can be filled from JSON by Gson and
 * passed between Android components as a Parcelable. ThemePkg wraps one DataBean, which carries
 * two counts and a list of packages. Each package holds a list of themes, each theme holds an
 * optional poster and a list of apps, and each app holds a list of pictures. Every level writes
 * its fields to the Parcel in a fixed order, and its Parcel constructor reads them back in exactly
 * that order, so the two must always be edited together. Each nested class exposes a CREATOR,
 * which its parent either passes to createTypedArrayList or reaches through readParcelable and a
 * class loader.
 */
package com.sysalor.okcut.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Holds only the payload object, and callers reach every count and list through getData(). That
 * getter returns null when the JSON had no data key or the parceled value was null.
 */
public class ThemePkg implements Parcelable {

    /**
     * Written as a nested Parcelable, so the class name goes into the parcel ahead of the fields.
     * A null value is written as a null marker and read back as null.
     */
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates the whole tree to DataBean and passes flags down unchanged, so every nested
        // write sees the same write flags.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Used when an instance is built by hand. Gson also prefers a no-arg constructor when one
     * exists, so field initializers run before JSON values are applied.
     */
    public ThemePkg() {
    }

    protected ThemePkg(Parcel in) {
        // Must consume exactly what writeToParcel produced. The DataBean class loader lets
        // readParcelable resolve the nested class from the name stored in the parcel.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means no field holds a file descriptor, which stays true while every level carries
        // only strings, ints, a byte and nested beans.
        return 0;
    }

    /**
     * Required by the Parcelable contract. createFromParcel hands the parcel to the protected
     * constructor, and newArray lets the platform allocate typed arrays of the right size.
     */
    public static final Parcelable.Creator<ThemePkg> CREATOR = new Parcelable.Creator<ThemePkg>() {
        @Override
        public ThemePkg createFromParcel(Parcel source) {
            return new ThemePkg(source);
        }

        @Override
        public ThemePkg[] newArray(int size) {
            return new ThemePkg[size];
        }
    };

    /**
     * Page payload of two counts and the list of theme packages, parceled as two ints followed by
     * a typed list.
     */
    public static class DataBean implements Parcelable {
        /**
         * Both counts are stored apart from the list, and no code here ties them to it. Do not
         * assume that size equals themePackageList.size().
         */
        @Expose
        private int totalSize;
        @Expose
        private int size;
        /**
         * May be null when the key is absent from JSON. writeTypedList records a null list as
         * length -1, and createTypedArrayList turns that back into null, so null survives a round
         * trip.
         */
        @Expose
        private List<ThemePackageListBean> themePackageList;

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<ThemePackageListBean> getThemePackageList() {
            return themePackageList;
        }

        public void setThemePackageList(List<ThemePackageListBean> themePackageList) {
            this.themePackageList = themePackageList;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is totalSize, size, then the list, and the Parcel constructor reads in the
            // same order. Swapping only the two int writes would not fail; it would silently
            // exchange the counts, e.g. 120 and 20 would come back as 20 and 120.
            dest.writeInt(this.totalSize);
            dest.writeInt(this.size);
            dest.writeTypedList(this.themePackageList);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.totalSize = in.readInt();
            this.size = in.readInt();
            // Builds a fresh ArrayList through ThemePackageListBean.CREATOR, with one element per
            // entry written by writeTypedList. A null element in the written list comes back as a
            // null element.
            this.themePackageList = in.createTypedArrayList(ThemePackageListBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Found by reflection when ThemePkg calls readParcelable, which looks up the static
         * CREATOR on the class whose name it reads from the parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * One theme package, made up of its identifiers, texts, style, main picture and themes.
         * Its parcel layout follows writeToParcel, not the order in which the fields are declared.
         */
        public static class ThemePackageListBean implements Parcelable {
            /**主题包中的所有主题**/
            @Expose
            private List<ThemeListBean> themeList;
            /**主题包 ID**/
            @Expose
            private String themePackageId;
            /**主题类型ID**/
            @Expose
            private int themePackageType;
            /**主题包描述**/
            @Expose
            private String themePackageDescription;
            /**主题包名称**/
            @Expose
            private String themePackageTitle;
            /**
             * Style and type are plain ints copied from JSON, and no code in this class interprets
             * their values.
             */
            @Expose
            private int themePackageStyle;
            /**
             * Main picture reference kept as a raw string, neither parsed nor checked here.
             */
            @Expose
            private String themePackageMainPic;

            /**
             * Static fields are skipped by Gson and are not written to the parcel, so these values
             * never appear in an instance's JSON or parcel data.
             */
            public static final int ONE = 6;
            public static final int TWO = 4;
            public static final int THREE = 5;
            public static final int FONT = 8;

            public String getThemePackageId() {
                return themePackageId;
            }

            public void setThemePackageId(String themePackageId) {
                this.themePackageId = themePackageId;
            }

            public int getThemePackageType() {
                return themePackageType;
            }

            public void setThemePackageType(int themePackageType) {
                this.themePackageType = themePackageType;
            }

            public String getThemePackageTitle() {
                return themePackageTitle;
            }

            public void setThemePackageTitle(String themePackageTitle) {
                this.themePackageTitle = themePackageTitle;
            }

            public String getThemePackageDescription() {
                return themePackageDescription;
            }

            public void setThemePackageDescription(String themePackageDescription) {
                this.themePackageDescription = themePackageDescription;
            }

            public int getThemePackageStyle() {
                return themePackageStyle;
            }

            public void setThemePackageStyle(int themePackageStyle) {
                this.themePackageStyle = themePackageStyle;
            }

            public String getThemePackageMainPic() {
                return themePackageMainPic;
            }

            public void setThemePackageMainPic(String themePackageMainPic) {
                this.themePackageMainPic = themePackageMainPic;
            }

            public List<ThemeListBean> getThemeList() {
                return themeList;
            }

            public void setThemeList(List<ThemeListBean> themeList) {
                this.themeList = themeList;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes id, type, title, description, style, main picture, then themeList, even
                // though themeList is declared first. The Parcel constructor repeats this order,
                // so any new field must be added at the same position in both places.
                dest.writeString(this.themePackageId);
                dest.writeInt(this.themePackageType);
                dest.writeString(this.themePackageTitle);
                dest.writeString(this.themePackageDescription);
                dest.writeInt(this.themePackageStyle);
                dest.writeString(this.themePackageMainPic);
                dest.writeTypedList(this.themeList);
            }

            public ThemePackageListBean() {
            }

            protected ThemePackageListBean(Parcel in) {
                this.themePackageId = in.readString();
                this.themePackageType = in.readInt();
                this.themePackageTitle = in.readString();
                this.themePackageDescription = in.readString();
                this.themePackageStyle = in.readInt();
                this.themePackageMainPic = in.readString();
                // Read last because it was written last. Reading the list any earlier would
                // consume string and int slots as list data and shift every later field.
                this.themeList = in.createTypedArrayList(ThemeListBean.CREATOR);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * DataBean passes this to createTypedArrayList to rebuild each package in its list.
             */
            public static final Parcelable.Creator<ThemePackageListBean> CREATOR = new Parcelable.Creator<ThemePackageListBean>() {
                @Override
                public ThemePackageListBean createFromParcel(Parcel source) {
                    return new ThemePackageListBean(source);
                }

                @Override
                public ThemePackageListBean[] newArray(int size) {
                    return new ThemePackageListBean[size];
                }
            };

            /**
             * A single theme inside a package, holding its display settings, texts, link, lock
             * state, an optional poster and the apps attached to it.
             */
            public static class ThemeListBean implements Parcelable {
                /**主题显示样式**/
                @Expose
                private int themeShowType;
                /**主题 ID**/
                @Expose
                private String themeId;
                /**主题名称**/
                @Expose
                private String themeTitle;
                /**
                 * Raw image reference string. Like the other strings in this class, it stays null
                 * if the JSON omitted it.
                 */
                @Expose
                private String themeImage;
                /**主题描述**/
                @Expose
                private String themeDescription;

                /**
                 * Starts non-null for instances built with the no-arg constructor, and Gson keeps
                 * that starting value when the key is missing. The Parcel constructor overwrites
                 * it with whatever was written, which can still be null.
                 */
                @Expose
                private String themeImage2 = "";

                /**主题跳转链接**/
                @Expose
                private String themeWebLink;

                /**主题广告锁状态**/
                @Expose
                private int themeAdLock;
                /**
                 * Apps attached to this theme, preserved as null through the parcel in the same
                 * way as the other typed lists.
                 */
                @Expose
                private List<AppListBean> appList;
                /**
                 * A single nested object rather than a list, so it is parceled with
                 * writeParcelable and may be null on both sides.
                 */
                @Expose
                private ThemeNewPosterBean themeNewPoster;

                public int getThemeShowType() {
                    return themeShowType;
                }

                public void setThemeShowType(int themeShowType) {
                    this.themeShowType = themeShowType;
                }

                public String getThemeId() {
                    return themeId;
                }

                public void setThemeId(String themeId) {
                    this.themeId = themeId;
                }

                public String getThemeTitle() {
                    return themeTitle;
                }

                public void setThemeTitle(String themeTitle) {
                    this.themeTitle = themeTitle;
                }

                public String getThemeDescription() {
                    return themeDescription;
                }

                public void setThemeDescription(String themeDescription) {
                    this.themeDescription = themeDescription;
                }

                public String getThemeWebLink() {
                    return themeWebLink;
                }

                public void setThemeWebLink(String themeWebLink) {
                    this.themeWebLink = themeWebLink;
                }

                public int getThemeAdLock() {
                    return themeAdLock;
                }

                public void setThemeAdLock(int themeAdLock) {
                    this.themeAdLock = themeAdLock;
                }

                public String getThemeImage() {
                    return themeImage;
                }

                public String getThemeImage2() {
                    return themeImage2;
                }

                public void setThemeImage2(String themeImage2) {
                    this.themeImage2 = themeImage2;
                }

                public void setThemeImage(String themeImage) {
                    this.themeImage = themeImage;
                }

                public ThemeNewPosterBean getThemeNewPoster() {
                    return themeNewPoster;
                }

                public void setThemeNewPoster(ThemeNewPosterBean themeNewPoster) {
                    this.themeNewPoster = themeNewPoster;
                }

                public List<AppListBean> getAppList() {
                    return appList;
                }

                public void setAppList(List<AppListBean> appList) {
                    this.appList = appList;
                }

                /**
                 * Poster reference together with its height and width as given in JSON, parceled
                 * as a string followed by two ints.
                 */
                public static class ThemeNewPosterBean implements Parcelable {
                    /**主题海报 URL**/
                    @Expose
                    private String themeNewPosterUrl;
                    /**主题海报高度**/
                    @Expose
                    private int themeNewPosterHeight;
                    /**主题海报宽度**/
                    @Expose
                    private int themeNewPosterWidth;

                    public String getThemeNewPosterUrl() {
                        return themeNewPosterUrl;
                    }

                    public void setThemeNewPosterUrl(String themeNewPosterUrl) {
                        this.themeNewPosterUrl = themeNewPosterUrl;
                    }

                    public int getThemeNewPosterHeight() {
                        return themeNewPosterHeight;
                    }

                    public void setThemeNewPosterHeight(int themeNewPosterHeight) {
                        this.themeNewPosterHeight = themeNewPosterHeight;
                    }

                    public int getThemeNewPosterWidth() {
                        return themeNewPosterWidth;
                    }

                    public void setThemeNewPosterWidth(int themeNewPosterWidth) {
                        this.themeNewPosterWidth = themeNewPosterWidth;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Height is written before width, matching the read order in the Parcel
                        // constructor. Swapping only one side would transpose the dimensions, so a
                        // poster 400 wide and 300 high would come back 300 wide and 400 high.
                        dest.writeString(this.themeNewPosterUrl);
                        dest.writeInt(this.themeNewPosterHeight);
                        dest.writeInt(this.themeNewPosterWidth);
                    }

                    public ThemeNewPosterBean() {
                    }

                    /**
                     * Reads the string first and then the two ints, in the order they were
                     * written.
                     */
                    protected ThemeNewPosterBean(Parcel in) {
                        this.themeNewPosterUrl = in.readString();
                        this.themeNewPosterHeight = in.readInt();
                        this.themeNewPosterWidth = in.readInt();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * readParcelable in ThemeListBean reaches this through ThemeNewPosterBean's
                     * class loader.
                     */
                    public static final Parcelable.Creator<ThemeNewPosterBean> CREATOR = new Parcelable.Creator<ThemeNewPosterBean>() {
                        @Override
                        public ThemeNewPosterBean createFromParcel(Parcel source) {
                            return new ThemeNewPosterBean(source);
                        }

                        @Override
                        public ThemeNewPosterBean[] newArray(int size) {
                            return new ThemeNewPosterBean[size];
                        }
                    };
                }

                /**
                 * One app entry under a theme, with icon and resource strings, display type, lock
                 * state, color, two locally held theme texts and its pictures.
                 */
                public static class AppListBean implements Parcelable {

                    /**
                     * 应用ID
                     **/
                    @Expose
                    private String id;
                    /**
                     * 应用目录ID
                     **/
                    @Expose
                    private int categoryId;
                    /**
                     * Icon, resource and banner references are kept as raw strings, and none of
                     * them are parsed or validated in this class.
                     */
                    @Expose
                    private String thumbnailIcon;
                    @Expose
                    private String showIcon;
                    @Expose
                    private String resourcesUrl;
                    @Expose
                    private int showType;
                    @Expose
                    private String sourceIcon;
                    @Expose
                    private String banner;
                    /**
                     * 应用显示名称
                     **/
                    @Expose
                    private String name;
                    /**
                     * adLock is independent of the theme's themeAdLock, and this class never
                     * derives one from the other.
                     */
                    @Expose
                    private int adLock;
                    /**
                     * Color stays as the raw JSON string, with no conversion to a color int here.
                     */
                    @Expose
                    private String color;
                    /**
                     * 主题 ID
                     **/
                    private String themeId;
                    private String themeDesc;
                    /**
                     * Pictures for this app, rebuilt through PicListBean.CREATOR when read back
                     * from a parcel.
                     */
                    @Expose
                    private List<PicListBean> picList;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public int getCategoryId() {
                        return categoryId;
                    }

                    public void setCategoryId(int categoryId) {
                        this.categoryId = categoryId;
                    }

                    public String getThumbnailIcon() {
                        return thumbnailIcon;
                    }

                    public void setThumbnailIcon(String thumbnailIcon) {
                        this.thumbnailIcon = thumbnailIcon;
                    }

                    public String getShowIcon() {
                        return showIcon;
                    }

                    public void setShowIcon(String showIcon) {
                        this.showIcon = showIcon;
                    }

                    public String getResourcesUrl() {
                        return resourcesUrl;
                    }

                    public void setResourcesUrl(String resourcesUrl) {
                        this.resourcesUrl = resourcesUrl;
                    }

                    public int getShowType() {
                        return showType;
                    }

                    public void setShowType(int showType) {
                        this.showType = showType;
                    }

                    public String getSourceIcon() {
                        return sourceIcon;
                    }

                    public void setSourceIcon(String sourceIcon) {
                        this.sourceIcon = sourceIcon;
                    }

                    public String getBanner() {
                        return banner;
                    }

                    public void setBanner(String banner) {
                        this.banner = banner;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getAdLock() {
                        return adLock;
                    }

                    public void setAdLock(int adLock) {
                        this.adLock = adLock;
                    }

                    public String getColor() {
                        return color;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }

                    public String getThemeId() {
                        return themeId;
                    }

                    public void setThemeId(String themeId) {
                        this.themeId = themeId;
                    }

                    public String getThemeDesc() {
                        return themeDesc;
                    }

                    public void setThemeDesc(String themeDesc) {
                        this.themeDesc = themeDesc;
                    }

                    public List<PicListBean> getPicList() {
                        return picList;
                    }

                    public void setPicList(List<PicListBean> picList) {
                        this.picList = picList;
                    }

                    /**
                     * One picture of an app, holding icon and picture strings plus a selection
                     * flag that is kept locally.
                     */
                    public static class PicListBean implements Parcelable {
                        @Expose
                        private String icon;
                        @Expose
                        private String pic;

                        private boolean isSelected;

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

                        public boolean isSelected() {
                            return isSelected;
                        }

                        public void setSelected(boolean selected) {
                            isSelected = selected;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(this.icon);
                            dest.writeString(this.pic);
                            // The flag is stored as a byte, with true written as 1 and false as 0.
                            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
                        }

                        public PicListBean() {
                        }

                        protected PicListBean(Parcel in) {
                            this.icon = in.readString();
                            this.pic = in.readString();
                            // Any nonzero byte reads as selected, so 1 maps back to true and 0
                            // maps back to false.
                            this.isSelected = in.readByte() != 0;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        public static final Parcelable.Creator<PicListBean> CREATOR = new Parcelable.Creator<PicListBean>() {
                            @Override
                            public PicListBean createFromParcel(Parcel source) {
                                return new PicListBean(source);
                            }

                            @Override
                            public PicListBean[] newArray(int size) {
                                return new PicListBean[size];
                            }
                        };
                    }

                    /**
                     * Writes fourteen values in a fixed order, ending with picList. The Parcel
                     * constructor must read the same types in the same positions; for instance,
                     * categoryId is the second value and must be read as an int, not a string.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.id);
                        dest.writeInt(this.categoryId);
                        dest.writeString(this.thumbnailIcon);
                        dest.writeString(this.showIcon);
                        dest.writeString(this.resourcesUrl);
                        dest.writeInt(this.showType);
                        dest.writeString(this.sourceIcon);
                        dest.writeString(this.banner);
                        dest.writeString(this.name);
                        dest.writeInt(this.adLock);
                        dest.writeString(this.color);
                        // The unexposed fields are written here, so they round-trip through the
                        // parcel even when JSON mapping skips them.
                        dest.writeString(this.themeId);
                        dest.writeString(this.themeDesc);
                        dest.writeTypedList(this.picList);
                    }

                    public AppListBean() {
                    }

                    protected AppListBean(Parcel in) {
                        this.id = in.readString();
                        this.categoryId = in.readInt();
                        this.thumbnailIcon = in.readString();
                        this.showIcon = in.readString();
                        this.resourcesUrl = in.readString();
                        this.showType = in.readInt();
                        this.sourceIcon = in.readString();
                        this.banner = in.readString();
                        this.name = in.readString();
                        this.adLock = in.readInt();
                        this.color = in.readString();
                        this.themeId = in.readString();
                        this.themeDesc = in.readString();
                        // Read last to match the write, with each picture rebuilt through
                        // PicListBean.CREATOR and keeping its selection flag.
                        this.picList = in.createTypedArrayList(PicListBean.CREATOR);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * ThemeListBean passes this to createTypedArrayList to rebuild each app in
                     * appList.
                     */
                    public static final Parcelable.Creator<AppListBean> CREATOR = new Parcelable.Creator<AppListBean>() {
                        @Override
                        public AppListBean createFromParcel(Parcel source) {
                            return new AppListBean(source);
                        }

                        @Override
                        public AppListBean[] newArray(int size) {
                            return new AppListBean[size];
                        }
                    };
                }

                /**
                 * Writes id, both images, title, show type, description, link, poster, lock and
                 * apps. This order differs from the field declarations, and it is the order the
                 * Parcel constructor follows.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.themeId);
                    dest.writeString(this.themeImage);
                    dest.writeString(this.themeImage2);
                    dest.writeString(this.themeTitle);
                    dest.writeInt(this.themeShowType);
                    dest.writeString(this.themeDescription);
                    dest.writeString(this.themeWebLink);
                    // Writes the poster's class name and then its fields, or a null marker when
                    // there is no poster. Passing flags keeps the nested write behaving the same
                    // as the outer one.
                    dest.writeParcelable(this.themeNewPoster, flags);
                    dest.writeInt(this.themeAdLock);
                    dest.writeTypedList(this.appList);
                }

                public ThemeListBean() {
                }

                protected ThemeListBean(Parcel in) {
                    this.themeId = in.readString();
                    this.themeImage = in.readString();
                    this.themeImage2 = in.readString();
                    this.themeTitle = in.readString();
                    this.themeShowType = in.readInt();
                    this.themeDescription = in.readString();
                    this.themeWebLink = in.readString();
                    // The class loader lets the platform find ThemeNewPosterBean from the stored
                    // name. This read must come after the link string and before the lock int,
                    // exactly as they were written.
                    this.themeNewPoster = in.readParcelable(ThemeNewPosterBean.class.getClassLoader());
                    this.themeAdLock = in.readInt();
                    // Reading the apps last consumes the typed list that writeToParcel placed at
                    // the end.
                    this.appList = in.createTypedArrayList(AppListBean.CREATOR);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * ThemePackageListBean passes this to createTypedArrayList to rebuild each theme
                 * in themeList.
                 */
                public static final Parcelable.Creator<ThemeListBean> CREATOR = new Parcelable.Creator<ThemeListBean>() {
                    @Override
                    public ThemeListBean createFromParcel(Parcel source) {
                        return new ThemeListBean(source);
                    }

                    @Override
                    public ThemeListBean[] newArray(int size) {
                        return new ThemeListBean[size];
                    }
                };
            }

        }
    }
}
