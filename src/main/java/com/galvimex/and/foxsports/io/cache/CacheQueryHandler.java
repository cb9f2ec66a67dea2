package com.galvimex.and.foxsports.io.cache;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads and writes the offline copies of the responses through {@link DatabaseProvider}, keyed by
 * request URL. Writes run on the handler's worker thread; reads answer at once.
 */
public class CacheQueryHandler extends AsyncQueryHandler {

    private static final String TAG = CacheQueryHandler.class.getSimpleName();

    private final Uri mUri;
    private boolean mDebug;

    public CacheQueryHandler(Context context, ContentResolver contentResolver) {
        super(contentResolver);
        mUri = getUri(context);
    }

    private static Uri getUri(Context context) {
        return Uri.parse(DatabaseProvider.CONTENT + DatabaseProvider.getAuthority(context)
                + DatabaseProvider.SLASH + DBHelper.TABLE);
    }

    public void debug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Stores the body for the URL, replacing the one stored before.
     */
    public void put(String url, String body) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_URL, url);
        values.put(DBHelper.COLUMN_BODY, body);
        startInsert(0, url, mUri, values);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (mDebug) {
            Log.d(TAG, "saved " + cookie + " as " + uri);
        }
    }

    /**
     * @return the body stored for the URL, <code>null</code> if none
     */
    public String get(Context context, String url) {
        Cursor cursor = context.getContentResolver().query(getUri(context), new String[]{DBHelper.COLUMN_BODY},
                DBHelper.COLUMN_URL + " = ?", new String[]{url}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
