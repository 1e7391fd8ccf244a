/*
 * UI-side helpers. MD5 and the shared preferences pass straight through to the data layer's
 * CommonUtil; the rest are toasts, screen size and dp conversion, the manifest version name,
 * activity transitions and sharing. Every share method ends in share, which builds one ACTION_SEND
 * chooser. It attaches a local image when its file exists, and otherwise sends plain text.
 */
package com.raldetix.ttalbum.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	/**
	 * A NoSuchAlgorithmException from the data layer passes on to the caller.
	 */
	public static String getMD5(String text) throws NoSuchAlgorithmException {
		return com.raldetix.ttalbum.data.util.CommonUtil.getMD5(text);
	}

	/** The same preferences as the data layer's. */
	public static SharedPreferences getSP(Context context) {
		return com.raldetix.ttalbum.data.util.CommonUtil.getSP(context);
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The gravity is applied with zero offsets; for example, Gravity.CENTER puts the toast in the
	 * middle of the screen.
	 */
	public static void toast(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void toastNoNetWork(Context context) {
		toast(context, "网络异常,请检查网络状态");
	}

	public static void toastConnFailure(Context context) {
		toast(context, "连接服务器失败,请稍后重试");
	}

	/** An 11-digit mobile number, starting with 1. */
	public static boolean isMobileNum(String text) {
		// matches needs the whole string to fit, so a string of 10 or 12 digits fails, as does a
		// number with spaces or a null.
		return text != null && text.matches("1\\d{10}");
	}

	public static int getWindowWidth(Context context) {
		// Read from the resources' display metrics, in pixels.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static Point getScreenSize(Context context) {
		return new Point(getWindowWidth(context), getWindowHeight(context));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The versionName of the manifest. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the empty string is returned rather than null.
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		return getVersionName(context);
	}

	public static void activityChangedAnimation(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** Shares a local photo through Android's chooser. */
	public static void showShare(Activity activity, String filePath) {
		share(activity, null, null, filePath);
	}

	/**
	 * The title becomes the chooser title and subject, and the text is the content followed by a
	 * space and the url.
	 */
	public static void showMichuanShare(Activity activity, String url, String title, String content, String imgUrl) {
		share(activity, title, content + " " + url, null);
	}

	public static void showZhaoNiMeiShare(Activity activity, String url, String title, String content, String imgUrl) {
		share(activity, title, content + " " + url, null);
	}

	/**
	 * The image goes with the text only if localImagePath names an existing file.
	 */
	public static void showSDKShare(Activity activity, String url, String localImagePath, String title, String content, String imgUrl) {
		share(activity, title, content + " " + url, localImagePath);
	}

	/** ACTION_SEND through the chooser: the text, with the image file when there is one. */
	private static void share(Activity activity, String title, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A path whose file does not exist falls back to a plain-text share rather than failing.
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// The chooser is titled with the share's title, or with "分享" when the title is null, as it
		// is for showShare.
		activity.startActivity(Intent.createChooser(intent, title == null ? "分享" : title));
	}
}
