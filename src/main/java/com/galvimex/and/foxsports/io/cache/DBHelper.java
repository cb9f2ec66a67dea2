package com.galvimex.and.foxsports.io.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind {@link DatabaseProvider}: one table, RETROFIT_CACHE, holding the last body
 * received for each URL.
 */
/* package */ class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "retrofit_cache.db";
    private static final int DATABASE_VERSION = 1;

    /* package */ static final String TABLE = "RETROFIT_CACHE";
    /* package */ static final String COLUMN_URL = "URL";
    /* package */ static final String COLUMN_BODY = "BODY";

    /* package */ DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The URL is unique, so the provider's replace() overwrites the body stored for it.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_URL + " TEXT NOT NULL UNIQUE, " + COLUMN_BODY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
