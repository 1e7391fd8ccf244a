/*
 * Builds NetworkImageInfor objects from RecommendImage entities by copying the url, width and
 * height, either for one entity or for a list, in the same order.
 */
package com.raldetix.ttalbum.model.mapper;

import com.raldetix.ttalbum.domain.entity.RecommendImage;
import com.raldetix.ttalbum.model.NetworkImageInfor;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageInforMapper {
    /**
     * A null list is not mapped to null; the for-each loop throws NullPointerException. An empty
     * input yields a new empty list.
     */
    public static List<NetworkImageInfor> transfer(List<RecommendImage> recommendImageList) {
        List<NetworkImageInfor> networkImageInforList = new ArrayList<>();
        for (RecommendImage recommendImage : recommendImageList) {
            NetworkImageInfor networkImageInfor = transfer(recommendImage);
            networkImageInforList.add(networkImageInfor);
        }
        return networkImageInforList;
    }
    /**
     * A null entity throws NullPointerException on the first field read, and a null inside the
     * list does the same.
     */
    public static NetworkImageInfor transfer(RecommendImage recommendImage) {
        NetworkImageInfor networkImageInfor = new NetworkImageInfor();
        networkImageInfor.setUrl(recommendImage.url);
        networkImageInfor.setWidth(recommendImage.width);
        networkImageInfor.setHeight(recommendImage.height);
        return networkImageInfor;
    }
}
