/*
 * Scans the device media store through a ContentResolver and groups image rows into ImageBucket
 * objects keyed by bucket id, each holding PhotoModel entries. Callers get the one shared instance
 * from getHelper, call init once with a Context, then call getImagesBucketList. That method builds
 * only on the first call or when refresh is true. A build first fills thumbnailList (image id to
 * thumbnail path) and the holiday map, then reads the images query and looks up both tables for
 * each row. The caches are instance fields that persist across calls, so clear resets them and
 * forces the next list request to rebuild.
 */
package com.raldetix.ttalbum.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.raldetix.ttalbum.model.ImageBucket;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlbumHelper {
	final String TAG = "AlbumHelper";
	/**
	 * Thumbnail file path keyed by image id as a decimal string, matching the string _ID read in
	 * the image loop; later builds overwrite entries that have the same id.
	 */
	HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/**
	 * One map per audio album row, appended by getAlbumColumnData; only clear empties it.
	 */
	List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
	/**
	 * Buckets keyed by the media store bucket id; because this is a HashMap, getImagesBucketList
	 * returns buckets in no defined order.
	 */
	HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

	/**
	 * Formats a day as yyyy-MM-dd, the exact key form the holiday map uses; both formatters work
	 * in the default time zone.
	 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf_date;

	private static AlbumHelper instance;

	Context context;
	ContentResolver cr;

	/**
	 * Set after a build by getImagesBucketList and reset by clear; while it is true, non-refresh
	 * requests reuse bucketList as it stands.
	 */
	boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
		sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		sdf_date = new SimpleDateFormat("MM月dd日",Locale.CHINA);
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share its caches.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}
	
	/**
	 * Empties the three caches and drops the built flag so the next getImagesBucketList call
	 * rescans; context and cr stay set, so init is not needed again.
	 */
	public void clear(){
		if(thumbnailList != null){
			thumbnailList.clear();
		}
		if(albumList != null){
			albumList.clear();
		}
		if(bucketList != null){
			bucketList.clear();
		}
		hasBuildImagesBucketList = false;
	}

	/**
	 * Only the first context is kept and later calls are ignored; cr is null until this runs, and
	 * every query method here goes through it.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图
	 */
	private void getThumbnail() {
		String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID,
				Thumbnails.DATA };
		Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		getThumbnailColumnData(cursor);
	}

	/**
	 * 从数据库中得到缩略图
	 */
	private void getThumbnailColumnData(Cursor cur) {
		// Maps each thumbnail row's IMAGE_ID to its DATA path; when one image has several
		// thumbnail rows, the last row read wins.
		if (cur.moveToFirst()) {
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
			int image_id;
			String image_path;
			do {
				// Get the field values
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				thumbnailList.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 得到音频专辑信息
	 */
	void getAlbum() {
		// Collects audio album rows into albumList; the result is kept in the field, not returned.
		String[] projection = { Albums._ID, Albums.ALBUM, Albums.ALBUM_ART,
				Albums.ALBUM_KEY, Albums.ARTIST, Albums.NUMBER_OF_SONGS };
		Cursor cursor = cr.query(Albums.EXTERNAL_CONTENT_URI, projection, null,
				null, null);
		getAlbumColumnData(cursor);
	}

	/**
	 * 从数据库中得到音频专辑信息
	 */
	private void getAlbumColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _idColumn = cur.getColumnIndex(Albums._ID);
			int albumColumn = cur.getColumnIndex(Albums.ALBUM);
			int albumArtColumn = cur.getColumnIndex(Albums.ALBUM_ART);
			int albumKeyColumn = cur.getColumnIndex(Albums.ALBUM_KEY);
			int artistColumn = cur.getColumnIndex(Albums.ARTIST);
			int numOfSongsColumn = cur.getColumnIndex(Albums.NUMBER_OF_SONGS);

			int _id;
			String album;
			String albumArt;
			String albumKey;
			String artist;
			int numOfSongs;
			do {
				// Get the field values
				_id = cur.getInt(_idColumn);
				album = cur.getString(albumColumn);
				albumArt = cur.getString(albumArtColumn);
				albumKey = cur.getString(albumKeyColumn);
				artist = cur.getString(artistColumn);
				numOfSongs = cur.getInt(numOfSongsColumn);

				Log.i(TAG, _id + " album:" + album + " albumArt:" + albumArt
						+ "albumKey: " + albumKey + " artist: " + artist
						+ " numOfSongs: " + numOfSongs + "---");
				HashMap<String, String> hash = new HashMap<String, String>();
				// Numbers are stored as strings, and two keys use literal names instead of column
				// constants, so readers of these maps must use the same literals.
				hash.put(Albums._ID, _id + "");
				hash.put(Albums.ALBUM, album);
				hash.put("albumArt", albumArt);
				hash.put("albumKey", albumKey);
				hash.put(Albums.ARTIST, artist);
				hash.put("numOfSongs", numOfSongs + "");
				albumList.add(hash);
			} while (cur.moveToNext());
		}
	}

	/**
	 * 得到原图和缩略图的对应的哈希表
	 */
	public void buildImagesBucketList() {

		// Must run before the loop, because each row looks up its thumbnail by image id in
		// thumbnailList; an id with no entry gets a null thumbnail path.
		getThumbnail();
		
		// Must also run before the loop, because map stays null until this is called and the
		// containsKey lookup below would then throw.
		addHolidayLabel();

		String columns[] = new String[] { BaseColumns._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
				Media.SIZE, Media.BUCKET_DISPLAY_NAME, Media.LATITUDE,
				Media.LONGITUDE,Media.MIME_TYPE,Media.WIDTH,Media.HEIGHT,Media.DATE_MODIFIED };

		// Sorted by _ID descending, so each bucket's imageList receives higher ids first.
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
				Media._ID +" DESC");

		if (cur.moveToFirst()) {

			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
			int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			int latitude_index = cur.getColumnIndexOrThrow(Media.LATITUDE);
			int longitude_index = cur.getColumnIndexOrThrow(Media.LONGITUDE);
			int mime_index = cur.getColumnIndexOrThrow(Media.MIME_TYPE);
			int width_index = cur.getColumnIndexOrThrow(Media.WIDTH);
			int height_index = cur.getColumnIndexOrThrow(Media.HEIGHT);
			int second_time = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
			
			do {
				String _id = cur.getString(photoIDIndex);
				String name = cur.getString(photoNameIndex);
				String originalPath = cur.getString(photoPathIndex);
				String bucketName = cur.getString(bucketDisplayNameIndex);
				String bucketId = cur.getString(bucketIdIndex);
				String latitude = cur.getString(latitude_index);
				String longitude = cur.getString(longitude_index);
				String mime_type = cur.getString(mime_index);
				int image_width = cur.getInt(width_index);
				int image_height = cur.getInt(height_index);
				long image_size = cur.getLong(photoSizeIndex);
				// DATE_MODIFIED is in seconds, while Date needs milliseconds; for example, 1500 s
				// becomes 1500000 ms.
				long millisecond_time = cur.getLong(second_time) * 1000;

				// The first row of a bucket creates it with an empty list and its display name;
				// later rows with the same bucket id reuse it.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketList.put(bucketId, bucket);
					bucket.imageList = new ArrayList<PhotoModel>();
					bucket.bucketName = bucketName;
				}

				// Incremented for every row, including rows the size check below leaves out, so
				// count can exceed imageList.size().
				bucket.count++;
				
				PhotoModel model = new PhotoModel();

				model.setFilePath(originalPath);
				String thumbnailPath = thumbnailList.get(_id);
				model.setThumbnailPath(thumbnailPath);
				model.setPhotoName(name);
				// createTime is the yyyy-MM-dd form, which doubles as the holiday key. dateLabel
				// is the month-day form, with a comma and the holiday name appended when that day
				// is in the map.
				String date_show = sdf.format(new Date(millisecond_time));
				model.setCreateTime(date_show);
				String date_label = sdf_date.format(new Date(millisecond_time));
				if(map.containsKey(date_show)){
					model.setDateLabel(date_label+","+map.get(date_show));
				}else{
					model.setDateLabel(date_label);
				}
				model.setFilePath(originalPath);
				// A path under external storage built from the display name alone, so two images
				// with the same display name map to the same path.
				String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "photoalbum" + File.separator + "photoalbum_photo" +  File.separator + name;
				model.setThumbPath(thumbPath);
				// Longitude comes first; a null coordinate is concatenated as the text null.
				model.setImgAddress(longitude+","+latitude);
				model.setMimeType(mime_type);
				model.setImageHeight(image_height);
				model.setImageWidth(image_width);
				model.setImageSize(image_size);
				model.setIsCollected(0);
				model.setIsRecycled(0);
				model.setBucketName(bucketName);
				try {
					// If MD5 is unavailable, the exception is only printed and sign is left unset.
					String sign = CommonUtil.getMD5(originalPath);
					model.setSign(sign);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				model.setIsUpLoad(0);
				
				// Only images whose width times height is positive are added to imageList; rows
				// with a zero dimension are left out.
				int height = model.getImageHeight();
				int width = model.getImageWidth();
				long size = height * width;
				if(size > 0){
					bucket.imageList.add(model);
				}
				
			} while (cur.moveToNext());

		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 得到图片集
	 */
	public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
		// Equivalent to refresh || !hasBuildImagesBucketList; bucketList must be cleared first
		// because buildImagesBucketList only adds to it.
		if (refresh || (!refresh && !hasBuildImagesBucketList)) {
			bucketList.clear();
			buildImagesBucketList();
			hasBuildImagesBucketList = true;
		}
		// Copies the bucket values into a new list on each call, so callers can change the list
		// without touching bucketList; the ImageBucket objects themselves are the same references.
		ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, ImageBucket> entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	/**
	 * 得到原始图像路径
	 */
	String getOriginalImagePath(String image_id) {
		String path = null;
		Log.i(TAG, "---(^o^)----" + image_id);
		String[] projection = { Media._ID, Media.DATA };
		// Looks up DATA for one image id through a bound selection argument; returns null when the
		// cursor is null or no row matches.
		Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media._ID + "=?", new String[] { image_id }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
	
	/**
	 * Holiday labels keyed by yyyy-MM-dd; addHolidayLabel replaces this with a new map on each
	 * build.
	 */
	private Map<String,String> map;
	
	
	/**
	 * Each key holds one label, and days not listed here get no holiday suffix on their date
	 * label.
	 */
	private void addHolidayLabel(){
		map = new HashMap<String,String>();
		map.put("2014-01-01", "元旦");
		map.put("2015-01-01", "元旦");
		map.put("2016-01-01", "元旦");
		map.put("2017-01-01", "元旦");
		
		map.put("2014-01-08", "腊八节");
		map.put("2015-01-27", "腊八节");
		map.put("2016-01-17", "腊八节");
		map.put("2017-01-05", "腊八节");
		
		map.put("2014-01-23", "小年");
		map.put("2015-02-11", "小年");
		map.put("2016-02-01", "小年");
		map.put("2017-01-20", "小年");
		
		map.put("2014-02-14", "情人节");
		map.put("2015-02-14", "情人节");
		map.put("2016-02-14", "情人节");
		map.put("2017-02-14", "情人节");
		
		map.put("2014-01-30", "除夕");
		map.put("2015-02-18", "除夕");
		map.put("2016-02-07", "除夕");
		map.put("2017-01-27", "除夕");
		
		map.put("2014-01-31", "春节");
		map.put("2015-02-19", "春节");
		map.put("2016-02-08", "春节");
		map.put("2017-01-28", "春节");
		
		// This key repeats one put above, so this label replaces the earlier one for that day.
		map.put("2014-02-14", "元宵节");
		map.put("2015-03-05", "元宵节");
		map.put("2016-02-22", "元宵节");
		map.put("2017-02-11", "元宵节");
		
		map.put("2014-03-07", "女生节");
		map.put("2015-03-07", "女生节");
		map.put("2016-03-07", "女生节");
		map.put("2017-03-07", "女生节");
		
		map.put("2014-03-08", "妇女节");
		map.put("2015-03-08", "妇女节");
		map.put("2016-03-08", "妇女节");
		map.put("2017-03-08", "妇女节");
		
		map.put("2014-03-12", "植树节");
		map.put("2015-03-12", "植树节");
		map.put("2016-03-12", "植树节");
		map.put("2017-03-12", "植树节");
		
		map.put("2014-03-02", "龙头节");
		map.put("2015-03-21", "龙头节");
		map.put("2016-03-10", "龙头节");
		map.put("2017-02-27", "龙头节");
		
		map.put("2014-04-01", "愚人节");
		map.put("2015-04-01", "愚人节");
		map.put("2016-04-01", "愚人节");
		map.put("2017-04-01", "愚人节");
		
		map.put("2014-04-05", "清明节");
		map.put("2015-04-05", "清明节");
		map.put("2016-04-04", "清明节");
		map.put("2017-04-04", "清明节");
		
		map.put("2014-05-01", "劳动节");
		map.put("2015-05-01", "劳动节");
		map.put("2016-05-01", "劳动节");
		map.put("2017-05-01", "劳动节");
		
		map.put("2014-05-04", "青年节");
		map.put("2015-05-04", "青年节");
		map.put("2016-05-04", "青年节");
		map.put("2017-05-04", "青年节");
		
		map.put("2014-04-20", "复活节");
		map.put("2015-05-04", "复活节");
		map.put("2016-03-27", "复活节");
		map.put("2017-04-16", "复活节");
		
		map.put("2014-05-11", "母亲节");
		map.put("2015-05-10", "母亲节");
		map.put("2016-05-08", "母亲节");
		map.put("2017-05-14", "母亲节");
		
		map.put("2014-05-20", "网络情人节");
		map.put("2015-05-20", "网络情人节");
		map.put("2016-05-20", "网络情人节");
		map.put("2017-05-20", "网络情人节");
		
		map.put("2014-06-01", "儿童节");
		map.put("2015-06-01", "儿童节");
		map.put("2016-06-01", "儿童节");
		map.put("2017-06-01", "儿童节");
		
		map.put("2014-06-02", "端午节");
		map.put("2015-06-20", "端午节");
		map.put("2016-06-09", "端午节");
		map.put("2017-05-30", "端午节");
		
		map.put("2014-06-15", "父亲节");
		map.put("2015-06-21", "父亲节");
		map.put("2016-06-19", "父亲节");
		map.put("2017-06-18", "父亲节");
		
		map.put("2014-07-01", "建党节");
		map.put("2015-07-01", "建党节");
		map.put("2016-07-01", "建党节");
		map.put("2017-07-01", "建党节");
		
		map.put("2014-08-01", "建军节");
		map.put("2015-08-01", "建军节");
		map.put("2016-08-01", "建军节");
		map.put("2017-08-01", "建军节");
		
		map.put("2014-08-02", "七夕节");
		map.put("2015-08-20", "七夕节");
		map.put("2016-08-09", "七夕节");
		map.put("2017-08-28", "七夕节");
		
		map.put("2014-08-10", "中元节");
		map.put("2015-08-28", "中元节");
		map.put("2016-09-17", "中元节");
		map.put("2017-09-05", "中元节");
		
		map.put("2014-09-03", "胜利纪念日");
		map.put("2015-09-03", "胜利纪念日");
		map.put("2016-09-03", "胜利纪念日");
		map.put("2017-09-03", "胜利纪念日");
		
		map.put("2014-09-10", "教师节");
		map.put("2015-09-10", "教师节");
		map.put("2016-09-10", "教师节");
		map.put("2017-09-10", "教师节");
		
		map.put("2014-09-08", "中秋节");
		map.put("2015-09-27", "中秋节");
		map.put("2016-09-15", "中秋节");
		map.put("2017-10-04", "中秋节");
		
		map.put("2014-10-01", "国庆节");
		map.put("2015-10-01", "国庆节");
		map.put("2016-10-01", "国庆节");
		map.put("2017-10-01", "国庆节");
		
		map.put("2014-10-02", "重阳节");
		map.put("2015-10-21", "重阳节");
		map.put("2016-10-09", "重阳节");
		map.put("2017-10-28", "重阳节");
		
		map.put("2014-10-31", "万圣节");
		map.put("2015-10-31", "万圣节");
		map.put("2016-10-31", "万圣节");
		map.put("2017-10-31", "万圣节");
		
		map.put("2014-11-11", "光棍节");
		map.put("2015-11-11", "光棍节");
		map.put("2016-11-11", "光棍节");
		map.put("2017-11-11", "光棍节");
		
		map.put("2014-11-27", "感恩节");
		map.put("2015-11-26", "感恩节");
		map.put("2016-11-24", "感恩节");
		map.put("2017-11-23", "感恩节");
		
		map.put("2014-12-24", "平安夜");
		map.put("2015-12-24", "平安夜");
		map.put("2016-12-24", "平安夜");
		map.put("2017-12-24", "平安夜");
		
		map.put("2014-12-25", "圣诞节");
		map.put("2015-12-25", "圣诞节");
		map.put("2016-12-25", "圣诞节");
		map.put("2017-12-25", "圣诞节");
	}
}
