package com.raldetix.ttalbum.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager. While the grid of a page is being edited (setEditState(true)) the pager
 * takes no touches, so a swipe cannot leave the page; the touches go to the page itself.
 */
public class BlockScrollViewPager extends ViewPager {

    private boolean isEditing = false;

    public BlockScrollViewPager(Context context) {
        super(context);
    }

    public BlockScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditState(boolean isEditing) {
        this.isEditing = isEditing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isEditing && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isEditing && super.onTouchEvent(ev);
    }
}
