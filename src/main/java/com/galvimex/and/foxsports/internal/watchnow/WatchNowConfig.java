/*
 * Holds the watch-now settings: a stream, an ordered list of TV guide channel ids, a live filter,
 * redirection URLs, sport and competition name lists, and a banner. All values are read and set
 * through accessors. Instances travel through an Android Parcel, with the constructor and
 * writeToParcel sharing one field order. equals, hashCode and toString each cover the same seven
 * fields.
 */
package com.galvimex.and.foxsports.internal.watchnow;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.livenow.LiveNowBanner;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchNowConfig implements Parcelable {
    /**
     * Android looks up this static field to rebuild instances from a Parcel. The Parcel
     * constructor does the actual reading.
     */
    public static final Creator<WatchNowConfig> CREATOR = new Creator<WatchNowConfig>() {
        @Override
        public WatchNowConfig createFromParcel(Parcel in) {
            return new WatchNowConfig(in);
        }

        @Override
        public WatchNowConfig[] newArray(int size) {
            return new WatchNowConfig[size];
        }
    };
    private ContentVideo mContentVideo;
    private String mNoStreamRedirectionUrl;
    /**
     * Stays null on a new instance until set, and also after restoring JSON or a parcel that has
     * no ids.
     */
    private int[] mTvGuideChannelIds;
    private String mLiveFilter;
    private LiveNowBanner mBottomBanner;
    private String sportsRedirectionUrl;
    private ArrayList<String> sportsForRedirectionLink;
    private ArrayList<String> excludedCompetitions;

    /**
     * Leaves every field null. Gson can use this constructor when restoring stored JSON.
     */
    public WatchNowConfig() {
    }

    protected WatchNowConfig(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly. The stream needs its class's
        // loader so it can be rebuilt. createIntArray and createStringArrayList return null when
        // null was written.
        mContentVideo = in.readParcelable(ContentVideo.class.getClassLoader());
        mTvGuideChannelIds = in.createIntArray();
        mLiveFilter = in.readString();
        mNoStreamRedirectionUrl = in.readString();
        sportsRedirectionUrl = in.readString();
        sportsForRedirectionLink = in.createStringArrayList();
        excludedCompetitions = in.createStringArrayList();
    }

    /**
     * Equality uses the stream, the channel ids, the live filter, the no-stream URL, the sports
     * redirection URL and both lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WatchNowConfig that = (WatchNowConfig) o;

        if (mContentVideo != null ? !mContentVideo.equals(that.mContentVideo) : that.mContentVideo != null)
            return false;
        // Arrays.equals compares the elements one by one and treats two nulls as equal. Calling
        // equals on the arrays would compare identity instead.
        if (!Arrays.equals(mTvGuideChannelIds, that.mTvGuideChannelIds))
            return false;
        if (mLiveFilter != null ? !mLiveFilter.equals(that.mLiveFilter) : that.mLiveFilter != null)
            return false;
        if (mNoStreamRedirectionUrl != null ? !mNoStreamRedirectionUrl.equals(that.mNoStreamRedirectionUrl) : that.mNoStreamRedirectionUrl != null)
            return false;
        if (sportsRedirectionUrl != null ? !sportsRedirectionUrl.equals(that.sportsRedirectionUrl) : that.sportsRedirectionUrl != null)
            return false;
        if (sportsForRedirectionLink != null ? !sportsForRedirectionLink.equals(that.sportsForRedirectionLink) : that.sportsForRedirectionLink != null)
            return false;
        // Negated so that the method returns true only when the excluded lists also match, with
        // null matching only null.
        return !(excludedCompetitions != null ? !excludedCompetitions.equals(that.excludedCompetitions) : that.excludedCompetitions != null);

    }

    @Override
    public int hashCode() {
        int result = mContentVideo != null ? mContentVideo.hashCode() : 0;
        // Arrays.hashCode is based on the elements, which keeps it consistent with the
        // Arrays.equals check in equals.
        result = 31 * result + (mTvGuideChannelIds != null ? Arrays.hashCode(mTvGuideChannelIds) : 0);
        result = 31 * result + (mLiveFilter != null ? mLiveFilter.hashCode() : 0);
        result = 31 * result + (mNoStreamRedirectionUrl != null ? mNoStreamRedirectionUrl.hashCode() : 0);
        result = 31 * result + (sportsRedirectionUrl != null ? sportsRedirectionUrl.hashCode() : 0);
        result = 31 * result + (sportsForRedirectionLink != null ? sportsForRedirectionLink.hashCode() : 0);
        result = 31 * result + (excludedCompetitions != null ? excludedCompetitions.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WatchNowConfig{" +
                "mContentVideo=" + mContentVideo +
                ", mTvGuideChannelIds=" + Arrays.toString(mTvGuideChannelIds) +
                ", mLiveFilter=" + mLiveFilter +
                ", mNoStreamRedirectionUrl=" + mNoStreamRedirectionUrl +
                ", sportsRedirectionUrl=" + sportsRedirectionUrl +
                ", sportsForRedirectionLink=" + sportsForRedirectionLink +
                ", excludedCompetitions=" + excludedCompetitions +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class along with its content, and it accepts null.
        dest.writeParcelable(mContentVideo, flags);
        dest.writeIntArray(mTvGuideChannelIds);
        dest.writeString(mLiveFilter);
        dest.writeString(mNoStreamRedirectionUrl);
        dest.writeString(sportsRedirectionUrl);
        dest.writeStringList(sportsForRedirectionLink);
        dest.writeStringList(excludedCompetitions);
    }

    public ContentVideo getStream() {
        // The getter and setter for the stream use the name stream while the field is
        // mContentVideo. Gson stores the value under the field name.
        return mContentVideo;
    }

    public void setStream(ContentVideo contentVideo) {
        mContentVideo = contentVideo;
    }

    public int[] getTvGuideChannelIds() {
        // Returns the internal array itself, so writes into it change this config.
        return mTvGuideChannelIds;
    }

    public void setTvGuideChannelIds(int[] tvGuideChannelIds) {
        // Stores a copy, so later changes to the caller's array do not reach this config. Passing
        // null throws a NullPointerException when length is read.
        mTvGuideChannelIds = Arrays.copyOf(tvGuideChannelIds, tvGuideChannelIds.length);
    }

    public String getLiveFilter() {
        return mLiveFilter;
    }

    public void setLiveFilter(String liveFilter) {
        mLiveFilter = liveFilter;
    }

    public String getNoStreamRedirectionUrl() {
        return mNoStreamRedirectionUrl;
    }

    public void setNoStreamRedirectionUrl(String noStreamRedirectionUrl) {
        mNoStreamRedirectionUrl = noStreamRedirectionUrl;
    }

    public LiveNowBanner getBottomBanner() {
        return mBottomBanner;
    }

    public void setBottomBanner(LiveNowBanner bottomBanner) {
        mBottomBanner = bottomBanner;
    }

    public String getSportsRedirectionUrl() {
        return sportsRedirectionUrl;
    }

    public void setSportsRedirectionUrl(String sportsRedirectionUrl) {
        this.sportsRedirectionUrl = sportsRedirectionUrl;
    }

    public ArrayList<String> getSportsForRedirectionLink() {
        return sportsForRedirectionLink;
    }

    public void setSportsForRedirectionLink(ArrayList<String> sportsForRedirectionLink) {
        // Stores the list as given, without copying it, so later changes made through the caller's
        // reference show up here.
        this.sportsForRedirectionLink = sportsForRedirectionLink;
    }

    public ArrayList<String> getExcludedCompetitions() {
        return excludedCompetitions;
    }

    public void setExcludedCompetitions(ArrayList<String> excludedCompetitions) {
        this.excludedCompetitions = excludedCompetitions;
    }
}
