package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of applist for one community subject. name is not sent by the server: the caller sets
 * it to the subject's description after the request.
 */
public class NetImage {

    @Expose
    private DataBean data;
    private String name;

    public DataBean getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class DataBean {
        @Expose
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One submitted picture: yuanicon is the cut-out (alpha) image, the first of piclist the
         * colour image, showicon the preview.
         */
        public static class ListBean {
            @Expose
            private String id;
            @Expose
            private String name;
            @Expose
            private String showicon;
            @Expose
            private String yuanicon;
            @Expose
            private List<String> piclist;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getShowicon() {
                return showicon;
            }

            public String getYuanicon() {
                return yuanicon;
            }

            public List<String> getPiclist() {
                return piclist;
            }
        }
    }
}
