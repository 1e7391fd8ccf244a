/*
 * Deletes through lowLevel directly, with no DeleteResolver, and lets exceptions through
 * unwrapped, unlike StorIO, which wraps them in StorIOException.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;

/**
 * Stand-in for StorIO content-resolver 1.x's PreparedDeleteByQuery: runs a DeleteQuery on the
 * ContentResolver.
 */
public class PreparedDeleteByQuery {

    private final StorIOContentResolver storIOContentResolver;
    private final DeleteQuery deleteQuery;

    PreparedDeleteByQuery(StorIOContentResolver storIOContentResolver, DeleteQuery deleteQuery) {
        this.storIOContentResolver = storIOContentResolver;
        this.deleteQuery = deleteQuery;
    }

    /** Deletes now, on the calling thread. */
    public DeleteResult executeAsBlocking() {
        return new DeleteResult(storIOContentResolver.lowLevel().delete(deleteQuery));
    }

    public static final class Builder {

        private final StorIOContentResolver storIOContentResolver;
        private final DeleteQuery deleteQuery;

        Builder(StorIOContentResolver storIOContentResolver, DeleteQuery deleteQuery) {
            this.storIOContentResolver = storIOContentResolver;
            this.deleteQuery = deleteQuery;
        }

        public PreparedDeleteByQuery prepare() {
            return new PreparedDeleteByQuery(storIOContentResolver, deleteQuery);
        }
    }
}
