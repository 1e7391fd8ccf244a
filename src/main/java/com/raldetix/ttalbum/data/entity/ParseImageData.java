/*
 * Gson target for a nested image-parse reply, data then data then label, with helpers that turn
 * the label lists into strings.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 解析图片后返回的json数据格式
 */

public class ParseImageData {
    @SerializedName("data")
    public Data1 data;

    /**
     * Re-serializes the whole label object as JSON, for example {"tagOne":["a"],"tagSons":["b"]};
     * both data levels must be present.
     */
    public String getLabelString(){
        return new Gson().toJson(data.data.label);
    }

    /**
     * tagOne feeds the network label string here, and tagSons feeds the all-labels string below.
     */
    public String getNetworkLabelString(){
        return formatLabelString(data.data.label.tagOne);
    }

    public String getAllLabelString(){
        return formatLabelString(data.data.label.tagSons);
    }

    /**
     * Appends each item followed by a comma, so ["cat","dog"] gives "cat,dog," and an empty list
     * gives ""; the list must be non-null.
     */
    private String formatLabelString(List<String> list){
        String resString ="";
        for(String str:list){
            resString+=str+",";
        }
        return resString;
    }

    public static class Data1{
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public Data2 data;
    }

    public static class Data2{
        @SerializedName("imgId")
        public String imgId;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("url")
        public String url;
        @SerializedName("result")
        public String result;
        @SerializedName("label")
        public Label label;
    }

    public static class Label{
        @SerializedName("tagOne")
        public List<String> tagOne;
        @SerializedName("tagSons")
        public List<String> tagSons;
    }
}
