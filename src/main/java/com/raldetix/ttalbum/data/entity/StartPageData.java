/*
 * Gson target for a reply holding a code, a message, an app number, an ifup value and a nested
 * data object with one imgUrls string, a type and its own app number. The Integer fields stay null
 * when their keys are absent.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartPageData {

    @Expose
    @SerializedName("code")
    public Integer code;
    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("data")
    public Data data;
    @Expose
    @SerializedName("appNo")
    public String appNo;
    @Expose
    @SerializedName("ifup")
    public Integer ifup;

    public class Data {

        @Expose
        @SerializedName("imgUrls")
        public String imgUrls;
        @Expose
        @SerializedName("type")
        public String type;
        @Expose
        @SerializedName("appNo")
        public String appNo;



    }
}
