/*
 * Holds the seasons of one sport together with that sport's code, as one element of SeasonPref's
 * list. It is Parcelable, writing the seasons as a typed list followed by the code. Its seasons
 * compare through Season.equals, which looks only at the int fields.
 */
package com.galvimex.and.foxsports.internal.season;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SeasonSportPref implements Parcelable {

    public static final Creator<SeasonSportPref> CREATOR = new Creator<SeasonSportPref>() {
        @Override
        public SeasonSportPref createFromParcel(Parcel source) {
            return new SeasonSportPref(source);
        }

        @Override
        public SeasonSportPref[] newArray(int size) {
            return new SeasonSportPref[size];
        }
    };

    private ArrayList<Season> seasons;
    private String code;

    public SeasonSportPref() {
        seasons = new ArrayList<Season>();
    }

    /**
     * this() first creates an empty list, which the parcel's list then replaces. That list is null
     * when a null list was written, since createTypedArrayList returns null then. The code is read
     * after the list, matching writeToParcel's order.
     */
    protected SeasonSportPref(Parcel in) {
        this();
        seasons = in.createTypedArrayList(Season.CREATOR);
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(seasons);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SeasonSportPref{" +
               "seasons=" + seasons +
               ", code=" + code +
               '}';
    }

    /**
     * The code is compared first with String.equals, then the seasons null-safely, so code must be
     * set before comparing. For example, two prefs with code "soccer" and seasons equal by their
     * int fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SeasonSportPref pref = (SeasonSportPref) o;

        if (!code.equals(pref.code)) {
            return false;
        }

        if (seasons != null
            ? !seasons.equals(pref.seasons)
            : pref.seasons != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines the list hash with the code hash by the 31 rule; an empty seasons list hashes to 1,
     * giving 31 plus code.hashCode(). code must be non-null, as it is dereferenced here as in
     * equals.
     */
    @Override
    public int hashCode() {
        int result = seasons != null ? seasons.hashCode() : 0;
        result = 31 * result + code.hashCode();
        return result;
    }

    public ArrayList<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(ArrayList<Season> seasons) {
        this.seasons = seasons;
    }

    public String getSportCode() {
        return code;
    }

    public void setSportCode(String code) {
        this.code = code;
    }
}
