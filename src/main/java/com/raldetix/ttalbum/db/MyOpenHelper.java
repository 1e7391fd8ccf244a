/*
 * Creates and migrates the local SQLite database that holds the album and cloud tables.
 * SQLiteOpenHelper compares the stored version with DB_VERSION and calls onCreate for a new
 * database, or onUpgrade when the stored version is lower.
 */
package com.raldetix.ttalbum.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper{

	private static final String DB_NAME="lingxi_album";
	/**
	 * Raising this number makes onUpgrade run on existing installs, with the stored number passed
	 * as oldVersion.
	 */
	private static final int DB_VERSION=48;
	
	private static final String CREATE_ALBUM="create table album (" +
			"_id integer primary key autoincrement," +
			"photoName text unique," +
			"isUpLoad integer," +
			"content text," +
			"shopping text," +
			"recommend text," +
			"interaction text," +
			"sign text," +
			"createTime text," +
			"filePath text," +
			"thumbPath text," +
			"imageId integer," +
			"thumbnailPath text," +
			"imgAddress text," +
			"imgDetailAddress text," +
			"customLabel text," +
			"networkLabel text," +
			"networkEnglishLabel text," +
			"dateLabel text," +
			"allLabel text," +
			"mimeType text," +
			"imageWidth integer," +
			"imageHeight integer," +
			"imageSize long," +
			"isCollected integer," +
			"isRecycled integer," +
			"bucketName text," +
			"isIntoRecycleBin integer," +
			"intoRecycleBinTime long," +
			"label text)";
	
	public MyOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ALBUM);
		db.execSQL("create table cloud (_id integer primary key autoincrement,photoName text,buildTime text,content text,shopping text,recommend text,interaction text,sign text,label text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 46 or lower: album is dropped and rebuilt with the current schema, so its stored
		// rows are lost.
		if(oldVersion <= 46){
			db.execSQL("DROP TABLE IF EXISTS album");
			onCreate(db);
		}
		// Version 47 only lacks intoRecycleBinTime, so one ALTER adds that column and keeps the
		// rows, e.g. 47 to 48.
		if(oldVersion == 47){
			updateTableToVersion48(db);
		}
	}
	
	private void updateTableToVersion48(SQLiteDatabase db){
		db.execSQL("ALTER TABLE album ADD intoRecycleBinTime long ");
	}

}
