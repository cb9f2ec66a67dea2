// Stand-in for Twitter Kit (twitter-core): a tweet as the statuses API answers it (the fields used).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public long id;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public User user;
}
