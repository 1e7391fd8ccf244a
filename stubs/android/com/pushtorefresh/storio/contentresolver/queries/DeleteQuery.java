/*
 * Builds a delete query with no checks, unlike StorIO, which refuses a null uri and, in build(),
 * whereArgs without a where clause.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

/**
 * Stand-in for StorIO content-resolver 1.x's DeleteQuery: uri, where clause and its arguments of a
 * delete. The arguments are kept as strings (String.valueOf of each).
 */
public final class DeleteQuery {

    private final Uri uri;
    private final String where;
    private final String[] whereArgs;

    private DeleteQuery(Uri uri, String where, String[] whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Uri uri() {
        return uri;
    }

    public String where() {
        return where;
    }

    public String[] whereArgs() {
        return whereArgs;
    }

    public static final class Builder {

        private Uri uri;
        private String where;
        private String[] whereArgs;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        public Builder whereArgs(Object... whereArgs) {
            this.whereArgs = new String[whereArgs.length];
            for (int i = 0; i < whereArgs.length; i++) {
                this.whereArgs[i] = String.valueOf(whereArgs[i]);
            }
            return this;
        }

        public DeleteQuery build() {
            return new DeleteQuery(uri, where, whereArgs);
        }
    }
}
