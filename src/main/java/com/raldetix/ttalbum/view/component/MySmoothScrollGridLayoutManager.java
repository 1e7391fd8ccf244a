package com.raldetix.ttalbum.view.component;

import android.content.Context;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

/**
 * The photo grid's layout manager (BasePhotoGridFragment): a vertical grid of spanCount columns
 * that scrolls smoothly.
 */
public class MySmoothScrollGridLayoutManager extends SmoothScrollGridLayoutManager {

    public MySmoothScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
