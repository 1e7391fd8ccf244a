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
	 * Independent of the per-type update times and never cleared, not even by evictAll.
	 */
	private boolean expired = false;


	public synchronized List<PhotoModel> get(String type) {
		return cacheMap.get(type);
	}

	public synchronized void put(String type, List<PhotoModel> photoModelList) {
		cacheMap.put(type, photoModelList);
		lastCacheUpdateTime.put(type, System.currentTimeMillis());
	}

	/**
	 * Reads the map without the lock that get, put and evictAll hold.
	 */
	public boolean isCached(String type) {
		return cacheMap.containsKey(type);
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired() {
		expired = true;
	}

	/**
	 * Unboxing throws NullPointerException for a type that was never put.
	 */
	public long getLastUpdateTime(String type) {
		return lastCacheUpdateTime.get(type);
	}

	public synchronized void evictAll() {
		cacheMap.clear();
		lastCacheUpdateTime.clear();
	}
}
