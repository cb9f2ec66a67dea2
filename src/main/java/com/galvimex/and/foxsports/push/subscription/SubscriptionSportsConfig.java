/*
 * Wraps the list of per-sport configurations under the JSON key sports and carries it through
 * Parcels as a typed list of SubscriptionSportConfig. Equality and hash code come only from that
 * list, so two wrappers are equal when their lists hold equal elements in the same order.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionSportsConfig implements Parcelable {
    @SerializedName("sports") private ArrayList<SubscriptionSportConfig> mSports;

    public SubscriptionSportsConfig() {
        mSports = new ArrayList<SubscriptionSportConfig>();
    }

    protected SubscriptionSportsConfig(Parcel in) {
        this();
        mSports = in.createTypedArrayList(SubscriptionSportConfig.CREATOR);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionSportsConfig that = (SubscriptionSportsConfig) o;

        // SubscriptionSportConfig does not override equals, so the list elements compare by
        // identity. Two separately built configs with the same content are therefore not equal.
        return mSports.equals(that.mSports);
    }

    @Override
    public int hashCode() {
        return mSports.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written as a typed list so the parcel constructor can rebuild it with
        // SubscriptionSportConfig.CREATOR.
        parcel.writeTypedList(mSports);
    }

    public ArrayList<SubscriptionSportConfig> getSports() {
        return mSports;
    }

    public void setSports(ArrayList<SubscriptionSportConfig> sports) {
        this.mSports = sports;
    }

    public static final Parcelable.Creator<SubscriptionSportsConfig> CREATOR = new Parcelable.Creator<SubscriptionSportsConfig>() {
        public SubscriptionSportsConfig createFromParcel(Parcel source) {
            return new SubscriptionSportsConfig(source);
        }

        public SubscriptionSportsConfig[] newArray(int size) {
            return new SubscriptionSportsConfig[size];
        }
    };
}
