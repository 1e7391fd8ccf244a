/*
 * Holds only a uri, projection and sort order; unlike StorIO's Query it has no where clause or
 * arguments, so reads are unfiltered.
 */
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

/**
 * Stand-in for StorIO content-resolver 1.x's Query: uri, projection and sort order of a read.
 */
public final class Query {

    private final Uri uri;
    private final String[] columns;
    private final String sortOrder;

    private Query(Uri uri, String[] columns, String sortOrder) {
        this.uri = uri;
        this.columns = columns;
        this.sortOrder = sortOrder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Uri uri() {
        return uri;
    }

    /** The projection; null means all columns. */
    public String[] columns() {
        return columns;
    }

    public String sortOrder() {
        return sortOrder;
    }

    public static final class Builder {

        private Uri uri;
        private String[] columns;
        private String sortOrder;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public Builder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(uri, columns, sortOrder);
        }
    }
}
