package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface: no push service and no network. stopPush/resumePush only
 * record the state in {@link #stopped}; onResume/onPause (session statistics) do nothing.
 */
public class JPushInterface {

    /** True after stopPush, false again after resumePush. */
    public static boolean stopped;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
