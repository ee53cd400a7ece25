/*
 * Represents one entry in a texture picker list: its kind (origin, texture, line or mall), display
 * name, text background color, corner direction, selection flag, material id and a
 * TextureInterface reference. Implementing MultiItemEntity lets a multi-type adapter choose a
 * layout from getItemType.
 */
package com.sysalor.okcut.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.okcut.interfaces.source.TextureInterface;
import com.sysalor.okcut.interfaces.Direction;

public class TextureBean implements MultiItemEntity {
    private int itemType;

    private boolean showLine;
    private boolean isSelect;

    private String textureName;

    private int textureTextBackgroundColor;

    /**
     * Defaults to Direction.NONE, so getCornerType returns a value before any setter runs. Passing
     * null to the setter removes that guarantee.
     */
    private Direction cornerType=Direction.NONE;

    private TextureInterface textureInterface;

    public static final int ITEM_ORIGIN = 1;
    public static final int ITEM_TEXTURE = 2;
    public static final int ITEM_LINE = 3;
    public static final int ITEM_MALL = 4;

    private String materialId;

    /**
     * Leaves itemType at 0, which matches none of the ITEM_ constants, until setItemType is
     * called.
     */
    public TextureBean() {

    }

    /**
     * Sets only the kind and the line flag. Name, interface and material id start null, color
     * starts at 0 and isSelect starts false.
     */
    public TextureBean(int itemType, boolean showLine) {
        this.itemType = itemType;
        this.showLine = showLine;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setTextureInterface(TextureInterface textureInterface) {
        this.textureInterface = textureInterface;
    }

    public TextureInterface getTextureInterface() {
        return textureInterface;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public int getTextureTextBackgroundColor() {
        return textureTextBackgroundColor;
    }

    public void setTextureTextBackgroundColor(int textureTextBackgroundColor) {
        this.textureTextBackgroundColor = textureTextBackgroundColor;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public Direction getCornerType() {
        return cornerType;
    }

    public void setCornerType(Direction cornerType) {
        this.cornerType = cornerType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
}
