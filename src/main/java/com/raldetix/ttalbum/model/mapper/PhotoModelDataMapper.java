/*
 * Copies photo data field by field between the model-layer PhotoModel and two domain-layer types,
 * the domain PhotoModel and Image. transfer and transferImage convert up to the model type, while
 * transferDown and transferImageDown convert back down. Each list method loops over its
 * single-item method and keeps the input order. Each single-item method copies the 31 instance
 * fields of the model PhotoModel, in the same sequence, into a newly created object. A field added
 * to any of these types must be added to all four single-item methods, or it will be lost in the
 * conversion that omits it.
 */
package com.raldetix.ttalbum.model.mapper;

import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoModelDataMapper {

    /**
     * The result is a new ArrayList of the same size and order; for example, three domain photos
     * give three model photos. A null list throws NullPointerException in the for-each loop, and
     * ImageBucketDataMapper relies on this method for each bucket's imageList.
     */
    public static ArrayList<com.raldetix.ttalbum.model.PhotoModel> transfer(List<PhotoModel> orignalList) {
        ArrayList<com.raldetix.ttalbum.model.PhotoModel> newList = new ArrayList<>();
        for (PhotoModel orignal : orignalList) {
            com.raldetix.ttalbum.model.PhotoModel newPhoto = transfer(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * A null argument throws NullPointerException on the first line of copying. Nothing is read
     * from the result, so the copying steps can run in any order.
     */
    public static com.raldetix.ttalbum.model.PhotoModel transfer(PhotoModel orignal) {
        com.raldetix.ttalbum.model.PhotoModel newPhoto = new com.raldetix.ttalbum.model.PhotoModel();
        // The id is a public field on both sides, so it is copied directly and not through
        // accessors.
        newPhoto.id = orignal.id;
        newPhoto.setIntoRecycleBinTime(orignal.getIntoRecycleBinTime());
        // The selection mark is copied too, so a converted photo keeps whatever checked state the
        // source had.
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
        newPhoto.setInteraction( orignal.getInteraction());
        newPhoto.setSign(orignal.getSign());
        newPhoto.setCreateTime(orignal.getCreateTime());
        newPhoto.setFilePath(orignal.getFilePath());
        newPhoto.setThumbPath(orignal.getThumbPath());
        newPhoto.setLabel(orignal.getLabel());
        newPhoto.setIsUpLoad(orignal.getIsUpLoad());
        newPhoto.setImgAddress(orignal.getImgAddress());
        newPhoto.setImageWidth(orignal.getImageWidth());
        newPhoto.setImageHeight(orignal.getImageHeight());
        // The image size is passed straight into the setter, which stores null as given.
        newPhoto.setImageSize(orignal.getImageSize());
        return newPhoto;
    }

    /**
     * This is the reverse of transfer for lists: model photos go down to domain PhotoModel
     * objects, one for one, in the same order. A null list throws NullPointerException.
     */
    public static ArrayList<PhotoModel> transferDown(List<com.raldetix.ttalbum.model.PhotoModel> orignalList) {
        ArrayList<PhotoModel> newList = new ArrayList<>();
        for (com.raldetix.ttalbum.model.PhotoModel orignal : orignalList) {
            PhotoModel newPhoto = transferDown(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * This mirrors transfer field for field, so converting a photo up and then back down passes
     * each of the 31 values through both setters.
     */
    public static PhotoModel transferDown(com.raldetix.ttalbum.model.PhotoModel orignal) {
        PhotoModel newPhoto = new PhotoModel();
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
        newPhoto.setInteraction( orignal.getInteraction());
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
     * This converts domain Image objects rather than domain PhotoModel objects, but the loop and
     * ordering rules are the same as in transfer.
     */
    public static ArrayList<com.raldetix.ttalbum.model.PhotoModel> transferImageList(List<Image> orignalList) {
        ArrayList<com.raldetix.ttalbum.model.PhotoModel> newList = new ArrayList<>();
        for (Image orignal : orignalList) {
            com.raldetix.ttalbum.model.PhotoModel newPhoto = transferImage(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * The accessor names on Image match those on the model PhotoModel, which is why this body is
     * identical to transfer apart from the source type.
     */
    public static com.raldetix.ttalbum.model.PhotoModel transferImage(Image orignal) {
        com.raldetix.ttalbum.model.PhotoModel newPhoto = new com.raldetix.ttalbum.model.PhotoModel();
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
        newPhoto.setInteraction( orignal.getInteraction());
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
     * This is the reverse of transferImageList: it builds one new Image for each model photo and
     * keeps the order. A null list throws NullPointerException.
     */
    public static ArrayList<Image> transferImageListDown(List<com.raldetix.ttalbum.model.PhotoModel> orignalList) {
        ArrayList<Image> newList = new ArrayList<>();
        for (com.raldetix.ttalbum.model.PhotoModel orignal : orignalList) {
            Image newPhoto = transferImageDown(orignal);
            newList.add(newPhoto);
        }
        return newList;
    }

    /**
     * The field set and sequence are the same as in transferDown, with an Image created instead of
     * a domain PhotoModel.
     */
    public static Image transferImageDown(com.raldetix.ttalbum.model.PhotoModel orignal) {
        Image newPhoto = new Image();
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
        // The image size is the last field copied. Any field added to the model PhotoModel needs a
        // matching line here and in the other three single-item methods.
        newPhoto.setImageSize(orignal.getImageSize());
        return newPhoto;
    }
}
