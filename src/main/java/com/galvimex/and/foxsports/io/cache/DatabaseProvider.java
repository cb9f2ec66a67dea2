/*
 * Exposes one SQLite table, RETROFIT_CACHE, through Android's ContentProvider interface, so cached
 * rows can be queried, replaced, updated and deleted by content URI. onCreate must run first: it
 * builds the database helper, derives the authority from the package name and, once per process,
 * registers the table path in the static matcher that every data method consults. Each data method
 * rejects unmatched URIs and catches its own exceptions, logging them and returning 0 or null
 * instead of propagating. Writes notify the content resolver, so cursors returned by query are
 * told of changes.
 */
package com.galvimex.and.foxsports.io.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DatabaseProvider extends ContentProvider {

    private static final String TAG = "DatabaseProvider";

    private static final String UNKNOWN_URI = "Unknown URI ";

    private static final String DATABASE_PROVIDER = ".Retrofit.DatabaseProvider";

    private static final int CACHE = 1;

    private String mAuthority;

    private DBHelper mDbHelper;

    /**
     * Static and filled only once, in the first onCreate, so the authority registered is the one
     * that instance computed.
     */
    private static UriMatcher sUriMatcher = null;

    public static final String CONTENT = "content://";

    public static final String SLASH = "/";

    /**
     * The package name plus a fixed suffix, e.g. "com.example" gives
     * "com.example.Retrofit.DatabaseProvider". URIs built elsewhere must use this same value,
     * because it is the authority the matcher was registered with.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + DATABASE_PROVIDER;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            switch (sUriMatcher.match(uri)) {
            case CACHE:
                int rowsDeleted = db.delete("RETROFIT_CACHE", selection, selectionArgs);
                // Notifies the request URI, which is the URI that query registers its cursors on.
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsDeleted;
            default:
                // Caught by the handler below, so callers get 0 rather than this exception.
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Has no try block, unlike the data methods, so an unmatched URI throws to the caller. For
        // the matched path it returns the table name.
        switch (sUriMatcher.match(uri)) {
        case CACHE:
            return "RETROFIT_CACHE";
        default:
            throw new IllegalArgumentException(UNKNOWN_URI + uri);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // Works on a copy, and a null argument becomes an empty set of values.
            ContentValues contentValues = (values != null) ? new ContentValues(values) : new ContentValues();
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            switch (sUriMatcher.match(uri)) {
            case CACHE:
                // replace deletes any row that conflicts on a unique key and then inserts, so
                // writing an existing key overwrites that row instead of failing. It returns -1 on
                // error.
                long rowId = db.replace("RETROFIT_CACHE", null, contentValues);
                // On -1 the switch breaks and the method returns null with no notification.
                if (rowId > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            Uri.parse(CONTENT + mAuthority + SLASH + "RETROFIT_CACHE"), rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DBHelper(getContext());
        mAuthority = getAuthority(getContext());
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            sUriMatcher.addURI(mAuthority, "RETROFIT_CACHE", CACHE);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            switch (sUriMatcher.match(uri)) {
            case CACHE:
                queryBuilder.setTables("RETROFIT_CACHE");
                // Reads through the readable database, with no grouping, and passes the caller's
                // selection and sort order through unchanged.
                Cursor cursor = queryBuilder.query(mDbHelper.getReadableDatabase(), projection, selection, selectionArgs,
                        null, null, sortOrder);
                // Ties the cursor to the request URI, so later writes that notify it let observers
                // requery.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            switch (sUriMatcher.match(uri)) {
            case CACHE:
                // Unlike insert, the values are passed as given, not copied.
                int rowsUpdated = db.update("RETROFIT_CACHE", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }

}
