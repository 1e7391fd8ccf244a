package com.pushtorefresh.storio.contentresolver;

import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio.contentresolver.operations.delete.PreparedDelete;
import com.pushtorefresh.storio.contentresolver.operations.get.PreparedGet;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import rx.Observable;

/**
 * Stand-in for StorIO content-resolver 1.x's StorIOContentResolver: entry point of the get and
 * delete operations and of change observation over an android ContentResolver.
 */
public abstract class StorIOContentResolver {

    public PreparedGet.Builder get() {
        return new PreparedGet.Builder(this);
    }

    public PreparedDelete.Builder delete() {
        return new PreparedDelete.Builder(this);
    }

    /**
     * Emits a Changes each time the content at the uri, or below it, changes, until unsubscribed.
     */
    public abstract Observable<Changes> observeChangesOfUri(Uri uri);

    /**
     * The plain ContentResolver calls the operations and resolvers are built on.
     */
    public abstract LowLevel lowLevel();

    public abstract static class LowLevel {

        public abstract Cursor query(Query query);

        public abstract int delete(DeleteQuery deleteQuery);
    }
}
