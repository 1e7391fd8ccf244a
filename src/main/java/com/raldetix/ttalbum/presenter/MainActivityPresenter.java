/*
 * Backs the main activity with two jobs. loadPhotos loads a bucket with GetPhotos. doWhatWeShould
 * runs checkNewVersion, which is empty, and then starts DownloadStartPageImage. Both use cases
 * join useCaseList so destory can unsubscribe them, and neither reports a result to the activity.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.interactor.DownloadStartPageImage;
import com.raldetix.ttalbum.domain.interactor.GetPhotos;
import com.raldetix.ttalbum.domain.interactor.UseCase;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mainactivity
 */
public class MainActivityPresenter implements Presenter {

    private MainActivity activity;
    private List<UseCase> useCaseList = new ArrayList<>();

    public MainActivityPresenter(MainActivity activity) {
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

    public void loadPhotos(String bucketName) {

        // Passes the bucket name and a fixed time of 0 rather than a stored last-update time, and
        // execute gets no callbacks, so nothing here observes the result.
        UseCase useCase = new GetPhotos(Schedulers.trampoline(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), bucketName, 0L);
        useCaseList.add(useCase);
        useCase.execute();
    }

    public void doWhatWeShould() {

        checkNewVersion();
        downloadStartPageImage();
    }

    private void checkNewVersion() {

    }

    private void downloadStartPageImage() {

        UseCase useCase = new DownloadStartPageImage(Schedulers.io(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance());
        useCaseList.add(useCase);
        // The Subscriber ignores every event, errors included, so a failed download leaves no
        // trace here.
        useCase.execute(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }
}
