/*
 * A Parcelable scoreboard for one match. It holds the status text, team names and scores, start
 * date, weather, venue, round and match clock. The status is stored lower-cased, and isLive,
 * isFinished and isPregame sort it by prefixes and exact words. isOneHourBeforeStart compares the
 * parsed start date with the current time. equals and hashCode cover all ten fields, and
 * writeToParcel and the Parcel constructor share one field order that differs from declaration
 * order.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.app.AlarmManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Venue;
import com.galvimex.and.foxsports.model.stats.StatsRound;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MatchSportCoScoreboard implements Parcelable {
    private static final String TAG = "MatchSportCoScoreboard";

    private String mMatchStatus;
    private String mTeamAName;
    private String mTeamBName;
    private int mTeamAScore;
    private int mTeamBScore;
    private String mMatchStartDate;
    private String mWeather;
    private Venue mVenue;
    private StatsRound mRound;
    private String mMatchTime;

    public static final Creator<MatchSportCoScoreboard> CREATOR = new Creator<MatchSportCoScoreboard>() {
        @Override
        public MatchSportCoScoreboard createFromParcel(Parcel in) {
            return new MatchSportCoScoreboard(in);
        }

        @Override
        public MatchSportCoScoreboard[] newArray(int size) {
            return new MatchSportCoScoreboard[size];
        }
    };

    public MatchSportCoScoreboard() {
    }

    /**
     * Must read in writeToParcel's order: status, start date, weather, both names, both scores,
     * venue, round, then match time.
     */
    protected MatchSportCoScoreboard(Parcel in) {
        mMatchStatus = in.readString();
        mMatchStartDate = in.readString();
        mWeather = in.readString();
        mTeamAName = in.readString();
        mTeamBName = in.readString();
        mTeamAScore = in.readInt();
        mTeamBScore = in.readInt();
        mVenue = in.readParcelable(Venue.class.getClassLoader());
        mRound = in.readParcelable(StatsRound.class.getClassLoader());
        mMatchTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMatchStatus);
        dest.writeString(mMatchStartDate);
        dest.writeString(mWeather);
        dest.writeString(mTeamAName);
        dest.writeString(mTeamBName);
        dest.writeInt(mTeamAScore);
        dest.writeInt(mTeamBScore);
        dest.writeParcelable(mVenue, 0);
        dest.writeParcelable(mRound, 0);
        dest.writeString(mMatchTime);
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a base
     * instance. It then compares both scores and the null-safe equality of every other field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchSportCoScoreboard that = (MatchSportCoScoreboard) o;

        if (mTeamAScore != that.mTeamAScore) return false;
        if (mTeamBScore != that.mTeamBScore) return false;
        if (mMatchStatus != null ? !mMatchStatus.equals(that.mMatchStatus) : that.mMatchStatus != null)
            return false;
        if (mMatchStartDate != null ? !mMatchStartDate.equals(that.mMatchStartDate) : that.mMatchStartDate != null)
            return false;
        if (mWeather != null ? !mWeather.equals(that.mWeather) : that.mWeather != null)
            return false;
        if (mTeamAName != null ? !mTeamAName.equals(that.mTeamAName) : that.mTeamAName != null)
            return false;
        if (mTeamBName != null ? !mTeamBName.equals(that.mTeamBName) : that.mTeamBName != null)
            return false;
        if (mVenue != null ? !mVenue.equals(that.mVenue) : that.mVenue != null) return false;
        if (mRound != null ? !mRound.equals(that.mRound) : that.mRound != null) return false;
        return !(mMatchTime != null ? !mMatchTime.equals(that.mMatchTime) : that.mMatchTime != null);

    }

    /**
     * Combines the same fields that equals compares with the 31-multiplier scheme, with null
     * counting as 0, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mMatchStatus != null ? mMatchStatus.hashCode() : 0;
        result = 31 * result + (mMatchStartDate != null ? mMatchStartDate.hashCode() : 0);
        result = 31 * result + (mWeather != null ? mWeather.hashCode() : 0);
        result = 31 * result + (mTeamAName != null ? mTeamAName.hashCode() : 0);
        result = 31 * result + (mTeamBName != null ? mTeamBName.hashCode() : 0);
        result = 31 * result + mTeamAScore;
        result = 31 * result + mTeamBScore;
        result = 31 * result + (mVenue != null ? mVenue.hashCode() : 0);
        result = 31 * result + (mRound != null ? mRound.hashCode() : 0);
        result = 31 * result + (mMatchTime != null ? mMatchTime.hashCode() : 0);
        return result;
    }

    /**
     * Locale.ROOT keeps lower-casing independent of the device language, so the lower-case
     * literals in the status checks below match. A null argument throws.
     */
    public void setMatchStatus(String matchStatus) {
        mMatchStatus = matchStatus.toLowerCase(Locale.ROOT);
    }

    public String getMatchStatus() {
        return mMatchStatus;
    }

    public void setMatchStartDate(String startDate) {
        mMatchStartDate = startDate;
    }

    public void setWeather(String weather) {
        mWeather = weather;
    }

    public String getTeamAName() {
        return mTeamAName;
    }

    public void setTeamAName(String teamAName) {
        mTeamAName = teamAName;
    }

    public String getTeamBName() {
        return mTeamBName;
    }

    public void setTeamBName(String teamBName) {
        mTeamBName = teamBName;
    }

    public int getTeamAScore() {
        return mTeamAScore;
    }

    public void setTeamAScore(int teamAScore) {
        mTeamAScore = teamAScore;
    }

    public int getTeamBScore() {
        return mTeamBScore;
    }

    public void setTeamBScore(int teamScoreB) {
        mTeamBScore = teamScoreB;
    }

    /**
     * Any non-null status counts as live unless it starts with pre or postponed or is exactly
     * delayed, so a status such as full time also returns true here.
     */
    public boolean isLive() {
        return mMatchStatus != null
                && !mMatchStatus.startsWith("pre")
                && !mMatchStatus.equals("delayed")
                && !mMatchStatus.startsWith("postponed")
                && !mMatchStatus.equals("delayed");
    }

    /**
     * True for exactly full time or for any status beginning with final.
     */
    public boolean isFinished() {
        return mMatchStatus != null
                && (mMatchStatus.equals("full time")
                || mMatchStatus.startsWith("final"));
    }

    public boolean isPregame() {
        return mMatchStatus != null && mMatchStatus.startsWith("pre");
    }

    /**
     * Parses the start date as yyyy-MM-dd'T'HH:mm:ss plus a zone offset and returns true when less
     * than AlarmManager.INTERVAL_HOUR (3,600,000 ms) remains. A start already in the past gives a
     * negative difference and so also returns true. Text that fails to parse is logged and yields
     * false.
     */
    public boolean isOneHourBeforeStart() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
            long matchDate = sdf.parse(mMatchStartDate).getTime();
            // getTimeInMillis is epoch milliseconds, so the calendar's time zone does not change
            // the difference.
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            if (matchDate - c.getTimeInMillis() < AlarmManager.INTERVAL_HOUR) {
                return true;
            }
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    public String getWeather() {
        return mWeather;
    }

    public Venue getVenue() {
        return mVenue;
    }

    public void setVenue(Venue venue) {
        mVenue = venue;
    }

    public StatsRound getRound() {
        return mRound;
    }

    public void setRound(StatsRound round) {
        mRound = round;
    }

    public String getMatchTime() {
        return mMatchTime;
    }

    /**
     * Both null and the literal text null become an empty string, so after this setter runs
     * getMatchTime is never null.
     */
    public void setMatchTime(String matchTime) {
        if (matchTime != null && !matchTime.equals("null")) {
            mMatchTime = matchTime;
        } else {
            mMatchTime = "";
        }
    }

    public String getTextualScoreTeamA() {
        return String.valueOf(mTeamAScore);
    }

    public String getTextualScoreTeamB() {
        return String.valueOf(mTeamBScore);
    }

    /**
     * Returns the final label when the status contains final anywhere, otherwise the full-time
     * label. A status must have been set first, because a null status throws here.
     */
    @StringRes
    public int getFinalStatus() {
        if (mMatchStatus.toLowerCase().contains("final")) {
            return R.string.fs_match_status_final;
        } else {
            return R.string.fs_match_status_fulltime;
        }
    }
}
