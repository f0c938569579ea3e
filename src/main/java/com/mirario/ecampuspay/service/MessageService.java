/*
 * Stores received messages in one SQLite database per user, reached through a single shared
 * instance. getInstance(context) reuses the current instance, while getInstance(context, true)
 * builds a new one for ApiConfig.currentUserId. queryMessages pages through rows newest first,
 * optionally filtered by topic. count and deleteMessage work on the whole table.
 */
package com.mirario.ecampuspay.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import util.ApiConfig;
import util.StringUtils;

/**
 * The current user's received messages, in SQLite, newest first. After the user changed,
 * getInstance(context, true) opens the new user's store.
 */
public class MessageService extends SQLiteOpenHelper {
    /**
     * The only instance handed out. Callers keep using the old user's database until getInstance
     * is called with reopen true.
     */
    private static MessageService instance;

    private MessageService(Context context, String userId) {
        // The application context keeps no activity alive. For user 42, the file is
        // "messages_42.db", at schema version 1.
        super(context.getApplicationContext(), "messages_" + userId + ".db", null, 1);
    }

    public static MessageService getInstance(Context context) {
        return getInstance(context, false);
    }

    public static synchronized MessageService getInstance(Context context, boolean reopen) {
        if (instance == null || reopen) {
            // The user id is read at construction time, so the database belongs to whoever is
            // current when the instance is built.
            instance = new MessageService(context, ApiConfig.currentUserId);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // topic is stored, and queryMessages filters on it, but it is not among the columns read
        // back into a MessageItem.
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
                + " time TEXT, extras TEXT, topic TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int count() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM message", null);
        try {
            // An empty cursor yields 0 instead of throwing.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Page pageNo (from 1) of pageSize messages, newest first; an empty topic takes all. */
    public List<MessageItem> queryMessages(int pageNo, int pageSize, String topic) {
        // Page 3 of size 10 gives "10 OFFSET 20". Page 0 or below clamps the offset to 0, which
        // returns the first page.
        String limit = pageSize + " OFFSET " + Math.max(0, (pageNo - 1) * pageSize);
        boolean all = StringUtils.isEmpty(topic);
        Cursor cursor = getReadableDatabase().query("message", new String[]{"id", "title", "content", "time", "extras"},
                all ? null : "topic = ?", all ? null : new String[]{topic}, null, null, "time DESC, id DESC", limit);
        List<MessageItem> messages = new ArrayList<MessageItem>();
        try {
            while (cursor.moveToNext()) {
                messages.add(new MessageItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public void deleteMessage(long id) {
        // An id with no matching row deletes nothing and raises no error.
        getWritableDatabase().delete("message", "id = ?", new String[]{String.valueOf(id)});
    }
}
