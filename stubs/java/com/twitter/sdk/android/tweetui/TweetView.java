// Stand-in for Twitter Kit (tweet-ui): a compact tweet view showing the author ("name @screen_name")
// above the tweet text. Empty until a tweet is set.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    private final TextView mAuthor;
    private final TextView mText;

    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mAuthor = new TextView(context);
        mAuthor.setTypeface(Typeface.DEFAULT_BOLD);
        mText = new TextView(context);
        addView(mAuthor);
        addView(mText);
        setTweet(tweet);
    }

    public void setTweet(Tweet tweet) {
        if (tweet == null) {
            mAuthor.setText(null);
            mText.setText(null);
            return;
        }
        mAuthor.setText(tweet.user == null ? null : tweet.user.name + " @" + tweet.user.screenName);
        mText.setText(tweet.text);
    }
}
