/*
 * Looks up a story web address for a label with GetStoryUrl and has the fragment load it. Only the
 * latest use case is held, and destory unsubscribes it and clears the field.
 */
package com.raldetix.ttalbum.presenter;

import android.text.TextUtils;

import com.raldetix.ttalbum.data.repositiory.InfoDataRepository;
import com.raldetix.ttalbum.domain.interactor.GetStoryUrl;
import com.raldetix.ttalbum.domain.interactor.UseCase;
import com.raldetix.ttalbum.fragment.StoryWebFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 故事网页的presenter
 */
public class StoryWebPresenter implements Presenter {

    private UseCase useCase;
    private StoryWebFragment fragment;


    public StoryWebPresenter(StoryWebFragment storyWebFragment) {
        this.fragment = storyWebFragment;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destory() {
        if (useCase != null) {
            useCase.unsubscribe();
            useCase = null;
        }
    }

    public void getStoryUrl(String label) {

        // Each call replaces the stored use case, so destory reaches only the most recent request.
        useCase = new GetStoryUrl(Schedulers.io(), AndroidSchedulers.mainThread(), InfoDataRepository.getInstance(), label);
        useCase.execute(new Action1<String>() {
            @Override
            public void call(String url) {
                // TextUtils.isEmpty also covers null, so a missing or empty url is dropped and
                // loadUrl is not called.
                if (!TextUtils.isEmpty(url)) {
                    fragment.loadUrl(url);
                }
            }
        }, new Action1<Throwable>() {
            // Errors are swallowed: the fragment is not told and loads nothing.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
