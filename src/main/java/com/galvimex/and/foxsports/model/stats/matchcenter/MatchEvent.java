/*
 * One match timeline event: its code, team, times, commentary, display time, running score,
 * period, optional player, substitution and video, and team A's possession share. Setters fill it,
 * and getters feed display and sharing text such as the score and the share text. The display time
 * is also kept split on spaces, and setDisplayTime and the Parcel constructor keep the two forms
 * in step. The event can be sent through a Parcel, and equals and hashCode cover every field.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsVideo;

import java.util.Arrays;

public class MatchEvent implements Parcelable {

    /**
     * A team name equal to this text, in any letter case, is stored as an empty string by
     * setTeamName.
     */
    private static final String NULL = "null";

    private String mCode;

    private int mTeamId;

    private String mTeamName;

    /**
     * Both times start at 0 until their setters run.
     */
    private int mTime = 0;

    private int mTimeWithOffset = 0;

    private String mCommentary;

    private String mName;

    private String mDisplayTime;

    /**
     * Words of mDisplayTime split on single spaces; it is never parceled, only derived from the
     * display time.
     */
    private String[] mSplitDisplayTime;

    private int mTeamAScore;

    private int mTeamBScore;

    private String mVideoId;

    private int mPeriod;

    private StatsVideo mVideo;

    /**
     * 0 means the event has no player, which is the rule hasPlayer checks.
     */
    private int mPlayerId = 0;

    private String mPlayerName;

    // possession share of team A
    private float mTeamAOccupation = 50.0f;

    /**
     * Null when the event is not a substitution; isSubstitution tests exactly this.
     */
    private MatchSportCoSubstitution mSubstitution;

    public MatchEvent() {
    }

    private MatchEvent(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so both methods must
        // change together.
        mCode = in.readString();
        mTeamId = in.readInt();
        mTeamName = in.readString();
        mTime = in.readInt();
        mTimeWithOffset = in.readInt();
        mCommentary = in.readString();
        mName = in.readString();
        mDisplayTime = in.readString();
        // The split form is rebuilt here from the parceled display time instead of being read from
        // the Parcel.
        mSplitDisplayTime = mDisplayTime.split(" ");
        mTeamAScore = in.readInt();
        mTeamBScore = in.readInt();
        mVideoId = in.readString();
        mPlayerId = in.readInt();
        mPlayerName = in.readString();
        mPeriod = in.readInt();
        // Nested objects are read with a class loader so that Parcel can find their CREATOR
        // fields.
        mSubstitution = in.readParcelable(MatchSportCoSubstitution.class.getClassLoader());
        mVideo = in.readParcelable(ContentVideo.class.getClassLoader());
        mTeamAOccupation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeInt(mTeamId);
        dest.writeString(mTeamName);
        dest.writeInt(mTime);
        dest.writeInt(mTimeWithOffset);
        dest.writeString(mCommentary);
        dest.writeString(mName);
        dest.writeString(mDisplayTime);
        dest.writeInt(mTeamAScore);
        dest.writeInt(mTeamBScore);
        dest.writeString(mVideoId);
        dest.writeInt(mPlayerId);
        dest.writeString(mPlayerName);
        dest.writeInt(mPeriod);
        // A null substitution or video is written as a null marker and comes back as null when
        // read.
        dest.writeParcelable(mSubstitution, 0);
        dest.writeParcelable(mVideo, 0);
        dest.writeFloat(mTeamAOccupation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchEvent> CREATOR = new Creator<MatchEvent>() {
        @Override
        public MatchEvent createFromParcel(Parcel source) {
            return new MatchEvent(source);
        }

        @Override
        public MatchEvent[] newArray(int size) {
            return new MatchEvent[size];
        }
    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MatchEvent that = (MatchEvent) o;

        if (mTeamId != that.mTeamId) return false;
        if (mTime != that.mTime) return false;
        if (mTimeWithOffset != that.mTimeWithOffset) return false;
        if (mTeamAScore != that.mTeamAScore) return false;
        if (mTeamBScore != that.mTeamBScore) return false;
        if (mPlayerId != that.mPlayerId) return false;
        if (mPeriod != that.mPeriod) return false;
        // Float.compare treats NaN as equal to itself and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.mTeamAOccupation, mTeamAOccupation) != 0) return false;
        if (mCode != null ? !mCode.equals(that.mCode) : that.mCode != null) return false;
        if (mTeamName != null ? !mTeamName.equals(that.mTeamName) : that.mTeamName != null)
            return false;
        if (mCommentary != null ? !mCommentary.equals(that.mCommentary) : that.mCommentary != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mDisplayTime != null ? !mDisplayTime
                .equals(that.mDisplayTime) : that.mDisplayTime != null)
            return false;
        if (mVideoId != null ? !mVideoId.equals(that.mVideoId) : that.mVideoId != null) return false;
        if (mPlayerName != null ? !mPlayerName.equals(that.mPlayerName) : that.mPlayerName != null)
            return false;
        if (mSubstitution != null ? !mSubstitution
                .equals(that.mSubstitution) : that.mSubstitution != null)
            return false;
        if (mVideo != null ? !mVideo.equals(that.mVideo) : that.mVideo != null) return false;
        // Arrays.equals compares the split display time element by element; the array reference is
        // not compared.
        return Arrays.equals(mSplitDisplayTime, that.mSplitDisplayTime);
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals into a 31-multiplier chain, with 0 standing in for each
        // null reference.
        int result = mCode != null ? mCode.hashCode() : 0;
        result = 31 * result + mTeamId;
        result = 31 * result + (mTeamName != null ? mTeamName.hashCode() : 0);
        result = 31 * result + mTime;
        result = 31 * result + mTimeWithOffset;
        result = 31 * result + (mCommentary != null ? mCommentary.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mDisplayTime != null ? mDisplayTime.hashCode() : 0);
        result = 31 * result + mTeamAScore;
        result = 31 * result + mTeamBScore;
        result = 31 * result + (mVideoId != null ? mVideoId.hashCode() : 0);
        result = 31 * result + mPlayerId;
        result = 31 * result + (mPlayerName != null ? mPlayerName.hashCode() : 0);
        result = 31 * result + mPeriod;
        result = 31 * result + (mSubstitution != null ? mSubstitution.hashCode() : 0);
        result = 31 * result + (mVideo != null ? mVideo.hashCode() : 0);
        result = 31 * result + (mTeamAOccupation != 0.0f ? Float.floatToIntBits(mTeamAOccupation) : 0);
        result = 31 * result + (mSplitDisplayTime != null ? Arrays.hashCode(mSplitDisplayTime) : 0);
        return result;
    }

    public void setCode(final String code) {
        mCode = code;
    }

    public void setTeamId(final int teamId) {
        mTeamId = teamId;
    }

    public void setTime(final int time) {
        mTime = time;
    }

    public void setTimeWithOffset(final int timeWithOffset) {
        mTimeWithOffset = timeWithOffset;
    }

    public void setCommentary(final String commentary) {
        mCommentary = commentary;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setDisplayTime(final String displayTime) {
        mDisplayTime = displayTime;
        // Splits on every single space and drops trailing empty parts; "12 min" gives ["12",
        // "min"], and "a  b" with two spaces gives ["a", "", "b"].
        mSplitDisplayTime = mDisplayTime.split(" ");
    }

    public void setTeamAScore(final int teamAScore) {
        mTeamAScore = teamAScore;
    }

    public void setTeamBScore(final int teamBScore) {
        mTeamBScore = teamBScore;
    }

    public String getScore() {
        // Joins the two scores with a spaced dash; scores 2 and 1 give "2 - 1".
        return mTeamAScore + " - " + mTeamBScore;
    }

    public void setVideoId(final String videoId) {
        mVideoId = videoId;
    }

    public int getTime() {
        return mTime;
    }

    public String getDisplayTime() {
        return mDisplayTime;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public void setPlayerId(final int playerId) {
        mPlayerId = playerId;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public void setPeriod(final int period) {
        mPeriod = period;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public String getCode() {
        return mCode;
    }

    public int getTimeWithOffset() {
        return mTimeWithOffset;
    }

    public String getName() {
        return mName;
    }

    public String getCommentary() {
        return mCommentary;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(final String teamName) {
        // A null or literal "null" name becomes an empty string, so in those cases getTeamName
        // returns an empty string instead of null.
        if (teamName == null || teamName.equalsIgnoreCase(NULL)) {
            mTeamName = "";
        } else {
            mTeamName = teamName;
        }
    }

    public void setSubstitution(final MatchSportCoSubstitution substitution) {
        mSubstitution = substitution;
    }

    public MatchSportCoSubstitution getSubstitution() {
        return mSubstitution;
    }

    public boolean isSubstitution() {
        return (mSubstitution != null);
    }

    public String getVideoId() {
        return mVideoId;
    }

    public StatsVideo getVideo() {
        return mVideo;
    }

    public void setVideo(final StatsVideo video) {
        mVideo = video;
    }

    public String getShareText() {
        // Joins the display time and the commentary; "45 min" and "Goal" give "45 min - Goal".
        return mDisplayTime + " - " + mCommentary;
    }

    public float getTeamAOccupation() {
        return mTeamAOccupation;
    }

    public void setTeamAOccupation(final float teamAOccupation) {
        mTeamAOccupation = teamAOccupation;
    }

    public String[] getSplitDisplayTime() {
        // Returns the internal array itself, so a caller that changes its elements changes this
        // event.
        return mSplitDisplayTime;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(final String playerName) {
        mPlayerName = playerName;
    }

    public boolean hasPlayer() {
        return (mPlayerId != 0);
    }

}
