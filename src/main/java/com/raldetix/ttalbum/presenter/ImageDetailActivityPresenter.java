/*
 * Drives the image detail screen. michuan sends a file path through the MiChuan use case and
 * reports the resulting entity to the activity, or null on error. dusbinImage marks one image as
 * recycled and moves it with DustbinImages, only logging the outcome. Both use cases are kept in
 * useCaseList so destory can unsubscribe them when the screen goes away.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;
import com.raldetix.ttalbum.domain.interactor.DustbinImages;
import com.raldetix.ttalbum.domain.interactor.MiChuan;
import com.raldetix.ttalbum.domain.interactor.UseCase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 详情的presenter
 */
public class ImageDetailActivityPresenter implements Presenter {

    private ImageDetailActivity activity;
    private List<UseCase> useCaseList = new ArrayList<>();

    public ImageDetailActivityPresenter(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destory() {
        for (UseCase useCase : useCaseList) {
            useCase.unsubscribe();
        }
    }

    public void michuan(String filePath) {
        UseCase useCase = new MiChuan(Schedulers.io(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance(), filePath);
        useCaseList.add(useCase);
        // Success and failure both end in doneMiChuan, with null standing for failure, so the
        // activity has to handle a null entity.
        useCase.execute(new Action1<MiChuanEntity>() {
            @Override
            public void call(MiChuanEntity miChuanEntity) {

                Timber.i("秘传成功 | imgUrl--%s | michuanurl--%s | title--%S | content--%s",
                        miChuanEntity.imgUrl,
                        miChuanEntity.michuanUrl,
                        miChuanEntity.title,
                        miChuanEntity.content);


                activity.doneMiChuan(miChuanEntity);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e("秘传出错--%s",throwable.getMessage());
                activity.doneMiChuan(null);
            }
        });
    }


    public void dusbinImage(final Image image) {

        List<Image> dustList = new ArrayList<>();
        // The flag is set on the caller's own Image object before the use case runs, so the caller
        // sees the image as recycled at once; the value 1 matches the filter in
        // BasePhotoGridPresenter.dustbinImages.
        image.setIsRecycled(1);
        dustList.add(image);

        UseCase useCase = new DustbinImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), dustList);
        useCaseList.add(useCase);
        // Only a success action is given, and it just logs the id and path; the activity is not
        // told about the result.
        useCase.execute(new Action1<List<Image>>() {
            @Override
            public void call(List<Image> imageList) {
                Timber.i("删除图片完成 id--%s | filePath--%s", image.id, image.getFilePath());

            }
        });
    }
}
