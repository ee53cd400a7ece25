package com.sysalor.okcut.bean;

/**
 * A texture of a blend recipe: the file the engine loads for it.
 */
public class TextureInfo {

    private String textureFileName;

    public String getTextureFileName() {
        return textureFileName;
    }

    public void setTextureFileName(String textureFileName) {
        this.textureFileName = textureFileName;
    }
}
