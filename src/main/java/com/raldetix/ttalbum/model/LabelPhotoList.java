package com.raldetix.ttalbum.model;

/**
 * A photo of a label in getLabelList, named by its photo number.
 */
public class LabelPhotoList {

    private String photoNo;

    public String getPhotoNo() {
        return photoNo;
    }
}
