/*
 * Contract for a source that emits the album's images as domain Image lists.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import com.raldetix.ttalbum.domain.entity.Image;

import java.util.List;

import rx.Observable;

/**
 * Description：图片的数据
 */
public interface ImageDataStore {

    Observable<List<Image>> allImageList();
}
