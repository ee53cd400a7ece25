/*
 * Models a JSON response in three nested levels: an int result code, a data block with size,
 * totalsize and a list, and list entries holding five strings taken straight from the payload.
 * Every field carries @Expose, which only has effect when the Gson instance is built to exclude
 * fields without it. Each entry implements MultiItemEntity, so a multi-type list adapter can read
 * getItemType to pick a view. That value is parsed from the entry's subjectbao_style string and
 * compared against the int constants declared on ListBean.
 */
package com.sysalor.okcut.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.okcut.util.NumberUtils;
import com.google.gson.annotations.Expose;

import java.util.List;

public class NetImageSubjectPkg {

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

    /**
     * Holds the paging counts next to the list. Nothing here checks size or totalsize against the
     * list's actual length, and list stays null if the payload omits it.
     */
    public static class DataBean {

        @Expose
        private int size;
        @Expose
        private int totalsize;
        @Expose
        private List<ListBean> list;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements MultiItemEntity {

            /**
             * These are the layout ids the style string is expected to hold. For example, style
             * "1" yields BANNER, "6" yields LARGE_IMAGE, and 7 to 10 map to TEMP_7 through
             * TEMP_10.
             */
            public static final int HOME = 3;
            public static final int BANNER = 1;
            public static final int LARGE_MASK = 2;
            public static final int MEDIUM_IMAGE = 4;
            public static final int SMALL_IMAGE = 5;
            public static final int LARGE_IMAGE = 6;
            public static final int TEMP_7 = 7;
            public static final int TEMP_8 = 8;
            public static final int TEMP_9 = 9;
            public static final int TEMP_10 = 10;
            @Expose
            private String subjectbao_id;
            @Expose
            private String subjectbao_title;
            @Expose
            private String subjectbao_description;
            @Expose
            private String subjectbao_style;
            @Expose
            private String subjectbao_mainpic;

            public String getSubjectbao_title() {
                return subjectbao_title;
            }

            public void setSubjectbao_title(String subjectbao_title) {
                this.subjectbao_title = subjectbao_title;
            }

            public String getSubjectbao_style() {
                return subjectbao_style;
            }

            public void setSubjectbao_style(String subjectbao_style) {
                this.subjectbao_style = subjectbao_style;
            }

            public String getSubjectbao_id() {
                return subjectbao_id;
            }

            public void setSubjectbao_id(String subjectbao_id) {
                this.subjectbao_id = subjectbao_id;
            }

            public String getSubjectbao_description() {
                return subjectbao_description;
            }

            public void setSubjectbao_description(String subjectbao_description) {
                this.subjectbao_description = subjectbao_description;
            }

            public String getSubjectbao_mainpic() {
                return subjectbao_mainpic;
            }

            public void setSubjectbao_mainpic(String subjectbao_mainpic) {
                this.subjectbao_mainpic = subjectbao_mainpic;
            }

            /**
             * Converts subjectbao_style to an int on every call. "4" returns 4 (MEDIUM_IMAGE).
             * Null, "" or any text that NumberUtils.isNumeric rejects returns 0, a value none of
             * the constants uses, so such entries reach the adapter as type 0.
             */
            @Override
            public int getItemType() {
                if (!TextUtils.isEmpty(getSubjectbao_style()) && NumberUtils.isNumeric(getSubjectbao_style())) {
                    return Integer.valueOf(getSubjectbao_style());
                }
                return 0;
            }
        }
    }
}
