/*
 * Loads the fragment's images through use cases and turns them into grid items grouped under date
 * headers. It also sends recognition results and recycle-bin results back to the fragment. Each
 * use case started by loadImages, recognizeImages or dustbinImages is added to useCaseList, so
 * destory can unsubscribe them together; invalidPhotoMemCache runs its use case without adding it.
 * lastUpdateDataTime links successive loads: each load passes it in, and each load that delivers
 * items resets it to the current time.
 */
package com.raldetix.ttalbum.presenter;

import android.text.TextUtils;

import com.raldetix.ttalbum.data.exception.MemImageCacheNoChangeException;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.data.util.LogUtil;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.DustbinImages;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.domain.interactor.InvalidMemImageDataStore;
import com.raldetix.ttalbum.domain.interactor.RecognizeImage;
import com.raldetix.ttalbum.domain.interactor.UseCase;
import com.raldetix.ttalbum.fragment.BasePhotoGridFragment;
import com.raldetix.ttalbum.view.holder.GridItem;
import com.raldetix.ttalbum.view.holder.HeaderItem;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 有item 标题的图片列表的presenter
 * 图片分组依照拍摄的日期进行分组
 */
public class BasePhotoGridPresenter implements Presenter {

    /**
     * The view that receives every result; it also supplies the photo type for loadImages.
     */
    BasePhotoGridFragment fragment;
    /**
     * Grows by one entry per started use case, and destory walks it to unsubscribe each.
     */
    List<UseCase> useCaseList = new ArrayList<>();

    /**
     * Epoch milliseconds of the last load that delivered items, 0 before the first one; it is
     * handed to GetImageListWithBucketName on the next load.
     */
    private long lastUpdateDataTime = 0;

    public BasePhotoGridPresenter(BasePhotoGridFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destory() {
        if(!useCaseList.isEmpty()) {
            for (UseCase useCase:useCaseList) {
                useCase.unsubscribe();
            }
        }
    }

    /**
     * 加载本地图片
     */
    public void loadImages() {

        // Built from the fragment's photo type and the time of the previous successful load, so
        // each call reflects the latest stamp.
        UseCase useCase = new GetImageListWithBucketName(Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(),
                fragment.getPhotoType(),
                lastUpdateDataTime);
        useCaseList.add(useCase);
        // The last observeOn before the map is the computation scheduler, so formatData runs
        // there; the result is then moved to the main thread, where the fragment is updated.
        useCase.buildRawObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .map(new Func1<List<Image>, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> call(List<Image> imageList) {
                        return formatData(imageList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AbstractFlexibleItem>>() {
                    @Override
                    public void call(List<AbstractFlexibleItem> itemList) {
                        // Stamped only when items arrive, so a failed or unchanged load leaves the
                        // old time for the next call.
                        lastUpdateDataTime = System.currentTimeMillis();
                        fragment.doneLoadItems(itemList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A MemImageCacheNoChangeException only logs a fixed message, and any
                        // other error logs its own message; in both cases the fragment is not
                        // called and keeps the items it already shows.
                        if (throwable instanceof MemImageCacheNoChangeException) {
                            LogUtil.e("数据没有变化");
                        } else {
                            LogUtil.e(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 把图片数据用，日期归类
     */
    public List<AbstractFlexibleItem> formatData(List<Image> imageList) {
        List<AbstractFlexibleItem> abstractFlexibleItemList = new ArrayList<>();
        String time = "";
        HeaderItem headerItem = null;
        // Images in a row with the same create time share one HeaderItem, and a new header starts
        // whenever the time differs from the previous image's. For times A, A, B, A the items get
        // headers h1, h1, h2, h3, so the list must already be ordered by date to get one header
        // per date. The output has one GridItem per image, in input order.
        for (Image image : imageList) {
            if (!TextUtils.equals(time, image.getCreateTime())) {
                time = image.getCreateTime();
                headerItem = new HeaderItem(time);
            }
            abstractFlexibleItemList.add(new GridItem(image, headerItem));
        }
        return abstractFlexibleItemList;
    }

    /**
     * A null image is ignored and the fragment gets no callback. Otherwise onRecognizeImageDone
     * receives the result image on success, or null on error.
     */
    public void recognizeImages(Image recImage) {
        if(recImage!=null) {
            UseCase useCase = new RecognizeImage(Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    PhotoDataRepository.getInstance(),
                    recImage);
            useCaseList.add(useCase);
            useCase.execute(new Action1<Image>() {
                @Override
                public void call(Image image) {
                    Timber.e("图片--%s || 标签--%s", image.getSign(), image.getLabel());
                    fragment.onRecognizeImageDone(image);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    fragment.onRecognizeImageDone(null);
                    Timber.e(throwable.getMessage());
                }
            });
        }
    }

    /**
     * 删除图片
     * 批量删除
     */
    public void dustbinImages(List<Image> imageList) {
        List<Image> dustList = new ArrayList<>();
        for (Image image : imageList) {
            // Only images whose recycled flag is already 1 go to DustbinImages, so callers must
            // set the flag first, as ImageDetailActivityPresenter.dusbinImage does.
            if (image.getIsRecycled() == 1) {
                dustList.add(image);
            }
        }
        // The trampoline scheduler queues the work on the calling thread instead of moving it to a
        // background thread.
        UseCase useCase = new DustbinImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), dustList);
        useCaseList.add(useCase);
        useCase.execute(new Action1<List<Image>>() {
            @Override
            public void call(List<Image> imageList) {
                // The fragment receives the list exactly as the use case emits it.
                fragment.doneDustbinImages(imageList);
            }
        });
    }

    /**
     * Runs on the immediate scheduler and is not added to useCaseList, so destory does not
     * unsubscribe it.
     */
    public void invalidPhotoMemCache() {
        UseCase useCase = new InvalidMemImageDataStore(Schedulers.immediate(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance());
        useCase.execute();
    }
}
