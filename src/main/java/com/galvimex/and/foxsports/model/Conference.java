package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.and.foxsports.model.stats.StatsDivision;

import java.util.ArrayList;

/**
 * A conference of a ladder with its divisions. Equality is identity: the ladder screens key their
 * filters by the very instances they put on the conference buttons.
 */
public class Conference implements Parcelable {
    private int mId;
    private String mFullName;
    private String mShortName;
    private String mCode;
    private ArrayList<StatsDivision> mDivisions;

    public Conference() {
        mDivisions = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: id, full name, short name, code, divisions.
     */
    protected Conference(Parcel in) {
        mId = in.readInt();
        mFullName = in.readString();
        mShortName = in.readString();
        mCode = in.readString();
        mDivisions = in.createTypedArrayList(StatsDivision.CREATOR);
    }

    public static final Creator<Conference> CREATOR = new Creator<Conference>() {
        @Override
        public Conference createFromParcel(Parcel in) {
            return new Conference(in);
        }

        @Override
        public Conference[] newArray(int size) {
            return new Conference[size];
        }
    };

    public void setId(int id) {
        mId = id;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setCode(String code) {
        mCode = code;
    }

    /**
     * The short name when there is one, else the full name. Ladder headers are grouped by it.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mShortName) ? mFullName : mShortName;
    }

    public ArrayList<StatsDivision> getDivisions() {
        return mDivisions;
    }

    public void setDivisions(ArrayList<StatsDivision> divisions) {
        mDivisions = divisions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFullName);
        dest.writeString(mShortName);
        dest.writeString(mCode);
        dest.writeTypedList(mDivisions);
    }
}
