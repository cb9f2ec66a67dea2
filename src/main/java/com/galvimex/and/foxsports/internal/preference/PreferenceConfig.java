/*
 * Holds a user's preference state (navigation sections, favourite teams grouped by sport config
 * id, saved user notifications, allowed widths, last update time and seconds in use) and carries
 * it between components as a Parcelable. Section calls are passed straight through to the
 * SectionConfig. Favourites live in a list plus a SparseArray index keyed by config id. The
 * package-private add and remove methods keep the list and the index in step. After the list has
 * been filled by parceling or by JSON, mapFavoriteTeams must run to rebuild the index.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationStory;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationVideo;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PreferenceConfig implements Parcelable {

    /**
     * Pattern with millisecond precision and a numeric zone offset; the persistor gives it to Gson
     * so lastUpdate is written to JSON and parsed back as text in this shape.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * May be null; writeToParcel, createIntArray, toString, equals and hashCode all accept a null
     * array.
     */
    @Expose
    @SerializedName("whiteListedWidths")
    private int mWhiteListedWidths[];

    @Expose
    @SerializedName("lastUpdate")
    private Date mLastUpdate;

    @Expose
    @SerializedName("time_in_use")
    private int secondsInUse;

    @Expose
    @SerializedName("navigation")
    private SectionConfig mSectionConfig = new SectionConfig();

    @Expose
    @SerializedName("favourites")
    private ArrayList<FavoriteSport> mFavoriteSports = new ArrayList<>();

    @Expose
    @SerializedName("userNotifications")
    private ArrayList<UserNotification> mUserNotifications = new ArrayList<>();

    /**
     * Lookup of mFavoriteSports by config id. addFavoriteTeam and removeFavoriteTeam update both
     * together. Changing the list by any other route leaves this index stale until
     * mapFavoriteTeams runs.
     */
    @LocalExclude
    private SparseArray<FavoriteSport> mFavoriteTeamsMapped = new SparseArray<>();

    public PreferenceConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would make every later field read the wrong bytes.
     */
    private PreferenceConfig(Parcel in) {
        this();
        long time = in.readLong();
        // -1 is the marker writeToParcel writes for a null date, so it is turned back into null
        // here.
        mLastUpdate = time == -1 ? null : new Date(time);
        mSectionConfig = in.readParcelable(SectionConfig.class.getClassLoader());
        // The field initializers have already created empty lists, so readTypedList and readList
        // append into them.
        in.readTypedList(mFavoriteSports, FavoriteSport.CREATOR);
        in.readList(mUserNotifications, UserNotification.class.getClassLoader());
        // The SparseArray index is never parceled, so it is rebuilt here from the list that was
        // just read.
        mapFavoriteTeams();
        // Returns null when writeToParcel was given a null array.
        mWhiteListedWidths = in.createIntArray();
        secondsInUse = in.readInt();
    }


    public static final Creator<PreferenceConfig> CREATOR = new Creator<PreferenceConfig>() {
        @Override
        public PreferenceConfig createFromParcel(Parcel in) {
            return new PreferenceConfig(in);
        }

        @Override
        public PreferenceConfig[] newArray(int size) {
            return new PreferenceConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 so the reading constructor can restore null.
        dest.writeLong(mLastUpdate != null ? mLastUpdate.getTime() : -1);
        dest.writeParcelable(mSectionConfig, flags);
        dest.writeTypedList(mFavoriteSports);
        // writeList records each element's class with it, which is why the reader passes a class
        // loader to readList.
        dest.writeList(mUserNotifications);
        dest.writeIntArray(mWhiteListedWidths);
        dest.writeInt(secondsInUse);
    }

    @Override
    public String toString() {
        return "PreferenceConfig{" +
                "mWhiteListedWidths=" + Arrays.toString(mWhiteListedWidths) +
                ", mLastUpdate=" + mLastUpdate +
                ", mSectionConfig=" + mSectionConfig +
                ", mUserNotifications=" + mUserNotifications +
                ", mFavoriteSports=" + mFavoriteSports +
                '}';
    }

    public void switchSections(int from, int to) {
        mSectionConfig.switchSections(from, to);
    }

    public void insertOtherSection(EditorialScreen screen, int position) {
        mSectionConfig.insertOtherSection(screen, position);
    }

    public void insertOtherSection(EditorialScreen detail) {
        mSectionConfig.insertOtherSection(detail);
    }

    public void insertNewOtherSection(EditorialScreen detail) {
        mSectionConfig.insertNewOtherSection(detail);
    }

    public boolean removeUserSection(EditorialScreen screen, int position) {
        return mSectionConfig.removeUserSection(screen, position);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PreferenceConfig that = (PreferenceConfig) o;

        if (mLastUpdate != null ? !mLastUpdate.equals(that.mLastUpdate) : that.mLastUpdate != null) return false;
        if (!mSectionConfig.equals(that.mSectionConfig)) return false;
        if (!mUserNotifications.equals(that.mUserNotifications)) return false;
        if (!mFavoriteSports.equals(that.mFavoriteSports)) return false;
        if (secondsInUse != that.secondsInUse) return false;
        return Arrays.equals(mWhiteListedWidths, that.mWhiteListedWidths);
    }

    @Override
    public int hashCode() {
        // Combines only the date, sections, favourites and widths with the usual 31 multiplier;
        // all four are also compared in equals, so objects that equals matches get the same hash.
        int result = mLastUpdate != null ? mLastUpdate.hashCode() : 0;
        result = 31 * result + mSectionConfig.hashCode();
        result = 31 * result + mFavoriteSports.hashCode();
        result = 31 * result + (mWhiteListedWidths != null ? Arrays.hashCode(mWhiteListedWidths) : 0);
        return result;
    }


    public Date getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.mLastUpdate = lastUpdate;
    }

    public void setSections(List<EditorialScreen> editorialScreens) {
        mSectionConfig.addAll(editorialScreens);
    }

    public ArrayList<EditorialScreen> getUserSections() {
        return mSectionConfig.getUserSection();
    }

    public ArrayList<EditorialScreen> getOtherSections() {
        return mSectionConfig.getOtherSection();
    }

    /**
     * Each sport first builds its own team mapping, then is put into the index under its config
     * id. A later sport with the same id replaces an earlier one in the index. The index is not
     * cleared first.
     */
    public void mapFavoriteTeams() {
        for (FavoriteSport favoriteSport : mFavoriteSports) {
            favoriteSport.mapFavoriteTeam();
            mFavoriteTeamsMapped.put(favoriteSport.getConfigId(), favoriteSport);
        }
    }

    public List<FavoriteSport> getFavoriteSport() {
        return mFavoriteSports;
    }

    public ArrayList<UserNotification> getUserNotifications() {
        return mUserNotifications;
    }


    FavoriteSport getFavoriteSport(int configId) {
        return mFavoriteTeamsMapped.get(configId);
    }

    /**
     * Uses the index to find the sport. If no sport has this config id yet, a new one is created,
     * given the team, and added to both the list and the index. Example: adding a team under
     * config 7 and competition 3 when sport 7 is absent leaves one new FavoriteSport in both
     * structures.
     */
    void addFavoriteTeam(int configId, int competitionId, Team team) {
        FavoriteSport sport = mFavoriteTeamsMapped.get(configId);

        if (sport != null) {
            sport.addFavoriteTeam(team, competitionId);
        } else {
            FavoriteSport favoriteSport = new FavoriteSport();
            favoriteSport.setConfigId(configId);
            favoriteSport.addFavoriteTeam(team, competitionId);
            mFavoriteSports.add(favoriteSport);
            mFavoriteTeamsMapped.put(configId, favoriteSport);
        }
    }

    /**
     * An unknown config id changes nothing. A sport left empty after the removal is dropped from
     * both the index and the list, so getFavoriteSport(configId) returns null afterwards.
     */
    void removeFavoriteTeam(int configId, int competitionId, Team team) {
        FavoriteSport sport = mFavoriteTeamsMapped.get(configId);

        if (sport != null) {
            sport.removeFavoriteTeam(team, competitionId);

            if (sport.isEmpty()) {
                mFavoriteTeamsMapped.remove(configId);
                mFavoriteSports.remove(sport);
            }
        }
    }

    void addUserNotification(UserNotification notification) {
        mUserNotifications.add(notification);
    }

    void removeUserNotification(UserNotification notification) {
        mUserNotifications.remove(notification);
    }

    /**
     * Story notifications store the id as the detail id string, while video notifications store a
     * value that is passed through String.valueOf before comparing with the content id. The method
     * returns on the first match. In the video branch the return follows straight after the
     * remove, so the loop never steps on over the changed list.
     */
    boolean findUserNotification(Content content) {
        for (UserNotification notification : mUserNotifications) {
            if (notification instanceof UserNotificationStory &&
                    content.getContentId().equals(((UserNotificationStory) notification).getmRawData().getmDetails().getmId())) {
                return true;
            } else if (notification instanceof UserNotificationVideo &&
                    content.getContentId().equals(String.valueOf(((UserNotificationVideo) notification).getRawData().getmId()))) {
                mUserNotifications.remove(notification);
                return true;
            }
        }
        return false;
    }

    /**
     * ArrayList.remove(0) throws IndexOutOfBoundsException on an empty list, so callers must check
     * for at least one entry.
     */
    void removeFirstUserNotification() {
        mUserNotifications.remove(0);
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this config.
     */
    int[] getWhiteListedWidths() {
        return mWhiteListedWidths;
    }

    public void setWhiteListedWidths(int whiteListedWidths[]) {
        this.mWhiteListedWidths = whiteListedWidths;
    }
}
