package com.sysalor.okcut.bean;

import com.sysalor.okcut.R;

/**
 * The texture subjects that ship with the app. Each subject groups its textures in the picker,
 * and the group's labels take the subject's colour.
 */
public enum TextureSubjectEnum {

    PAPER(1, R.color.app_green),
    LIGHT(2, R.color.yellow_3);

    private final int subjectId;
    private final int textBgColor;

    TextureSubjectEnum(int subjectId, int textBgColor) {
        this.subjectId = subjectId;
        this.textBgColor = textBgColor;
    }

    /**
     * One shipped texture: its label, a preview drawable (icon) and the full-size drawable that
     * is blended (sourceId).
     */
    public enum TextureEnum {

        PAPER_1(PAPER, "Paper1", R.drawable.edit_texture_paper_1_thumb, R.drawable.edit_texture_paper_1),
        PAPER_2(PAPER, "Paper2", R.drawable.edit_texture_paper_2_thumb, R.drawable.edit_texture_paper_2),
        LIGHT_1(LIGHT, "Light1", R.drawable.edit_texture_light_1_thumb, R.drawable.edit_texture_light_1),
        LIGHT_2(LIGHT, "Light2", R.drawable.edit_texture_light_2_thumb, R.drawable.edit_texture_light_2);

        private final TextureSubjectEnum subject;
        private final String name;
        private final int icon;
        private final int sourceId;

        TextureEnum(TextureSubjectEnum subject, String name, int icon, int sourceId) {
            this.subject = subject;
            this.name = name;
            this.icon = icon;
            this.sourceId = sourceId;
        }

        public int getSubjectId() {
            return subject.subjectId;
        }

        public String getName() {
            return name;
        }

        /**
         * A colour resource id.
         */
        public int getTextBgColor() {
            return subject.textBgColor;
        }

        public int getIcon() {
            return icon;
        }

        public int getSourceId() {
            return sourceId;
        }
    }
}
