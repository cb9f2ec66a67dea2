package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track of a motorsport race. It is a match type of its own, so that WebMatchCenterView can
 * be built for it. Its parcel holds the base match fields first, then the track fields.
 */
public class StatsMotorsportTrack extends StatsMatch implements Parcelable {
    private int id;
    private String name;
    private String code;
    private String location;
    private String country;
    private String state;
    private String shortName;

    public StatsMotorsportTrack() {
    }

    /**
     * super(in) must run first because the base fields come first in the parcel; the track fields
     * follow in writeToParcel order.
     */
    private StatsMotorsportTrack(Parcel in) {
        super(in);
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        location = in.readString();
        country = in.readString();
        state = in.readString();
        shortName = in.readString();
    }

    /**
     * Its own CREATOR lets writeParcelable callers get this subclass back.
     */
    public static final Creator<StatsMotorsportTrack> CREATOR = new Creator<StatsMotorsportTrack>() {
        @Override
        public StatsMotorsportTrack createFromParcel(Parcel in) {
            return new StatsMotorsportTrack(in);
        }

        @Override
        public StatsMotorsportTrack[] newArray(int size) {
            return new StatsMotorsportTrack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(location);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(shortName);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
