/*
 * Supplies one lazily created StorIOContentResolver built over a context's ContentResolver.
 */
package com.raldetix.ttalbum.data.resolver;

import android.content.Context;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;

public class StorIOContentResolverFactory {

    private static StorIOContentResolver storIOContentResolver;

    /**
     * Builds only on the first call; later calls return the cached instance whatever context they
     * pass.
     */
    public static StorIOContentResolver create(Context context) {
        if (storIOContentResolver == null) {
            storIOContentResolver = getStorIoContentResolver(context);
        }
        return storIOContentResolver;
    }

    /**
     * Builds a new instance on every call, and locking on the class serializes these builds.
     */
    public static synchronized StorIOContentResolver getStorIoContentResolver(Context context) {
        return DefaultStorIOContentResolver.builder()
                .contentResolver(context.getContentResolver())
                .build();
    }
}
