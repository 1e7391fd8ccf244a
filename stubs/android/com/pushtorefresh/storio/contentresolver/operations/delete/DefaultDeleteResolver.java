package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;

/**
 * Stand-in for StorIO content-resolver 1.x's DefaultDeleteResolver: subclasses turn the object
 * into a DeleteQuery, which is run on the ContentResolver.
 */
public abstract class DefaultDeleteResolver<T> extends DeleteResolver<T> {

    protected abstract DeleteQuery mapToDeleteQuery(T object);

    @Override
    public DeleteResult performDelete(StorIOContentResolver storIOContentResolver, T object) {
        return new DeleteResult(storIOContentResolver.lowLevel().delete(mapToDeleteQuery(object)));
    }
}
