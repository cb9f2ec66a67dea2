/*
 * Holds one match's id, start time, status text, venue and round, and turns them into display
 * strings and state checks. The status string drives isFinished, isPregame, getMatchStatusCode and
 * getFinalStatus, which compare it against the constants below, so a new status from the feed must
 * be matched there. Instances move between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, and a subclass appends its own fields
 * after calling super. Several methods return empty strings here and are overridden by
 * sport-specific subclasses such as the motorsport race.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Venue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StatsMatch implements Parcelable {

    public static final String MATCH_STATUS_PLAY_SUSPENDED = "Play Suspended";
    public static final String MATCH_STATUS_EXTRA_TIME = "Extra-Time";
    public static final String MATCH_STATUS_1Q = "1st Qtr";
    public static final String MATCH_STATUS_2Q = "2nd Qtr";
    public static final String MATCH_STATUS_3Q = "3rd Qtr";
    public static final String MATCH_STATUS_4Q = "4th Qtr";
    public static final String MATCH_STATUS_OVERTIME = "Overtime";
    public static final String MATCH_STATUS_1Q_END = "Qtr Time";
    public static final String MATCH_STATUS_2Q_END = "Half Time";
    public static final String MATCH_STATUS_3Q_END = "3 Qtr Time";
    public static final String MATCH_STATUS_1ST_HALF = "1st Half";
    public static final String MATCH_STATUS_2ND_HALF = "2nd Half";
    public static final String MATCH_STATUS_IN_PROGRESS = "In Progress";
    public static final String MATCH_STATUS_ET_FT = "Extra Time FT";
    public static final String MATCH_STATUS_ET_1H = "Extra Time First Half";
    public static final String MATCH_STATUS_ET_HT = "Extra Time Half Time";
    public static final String MATCH_STATUS_ET_2H = "Extra Time 2nd Half";
    public static final String MATCH_STATUS_SHOOT_OUT = "Shoot Out";
    /**
     * Codes returned by getMatchStatusCode: completed, not yet played, or in play.
     */
    public static final int GAME_COMPLETED_REFERENCE = 0;
    public static final int GAME_PRE_GAME_REFERENCE = 1;
    public static final int GAME_LIVE_REFERENCE = 2;
    public static final String PRE_GAME = "Pre Game";
    public static final String SHOUT_OUT_FT = "Shoot Out FT";
    public static final String EXTRA_TIME_FT = "Extra Time FT";
    public static final String FULL_TIME = "Full Time";
    public static final String COMPLETE = "Complete";
    public static final String ENDED = "Ended";
    public static final String FINAL = "Final";
    public static final String POSTPONED = "Postponed";
    public static final String CANCELLED = "Cancelled";
    public static final String DELAYED = "Delayed";
    public static final String BYE = "Bye";
    public static final String FINAL_AFTER_SUSPENSION = "Final - (After Suspension)";
    public static final String FINAL_AFTER_POSTPONED = "Final - (After Postponed)";
    /**
     * Rebuilds base instances through the Parcel constructor; a subclass declares its own CREATOR
     * so that it is read back as its own type.
     */
    public static final Creator<StatsMatch> CREATOR = new Creator<StatsMatch>() {
        @Override
        public StatsMatch createFromParcel(Parcel in) {
            return new StatsMatch(in);
        }

        @Override
        public StatsMatch[] newArray(int size) {
            return new StatsMatch[size];
        }
    };
    /**
     * Prefix that isPregame tests case-insensitively, so "Pre Game" and any other status starting
     * with "pre" count as not yet played.
     */
    private static final String PRE = "pre";
    private static final String DATE_FORMAT_OUTPUT = "EEEE, d MMMM";
    /**
     * Two-digit month and day, then a 12-hour clock with an AM/PM marker; the two-line variant
     * puts the time on its own line.
     */
    private static final String DATE_FORMAT_FULL_OUTPUT = "MM'-'dd hh':'mm a";
    private static final String DATE_FORMAT_FULL_OUTPUT_2_LINES = "MM'-'dd\nhh':'mm a";
    private static final String DATE_FORMAT_OUTPUT_HOUR = "hh':'mm a";
    private static final String DATE_FORMAT_WIDGET = "dd MMM";
    private String mMatchId;
    private Date mStartDate;
    private String mMatchStatus;
    private Venue mVenue;
    private StatsRound mRound;
    /**
     * Epoch milliseconds parsed by setMatchDateTime; it stays -1 until a parse succeeds.
     */
    private long matchDateTime = -1;
    @DrawableRes
    private int channelIconId = -1;
    private boolean mIsBye;
    private int mFixtureId;

    public StatsMatch() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read.
     */
    protected StatsMatch(Parcel in) {
        this();
        mMatchId = in.readString();
        long date = in.readLong();
        // -1 is the value writeToParcel writes for a missing start date.
        mStartDate = date == -1 ? null : new Date(date);
        mMatchStatus = in.readString();
        mVenue = in.readParcelable(Venue.class.getClassLoader());
        mRound = in.readParcelable(StatsRound.class.getClassLoader());
        matchDateTime = in.readLong();
        // The bye flag travels as a single byte, 1 for true.
        mIsBye = in.readByte() == 1;
        mFixtureId = in.readInt();
        channelIconId = in.readInt();
    }

    /**
     * Compares id, start date, status, round, parsed date-time and fixture id. Venue, bye flag and
     * channel icon are left out, so two matches that differ only in those are equal. hashCode uses
     * the same set of fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatsMatch that = (StatsMatch) o;

        if (matchDateTime != that.matchDateTime) return false;
        if (mMatchId != null ? !mMatchId.equals(that.mMatchId) : that.mMatchId != null)
            return false;
        if (mStartDate != null ? !mStartDate.equals(that.mStartDate) : that.mStartDate != null)
            return false;
        if (mMatchStatus != null ? !mMatchStatus.equals(that.mMatchStatus) : that.mMatchStatus != null)
            return false;
        if (mFixtureId != that.mFixtureId)
            return false;
        return !(mRound != null ? !mRound.equals(that.mRound) : that.mRound != null);

    }

    @Override
    public int hashCode() {
        int result = mMatchId != null ? mMatchId.hashCode() : 0;
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mMatchStatus != null ? mMatchStatus.hashCode() : 0);
        result = 31 * result + (mRound != null ? mRound.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XOR of its upper and lower halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (matchDateTime ^ (matchDateTime >>> 32));
        result = 31 * result + mFixtureId;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMatchId);
        // A null start date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : -1);
        dest.writeString(mMatchStatus);
        // Written with flags 0 and read back with each nested type's class loader, in the same
        // order.
        dest.writeParcelable(mVenue, 0);
        dest.writeParcelable(mRound, 0);
        dest.writeLong(matchDateTime);
        dest.writeByte((byte) (mIsBye ? 1 : 0));
        dest.writeInt(mFixtureId);
        dest.writeInt(channelIconId);
    }

    public String getMatchInfos() {
        return "";
    }

    /**
     * Looks up the competition for this round's series in the round's sport and returns that
     * competition's match-centre URL. With no round, no sport or no matching competition, the
     * literal "%s" is returned instead. getSeries() must be non-null whenever a sport is set.
     */
    public String getMatchCenterUrl() {
        if (mRound != null && mRound.getSport() != null) {
            int seriesId = mRound.getSeries().getId();
            Competition competition = mRound.getSport().getCompetitionBySeriesId(seriesId);
            if (competition != null) {
                return competition.getMatchCenterUrl();
            }
        }
        return "%s";
    }

    public String getMatchId() {
        return mMatchId;
    }

    public void setMatchId(String id) {
        mMatchId = id;
    }

    public String getMatchStatus() {
        return mMatchStatus;
    }

    public void setMatchStatus(String mMatchStatus) {
        this.mMatchStatus = mMatchStatus;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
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

    /**
     * This and the date getters below return a single space, not null, when there is no start
     * date. They format in English, so month and day names stay the same whatever the device
     * locale.
     */
    public String getFormatedHour() {
        if (mStartDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH);
            // Formats in the device's current time zone, so the stored instant is shown as local
            // 12-hour clock time.
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.format(mStartDate);
        }
        return " ";
    }

    public String getFormatedDate() {
        if (mStartDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_OUTPUT, Locale.ENGLISH);
            return sdf.format(mStartDate);
        }
        return " ";
    }

    /**
     * The caller supplies any SimpleDateFormat pattern; an invalid pattern makes the constructor
     * throw IllegalArgumentException.
     */
    public String getFormatedDate(String format) {
        if (mStartDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            return sdf.format(mStartDate);
        }
        return " ";
    }

    /**
     * oneLine chooses between the month-day-time pattern on one line and the same pattern with the
     * time on a second line.
     */
    public String getFormatedFullDate(boolean oneLine) {
        if (mStartDate != null) {
            if (oneLine) {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_FULL_OUTPUT, Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getDefault());
                return sdf.format(mStartDate);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_FULL_OUTPUT_2_LINES, Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getDefault());
                return sdf.format(mStartDate);
            }
        }
        return " ";
    }

    public String getFormattedWidgetDate() {
        if (mStartDate == null) {
            return " ";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_WIDGET, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(mStartDate);
    }

    public String getSharedText(Context context, String matchCenterUrl) {
        return "";
    }

    public String getSharedTitleText(Context context) {
        return "";
    }

    /**
     * Parses a timestamp whose offset is in RFC 822 form (for example +1000, not +10:00) into
     * epoch milliseconds. On a ParseException the error is logged and the previous value is kept,
     * which is -1 by default.
     */
    public void setMatchDateTime(String matchDateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
            this.matchDateTime = dateFormat.parse(matchDateTime).getTime();
        } catch (ParseException e) {
            Log.e("Match.setMatchDateTime", e.getMessage());
        }
    }

    public long getMatchDateTime() {
        return matchDateTime;
    }

    /**
     * True for "full time" in any case, for any status starting with "final" (which covers both
     * after-suspension and after-postponed variants), and for "Complete". A null status counts as
     * not finished. Unlike getMatchStatusCode, it does not count "Ended", "Bye", "Extra Time FT"
     * or "Shoot Out FT".
     */
    public boolean isFinished() {
        return mMatchStatus != null &&
                (mMatchStatus.equalsIgnoreCase("full time")
                || mMatchStatus.toLowerCase(Locale.ROOT).startsWith("final")
                || mMatchStatus.toLowerCase(Locale.ROOT).equalsIgnoreCase(COMPLETE));
    }

    /**
     * Returns false for a null status, and true for "Pre Game" or any status starting with "pre"
     * in any case.
     */
    public boolean isPregame() {
        return mMatchStatus != null &&
                (mMatchStatus.toLowerCase(Locale.ROOT).startsWith(PRE));
    }

    public boolean hasFavoriteTeam() {
        return false;
    }

    @DrawableRes
    public int getChannelIconId() {
        return channelIconId;
    }

    public void setChannelIconId(@DrawableRes int channelIconId) {
        this.channelIconId = channelIconId;
    }

    /**
     * True only while the start lies strictly in the future and less than 3,600,000 ms away. A
     * start 30 minutes ahead gives a difference of 1,800,000 and returns true. A match already
     * started gives a negative difference and returns false, as does a missing start date.
     */
    public boolean isOneHourBeforeStart() {
        if (mStartDate != null) {
            long timeDiff = mStartDate.getTime() - Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
            if (timeDiff > 0 && timeDiff < 1000 * 60 * 60) { // less than one hour
                return true;
            }
        }
        return false;
    }

    public int getFixtureId() {
        return mFixtureId;
    }

    public void setFixtureId(int fixtureId) {
        mFixtureId = fixtureId;
    }

    /**
     * Maps exact, case-sensitive status strings to the GAME_*_REFERENCE codes; any other spelling
     * falls to the default branch. There, a status starting with "pre" in any case is pre-game,
     * and everything else, such as "2nd Qtr" or "Half Time", counts as live. The status must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public int getMatchStatusCode() {
        switch (mMatchStatus) {
            case POSTPONED:
            case PRE_GAME:
            case CANCELLED:
                return GAME_PRE_GAME_REFERENCE;
            case FULL_TIME:
            case EXTRA_TIME_FT:
            case COMPLETE:
            case ENDED:
            case FINAL:
            case FINAL_AFTER_SUSPENSION:
            case FINAL_AFTER_POSTPONED:
            // A bye is reported as completed, not as pre-game.
            case BYE:
            case SHOUT_OUT_FT:
                return GAME_COMPLETED_REFERENCE;
            default:
                if (mMatchStatus.toLowerCase(Locale.ROOT).startsWith("pre")) {
                    return GAME_PRE_GAME_REFERENCE;
                }
                return GAME_LIVE_REFERENCE;
        }
    }

    public boolean isBye() {
        return mIsBye;
    }

    public void setIsBye(boolean isBye) {
        mIsBye = isBye;
    }

    /**
     * Picks the final-status string resource when the status contains "final" anywhere, in any
     * case, and the full-time resource otherwise. The status must be non-null.
     */
    @StringRes
    public int getFinalStatus() {
        return mMatchStatus.toLowerCase(Locale.ROOT).contains("final")
                ? R.string.fs_match_status_final
                : R.string.fs_match_status_fulltime;
    }
}
