package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

/**
 * Stand-in for StorIO content-resolver 1.x's GetResolver: runs a query and maps each cursor row.
 */
public abstract class GetResolver<T> {

    /** Maps the row the cursor is positioned on. */
    public abstract T mapFromCursor(Cursor cursor);

    public abstract Cursor performGet(StorIOContentResolver storIOContentResolver, Query query);
}
