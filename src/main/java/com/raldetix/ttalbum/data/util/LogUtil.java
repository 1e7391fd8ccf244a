/*
 * Logs a message at error level under the tag "LogUtil".
 */
package com.raldetix.ttalbum.data.util;

import android.util.Log;

public class LogUtil {

	public static void e(String message) {
		Log.e("LogUtil", String.valueOf(message));
	}
}
