/*
 * Fetches images recommended for a label with GetRecommendImages, maps them to NetworkImageInfor
 * and hands the list to the fragment; on failure the fragment gets an empty list instead. Only the
 * latest use case is held, and destory unsubscribes that one and clears the field.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.data.repositiory.InfoDataRepository;
import com.raldetix.ttalbum.domain.entity.RecommendImage;
import com.raldetix.ttalbum.domain.interactor.GetRecommendImages;
import com.raldetix.ttalbum.domain.interactor.UseCase;
import com.raldetix.ttalbum.fragment.RecommendPhotoGridFragment;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.model.mapper.NetworkImageInforMapper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络图片数据
 */
public class RecommendPhotoGridPresenter implements Presenter{


    /**
     * Replaced on each getRecommendImages call, so destory reaches only the use case stored last.
     */
    UseCase useCase;
    RecommendPhotoGridFragment fragment;

    public RecommendPhotoGridPresenter(RecommendPhotoGridFragment recommendPhotoGridFragment) {
        this.fragment = recommendPhotoGridFragment;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destory() {
        // The null check lets destory run before any request and be called twice without failing.
        if(useCase!=null){
            useCase.unsubscribe();
            useCase = null;
        }
    }

    /**
     * 用于网络图片的获取
     *
     * @param label  标签
     */
    public void getRecommendImages(String label) {

        // The label is passed straight through, and the data comes from InfoDataRepository, not
        // from the photo repository used by the grid presenters.
        useCase = new GetRecommendImages(Schedulers.io(), AndroidSchedulers.mainThread(), InfoDataRepository.getInstance(), label);
        useCase.buildRawObservable().map(new Func1<List<RecommendImage>, List<NetworkImageInfor>>() {
            @Override
            public List<NetworkImageInfor> call(List<RecommendImage> recommendImageList) {
                return NetworkImageInforMapper.transfer(recommendImageList);
            }
        }).subscribe(new Action1<List<NetworkImageInfor>>() {
            @Override
            public void call(List<NetworkImageInfor> imgUrls) {
                // The fragment gets the mapped list as it is, with one entry per item the mapper
                // produces.
                fragment.updateImages(imgUrls);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed answer shows the page with no images.
                fragment.updateImages(new ArrayList<NetworkImageInfor>());
            }
        });
    }
}
