/*
 * Keeps interface keys and their urls in one SQLite table keyed by the key, opened through
 * ApplicationConfig.context. insertArray writes a whole list in one transaction, searchValue4Key
 * reads one value and deleteTable empties the table. All three are synchronized on the helper, so
 * calls from different threads run one at a time.
 */
package com.renvenix.goloz.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * SQLite table of interface key -> url, filled from the server's config urls.
 */
public class InterfaceTable extends SQLiteOpenHelper {

    private static final String DB_NAME = "interface.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "interface";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    public InterfaceTable() {
        // ApplicationConfig.context must be set before the database is first opened.
        super(ApplicationConfig.context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored url, so they have to be inserted again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The value stored for key, or null. */
    public synchronized String searchValue4Key(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{VALUE}, KEY + " = ?",
                new String[]{key}, null, null, null);
        try {
            // With key as the primary key, at most one row matches; no match gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteTable() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Stores each {key, value} object, replacing a value already kept for the key. */
    public synchronized void insertArray(List<JSONObject> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JSONObject json : list) {
                ContentValues values = new ContentValues();
                // A missing key or value is stored as optString's default instead of failing.
                values.put(KEY, json.optString(KEY));
                values.put(VALUE, json.optString(VALUE));
                // replace removes any row with the same key before inserting, so a later duplicate
                // in the list wins.
                db.replace(TABLE, null, values);
            }
            // If any step throws first, endTransaction rolls back the whole list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
