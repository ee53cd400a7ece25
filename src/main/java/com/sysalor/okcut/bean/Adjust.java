/*
 * Stores seven image-adjustment values, each as a current value and a "last" value. It formats
 * either set into a filter-configuration string by scaling each slider value to the filter's
 * parameter. Both sets share the same defaults, and setDefault restores them together.
 */
package com.sysalor.okcut.bean;

public class Adjust {
    /**
     * Values are in slider units; getConfig divides each one by its own scale before writing it
     * out.
     */
    private float blur = 0;
    private float lastBlur = 0;
    /**
     * Contrast and saturation start at 20 because their scale divisor is 20, giving a neutral
     * factor of 1.0.
     */
    private float contrast = 20;
    private float lastContrast = 20;
    private float exposure = 0;
    private float lastExposure = 0;
    private float saturation = 20;
    private float lastSaturation = 20;
    private float sharpness = 0;
    private float lastSharpness = 0;
    private float brightness = 0;
    private float lastBrightness = 0;
    private float hue = 0;
    private float lastHue = 0;

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSharpness() {
        return sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getLastBlur() {
        return lastBlur;
    }

    public void setLastBlur(float lastBlur) {
        this.lastBlur = lastBlur;
    }

    public float getLastContrast() {
        return lastContrast;
    }

    public void setLastContrast(float lastContrast) {
        this.lastContrast = lastContrast;
    }

    public float getLastExposure() {
        return lastExposure;
    }

    public void setLastExposure(float lastExposure) {
        this.lastExposure = lastExposure;
    }

    public float getLastSaturation() {
        return lastSaturation;
    }

    public void setLastSaturation(float lastSaturation) {
        this.lastSaturation = lastSaturation;
    }

    public float getLastSharpness() {
        return lastSharpness;
    }

    public void setLastSharpness(float lastSharpness) {
        this.lastSharpness = lastSharpness;
    }

    public float getLastBrightness() {
        return lastBrightness;
    }

    public void setLastBrightness(float lastBrightness) {
        this.lastBrightness = lastBrightness;
    }

    public float getLastHue() {
        return lastHue;
    }

    public void setLastHue(float lastHue) {
        this.lastHue = lastHue;
    }

    public String getConfig(){
        // Each parameter is the field divided by its scale. With defaults: blur 0/100 = 0.0,
        // contrast 20/20 = 1.0, exposure 0/50 = 0.0, saturation 20/20 = 1.0, sharpen 0/10 = 0.0,
        // brightness 0/100 = 0.0. Raising blur to 50 gives "lerp 0.5 0", and hue 5 gives 0.5 after
        // the fixed 0.1 in the hue entry.
        String config = "#unpack @blur lerp "+(blur/100f)+" 0 " +
                "@adjust contrast "+ (contrast/20f) +" " +
                "@adjust exposure "+ (exposure/50f) +" " +
                "@adjust saturation "+ (saturation/20f) +" " +
                "@adjust sharpen "+ (sharpness/10f) +" " +
                "@adjust brightness "+ (brightness/100f) +" " +
                "@adjust hue  0.1 "+ (hue/10f);

        return config;
    }

    public String getLastConfig(){
        // Same layout as getConfig, built from the last* fields. lastBrightness/100 is still float
        // division because the field is a float, so equal values produce identical strings.
        String config = "#unpack @blur lerp "+(lastBlur/100f)+" 0 " +
                "@adjust contrast "+ (lastContrast/20f) +" " +
                "@adjust exposure "+ (lastExposure/50f) +" " +
                "@adjust saturation "+ (lastSaturation/20f) +" " +
                "@adjust sharpen "+ (lastSharpness/10f) +" " +
                "@adjust brightness "+ (lastBrightness/100) +" " +
                "@adjust hue  0.1 "+ (lastHue/10f);
        return config;
    }

    /**
     * Resets current and last values to the field initialisers. Afterwards getConfig and
     * getLastConfig return the same string.
     */
    public void setDefault(){
        lastBlur = 0.0f;
        blur = 0.0f;
        lastContrast = 20.0f;
        contrast = 20.0f;
        lastExposure = 0.0f;
        exposure = 0.0f;
        lastSaturation = 20.0f;
        saturation = 20.0f;
        lastSharpness = 0.0f;
        sharpness = 0.0f;
        lastBrightness = 0.0f;
        brightness = 0.0f;
        lastHue = 0.0f;
        hue = 0.0f;
    }
}
