/*
 * Contract for sources of PhotoData lists: every photo, the photos of one bucket, or those
 * carrying one label.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import com.raldetix.ttalbum.data.entity.PhotoData;

import java.util.List;

import rx.Observable;

/**
 * Description：图片的数据
 */
public interface PhotoDataStore {

    Observable<List<PhotoData>> allPhotoList();

    Observable<List<PhotoData>> photoListWithBucket(String bucket);

    Observable<List<PhotoData>> photoListWithLabel(String label);

}
