/*
 * Runs an action on the next animation frame through View.postOnAnimation, a call that exists only
 * from API 16.
 */
package com.raldetix.ttalbum.zoom_view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/*
* CompatJellybean
* */

//Description:适配的SDK16的实现类
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
