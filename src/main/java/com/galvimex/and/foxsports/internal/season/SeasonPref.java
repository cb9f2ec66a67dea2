/*
 * Groups per-sport season settings as a list of SeasonSportPref. It is the object SeasonManager
 * caches and SeasonPersistor stores as JSON, and as a Parcelable it writes and reads that list as
 * a typed list.
 */
package com.galvimex.and.foxsports.internal.season;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SeasonPref implements Parcelable {

    public static final Creator<SeasonPref> CREATOR = new Creator<SeasonPref>() {
        @Override
        public SeasonPref createFromParcel(Parcel source) {
            return new SeasonPref(source);
        }

        @Override
        public SeasonPref[] newArray(int size) {
            return new SeasonPref[size];
        }
    };
    private ArrayList<SeasonSportPref> sportPrefs;

    public SeasonPref() {
        sportPrefs = new ArrayList<SeasonSportPref>();
    }

    /**
     * createTypedArrayList builds each element with SeasonSportPref.CREATOR and returns null when
     * a null list was written, so unlike the no-arg constructor this path can leave sportPrefs
     * null.
     */
    protected SeasonPref(Parcel in) {
        sportPrefs = in.createTypedArrayList(SeasonSportPref.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sportPrefs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SeasonPref{" +
               "sportPrefs=" + sportPrefs +
               '}';
    }

    /**
     * Equality and hash rest only on the list, which compares elements in order with
     * SeasonSportPref.equals, so the same sports in a different order are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SeasonPref pref = (SeasonPref) o;

        if (sportPrefs != null
            ? !sportPrefs.equals(pref.sportPrefs)
            : pref.sportPrefs != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = sportPrefs != null ? sportPrefs.hashCode() : 0;
        return result;
    }

    public ArrayList<SeasonSportPref> getSportPrefs() {
        return sportPrefs;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setSportPrefs(final ArrayList<SeasonSportPref> seasonPrefs) {
        sportPrefs = seasonPrefs;
    }

}
