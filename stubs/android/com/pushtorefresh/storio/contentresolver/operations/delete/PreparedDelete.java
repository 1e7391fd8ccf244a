/*
 * Passes a DeleteQuery on to PreparedDeleteByQuery; StorIO's builder can also delete objects.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;

/**
 * Stand-in for StorIO content-resolver 1.x's PreparedDelete: only its Builder, what delete()
 * returns.
 */
public final class PreparedDelete {

    private PreparedDelete() {
    }

    public static final class Builder {

        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public PreparedDeleteByQuery.Builder byQuery(DeleteQuery deleteQuery) {
            return new PreparedDeleteByQuery.Builder(storIOContentResolver, deleteQuery);
        }
    }
}
