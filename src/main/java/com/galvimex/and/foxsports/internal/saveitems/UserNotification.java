/*
 * Holds the values every saved notification shares: a type tag, a watched flag and a creation date
 * string, each mapped to a JSON key and written to a Parcel. The two public constructors set the
 * tag to "story" or "video" from the kind of content, start unwatched, and copy the content's
 * saving-format date. The story and video subclasses call the Parcel constructor and writeToParcel
 * before handling their own data, so these three values lead their parcels.
 */
package com.galvimex.and.foxsports.internal.saveitems;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;

public class UserNotification implements Parcelable{

    public static final String STORY = "story";
    public static final String VIDEO = "video";

    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("watched")
    private boolean mWatched;

    @Expose
    @SerializedName("creationDate")
    private String mCreationDate;

    public UserNotification(Context context, ContentArticle contentArticle) {
        super();
        this.mType = STORY;
        this.mWatched = false;
        this.mCreationDate = contentArticle.getFormatedDateForSaving();
    }

    public UserNotification(Context context, ContentVideo contentVideo) {
        super();
        this.mType = VIDEO;
        this.mWatched = false;
        this.mCreationDate = contentVideo.getFormatedDateForSaving();
    }

    /**
     * Reads the three values in the order writeToParcel writes them; the watched flag travels as
     * one byte, and any nonzero byte means true.
     */
    protected UserNotification(Parcel in) {
        mType = in.readString();
        mWatched = in.readByte() != 0;
        mCreationDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeByte((byte) (mWatched ? 1 : 0));
        dest.writeString(mCreationDate);
    }

    /**
     * Only instances of the same runtime class can be equal, and among them the creation date
     * alone decides; the type and watched flag are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserNotification that = (UserNotification) o;

        return mCreationDate.equals(that.mCreationDate);

    }

    /**
     * Hashes only the creation date so that it agrees with equals.
     */
    @Override
    public int hashCode() {
        return mCreationDate.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TextUtils.equals accepts a null type and then returns false, as it does for any tag other
     * than "video".
     */
    public boolean isVideo() {
        return TextUtils.equals(VIDEO, mType);
    }

    public static final Creator<UserNotification> CREATOR = new Creator<UserNotification>() {
        @Override
        public UserNotification createFromParcel(Parcel in) {
            return new UserNotification(in);
        }

        @Override
        public UserNotification[] newArray(int size) {
            return new UserNotification[size];
        }
    };

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public boolean isWatched() {
        return mWatched;
    }

    public void setWatched(boolean mWatched) {
        this.mWatched = mWatched;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(String mCreationDate) {
        this.mCreationDate = mCreationDate;
    }
}
