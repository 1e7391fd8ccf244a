package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

/**
 * Stand-in for StorIO content-resolver 1.x's DeleteResolver: deletes the rows of one object.
 */
public abstract class DeleteResolver<T> {

    public abstract DeleteResult performDelete(StorIOContentResolver storIOContentResolver, T object);
}
