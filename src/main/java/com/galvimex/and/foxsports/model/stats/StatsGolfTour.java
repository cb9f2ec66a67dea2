/*
 * A golf tournament match that adds the leading player and the current round to the base match
 * data. It builds the sharing text from string resources and the app-download URL configuration.
 * The parcel layout is the superclass fields, then the player, then the round, and the constructor
 * reads in the same order.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;

public class StatsGolfTour extends StatsMatch implements Parcelable {

    private static final String COLON = " : ";
    private static final String DASH = " - ";
    private StatsPlayer leadingPlayer;
    private StatsGolfRound currentRound;

    public StatsGolfTour() {
        super();
    }

    private StatsGolfTour(Parcel in) {
        super(in);
        leadingPlayer = in.readParcelable(StatsPlayer.class.getClassLoader());
        currentRound = in.readParcelable(StatsGolfRound.class.getClassLoader());
    }

    public static final Creator<StatsGolfTour> CREATOR = new Creator<StatsGolfTour>() {
        @Override
        public StatsGolfTour createFromParcel(Parcel in) {
            return new StatsGolfTour(in);
        }

        @Override
        public StatsGolfTour[] newArray(int size) {
            return new StatsGolfTour[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(leadingPlayer, 0);
        dest.writeParcelable(currentRound, 0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Share text exists only when a leading player with a non-empty full name is known, and
     * otherwise is "". The parts, joined by spaces, are: name, "is leading" text, match status, ".
     * ", date, match centre URL, annotation, credits and the app download URL.
     */
    @Override
    public String getSharedText(Context context, String matchCenterUrl) {
        if (getLeadingPlayer() != null && !TextUtils.isEmpty(getLeadingPlayer().getFullName())) {
            // Resources and the download URL are looked up on every call, so the text follows the
            // context's current configuration.
            return getLeadingPlayer().getFullName() + " " + context.getResources().getString(R.string.fs_share_is_leading) + " " + getMatchStatus()
                    + ". " + getFormatedFullDate(true) + " " + matchCenterUrl + " " + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation)
                    + " " + context.getResources().getString(R.string.fs_sharing_foxsports_credits) + " " + UrlManager.getConfig(context).getAppDownloadUrl();
        }
        return "";
    }

    @Override
    public String getSharedTitleText(Context context) {
        // The title is the credits string alone, whatever the match or leader state.
        return context.getResources().getString(R.string.fs_sharing_foxsports_credits);
    }

    public StatsPlayer getLeadingPlayer() {
        return leadingPlayer;
    }

    public void setLeadingPlayer(StatsPlayer leadingPlayer) {
        this.leadingPlayer = leadingPlayer;
    }

    public StatsGolfRound getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(StatsGolfRound currentRound) {
        this.currentRound = currentRound;
    }
}
