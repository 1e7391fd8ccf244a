package com.raldetix.ttalbum.data.cache;

import com.raldetix.ttalbum.domain.entity.PhotoModel;

import java.util.HashMap;
import java.util.List;

/**
 * Thread Safety Cache for loading photos
 */
public class PhotoInfoMemCache {

	private HashMap<String, List<PhotoModel>> cacheMap = new HashMap<String, List<PhotoModel>>();
	private HashMap<String, Long> lastCacheUpdateTime = new HashMap<String, Long>();

	/**
	 * Independent of the per-type update times; cleared when new data is put or all is evicted.
	 */
	private boolean expired = false;


	public synchronized List<PhotoModel> get(String type) {
		return cacheMap.get(type);
	}

	public synchronized void put(String type, List<PhotoModel> photoModelList) {
		cacheMap.put(type, photoModelList);
		lastCacheUpdateTime.put(type, System.currentTimeMillis());
		expired = false;
	}

	public synchronized boolean isCached(String type) {
		return cacheMap.containsKey(type);
	}

	public synchronized boolean isExpired() {
		return expired;
	}

	public synchronized void setExpired() {
		expired = true;
	}

	/**
	 * 0 for a type that was never put.
	 */
	public synchronized long getLastUpdateTime(String type) {
		Long time = lastCacheUpdateTime.get(type);
		return time == null ? 0 : time;
	}

	public synchronized void evictAll() {
		cacheMap.clear();
		lastCacheUpdateTime.clear();
		expired = false;
	}
}
