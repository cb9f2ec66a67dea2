// Stand-in for Twitter Kit (twitter-core): the statuses API. show() fetches
// GET {TwitterCore.sBaseUrl}1.1/statuses/show.json?id=ID on a background thread, parses the JSON
// with Gson and answers the callback on the main looper.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class StatusesService {

    /**
     * Only id reaches the URL; the three flags are ignored here, whereas Twitter Kit sends them as
     * the trim_user, include_my_retweet and include_entities query parameters.
     */
    public Call<Tweet> show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities) {
        return new Call<>(TwitterCore.sBaseUrl + "1.1/statuses/show.json?id=" + id, Tweet.class);
    }

    /**
     * One pending API call.
     */
    public static class Call<T> {

        private final String mUrl;
        private final Class<T> mType;

        Call(String url, Class<T> type) {
            mUrl = url;
            mType = type;
        }

        public void enqueue(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T data = fetch();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(new Result<>(data));
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e instanceof TwitterException ? (TwitterException) e
                                        : new TwitterException(e.getMessage(), e));
                            }
                        });
                    }
                }
            }).start();
        }

        private T fetch() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // Any code but 200 becomes a plain TwitterException here, whereas Twitter Kit
                    // reports a failed API answer as a TwitterApiException carrying the API error.
                    throw new TwitterException("HTTP " + code + " for " + mUrl);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    return new Gson().fromJson(reader, mType);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
