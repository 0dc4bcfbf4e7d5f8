/*
 * SQLiteOpenHelper for the atshuiguo.db file at schema version 1. onCreate makes the chat_friends
 * table on first open. Because onUpgrade does nothing, raising the version leaves the existing
 * table as it is.
 */
package com.lannonor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "atshuiguo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT is only allowed on an INTEGER PRIMARY KEY
        db.execSQL("create table chat_friends(_id integer primary key autoincrement, name varchar, uri vachar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
