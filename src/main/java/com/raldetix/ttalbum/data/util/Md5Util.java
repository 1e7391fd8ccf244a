package com.raldetix.ttalbum.data.util;

import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** The same string as CommonUtil.getMD5: rows are matched by it. */
	public static String getMD5(String text) {
		try {
			return CommonUtil.getMD5(text);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
