/*
 * Adds photo deletion to PhotoPresenter's load flow. The view's PhotoModels are mapped down to
 * domain entities and handed to a DelPhotos use case. The emitted list is mapped back and passed
 * to updatePhotoModels, which each subclass routes to its view. The use case joins the inherited
 * useCaseList, so destory unsubscribes it.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.interactor.DelPhotos;
import com.raldetix.ttalbum.domain.interactor.InvalidPhotoMemCache;
import com.raldetix.ttalbum.domain.interactor.UseCase;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.model.mapper.PhotoModelDataMapper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 可以删除图片展示的presenter
 */
public abstract class DeletePhotoGridPresenter extends PhotoPresenter{

    /**
     * 删除一些照片
     */
    public void deletePhotos(List<PhotoModel> photoModels) {
        // Mapped down once; the error action reuses this same list to rebuild what is shown.
        List<com.raldetix.ttalbum.domain.entity.PhotoModel> photoModelList = PhotoModelDataMapper.transferDown(photoModels);

        UseCase useCase = new DelPhotos(Schedulers.io(), AndroidSchedulers.mainThread(),PhotoDataRepository.getInstance(),null,photoModelList);
        // Registered in the list inherited from PhotoPresenter, so that class's destory also
        // covers deletions.
        useCaseList.add(useCase);

        // Whatever list DelPhotos emits is mapped back to view models before updatePhotoModels, so
        // subclasses only ever handle the view-side PhotoModel type.
        useCase.buildRawObservable().map(new Func1<List<com.raldetix.ttalbum.domain.entity.PhotoModel>, List<PhotoModel>>() {
            @Override
            public List<PhotoModel> call(List<com.raldetix.ttalbum.domain.entity.PhotoModel> photoModelList) {
                return PhotoModelDataMapper.transfer(photoModelList);
            }
        }).subscribe(new Action1<List<PhotoModel>>() {
            @Override
            public void call(List<PhotoModel> remainingPhotos) {
                updatePhotoModels(remainingPhotos);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The photos binned before the failure have left the list: the ones still in it
                // are shown.
                updatePhotoModels(PhotoModelDataMapper.transfer(photoModelList));
            }
        });
    }

    /**
     * Uses InvalidPhotoMemCache on the immediate scheduler; like the grid variant, it is not added
     * to useCaseList.
     */
    public void invalidPhotoMemCache() {
        UseCase useCase = new InvalidPhotoMemCache(Schedulers.immediate(),AndroidSchedulers.mainThread(),PhotoDataRepository.getInstance());
        useCase.execute();
    }
}
