package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A division of a conference ladder with its teams. Each team points back to its division, so the
 * teams are not parcelled: a parcelled division comes back with an empty team list.
 */
public class StatsDivision implements Parcelable {
    private int mId;
    private String mName;
    private String mShortName;
    private String mCode;
    private ArrayList<StatsSportCoTeam> mTeams;

    public StatsDivision() {
        mTeams = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: id, name, short name, code.
     */
    protected StatsDivision(Parcel in) {
        this();
        mId = in.readInt();
        mName = in.readString();
        mShortName = in.readString();
        mCode = in.readString();
    }

    public static final Creator<StatsDivision> CREATOR = new Creator<StatsDivision>() {
        @Override
        public StatsDivision createFromParcel(Parcel in) {
            return new StatsDivision(in);
        }

        @Override
        public StatsDivision[] newArray(int size) {
            return new StatsDivision[size];
        }
    };

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public ArrayList<StatsSportCoTeam> getTeams() {
        return mTeams;
    }

    public void setTeams(ArrayList<StatsSportCoTeam> teams) {
        mTeams = teams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mShortName);
        dest.writeString(mCode);
    }
}
