/*
 * Backs the recycle bin screen. loadImages lists recycled images through GetDustbinImageList and
 * gives them to the activity. deletePhotos removes images with DeleteImages, and restoreImage
 * clears one image's recycled flag and puts it back with RestoreImages. Each use case joins
 * useCaseList so destory unsubscribes them all. Only loadImages reports to the activity; delete
 * and restore end in logs or in nothing.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.activity.MyRecycleBinActivity;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.DeleteImages;
import com.raldetix.ttalbum.domain.interactor.GetDustbinImageList;
import com.raldetix.ttalbum.domain.interactor.RestoreImages;
import com.raldetix.ttalbum.domain.interactor.UseCase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 回收站的presenter
 */
public class RecycleBinActivityPresenter implements Presenter {

    private MyRecycleBinActivity activity;
    private List<UseCase> useCaseList = new ArrayList<>();
    /**
     * Starts at 0 and is not reassigned anywhere here, so every load passes the same value.
     */
    private long lastUpdateTime = 0;

    public RecycleBinActivityPresenter(MyRecycleBinActivity activity) {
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

    public void loadImages() {

        UseCase useCase = new GetDustbinImageList(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), lastUpdateTime);
        useCaseList.add(useCase);
        // Only a success action is given, and the activity receives the emitted list as it is.
        useCase.execute(new Action1<List<Image>>() {
            @Override
            public void call(List<Image> imageList) {

                activity.updateImages(imageList);
            }
        });
    }

    /**
     * 删除回收站中的图片
     */
    public void deletePhotos(List<Image> imageList) {

        // The list is passed as given, with no check on the recycled flag, unlike
        // BasePhotoGridPresenter.dustbinImages; the success action is empty, so the activity is
        // not refreshed from here.
        UseCase useCase = new DeleteImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), imageList);
        useCaseList.add(useCase);
        useCase.execute(new Action1<List<Image>>() {
            @Override
            public void call(List<Image> imageList) {

            }
        });
    }

    public void restoreImage(final Image image) {

        List<Image> imageList = new ArrayList<>();
        // The flag is set to 0 on the caller's own Image before the use case runs, the inverse of
        // dusbinImage setting it to 1.
        image.setIsRecycled(0);
        imageList.add(image);

        UseCase useCase = new RestoreImages(Schedulers.io(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), imageList);
        useCaseList.add(useCase);
        // Both success and failure are only logged, and the activity is not told either way.
        useCase.execute(new Action1<List<Image>>() {
                            @Override
                            public void call(List<Image> imageList) {
                                Timber.i("恢复图片成功");
                            }
                        },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.v("恢复图片失败 msg--%s", throwable.getMessage());
                    }
                });

    }
}
