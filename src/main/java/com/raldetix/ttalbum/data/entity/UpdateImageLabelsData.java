/*
 * Gson target for a label-update reply: a status, a message, an iftag number, and one entry per
 * image holding custom labels, search label pairs and tagSons labels.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取更新图片标签信息的实体类
 */
public class UpdateImageLabelsData {
    @Expose
    @SerializedName("status")
    public boolean status;
    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("iftag")
    public long iftag;
    /**
     * This outer list starts empty, so an absent photoMapList key leaves it empty rather than
     * null.
     */
    @Expose
    @SerializedName("photoMapList")
    public List<PhotoMapList> photoMapList = new ArrayList<>();

    public class PhotoMapList {
        @Expose
        @SerializedName("imgId")
        public String imgId;
        @Expose
        @SerializedName("tagcustom")
        public List<String> tagcustom = new ArrayList<>();
        @Expose
        @SerializedName("tagSearch")
        public List<TagSearch> tagSearch = new ArrayList<>();
        @Expose
        @SerializedName("tagSons")
        public List<String> tagSons = new ArrayList<>();
    }

    /**
     * Each entry pairs a label with its English form.
     */
    public class TagSearch {
        @Expose
        @SerializedName("label")
        public String label;
        @Expose
        @SerializedName("labelEnglish")
        public String labelEnglish;
    }
}
