/*
 * Adds two teams, their scores, a match time and a sport name to the match data inherited from
 * StatsMatch, and builds the share text and share title for the match. In the Parcel, the parent's
 * fields come first through super, followed by this class's six fields in a fixed order. Both
 * share methods pick a pre-game or in-game format from the inherited status code. The score
 * getters map the unset value -1 to 0 for numbers and to empty text for display.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;

public class StatsSportCoMatch extends StatsMatch implements Parcelable {
    private StatsSportCoTeam teamA;
    private StatsSportCoTeam teamB;
    /**
     * -1 means no score yet; getScoreTeamA turns it into 0 and getTextualScoreTeamA into "".
     */
    private int scoreTeamA = -1;
    private int scoreTeamB = -1;
    private String mMatchTime;
    private String mSportName;

    public StatsSportCoMatch() {
        super();
    }

    /**
     * super(in) must consume the parent's fields first, because writeToParcel calls
     * super.writeToParcel before writing teamA, teamB, the two scores, the match time and the
     * sport name.
     */
    protected StatsSportCoMatch(final Parcel in) {
        super(in);
        teamA = in.readParcelable(StatsSportCoTeam.class.getClassLoader());
        teamB = in.readParcelable(StatsSportCoTeam.class.getClassLoader());
        scoreTeamA = in.readInt();
        scoreTeamB = in.readInt();
        mMatchTime = in.readString();
        mSportName = in.readString();
    }

    public static final Creator<StatsSportCoMatch> CREATOR = new Creator<StatsSportCoMatch>() {
        @Override
        public StatsSportCoMatch createFromParcel(final Parcel in) {
            return new StatsSportCoMatch(in);
        }

        @Override
        public StatsSportCoMatch[] newArray(final int size) {
            return new StatsSportCoMatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(teamA, 0);
        dest.writeParcelable(teamB, 0);
        dest.writeInt(scoreTeamA);
        dest.writeInt(scoreTeamB);
        dest.writeString(mMatchTime);
        dest.writeString(mSportName);
    }

    /**
     * In the pre-game branch the text holds the team names, the status and the full date. In the
     * other branch it holds each team name with its textual score, then the status and the match
     * time. Both branches end with the match centre URL, two string resources and the app download
     * URL from UrlManager's config. An unset score adds nothing after the team name, leaving two
     * spaces there.
     */
    @Override
    public String getSharedText(final Context context, final String matchCenterUrl) {
        if (getMatchStatusCode() == GAME_PRE_GAME_REFERENCE) {
            return getTeamA().getFullName() + " : " + getTeamB().getFullName() + " "
                    + getMatchStatus()
                    + ". " + getFormatedFullDate(true) + " " + matchCenterUrl + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation) + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_credits) + " "
                    + UrlManager.getConfig(context).getAppDownloadUrl();
        } else {
            return getTeamA().getFullName()
                    + " " + getTextualScoreTeamA() + " : "
                    + getTeamB().getFullName() + " " + getTextualScoreTeamB()
                    + " " + getMatchStatus() + ". "
                    + getMatchTime() + " " + matchCenterUrl + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation) + " "
                    + context.getResources().getString(R.string.fs_sharing_foxsports_credits) + " "
                    + UrlManager.getConfig(context).getAppDownloadUrl();
        }
    }

    /**
     * The chosen format resource receives team A's full name and then team B's, and the branch
     * depends on the same pre-game status check as getSharedText.
     */
    @Override
    public String getSharedTitleText(final Context context) {
        if (getMatchStatusCode() == GAME_PRE_GAME_REFERENCE) {
            return String.format(
                    context.getResources().getString(R.string.fs_sharing_score_update_format_pregame_android),
                    getTeamA().getFullName(), getTeamB().getFullName());
        } else {
            return String.format(
                    context.getResources().getString(R.string.fs_sharing_score_update_format_android),
                    getTeamA().getFullName(), getTeamB().getFullName());
        }
    }

    public StatsSportCoTeam getTeamA() {
        return teamA;
    }

    public void setSportCoTeamA(final StatsSportCoTeam teamA) {
        this.teamA = teamA;
    }

    public StatsSportCoTeam getTeamB() {
        return teamB;
    }

    public void setSportCoTeamB(final StatsSportCoTeam teamB) {
        this.teamB = teamB;
    }

    /**
     * -1 returns 0 and 14 returns 14, so a numeric caller cannot tell "no score" from zero; the
     * textual getter keeps that difference.
     */
    public int getScoreTeamA() {
        return scoreTeamA == -1 ? 0 : scoreTeamA;
    }

    public String getTextualScoreTeamA() {
        return scoreTeamA == -1 ? "" : String.valueOf(scoreTeamA);
    }

    public void setScoreTeamA(final int scoreTeamA) {
        this.scoreTeamA = scoreTeamA;
    }

    public int getScoreTeamB() {
        return scoreTeamB == -1 ? 0 : scoreTeamB;
    }

    public String getTextualScoreTeamB() {
        return scoreTeamB == -1 ? "" : String.valueOf(scoreTeamB);
    }

    public void setScoreTeamB(final int scoreTeamB) {
        this.scoreTeamB = scoreTeamB;
    }

    public String getMatchTime() {
        return mMatchTime;
    }

    /**
     * Stores "" for both null and the literal text "null". The field is still null before this
     * setter is first called, and it can be null after a Parcel read.
     */
    public void setMatchTime(final String matchTime) {
        if (matchTime != null && !matchTime.equals("null")) {
            mMatchTime = matchTime;
        } else {
            mMatchTime = "";
        }
    }

    /**
     * True when either side is flagged as a favourite; it calls both teams, so both must be set.
     */
    @Override
    public boolean hasFavoriteTeam() {
        return getTeamA().isFavoriteTeam() || getTeamB().isFavoriteTeam();
    }

    public String getSportName() {
        return mSportName;
    }

    public void setSportName(final String sportName) {
        this.mSportName = sportName;
    }

    /**
     * Returns false when teamA is unset. A false result can mean the id belongs to team B or to
     * neither team, because team B is not checked.
     */
    public boolean isTeamA(final int mTeamId) {
        return teamA != null && mTeamId == teamA.getId();
    }
}
