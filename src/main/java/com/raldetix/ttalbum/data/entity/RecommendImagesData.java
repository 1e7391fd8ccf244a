/*
 * Gson target for a recommended-images reply whose map holds a result word, a Chinese label, and a
 * list of image sizes with their URLs.
 */
package com.raldetix.ttalbum.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐图片接口返回的数据
 */
public class RecommendImagesData {

    @Expose
    @SerializedName("map")
    public Map map;

    /**
     * The literal comes first, so a null result gives false; map itself must be present.
     */
    public boolean success() {
        return "success".equals(map.result);
    }

    public static class Map {

        @Expose
        @SerializedName("result")
        public String result;
        @Expose
        @SerializedName("labelChinese")
        public String labelChinese;
        /**
         * The JSON key url fills this list. The list starts empty, so an absent key leaves it
         * empty rather than null.
         */
        @Expose
        @SerializedName("url")
        public List<ImageInfo> imageInfos = new ArrayList<>();
    }

    public static class ImageInfo {

        @Expose
        @SerializedName("height")
        public Integer height;
        @Expose
        @SerializedName("width")
        public Integer width;
        @Expose
        @SerializedName("url")
        public String url;
    }
}
