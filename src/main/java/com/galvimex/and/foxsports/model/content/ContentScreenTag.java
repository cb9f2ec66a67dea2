/*
 * Describes one content source of a section as a type string and an API tag, plus an optional
 * sponsorship, and is parceled so it can travel inside ContentScreenSection's tag list. setType
 * accepts only the listed TYPE_ values and throws for anything else, while setApiTag encodes
 * spaces before storing. equals and hashCode rest on type and API tag alone.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentScreenTag implements Parcelable {

    /**
     * The only type strings setType accepts; a new type needs both a constant here and a case in
     * that switch.
     */
    public static final String TYPE_CONTENT_COLLECTION = "content-collection";
    public static final String TYPE_CONTENT_CATEGORY = "content-category";
    public static final String TYPE_MARBLE_COLLECTION = "marble-collection";
    public static final String TYPE_MARBLE_CATEGORY = "marble-category";
    public static final String TYPE_CONTENT_COLLECTION_OMNITURE = "content-collection-omniture";
    public static final String TYPE_MARBLE_LIVE_CATEGORY = "marble-live-category";
    public static final String TYPE_SOUNDCLOUD = "soundcloud";
    public static final String TYPE_LEADERBOARD = "leaderboard";
    public static final String TYPE_SHORT_LADDER = "shortladder";
    public static final String TYPE_SCORES = "scores";
    public static final String TYPE_TEAMS = "teams";
    public static final String TYPE_SOCIAL = "social";
    public static final String TYPE_POLLING = "polling";
    public static final String TYPE_MARBLE_UPCOMMING_CATEGORY = "marble-upcoming-category";
    public static final String TYPE_FAVOURITE_SPORT = "favouritesport";

    /**
     * Rebuilds a tag through the protected Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ContentScreenTag> CREATOR
            = new Creator<ContentScreenTag>() {
        public ContentScreenTag createFromParcel(Parcel in) {
            return new ContentScreenTag(in);
        }

        public ContentScreenTag[] newArray(int size) {
            return new ContentScreenTag[size];
        }
    };

    private String mType;

    private String mApiTag;
    private Sponsorship sponsorship;

    public ContentScreenTag() {
    }

    /**
     * Reads type, API tag and sponsorship in the order writeToParcel writes them; changing one
     * side needs the same change on the other.
     */
    protected ContentScreenTag(Parcel in) {
        mType = in.readString();
        mApiTag = in.readString();
        sponsorship = in.readParcelable(Sponsorship.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mApiTag);
        dest.writeParcelable(sponsorship, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ContentScreenTag{" +
                "mType='" + mType + '\'' +
                ", mApiTag='" + mApiTag + '\'' +
                ", sponsorship='" + sponsorship + '\'' +
                '}';
    }

    /**
     * Compares type and API tag only, so two tags with different sponsorships are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContentScreenTag tag = (ContentScreenTag) o;
        return mType.equals(tag.mType) && mApiTag.equals(tag.mApiTag);
    }

    /**
     * Uses the same two fields as equals: the type's hash times 31 plus the API tag's hash.
     */
    @Override
    public int hashCode() {
        int result = mType.hashCode();
        result = 31 * result + mApiTag.hashCode();
        return result;
    }

    public String getApiTag() {
        return mApiTag;
    }

    /**
     * Replaces every space with %20, so "Premier League" becomes "Premier%20League"; replaceAll
     * takes a regex, but a single space matches only itself. A null argument leaves the previous
     * value in place.
     */
    public void setApiTag(String apiTag) {
        if (apiTag != null) {
            mApiTag = apiTag.replaceAll(" ", "%20");
        }
    }

    public String getType() {
        return mType;
    }

    /**
     * Stores the type only when it matches one of the fifteen cases; any other string throws
     * IllegalArgumentException naming the value, and a null type makes the string switch throw
     * NullPointerException.
     */
    public void setType(final String type) {
        switch (type) {
            case TYPE_CONTENT_COLLECTION:
            case TYPE_CONTENT_CATEGORY:
            case TYPE_MARBLE_COLLECTION:
            case TYPE_MARBLE_CATEGORY:
            case TYPE_MARBLE_UPCOMMING_CATEGORY:
            case TYPE_CONTENT_COLLECTION_OMNITURE:
            case TYPE_MARBLE_LIVE_CATEGORY:
            case TYPE_SOUNDCLOUD:
            case TYPE_LEADERBOARD:
            case TYPE_FAVOURITE_SPORT:
            case TYPE_SHORT_LADDER:
            case TYPE_SCORES:
            case TYPE_TEAMS:
            case TYPE_SOCIAL:
            case TYPE_POLLING:
                mType = type;
                break;
            default:
                throw new IllegalArgumentException("Content screen tag, unknown type for a tag : " + type);
        }
    }

    public Sponsorship getSponsorship() {
        return sponsorship;
    }

    public void setSponsorship(Sponsorship sponsorship) {
        this.sponsorship = sponsorship;
    }
}
