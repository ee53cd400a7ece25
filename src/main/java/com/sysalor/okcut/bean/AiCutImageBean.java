package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer of the detection upload. success is the text "0" when the subject was cut out and "1"
 * when not; msg then says why ("nobody" when no person was found). imageData is the cut-out
 * image, base64 encoded.
 */
public class AiCutImageBean {

    @Expose
    private String success;
    @Expose
    private String msg;
    @Expose
    private String imageData;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getImageData() {
        return imageData;
    }
}
