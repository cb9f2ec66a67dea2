/*
 * Describes one golf round by its number, name, short name and status, and carries it through
 * Android parcels in that field order. equals and hashCode both cover all four fields, so two
 * rounds with identical values compare equal and hash alike in collections.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsGolfRound implements Parcelable {

    private int number;
    private String name;
    private String shortName;
    private String status;

    public StatsGolfRound() {
        super();
        // A new round's status is the empty string, not null, so getStatus on a default instance
        // is non-null. A round whose status is later set to null no longer equals a default one.
        this.status = "";
    }

    private StatsGolfRound(Parcel in) {
        this.number = in.readInt();
        this.name = in.readString();
        this.shortName = in.readString();
        this.status = in.readString();
    }

    public static final Creator<StatsGolfRound> CREATOR = new Creator<StatsGolfRound>() {
        @Override
        public StatsGolfRound createFromParcel(Parcel in) {
            return new StatsGolfRound(in);
        }

        @Override
        public StatsGolfRound[] newArray(int size) {
            return new StatsGolfRound[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatsGolfRound that = (StatsGolfRound) o;

        // Each string comparison is null-safe: two nulls match, while a null and a non-null value
        // differ.
        if (number != that.number) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (shortName != null ? !shortName.equals(that.shortName) : that.shortName != null)
            return false;
        return !(status != null ? !status.equals(that.status) : that.status != null);

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, which keeps the hash in line with equals. A round numbered 2
        // with all three strings null hashes to 31 × 31 × (31 × 2) = 59582.
        int result = number;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StatsRound{" +
                "number=" + number +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
