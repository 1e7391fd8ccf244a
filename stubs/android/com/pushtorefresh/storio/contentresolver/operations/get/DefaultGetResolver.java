package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

/**
 * Stand-in for StorIO content-resolver 1.x's DefaultGetResolver: queries the ContentResolver as
 * the Query says; subclasses map the rows.
 */
public abstract class DefaultGetResolver<T> extends GetResolver<T> {

    @Override
    public Cursor performGet(StorIOContentResolver storIOContentResolver, Query query) {
        return storIOContentResolver.lowLevel().query(query);
    }
}
