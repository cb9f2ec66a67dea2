/*
 * Holds a team's id and four name forms (name, code, short name, display name) with no stats, and
 * moves them through a Parcel. equals and hashCode cover all five fields, so the type can act as a
 * key in hash-based collections as long as its setters are not called while it is stored there.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsTeamSmall implements Parcelable {
    private int id;
    private String name;
    private String code;
    private String shortName;
    private String displayName;

    public StatsTeamSmall() {}

    /**
     * Reads the five fields in the order writeToParcel writes them; a change to one side must be
     * made to the other.
     */
    protected StatsTeamSmall(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        shortName = in.readString();
        displayName = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(shortName);
        dest.writeString(displayName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance can equal a
        // StatsTeamSmall with the same fields; null fails the instanceof test and returns false.
        if (!(o instanceof StatsTeamSmall)) return false;

        StatsTeamSmall that = (StatsTeamSmall) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (shortName != null ? !shortName.equals(that.shortName) : that.shortName != null) return false;
        return displayName != null ? displayName.equals(that.displayName) : that.displayName == null;

    }

    @Override
    public int hashCode() {
        // Folds the id and the four strings with a multiplier of 31, counting a null string as 0;
        // for example id 2 with all strings null gives 2 times 31 to the fourth power, 1847042.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatsTeamSmall> CREATOR = new Creator<StatsTeamSmall>() {
        @Override
        public StatsTeamSmall createFromParcel(Parcel in) {
            return new StatsTeamSmall(in);
        }

        @Override
        public StatsTeamSmall[] newArray(int size) {
            return new StatsTeamSmall[size];
        }
    };
}
