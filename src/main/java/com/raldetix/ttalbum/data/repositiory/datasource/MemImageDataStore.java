/*
 * Keeps one process-wide in-memory list of the album's ImageData in step with the media store and
 * the "album" table. init stores the context, forces a first refresh and listens for media
 * changes, each of which marks the cache expired and starts a refresh on an io thread. A refresh
 * reads the media store, drops cached images that are gone, rereads database flags for kept ones,
 * fills and saves new ones and puts them in the cache. Readers go through allImageDataList(time),
 * which waits while a refresh runs; the dustbin, delete and recognize methods edit the cached
 * entries in place through it. init must run first, because every refresh needs the context.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.raldetix.ttalbum.data.entity.ImageData;
import com.raldetix.ttalbum.data.entity.mapper.ImageDataMapper;
import com.raldetix.ttalbum.data.exception.MemImageCacheNoChangeException;
import com.raldetix.ttalbum.data.exception.MemImageCacheUpdatingException;
import com.raldetix.ttalbum.data.util.LogUtil;
import com.raldetix.ttalbum.domain.entity.Image;
import com.pushtorefresh.storio.contentresolver.Changes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 功能：内存图片数据 本地数据
 */
public class MemImageDataStore implements ImageDataStore {

    /**
     * The only instance, built in the static initializer; the private constructor keeps others
     * from being made.
     */
    private static final MemImageDataStore mInstance;
    /**
     * Copy-on-write, so readers can iterate while a refresh removes or adds entries without a
     * ConcurrentModificationException. This list object itself is handed to subscribers, who
     * therefore see later changes.
     */
    CopyOnWriteArrayList<ImageData> mImageDataList;
    private boolean expired;
    /**
     * Time in milliseconds of the last change to the cache, compared by isChanged; it starts at 0.
     */
    private long lastUpdateTime;
    private boolean updating;
    private Context context;
    /**
     * The subscriber of the refresh in progress, kept so a newer refresh can unsubscribe it.
     */
    private Subscriber<List<ImageData>> updateSubscriber;

    static {
        mInstance = new MemImageDataStore();
    }

    {
        // Runs before the private constructor: the store starts empty, not expired and not
        // updating.
        expired = false;
        updating = false;
        lastUpdateTime = 0;
        mImageDataList = new CopyOnWriteArrayList<ImageData>();
    }

    private MemImageDataStore() {
    }

    @NonNull
    public static MemImageDataStore getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;

        // 首次强制更新，目的是将内存数据与磁盘数据做同步
        setExpired();

        // 注册媒体数据库更新监听器
        registerContentProviderObsever();
    }

    private void registerContentProviderObsever() {
        // The subscription is never stored, so the observer stays registered for the life of the
        // process.
        new DiskImageDataStore(context).registerMediaObserver()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // 媒体数据短时间内多次变化时，每两秒只取最后一次
                .throttleLast(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Changes>() {
                    @Override
                    public void call(Changes changes) {
                        // setExpired starts the refresh at once, on this io thread.
                        setExpired();
                        Timber.i("Media content provider 数据更新了");
                    }
                });
    }

    private boolean isExpired() {
        return expired;
    }

    /**
     * 设置内存数据为过期，将立即更新数据
     */
    public synchronized void setExpired() {
        // expired must be true before the call, otherwise updateImageDataList does nothing. Both run
        // under the lock that an update's onNext takes, so a finishing update cannot clear it between.
        this.expired = true;
        updateImageDataList();
    }

    public boolean isChanged(long time) {
        // True when the cache changed at or after the given time. Example: a caller that last read
        // at 5000 with lastUpdateTime 4000 gets false; any caller passing 0 gets true, since
        // lastUpdateTime is never below 0.
        return time <= this.lastUpdateTime;
    }

    /**
     * 更新数据，如果数据已过期，就起动数据更新流程
     */
    public synchronized void updateImageDataList() {
        // When the cache is not expired nothing happens.
        if (isExpired()) {

            // A running refresh is cancelled, so only the newest one can deliver into the cache.
            if (isUpdating() && updateSubscriber != null) {
                updateSubscriber.unsubscribe();
                updateSubscriber = null;
            }

            // Set before subscribing, so allImageDataList readers wait for this refresh.
            updating = true;

            // Nothing is reset in onCompleted: onNext clears the updating flag, and because the
            // media query re-emits on changes, onNext can run more than once per refresh.
            Subscriber<List<ImageData>> subscriber = updateSubscriber = new Subscriber<List<ImageData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Marking the cache expired again means the next updateImageDataList or
                    // setExpired call retries; clearing updating releases waiting readers.
                    updating = false;
                    expired = true;
                    LogUtil.e(e.getMessage());
                }

                @Override
                public void onNext(List<ImageData> imageDatas) {
                    // Takes the same lock as setExpired and updateImageDataList, so the cache
                    // state cannot change halfway through an update.
                    synchronized (MemImageDataStore.this) {
                    // Only images not already cached are added (two updates may have found the same
                    // new image). They go to the front to keep the newest-first order.
                    imageDatas.removeAll(mImageDataList);
                    mImageDataList.addAll(0, imageDatas);
                    // Bumped even when no image was added, so readers holding an older time see
                    // the refresh.
                    lastUpdateTime = System.currentTimeMillis();
                    updating = false;
                    // 缓存已是最新
                    expired = false;
                    }
                }
            };

            // Pipeline: read the media store on an io thread, trim the cache and work out the new
            // images, fill them from the database, save them, then deliver them to onNext.
            new DiskImageDataStore(context).allImageDataList()
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<List<ImageData>, List<ImageData>>() {
                        @Override
                        public List<ImageData> call(List<ImageData> imageDatas) {
                            // The result is copied so removeAll does not alter the emitted list.
                            // Matching against the cache uses ImageData.equals. Images no longer in
                            // the media store leave the cache.
                            mImageDataList.retainAll(imageDatas);
                            List<ImageData> imageDataList = new ArrayList<ImageData>(imageDatas);
                            // Example: media store A, B, C and cache B, C, D: retainAll leaves the
                            // cache B, C, and the list of new images is A.
                            imageDataList.removeAll(mImageDataList);
                            // other screens write the flags of known images to the database: read them again
                            new DbImageDataStore(context).queryImageDataList(mImageDataList).toBlocking().first();
                            // Only the new images go on down the chain.
                            return imageDataList;
                        }
                    })
                    .flatMap(new Func1<List<ImageData>, Observable<List<ImageData>>>() {
                        @Override
                        public Observable<List<ImageData>> call(List<ImageData> imageDatas) {
                            // 从数据库中查询新增图片数据的相关字段
                            DbImageDataStore dbImageDataStore = new DbImageDataStore(context);
                            // Fills the new images' flags from the "album" table in place, using
                            // the same objects.
                            return dbImageDataStore.queryImageDataList(imageDatas);
                        }
                    })
                    .doOnNext(new Action1<List<ImageData>>() {
                        @Override
                        public void call(List<ImageData> imageDatas) {
                            DbImageDataStore dbImageDataStore = new DbImageDataStore(context);
                            // New images are written to the database before they reach the cache.
                            dbImageDataStore.insertImageData(imageDatas);
                        }
                    })
                    .subscribe(subscriber);
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * 从内存中获取到相册图片数据
     * <p/>
     *
     * @return
     */
    public Observable<List<ImageData>> allImageDataList(final long time) {
        // Fails with an updating error while a refresh runs and with a no-change error if nothing
        // changed since time; otherwise emits the cache and completes.
        return Observable.create(new Observable.OnSubscribe<List<ImageData>>() {
            @Override
            public void call(Subscriber<? super List<ImageData>> subscriber) {
                MemImageDataStore memImageDataStore = getInstance();
                if (memImageDataStore.isUpdating()) {
                    subscriber.onError(new MemImageCacheUpdatingException());
                    return;
                }
                if (!memImageDataStore.isChanged(time)) {
                    subscriber.onError(new MemImageCacheNoChangeException());
                    return;
                }

                // Emits the live cached list, not a copy, so map functions below edit the cache
                // directly.
                subscriber.onNext(mImageDataList);
                subscriber.onCompleted();
            }
        }).retryWhen(new RetryWhenUpdating(100));
    }

    /**
     * 从内存中获取到相册图片数据
     * <p/>
     *
     * @return
     */
    @Override
    public Observable<List<Image>> allImageList() {
        // Captures the list reference now, but maps its contents at subscription, on the
        // subscribing thread through the trampoline scheduler; it does not wait for a refresh.
        return Observable.just(mImageDataList)
                .map(new Func1<List<ImageData>, List<Image>>() {
                    @Override
                    public List<Image> call(List<ImageData> imageDataList) {
                        return ImageDataMapper.transfer(imageDataList);
                    }
                })
                .subscribeOn(Schedulers.trampoline());
    }

    /**
     * 更新mImageDataList中的图片数据进入/出垃圾箱的状态
     * <p/>
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> dustbinImages(final List<ImageData> imageDataList) {
        // Passing 0 makes the no-change check always pass, so this only waits for a refresh to
        // finish.
        return allImageDataList(0).map(new Func1<List<ImageData>, List<ImageData>>() {
            @Override
            public List<ImageData> call(List<ImageData> cachedImageDataList) {

                for (ImageData imageData : imageDataList) {
                    for (ImageData cachedImageData : cachedImageDataList) {
                        // Every cached entry whose id equals the input's id gets its recycle flag
                        // and time; each input is checked against each cached entry.
                        if (imageData.id.equals(cachedImageData.id)) {
                            cachedImageData.setIsRecycled(imageData.getIsRecycled());
                            cachedImageData.setIntoRecycleBinTime(imageData.getIntoRecycleBinTime());
                        }
                    }
                }

                // Bumped so readers holding an older time see the change.
                lastUpdateTime = System.currentTimeMillis();

                // Returns the input list, not the cached entries.
                return imageDataList;
            }
        });
    }

    /**
     * 从mImageDataList中删除图片数据
     * <p/>
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> deleteImages(final List<ImageData> imageDataList) {
        return allImageDataList(0)
                .map(new Func1<List<ImageData>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<ImageData> cachedImageDataList) {
                        // removeAll matches by ImageData.equals, and the emitted list is the cache
                        // itself, so this removes the entries from the cache.
                        cachedImageDataList.removeAll(imageDataList);
                        lastUpdateTime = System.currentTimeMillis();
                        return imageDataList;
                    }
                });
    }

    /**
     * 更新图片数据的分类标签，图片是否上传的状态可能改变
     * <p/>
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> recogizeImages(final List<ImageData> imageDataList) {
        return allImageDataList(0)
                .map(new Func1<List<ImageData>, List<ImageData>>() {
                    @Override
                    public List<ImageData> call(List<ImageData> cachedImageDataList) {

                        for (ImageData imageData : imageDataList) {
                            for (ImageData cachedImageData : cachedImageDataList) {
                                // Copies the upload flag and all three label fields onto each
                                // cached entry with the same id.
                                if (imageData.id.equals(cachedImageData.id)) {
                                    cachedImageData.setIsUpLoad(imageData.getIsUpLoad());
                                    cachedImageData.setLabel(imageData.getLabel());
                                    cachedImageData.setNetworkLabel(imageData.getNetworkLabel());
                                    cachedImageData.setAllLabel(imageData.getAllLabel());
                                }
                            }
                        }

                        return imageDataList;
                    }
                });
    }


    /**
     * retryWhen handler: an updating error turns into a delayed retry, any other error ends the
     * stream.
     */
    public static class RetryWhenUpdating implements Func1<Observable<? extends Throwable>, Observable<?>> {

        private long mInterval;

        public RetryWhenUpdating(long interval) {
            mInterval = interval;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> observable) {
            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    // The timer's emission makes retryWhen resubscribe after the interval;
                    // Observable.error passes the throwable to the subscriber and stops retrying.
                    return throwable instanceof MemImageCacheUpdatingException ?
                            Observable.timer(mInterval, TimeUnit.MILLISECONDS) :
                            Observable.error(throwable);
                }
            });
        }
    }
}
