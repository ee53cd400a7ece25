package com.sysalor.okcut.bean;

/**
 * One blend mode of the fusion tool: the name shown and the engine's mode key.
 */
public class FusionModeBean {

    private String name;
    private String mode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
