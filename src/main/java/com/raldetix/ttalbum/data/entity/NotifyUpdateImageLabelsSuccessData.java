/*
 * Gson target for a reply with a status flag and a message; a missing status key leaves the
 * primitive at false.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 更新图片信息后返回的数据实体类
 */

public class NotifyUpdateImageLabelsSuccessData {

    @Expose
    @SerializedName("status")
    public boolean status;
    @Expose
    @SerializedName("msg")
    public String msg;
}
