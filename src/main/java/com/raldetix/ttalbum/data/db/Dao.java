/*
 * Reads and writes photo records in a local SQLite database through one writable handle opened in
 * the constructor. The album table holds one row per local photo. Inserts, deletes, recycle-bin
 * moves and favourite flags find a row by filePath, while content edits find it by sign. The cloud
 * table holds remote photos, found by photoName on insert and by sign afterwards. Every method
 * closes the handle before returning, so a Dao instance is good for one operation and callers
 * build a new one for each call. The query methods return null when the query yields no rows, and
 * query() and queryAll() also leave a count in the static number field.
 */
package com.raldetix.ttalbum.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldetix.ttalbum.data.entity.PhotoData;
import com.raldetix.ttalbum.domain.entity.CloudPhoto;
import com.raldetix.ttalbum.domain.entity.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a single SQLiteDatabase for its whole life. Because each method closes it, a second call
 * on the same instance runs against a closed database, so construct a fresh Dao for every
 * operation.
 */
public class Dao {

    private SQLiteDatabase db;
    /**
     * Count of album rows whose isUpLoad is 0, reset and recomputed by each call to query() or
     * queryAll(). Being static, it is shared by every Dao instance and keeps the value from
     * whichever of those two calls ran last. Example: three rows with isUpLoad 0, 1 and 0 leave
     * number at 2.
     */
    public static int number = 0;

    /**
     * Opens the writable handle at once. That handle lives until some method of this instance, or
     * closeDb, closes it.
     */
    public Dao(Context context){
        MyOpenHelper myOpenHelper = new MyOpenHelper(context);
        db = myOpenHelper.getWritableDatabase();
    }

    /**
     * 添加image对象
     */
    public void insert(List<PhotoModel> models){
        // Each model is inserted only if no album row already has its filePath, and an existing
        // row is left as it is, not refreshed. The lookup runs inside the loop after earlier
        // inserts, so a filePath repeated within the list is stored once, from its first
        // occurrence.
        for (PhotoModel imageInfo : models) {
            // All columns are fetched although only the row count is used; the cursor exists just
            // to test for a matching filePath.
            Cursor cursor = db.query("album", null, "filePath=?", new String[]{imageInfo.getFilePath()}, null, null, null);
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("photoName", imageInfo.getPhotoName());
                values.put("createTime", imageInfo.getCreateTime());
                values.put("sign", imageInfo.getSign());
                values.put("filePath", imageInfo.getFilePath());
                values.put("thumbPath", imageInfo.getThumbPath());
                values.put("thumbnailPath", imageInfo.getThumbnailPath());
                values.put("isUpload", imageInfo.getIsUpLoad());
                values.put("imgAddress", imageInfo.getImgAddress());
                // New rows start with an empty detail address and network label. allLabel is
                // seeded from dateLabel, so the LIKE search in queryByLabel can find a fresh photo
                // by its date label.
                values.put("imgDetailAddress", "");
                values.put("networkLabel", "");
                values.put("dateLabel", imageInfo.getDateLabel());
                values.put("allLabel", imageInfo.getDateLabel());
                values.put("mimeType", imageInfo.getMimeType());
                values.put("imageSize", imageInfo.getImageSize());
                values.put("imageWidth", imageInfo.getImageWidth());
                values.put("imageHeight", imageInfo.getImageHeight());
                values.put("bucketName", imageInfo.getBucketName());
                db.insert("album", null, values);
            }
            // The cursor is closed on both branches before moving to the next model, so at most
            // one cursor is open at a time.
            cursor.close();
        }
        // An empty list skips the loop entirely but still closes the database.
        db.close();
    }

    /**
     * Same duplicate check and column mapping as insert, but for PhotoData models. A filePath
     * already present keeps its existing row unchanged.
     */
    public void insert1(List<PhotoData> models){
        for (PhotoData imageInfo : models) {
            Cursor cursor = db.query("album", null, "filePath=?", new String[]{imageInfo.getFilePath()}, null, null, null);
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("photoName", imageInfo.getPhotoName());
                values.put("createTime", imageInfo.getCreateTime());
                values.put("sign", imageInfo.getSign());
                values.put("filePath", imageInfo.getFilePath());
                values.put("thumbPath", imageInfo.getThumbPath());
                values.put("thumbnailPath", imageInfo.getThumbnailPath());
                values.put("isUpload", imageInfo.getIsUpLoad());
                values.put("imgAddress", imageInfo.getImgAddress());
                values.put("imgDetailAddress", "");
                values.put("networkLabel", "");
                values.put("dateLabel", imageInfo.getDateLabel());
                // As in insert, allLabel starts as a copy of dateLabel rather than staying empty.
                values.put("allLabel", imageInfo.getDateLabel());
                values.put("mimeType", imageInfo.getMimeType());
                values.put("imageSize", imageInfo.getImageSize());
                values.put("imageWidth", imageInfo.getImageWidth());
                values.put("imageHeight", imageInfo.getImageHeight());
                values.put("bucketName", imageInfo.getBucketName());
                db.insert("album", null, values);
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * 修改照片名或内容等
     */
    public void update(List<PhotoModel> models){
        // Rows are matched by sign, not filePath. A model whose sign matches several rows updates
        // all of them, and one that matches none changes nothing. Only fields with non-empty text
        // are written, so null or empty fields never blank out stored values.
        for (PhotoModel imageInfo : models){
            ContentValues values = new ContentValues();
            if(!TextUtils.isEmpty(imageInfo.getPhotoName())){
                values.put("photoName", imageInfo.getPhotoName());
            }
            if(!TextUtils.isEmpty(imageInfo.getContent())){
                values.put("content", imageInfo.getContent());
            }
            if(!TextUtils.isEmpty(imageInfo.getShopping())){
                values.put("shopping", imageInfo.getShopping());
            }
            if(!TextUtils.isEmpty(imageInfo.getRecommend())){
                values.put("recommend", imageInfo.getRecommend());
            }
            if(!TextUtils.isEmpty(imageInfo.getInteraction())){
                values.put("interaction", imageInfo.getInteraction());
            }
            // createTime and filePath follow the same skip-if-empty rule, so these two columns are
            // changed only when the model carries a value for them.
            if(!TextUtils.isEmpty(imageInfo.getCreateTime())){
                values.put("createTime", imageInfo.getCreateTime());
            }
            if(!TextUtils.isEmpty(imageInfo.getFilePath())){
                values.put("filePath", imageInfo.getFilePath());
            }
            if(!TextUtils.isEmpty(imageInfo.getThumbPath())){
                values.put("thumbPath", imageInfo.getThumbPath());
            }
            if(!TextUtils.isEmpty(imageInfo.getLabel())){
                values.put("label", imageInfo.getLabel());
            }
            if(!TextUtils.isEmpty(imageInfo.getImgAddress())){
                values.put("imgAddress", imageInfo.getImgAddress());
            }
            if(!TextUtils.isEmpty(imageInfo.getCustomLabel())){
                values.put("customLabel", imageInfo.getCustomLabel());
            }
            // If every checked field is empty, values holds nothing, and SQLiteDatabase.update
            // rejects empty values with an IllegalArgumentException.
            db.update("album", values, "sign=?", new String[]{imageInfo.getSign()});
        }
        db.close();
    }

    /**
     * Single-model form of update that also covers mimeType, allLabel, the network labels and the
     * upload flag. It likewise skips empty text and finds the row by sign.
     */
    public void updateModel(PhotoModel imageInfo){
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(imageInfo.getPhotoName())){
            values.put("photoName", imageInfo.getPhotoName());
        }
        if(!TextUtils.isEmpty(imageInfo.getContent())){
            values.put("content", imageInfo.getContent());
        }
        if(!TextUtils.isEmpty(imageInfo.getShopping())){
            values.put("shopping", imageInfo.getShopping());
        }
        if(!TextUtils.isEmpty(imageInfo.getRecommend())){
            values.put("recommend", imageInfo.getRecommend());
        }
        if(!TextUtils.isEmpty(imageInfo.getInteraction())){
            values.put("interaction", imageInfo.getInteraction());
        }
        if(!TextUtils.isEmpty(imageInfo.getCreateTime())){
            values.put("createTime", imageInfo.getCreateTime());
        }
        if(!TextUtils.isEmpty(imageInfo.getFilePath())){
            values.put("filePath", imageInfo.getFilePath());
        }
        if(!TextUtils.isEmpty(imageInfo.getThumbPath())){
            values.put("thumbPath", imageInfo.getThumbPath());
        }
        if(!TextUtils.isEmpty(imageInfo.getLabel())){
            values.put("label", imageInfo.getLabel());
        }
        if(!TextUtils.isEmpty(imageInfo.getImgAddress())){
            values.put("imgAddress", imageInfo.getImgAddress());
        }
        if(!TextUtils.isEmpty(imageInfo.getMimeType())){
            values.put("mimeType", imageInfo.getMimeType());
        }
        if(!TextUtils.isEmpty(imageInfo.getAllLabel())){
            values.put("allLabel", imageInfo.getAllLabel());
        }
        if(!TextUtils.isEmpty(imageInfo.getCustomLabel())){
            values.put("customLabel", imageInfo.getCustomLabel());
        }
        if(!TextUtils.isEmpty(imageInfo.getNetworkLabel())){
            values.put("networkLabel", imageInfo.getNetworkLabel());
        }
        if(!TextUtils.isEmpty(imageInfo.getNetworkEnglishLabel())){
            values.put("networkEnglishLabel", imageInfo.getNetworkEnglishLabel());
        }
        // isUpload is written unconditionally, so values is never empty. The stored upload flag
        // always takes the model's current value, even when every text field is empty.
        values.put("isUpload", imageInfo.getIsUpLoad());
        db.update("album", values, "sign=?", new String[]{imageInfo.getSign()});
        db.close();
    }

    public void updateAddressLocationModel(PhotoModel imageInfo){
        // Writes only the detail address and allLabel, matched by sign. If both are empty, nothing
        // is written.
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(imageInfo.getImgDetailAddress())){
            values.put("imgDetailAddress", imageInfo.getImgDetailAddress());
        }
        if(!TextUtils.isEmpty(imageInfo.getAllLabel())){
            values.put("allLabel", imageInfo.getAllLabel());
        }
        if (values.size() > 0) {
            db.update("album", values, "sign=?", new String[]{imageInfo.getSign()});
        }
        db.close();
    }

    /**
     * Stores exactly 0 or 1 for the rows that have the model's filePath. A model value of 0 stays
     * 0, and any other value, for example 2 or -1, is stored as 1.
     */
    public void updateCollectionByFilePath(PhotoModel imageInfo){
        ContentValues values = new ContentValues();
        if (imageInfo.getIsCollected() == 0) {
            values.put("isCollected", 0);
        } else {
            values.put("isCollected", 1);
        }
        // Matching is by filePath, so every row sharing that path gets the same flag. A path with
        // no row changes nothing.
        db.update("album", values, "filePath=?", new String[]{imageInfo.getFilePath()});
        db.close();
    }

    /**
     * Edits labels for the rows with the model's filePath. A field is written only when it is
     * non-empty. The exact text 暂无标签 in any of the label fields below is stored as an empty string
     * instead of itself.
     */
    public void updateModel_By_FilePath(PhotoModel imageInfo) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(imageInfo.getPhotoName())) {
            values.put("photoName", imageInfo.getPhotoName());
        }
        if (!TextUtils.isEmpty(imageInfo.getDateLabel())) {
            if (imageInfo.getDateLabel().equals("暂无标签")) {
                values.put("dateLabel", "");
            } else {
                values.put("dateLabel", imageInfo.getDateLabel());
            }
        }
        if (!TextUtils.isEmpty(imageInfo.getNetworkLabel())) {
            if (imageInfo.getNetworkLabel().equals("暂无标签")) {
                values.put("networkLabel", "");
            } else {
                values.put("networkLabel", imageInfo.getNetworkLabel());
            }
        }
        if (!TextUtils.isEmpty(imageInfo.getNetworkEnglishLabel())) {
            if (imageInfo.getNetworkEnglishLabel().equals("暂无标签")) {
                values.put("networkEnglishLabel", "");
            } else {
                values.put("networkEnglishLabel", imageInfo.getNetworkEnglishLabel());
            }
        }
        if (!TextUtils.isEmpty(imageInfo.getCustomLabel())) {
            if (imageInfo.getCustomLabel().equals("暂无标签")) {
                values.put("customLabel", "");
            } else {
                values.put("customLabel", imageInfo.getCustomLabel());
            }
        }
        if (!TextUtils.isEmpty(imageInfo.getAllLabel())) {
            if (imageInfo.getAllLabel().equals("暂无标签")) {
                values.put("allLabel", "");
            } else {
                values.put("allLabel", imageInfo.getAllLabel());
            }
        }
        // Unlike the label fields, imgDetailAddress keeps 暂无标签 as stored text. Both branches write
        // the incoming value unchanged.
        if (!TextUtils.isEmpty(imageInfo.getImgDetailAddress())) {
            if (imageInfo.getImgDetailAddress().equals("暂无标签")) {
                values.put("imgDetailAddress", "暂无标签");
            } else {
                values.put("imgDetailAddress", imageInfo.getImgDetailAddress());
            }
        }
        // If no field qualifies, values is empty and SQLiteDatabase.update throws
        // IllegalArgumentException. No row is selected by sign here, only by filePath.
        db.update("album", values, "filePath=?", new String[]{imageInfo.getFilePath()});
        db.close();
    }

    /**
     * 删除数据
     */
    public void delete(List<PhotoModel> models){
        // Deletes every album row whose filePath matches one of the models. Paths with no row are
        // ignored, and the models' other fields play no part.
        for (PhotoModel imageInfo : models){
            db.delete("album", "filePath=?", new String[]{imageInfo.getFilePath()});
        }
        db.close();
    }

    /**
     * 删除数据
     */
    public void deleteSinglePic(String filePath){
        // Removes the row for filePath outright. It does not go through the isRecycled flag that
        // manageRecycleBin sets, so the photo never appears in queryRecycleBinPic.
        db.delete("album", "filePath=?", new String[]{filePath});
        db.close();
    }

    /**
     * 回收站管理（加入/移除回收站）
     */
    public void manageRecycleBin(PhotoModel imageInfo) {
        ContentValues values = new ContentValues();
        // The new flag comes from the model's isRecycled as the caller holds it, not from the
        // stored row. A model holding 0 is moved in (stored 1), and any other value is restored
        // (stored 0).
        if(imageInfo.getIsRecycled() == 0){//移入回收站
            values.put("isRecycled", 1);
        }else{//恢复
            values.put("isRecycled", 0);
        }
        // The timestamp is refreshed in both directions. After a restore through this method,
        // intoRecycleBinTime holds the restore time, not the time the photo was moved in.
        values.put("intoRecycleBinTime", System.currentTimeMillis());
        //恢复或移动到回收站的时候清除收藏标记
        values.put("isCollected", 0);

        // Every row with this filePath is updated. If the model's flag is stale, the stored state
        // flips the opposite way from what the current row holds.
        db.update("album", values, "filePath=?", new String[]{imageInfo.getFilePath()});
        db.close();
    }

    /**
     * Restores by filePath by clearing isRecycled only. Unlike manageRecycleBin, it leaves
     * isCollected and intoRecycleBinTime unchanged.
     */
    public void restoreRecycleBin(String filePath){
        ContentValues values = new ContentValues();
        values.put("isRecycled", 0);
        db.update("album", values, "filePath=?", new String[]{filePath});
        db.close();
    }

    /**
     * 查询照片的回收、上传和收藏状态，并移除已在回收站中的照片
     */
    public List<PhotoModel> query(List<PhotoModel> imageInfos){
        // Works on the caller's list in place and returns that same list object. Paths with no row
        // keep their in-memory flags, and paths whose row has isRecycled 1 are removed from the
        // list.
        for(int i =0; i<imageInfos.size();i++){
            Cursor cursor = db.rawQuery("select * from album where filePath=?", new String[]{imageInfos.get(i).getFilePath()});
            //游标默认在第一行前面
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                // Only the first matching row is consulted, even if several rows share the
                // filePath.
                imageInfos.get(i).setIsRecycled(cursor.getInt(cursor.getColumnIndexOrThrow("isRecycled")));
                if(imageInfos.get(i).getIsRecycled() == 1){
                    // Removing element i shifts the next element into slot i, so i is stepped back
                    // to revisit that slot. Example: for [A, B] with A recycled, A is removed at i
                    // 0, i becomes -1, the loop increments it to 0, and B is then checked.
                    imageInfos.remove(i);
                    i--;
                }else{
                    // Upload and collection flags are copied only for photos that stay in the
                    // list.
                    imageInfos.get(i).setIsUpLoad(cursor.getInt(cursor.getColumnIndexOrThrow("isUpLoad")));
                    imageInfos.get(i).setIsCollected(cursor.getInt(cursor.getColumnIndexOrThrow("isCollected")));
                }
            }
            cursor.close();
        }
        db.close();
        return imageInfos;
    }

    /**
     * Copies only the stored isUpLoad flag onto each model that has a matching filePath. It
     * mutates and returns the caller's list and never removes entries.
     */
    public List<PhotoModel> queryIsUpLoad(List<PhotoModel> imageInfos){
        for(PhotoModel imageInfo : imageInfos){
            Cursor cursor = db.rawQuery("select * from album where filePath=?", new String[]{imageInfo.getFilePath()});
            //游标默认在第一行前面
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                // A model whose path has no row keeps whatever upload flag it already had.
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndexOrThrow("isUpLoad")));
            }
            cursor.close();
        }
        db.close();
        return imageInfos;
    }

    /**
     * 查询所有
     */
    public List<PhotoModel> query(){
        // Reads every album row, recycled ones included. No ORDER BY is given, so the order is
        // whatever SQLite returns.
        Cursor cursor = db.query("album", null, null, null, null, null, null);
        List<PhotoModel> imageInfos = null;
        PhotoModel  imageInfo=null;
        //游标默认在第一行前面
        number = 0;
        // An empty table returns null, not an empty list, so callers must check for null before
        // iterating.
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                // Only text fields and the upload flag are copied. isCollected, isRecycled, image
                // size, width, height and bucketName are not read, so they stay as a new
                // PhotoModel has them.
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setImgAddress(cursor.getString(cursor.getColumnIndex("imgAddress")));
                imageInfo.setImgDetailAddress(cursor.getString(cursor.getColumnIndex("imgDetailAddress")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                imageInfo.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
                imageInfo.setDateLabel(cursor.getString(cursor.getColumnIndex("dateLabel")));
                imageInfo.setAllLabel(cursor.getString(cursor.getColumnIndex("allLabel")));

                // The same isUpLoad column read above is read again here to count rows holding 0.
                if(cursor.getInt(cursor.getColumnIndex("isUpLoad")) == 0){
                    number ++;
                }
                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 查询所有
     */
    public List<PhotoData> queryAll(){
        // Same scan and field mapping as query(), but into PhotoData objects. It also resets and
        // recounts the shared number field, so whichever of the two ran last decides its value.
        Cursor cursor = db.query("album", null, null, null, null, null, null);
        List<PhotoData> imageInfos = null;
        PhotoData  imageInfo=null;
        //游标默认在第一行前面
        number = 0;
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoData>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoData();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setImgAddress(cursor.getString(cursor.getColumnIndex("imgAddress")));
                imageInfo.setImgDetailAddress(cursor.getString(cursor.getColumnIndex("imgDetailAddress")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                imageInfo.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
                imageInfo.setDateLabel(cursor.getString(cursor.getColumnIndex("dateLabel")));
                imageInfo.setAllLabel(cursor.getString(cursor.getColumnIndex("allLabel")));

                if(cursor.getInt(cursor.getColumnIndex("isUpLoad")) == 0){
                    number ++;
                }
                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 根据签名查询数据
     */
    public List<PhotoModel> queryBySign(String sign){
        // Returns every row with this sign, filling only the text fields, upload flag, sign,
        // thumbPath, label and customLabel. Returns null when no row matches.
        Cursor cursor = db.query("album", null, "sign=?", new String[]{sign}, null, null, null);
        List<PhotoModel> imageInfos = null;
        PhotoModel  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor
                        .getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));

                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 根据签名查询数据
     */
    public List<PhotoModel> queryWith(String sign){
        // Selects exactly the same rows and copies the same columns as queryBySign. Thumbnail
        // path, addresses and flags other than upload are left unset.
        Cursor cursor = db.query("album", null, "sign=?", new String[]{sign}, null, null, null);
        List<PhotoModel> imageInfos = null;
        PhotoModel  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor
                        .getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));

                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }
    public String queryByFilePath(String filePath){
        // Only the label column is selected, and rows are found by exact filePath equality.
        Cursor cursor = db.rawQuery("select label from album where filePath=?", new String[]{filePath});
        String s=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                // Each iteration overwrites s, so if several rows share the filePath, the last
                // row's label is returned. The result is null when no row matches and also when
                // the stored label is NULL.
                s=cursor.getString(cursor.getColumnIndex("label"));
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return s;
    }

    public Map<String, String> queryByFilePath_Label(String filePath) {
        // Reads the seven label-related columns for one filePath into a map keyed by column name.
        // Each value is null when that column is NULL in the row.
        Cursor cursor = db.rawQuery("select customlabel,imgDetailAddress,networkLabel,networkEnglishLabel,dateLabel,label,allLabel from album where filePath=?", new String[]{filePath});
        Map<String, String> allLabels = null;
        //游标默认在第一行前面
        if (cursor.moveToFirst()) {
            //movetonext 如果下一行有数据返回true没有返回false
            do {
                String label =  cursor.getString(cursor.getColumnIndex("label"));
                String customLabel = cursor.getString(cursor.getColumnIndex("customLabel"));
                String networkLabel = cursor.getString(cursor.getColumnIndex("networkLabel"));
                String networkEnglishLabel = cursor.getString(cursor.getColumnIndex("networkEnglishLabel"));
                String dateLabel = cursor.getString(cursor.getColumnIndex("dateLabel"));
                String allLabel = cursor.getString(cursor.getColumnIndex("allLabel"));

                String imgDetailAddress = cursor.getString(cursor.getColumnIndex("imgDetailAddress"));

                // The map is rebuilt for every row, so with duplicate filePaths only the last
                // row's values survive.
                allLabels = new HashMap<String, String>();
                allLabels.put("customLabel", customLabel);
                allLabels.put("networkLabel", networkLabel);
                allLabels.put("networkEnglishLabel", networkEnglishLabel);
                allLabels.put("dateLabel", dateLabel);
                allLabels.put("imgDetailAddress", imgDetailAddress);
                allLabels.put("allLabel", allLabel);

                allLabels.put("label", label);

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        // A null result means no row matched, which differs from a map whose values are null.
        return allLabels;
    }

    public String queryCommonLabel() {
        // Scans all album rows, recycled ones included, and reads only the custom and network
        // label columns.
        Cursor cursor = db.rawQuery("select customlabel,networkLabel from album ", null);
        String s = null;
        //游标默认在第一行前面
        if (cursor.moveToFirst()) {
            //movetonext 如果下一行有数据返回true没有返回false
            StringBuffer buffer = new StringBuffer();
            do {
                String customLabel = cursor.getString(cursor.getColumnIndex("customLabel"));
                String networkLabel = cursor.getString(cursor.getColumnIndex("networkLabel"));
                // Each non-empty label string is appended whole with a trailing comma, with no
                // splitting, trimming or removal of duplicates. Example: rows (a, b) and (null, c)
                // give "a,b,c,".
                if (!TextUtils.isEmpty(customLabel)) {
                    buffer.append(customLabel + ",");
                }
                if (!TextUtils.isEmpty(networkLabel)) {
                    buffer.append(networkLabel + ",");
                }
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
            // s is null only for an empty table. Rows that carry no labels produce an empty
            // string.
            s = buffer.toString();

        } else {
            cursor.close();
            db.close();
        }
        return s;
    }

    /**
     * 查询我的收藏的照片
     */
    public List<PhotoModel> queryMyCollection(){
        // Returns only rows with isCollected 1, newest createTime first. manageRecycleBin clears
        // isCollected, so photos moved to the bin through it drop out of this list.
        Cursor cursor = db.rawQuery("select * from album where isCollected = 1 order by createTime desc", null);
        List<PhotoModel> imageInfos = null;
        PhotoModel  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                imageInfo.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                imageInfo.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                imageInfo.setImageSize(cursor.getLong(cursor.getColumnIndex("imageSize")));
                // Set directly rather than read, because the WHERE clause guarantees the stored
                // flag is 1.
                imageInfo.setIsCollected(1);
                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 根据标签查询数据
     */
    public List<PhotoModel> queryByLabel(String label){
        // The label is wrapped for a substring match against allLabel or label, so "cat" becomes
        // "%cat%" and matches "black cat,dog". A % or _ inside label also acts as a LIKE wildcard,
        // and a null label searches for the text null.
        String pattern = "%" + label + "%";
        Cursor cursor = db.rawQuery("select * from album where allLabel like ? or label like ? order by createTime desc", new String[]{pattern, pattern});
        List<PhotoModel> imageInfos = null;
        PhotoModel  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            // The list is created as soon as any row matches. If every match is recycled, the
            // result is an empty list rather than null.
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
                // Recycled rows are dropped here rather than in SQL. Any stored value other than 1
                // passes this test, and the kept model's isRecycled is then normalised to 0.
                if(cursor.getInt(cursor.getColumnIndex("isRecycled")) != 1){
                    imageInfo.setIsRecycled(0);
                    imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                    imageInfo.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                    imageInfo.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                    imageInfo.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                    imageInfo.setImageSize(cursor.getLong(cursor.getColumnIndex("imageSize")));
                    imageInfos.add(imageInfo);
                }
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 根据标签查询数据
     */
    public List<PhotoData> queryWithLabel(String label){
        // Same LIKE search, ordering and recycle filtering as queryByLabel, producing PhotoData
        // objects. An all-recycled match also yields an empty list here.
        String pattern = "%" + label + "%";
        Cursor cursor = db.rawQuery("select * from album where allLabel like ? or label like ? order by createTime desc", new String[]{pattern, pattern});
        List<PhotoData> imageInfos = null;
        PhotoData  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoData>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoData();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
                if(cursor.getInt(cursor.getColumnIndex("isRecycled")) != 1){
                    imageInfo.setIsRecycled(0);
                    imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                    imageInfo.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                    imageInfo.setImageHeight(cursor.getInt(cursor.getColumnIndex("imageHeight")));
                    imageInfo.setImageWidth(cursor.getInt(cursor.getColumnIndex("imageWidth")));
                    imageInfo.setImageSize(cursor.getLong(cursor.getColumnIndex("imageSize")));
                    imageInfos.add(imageInfo);
                }
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 查询回收站的所有数据
     */
    public List<PhotoModel> queryRecycleBinPic(){
        // Returns only rows flagged 1, newest createTime first. In the shown code only
        // manageRecycleBin sets that flag.
        Cursor cursor = db.rawQuery("select * from album where isRecycled = 1 order by createTime desc", null);
        List<PhotoModel> imageInfos = null;
        PhotoModel imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<PhotoModel>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new PhotoModel();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                imageInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                imageInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
                imageInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                imageInfo.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
                imageInfo.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
                imageInfo.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
                imageInfo.setIsRecycled(cursor.getInt(cursor.getColumnIndex("isRecycled")));
                // intoRecycleBinTime is the System.currentTimeMillis value that manageRecycleBin
                // wrote when the row was last moved.
                imageInfo.setIntoRecycleBinTime(cursor.getLong(cursor.getColumnIndex("intoRecycleBinTime")));

                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * Inserts remote photos into the cloud table, skipping any whose photoName already has a row.
     * The photo number is stored in the sign column, which updateCLoud and queryCloud use to find
     * it again.
     */
    public void insertCloud(List<CloudPhoto> models){
        for (CloudPhoto imageInfo : models) {
            // Duplicates are detected by photoName only. Two photos with different numbers but the
            // same name keep just the first.
            Cursor cursor = db.query("cloud", null, "photoName=?", new String[]{imageInfo.getPhotoName()}, null, null, null);
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("photoName", imageInfo.getPhotoName());
                values.put("buildTime", imageInfo.getBuildTime());
                values.put("content", imageInfo.getContent());
                values.put("shopping", imageInfo.getShopping());
                values.put("recommend", imageInfo.getRecommend());
                values.put("interaction", imageInfo.getInteraction());
                values.put("sign", imageInfo.getPhotoNo());
                db.insert("cloud", null, values);
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * 根据签名修改label
     */
    public void updateCLoud(List<CloudPhoto> models){
        // Matched by sign against each photoNo. A model with an empty label is skipped.
        for (CloudPhoto imageInfo : models){
            ContentValues values = new ContentValues();
            if(!TextUtils.isEmpty(imageInfo.getLabel())){
                values.put("label", imageInfo.getLabel());
            }
            if (values.size() > 0) {
                db.update("cloud", values, "sign=?", new String[]{imageInfo.getPhotoNo()});
            }
        }
        db.close();
    }


    /**
     * 查询所有
     */
    public List<CloudPhoto> queryCloud(){
        // Reads all cloud rows in unspecified order and maps the sign column back to photoNo.
        // Returns null when the table is empty.
        Cursor cursor = db.query("cloud", null, null, null, null, null, null);
        List<CloudPhoto> imageInfos = null;
        CloudPhoto  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<CloudPhoto>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new CloudPhoto();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));

                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 根据标签查询数据
     */
    public List<CloudPhoto> queryByLabelCloud(String label){
        // Uses exact equality on label, unlike the LIKE search on album. String.valueOf turns a
        // null label into the text "null", which then matches only that literal.
        Cursor cursor = db.rawQuery("select * from cloud where label=? order by buildTime desc", new String[]{String.valueOf(label)});
        List<CloudPhoto> imageInfos = null;
        CloudPhoto  imageInfo=null;
        //游标默认在第一行前面
        if(cursor.moveToFirst()){
            imageInfos = new ArrayList<CloudPhoto>();
            //movetonext 如果下一行有数据返回true没有返回false
            do{
                imageInfo = new CloudPhoto();
                imageInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
                imageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                imageInfo.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
                imageInfo.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
                imageInfo.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
                imageInfo.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
                imageInfo.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
                imageInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));

                imageInfos.add(imageInfo);
            }while(cursor.moveToNext());
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
        return imageInfos;
    }

    /**
     * 关闭数据库
     */
    public void closeDb(){
        // Closes the handle without running any query. This is the way to release an instance that
        // was constructed but given no other call.
        if(db != null){
            db.close();
        }
    }
}
