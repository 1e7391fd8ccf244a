/*
 * Serves PhotoData lists from the database through Dao, refilling the database from a disk scan
 * when the shared PhotoDataCache reports it expired. Each query is wrapped by doAfterUpdateDb,
 * which in that case puts the disk scan and insert in front of the query, so the query reads the
 * fresh rows.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import android.content.Context;

import com.raldetix.ttalbum.data.cache.PhotoDataCache;
import com.raldetix.ttalbum.data.db.Dao;
import com.raldetix.ttalbum.data.entity.PhotoData;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Description：PhotoDataStore 在数据库中的实现类
 */
public class DbPhotoDataStore implements PhotoDataStore {

    private PhotoDataCache cache;
    private Context context;

    protected DbPhotoDataStore(Context context, PhotoDataCache cache) {
        this.context = context;
        this.cache = cache;
    }

    /**
     * Expiry is checked when the Observable is built, not when it is subscribed; if the cache is
     * not expired the query Observable is returned unchanged.
     */
    public Observable<List<PhotoData>> doAfterUpdateDb(Observable<List<PhotoData>> observable) {
        if (cache.isExpired()) {
            Observable<List<PhotoData>> diskObservable = new DiskPhotoDataStore(context).allPhotoList();
            final Observable<List<PhotoData>> dbObservable = observable;

            // Order matters: the disk list is inserted and the cache marked updated before flatMap
            // subscribes to the database query, so the query sees the new rows.
            observable = diskObservable.doOnNext(new Action1<List<PhotoData>>() {
                @Override
                public void call(List<PhotoData> photoDatas) {
                    Dao dao = new Dao(context);
                    dao.insert1(photoDatas);
                    cache.setUpdated();
                }
            }).flatMap(new Func1<List<PhotoData>, Observable<List<PhotoData>>>() {
                @Override
                public Observable<List<PhotoData>> call(List<PhotoData> photoDatas) {
                    // The disk list itself is dropped; subscribers only get the database query's
                    // result.
                    return dbObservable;
                }
            });
        }
        return observable;
    }

    @Override
    public Observable<List<PhotoData>> allPhotoList() {
        Observable<List<PhotoData>> observable = Observable.create(new Observable.OnSubscribe<List<PhotoData>>() {
            @Override
            public void call(Subscriber<? super List<PhotoData>> subscriber) {
                // A new Dao is made per subscription, so the query runs on the subscribing thread
                // each time the Observable is subscribed.
                Dao dao = new Dao(context);
                subscriber.onNext(dao.queryAll());
            }
        });
        return doAfterUpdateDb(observable);
    }

    @Override
    public Observable<List<PhotoData>> photoListWithBucket(final String bucketName) {
        Observable<List<PhotoData>> observable = Observable.create(new Observable.OnSubscribe<List<PhotoData>>() {
            @Override
            public void call(Subscriber<? super List<PhotoData>> subscriber) {
                Dao dao = new Dao(context);
            }
        });
        return doAfterUpdateDb(observable);
    }

    @Override
    public Observable<List<PhotoData>> photoListWithLabel(final String label) {
        Observable<List<PhotoData>> observable = Observable.create(new Observable.OnSubscribe<List<PhotoData>>() {
            @Override
            public void call(Subscriber<? super List<PhotoData>> subscriber) {
                Dao dao = new Dao(context);
                // The label is captured by the closure and passed to Dao only at subscription.
                subscriber.onNext(dao.queryWithLabel(label));
            }
        });

        return doAfterUpdateDb(observable);
    }
}
