package com.raldetix.ttalbum.data.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	/** The app's one preferences file; util.CommonUtil.getSP opens it too. */
	public static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences("ttalbum", Context.MODE_PRIVATE);
	}

	/** The photo's sign: lower-case hex MD5 of the text, 32 characters. */
	public static String getMD5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The device id that the server knows the user by, the same as UserUtil.getUuid. */
	public static String getUUID(Context context) {
		return UserUtil.getUuid(context);
	}
}
