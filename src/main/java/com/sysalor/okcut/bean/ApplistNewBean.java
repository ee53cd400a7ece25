package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of applistnew: the apps (material sets) of one subject.
 */
public class ApplistNewBean {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @Expose
        private List<MaterialBean.ApplistBean> list;

        public List<MaterialBean.ApplistBean> getList() {
            return list;
        }
    }
}
