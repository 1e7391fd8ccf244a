/*
 * Base class of the photo grid presenters. loadPhotos fetches all image buckets with GetAllPhotos,
 * maps them to view models, lets the subclass pick its photos in filterPhotos, and passes them to
 * updatePhotoModels. Subclasses therefore decide both the filter and where results go. useCaseList
 * is shared with subclasses so destory can unsubscribe each use case any of them started, and
 * lastUpdateDataTime is fed into each load and reset after each successful one.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.interactor.GetAllPhotos;
import com.raldetix.ttalbum.domain.interactor.UseCase;
import com.raldetix.ttalbum.model.ImageBucket;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.model.mapper.ImageBucketDataMapper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 图片列表的基本presenter
 */
public abstract class PhotoPresenter implements Presenter {

    /**
     * Protected so that subclasses such as DeletePhotoGridPresenter register their own use cases
     * here too.
     */
    protected List<UseCase> useCaseList = new ArrayList<>();
    /**
     * Epoch milliseconds of the last load that delivered photos, 0 before the first one.
     */
    protected long lastUpdateDataTime = 0;

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destory() {
        if(!useCaseList.isEmpty()){
            for (UseCase useCase:useCaseList) {
                useCase.unsubscribe();
            }
        }
    }

    /**
     * 加载本地图片
     * 过滤条件见filterPhotos实现
     */
    public void loadPhotos() {

        UseCase useCase = new GetAllPhotos(Schedulers.io(),AndroidSchedulers.mainThread(),PhotoDataRepository.getInstance(),lastUpdateDataTime);
        useCaseList.add(useCase);

        // The two maps run in order: domain buckets become view ImageBuckets, then the subclass's
        // filterPhotos picks the PhotoModels. An exception thrown in either map ends the chain in
        // the error action below.
        useCase.buildRawObservable()
                .map(new Func1<List<com.raldetix.ttalbum.domain.entity.ImageBucket>, List<ImageBucket>>() {
                    @Override
                    public List<ImageBucket> call(List<com.raldetix.ttalbum.domain.entity.ImageBucket> imageBucketList) {
                        return ImageBucketDataMapper.transfer(imageBucketList);
                    }
                })
                .map(new Func1<List<ImageBucket>, List<PhotoModel>>() {
                    @Override
                    public List<PhotoModel> call(List<ImageBucket> imageBucketList) {
                        return filterPhotos(imageBucketList);
                    }
                })
                .subscribe(new Action1<List<PhotoModel>>() {
                    @Override
                    public void call(List<PhotoModel> photoModelList) {
                        // Stamped before updatePhotoModels and only when a list arrives, so a
                        // failed load keeps the previous time.
                        lastUpdateDataTime = System.currentTimeMillis();
                        updatePhotoModels(photoModelList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load keeps what is shown.
                        Timber.e(throwable, "loading photos failed");
                    }
                });
    }

    /**
     * 用于把imageBucket 中过滤出需要的PhotoModel
     */
    public abstract List<PhotoModel> filterPhotos(List<ImageBucket> imageBucketList);

    /**
     * 更新对应的PhotoModel
     */
    public abstract void updatePhotoModels(List<PhotoModel> photoModelList);
}
