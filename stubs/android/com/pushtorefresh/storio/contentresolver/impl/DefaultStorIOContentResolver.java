/*
 * Runs queries, deletes and change observation straight on the given android ContentResolver, with
 * observer callbacks on the main looper.
 */
package com.pushtorefresh.storio.contentresolver.impl;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pushtorefresh.storio.contentresolver.Changes;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Stand-in for StorIO content-resolver 1.x's DefaultStorIOContentResolver: runs queries, deletes
 * and change observation on the android ContentResolver it is built with. ContentObserver
 * callbacks arrive on the main looper.
 */
public class DefaultStorIOContentResolver extends StorIOContentResolver {

    private final ContentResolver contentResolver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final LowLevel lowLevel = new LowLevel() {
        @Override
        public Cursor query(Query query) {
            // The selection is always null here because this stub's Query has no where clause,
            // unlike StorIO's Query, which can carry one.
            return contentResolver.query(query.uri(), query.columns(), null, null, query.sortOrder());
        }

        @Override
        public int delete(DeleteQuery deleteQuery) {
            return contentResolver.delete(deleteQuery.uri(), deleteQuery.where(), deleteQuery.whereArgs());
        }
    };

    DefaultStorIOContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Observable<Changes> observeChangesOfUri(final Uri uri) {
        return Observable.create(new Action1<Emitter<Changes>>() {
            @Override
            public void call(final Emitter<Changes> emitter) {
                final ContentObserver observer = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange, Uri changedUri) {
                        emitter.onNext(new Changes(changedUri));
                    }
                };
                contentResolver.registerContentObserver(uri, true, observer);
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        contentResolver.unregisterContentObserver(observer);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public LowLevel lowLevel() {
        return lowLevel;
    }

    public static class Builder {

        private ContentResolver contentResolver;

        public Builder contentResolver(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
            return this;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(contentResolver);
        }
    }
}
