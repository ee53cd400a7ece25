/*
 * Describes a server reply for image subjects as Gson reads it: a result code and a data block
 * holding a list of subjects, a total size and a size. Every field carries @Expose, so a Gson
 * instance set to skip fields without @Expose still reads and writes all of them. No
 * @SerializedName is given, so the keys must match the field names exactly, including the
 * snake_case names and the "sbuject_" spellings.
 */
package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NetImageSubject {

    @Expose
    private int result;
    @Expose
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        @Expose
        private List<ListBean> list;
        /**
         * totalsize and size are plain ints read from keys of the same names; no relation between
         * them is enforced here.
         */
        @Expose
        private int totalsize;
        @Expose
        private int size;

        public int getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Key spelled "sbuject_image", exactly as the field; MaterialBean accepts this
             * spelling as an alternate for subjectImage.
             */
            @Expose
            private String sbuject_image;
            /**
             * Kept as a plain string here, while MaterialBean maps the same "subject_newposter"
             * key to a SubjectNewPoster object with url, height and width, so the two classes
             * expect different JSON shapes for this key.
             */
            @Expose
            private String subject_newposter;
            @Expose
            private String sbuject_image2;
            @Expose
            private String subject_id;
            @Expose
            private int adsdk;
            @Expose
            private String subject_weblink;
            @Expose
            private int showtype;
            @Expose
            private String subject_title;
            @Expose
            private String subjectbao_description;
            @Expose
            private int themeadlock;

            public String getSubject_id() {
                return subject_id;
            }

            public void setSubject_id(String subject_id) {
                this.subject_id = subject_id;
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

            public String getSubject_newposter() {
                return subject_newposter;
            }

            public void setSubject_newposter(String subject_newposter) {
                this.subject_newposter = subject_newposter;
            }

            public String getSbuject_image2() {
                return sbuject_image2;
            }

            public void setSbuject_image2(String sbuject_image2) {
                this.sbuject_image2 = sbuject_image2;
            }

            public String getSubject_weblink() {
                return subject_weblink;
            }

            public void setSubject_weblink(String subject_weblink) {
                this.subject_weblink = subject_weblink;
            }

            public String getSbuject_image() {
                return sbuject_image;
            }

            public void setSbuject_image(String sbuject_image) {
                this.sbuject_image = sbuject_image;
            }

            public int getShowtype() {
                return showtype;
            }

            public void setShowtype(int showtype) {
                this.showtype = showtype;
            }

            public String getSubject_title() {
                return subject_title;
            }

            public void setSubject_title(String subject_title) {
                this.subject_title = subject_title;
            }

            public String getSubjectbao_description() {
                return subjectbao_description;
            }

            public void setSubjectbao_description(String subjectbao_description) {
                this.subjectbao_description = subjectbao_description;
            }
        }
    }
}
