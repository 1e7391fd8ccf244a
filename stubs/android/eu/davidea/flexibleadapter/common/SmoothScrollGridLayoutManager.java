package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's SmoothScrollGridLayoutManager: a vertical grid of this
 * many columns; GridLayoutManager scrolls smoothly by itself.
 */
public class SmoothScrollGridLayoutManager extends GridLayoutManager {

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
