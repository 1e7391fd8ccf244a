package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.Changes;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stand-in for StorIO content-resolver 1.x's PreparedGetListOfObjects: reads all rows of a Query
 * through a GetResolver into a list.
 */
public class PreparedGetListOfObjects<T> {

    private final StorIOContentResolver storIOContentResolver;
    private final Query query;
    private final GetResolver<T> getResolver;

    PreparedGetListOfObjects(StorIOContentResolver storIOContentResolver, Query query, GetResolver<T> getResolver) {
        this.storIOContentResolver = storIOContentResolver;
        this.query = query;
        this.getResolver = getResolver;
    }

    /** Runs the query now, on the calling thread. A null cursor gives an empty list. */
    public List<T> executeAsBlocking() {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getResolver.performGet(storIOContentResolver, query);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(getResolver.mapFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Emits the list when subscribed, then a fresh list on each change of the query's uri (or
     * below it). Never completes; unsubscribing stops the observation.
     */
    public Observable<List<T>> asRxObservable() {
        Observable<List<T>> first = Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return executeAsBlocking();
            }
        });
        Observable<List<T>> onChanges = storIOContentResolver.observeChangesOfUri(query.uri())
                .map(new Func1<Changes, List<T>>() {
                    @Override
                    public List<T> call(Changes changes) {
                        return executeAsBlocking();
                    }
                });
        return Observable.concat(first, onChanges);
    }

    public static final class Builder<T> {

        private final StorIOContentResolver storIOContentResolver;
        private Query query;
        private GetResolver<T> getResolver;

        Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public Builder<T> withQuery(Query query) {
            this.query = query;
            return this;
        }

        public Builder<T> withGetResolver(GetResolver<T> getResolver) {
            this.getResolver = getResolver;
            return this;
        }

        public PreparedGetListOfObjects<T> prepare() {
            return new PreparedGetListOfObjects<T>(storIOContentResolver, query, getResolver);
        }
    }
}
