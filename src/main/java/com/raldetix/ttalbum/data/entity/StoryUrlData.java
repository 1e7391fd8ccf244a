/*
 * Gson target with a status, a message and a url field filled from the JSON key baiduText.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取米川Story的结果
 */

public class StoryUrlData {

    @SerializedName("status")
    public Boolean status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("baiduText")
    public String url;
}
