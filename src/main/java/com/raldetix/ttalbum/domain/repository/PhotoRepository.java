/*
 * Declares the photo operations as RxJava Observables. Listing methods take a long sortType.
 * Write-style methods take the affected images or photo models and emit a list back. Two methods
 * emit a Boolean after invalidating an in-memory store.
 */
package com.raldetix.ttalbum.domain.repository;

import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.ImageBucket;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;
import com.raldetix.ttalbum.domain.entity.PhotoModel;

import java.util.List;

import rx.Observable;

/**
 * 照片类
 */
public interface PhotoRepository {
    Observable<List<ImageBucket>> allPhotos(long sortType);
    Observable<List<PhotoModel>> photos(String path,long sortType);
    Observable<List<Image>> imagesWithBucketName(String path,long sortType);
    Observable<List<Image>> getImagesInDustbin(long sortType);
    Observable<List<PhotoModel>> deletePhotos(String bucketName,List<PhotoModel> models);
    /**
     * Overload without a bucket name, alongside the bucket-scoped variant above.
     */
    Observable<List<PhotoModel>> deletePhotos(List<PhotoModel> models);
    Observable<List<Image>> deleteImages(List<Image> models);
    Observable<List<Image>> dustbinImages(List<Image> images);
    Observable<List<Image>> restoreImages(List<Image> images);
    Observable<List<Image>> imagesOther(long sortType);
    Observable<List<Image>> collectImages(List<Image> images);
    Observable<Image> recogizeImage(Image image);
    /**
     * Takes a whole list but is typed to emit single Image values, unlike the list-returning
     * methods.
     */
    Observable<Image> recogizeImagesTrampoline(List<Image> images);
    Observable<Boolean> invalidPhotoMemCache();
    Observable<Boolean> invalidMemImageDataStore();
    Observable<MiChuanEntity> michuan(String token);
    /**
     * Declared with a raw Observable, so callers get no element type.
     */
    Observable downloadStartPageImage();
}
