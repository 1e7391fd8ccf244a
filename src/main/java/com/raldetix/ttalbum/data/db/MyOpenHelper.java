/*
 * Creates and migrates the lingxi_album database. A fresh install gets the album table with every
 * photo column, including the recycle-bin flag and time, plus the cloud table. onUpgrade brings
 * version-47 files forward by one column and rebuilds older ones.
 */
package com.raldetix.ttalbum.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建       <br>
 */

public class MyOpenHelper extends SQLiteOpenHelper {


    private static final String DB_NAME="lingxi_album";
    private static final int DB_VERSION = 48;

    public MyOpenHelper(Context context){
        super(context, DB_NAME,null,DB_VERSION);
    }

    /**
     * photoName is unique, so inserting a second row with the same name fails.
     */
    private static final String CREATE_ALBUM ="create table album (_id integer primary key autoincrement," +
            "photoName text unique,isUpLoad integer,content text,shopping text," +
            "recommend text,interaction text,sign text,createTime text,filePath text," +
            "thumbPath text,imageId integer,thumbnailPath text,imgAddress text,imgDetailAddress text," +
            "customLabel text,networkLabel text,networkEnglishLabel text,dateLabel text,allLabel text," +
            "mimeType text,imageWidth integer,imageHeight integer,imageSize long,isCollected integer," +
            "isRecycled integer,bucketName text,isIntoRecycleBin integer,intoRecycleBinTime long,label text)";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ALBUM);
        db.execSQL("create table cloud (_id integer primary key autoincrement,photoName text,buildTime text,content text,shopping text,recommend text,interaction text,sign text,label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The two checks are disjoint: a version-46 file is dropped and rebuilt, losing its album
        // rows, while a version-47 file only gains the column. A version-48 file never reaches
        // onUpgrade.
        if (oldVersion<=46){
            db.execSQL("DROP TABLE IF EXISTS " + "album");
            onCreate(db);
        }
        if (oldVersion == 47) {
            updateTableToVersion48(db);
        }
    }

    /**
     * Rows that existed before the upgrade get a null intoRecycleBinTime, since the column has no
     * default.
     */
    private void updateTableToVersion48(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE album ADD intoRecycleBinTime long ");
    }
}
