/*
 * Extends StatsMatch with two tennis sides and their per-set scores, and builds the share text for
 * a match. The Parcel constructor lets StatsMatch read its fields first and writeToParcel calls
 * the superclass first, so the tennis fields follow in the same order on both sides. getSharedText
 * joins getMatchInfos, getFullScore and the inherited status and date with app strings and URLs;
 * both helpers assume both teams are set.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;

import java.util.ArrayList;

public class StatsTennisMatch extends StatsMatch implements Parcelable {

    /**
     * DASH and COLON include surrounding spaces, unlike the DASH constant in
     * StatsSportCoTeam.
     */
    private static final String DASH = " - ";
    private static final String COLON = " : ";
    private static final String SLASH = "/";
    private StatsTennisTeam teamA;
    private StatsTennisTeam teamB;
    private ArrayList<StatsTennisSet> setsTeamA = new ArrayList<>();
    private ArrayList<StatsTennisSet> setsTeamB = new ArrayList<>();

    public StatsTennisMatch() {}

    /**
     * super(in) must run first and consume the StatsMatch fields, or the reads below start at the
     * wrong place in the Parcel.
     */
    private StatsTennisMatch(Parcel in) {
        super(in);
        teamA = in.readParcelable(StatsTennisTeam.class.getClassLoader());
        teamB = in.readParcelable(StatsTennisTeam.class.getClassLoader());
        setsTeamA = new ArrayList<>();
        setsTeamB = new ArrayList<>();
        in.readTypedList(setsTeamA, StatsTennisSet.CREATOR);
        in.readTypedList(setsTeamB, StatsTennisSet.CREATOR);
    }

    public static final Creator<StatsTennisMatch> CREATOR = new Creator<StatsTennisMatch>() {
        @Override
        public StatsTennisMatch createFromParcel(Parcel in) {
            return new StatsTennisMatch(in);
        }

        @Override
        public StatsTennisMatch[] newArray(int size) {
            return new StatsTennisMatch[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the StatsMatch fields come before teamA, teamB and the two set lists,
        // the order the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(teamA, 0);
        dest.writeParcelable(teamB, 0);
        dest.writeTypedList(setsTeamA);
        dest.writeTypedList(setsTeamB);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getSharedText(Context context, String matchCenterUrl) {
        // Builds "<players> : <score> <status>. <date> <match url> <annotation> <credits>
        // <download url>", with the later pieces separated by single spaces.
        String text = getMatchInfos() +
                COLON +
                getFullScore() + " "
                + getMatchStatus()
                + ". "
                + getFormatedFullDate(true)
                + " "
                + matchCenterUrl
                + " "
                + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation)
                + " "
                + context.getResources().getString(R.string.fs_sharing_foxsports_credits)
                + " "
                + UrlManager.getConfig(context).getAppDownloadUrl();

        return text;
    }

    @Override
    public String getSharedTitleText(Context context) {
        // Short title: the players line followed by the credits string.
        String text = getMatchInfos()
                + " "
                + context.getResources().getString(R.string.fs_sharing_foxsports_credits);
        return text;
    }

    public StatsTennisTeam getTeamA() {
        return teamA;
    }

    public void setTeamA(StatsTennisTeam teamA) {
        this.teamA = teamA;
    }

    public StatsTennisTeam getTeamB() {
        return teamB;
    }

    public void setTeamB(StatsTennisTeam teamB) {
        this.teamB = teamB;
    }

    public void setSetsTeamA(ArrayList<StatsTennisSet> setsTeamA) {
        this.setsTeamA = setsTeamA;
    }

    public void setSetsTeamB(ArrayList<StatsTennisSet> setsTeamB) {
        this.setsTeamB = setsTeamB;
    }

    public ArrayList<StatsTennisSet> getSetsTeamA() {
        return setsTeamA;
    }

    public ArrayList<StatsTennisSet> getSetsTeamB() {
        return setsTeamB;
    }

    /**
     * A non-zero id on team A's second player marks a doubles match and gives "A1/A2 - B1/B2 ";
     * otherwise the result is "A1 - B1 ". Team A's player2 must be non-null in both cases, and
     * team B's player2 must be non-null for doubles.
     */
    @Override
    public String getMatchInfos() {
        if (getTeamA().getPlayer2().getId() != 0) {
            return getTeamA().getPlayer1().getFullName()
                    + SLASH
                    + getTeamA().getPlayer2().getFullName()
                    + DASH
                    + getTeamB().getPlayer1().getFullName()
                    + SLASH
                    + getTeamB().getPlayer2().getFullName()
                    + " ";
        }
        else {
            return getTeamA().getPlayer1().getFullName()
                    + DASH
                    + getTeamB().getPlayer1().getFullName()
                    + " ";
        }
    }

    /**
     * Decides doubles by team A's second player's name rather than by id, treating null and the
     * literal text "null" as no partner; player2 itself must be non-null.
     */
    public boolean isDouble() {
        return getTeamA().getPlayer2().getFullName() != null &&
                !getTeamA().getPlayer2().getFullName().equals("null");
    }

    private String getFullScore() {
        String fullScore = "";

        // Pairs set i of team A with set i of team B, so setsTeamB needs at least as many entries
        // as setsTeamA. Tie-break points are added only when either side has non-zero tie-break
        // points; for example, sets 6-4 and 7-6 with a 7-5 tie-break build "6/4, 7/6 7/5, ".
        for (int i = 0; i < getSetsTeamA().size(); i++) {
            if (getSetsTeamA().get(i).getTieBreakPoints() == 0 && getSetsTeamB().get(i).getTieBreakPoints() == 0) {
                fullScore = fullScore + getSetsTeamA().get(i).getTextualScore() + SLASH
                        + getSetsTeamB().get(i).getTextualScore() + ", ";
            }
            else {
                fullScore = fullScore + getSetsTeamA().get(i).getTextualScore() + SLASH
                        + getSetsTeamB().get(i).getTextualScore() + " "
                        + getSetsTeamA().get(i).getTextualTieBreakPoints() + SLASH
                        + getSetsTeamB().get(i).getTextualTieBreakPoints() + ", ";
            }
        }
        // no sets played yet: nothing to trim
        if (fullScore.length() < 2) {
            return fullScore;
        }
        // Drops the trailing ", " left by the last set, so the example above returns "6/4, 7/6
        // 7/5".
        return fullScore.substring(0, fullScore.length() - 2);
    }
}
