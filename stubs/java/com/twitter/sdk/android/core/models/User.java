// Stand-in for Twitter Kit (twitter-core): the author of a tweet (the fields used).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;
}
