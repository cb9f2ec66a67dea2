/*
 * Leaderboard content item that carries player statistics and a sponsorship on top of the common
 * Content fields, and has no thumbnail image. When parcelled, it writes the Content fields through
 * super first and then its own two objects, and reads them back in the same order.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.os.Parcel;

import com.galvimex.and.foxsports.model.stats.StatsPlayers;

public class BBLLeaderboard extends Content {

    private StatsPlayers statsPlayers;
    private Sponsorship sponsorship;

    public BBLLeaderboard() {
    }

    /**
     * super(in) must run first because the parent's fields occupy the start of the parcel. The two
     * objects follow in the order writeToParcel wrote them.
     */
    protected BBLLeaderboard(Parcel in) {
        super(in);
        this.statsPlayers = in.readParcelable(StatsPlayers.class.getClassLoader());
        this.sponsorship = in.readParcelable(Sponsorship.class.getClassLoader());
    }

    public StatsPlayers getStatsPlayers() {
        return statsPlayers;
    }

    public void setStatsPlayers(StatsPlayers statsPlayers) {
        this.statsPlayers = statsPlayers;
    }

    public Sponsorship getSponsorship() {
        return sponsorship;
    }

    public void setSponsorship(Sponsorship sponsorship) {
        this.sponsorship = sponsorship;
    }

    /**
     * Both overloads return null, so callers asking this item for an image must handle a missing
     * URL.
     */
    @Override
    public String getThumbnailUrl(Context context, int width) {
        return null;
    }

    @Override
    public String getThumbnailUrl(Context context) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.statsPlayers, flags);
        dest.writeParcelable(this.sponsorship, flags);
    }

    public static final Creator<BBLLeaderboard> CREATOR = new Creator<BBLLeaderboard>() {
        @Override
        public BBLLeaderboard createFromParcel(Parcel source) {
            return new BBLLeaderboard(source);
        }

        @Override
        public BBLLeaderboard[] newArray(int size) {
            return new BBLLeaderboard[size];
        }
    };
}
