/*
 * Gson target for a reply with a Boolean status, which stays null when the key is missing, plus
 * message, content, title, image URL, michuanUrl and image id strings.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 米川返回的数据
 */

public class MiChuanData {

    @Expose
    @SerializedName("status")
    public Boolean status;
    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;
    @Expose
    @SerializedName("michuanUrl")
    public String michuanUrl;
    @Expose
    @SerializedName("imgId")
    public String imgId;
}
