package com.sysalor.okcut.bean;

/**
 * One tool of the photo editor's tool strip: its icon, its title (a string resource id, which
 * also tells the tools apart), the activity it opens and a fixed label.
 */
public class EditTool {

    private int icon;
    private int name;
    private Class cls;
    private String label;
    private boolean selected;

    public EditTool(int icon, int name, Class cls, String label) {
        this.icon = icon;
        this.name = name;
        this.cls = cls;
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }

    public Class getCls() {
        return cls;
    }

    public boolean isSelected() {
        return selected;
    }
}
