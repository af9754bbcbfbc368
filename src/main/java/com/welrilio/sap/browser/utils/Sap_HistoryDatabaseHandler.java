package com.welrilio.sap.browser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing history in SQLite: one row per url with its last title and visit time.
 */
public class Sap_HistoryDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops all stored history.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "sap_history.db";

    public static final String TABLE_HISTORY = "history";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIME = "time";

    public Sap_HistoryDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is not unique in the schema; one row per url is kept only by visitHistorySite
        // updating before inserting.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_URL + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * A url already in the table gets the new title and time, so it moves to the top.
     */
    public synchronized void visitHistorySite(String url, String title) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        values.put(KEY_TITLE, title);
        values.put(KEY_TIME, System.currentTimeMillis());

        // Update first; zero rows changed means the url is new, so it is inserted. If several rows
        // share the url, all of them are updated.
        if (db.update(TABLE_HISTORY, values, KEY_URL + " = ?", new String[]{url}) == 0) {
            db.insert(TABLE_HISTORY, null, values);
        }
    }

    /**
     * Newest first, at most 100 items.
     */
    public synchronized List<Sap_HistoryItem> getLastHundredItems() {
        List<Sap_HistoryItem> items = new ArrayList<Sap_HistoryItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_HISTORY, new String[]{KEY_ID, KEY_URL, KEY_TITLE, KEY_TIME},
                null, null, null, null, KEY_TIME + " DESC, " + KEY_ID + " DESC", "100");

        while (cursor.moveToNext()) {
            Sap_HistoryItem item = new Sap_HistoryItem(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
            // The id is not part of the constructor, so it is set from column 0 here.
            item.mId = cursor.getLong(0);
            items.add(item);
        }
        cursor.close();

        return items;
    }

    public synchronized void deleteAllHistory() {
        // Deletes every row. AUTOINCREMENT ids are not reused after the delete.
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }
}
