package com.raldetix.ttalbum.model;

import java.util.List;

/**
 * One label of getLabelList, with the cloud photos that carry it.
 */
public class LabelList {

    private String labelName;
    private String labelNo;
    private List<LabelPhotoList> photoList;

    public String getLabelName() {
        return labelName;
    }

    public String getLabelNo() {
        return labelNo;
    }

    public List<LabelPhotoList> getPhotoList() {
        return photoList;
    }
}
