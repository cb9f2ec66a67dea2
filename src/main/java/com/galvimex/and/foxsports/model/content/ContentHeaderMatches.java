package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;

/**
 * Adds no fields of its own or overrides; only its type sets it apart from ContentHeader. Its own
 * CREATOR keeps that type through a parcel.
 */
public class ContentHeaderMatches extends ContentHeader {

    public ContentHeaderMatches() {
        /* do nothing */
    }

    private ContentHeaderMatches(Parcel in) {
        super(in);
    }

    public static final Creator<ContentHeaderMatches> CREATOR = new Creator<ContentHeaderMatches>() {
        @Override
        public ContentHeaderMatches createFromParcel(Parcel in) {
            return new ContentHeaderMatches(in);
        }

        @Override
        public ContentHeaderMatches[] newArray(int size) {
            return new ContentHeaderMatches[size];
        }
    };
}
