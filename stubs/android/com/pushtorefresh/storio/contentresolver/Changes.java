package com.pushtorefresh.storio.contentresolver;

import android.net.Uri;

/**
 * Stand-in for StorIO content-resolver 1.x's Changes: one change notification, holding the uri the
 * ContentObserver was told about (null when the notifier gave none).
 */
public final class Changes {

    private final Uri affectedUri;

    public Changes(Uri affectedUri) {
        this.affectedUri = affectedUri;
    }

    public Uri affectedUri() {
        return affectedUri;
    }
}
