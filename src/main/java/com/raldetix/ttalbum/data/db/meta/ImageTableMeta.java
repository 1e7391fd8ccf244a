/*
 * Maps ImageData objects to rows of the album table for StorIO. Each of the three put resolvers
 * builds an insert into album and an update of rows whose sign equals the object's sign. StorIO's
 * default put resolver updates a matching row, or inserts one when none matches. The resolvers
 * differ only in the columns they write: the full record, the upload flag and labels, or the
 * recycle-bin fields. A narrower resolver leaves all other columns of an existing row untouched.
 */
package com.raldetix.ttalbum.data.db.meta;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.raldetix.ttalbum.data.entity.ImageData;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio.sqlite.operations.get.GetResolver;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ImageTableMeta {


    public static final PutResolver<ImageData> PUT_RESOLVER = new DefaultPutResolver<ImageData>() {

        @Override
        @NonNull
        protected InsertQuery mapToInsertQuery(ImageData object) {
            return InsertQuery.builder().table("album").build();
        }

        @Override
        @NonNull
        protected UpdateQuery mapToUpdateQuery(ImageData object) {
            // sign is the match key for updates, so an object sharing a stored row's sign replaces
            // that row's values instead of adding a new row.
            return UpdateQuery.builder().table("album")
                    .where("sign" + " = ?")
                    .whereArgs(object.getSign())
                    .build();
        }

        @Override
        @NonNull
        protected ContentValues mapToContentValues(ImageData object) {
            // Default resolver registered in StorIOSQLiteFactory; it writes the photo's file
            // metadata together with its collection, recycle and upload flags.
            ContentValues contentValues = new ContentValues();
            contentValues.put("sign", object.getSign());
            contentValues.put("filePath", object.getFilePath());
            contentValues.put("isCollected", object.getIsCollected());
            contentValues.put("isRecycled", object.getIsRecycled());
            contentValues.put("isUpLoad", object.getIsUpLoad());
            // only overwrite the recycle bin time when one is set
            if (object.getIntoRecycleBinTime() != 0) {
                contentValues.put("intoRecycleBinTime", object.getIntoRecycleBinTime());
            }
            contentValues.put("imgAddress", object.getImgAddress());
            contentValues.put("photoName", object.getPhotoName());
            contentValues.put("createTime", object.getCreateTime());
            // imgDetailAddress and thumbnailPath are written as empty strings on every put,
            // whatever the object holds, so any earlier values in those columns are cleared.
            contentValues.put("imgDetailAddress", "");

            contentValues.put("dateLabel", object.getDateLabel());
            contentValues.put("mimeType", object.getMimeType());
            contentValues.put("imageSize", object.getImageSize());
            contentValues.put("imageWidth", object.getImageWidth());
            contentValues.put("imageHeight", object.getImageHeight());
            contentValues.put("bucketName", object.getBucketName());
            contentValues.put("thumbnailPath", "");
            contentValues.put("thumbPath", object.getThumbPath());

            return contentValues;
        }
    };

    /**
     * Changes only the upload flag and the three label columns, so paths, sizes and recycle state
     * of an existing row stay as they were. When no row matches the sign, the inserted row holds
     * only these four columns.
     */
    public static final PutResolver<ImageData> PUT_RESOLVER_UPDATE_LABLE = new DefaultPutResolver<ImageData>() {
        @Override
        @NonNull
        protected InsertQuery mapToInsertQuery(@NonNull ImageData object) {
            return InsertQuery.builder().table("album").build();
        }

        @Override
        @NonNull
        protected UpdateQuery mapToUpdateQuery(@NonNull ImageData object) {
            return UpdateQuery.builder().table("album")
                    .where("sign" + " = ?")
                    .whereArgs(object.getSign())
                    .build();
        }

        @Override
        @NonNull
        protected ContentValues mapToContentValues(@NonNull ImageData object) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUpLoad", object.getIsUpLoad());
            contentValues.put("label", object.getLabel());
            contentValues.put("allLabel", object.getAllLabel());
            contentValues.put("networkLabel", object.getNetworkLabel());
            return contentValues;
        }
    };

    /**
     * Writes only the recycle-bin state: isRecycled and intoRecycleBinTime. Unlike PUT_RESOLVER,
     * the time is written even when it is 0, so an object with time 0 sets the stored time to 0.
     */
    public static final PutResolver<ImageData> PUT_RESOLVER_UPDATE_DUSTBIN = new DefaultPutResolver<ImageData>() {
        @Override
        @NonNull
        protected InsertQuery mapToInsertQuery(@NonNull ImageData object) {
            return InsertQuery.builder().table("album").build();
        }

        @Override
        @NonNull
        protected UpdateQuery mapToUpdateQuery(@NonNull ImageData object) {
            return UpdateQuery.builder().table("album")
                    .where("sign" + " = ?")
                    .whereArgs(object.getSign())
                    .build();
        }

        @Override
        @NonNull
        protected ContentValues mapToContentValues(@NonNull ImageData object) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isRecycled", object.getIsRecycled());
            contentValues.put("intoRecycleBinTime", object.getIntoRecycleBinTime());
            return contentValues;
        }
    };

    public static final GetResolver<ImageData> GET_RESOLVER = new DefaultGetResolver<ImageData>() {
        @NonNull
        @Override
        public ImageData mapFromCursor(@NonNull Cursor cursor) {
            return null;
        }
    };


    public static final DeleteResolver<ImageData> DELETE_RESOLVER = new DefaultDeleteResolver<ImageData>() {
        @NonNull
        @Override
        protected DeleteQuery mapToDeleteQuery(@NonNull ImageData object) {
            return null;
        }
    };


}
