/*
 * Holds one group of live-now videos under a category: the videos airing now, the upcoming ones,
 * the sport and its thumbnail, and a display type. The two video lists are created once and never
 * replaced; setters copy into them, so callers that keep a list from the getters see later
 * changes. The type field decides which list the badge counts. The cluster travels between
 * components as a Parcelable, and the parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.galvimex.and.foxsports.livenow;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ContentLiveCluster implements Parcelable {

    /**
     * Values for mVideoType; getBadgeVideosNumber tests only for UPCOMING, so LIVE and any other
     * value both count the live list.
     */
    public static final int LIVE = 0;
    public static final int UPCOMING = 1;

    public static final Creator<ContentLiveCluster> CREATOR = new Creator<ContentLiveCluster>() {
        @Override
        public ContentLiveCluster createFromParcel(Parcel source) {
            return new ContentLiveCluster(source);
        }

        @Override
        public ContentLiveCluster[] newArray(int size) {
            return new ContentLiveCluster[size];
        }
    };
    /**
     * The annotation has source retention only, so nothing checks the value at run time; an unset
     * field is 0, which equals LIVE.
     */
    @LiveVideo
    private int mVideoType;
    private ContentCategory mCategory;
    private List<ContentVideo> mLives;
    private List<ContentVideo> mUpcoming;
    private Sport mSport;
    private String mSportThumbnail;

    /**
     * The lists are created here because setLives and setUpcoming clear and fill the existing
     * lists rather than assigning new ones.
     */
    public ContentLiveCluster() {
        mLives = new ArrayList<>();
        mUpcoming = new ArrayList<>();
    }

    /**
     * Reads category, lives, upcoming, sport, thumbnail, then type, matching writeToParcel;
     * reordering either side without the other corrupts the cluster when it is unparcelled.
     */
    protected ContentLiveCluster(Parcel in) {
        mCategory = in.readParcelable(ContentCategory.class.getClassLoader());
        mLives = in.createTypedArrayList(ContentVideo.CREATOR);
        mUpcoming = in.createTypedArrayList(ContentVideo.CREATOR);
        mSport = in.readParcelable(Sport.class.getClassLoader());
        mSportThumbnail = in.readString();
        mVideoType = in.readInt();
    }

    /**
     * Compares the same six fields that hashCode mixes; category, thumbnail and sport may be null,
     * while both lists are assumed non-null and compared element by element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentLiveCluster that = (ContentLiveCluster) o;

        if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null)
            return false;
        if (!mLives.equals(that.mLives)) return false;
        if (!mUpcoming.equals(that.mUpcoming)) return false;
        if (mSportThumbnail != null ? !mSportThumbnail.equals(that.mSportThumbnail) : that.mSportThumbnail != null)
            return false;
        if (mVideoType != that.mVideoType) return false;
        return !(mSport != null ? !mSport.equals(that.mSport) : that.mSport != null);

    }

    @Override
    public int hashCode() {
        int result = mCategory != null ? mCategory.hashCode() : 0;
        result = 31 * result + mLives.hashCode();
        result = 31 * result + mUpcoming.hashCode();
        result = 31 * result + (mSportThumbnail != null ? mSportThumbnail.hashCode() : 0);
        result = 31 * result + (mSport != null ? mSport.hashCode() : 0);
        result = 31 * result + mVideoType;
        return result;
    }

    /**
     * Takes the id from the first live video, falling back to the first upcoming one when there
     * are no lives; at least one list must be non-empty, or get(0) throws
     * IndexOutOfBoundsException.
     */
    public int getCategoryId() {
        if (mLives.isEmpty()) {
            return mUpcoming.get(0).getCategory().getCategoryId();
        } else {
            return mLives.get(0).getCategory().getCategoryId();
        }
    }

    /**
     * With type UPCOMING, 3 upcoming and 5 live videos this returns 3; with type LIVE it returns
     * 5.
     */
    public int getBadgeVideosNumber() {
        return (UPCOMING == mVideoType ? mUpcoming : mLives).size();
    }

    public ContentCategory getCategory() {
        return mCategory;
    }

    public void setCategory(ContentCategory category) {
        mCategory = category;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this cluster.
     */
    public List<ContentVideo> getLives() {
        return mLives;
    }

    /**
     * Copies the given items into the existing list; null leaves it empty, and the caller's list
     * is not kept.
     */
    public void setLives(List<ContentVideo> lives) {
        mLives.clear();
        if (lives != null) {
            mLives.addAll(lives);
        }
    }

    public List<ContentVideo> getUpcoming() {
        return mUpcoming;
    }

    public void setUpcoming(List<ContentVideo> upcoming) {
        mUpcoming.clear();
        if (upcoming != null) {
            mUpcoming.addAll(upcoming);
        }
    }

    public Sport getSport() {
        return mSport;
    }

    public void setSport(Sport sport) {
        mSport = sport;
    }

    public String getSportThumbnail() {
        return mSportThumbnail;
    }

    public void setSportThumbnail(String sportThumbnail) {
        mSportThumbnail = sportThumbnail;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }

    public
    @LiveVideo
    int getVideoType() {
        return mVideoType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor; lists go through writeTypedList so
     * createTypedArrayList can rebuild them with ContentVideo.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCategory, flags);
        dest.writeTypedList(mLives);
        dest.writeTypedList(mUpcoming);
        dest.writeParcelable(mSport, flags);
        dest.writeString(mSportThumbnail);
        dest.writeInt(mVideoType);
    }

    /**
     * Marker used on the video-type field and getter; it declares no allowed values, so it only
     * documents intent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public
    @interface LiveVideo {
    }

}
