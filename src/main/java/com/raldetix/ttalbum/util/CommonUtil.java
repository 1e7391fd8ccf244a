package com.raldetix.ttalbum.util;

import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	public static String getMD5(String text) throws NoSuchAlgorithmException {
		return com.raldetix.ttalbum.data.util.CommonUtil.getMD5(text);
	}
}
