package com.raldetix.ttalbum.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder button that the code shows and hides: its first child is the ImageView that the
 * code looks up, the others (its word) lie over it and show only while it does. Give the frame
 * wrap_content, so that it takes no room while the ImageView is gone.
 */
public class ImageWordFrame extends FrameLayout {

    public ImageWordFrame(Context context) {
        super(context);
    }

    public ImageWordFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hiding the ImageView (GONE) or showing it again asks for a layout, so this runs before
        // the change is drawn.
        if (getChildCount() > 0) {
            int visibility = getChildAt(0).getVisibility();
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(visibility);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
