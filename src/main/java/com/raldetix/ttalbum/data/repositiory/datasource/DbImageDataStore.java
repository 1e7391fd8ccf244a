/*
 * Reads and writes per-image flags in the "album" SQLite table through StorIO, matching rows by
 * each image's sign. Queries fill the ImageData objects passed in rather than building new ones,
 * so callers keep their own instances. Updates go through put resolvers from ImageTableMeta and
 * report back only the images whose put counted as an update. Every operation blocks on the
 * calling thread, including those wrapped in Observables, which do their work when subscribed.
 */
package com.raldetix.ttalbum.data.repositiory.datasource;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.raldetix.ttalbum.data.db.StorIOSQLiteFactory;
import com.raldetix.ttalbum.data.db.meta.ImageTableMeta;
import com.raldetix.ttalbum.data.entity.ImageData;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.operations.put.PutResults;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * Description：数据库图片数据 本地数据
 */
public class DbImageDataStore {

    /**
     * Handed to StorIOSQLiteFactory on every call; this class keeps no database handle of its own.
     */
    private Context context;

    public DbImageDataStore(Context context) {
        this.context = context;
    }

    /**
     * 查询数据库来填充 ImageData 相关字段
     * <p/>
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> queryImageDataList(List<ImageData> imageDataList) {
        // Emits one list holding the same ImageData objects, in input order, after each has been
        // filled by queryImageData; an empty input emits an empty list.
        return Observable.from(imageDataList)
                .doOnNext(new Action1<ImageData>() {
                    @Override
                    public void call(ImageData imageData) {
                        // The blocking query runs on whatever thread subscribed, once per element.
                        queryImageData(imageData);
                    }
                })
                .toList();
    }

    /**
     * 查询数据库来填充 ImageData 相关字段
     * <p/>
     *
     * @param imageData
     */
    public void queryImageData(final ImageData imageData) {
        // The get result is discarded: the resolver copies the four columns into the captured
        // imageData, so that object carries the outcome. Mapping runs only for a row with this
        // sign, so with no such row the fields keep their current values.
        StorIOSQLiteFactory
                .create(context)
                .get()
                .object(ImageData.class)
                .withQuery(Query.builder()
                                .table("album")
                                .columns(
                                        "isRecycled", "isCollected",
                                        "isUpLoad", "intoRecycleBinTime"
                                )
                                .where("sign = ?")
                                .whereArgs(imageData.getSign())
                                .build()
                )
                .withGetResolver(new DefaultGetResolver<ImageData>() {
                    @NonNull
                    @Override
                    public ImageData mapFromCursor(@NonNull Cursor cursor) {
                        // getColumnIndexOrThrow throws if the query stops selecting one of these
                        // columns, so the column list above and these reads must stay in step.
                        int isRecycle = cursor.getInt(cursor.getColumnIndexOrThrow("isRecycled"));
                        int isCollected = cursor.getInt(cursor.getColumnIndexOrThrow("isCollected"));
                        int isUpload = cursor.getInt(cursor.getColumnIndexOrThrow("isUpLoad"));
                        long intoRecycleBinTime = cursor.getLong(cursor.getColumnIndexOrThrow("intoRecycleBinTime"));
                        imageData.setIsRecycled(isRecycle);
                        imageData.setIsCollected(isCollected);
                        imageData.setIsUpLoad(isUpload);
                        imageData.setIntoRecycleBinTime(intoRecycleBinTime);
                        // Returning the captured object, not a new one, is what makes the lookup
                        // fill the caller's instance.
                        return imageData;
                    }
                })
                .prepare()
                .executeAsBlocking();
    }

    /**
     * 插入图片数据
     * <p/>
     *
     * @param imageDataList
     */
    public void insertImageData(List<ImageData> imageDataList) {
        // No resolver is given, so StorIO uses the put resolver it has for ImageData; the call
        // blocks until all rows are written.
        StorIOSQLiteFactory
                .create(context)
                .put()
                .objects(imageDataList)
                .prepare()
                .executeAsBlocking();
    }

    public List<ImageData> updateImageDustBin(List<ImageData> imageDataList) {
        // PUT_RESOLVER_UPDATE_DUSTBIN decides which columns are written; the result maps each
        // input image to its PutResult.
        PutResults<ImageData> results = StorIOSQLiteFactory.create(context).put()
                .objects(imageDataList)
                .withPutResolver(ImageTableMeta.PUT_RESOLVER_UPDATE_DUSTBIN)
                .prepare()
                .executeAsBlocking();

        List<ImageData> affectizeImage = new ArrayList<>();
        // Only images whose PutResult reports an update are returned; results that report an
        // insert are left out. Order follows the results map, which need not match the input
        // order.
        for (Map.Entry<ImageData, PutResult> entry : results.results().entrySet()) {
            if (entry.getValue().wasUpdated()) {
                affectizeImage.add(entry.getKey());
            }
        }
        return affectizeImage;
    }

    public List<ImageData> updateImageLabel(List<ImageData> imageDataList) {
    	// Same filtering as updateImageDustBin, with the label put resolver choosing the written
    	// columns.
    	PutResults<ImageData> results = StorIOSQLiteFactory.create(context).put()
                .objects(imageDataList)
                .withPutResolver(ImageTableMeta.PUT_RESOLVER_UPDATE_LABLE)
                .prepare()
                .executeAsBlocking();

        List<ImageData> affectizeImage = new ArrayList<>();
        for (Map.Entry<ImageData, PutResult> entry : results.results().entrySet()) {
            if (entry.getValue().wasUpdated()) {
                affectizeImage.add(entry.getKey());
            }
        }
        return affectizeImage;
    }
    
    /**
     * 删除保存在数据库中的图片数据
     *
     * @param imageDataList
     * @return
     */
    public Observable<List<ImageData>> deleteImageDatas(List<ImageData> imageDataList) {
        // Deletes by sign one image at a time, then emits the whole input list whether or not a
        // row existed for each image.
        return Observable.from(imageDataList)
                .doOnNext(new Action1<ImageData>() {
                    @Override
                    public void call(ImageData imageData) {
                        StorIOSQLiteFactory
                                .create(context)
                                .delete()
                                .byQuery(DeleteQuery.builder()
                                        .table("album")
                                        .where("sign = ?")
                                        .whereArgs(imageData.getSign())
                                        .build())
                                .prepare()
                                .executeAsBlocking();
                    }
                })
                .toList();
    }
}
