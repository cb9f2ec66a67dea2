/*
 * Models a sport with its series of team subscriptions, parcelled and mapped to JSON through Gson
 * names, with the name, ignoring case, as its identity. A series can be added only when absent, or
 * merged into an equal series already present, so each series appears once.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionSport implements Parcelable {
    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("series")
    private ArrayList<SubscriptionTeams> mSeries;

    /**
     * Reads the name first, then the series through readArrayList with the class loader of
     * SubscriptionTeams, pairing with the generic writeList in writeToParcel.
     */
    protected SubscriptionSport(Parcel in) {
        mName = in.readString();
        mSeries = new ArrayList<>();
        mSeries = in.readArrayList(SubscriptionTeams.class.getClassLoader());
    }

    public static final Creator<SubscriptionSport> CREATOR = new Creator<SubscriptionSport>() {
        @Override
        public SubscriptionSport createFromParcel(Parcel in) {
            return new SubscriptionSport(in);
        }

        @Override
        public SubscriptionSport[] newArray(int size) {
            return new SubscriptionSport[size];
        }
    };

    public SubscriptionSport(String name) {
        mName = name;
        mSeries = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionSport sport = (SubscriptionSport) o;

        // Only the name counts, compared ignoring case, and mName must be non-null.
        return mName.equalsIgnoreCase(sport.mName);

    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < mName.length(); i++) {
            // Folded like equals, so "Golf" and "GOLF" hash to the same value.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(mName.charAt(i)));
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        // writeList records each element's type with it, which is why the reader needs a class
        // loader.
        dest.writeList(mSeries);
    }

    /**
     * If an equal series by SubscriptionTeams.equals is already present, it is kept and the
     * argument is dropped with none of its teams or matches merged.
     */
    public void addSeriesIfAbsent(SubscriptionTeams series) {
        if (!mSeries.contains(series)) {
            mSeries.add(series);
        }
    }

    /**
     * Applies addSeriesIfAbsent to each element in order, so later duplicates within the input are
     * also dropped.
     */
    public void addAllSeriesIfAbsent(List<SubscriptionTeams> seriesList) {
        for (int i = 0; i < seriesList.size(); i++) {
            addSeriesIfAbsent(seriesList.get(i));
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<SubscriptionTeams> getSeries() {
        return mSeries;
    }

    /**
     * When an equal series is present, the argument's teams and matches are merged into the stored
     * one through addTeam and addMatch. Otherwise the argument itself is appended. A null team or
     * match list is skipped.
     */
    public void addSeries(SubscriptionTeams teams) {
        if (mSeries.contains(teams)) {
            int position = mSeries.indexOf(teams);
            if (teams.getTeams() != null) {
                for (SubscriptionTeam team : teams.getTeams()) {
                    mSeries.get(position).addTeam(team);
                }
            }
            if (teams.getMatches() != null) {
                for (SubscriptionMatch matche : teams.getMatches()) {
                    mSeries.get(position).addMatch(matche);
                }
            }
        } else {
            mSeries.add(teams);
        }
    }

    public void setSeries(ArrayList<SubscriptionTeams> series) {
        mSeries = series;
    }
}
