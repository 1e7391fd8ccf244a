package com.raldetix.ttalbum.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/** getNetState's answer when there is no connection; otherwise it is the ConnectivityManager type. */
	public static final int NET_NOT_PREPARE = -1;

	public static boolean isNetworkAvailable(Context context) {
		return getNetState(context) != NET_NOT_PREPARE;
	}

	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : NET_NOT_PREPARE;
	}

	/** Photos go up on any connection, or on Wi-Fi only while the "isConnectWifi" setting is on (the default). */
	public static boolean isUploadAvailable(Context context) {
		int state = getNetState(context);
		if (CommonUtil.getSP(context).getBoolean("isConnectWifi", true)) {
			return state == ConnectivityManager.TYPE_WIFI;
		}
		return state != NET_NOT_PREPARE;
	}
}
