/*
 * Stores photo records in a local SQLite database with two tables: album, for photos on the
 * device, and cloud, for photos known from the cloud side. Each Dao opens a writable database in
 * its constructor, and every method closes that database on its normal path before returning. So
 * one instance serves one call, and callers create a new Dao for the next operation. Album rows
 * are matched by filePath for inserts, deletes, recycle bin and collection changes, and by sign
 * for the general field updates; cloud rows are matched by photoName on insert and by sign
 * afterwards. List queries return null rather than an empty list when no row matches, and the
 * static number counter is refreshed only by the full album query.
 */
package com.raldetix.ttalbum.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dao {

    /**
     * Opened once in the constructor and used by every method. Once any method has run it is
     * closed, so it must not serve a second call on the same instance.
     */
    private SQLiteDatabase db;
    /**
     * Count of album rows whose isUpLoad is 0, as seen by the last call to query(). It is static,
     * so all Dao instances share it, and it keeps its old value until query() runs again.
     */
    public static int number = 0;

    /**
     * A new helper per instance means each Dao opens, and later closes, its own database object
     * rather than sharing one with other instances.
     */
    public Dao(Context context) {
        MyOpenHelper myOpenHelper = new MyOpenHelper(context);
        db = myOpenHelper.getWritableDatabase();
    }

    //以filePath判重,已存在的相片不再插入
    public void insert(List<PhotoModel> photoModelList) {
        // Looks up each photo by filePath and inserts a row only when none exists, so calling this
        // again with the same photos adds nothing. Label columns not filled here are set later by
        // the update methods.
        for (PhotoModel photoModel : photoModelList) {
            Cursor cursor = db.query("album", null, "filePath=?", new String[]{photoModel.getFilePath()}, null, null, null);
            // A count of zero means no album row has this filePath yet. A duplicate inside the
            // same list is skipped as well: the first copy is inserted, so the query for the
            // second copy finds it.
            if (cursor.getCount() <= 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("photoName", photoModel.getPhotoName());
                contentValues.put("createTime", photoModel.getCreateTime());
                contentValues.put("sign", photoModel.getSign());
                contentValues.put("filePath", photoModel.getFilePath());
                contentValues.put("thumbPath", photoModel.getThumbPath());
                contentValues.put("thumbnailPath", photoModel.getThumbnailPath());
                contentValues.put("isUpload", photoModel.getIsUpLoad());
                contentValues.put("imgAddress", photoModel.getImgAddress());
                // imgDetailAddress and networkLabel start as empty strings;
                // updateAddressLocationModel and updateModel_By_FilePath fill them in later.
                contentValues.put("imgDetailAddress", "");
                contentValues.put("networkLabel", "");
                contentValues.put("dateLabel", photoModel.getDateLabel());
                // allLabel is seeded with the date label, so queryByLabel, which searches
                // allLabel, can find a new photo by its date label before any other label is
                // added.
                contentValues.put("allLabel", photoModel.getDateLabel());
                contentValues.put("mimeType", photoModel.getMimeType());
                contentValues.put("imageSize", photoModel.getImageSize());
                contentValues.put("imageWidth", photoModel.getImageWidth());
                contentValues.put("imageHeight", photoModel.getImageHeight());
                contentValues.put("bucketName", photoModel.getBucketName());
                db.insert("album", null, contentValues);
            }
            // Closed for every photo, whether or not a row was inserted, so one cursor per photo
            // is opened and released.
            cursor.close();
        }
        db.close();
    }

    /**
     * Applies a partial update per photo: each non-empty field overwrites its column, and a null
     * or empty field leaves the stored value as it is. So an empty string passed here never clears
     * a column.
     */
    public void update(List<PhotoModel> photoModelList) {
        for (PhotoModel photoModel : photoModelList) {
            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(photoModel.getPhotoName())) {
                contentValues.put("photoName", photoModel.getPhotoName());
            }
            if (!TextUtils.isEmpty(photoModel.getContent())) {
                contentValues.put("content", photoModel.getContent());
            }
            if (!TextUtils.isEmpty(photoModel.getShopping())) {
                contentValues.put("shopping", photoModel.getShopping());
            }
            if (!TextUtils.isEmpty(photoModel.getRecommend())) {
                contentValues.put("recommend", photoModel.getRecommend());
            }
            if (!TextUtils.isEmpty(photoModel.getInteraction())) {
                contentValues.put("interaction", photoModel.getInteraction());
            }
            if (!TextUtils.isEmpty(photoModel.getCreateTime())) {
                contentValues.put("createTime", photoModel.getCreateTime());
            }
            if (!TextUtils.isEmpty(photoModel.getFilePath())) {
                contentValues.put("filePath", photoModel.getFilePath());
            }
            if (!TextUtils.isEmpty(photoModel.getThumbPath())) {
                contentValues.put("thumbPath", photoModel.getThumbPath());
            }
            if (!TextUtils.isEmpty(photoModel.getLabel())) {
                contentValues.put("label", photoModel.getLabel());
            }
            if (!TextUtils.isEmpty(photoModel.getImgAddress())) {
                contentValues.put("imgAddress", photoModel.getImgAddress());
            }
            if (!TextUtils.isEmpty(photoModel.getCustomLabel())) {
                contentValues.put("customLabel", photoModel.getCustomLabel());
            }
            // Rows are matched on sign, not on filePath; a photo whose sign is in no row changes
            // nothing.
            db.update("album", contentValues, "sign=?", new String[]{photoModel.getSign()});
        }
        db.close();
    }

    /**
     * Like update, but for one photo and with more columns: mimeType, allLabel, customLabel,
     * networkLabel and networkEnglishLabel are also written when non-empty.
     */
    public void updateModel(PhotoModel photoModel) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(photoModel.getPhotoName())) {
            contentValues.put("photoName", photoModel.getPhotoName());
        }
        if (!TextUtils.isEmpty(photoModel.getContent())) {
            contentValues.put("content", photoModel.getContent());
        }
        if (!TextUtils.isEmpty(photoModel.getShopping())) {
            contentValues.put("shopping", photoModel.getShopping());
        }
        if (!TextUtils.isEmpty(photoModel.getRecommend())) {
            contentValues.put("recommend", photoModel.getRecommend());
        }
        if (!TextUtils.isEmpty(photoModel.getInteraction())) {
            contentValues.put("interaction", photoModel.getInteraction());
        }
        if (!TextUtils.isEmpty(photoModel.getCreateTime())) {
            contentValues.put("createTime", photoModel.getCreateTime());
        }
        if (!TextUtils.isEmpty(photoModel.getFilePath())) {
            contentValues.put("filePath", photoModel.getFilePath());
        }
        if (!TextUtils.isEmpty(photoModel.getThumbPath())) {
            contentValues.put("thumbPath", photoModel.getThumbPath());
        }
        if (!TextUtils.isEmpty(photoModel.getLabel())) {
            contentValues.put("label", photoModel.getLabel());
        }
        if (!TextUtils.isEmpty(photoModel.getImgAddress())) {
            contentValues.put("imgAddress", photoModel.getImgAddress());
        }
        if (!TextUtils.isEmpty(photoModel.getMimeType())) {
            contentValues.put("mimeType", photoModel.getMimeType());
        }
        if (!TextUtils.isEmpty(photoModel.getAllLabel())) {
            contentValues.put("allLabel", photoModel.getAllLabel());
        }
        if (!TextUtils.isEmpty(photoModel.getCustomLabel())) {
            contentValues.put("customLabel", photoModel.getCustomLabel());
        }
        if (!TextUtils.isEmpty(photoModel.getNetworkLabel())) {
            contentValues.put("networkLabel", photoModel.getNetworkLabel());
        }
        if (!TextUtils.isEmpty(photoModel.getNetworkEnglishLabel())) {
            contentValues.put("networkEnglishLabel", photoModel.getNetworkEnglishLabel());
        }
        // Written unconditionally, so whatever getIsUpLoad returns is stored. Callers must carry
        // the current upload state in the model, or they will overwrite it.
        contentValues.put("isUpload", photoModel.getIsUpLoad());
        db.update("album", contentValues, "sign=?", new String[]{photoModel.getSign()});
        db.close();
    }

    /**
     * Either field may be skipped. With both empty nothing is written.
     */
    public void updateAddressLocationModel(PhotoModel photoModel) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(photoModel.getImgDetailAddress())) {
            contentValues.put("imgDetailAddress", photoModel.getImgDetailAddress());
        }
        if (!TextUtils.isEmpty(photoModel.getAllLabel())) {
            contentValues.put("allLabel", photoModel.getAllLabel());
        }
        // SQLiteDatabase.update rejects an empty set of values, so the call is made only when at
        // least one of the two fields was added.
        if (contentValues.size() > 0) {
            db.update("album", contentValues, "sign=?", new String[]{photoModel.getSign()});
        }
        db.close();
    }

    public void updateCollectionByFilePath(PhotoModel photoModel) {
        ContentValues contentValues = new ContentValues();
        // Any non-zero flag is stored as 1. Example: getIsCollected() of 2 stores 1, and 0 stores
        // 0.
        if (photoModel.getIsCollected() == 0) {
            contentValues.put("isCollected", 0);
        } else {
            contentValues.put("isCollected", 1);
        }
        db.update("album", contentValues, "filePath=?", new String[]{photoModel.getFilePath()});
        db.close();
    }


    /**
     * Partial update keyed by filePath. Empty fields are skipped and leave their columns
     * unchanged. A label field equal to the marker string "暂无标签" clears its column to an empty
     * string, because an empty field would otherwise leave the column untouched.
     */
    public void updateModel_By_FilePath(PhotoModel photoModel) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(photoModel.getPhotoName())) {
            contentValues.put("photoName", photoModel.getPhotoName());
        }
        if (!TextUtils.isEmpty(photoModel.getDateLabel())) {
            // Example: dateLabel equal to the marker stores "", while any other non-empty
            // dateLabel is stored as given.
            if (photoModel.getDateLabel().equals("暂无标签")) {
                contentValues.put("dateLabel", "");
            } else {
                contentValues.put("dateLabel", photoModel.getDateLabel());
            }
        }
        if (!TextUtils.isEmpty(photoModel.getNetworkLabel())) {
            if (photoModel.getNetworkLabel().equals("暂无标签")) {
                contentValues.put("networkLabel", "");
            } else {
                contentValues.put("networkLabel", photoModel.getNetworkLabel());
            }
        }

        if (!TextUtils.isEmpty(photoModel.getNetworkEnglishLabel())) {
            if (photoModel.getNetworkEnglishLabel().equals("暂无标签")) {
                contentValues.put("networkEnglishLabel", "");
            } else {
                contentValues.put("networkEnglishLabel", photoModel.getNetworkEnglishLabel());
            }
        }

        if (!TextUtils.isEmpty(photoModel.getCustomLabel())) {
            if (photoModel.getCustomLabel().equals("暂无标签")) {
                contentValues.put("customLabel", "");
            } else {
                contentValues.put("customLabel", photoModel.getCustomLabel());
            }
        }
        if (!TextUtils.isEmpty(photoModel.getAllLabel())) {
            if (photoModel.getAllLabel().equals("暂无标签")) {
                contentValues.put("allLabel", "");
            } else {
                contentValues.put("allLabel", photoModel.getAllLabel());
            }
        }
        if (!TextUtils.isEmpty(photoModel.getImgDetailAddress())) {
            if (photoModel.getImgDetailAddress().equals("暂无标签")) {
                // Unlike the label columns, imgDetailAddress keeps the marker string itself rather
                // than being cleared, so both branches store the field's value unchanged.
                contentValues.put("imgDetailAddress", "暂无标签");
            } else {
                contentValues.put("imgDetailAddress", photoModel.getImgDetailAddress());
            }
        }
        // filePath is both a written column and the match key, so this method cannot move a row to
        // a new filePath.
        db.update("album", contentValues, "filePath=?", new String[]{photoModel.getFilePath()});
        db.close();
    }


    /**
     * Deletes the album row for each photo's filePath; a path with no row deletes nothing. The
     * cloud table is not touched.
     */
    public void delete(List<PhotoModel> photoModelList) {
        for (PhotoModel photoModel : photoModelList) {
            db.delete("album", "filePath=?", new String[]{photoModel.getFilePath()});
        }
        db.close();
    }

    /**
     * Single-path form of delete, also keyed by filePath.
     */
    public void deleteSinglePic(String filePath) {
        db.delete("album", "filePath=?", new String[]{filePath});
        db.close();
    }


    /**
     * Flips the recycle state according to the flag the model currently holds. A model read as not
     * recycled (0) is moved into the bin, and any other value restores it.
     */
    public void manageRecycleBin(PhotoModel photoModel) {
        ContentValues contentValues = new ContentValues();
        if (photoModel.getIsRecycled() == 0) {
            //放入回收站
            contentValues.put("isRecycled", 1);
        } else {//从回收站中还原
            contentValues.put("isRecycled", 0);
        }
        // The timestamp is written in both directions, so after a restore it holds the restore
        // time rather than the time the photo entered the bin.
        contentValues.put("intoRecycleBinTime", System.currentTimeMillis());
        // Collection is cleared whether the photo goes into the bin or comes out, so a restored
        // photo is no longer in queryMyCollection.
        contentValues.put("isCollected", 0);
        db.update("album", contentValues, "filePath=?", new String[]{photoModel.getFilePath()});
        db.close();
    }

    /**
     * Unlike manageRecycleBin, this only clears isRecycled and leaves intoRecycleBinTime and
     * isCollected as they are.
     */
    public void restoreRecycleBin(String filePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isRecycled", 0);
        db.update("album", contentValues, "filePath=?", new String[]{filePath});
        db.close();
    }

    /**
     * Enriches the caller's list in place from the album table and returns that same list. Photos
     * with no matching row are kept unchanged. Recycled photos are removed, so the list must
     * support remove.
     */
    public List<PhotoModel> query(List<PhotoModel> photoModelList) {
        for (int i = 0; i < photoModelList.size(); i++) {
            Cursor cursor = db.rawQuery("select * from album where filePath=?", new String[]{photoModelList.get(i).getFilePath()});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                photoModelList.get(i).setIsRecycled(cursor.getInt(cursor.getColumnIndexOrThrow("isRecycled")));
                //回收站中的相片不返回
                if (photoModelList.get(i).getIsRecycled() == 1) {
                    // After removal the next photo shifts into slot i, and the decrement makes the
                    // loop's increment land on it again. Example: [A, B, C] with B recycled: at i
                    // = 1 B is removed, C moves to index 1, i becomes 0 and then 1, so C is
                    // checked next.
                    photoModelList.remove(i);
                    i--;
                    cursor.close();
                    continue;
                }
                // Upload and collection flags are copied only for photos that stay in the list.
                photoModelList.get(i).setIsUpLoad(cursor.getInt(cursor.getColumnIndexOrThrow("isUpLoad")));
                photoModelList.get(i).setIsCollected(cursor.getInt(cursor.getColumnIndexOrThrow("isCollected")));
            }
            cursor.close();
        }
        db.close();
        return photoModelList;
    }

    /**
     * Copies only the upload flag for each photo found by filePath; nothing is removed, and photos
     * with no row keep their current flag.
     */
    public List<PhotoModel> queryIsUpLoad(List<PhotoModel> photoModelList) {
        for (PhotoModel photoModel : photoModelList) {
            Cursor cursor = db.rawQuery("select * from album where filePath=?", new String[]{photoModel.getFilePath()});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndexOrThrow("isUpLoad")));
            }
            cursor.close();
        }
        db.close();
        return photoModelList;
    }

    /**
     * Reads every album row, recycled ones included, in the order the database returns them, and
     * counts the rows not yet uploaded into number.
     */
    public List<PhotoModel> query() {
        List<PhotoModel> photoModelList = null;
        Cursor cursor = db.query("album", null, null, null, null, null, null);
        // Reset before reading, so number reflects only this call; with an empty table it stays 0.
        number = 0;
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                photoModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                photoModel.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                photoModel.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModel.setImgAddress(cursor.getString(cursor.getColumnIndex("imgAddress")));
                photoModel.setImgDetailAddress(cursor.getString(cursor.getColumnIndex("imgDetailAddress")));
                photoModel.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                photoModel.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
                photoModel.setDateLabel(cursor.getString(cursor.getColumnIndex("dateLabel")));
                photoModel.setAllLabel(cursor.getString(cursor.getColumnIndex("allLabel")));

                //记录未上传到云侧的相片数量
                if (cursor.getInt(cursor.getColumnIndex("isUpLoad")) == 0) {
                    number++;
                }

                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        // Null when the table has no rows.
        return photoModelList;
    }

    /**
     * Returns every row with this sign, or null when none match. Only a subset of columns is
     * loaded, so fields such as thumbnailPath and imgAddress stay unset on the returned models.
     */
    public List<PhotoModel> queryBySign(String sign) {
        List<PhotoModel> photoModelList = null;
        Cursor cursor = db.query("album", null, "sign=?", new String[]{sign}, null, null, null);
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                photoModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                photoModel.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModel.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }

    public String queryByFilePath(String filePath) {
        String label = null;
        Cursor cursor = db.rawQuery("select label from album where filePath=?", new String[]{filePath});
        if (cursor.moveToFirst()) {
            // If several rows share the filePath, the label of the last row read is returned. The
            // result is null when no row matches or the stored label is NULL.
            do {
                label = cursor.getString(cursor.getColumnIndex("label"));
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return label;
    }

    /**
     * Returns the label-related columns of the row for this filePath as a map keyed by column
     * name, or null when no row matches.
     */
    public Map<String, String> queryByFilePath_Label(String filePath) {
        Map<String, String> map = null;
        Cursor cursor = db.rawQuery("select customlabel,imgDetailAddress,networkLabel,networkEnglishLabel,dateLabel,label,allLabel from album where filePath=?", new String[]{filePath});
        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndex("label"));
                String customLabel = cursor.getString(cursor.getColumnIndex("customLabel"));
                String networkLabel = cursor.getString(cursor.getColumnIndex("networkLabel"));
                String networkEnglishLabel = cursor.getString(cursor.getColumnIndex("networkEnglishLabel"));
                String dateLabel = cursor.getString(cursor.getColumnIndex("dateLabel"));
                String allLabel = cursor.getString(cursor.getColumnIndex("allLabel"));
                String imgDetailAddress = cursor.getString(cursor.getColumnIndex("imgDetailAddress"));
                // The map is rebuilt for each row, so with several rows for the same filePath only
                // the last row's values are returned.
                map = new HashMap<>();
                map.put("customLabel", customLabel);
                map.put("networkLabel", networkLabel);
                map.put("networkEnglishLabel", networkEnglishLabel);
                map.put("dateLabel", dateLabel);
                map.put("imgDetailAddress", imgDetailAddress);
                map.put("allLabel", allLabel);
                map.put("label", label);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return map;
    }


    /**
     * Joins every non-empty customLabel and networkLabel in the album table into one string, each
     * followed by a comma. Duplicates are kept. Example: rows with customLabel "cat" and
     * networkLabel "dog,sea" give "cat,dog,sea,".
     */
    public String queryCommonLabel() {
        String labelStr = null;
        Cursor cursor = db.rawQuery("select customlabel,networkLabel from album ", null);
        if (cursor.moveToFirst()) {
            StringBuffer stringBuffer = new StringBuffer();
            do {

                String customLabel = cursor.getString(cursor.getColumnIndex("customLabel"));
                String networkLabel = cursor.getString(cursor.getColumnIndex("networkLabel"));

                if (!TextUtils.isEmpty(customLabel)) {
                    stringBuffer.append(customLabel + ",");
                }
                if (!TextUtils.isEmpty(networkLabel)) {
                    stringBuffer.append(networkLabel + ",");
                }

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
            // With rows present but every label empty, this yields "", while an empty table leaves
            // the result null.
            labelStr = stringBuffer.toString();
        } else {
            cursor.close();
            db.close();
        }
        return labelStr;
    }

    public List<PhotoModel> queryMyCollection() {
        List<PhotoModel> photoModelList = null;
        // createTime is read as a string, so the descending order is text order of the stored
        // values. Recycled rows are not filtered out here.
        Cursor cursor = db.rawQuery("select * from album where isCollected = 1 order by createTime desc", null);
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                photoModel.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                photoModel.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModel.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                photoModel.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                photoModel.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                photoModel.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                photoModel.setImageSize(cursor.getLong(cursor.getColumnIndex("imageSize")));
                // Set directly because the where clause already guarantees isCollected = 1 for
                // every row read.
                photoModel.setIsCollected(1);
                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }

    /**
     * Substring search over allLabel and label, newest createTime first. Recycled rows are read
     * but left out of the result.
     */
    public List<PhotoModel> queryByLabel(String label) {
        List<PhotoModel> photoModelList = null;
        // Any % or _ inside label also acts as a LIKE wildcard. Example: "beach" becomes "%beach%"
        // and matches allLabel "sea,beach,sun".
        String pattern = "%" + label + "%";
        Cursor cursor = db.rawQuery("select * from album where allLabel like ? or label like ? order by createTime desc", new String[]{pattern, pattern});
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                photoModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                photoModel.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                photoModel.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModel.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));

                // A list is created as soon as any row matches, so when every match is recycled
                // the result is an empty list rather than null.
                if (cursor.getInt(cursor.getColumnIndex("isRecycled")) != 1) {
                    photoModel.setIsRecycled(0);
                    photoModel.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                    photoModel.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                    photoModel.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                    photoModel.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                    photoModel.setImageSize(cursor.getLong(cursor.getColumnIndex("imageSize")));
                    photoModelList.add(photoModel);
                }
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }

    /**
     * Returns the photos currently in the bin, newest createTime first, including the time each
     * entered or last left the bin, or null when the bin is empty.
     */
    public List<PhotoModel> queryRecycleBinPic() {
        List<PhotoModel> photoModelList = null;
        Cursor cursor = db.rawQuery("select * from album where isRecycled = 1 order by createTime desc", null);
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                photoModel.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                photoModel.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                photoModel.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModel.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
                photoModel.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                photoModel.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                photoModel.setIsRecycled(cursor.getInt(cursor.getColumnIndex("isRecycled")));
                photoModel.setIntoRecycleBinTime(cursor.getLong(cursor.getColumnIndex("intoRecycleBinTime")));
                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }

    //cloud table----------------start
    //以photoName判重,已存在的相片不再插入
    public void insertCloud(List<CloudPhoto> cloudPhotoModelList) {
        // Looks up each cloud photo by photoName and inserts a row only when none exists. The
        // label column is not set here; updateCLoud fills it in later.
        for (CloudPhoto photoModel : cloudPhotoModelList) {
            Cursor cursor = db.query("cloud", null, "photoName=?", new String[]{photoModel.getPhotoName()}, null, null, null);
            if (cursor.getCount() <= 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("photoName", photoModel.getPhotoName());
                contentValues.put("buildTime", photoModel.getBuildTime());
                contentValues.put("content", photoModel.getContent());
                contentValues.put("shopping", photoModel.getShopping());
                contentValues.put("recommend", photoModel.getRecommend());
                contentValues.put("interaction", photoModel.getInteraction());
                // The cloud photo number is stored in the sign column; queryCloud and
                // queryByLabelCloud read it back into photoNo, and updateCLoud matches on it.
                contentValues.put("sign", photoModel.getPhotoNo());
                db.insert("cloud", null, contentValues);
            }
            cursor.close();
        }
        db.close();
    }


    /**
     * Rows are keyed by sign, which holds the photo number. A label cannot be cleared here. A
     * photo with an empty label is skipped.
     */
    public void updateCLoud(List<CloudPhoto> cloudPhotoModelList) {
        for (CloudPhoto photoModel : cloudPhotoModelList) {
            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(photoModel.getLabel())) {
                contentValues.put("label", photoModel.getLabel());
            }
            // No row is created when the sign matches nothing; the update simply affects zero
            // rows.
            if (contentValues.size() > 0) {
                db.update("cloud", contentValues, "sign=?", new String[]{photoModel.getPhotoNo()});
            }
        }
        db.close();
    }

    /**
     * Reads every cloud row in the order the database returns them, or returns null when the table
     * is empty.
     */
    public List<CloudPhoto> queryCloud() {
        List<CloudPhoto> photoModelList = null;
        Cursor cursor = db.query("cloud", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                CloudPhoto photoModel = new CloudPhoto();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }


    public List<CloudPhoto> queryByLabelCloud(String label) {
        List<CloudPhoto> photoModelList = null;
        // Exact match, unlike the substring search in queryByLabel. String.valueOf turns a null
        // label into the text "null", which is then searched for literally.
        Cursor cursor = db.rawQuery("select * from cloud where label=? order by buildTime desc", new String[]{String.valueOf(label)});
        if (cursor.moveToFirst()) {
            photoModelList = new ArrayList<>();
            do {
                CloudPhoto photoModel = new CloudPhoto();
                photoModel.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                photoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                photoModel.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                photoModel.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                photoModel.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                photoModel.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
                photoModel.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
                photoModel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                photoModelList.add(photoModel);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return photoModelList;
    }
    //----------------end


    public void closeDb() {
        // Closes the database directly, for callers that hold a Dao without running any of the
        // other methods.
        if (db != null) {
            db.close();
        }
    }

}
