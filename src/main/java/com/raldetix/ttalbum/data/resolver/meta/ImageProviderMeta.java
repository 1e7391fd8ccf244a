/*
 * Turns rows of the image content provider into ImageData objects and deletes them by file path,
 * for use with StorIO's content-resolver get and delete operations. GET_RESOLVER passes each
 * cursor row to createImageDataFromCursor. That method reads the row's columns and formats the
 * modified time into a day string and a month-day label. It adds a label from the static date map
 * when the day string is one of the map's keys. DELETE_RESOLVER builds a delete query against
 * ImageProvider.URI keyed on the object's file path, and the date map is built once when the class
 * loads.
 */
package com.raldetix.ttalbum.data.resolver.meta;

import android.database.Cursor;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.raldetix.ttalbum.data.entity.ImageData;
import com.raldetix.ttalbum.data.resolver.provider.ImageProvider;
import com.raldetix.ttalbum.data.util.Md5Util;
import com.pushtorefresh.storio.contentresolver.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.contentresolver.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.contentresolver.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio.contentresolver.operations.get.GetResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageProviderMeta {

    /**
     * mapFromCursor receives a cursor already positioned on one row and builds a new ImageData
     * from that row alone, so the mapping keeps no state between rows.
     */
    public static final GetResolver<ImageData> GET_RESOLVER = new DefaultGetResolver<ImageData>() {
        @Override
        @NonNull
        public ImageData mapFromCursor(Cursor cursor) {
            return ImageProviderMeta.createImageDataFromCursor(cursor);
        }
    };

    /**
     * Deletion keys on the file path rather than on _id, so every row under ImageProvider.URI
     * whose _data equals that path is removed, not just one.
     */
    public static final DeleteResolver DELETE_RESOLVER = new DefaultDeleteResolver<ImageData>() {
        @Override
        @NonNull
        protected DeleteQuery mapToDeleteQuery(@NonNull ImageData object) {
            // Matches the row whose _data is the file path.
            return DeleteQuery.builder()
                    .uri(ImageProvider.URI)
                    .where("_data = ?")
                    .whereArgs(object.getFilePath())
                    .build();
        }
    };

    /**
     * Filled once when the class loads. Its keys use the yyyy-MM-dd pattern, the same one used for
     * date_show, so a lookup hits only when the formatted day matches a key exactly.
     */
    private static Map<String, String> dateLabelMap = genHolidayLabel();

    /**
     * Every column is read with getColumnIndexOrThrow, so the cursor's projection must include all
     * eleven columns read below, or an IllegalArgumentException is thrown before any ImageData is
     * built.
     */
    private static ImageData createImageDataFromCursor(Cursor cursor){
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        String originalPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
        String latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
        String longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
        String mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        int image_width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        int image_height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        long image_size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        // date_modified holds seconds while Date expects milliseconds, so the value is scaled by
        // 1000; for example 1,500 becomes 1,500,000.
        long millisecond_time = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000L;

        ImageData imageData = new ImageData();
        imageData.id = id;
        imageData.setFilePath(originalPath);
        imageData.setPhotoName(name);
        // SimpleDateFormat formats in the device's default time zone, so the same timestamp can
        // give a different day string, and therefore a different map lookup, on devices set to
        // other zones. A new formatter is made for each row, so no formatter is shared between
        // calls.
        String date_show = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(millisecond_time));
        imageData.setCreateTime(date_show);
        String date_label = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new java.util.Date(millisecond_time));
        // The lookup uses the full year-month-day string, while the label shows only month and
        // day. On a hit the label becomes the month-day text, a comma, then the map's value; on a
        // miss it is the month-day text alone.
        if (dateLabelMap.containsKey(date_show)){
            imageData.setDateLabel(date_label + "," + dateLabelMap.get(date_show));
        } else {
            imageData.setDateLabel(date_label);
        }
        imageData.setFilePath(originalPath);
        // The thumbnail path is built from the external storage root, two fixed folder names and
        // the display name only. Two images with the same display name in different buckets
        // therefore get the same thumbPath. Nothing here creates the folders or the file.
        String thumbPath =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "lingxi"
                        + File.separator + "lingxi_photo"
                        + File.separator + name;
        imageData.setThumbPath(thumbPath);
        // Longitude comes first, then latitude, joined by a comma, so code that splits imgAddress
        // must read the two parts in that order.
        imageData.setImgAddress(longitude + "," + latitude);
        imageData.setMimeType(mime_type);
        imageData.setImageHeight(image_height);
        imageData.setImageWidth(image_width);
        imageData.setImageSize(image_size);
        imageData.setBucketName(bucketName);
        // The sign depends only on the file path, so moving or renaming the file changes it, while
        // editing the file in place does not.
        imageData.setSign(Md5Util.getMD5(originalPath));

        return imageData;
    }

    //返回日期对应的标签信息
    private static Map<String, String> genHolidayLabel() {
        // Each key holds one label. A later put for a key already present replaces the earlier
        // label, so the order of these groups decides which label a date shared by two groups ends
        // up with. Only the years that appear among the keys can ever yield a label; images from
        // any other year always get the plain month-day text.
        Map<String, String> map = new HashMap<>();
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

        // The map is returned without wrapping and is only read after it is stored in
        // dateLabelMap, so createImageDataFromCursor sees exactly these entries.
        return map;
    }
}
