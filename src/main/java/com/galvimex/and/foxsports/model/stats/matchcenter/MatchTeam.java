/*
 * Carries one match-centre team as four strings, both across Android parcels and as a key in
 * hash-based collections. writeToParcel and the private parcel constructor must keep the same
 * field order, because the CREATOR rebuilds a team by reading the strings back in sequence. equals
 * and hashCode read the same fields with null-tolerant checks, so two teams agree in both whenever
 * each field is equal or null on both sides.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team as named in the match centre feeds. The id is kept as text, as the feeds give it. Equality
 * and hash cover all four fields.
 */
public class MatchTeam implements Parcelable {
    private String mId;
    private String mName;
    private String mCode;
    private String mShortName;

    public static final Creator<MatchTeam> CREATOR = new Creator<MatchTeam>() {
        @Override
        public MatchTeam createFromParcel(Parcel in) {
            return new MatchTeam(in);
        }

        @Override
        public MatchTeam[] newArray(int size) {
            return new MatchTeam[size];
        }
    };

    public MatchTeam() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, code, short name.
     */
    private MatchTeam(Parcel in) {
        this();
        mId = in.readString();
        mName = in.readString();
        mCode = in.readString();
        mShortName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeString(mShortName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain MatchTeam,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MatchTeam team = (MatchTeam) o;

        // A field that is null on both sides counts as a match; null on only one side is a
        // mismatch.
        if (mId != null ? !mId.equals(team.mId) : team.mId != null) {
            return false;
        }
        if (mName != null ? !mName.equals(team.mName) : team.mName != null) {
            return false;
        }
        if (mCode != null ? !mCode.equals(team.mCode) : team.mCode != null) {
            return false;
        }
        return mShortName != null ? mShortName.equals(team.mShortName) : team.mShortName == null;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0 before the next multiply by 31. For example, with only the id set
        // to "a" (hash 97), the result is 97 * 31 * 31 * 31 = 2889727.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mCode != null ? mCode.hashCode() : 0);
        result = 31 * result + (mShortName != null ? mShortName.hashCode() : 0);
        return result;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }
}
