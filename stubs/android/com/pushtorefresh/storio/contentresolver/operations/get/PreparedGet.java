/*
 * Starts a list read; listOfObjects ignores the type it is given.
 */
package com.pushtorefresh.storio.contentresolver.operations.get;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

/**
 * Stand-in for StorIO content-resolver 1.x's PreparedGet: only its Builder, what get() returns.
 */
public final class PreparedGet {

    private PreparedGet() {
    }

    public static final class Builder {

        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public <T> PreparedGetListOfObjects.Builder<T> listOfObjects(Class<T> type) {
            return new PreparedGetListOfObjects.Builder<T>(storIOContentResolver);
        }
    }
}
