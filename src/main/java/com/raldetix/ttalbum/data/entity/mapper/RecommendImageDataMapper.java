/*
 * Turns a recommend-images response into a list of domain RecommendImage objects. It unwraps the
 * response to its map.imageInfos list and copies url, width and height from each entry, in order.
 */
package com.raldetix.ttalbum.data.entity.mapper;

import com.raldetix.ttalbum.data.entity.RecommendImagesData;
import com.raldetix.ttalbum.domain.entity.RecommendImage;

import java.util.ArrayList;
import java.util.List;

public class RecommendImageDataMapper {

    /**
     * A null map or a null imageInfos list throws NullPointerException. An empty list returns an
     * empty ArrayList.
     */
    public static List<RecommendImage> transfer(RecommendImagesData recommendImagesData) {
        return transfer(recommendImagesData.map.imageInfos);
    }

    public static List<RecommendImage> transfer(List<RecommendImagesData.ImageInfo> imageInfoList) {
        List<RecommendImage> recommendImageList = new ArrayList<>();
        for (RecommendImagesData.ImageInfo imageInfo: imageInfoList) {
            RecommendImage recommenImage = transfer(imageInfo);
            recommendImageList.add(recommenImage);
        }
        return recommendImageList;
    }

    public static RecommendImage transfer(RecommendImagesData.ImageInfo imageInfo) {
        RecommendImage recommendImage = new RecommendImage();
        recommendImage.url = imageInfo.url;
        recommendImage.width = imageInfo.width;
        recommendImage.height = imageInfo.height;
        return recommendImage;
    }
}
