/*
 * Bundles one ContentVideo with two Team values and carries them across a Parcel. writeToParcel
 * writes the video, then team A, then team B, and the Parcel constructor reads them back in that
 * same order. The reads go through readParcelable, which relies on each type's CREATOR, and null
 * fields are handed to writeParcelable as is.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.internal.preference.Team;

public class ContentVideoFullMatch implements Parcelable {

    private ContentVideo mContentVideo;

    private Team mTeamA;

    private Team mTeamB;

    public ContentVideoFullMatch() {
    }

    /**
     * Reads must stay in the order writeToParcel writes them, or the teams get swapped or reading
     * fails.
     */
    protected ContentVideoFullMatch(Parcel in) {
        mContentVideo = in.readParcelable(ContentVideo.class.getClassLoader());
        mTeamA = in.readParcelable(Team.class.getClassLoader());
        mTeamB = in.readParcelable(Team.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Flags are passed as 0 rather than the given flags, so the nested objects are always
        // written without the caller's write flags.
        dest.writeParcelable(mContentVideo, 0);
        dest.writeParcelable(mTeamA, 0);
        dest.writeParcelable(mTeamB, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContentVideoFullMatch> CREATOR = new Parcelable.Creator<ContentVideoFullMatch>() {
        public ContentVideoFullMatch createFromParcel(Parcel source) {
            return new ContentVideoFullMatch(source);
        }

        public ContentVideoFullMatch[] newArray(int size) {
            return new ContentVideoFullMatch[size];
        }
    };

    public ContentVideo getContentVideo() {
        return mContentVideo;
    }

    public void setContentVideo(final ContentVideo contentVideo) {
        mContentVideo = contentVideo;
    }

    public Team getTeamA() {
        return mTeamA;
    }

    public void setTeamA(Team teamA) {
        mTeamA = teamA;
    }

    public Team getTeamB() {
        return mTeamB;
    }

    public void setTeamB(Team teamB) {
        mTeamB = teamB;
    }
}
