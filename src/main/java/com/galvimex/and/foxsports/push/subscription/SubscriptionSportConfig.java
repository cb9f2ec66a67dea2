/*
 * Holds one sport's subscription configuration, read from JSON by Gson under the names team, match
 * and sport, and passes it between Android components as a Parcelable. The team and match rules
 * are nested SubscriptionRules objects, and the two event getters return their events directly.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionSportConfig implements Parcelable {

    @SerializedName("team") private SubscriptionRules mTeamRules;
    @SerializedName("match") private SubscriptionRules mMatchRules;
    @SerializedName("sport") private String sportName;

    /**
     * Reads the team rules, then the match rules, then the sport name. This order must match
     * writeToParcel exactly, because a Parcel carries no field names and swapping two reads would
     * load one rule set into the other.
     */
    protected SubscriptionSportConfig(Parcel in) {
        mTeamRules = in.readParcelable(SubscriptionRules.class.getClassLoader());
        mMatchRules = in.readParcelable(SubscriptionRules.class.getClassLoader());
        sportName = in.readString();
    }

    public SubscriptionSportConfig() {
    }

    /**
     * Team rules must already be set, by Gson or by setTeamRules, or this throws a
     * NullPointerException; getMatchEvents has the same precondition for the match rules.
     */
    public List<SubscriptionEvent> getTeamEvents() {
        return mTeamRules.getEvents();
    }

    public List<SubscriptionEvent> getMatchEvents() {
        return mMatchRules.getEvents();
    }

    public SubscriptionRules getTeamRules() {
        return mTeamRules;
    }

    public SubscriptionRules getMatchRules() {
        return mMatchRules;
    }

    public String getSportName() {
        return sportName;
    }

    public void setTeamRules(SubscriptionRules mTeamRules) {
        this.mTeamRules = mTeamRules;
    }

    public void setMatchRules(SubscriptionRules mMatchRules) {
        this.mMatchRules = mMatchRules;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTeamRules, flags);
        dest.writeParcelable(mMatchRules, flags);
        dest.writeString(sportName);
    }

    public static final Parcelable.Creator<SubscriptionSportConfig> CREATOR = new Parcelable.Creator<SubscriptionSportConfig>() {
        @Override
        public SubscriptionSportConfig createFromParcel(Parcel in) {
            return new SubscriptionSportConfig(in);
        }

        @Override
        public SubscriptionSportConfig[] newArray(int size) {
            return new SubscriptionSportConfig[size];
        }
    };
}
