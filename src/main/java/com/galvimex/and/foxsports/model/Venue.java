/*
 * Carries a venue's id, name and city, filled by setters and passed between Android components as
 * a Parcel. The Parcel constructor must read back exactly what writeToParcel writes. equals and
 * hashCode use all three fields, so a new field should be added to both of them and to both parcel
 * methods.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a match is played. Equality and hash cover all three fields, since the match centre
 * scoreboard compares its venue with equals.
 */
public class Venue implements Parcelable {
    private int id;
    private String name;
    private String city;

    public Venue() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, city.
     */
    protected Venue(Parcel in) {
        id = in.readInt();
        name = in.readString();
        city = in.readString();
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Venue venue = (Venue) o;

        // The int id is compared first as the cheapest test, and the strings then compare
        // null-safely.
        if (id != venue.id) return false;
        if (name != null ? !name.equals(venue.name) : venue.name != null) return false;
        return city != null ? city.equals(venue.city) : venue.city == null;
    }

    @Override
    public int hashCode() {
        // For example, id 7 with a null name and a null city gives 31 * 7 = 217 and then 31 * 217
        // = 6727.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name or city is written as a null string and reads back as null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(city);
    }
}
