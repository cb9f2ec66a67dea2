/*
 * Groups team and match subscription entries under one id, with merge helpers that update an
 * existing entry in place rather than append a second copy. Equality and hash code use only the
 * id. The team and match lists can be null after Gson or parcel reading, so getTeams and both add
 * methods create an empty list when none is set.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionTeams implements Parcelable {
    @Expose @SerializedName("id") private int mId;
    @Expose @SerializedName("teams") private ArrayList<SubscriptionTeam> mTeams;
    @Expose @SerializedName("matches") private ArrayList<SubscriptionMatch> mMatches;

    /**
     * Reads the id, the teams and then the matches, in writeToParcel's order. The lists travel as
     * untyped lists, so each element is rebuilt through its own Parcelable creator, which is
     * looked up with the class loader passed here.
     */
    protected SubscriptionTeams(Parcel in) {
        mId = in.readInt();
        mTeams = new ArrayList<>();
        mTeams = in.readArrayList(SubscriptionNewEvent.class.getClassLoader());
        mMatches = new ArrayList<>();
        mMatches = in.readArrayList(SubscriptionNewEvent.class.getClassLoader());
    }

    public SubscriptionTeams() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionTeams that = (SubscriptionTeams) o;

        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeList(mTeams);
        parcel.writeList(mMatches);
    }

    public static final Creator<SubscriptionTeams> CREATOR = new Creator<SubscriptionTeams>() {
        public SubscriptionTeams createFromParcel(Parcel source) {
            return new SubscriptionTeams(source);
        }

        public SubscriptionTeams[] newArray(int size) {
            return new SubscriptionTeams[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * When no list is set, this creates and stores an empty one, so callers can iterate over the
     * returned list or add to it directly.
     */
    public ArrayList<SubscriptionTeam> getTeams() {
        if (mTeams == null) {
            mTeams = new ArrayList<>();
        }
        return mTeams;
    }

    public void addTeam(SubscriptionTeam team) {
        if (mTeams == null) {
            mTeams = new ArrayList<>();
        }
        // contains and indexOf use SubscriptionTeam.equals, which compares ids only. Adding team 7
        // when a team 7 is already present copies the new events and subscribed flag onto the
        // stored object and leaves the list size unchanged; a team with a new id is appended.
        if(this.mTeams.contains(team)) {
            int i = mTeams.indexOf(team);
            mTeams.get(i).setEvents(team.getEvents());
            mTeams.get(i).setSubscribed(team.isSubscribed());
        } else {
            this.mTeams.add(team);
        }
    }

    public void addMatch(SubscriptionMatch match) {
        if (mMatches == null) {
            mMatches = new ArrayList<>();
        }
        // Performs the same merge as addTeam, relying on whatever equality SubscriptionMatch
        // defines.
        if(this.mMatches.contains(match)) {
            int i = mMatches.indexOf(match);
            mMatches.get(i).setEvents(match.getEvents());
            mMatches.get(i).setSubscribed(match.isSubscribed());
        } else {
            this.mMatches.add(match);
        }
    }

    public void setTeams(ArrayList<SubscriptionTeam> teams) {
        this.mTeams = teams;
    }

    public ArrayList<SubscriptionMatch> getMatches() {
        return mMatches;
    }

    public void setMatches(ArrayList<SubscriptionMatch> mMatches) {
        this.mMatches = mMatches;
    }
}
