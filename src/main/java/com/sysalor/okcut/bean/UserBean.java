package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer of createuserid: the user id the server gave this device.
 */
public class UserBean {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @Expose
        private String userid;

        public String getUserid() {
            return userid;
        }
    }
}
