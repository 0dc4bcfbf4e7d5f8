/*
 * Writes to the chat_friends table created by DBHelper: add inserts one bean's id, name and uri,
 * and deleteById removes the row with a matching _id. Each call opens the database and closes it
 * before returning.
 */
package com.lannonor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChatFriendsDao {
    private DBHelper dbHelper;

    public ChatFriendsDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void add(ChatFriendsBean chatFriendsBean) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", chatFriendsBean.getId());
        contentValues.put("name", chatFriendsBean.getName());
        contentValues.put("uri", chatFriendsBean.getUri());
        // insert returns -1 on failure, for example when the _id already exists, and that result
        // is only logged.
        long id = sqLiteDatabase.insert("chat_friends", null, contentValues);
        Log.e("insert", "id" + id);
        sqLiteDatabase.close();
    }

    public void deleteById(int id) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        int deleteCount = sqLiteDatabase.delete("chat_friends", "_id=?", new String[]{id + ""});
        Log.i("delete", "deleteCount=" + deleteCount);
        sqLiteDatabase.close();
    }
}
