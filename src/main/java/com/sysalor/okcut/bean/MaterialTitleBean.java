/*
 * Maps one group of material subjects from JSON through Gson: the group's title, style, id,
 * description and main picture, each accepted under its camelCase key or its snake_case alternate,
 * plus the list of MaterialBean subjects it contains and a selected flag.
 */
package com.sysalor.okcut.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialTitleBean {
    /**
     * No annotation, so Gson uses "isSelected" as the key; when the key is absent the flag stays
     * false.
     */
    private boolean isSelected;
    @SerializedName(value = "subjectBaoTitle", alternate = {"subjectbao_title"})
    private String subjectBaoTitle;
    @SerializedName(value = "subjectBaoStyle",alternate = {"subjectbao_style"})
    private String subjectBaoStyle;
    @SerializedName(value = "subjectBaoId",alternate = {"subjectbao_id"})
    private String subjectBaoId;
    @SerializedName(value = "subjectBaoDescription",alternate = {"subjectbao_description"})
    private String subjectBaoDescription;
    @SerializedName(value = "subjectBaoMainPic",alternate = {"subjectbao_mainpic"})
    private String subjectBaoMainPic;
    /**
     * Only the "subjects" key fills this; each element is parsed with MaterialBean's own keys and
     * alternates.
     */
    private List<MaterialBean> subjects;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<MaterialBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<MaterialBean> subjects) {
        this.subjects = subjects;
    }

    public String getSubjectBaoTitle() {
        return subjectBaoTitle;
    }

    public void setSubjectBaoTitle(String subjectBaoTitle) {
        this.subjectBaoTitle = subjectBaoTitle;
    }

    public String getSubjectBaoStyle() {
        return subjectBaoStyle;
    }

    public void setSubjectBaoStyle(String subjectBaoStyle) {
        this.subjectBaoStyle = subjectBaoStyle;
    }

    public String getSubjectBaoId() {
        return subjectBaoId;
    }

    public void setSubjectBaoId(String subjectBaoId) {
        this.subjectBaoId = subjectBaoId;
    }

    public String getSubjectBaoDescription() {
        return subjectBaoDescription;
    }

    public void setSubjectBaoDescription(String subjectBaoDescription) {
        this.subjectBaoDescription = subjectBaoDescription;
    }

    public String getSubjectBaoMainPic() {
        return subjectBaoMainPic;
    }

    public void setSubjectBaoMainPic(String subjectBaoMainPic) {
        this.subjectBaoMainPic = subjectBaoMainPic;
    }
}
