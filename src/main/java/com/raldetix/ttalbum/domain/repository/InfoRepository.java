/*
 * Declares two lookups keyed by a token, each returning an RxJava Observable: a story URL and
 * recommended images.
 */
package com.raldetix.ttalbum.domain.repository;

import com.raldetix.ttalbum.domain.entity.RecommendImage;

import java.util.List;

import rx.Observable;

/**
 * 引索信息类
 */
public interface InfoRepository {
    Observable<String> storyUrl(String token);
    Observable<List<RecommendImage>> recommendImages(String token);
}
