/*
 * Reads and deletes album images in the device media store through a StorIO ContentResolver
 * wrapper at ImageProvider.URI, and exposes change notifications for that URI. Deletes match
 * images by file path.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import android.content.Context;

import com.raldetix.ttalbum.data.entity.ImageData;
import com.raldetix.ttalbum.data.resolver.StorIOContentResolverFactory;
import com.raldetix.ttalbum.data.resolver.meta.ImageProviderMeta;
import com.raldetix.ttalbum.data.resolver.provider.ImageProvider;
import com.pushtorefresh.storio.contentresolver.Changes;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description：磁盘图片数据 本地数据
 */
public class DiskImageDataStore {

    /**
     * Used to build the resolver wrapper on every call.
     */
    private Context context;

    public DiskImageDataStore(Context context) {
        this.context = context;
    }

    public Observable<Changes> registerMediaObserver() {
        // Emits a Changes item whenever the content resolver reports a change under
        // ImageProvider.URI; MemImageDataStore uses it to mark its cache stale.
        return StorIOContentResolverFactory.create(context).observeChangesOfUri(ImageProvider.URI).asObservable();
    }

    /**
     * 从本地媒体数据库获取到相册图片数据
     * <p/>
     *
     * @return
     */
    public Observable<List<ImageData>> allImageDataList() {
        // Rows come back highest _id first and are mapped by ImageProviderMeta.GET_RESOLVER.
        // asRxObservable emits a first result on subscription and emits again when the URI
        // changes, so a subscriber can receive more than one list.
        return StorIOContentResolverFactory
                .create(context)
                .get()
                .listOfObjects(ImageData.class)
                .withQuery(Query.builder()
                        .uri(ImageProvider.URI)
                        .columns(ImageProvider.getColumns())
                        .sortOrder("_id DESC")
                        .build())
                .withGetResolver(ImageProviderMeta.GET_RESOLVER)
                .prepare()
                .asRxObservable();
    }

    /**
     * 删除本地数据
     * <p/>
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> deleteImages(List<ImageData> imageDataList) {
        // An image is kept only if the delete by "_data = filePath" removed at least one row, so
        // the emitted list holds the images actually deleted; each delete blocks on the
        // subscribing thread.
        return Observable.from(imageDataList)
                .filter(new Func1<ImageData, Boolean>() {
                    @Override
                    public Boolean call(ImageData imageData) {
                        int numberOfRowsDeleted = StorIOContentResolverFactory
                                .create(context)
                                .delete()
                                .byQuery(DeleteQuery.builder()
                                        .uri(ImageProvider.URI)
                                        .where("_data = ?")
                                        .whereArgs(imageData.getFilePath())
                                        .build())
                                .prepare()
                                .executeAsBlocking()
                                .numberOfRowsDeleted();
                        // Zero rows means no media entry had that path, and the image is dropped
                        // from the result.
                        return numberOfRowsDeleted > 0;
                    }
                })
                .toList();
    }
}
