/*
 * Builds one shared StorIOSQLite over a DbOpenHelper and hands it out on every later call. The
 * ImageData mapping takes its put, get and delete resolvers from ImageTableMeta. StorIO operations
 * on that type therefore use ImageTableMeta's default put resolver unless a call supplies its own.
 */
package com.raldetix.ttalbum.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldetix.ttalbum.data.db.meta.ImageTableMeta;
import com.raldetix.ttalbum.data.entity.ImageData;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

/**
 * create StorIOSQLite implementation  <br/>
 * only the ImageData type mapping is registered
 */
public class StorIOSQLiteFactory {

    /**
     * Cached across calls, so only the Context given on the first call is used to build the
     * helper.
     */
    private static StorIOSQLite storIOSQLite;
    public static StorIOSQLite create(Context context) {
        if (storIOSQLite == null) {
            storIOSQLite = getStorIOSQLite(context);
        }
        return storIOSQLite;
    }

    private synchronized static StorIOSQLite getStorIOSQLite(Context context) {
        return DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(getSqliteOpenHelper(context))
                .addTypeMapping(ImageData.class, SQLiteTypeMapping.<ImageData>builder()
                        .putResolver(ImageTableMeta.PUT_RESOLVER)
                        .getResolver(ImageTableMeta.GET_RESOLVER)
                        .deleteResolver(ImageTableMeta.DELETE_RESOLVER)
                        .build())
                .build();
    }

    private static SQLiteOpenHelper getSqliteOpenHelper(Context context) {
        return new DbOpenHelper(context);
    }

}
