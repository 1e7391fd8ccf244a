package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu's SlidingMenu: a side menu on the left of the activity's content.
 * toggle() opens it, moving the content right by the menu's width so the menu shows beside it,
 * and closes it again. It opens and closes at once; there is no dragging.
 */
public class SlidingMenu extends FrameLayout {

    /** The menu lies on the left. */
    public static final int LEFT = 0;
    /** Dragging from the margin would open the menu; there is no dragging here. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** The menu slides the activity's content view (below the action bar). */
    public static final int SLIDING_CONTENT = 1;

    /** Draws the menu transformed by how far it is open, from 0 to 1. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private CanvasTransformer transformer;
    private boolean open;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(activity);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT is used, where the menu lies. */
    public void setMode(int mode) {
    }

    /** Only TOUCHMODE_MARGIN is used; the menu opens by toggle() only. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** The width of the menu, and how far the content moves when it opens. */
    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    /** The menu is only ever fully open or closed, where it has no fade. */
    public void setFadeDegree(float degree) {
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    /** Moves the activity's content view into the menu's content part, and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(child);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu from this layout. */
    public void setMenu(int layout) {
        behind.removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(layout, behind, false);
        behind.addView(menu);
    }

    public View getMenu() {
        return menu;
    }

    /** Opens the menu when it is closed, and closes it when it is open. */
    public void toggle() {
        open = !open;
        behind.setVisibility(open ? VISIBLE : GONE);
        above.setTranslationX(open ? behind.getLayoutParams().width : 0);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != behind || transformer == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int saved = canvas.save();
        transformer.transformCanvas(canvas, 1); // the menu is drawn only while fully open
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }
}
