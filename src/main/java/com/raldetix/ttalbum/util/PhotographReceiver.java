package com.raldetix.ttalbum.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Tells its listener when the system takes a new photo: it watches the media store's images (a
 * change of their URI) while bound to an activity.
 */
public class PhotographReceiver {

    private OnSystemPhotographListener listener;
    private Activity activity;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (listener != null) {
                listener.onSystemPhotograph();
            }
        }
    };

    /** Starts watching; binding again while bound changes nothing. */
    public void bind(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
            activity.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    public void unbind(Activity activity) {
        if (this.activity != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
            this.activity = null;
        }
    }

    public void setOnSystemPhotographListener(OnSystemPhotographListener listener) {
        this.listener = listener;
    }

    public interface OnSystemPhotographListener {
        void onSystemPhotograph();
    }
}
