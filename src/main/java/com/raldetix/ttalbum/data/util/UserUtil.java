/*
 * Reads the telephony device identifier from TelephonyManager and returns it unchanged as the user
 * key.
 */
package com.raldetix.ttalbum.data.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UserUtil {
	/**
	 * 获取用户唯一标识
	 */
	public static String getUuid(Context mContext){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();
		return uuid;
	}
}
