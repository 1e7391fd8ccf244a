/*
 * Gathers the MediaStore image table URI and the column names used to query it, so every query of
 * the device's image store shares the same constants. getColumns builds a new projection array on
 * each call, so a caller may change the returned array without affecting later calls.
 */
package com.raldetix.ttalbum.data.resolver.provider;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * 照片的ContentProvider
 * 
 * 
 */
public class ImageProvider {

	/**
	 * Content URI of the image table on the external storage volume; a query through it sees only
	 * that volume.
	 */
	public static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	// 图片的ID
	public static final String COLUMN_ID = MediaStore.Images.ImageColumns._ID;
	// 图片所在的文件夹
	public static final String COLUMN_BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
	public static final String COLUMN_PICASA_ID = MediaStore.Images.ImageColumns.PICASA_ID;
	// 图片路径
	public static final String COLUMN_DATA = MediaStore.Images.ImageColumns.DATA;
	// 图片名称
	public static final String COLUMN_DISPLAY_NAME = MediaStore.Images.ImageColumns.DISPLAY_NAME;
	// 图片标题
	public static final String COLUMN_TITLE = MediaStore.Images.ImageColumns.TITLE;
	// 该图像的编码格式
	public static final String COLUMN_MIME_TYPE = MediaStore.Images.ImageColumns.MIME_TYPE;
	// 图片大小
	public static final String COLUMN_SIZE = MediaStore.Images.ImageColumns.SIZE;
	// 图片所在的文件夹名称
	public static final String COLUMN_BUCKET_DISPLAY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
	// 图片的高度
	public static final String COLUMN_HEIGHT = MediaStore.Images.ImageColumns.HEIGHT;
	// 图片的宽度
	public static final String COLUMN_WIDTH = MediaStore.Images.ImageColumns.WIDTH;
	// 该媒体条目上次修改的时间
	public static final String COLUMN_DATE_MODIFIED = MediaStore.Images.ImageColumns.DATE_MODIFIED;

	// 该媒体条目的拍摄地纬度
	public static final String COLUMN_LATITUDE = MediaStore.Images.ImageColumns.LATITUDE;
	// 该媒体条目的拍摄地经度
	public static final String COLUMN_LONGITUDE = MediaStore.Images.ImageColumns.LONGITUDE;

	/**
	 * Returns 14 columns in a fixed order that differs from the declaration order; callers that
	 * read the cursor by index depend on it, e.g. index 0 is the ID and index 3 the file path.
	 */
	public static String[] getColumns() {
		return new String[] { COLUMN_ID, COLUMN_BUCKET_ID, COLUMN_PICASA_ID, COLUMN_DATA, COLUMN_DISPLAY_NAME, COLUMN_TITLE, COLUMN_SIZE,
				COLUMN_BUCKET_DISPLAY_NAME, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_MIME_TYPE, COLUMN_WIDTH, COLUMN_HEIGHT, COLUMN_DATE_MODIFIED };
	}
}
