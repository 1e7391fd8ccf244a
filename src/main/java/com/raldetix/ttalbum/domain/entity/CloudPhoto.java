/*
 * Holds one cloud-album photo as plain fields, each read and written through its own getter and
 * setter. Only the label number can be set but not read back. It has no other logic, and every
 * field stays null until it is set.
 */
package com.raldetix.ttalbum.domain.entity;

/**
 * A photo of the cloud album: the fields of the server's photo list, and the label that the
 * label list gives it.
 */
public class CloudPhoto {

    private String photoName;
    private String buildTime;
    private String content;
    private String shopping;
    private String recommend;
    private String interaction;
    private String photoNo;
    /**
     * The label text that the label list assigns; it stays null until it is set.
     */
    private String label;
    /**
     * Only a setter exists, so callers of this class cannot read this value back.
     */
    private String labelNo;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getInteraction() {
        return interaction;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelNo(String labelNo) {
        this.labelNo = labelNo;
    }
}
