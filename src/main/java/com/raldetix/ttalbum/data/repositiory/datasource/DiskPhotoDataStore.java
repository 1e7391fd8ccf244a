/*
 * Builds PhotoData for every image on disk by asking the shared AlbumHelper for its image buckets
 * and flattening them into one list.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import android.content.Context;

import com.raldetix.ttalbum.data.entity.PhotoData;
import com.raldetix.ttalbum.data.entity.mapper.PhotoDataMapper;
import com.raldetix.ttalbum.data.resolver.AlbumHelper;
import com.raldetix.ttalbum.domain.entity.ImageBucket;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Description：PhotoData 的本地磁盘数据
 */
public class DiskPhotoDataStore {

    private Context context;

    /**
     * Protected, so DbPhotoDataStore in this package can create one for its refresh.
     */
    protected DiskPhotoDataStore(Context context) {
        this.context = context;
    }

    public Observable<List<PhotoData>> allPhotoList() {
        return Observable
                .create(new Observable.OnSubscribe<List<ImageBucket>>() {
                    @Override
                    public void call(Subscriber<? super List<ImageBucket>> subscriber) {
                        // getHelper returns a shared helper; init and clear run on every
                        // subscription, before the bucket listing.
                        final AlbumHelper helper = AlbumHelper.getHelper();
                        helper.init(context);
                        helper.clear();
                        subscriber.onNext(helper.getImagesBucketList(false));
                    }
                })
                .map(new Func1<List<ImageBucket>, List<PhotoData>>() {
                    @Override
                    public List<PhotoData> call(List<ImageBucket> imageBucketList) {
                        // Output order is bucket order, then each bucket's image order; empty
                        // buckets add nothing and no buckets gives an empty list.
                        List<PhotoData> photoDataList = new ArrayList<PhotoData>();
                        for (ImageBucket bucket : imageBucketList) {
                            photoDataList.addAll(PhotoDataMapper.transfer(bucket.imageList));
                        }
                        return photoDataList;
                    }
                });
    }
}
