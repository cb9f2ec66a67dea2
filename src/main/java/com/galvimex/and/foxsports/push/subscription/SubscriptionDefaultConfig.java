package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Sport;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's default subscription config: one entry per sport and the general ("others")
 * entries. Both lists start empty, so a config that was never stored can still be walked.
 */
public class SubscriptionDefaultConfig implements Parcelable {

    @SerializedName("sports")
    private ArrayList<SubscriptionSportConfig> mSports;

    @SerializedName("others")
    private ArrayList<SubscriptionGeneralConfig> mOthers;

    public SubscriptionDefaultConfig() {
        mSports = new ArrayList<>();
        mOthers = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: sports, then others.
     */
    protected SubscriptionDefaultConfig(Parcel in) {
        mSports = in.createTypedArrayList(SubscriptionSportConfig.CREATOR);
        mOthers = in.createTypedArrayList(SubscriptionGeneralConfig.CREATOR);
    }

    public static final Creator<SubscriptionDefaultConfig> CREATOR = new Creator<SubscriptionDefaultConfig>() {
        @Override
        public SubscriptionDefaultConfig createFromParcel(Parcel in) {
            return new SubscriptionDefaultConfig(in);
        }

        @Override
        public SubscriptionDefaultConfig[] newArray(int size) {
            return new SubscriptionDefaultConfig[size];
        }
    };

    /**
     * The team events of the sport config whose name matches the sport's name ignoring case, copied
     * as user events with their default subscribed flags. Empty when no sport config matches.
     */
    public ArrayList<SubscriptionNewEvent> getEventsForSport(Sport sport) {
        ArrayList<SubscriptionNewEvent> events = new ArrayList<>();
        for (SubscriptionSportConfig sportConfig : mSports) {
            if (sportConfig.getSportName().equalsIgnoreCase(sport.getName())) {
                for (SubscriptionEvent configEvent : sportConfig.getTeamEvents()) {
                    SubscriptionNewEvent event = new SubscriptionNewEvent();
                    event.setEventName(configEvent.getEventName());
                    event.setSubscribed(configEvent.isSubscribed());
                    events.add(event);
                }
                break;
            }
        }
        return events;
    }

    public ArrayList<SubscriptionSportConfig> getSports() {
        return mSports;
    }

    public void setSports(ArrayList<SubscriptionSportConfig> sports) {
        mSports = sports;
    }

    public ArrayList<SubscriptionGeneralConfig> getOthers() {
        return mOthers;
    }

    public void setOthers(ArrayList<SubscriptionGeneralConfig> others) {
        mOthers = others;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mSports);
        dest.writeTypedList(mOthers);
    }
}
