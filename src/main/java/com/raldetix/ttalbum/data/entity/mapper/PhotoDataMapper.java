/*
 * Converts domain PhotoModel objects into data-layer PhotoData, either one at a time or as a list.
 * Both overloads are named transfer, and the parameter type picks between them. The list overload
 * returns a new ArrayList in input order and hands each element to the single-object overload,
 * which fills a fresh PhotoData through getter and setter pairs. No reverse conversion is defined
 * here.
 */
package com.raldetix.ttalbum.data.entity.mapper;

import com.raldetix.ttalbum.data.entity.PhotoData;
import com.raldetix.ttalbum.domain.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoDataMapper {

    /**
     * A null list throws NullPointerException at the loop, and an empty one gives an empty
     * ArrayList. A null element fails at its first getter call in the single-object overload.
     */
    public static ArrayList<PhotoData> transfer(List<PhotoModel> orignalList) {
        ArrayList<PhotoData> newList = new ArrayList<>();
        for (PhotoModel orignal : orignalList) {
            PhotoData newPhoto = transfer(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * No id is set, so the result keeps whatever PhotoData's constructor leaves in that field. The
     * other properties copied match the set ImageDataMapper copies, apart from id.
     */
    public static PhotoData transfer(PhotoModel orignal) {
        PhotoData newPhoto = new PhotoData();
        newPhoto.setIntoRecycleBinTime(orignal.getIntoRecycleBinTime());
        newPhoto.setImagechecked(orignal.isImagechecked());
        newPhoto.setImgDetailAddress(orignal.getImgDetailAddress());
        newPhoto.setIsRecycled(orignal.getIsRecycled());
        newPhoto.setBucketName(orignal.getBucketName());
        newPhoto.setIsCollected(orignal.getIsCollected());
        newPhoto.setNetworkEnglishLabel(orignal.getNetworkEnglishLabel());
        newPhoto.setMimeType(orignal.getMimeType());
        newPhoto.setNetworkLabel(orignal.getNetworkLabel());
        newPhoto.setDateLabel(orignal.getDateLabel());
        newPhoto.setAllLabel(orignal.getAllLabel());
        newPhoto.setThumbnailPath(orignal.getThumbnailPath());
        newPhoto.setImageId(orignal.getImageId());
        newPhoto.setCustomLabel(orignal.getCustomLabel());
        newPhoto.setPhotoName(orignal.getPhotoName());
        newPhoto.setDistinguish(orignal.getDistinguish());
        newPhoto.setContent(orignal.getContent());
        newPhoto.setShopping(orignal.getShopping());
        newPhoto.setRecommend(orignal.getRecommend());
        newPhoto.setInteraction(orignal.getInteraction());
        newPhoto.setSign(orignal.getSign());
        newPhoto.setCreateTime(orignal.getCreateTime());
        newPhoto.setFilePath(orignal.getFilePath());
        newPhoto.setThumbPath(orignal.getThumbPath());
        newPhoto.setLabel(orignal.getLabel());
        newPhoto.setIsUpLoad(orignal.getIsUpLoad());
        newPhoto.setImgAddress(orignal.getImgAddress());
        newPhoto.setImageWidth(orignal.getImageWidth());
        newPhoto.setImageHeight(orignal.getImageHeight());
        newPhoto.setImageSize(orignal.getImageSize());
        return newPhoto;
    }
}
