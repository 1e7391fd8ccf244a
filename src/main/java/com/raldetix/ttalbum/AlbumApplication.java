/*
 * Sets up the process-wide singletons once, before any activity's onCreate: the photo and info
 * repositories, the in-memory image store, and Universal Image Loader with its default
 * configuration built from this context.
 */
package com.raldetix.ttalbum;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldetix.ttalbum.data.repositiory.InfoDataRepository;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.data.repositiory.datasource.MemImageDataStore;

/**
 * Starts the data layer and the image loader before any screen runs.
 */
public class AlbumApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PhotoDataRepository.initialize(this);
        InfoDataRepository.initialize(this);
        MemImageDataStore.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
