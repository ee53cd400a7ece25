package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer of checkversion (and of feedback, which sends the same shape back). The version code
 * comes as text, so callers check that it is numeric before parsing it.
 */
public class Version {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @Expose
        private String updateversioncode;
        @Expose
        private String updateversionname;

        public String getUpdateversioncode() {
            return updateversioncode;
        }

        public String getUpdateversionname() {
            return updateversionname;
        }
    }
}
