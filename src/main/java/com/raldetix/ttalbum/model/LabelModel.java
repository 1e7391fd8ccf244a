package com.raldetix.ttalbum.model;

import java.util.List;

/**
 * The answer of getLabelList: {"labelList":[...]}.
 */
public class LabelModel {

    private List<LabelList> labelList;

    public List<LabelList> getLabelList() {
        return labelList;
    }
}
