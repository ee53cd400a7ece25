package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of getcomprehensive: the first-level material list of one type. It is also cached as
 * JSON (sp_background_material_cache) and read back with Gson.
 */
public class MaterialDataBean {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @Expose
        private List<MaterialTitleBean> list;

        public List<MaterialTitleBean> getList() {
            return list;
        }
    }
}
