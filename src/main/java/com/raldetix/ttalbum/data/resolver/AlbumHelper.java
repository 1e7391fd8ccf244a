/*
 * Reads the device's external media store into in-memory caches held by one shared instance.
 * `init` must run first, because every query uses the ContentResolver it stores.
 * `buildImagesBucketList` first loads thumbnail paths by image id and the day-to-label map. It
 * then walks all images, groups them into ImageBucket objects by bucket id, and fills a PhotoModel
 * for each row. `getImagesBucketList` wraps that build with a built-once flag and returns the
 * buckets as a fresh list, while `clear` empties the caches and resets the flag. `getAlbum`
 * separately appends audio album rows to `albumList`.
 */
package com.raldetix.ttalbum.data.resolver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.raldetix.ttalbum.data.util.CommonUtil;
import com.raldetix.ttalbum.domain.entity.ImageBucket;
import com.raldetix.ttalbum.domain.entity.PhotoModel;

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

/**
 * 这个类主要是用来进行和相册有关的操作
 */
public class AlbumHelper {
	final String TAG = "AlbumHelper";
	Context context;
	ContentResolver cr;
	/**
	 * Maps an image id, held as a decimal string, to its thumbnail file path.
	 * `getThumbnailColumnData` fills it and `buildImagesBucketList` reads it once per photo; only
	 * `clear` removes keys, so a rebuild overwrites ids that are already here.
	 */
	HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/**
	 * Holds one map per audio album row, keyed "_id", "album", "albumArt", "albumKey", "artist"
	 * and "numOfSongs"; each `getAlbum` call appends rows without removing earlier ones.
	 */
	List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
	/**
	 * Keyed by BUCKET_ID. Entries stay until clear() or a rebuild in getImagesBucketList, so
	 * buildImagesBucketList alone appends to the buckets already here.
	 */
	HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

	/**
	 * Created on the first `getHelper` call and returned by every later one.
	 */
	private static AlbumHelper instance;
	/**
	 * Maps a day string in `sdf`'s pattern to a festival label. It stays null until
	 * `addHolidayLabel` runs, which is why `buildImagesBucketList` calls that method before
	 * reading any row.
	 */
	private Map<String, String> map;
	/**
	 * Gives both the `createTime` string and the lookup key into `map`, so its pattern must match
	 * the keys written in `addHolidayLabel`; like `sdf_date`, it formats in the default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat sdf_date = new SimpleDateFormat("MM月dd日", Locale.CHINA);

	/**
	 * Set by a rebuild in getImagesBucketList and reset by clear(). While false,
	 * getImagesBucketList rebuilds.
	 */
	boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * Returns the shared instance, but its resolver stays null until `init` has been called.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Leaves `context`, `cr` and the holiday map in place, so the helper can rebuild afterwards
	 * without calling `init` again.
	 */
	public void clear() {
		if (thumbnailList != null) {
			thumbnailList.clear();
		}
		if (albumList != null) {
			albumList.clear();
		}
		if (bucketList != null) {
			bucketList.clear();
		}
		hasBuildImagesBucketList = false;
	}

	/**
	 *
	 * 得到原图
	 * 
	 * @param image_id
	 * @return
	 */
	String getOriginalImagePath(String image_id) {
		// Returns null when the query yields no cursor or no row.
		String path = null;
		Log.i(TAG, "---(^o^)----" + image_id);
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		// Binds `image_id` through the "?" placeholder and reads only the id and file path
		// columns.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?", new String[] { image_id }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * make a connection<br/>
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Keeps only the first context it is given; later calls with another context change
		// nothing, and the resolver always comes from that first context.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图
	 */
	private void getThumbnail() {

		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		// Fetches every thumbnail row with no filter or sort, then hands the cursor over to be
		// read and closed.
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

		getThumbnailColumnData(cursor);
	}

	/**
	 * 从cursor中得到缩略图列数据
	 * 
	 * @param cur
	 */
	private void getThumbnailColumnData(Cursor cur) {
		// With an empty cursor nothing is added. If two rows share one image id, the row read last
		// decides the stored path.
		if (cur.moveToFirst()) {
			int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

			do {
				// Get thumbnails images id
				int image_id = cur.getInt(image_idColumn);

				// Get thumbnail path
				String image_path = cur.getString(dataColumn);

				// Stores the key as a string so that it matches the `_id` that
				// `buildImagesBucketList` reads with `getString`.
				thumbnailList.put("" + image_id, image_path);

			} while (cur.moveToNext());

		}
		if (cur != null) {
			cur.close();
		}
	}

	void getAlbum() {
		String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		Cursor cursor = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
		getAlbumColumnData(cursor);
	}

	private void getAlbumColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _idColumn = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
			int albumColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
			int albumArtColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
			int albumKeyColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
			int artistColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
			int numOfSongsColumn = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

			do {
				int _id = cur.getInt(_idColumn);
				String album = cur.getString(albumColumn);
				String albumArt = cur.getString(albumArtColumn);
				String albumKey = cur.getString(albumKeyColumn);
				String artist = cur.getString(artistColumn);
				int numOfSongs = cur.getInt(numOfSongsColumn);

				// Logs every column of every album row.
				Log.i(TAG, _id + " album:" + album + " albumArt:" + albumArt + "albumKey: " + albumKey + " artist: " + artist + " numOfSongs: " + numOfSongs + "---");
				HashMap<String, String> hash = new HashMap<String, String>();

				// Numeric columns are turned into strings with `+ ""` so that every value in the
				// map is a String.
				hash.put("_id", _id + "");
				hash.put("album", album);
				hash.put("albumArt", albumArt);
				hash.put("albumKey", albumKey);
				hash.put("artist", artist);
				hash.put("numOfSongs", numOfSongs + "");

				albumList.add(hash);

			} while (cur.moveToNext());

		}
	}

	// 得到图片集
	public void buildImagesBucketList() {
		// Both caches must be loaded before the loop, because each row looks up its thumbnail and
		// its festival label in them.
		getThumbnail();
		addHolidayLabel();

		String columns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_MODIFIED };
		// Sorting by `_ID` descending puts higher ids first, and each bucket's `imageList` keeps
		// that cursor order.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media._ID + " DESC");
		if (cursor.moveToFirst()) {
			// `getColumnIndexOrThrow` throws IllegalArgumentException if the provider does not
			// return a requested column.
			int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int latitude_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
			int longitude_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
			int mime_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
			int width_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
			int height_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
			int second_time = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

			do {
				String _id = cursor.getString(photoIDIndex);
				String name = cursor.getString(photoNameIndex);
				String originalPath = cursor.getString(photoPathIndex);
				String bucketName = cursor.getString(bucketDisplayNameIndex);
				String bucketId = cursor.getString(bucketIdIndex);
				String latitude = cursor.getString(latitude_index);
				String longitude = cursor.getString(longitude_index);
				String mime_type = cursor.getString(mime_index);
				int image_width = cursor.getInt(width_index);
				int image_height = cursor.getInt(height_index);
				long image_size = cursor.getLong(photoSizeIndex);
				// `DATE_MODIFIED` is in seconds while Date expects milliseconds; for example, 1500
				// becomes 1,500,000.
				long millisecond_time = cursor.getLong(second_time) * 1000;

				// The first row seen for a bucket id creates the bucket, with its name and an
				// empty list; later rows with the same id reuse it.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketList.put(bucketId, bucket);
					bucket.imageList = new ArrayList<PhotoModel>();
					bucket.bucketName = bucketName;
				}
				// Counts every row, even ones left out by the size check below. A bucket with
				// three rows, one of them reporting width 0, ends with `count` 3 and two models in
				// `imageList`.
				bucket.count++;

				PhotoModel model = new PhotoModel();

				model.setFilePath(originalPath);
				// Gives null when no thumbnail row was found for this image id.
				model.setThumbnailPath(thumbnailList.get(_id));
				model.setPhotoName(name);

				String date_show = sdf.format(new Date(millisecond_time));
				model.setCreateTime(date_show);

				String date_label = sdf_date.format(new Date(millisecond_time));
				// When the day has a label, the label is appended after a comma to the month-day
				// text; otherwise the month-day text is used alone.
				if (map.containsKey(date_show)) {
					model.setDateLabel(date_label + "," + map.get(date_show));
				} else {
					model.setDateLabel(date_label);
				}

				model.setFilePath(originalPath);
				// Built from the external storage root, two fixed subdirectories and the display
				// name. This code only computes the path and creates no file.
				String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lingxi" + File.separator + "lingxi_photo" + File.separator + name;
				model.setThumbPath(thumbPath);
				// Stores longitude first and then latitude; a null column is concatenated as the
				// text "null".
				model.setImgAddress(longitude + "," + latitude);
				model.setMimeType(mime_type);
				model.setImageHeight(image_height);
				model.setImageWidth(image_width);
				model.setImageSize(image_size);
				model.setIsCollected(0);
				model.setIsRecycled(0);
				model.setBucketName(bucketName);
				// If MD5 is not available, the stack trace is printed, the sign stays unset and
				// the row is still processed.
				try {
					String sign = CommonUtil.getMD5(originalPath);
					model.setSign(sign);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				model.setIsUpLoad(0);

				// Keeps the model only when width times height is positive, so a row whose width
				// or height reads as 0 is counted but not listed.
				long size = model.getImageHeight() * model.getImageWidth();
				if (size > 0) {
					bucket.imageList.add(model);
				}

			} while (cursor.moveToNext());
		}
		if(cursor!=null){
			cursor.close();
		}
	}

	/**
	 * 得到图片集列表
	 * 
	 * @param refresh
	 * @return
	 */
	public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
		// Same as `refresh || !hasBuildImagesBucketList`. The map is cleared before the build
		// because the build only appends; without the clear, a refresh would add every image a
		// second time.
		if (refresh || (!refresh && !hasBuildImagesBucketList)) {
			bucketList.clear();
			buildImagesBucketList();
			hasBuildImagesBucketList = true;
		}
		// Copies the values into a new list in HashMap iteration order, which is not sorted. The
		// ImageBucket objects themselves are the same ones kept in the cache.
		ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, ImageBucket> entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	
	/**
	 * Replaces the map with a new one on every build. When one day key is put twice, the later
	 * `put` replaces the earlier label, so each day carries only the last label written for it.
	 */
	private void addHolidayLabel() {
		map = new HashMap<String, String>();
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
