/*
 * Opens the lingxi_album SQLite file for StorIO at schema version 48, creating the image table and
 * the cloud table on first use and migrating older files on upgrade.
 */
package com.raldetix.ttalbum.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.raldetix.ttalbum.data.db.table.ImageTable;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Must stay equal to MyOpenHelper's DB_VERSION, since both helpers open the same lingxi_album
     * file.
     */
    private static final int DB_VERSION = 48;
    private static final String DB_NAME = "lingxi_album";

    public DbOpenHelper(@NonNull Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ImageTable.getCreateTableQuery());
        db.execSQL("create table cloud (_id integer primary key autoincrement,photoName text,buildTime text,content text,shopping text,recommend text,interaction text,sign text,label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same steps as MyOpenHelper's, since either helper may open the file first.
        if (oldVersion <= 46) {
            // A file at version 46 or older loses its album table and gets the full current
            // schema, so the version-47 step is not needed for it.
            db.execSQL("DROP TABLE IF EXISTS album");
            onCreate(db);
        }
        if (oldVersion == 47) {
            db.execSQL("ALTER TABLE album ADD intoRecycleBinTime long ");
        }
    }

}
