/*
 * Fills a new DisplayMetrics from the default display of the window service and returns it, with
 * the screen size in pixels.
 */
package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The screen's size. */
public class ScreenUtil {

    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
