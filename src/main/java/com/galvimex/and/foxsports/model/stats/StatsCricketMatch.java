/*
 * Extends the sport match model with cricket data: a score summary, a match type, an internal id
 * and two teams whose total runs also feed the superclass scores. It builds share text and titles
 * from the team names, and finds the current inning by checking each team's innings. Parceling
 * writes the superclass fields first, then this class's fields in a fixed order that the private
 * constructor reads back.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;

public class StatsCricketMatch extends StatsSportCoMatch implements Parcelable {

    private static final String DASH = " - ";
    private static final String COLON = " : ";

    /**
     * Stored
     */
    private String scoreSummary;
    private String matchType;
    private StatsCricketTeam teamA;
    private StatsCricketTeam teamB;
    private String internalMatchId;

    public StatsCricketMatch() {
    }

    private StatsCricketMatch(Parcel in) {
        super(in);
        scoreSummary = in.readString();
        matchType = in.readString();
        // Each team is read with StatsCricketTeam's class loader so its creator can be found; the
        // order must match writeToParcel.
        teamA = in.readParcelable(StatsCricketTeam.class.getClassLoader());
        teamB = in.readParcelable(StatsCricketTeam.class.getClassLoader());
        internalMatchId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(scoreSummary);
        dest.writeString(matchType);
        dest.writeParcelable(teamA, 0);
        dest.writeParcelable(teamB, 0);
        dest.writeString(internalMatchId);
    }

    public static final Creator<StatsCricketMatch> CREATOR = new Creator<StatsCricketMatch>() {
        @Override
        public StatsCricketMatch createFromParcel(Parcel in) {
            return new StatsCricketMatch(in);
        }

        @Override
        public StatsCricketMatch[] newArray(int size) {
            return new StatsCricketMatch[size];
        }
    };

    @Override
    public String getSharedText(Context context, String matchCenterUrl) {
        // Joins the team names, status, formatted date, the given match-center URL, two string
        // resources and the configured app download URL with spaces; both teams must be set or
        // this throws.
        return getTeamA().getFullName() + COLON + getTeamB().getFullName() + " " +
                getMatchStatus() + ". " + getFormatedFullDate(true) + " " + matchCenterUrl + " " +
                context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation) + " " +
                context.getResources().getString(R.string.fs_sharing_foxsports_credits) + " " +
                UrlManager.getConfig(context).getAppDownloadUrl();
    }

    @Override
    public String getSharedTitleText(Context context) {
        // Uses the pregame format only when the status code equals the pregame reference; both
        // formats take team A's and then team B's full name.
        if (getMatchStatusCode() == GAME_PRE_GAME_REFERENCE) {
            return String.format(
                    context.getResources().getString(R.string.fs_sharing_score_update_format_pregame_android),
                    getTeamA().getFullName(), getTeamB().getFullName());
        } else {
            return String.format(context.getResources().getString(R.string.fs_sharing_score_update_format_android),
                    getTeamA().getFullName(), getTeamB().getFullName());
        }
    }

    public String getScoreSummary() {
        // Null or the text null yields the dash placeholder, so callers never receive null.
        if (scoreSummary == null || scoreSummary.equals("null")) {
            return DASH;
        }

        return scoreSummary;
    }

    public void setScoreSummary(String scoreSummary) {
        this.scoreSummary = scoreSummary;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    @Override
    public StatsCricketTeam getTeamA() {
        return teamA;
    }

    public void setTeamA(StatsCricketTeam teamA) {
        // Storing the team also copies its total runs into the superclass score, so the team must
        // not be null; setting a new team refreshes that score.
        this.teamA = teamA;
        setScoreTeamA(teamA.getTotalRuns());
    }

    @Override
    public StatsCricketTeam getTeamB() {
        return teamB;
    }

    public void setTeamB(StatsCricketTeam teamB) {
        this.teamB = teamB;
        setScoreTeamB(teamB.getTotalRuns());
    }

    @Override
    public String getMatchInfos() {
        // Appends the two full team names to the superclass text, joined by the colon and dash
        // separators.
        return super.getMatchInfos() + COLON + getTeamA().getFullName() + DASH + getTeamB().getFullName();
    }

    @Override
    public boolean hasFavoriteTeam() {
        return getTeamA().hasFavoriteTeam() || getTeamB().hasFavoriteTeam();
    }

    public String getInternalMatchId() {
        return internalMatchId;
    }

    public void setInternalMatchId(String internalMatchId) {
        this.internalMatchId = internalMatchId;
    }

    public int getCurrentInning() {
        // First innings are checked before second, so if both are marked current the result is 1;
        // -1 means no inning is flagged. Both teams and their innings must be non-null.
        if (getTeamA().getFirstInning().isCurrent() || getTeamB().getFirstInning().isCurrent())
            return 1;
        if (getTeamA().getSecondInning().isCurrent() || getTeamB().getSecondInning().isCurrent())
            return 2;
        return -1;
    }

}
