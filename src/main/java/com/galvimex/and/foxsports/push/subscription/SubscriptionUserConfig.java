/*
 * Collects a user's subscriptions in four lists, for profiles, others, sports and ignored sports,
 * and offers replace, remove, lookup and merge operations over them. Sport and other entries can
 * be looked up by name through maps built fresh on each call, and getFavoriteTeamsId walks a
 * sport's series and teams to collect the ids of subscribed teams. Only profiles, others and
 * sports take part in equality and in parcelling; the ignore list and the user id take part in
 * neither.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionUserConfig implements Parcelable {
    @Expose
    @SerializedName("profiles")
    private ArrayList<SubscriptionProfile> mProfiles;
    @SerializedName("others") private ArrayList<SubscriptionOther> mOthers;
    @SerializedName("sports") private ArrayList<SubscriptionSport> mSports;
    @SerializedName("ignores") private ArrayList<SubscriptionSport> mIgnoredSubscriptions;

    private static final String PARSE_DEVICE_TOKEN = "deviceToken";
    private static final String ANDROID_PLATFORM_TYPE = "android";

    private String userId;

    public SubscriptionUserConfig() {
        mProfiles = new ArrayList<>();
        mOthers = new ArrayList<>();
        mSports = new ArrayList<>();
        mIgnoredSubscriptions = new ArrayList<>();
    }

    /**
     * Reads profiles, others and sports in writeToParcel's order. The ignore list is never
     * written, so a copy read from a parcel always starts with an empty one.
     */
    protected SubscriptionUserConfig(Parcel in) {
        mProfiles = in.createTypedArrayList(SubscriptionProfile.CREATOR);
        mOthers = in.createTypedArrayList(SubscriptionOther.CREATOR);
        mSports = in.createTypedArrayList(SubscriptionSport.CREATOR);
        mIgnoredSubscriptions = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionUserConfig that = (SubscriptionUserConfig) o;

        // The lists compare element by element in order, so the same subscriptions held in a
        // different order make two configs unequal.
        if (!mProfiles.equals(that.mProfiles)) return false;
        if (!mOthers.equals(that.mOthers)) return false;
        return mSports.equals(that.mSports);

    }

    @Override
    public int hashCode() {
        // Combines the hash codes of the same three lists that equals uses, with the usual
        // multiplier of 31, so equal configs get equal hash codes.
        int result = mProfiles.hashCode();
        result = 31 * result + mOthers.hashCode();
        result = 31 * result + mSports.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(mProfiles);
        parcel.writeTypedList(mOthers);
        parcel.writeTypedList(mSports);
    }

    public static final Creator<SubscriptionUserConfig> CREATOR = new Creator<SubscriptionUserConfig>() {
        public SubscriptionUserConfig createFromParcel(Parcel source) {
            return new SubscriptionUserConfig(source);
        }

        public SubscriptionUserConfig[] newArray(int size) {
            return new SubscriptionUserConfig[size];
        }
    };

    public void addOtherSubscription(SubscriptionOther subscription) {
        // Removing the equal entry first and then adding the argument replaces the stored object
        // and moves it to the end of the list. The profile and sport add methods follow the same
        // pattern.
        if(mOthers.contains(subscription)) {
            mOthers.remove(subscription);
        }
        mOthers.add(subscription);
    }

    public void addProflileSubscription(SubscriptionProfile subscription) {
        if(mProfiles.contains(subscription)) {
            mProfiles.remove(subscription);
        }
        mProfiles.add(subscription);
    }

    public void addSportSubscription(SubscriptionSport subscription) {
        if(mSports.contains(subscription)) {
            mSports.remove(subscription);
        }
        mSports.add(subscription);
    }

    /**
     * Builds a new list on each call, with names lowercased: a sport named NFL comes back as nfl.
     * A sport with a null name makes this throw.
     */
    public ArrayList<String> getSportNames() {
        ArrayList<String> sports = new ArrayList<>();
        for (SubscriptionSport sub : mSports) {
            sports.add(sub.getName().toLowerCase());
        }
        return sports;
    }

    /**
     * ArrayList.remove drops only the first equal entry and does nothing when no entry is equal.
     */
    public void removeOtherSubscription(SubscriptionOther subscription) {
        mOthers.remove(subscription);
    }

    public void removeSportSubscription(SubscriptionSport subscription) {
        mSports.remove(subscription);
    }

    /**
     * Adds only if no equal entry is present.
     */
    public void ignoreSubscription(SubscriptionSport subscription) {
        if(!mIgnoredSubscriptions.contains(subscription)) {
            mIgnoredSubscriptions.add(subscription);
        }
    }

    public void setUniqueUserId(String userId) {
        this.userId = userId;
    }

    public HashMap<String, SubscriptionOther> getSubscriptionsOtherMappedByTopic() {
        HashMap<String, SubscriptionOther> result = null;
        // A null list yields an empty map rather than null. Keys are the names as stored, not
        // lowercased, and when two entries share a name the later one wins.
        if (mOthers != null) {
            result = new HashMap<>(mOthers.size());
            for (SubscriptionOther other : mOthers) {
                result.put(other.getName(), other);
            }
        }
        return (result != null) ? result : new HashMap<String, SubscriptionOther>();
    }

    public HashMap<String, SubscriptionSport> getSubscriptionsSportMappedByTopic() {
        HashMap<String, SubscriptionSport> result = null;
        if (mSports != null) {
            result = new HashMap<>(mSports.size());
            for (SubscriptionSport sport : mSports) {
                result.put(sport.getName(), sport);
            }
        }
        return (result != null) ? result : new HashMap<String, SubscriptionSport>();
    }

    /**
     * The argument is lowercased before the lookup, so a sport is found only when its stored name
     * is already lowercase. With a stored name of soccer, both Soccer and soccer match, but a
     * stored name of Soccer is never found. An unknown sport gives an empty list, and an id
     * repeated across series appears once for each time it occurs.
     */
    public List<Integer> getFavoriteTeamsId(String sportName) {
        SubscriptionSport subscriptionSport = getSubscriptionsSportMappedByTopic().get(sportName.toLowerCase());
        List<Integer> favouritesTeamsId = new ArrayList<>();
        if(subscriptionSport != null) {
            for (SubscriptionTeams teams : subscriptionSport.getSeries()) {
                for (SubscriptionTeam team : teams.getTeams()) {
                    if(team.isSubscribed()) {
                        favouritesTeamsId.add(team.getId());
                    }
                }
            }
        }
        return favouritesTeamsId;
    }

    /**
     * When an equal sport is already present, each incoming series is merged into it through
     * addSeries and the method returns true without adding the argument. Otherwise the sport is
     * appended and ArrayList.add returns true, so the result is true either way.
     */
    public boolean addSport(SubscriptionSport sport) {
        if(mSports.contains(sport)) {
            int i = mSports.indexOf(sport);
            SubscriptionSport sportExisting = mSports.get(i);
            for (SubscriptionTeams teams : sport.getSeries()) {
                sportExisting.addSeries(teams);
            }
            return true;
        }
        return mSports.add(sport);
    }

    public void setProfiles(ArrayList<SubscriptionProfile> mProfiles) {
        this.mProfiles = mProfiles;
    }

    public void setOthers(ArrayList<SubscriptionOther> mOthers) {
        this.mOthers = mOthers;
    }

    public void setSports(ArrayList<SubscriptionSport> mSports) {
        this.mSports = mSports;
    }

    public ArrayList<SubscriptionProfile> getProfiles() {
        return mProfiles;
    }

    public ArrayList<SubscriptionOther> getOthers() {
        return mOthers;
    }

    public ArrayList<SubscriptionSport> getSports() {
        return mSports;
    }
}
