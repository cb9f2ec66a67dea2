/*
 * Holds a series as five plain fields that the setters fill and the getters read, and moves them
 * between Android components as a Parcel. The Parcel constructor and writeToParcel must agree
 * field by field, and the framework reaches that constructor through CREATOR. equals and hashCode
 * are built from the same five fields, so two instances made from equal data count as one in
 * hashed collections.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The series (competition season feed) of a round. Equality and hash cover all five fields, since
 * StatsRound compares its series with equals.
 */
public class Series implements Parcelable {
    private int id;
    private String name;
    private String shortName;
    private String category;
    private String code;

    public Series() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, short name, category, code.
     */
    protected Series(Parcel in) {
        // Parcel reads are positional, so a new field must go at the same place here and in
        // writeToParcel; a mismatch shifts every later value.
        id = in.readInt();
        name = in.readString();
        shortName = in.readString();
        category = in.readString();
        code = in.readString();
    }

    /**
     * Android requires a public static field named CREATOR on each Parcelable class; renaming or
     * removing it breaks unparcelling.
     */
    public static final Creator<Series> CREATOR = new Creator<Series>() {
        @Override
        public Series createFromParcel(Parcel in) {
            return new Series(in);
        }

        @Override
        public Series[] newArray(int size) {
            return new Series[size];
        }
    };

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Series series = (Series) o;

        if (id != series.id) return false;
        // Each string compares null-safely: two nulls match, while a null and a non-null never do.
        if (name != null ? !name.equals(series.name) : series.name != null) return false;
        if (shortName != null ? !shortName.equals(series.shortName) : series.shortName != null) return false;
        if (category != null ? !category.equals(series.category) : series.category != null) return false;
        return code != null ? code.equals(series.code) : series.code == null;
    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier fold over the same fields that equals compares, with 0 for null,
        // so equal instances hash equal; for example, id 5 with every string null gives 155, 4805,
        // 148955 and then 4617605.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back, so a null string survives the
        // round trip.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(category);
        dest.writeString(code);
    }
}
