package com.galvimex.and.foxsports.io.rx;

import android.content.Context;
import android.util.Log;

import com.galvimex.and.foxsports.io.cache.CacheQueryHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.functions.Func1;

/**
 * Transform a {@link Response} to be saved for offline utilities and an HTTP request error exception to
 * retrieve the response saved for offline utilities.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public final class RetrofitRxOffliner {

    // Debug output goes through log(), which also checks mDebug; errors are logged under this tag
    // even when debug is off.
    private static final String TAG = RetrofitRxOffliner.class.getSimpleName();

    // Set once by initInstance; getInstance throws until then.
    private static RetrofitRxOffliner sInstance;

    private CacheQueryHandler mCacheQueryHandler;
    // Weak so the cache does not pin the context; getContext() throws once it has been cleared.
    private WeakReference<Context> mContext;

    private boolean mDebug;

    private RetrofitRxOffliner(Context context, boolean debug) {
        mDebug = debug;
        mCacheQueryHandler = new CacheQueryHandler(context, context.getContentResolver());
        mContext = new WeakReference<>(context);
        mCacheQueryHandler.debug(mDebug);
    }

    /**
     * Return the unique instance of the {@link com.galvimex.and.foxsports.io.rx.RetrofitRxOffliner}.
     *
     * @return the {@link com.galvimex.and.foxsports.io.rx.RetrofitRxOffliner} instance
     * @throws java.lang.IllegalStateException if the {@link #initInstance} had not been called before
     */
    public static RetrofitRxOffliner getInstance() {
        // There is no lazy creation, because the constructor needs a Context that this method is
        // not given.
        if (sInstance == null) {
            throw new IllegalStateException("initInstance must be called before get the instance");
        }

        return sInstance;
    }

    /**
     * Init the singleton instance.
     * If the instance has already been initiated, there is no effect.
     *
     * @param context the context holding the instance
     * @param debug   true if logs must be displayed
     */
    public static void initInstance(Context context, boolean debug) {
        if (sInstance == null) {
            // The application context is stored, so the singleton outlives the Activity that first
            // called this.
            sInstance = new RetrofitRxOffliner(context.getApplicationContext(), debug);
        }
    }

    /**
     * Function to transform a Retrofit {@link Response} into a JSON string and save it
     * in the {@link com.galvimex.and.foxsports.io.cache.CacheQueryHandler}
     */
    public Func1<Response, String> save = new Func1<Response, String>() {
        @Override
        public String call(final Response response) {
            System.gc();

            if (mDebug) {
                log("----- SAVE FOR OFFLINE : saving starts");
                log("---------- for request : " + response.getUrl());
            }

            // Lines are joined without separators. JSON meaning is kept because raw newlines can
            // only be whitespace between tokens.
            final StringBuilder totalJson = new StringBuilder();
            if (mDebug) {
                log("---------- trying to parse response body");
            }

            // If reading fails, whatever was read so far (possibly nothing) is returned but not
            // cached, so an earlier cached copy under the URL is kept.
            boolean readFailed = false;
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in(), Charset.forName("UTF-8")));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        totalJson.append(line);
                    }
                } catch (IOException e) {
                    readFailed = true;
                    Log.e(TAG, "IOException : " + e.getMessage());
                }

            } catch (IOException e) {
                readFailed = true;
                Log.e(TAG, "IOException : " + e.getMessage());
            } catch (Exception e) {
                readFailed = true;
                Log.e(TAG, "Exp : " + e.getMessage(), e);
            }

            final String body = totalJson.toString();
            final String url = response.getUrl();

            // A later call with the same URL passes its body to put again. What happens to the
            // earlier body is up to CacheQueryHandler.
            if (!readFailed) {
                mCacheQueryHandler.put(url, body);
            }

            if (mDebug) {
                log("---------- trying to save response body for offline");
                log("---------- url : " + url);
                log("---------- body : " + body);
                log("----- SAVE FOR OFFLINE : saving ends");
            }

            System.gc();
            return body;
        }
    };

    /**
     * Function to retrieve from the {@link com.galvimex.and.foxsports.io.cache.CacheQueryHandler}
     * the JSON response corresponding to the URL of the {@link retrofit.RetrofitError} given
     * in parameter.
     */
    public Func1<Throwable, String> retrieve = new Func1<Throwable, String>() {
        @Override
        public String call(final Throwable throwable) {
            // Only RetrofitError carries the URL used as the cache key; any other Throwable fails
            // this cast with ClassCastException.
            String url = ((RetrofitError) throwable).getUrl();
            String body = retrieveFromCache(url);

            // A cache miss yields "" rather than null, so downstream parsers always receive a
            // string.
            return body != null ? body : "";
        }
    };

    /**
     * Retrieve the content from the database where it was recorded based on the url.
     *
     * @param url content identifier (url for a network request)
     * @return a string containing the content, <code>null</code> if not found
     */
    public String retrieveFromCache(String url) {
        // Throws IllegalStateException if the context held by the weak reference has been
        // collected.
        final String body = mCacheQueryHandler.get(getContext(), url);

        if (mDebug) {
            log("---------- body found in offline saver : " + body);
            log("----- NO NETWORK : retrieving ends");
        }
        return body;
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    private Context getContext() {
        final Context context = mContext.get();
        if (context == null) {
            throw new IllegalStateException("Context used by the instance has been destroyed.");
        }
        return context;
    }
}
