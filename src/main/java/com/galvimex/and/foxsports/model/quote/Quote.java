package com.galvimex.and.foxsports.model.quote;

import com.google.gson.annotations.SerializedName;

/**
 * The quote shown on the splash screen, read by Gson from quote.json.
 */
public class Quote {
    @SerializedName("message")
    private String mMessage;

    @SerializedName("author")
    private String mAuthor;

    public Quote() {
    }

    public String getMessage() {
        return mMessage;
    }

    public String getAuthor() {
        return mAuthor;
    }
}
