/*
 * Extends a match with race data: the racer list, lap count, track length, distance, track,
 * meeting id and a separate race match id. Parcelling appends these after the base fields, so the
 * private constructor reads the superclass fields first and then these, in exactly the order
 * writeToParcel writes them. It overrides the sharing and match-info text, building the share line
 * from the first racer, the status and the start time.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;

import java.util.ArrayList;

public class StatsMotorsportRace extends StatsMatch implements Parcelable {
    /**
     * Index 0 is the racer named first in getSharedText.
     */
    private ArrayList<StatsPlayer> racers;
    private int laps;
    private String trackLength;
    private String distance;
    private StatsMotorsportTrack track;
    private String meetingId;
    private String mRaceMatchId;

    public StatsMotorsportRace() {
        racers = new ArrayList<>();
    }

    private StatsMotorsportRace(Parcel in) {
        super(in);
        racers = new ArrayList<>();
        // readList restores the racers with StatsPlayer's class loader, matching the writeList
        // below.
        in.readList(racers, StatsPlayer.class.getClassLoader());
        laps = in.readInt();
        trackLength = in.readString();
        distance = in.readString();
        meetingId = in.readString();
        mRaceMatchId = in.readString();
        track = in.readParcelable(StatsMotorsportTrack.class.getClassLoader());
    }

    /**
     * A parcelled race comes back as StatsMotorsportRace rather than as the base type only because
     * this CREATOR exists.
     */
    public static final Creator<StatsMotorsportRace> CREATOR = new Creator<StatsMotorsportRace>() {
        @Override
        public StatsMotorsportRace createFromParcel(Parcel in) {
            return new StatsMotorsportRace(in);
        }

        @Override
        public StatsMotorsportRace[] newArray(int size) {
            return new StatsMotorsportRace[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; changing this order, or the order of the writes below, breaks the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeList(racers);
        dest.writeInt(laps);
        dest.writeString(trackLength);
        dest.writeString(distance);
        dest.writeString(meetingId);
        dest.writeString(mRaceMatchId);
        dest.writeParcelable(track, 0);
    }

    /**
     * Returns an empty string unless there is at least one racer whose full name is non-empty.
     * Otherwise it joins, with spaces, the first racer's name, a localized phrase, the status
     * followed by a period, the one-line start date-time, the given URL, two localized sharing
     * strings and the app download URL from UrlManager's config. The first racer's full name must
     * be non-null.
     */
    @Override
    public String getSharedText(Context context, String matchCenterUrl) {
        if (getRacers() != null && getRacers().size() > 0 && !getRacers().get(0).getFullName().isEmpty()) {
            return getRacers().get(0).getFullName() + " "
                    + context.getResources().getString(R.string.fs_share_is_leading) + " "
                    + getMatchStatus() + ". "
                    + getFormatedFullDate(true) + " "
                    + matchCenterUrl + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation) + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_credits) + " "
                    + UrlManager.getConfig(context).getAppDownloadUrl();
        } else {
            return "";
        }
    }

    @Override
    public String getSharedTitleText(Context context) {
        // The title is the localized credits string alone, whatever the race state.
        return context.getResources().getString(R.string.fs_sharing_foxsports_credits);
    }

    /**
     * The base method returns an empty string, so this yields " - " followed by the venue name; a
     * venue must be set, or getVenue() returns null and the call fails.
     */
    @Override
    public String getMatchInfos() {
        return super.getMatchInfos() + " - " + getVenue().getName();
    }

    public ArrayList<StatsPlayer> getRacers() {
        return racers;
    }

    public void setRacers(ArrayList<StatsPlayer> racers) {
        this.racers = racers;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public String getTrackLength() {
        return trackLength;
    }

    public void setTrackLength(String trackLength) {
        this.trackLength = trackLength;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public StatsMotorsportTrack getTrack() {
        return track;
    }

    public void setTrack(StatsMotorsportTrack track) {
        this.track = track;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getRaceMatchId() {
        return mRaceMatchId;
    }

    public void setRaceMatchId(String raceMatchId) {
        mRaceMatchId = raceMatchId;
    }
}
