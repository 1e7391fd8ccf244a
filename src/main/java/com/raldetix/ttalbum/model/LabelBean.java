package com.raldetix.ttalbum.model;

/**
 * One label chip of a photo's detail screen. labelId tells the kind of label: -3 address, -2 date,
 * -1 festival, 0 the "add" entry, 1 recognised by the server, 2 added by the user.
 */
public class LabelBean {

    private int labelId;
    private String labelName;
    private String labelEnglish;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelEnglish() {
        return labelEnglish;
    }

    public void setLabelEnglish(String labelEnglish) {
        this.labelEnglish = labelEnglish;
    }
}
