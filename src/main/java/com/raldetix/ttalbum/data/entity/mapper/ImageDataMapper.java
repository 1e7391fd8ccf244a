/*
 * Converts image records between the data-layer ImageData and the domain-layer Image in both
 * directions: transfer goes from data to domain, and transferDown goes from domain to data. Each
 * list overload makes a new ArrayList and passes every element, in order, to the single-object
 * overload of the same name, so the output keeps the input's size and order. The single-object
 * overloads create a fresh target, copy id by direct field assignment and copy the remaining
 * properties through getter and setter pairs. Both directions copy the same set of properties, and
 * no state is kept between calls.
 */
package com.raldetix.ttalbum.data.entity.mapper;

import com.raldetix.ttalbum.data.entity.ImageData;
import com.raldetix.ttalbum.domain.entity.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageDataMapper {

    /**
     * A null list throws NullPointerException at the loop, and an empty list returns an empty
     * ArrayList. A null element fails inside the single-object overload when its id is read.
     */
    public static ArrayList<Image> transfer(List<ImageData> orignalList) {
        ArrayList<Image> newList = new ArrayList<>();
        for (ImageData orignal : orignalList) {
            Image newPhoto = transfer(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * The returned Image is always a new object, so later reassigning its properties leaves the
     * source ImageData untouched.
     */
    public static Image transfer(ImageData orignal) {
        Image newPhoto = new Image();
        // id is a public field on both types and is assigned directly, not through accessors like
        // the other properties.
        newPhoto.id = orignal.id;
        newPhoto.setIntoRecycleBinTime(orignal.getIntoRecycleBinTime());
        // The checked flag is read through the boolean getter form isImagechecked, while its
        // setter keeps the set prefix.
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

    /**
     * Works like the list transfer in the other direction: the same null and empty behaviour, and
     * one ImageData per Image in input order.
     */
    public static ArrayList<ImageData> transferDown(List<Image> orignalList) {
        ArrayList<ImageData> newList = new ArrayList<>();
        for (Image orignal : orignalList) {
            ImageData newPhoto = transferDown(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * A property added to both Image and ImageData must be copied here and in transfer alike, or
     * it is dropped by whichever conversion leaves it out.
     */
    public static ImageData transferDown(Image orignal) {
        ImageData newPhoto = new ImageData();
        newPhoto.id = orignal.id;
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
