/*
 * Holds the settings for one sports competition: its ids, names and colors, its round and week
 * tables, its video id lists, and its ad, betting and fantasy settings. Instances pass between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order. The class also acts as a tab drop-down entry, giving its
 * full name as the title and its config id as the id. equals and hashCode compare most fields, but
 * the round-by-week lists, text color, ad configs and the two match-center flags do not affect
 * equality.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressWarnings("SpellCheckingInspection")
public class Competition implements Parcelable, ITabDropDownItem {
  /**
   * Log tag used when a marble id token cannot be parsed.
   */
  private static final String TAG = "Competition";
  private int mId;
  private String mWebMatchCenterUrl;
  private int mStatsId;
  private int mSeasonId;
  private String mFullName;
  private String mShortName;
  private String mCode;
  private boolean mIsSection;
  private boolean mIsInScoreCenter;
  private int mColor;
  private int mTextColor;
  private int mSportId;
  private String mSportCode;
  private int mTotalRounds;
  private int mCurrentRoundNumber;
  /**
   * Zero means fixtures are not grouped by week, which is what isFixtureByWeek checks; any
   * positive count switches to week mode.
   */
  private int mTotalWeeks = 0;
  /**
   * Parallel to the week id list: both are read by round number through clamping getters and stay
   * null after the no-arg constructor until their setters run.
   */
  private ArrayList<Integer> mRoundsByWeeksRoundsId;
  private ArrayList<Integer> mRoundsByWeeksWeekId;
  private int mCurrentWeek;
  /**
   * Comma-separated integer ids, parsed on each call by hasPreGameMarbleId.
   */
  private String mPreGameMarblesIds;
  /**
   * Comma-separated integer ids, parsed on each call by hasPostGameMarbleId.
   */
  private String mPostGameMarblesIds;
  private String mFullMatchReplayMarbleIds;
  private String mSite;
  private boolean mHasFixturesResults;
  private boolean mHasMiniMatchCenter;
  private boolean mHasLiveInMatchCenter;
  private String mBettingUrl;
  private String mBettingProvider;
  private boolean mIsStatVideoPremium;
  private boolean mIsAmericanSport;
  private AdConfig mScoreCenterAdConfig;
  private AdConfig mMatchCenterAdConfig;
  private AdConfig mFixtureAndResultsAdConfig;
  private AdConfig mStoryAdConfig;
  private String mFantasyUrl;
  private String mFantasyName;
  private String mFantasyAction;
  private boolean mHasStats;
  /**
   * Starts empty, but the Parcel constructor and the setter can replace it with null, so equals
   * checks it null-safely.
   */
  private HashSet<Integer> fullMatchCenterTeamsIds = new HashSet<>();
  /**
   * Starts empty, but the Parcel constructor and the setter can replace it with null, so equals
   * and hashCode check it null-safely.
   */
  private ArrayList<String> roundsNames = new ArrayList<>();
  private String videoCenterIds;
  private boolean hasVideosCarousel;

  /**
   * Leaves the two round-by-week lists null; they must be set before the round or week id getters
   * are called.
   */
  public Competition() {

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so any added or moved field must
   * change in both places or every later field reads the wrong bytes. Booleans arrive as bytes,
   * and any nonzero byte counts as true.
   */
  protected Competition(final Parcel in) {
    mId = in.readInt();
    mWebMatchCenterUrl = in.readString();
    mStatsId = in.readInt();
    mSeasonId = in.readInt();
    mFullName = in.readString();
    mShortName = in.readString();
    mCode = in.readString();
    mIsSection = in.readByte() != 0;
    mIsInScoreCenter = in.readByte() != 0;
    mHasFixturesResults = in.readByte() != 0;
    mHasStats = in.readByte() != 0;
    mHasMiniMatchCenter = in.readByte() != 0;
    mColor = in.readInt();
    mTextColor = in.readInt();
    mSportId = in.readInt();
    mSportCode = in.readString();
    mTotalRounds = in.readInt();
    mCurrentRoundNumber = in.readInt();
    mTotalWeeks = in.readInt();

    // readList appends into an existing list, so each list is created first; the class loader lets
    // the boxed Integers be rebuilt.
    mRoundsByWeeksRoundsId = new ArrayList<>();
    in.readList(mRoundsByWeeksRoundsId, Integer.class.getClassLoader());
    mRoundsByWeeksWeekId = new ArrayList<>();
    in.readList(mRoundsByWeeksWeekId, Integer.class.getClassLoader());

    mCurrentWeek = in.readInt();
    mPreGameMarblesIds = in.readString();
    mPostGameMarblesIds = in.readString();
    mFullMatchReplayMarbleIds = in.readString();
    mSite = in.readString();
    mHasLiveInMatchCenter = in.readByte() != 0;
    mBettingUrl = in.readString();
    mBettingProvider = in.readString();
    mIsStatVideoPremium = in.readByte() != 0;
    mIsAmericanSport = in.readByte() != 0;
    // The set was written with Java serialization, so it comes back as a Serializable and must be
    // cast back to the set type.
    fullMatchCenterTeamsIds = (HashSet<Integer>) in.readSerializable();
    // Each ad config is rebuilt through its own Creator, and comes back null if it was written as
    // null.
    mScoreCenterAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
    mMatchCenterAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
    mFixtureAndResultsAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
    mStoryAdConfig = in.readParcelable(AdConfig.class.getClassLoader());

    mFantasyUrl = in.readString();
    mFantasyName = in.readString();
    mFantasyAction = in.readString();
    // Builds a new list from the stored strings, replacing the empty list set by the field
    // initializer.
    roundsNames = in.createStringArrayList();
    videoCenterIds = in.readString();
    hasVideosCarousel = in.readByte() != 0;
  }

  /**
   * Produces a debug string from most scalar fields; colors, the American-sport flag, the ad
   * configs, the team id set and the round-by-week lists are left out.
   */
  @Override
  public String toString() {
    return "Competition{" +
            "mId=" + mId +
            ", mWebMatchCenterUrl='" + mWebMatchCenterUrl + '\'' +
            ", mStatsId=" + mStatsId +
            ", mSeasonId=" + mSeasonId +
            ", mFullName='" + mFullName + '\'' +
            ", mShortName='" + mShortName + '\'' +
            ", mCode='" + mCode + '\'' +
            ", mIsSection=" + mIsSection +
            ", mIsInScoreCenter=" + mIsInScoreCenter +
            ", mSportId=" + mSportId +
            ", mSportCode=" + mSportCode +
            ", mTotalRounds=" + mTotalRounds +
            ", mCurrentRoundNumber=" + mCurrentRoundNumber +
            ", mTotalWeeks=" + mTotalWeeks +
            ", mCurrentWeek=" + mCurrentWeek +
            ", mFixturesResults=" + mHasFixturesResults +
            ", mPreGameMarblesIds=" + mPreGameMarblesIds +
            ", mPostGameMarblesIds=" + mPostGameMarblesIds +
            ", mFullMatchReplayMarbleIds=" + mFullMatchReplayMarbleIds +
            ", mSite=" + mSite +
            ", mHasMiniMatchCenter=" + mHasMiniMatchCenter +
            ", mHasLiveInMatchCenter=" + mHasLiveInMatchCenter +
            ", mBettingUrl=" + mBettingUrl +
            ", mIsStatVideoPremium=" + mIsStatVideoPremium +
            ", mFantasyUrl=" + mFantasyUrl +
            ", mFantasyName=" + mFantasyName +
            ", mFantasyAction=" + mFantasyAction +
            ", mHasStats=" + mHasStats +
            ", roundsNames=" + roundsNames +
            ", videoCenterIds=" + videoCenterIds +
            ", mBettingProvider=" + mBettingProvider +
            ", hasVideosCarousel=" + hasVideosCarousel +
            '}';
  }

  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals a plain Competition.
   * Strings are compared with TextUtils.equals or a null-safe equals, and both treat two nulls as
   * equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    final Competition that = (Competition) o;

    if (mId != that.mId)
      return false;
    if (!TextUtils.equals(mWebMatchCenterUrl, that.mWebMatchCenterUrl))
      return false;
    if (mStatsId != that.mStatsId)
      return false;
    if (mSeasonId != that.mSeasonId)
      return false;
    if (mIsSection != that.mIsSection)
      return false;
    if (mIsInScoreCenter != that.mIsInScoreCenter)
      return false;
    if (mHasFixturesResults != that.mHasFixturesResults)
      return false;
    if (mColor != that.mColor)
      return false;
    if (mSportId != that.mSportId)
      return false;
    if (mTotalRounds != that.mTotalRounds)
      return false;
    if (mCurrentRoundNumber != that.mCurrentRoundNumber)
      return false;
    if (mTotalWeeks != that.mTotalWeeks)
      return false;
    if (mCurrentWeek != that.mCurrentWeek)
      return false;
    if (mFullName != null ? !mFullName.equals(that.mFullName) : that.mFullName != null)
      return false;
    if (mShortName != null ? !mShortName.equals(that.mShortName) : that.mShortName != null)
      return false;
    if (mCode != null ? !mCode.equals(that.mCode) : that.mCode != null)
      return false;
    if (mSportCode != null ? !mSportCode.equals(that.mSportCode) : that.mSportCode != null)
      return false;
    if (mPreGameMarblesIds != null ? !mPreGameMarblesIds.equals(that.mPreGameMarblesIds) : that.mPreGameMarblesIds != null)
      return false;
    if (mFullMatchReplayMarbleIds != null ? !mFullMatchReplayMarbleIds.equals(that.mFullMatchReplayMarbleIds) : that.mFullMatchReplayMarbleIds != null)
      return false;
    if (mSite != null ? !mSite.equals(that.mSite) : that.mSite != null)
      return false;
    if (mBettingUrl != null ? !mBettingUrl.equals(that.mBettingUrl) : that.mBettingUrl != null)
      return false;
    if (mFantasyUrl != null ? !mFantasyUrl.equals(that.mFantasyUrl) : that.mFantasyUrl != null)
      return false;
    if (!TextUtils.equals(mFantasyName, that.mFantasyName))
      return false;
    if (!TextUtils.equals(mFantasyAction, that.mFantasyAction))
      return false;
    if (!TextUtils.equals(mBettingProvider, that.mBettingProvider))
      return false;
    if (mIsStatVideoPremium != that.mIsStatVideoPremium)
      return false;
    if (mIsAmericanSport != that.mIsAmericanSport)
      return false;
    // Reads the other side through its getter, which returns the same field as mHasStats.
    if (mHasStats != that.hasStats())
      return false;
    if (fullMatchCenterTeamsIds != null ? !fullMatchCenterTeamsIds.equals(that.fullMatchCenterTeamsIds) : that.fullMatchCenterTeamsIds != null)
      return false;
    if (hasVideosCarousel != that.hasVideosCarousel)
      return false;
    if (roundsNames != null ? !roundsNames.equals(that.roundsNames) : that.roundsNames != null)
      return false;
    if (!TextUtils.equals(videoCenterIds, that.videoCenterIds))
      return false;
    // The last field comparison becomes the result: true only when the post-game ids also match,
    // including when both are null.
    return !(mPostGameMarblesIds != null ? !mPostGameMarblesIds.equals(that.mPostGameMarblesIds) : that.mPostGameMarblesIds != null);
  }

  /**
   * Combines fields with the usual multiply-by-31 chain; int overflow simply wraps. Every field
   * used here is also compared in equals, so equal objects always get equal hashes; the team id
   * set is compared in equals but not hashed, which keeps that rule intact.
   */
  @Override
  public int hashCode() {
    int result = mId;
    result = 31 * result + mStatsId;
    result = 31 * result + (mWebMatchCenterUrl != null ? mWebMatchCenterUrl.hashCode() : 0);
    result = 31 * result + mSeasonId;
    result = 31 * result + (mFullName != null ? mFullName.hashCode() : 0);
    result = 31 * result + (roundsNames != null ? roundsNames.hashCode() : 0);
    result = 31 * result + (mShortName != null ? mShortName.hashCode() : 0);
    result = 31 * result + (mCode != null ? mCode.hashCode() : 0);
    result = 31 * result + (mIsSection ? 1 : 0);
    result = 31 * result + (mIsInScoreCenter ? 1 : 0);
    result = 31 * result + (mHasFixturesResults ? 1 : 0);
    result = 31 * result + mColor;
    result = 31 * result + mSportId;
    result = 31 * result + (mSportCode != null ? mSportCode.hashCode() : 0);
    result = 31 * result + mTotalRounds;
    result = 31 * result + mCurrentRoundNumber;
    result = 31 * result + mTotalWeeks;
    result = 31 * result + mCurrentWeek;
    result = 31 * result + (mPreGameMarblesIds != null ? mPreGameMarblesIds.hashCode() : 0);
    result = 31 * result + (mPostGameMarblesIds != null ? mPostGameMarblesIds.hashCode() : 0);
    result = 31 * result + (mFullMatchReplayMarbleIds != null ? mFullMatchReplayMarbleIds.hashCode() : 0);
    result = 31 * result + (mSite != null ? mSite.hashCode() : 0);
    result = 31 * result + (videoCenterIds != null ? videoCenterIds.hashCode() : 0);
    result = 31 * result + (mBettingUrl != null ? mBettingUrl.hashCode() : 0);
    result = 31 * result + (mIsStatVideoPremium ? 1 : 0);
    result = 31 * result + (mIsAmericanSport ? 1 : 0);
    result = 31 * result + (mFantasyUrl != null ? mFantasyUrl.hashCode() : 0);
    result = 31 * result + (mFantasyName != null ? mFantasyName.hashCode() : 0);
    result = 31 * result + (mFantasyAction != null ? mFantasyAction.hashCode() : 0);
    result = 31 * result + (mBettingProvider != null ? mBettingProvider.hashCode() : 0);
    result = 31 * result + (mHasStats ? 1 : 0);
    result = 31 * result + (hasVideosCarousel ? 1 : 0);
    return result;
  }

  /**
   * Zero means the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in the order the Parcel constructor reads them; booleans go out as 1 or 0 bytes.
   */
  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mId);
    dest.writeString(mWebMatchCenterUrl);
    dest.writeInt(mStatsId);
    dest.writeInt(mSeasonId);
    dest.writeString(mFullName);
    dest.writeString(mShortName);
    dest.writeString(mCode);
    dest.writeByte(mIsSection ? (byte) 1 : (byte) 0);
    dest.writeByte(mIsInScoreCenter ? (byte) 1 : (byte) 0);
    dest.writeByte(mHasFixturesResults ? (byte) 1 : (byte) 0);
    dest.writeByte(mHasStats ? (byte) 1 : (byte) 0);
    dest.writeByte(mHasMiniMatchCenter ? (byte) 1 : (byte) 0);
    dest.writeInt(mColor);
    dest.writeInt(mTextColor);
    dest.writeInt(mSportId);
    dest.writeString(mSportCode);
    dest.writeInt(mTotalRounds);
    dest.writeInt(mCurrentRoundNumber);
    dest.writeInt(mTotalWeeks);
    // The round ids are written before the week ids, and the constructor reads them in that order.
    dest.writeList(mRoundsByWeeksRoundsId);
    dest.writeList(mRoundsByWeeksWeekId);
    dest.writeInt(mCurrentWeek);
    dest.writeString(mPreGameMarblesIds);
    dest.writeString(mPostGameMarblesIds);
    dest.writeString(mFullMatchReplayMarbleIds);
    dest.writeString(mSite);
    dest.writeByte(mHasLiveInMatchCenter ? (byte) 1 : (byte) 0);
    dest.writeString(mBettingUrl);
    dest.writeString(mBettingProvider);
    dest.writeByte(mIsStatVideoPremium ? (byte) 1 : (byte) 0);
    dest.writeByte(mIsAmericanSport ? (byte) 1 : (byte) 0);
    // The team id set is written with Java serialization rather than as a typed list, which is why
    // the constructor casts it back.
    dest.writeSerializable(fullMatchCenterTeamsIds);
    // Passes the caller's flags on to each nested ad config; a null config is written as a null
    // marker.
    dest.writeParcelable(mScoreCenterAdConfig, flags);
    dest.writeParcelable(mMatchCenterAdConfig, flags);
    dest.writeParcelable(mFixtureAndResultsAdConfig, flags);
    dest.writeParcelable(mStoryAdConfig, flags);
    dest.writeString(mFantasyUrl);
    dest.writeString(mFantasyName);
    dest.writeString(mFantasyAction);
    dest.writeStringList(roundsNames);
    dest.writeString(videoCenterIds);
    dest.writeByte(hasVideosCarousel ? (byte) 1 : (byte) 0);
  }

  /**
   * Android finds this field by name to rebuild Competition objects and arrays from a parcel.
   */
  public static final Creator<Competition> CREATOR = new Creator<Competition>() {
    @Override
    public Competition createFromParcel(final Parcel in) {
      return new Competition(in);
    }

    @Override
    public Competition[] newArray(final int size) {
      return new Competition[size];
    }
  };

  /**
   * May return null when no match center url has been set.
   */
  @Nullable
  public String getMatchCenterUrl() {
    return mWebMatchCenterUrl;
  }

  public void setMatchCenterUrl(final String webMatchCenterUrl) {
    mWebMatchCenterUrl = webMatchCenterUrl;
  }

  /**
   * Returns the same id as getId, which the tab drop-down uses.
   */
  public int getConfigId() {
    return mId;
  }

  public void setConfigId(final int configId) {
    mId = configId;
  }

  public int getStatsId() {
    return mStatsId;
  }

  public void setStatsId(final int statsId) {
    mStatsId = statsId;
  }

  public int getSeasonId() {
    return mSeasonId;
  }

  public void setSeasonId(final int seasonId) {
    mSeasonId = seasonId;
  }

  public String getFullName() {
    return mFullName;
  }

  public void setFullName(final String fullName) {
    mFullName = fullName;
  }

  public String getShortName() {
    return mShortName;
  }

  public void setShortName(final String shortName) {
    mShortName = shortName;
  }

  public String getCode() {
    return mCode;
  }

  public void setCode(final String code) {
    mCode = code;
  }

  public boolean isSection() {
    return mIsSection;
  }

  public void setSection(final boolean section) {
    mIsSection = section;
  }

  public boolean isInScoreCenter() {
    return mIsInScoreCenter;
  }

  /**
   * Sets the score-center flag; isInScoreCenter reads it back.
   */
  public void inScoreCenter(final boolean isInScoreCenter) {
    mIsInScoreCenter = isInScoreCenter;
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(final int color) {
    mColor = color;
  }

  public int getTextColor() {
    return mTextColor;
  }

  public void setTextColor(final int textColor) {
    mTextColor = textColor;
  }

  public int getSportId() {
    return mSportId;
  }

  public void setSportId(final int sportId) {
    mSportId = sportId;
  }

  public void setSportCode(final String sportCode) {
    mSportCode = sportCode;
  }

  public String getSportCode() {
    return mSportCode;
  }

  public int getTotalRounds() {
    return mTotalRounds;
  }

  public void setTotalRounds(final int totalRounds) {
    mTotalRounds = totalRounds;
  }

  public int getCurrentRoundNumber() {
    return mCurrentRoundNumber;
  }

  public void setCurrentRoundNumber(final int currentRoundNumber) {
    mCurrentRoundNumber = currentRoundNumber;
  }

  public void setTotalWeeks(int totalWeeks) {
    mTotalWeeks = totalWeeks;
  }

  @SuppressWarnings("unused")
  public int getTotalWeeks() {
    return mTotalWeeks;
  }

  /**
   * Clamps the round number into the list's range rather than failing on an out-of-range index.
   * With three entries, round 5 reads index 2, round -1 reads index 0, and round 1 reads index 1.
   * The list must be set and non-empty: with an empty list the high-side branch asks for index -1.
   */
  public int getRoundsByWeeksRoundsId(final int roundNumber) {
    if (roundNumber >= mRoundsByWeeksRoundsId.size()) {
      return mRoundsByWeeksRoundsId.get(mRoundsByWeeksRoundsId.size() - 1);
    } else if (roundNumber < 0) {
      return mRoundsByWeeksRoundsId.get(0);
    } else {
      return mRoundsByWeeksRoundsId.get(roundNumber);
    }
  }

  public void setRoundsByWeeksRoundsId(ArrayList<Integer> roundsByWeeksRoundsId) {
    mRoundsByWeeksRoundsId = roundsByWeeksRoundsId;
  }

  /**
   * Uses the same clamping as the round id lookup but on the week id list, so the same round
   * number picks matching entries from both lists.
   */
  public int getRoundsByWeeksWeekId(final int roundNumber) {
    if (roundNumber >= mRoundsByWeeksWeekId.size()) {
      return mRoundsByWeeksWeekId.get(mRoundsByWeeksWeekId.size() - 1);
    } else if (roundNumber < 0) {
      return mRoundsByWeeksWeekId.get(0);
    } else {
      return mRoundsByWeeksWeekId.get(roundNumber);
    }
  }

  public void setRoundsByWeeksWeekId(ArrayList<Integer> roundsByWeeksWeekId) {
    mRoundsByWeeksWeekId = roundsByWeeksWeekId;
  }

  public void setCurrentWeek(int currentWeek) {
    mCurrentWeek = currentWeek;
  }

  public int getCurrentWeek() {
    return mCurrentWeek;
  }

  public boolean hasFixturesResults() {
    return mHasFixturesResults;
  }

  public void setHasFixturesResults(final boolean hasFixturesResults) {
    mHasFixturesResults = hasFixturesResults;
  }

  public String getPreGameMarblesIds() {
    return mPreGameMarblesIds;
  }

  public void setPreGameMarblesIds(final String preGameMarbles) {
    mPreGameMarblesIds = preGameMarbles;
  }

  public String getPostGameMarblesIds() {
    return mPostGameMarblesIds;
  }

  public void setPostGameMarblesIds(final String postGameMarbles) {
    mPostGameMarblesIds = postGameMarbles;
  }

  public String getFullMatchReplayMarbleIds() {
    return mFullMatchReplayMarbleIds;
  }

  public void setFullMatchReplayMarbleIds(final String fullMatchReplayMarbleIds) {
    mFullMatchReplayMarbleIds = fullMatchReplayMarbleIds;
  }

  public String getSite() {
    return mSite;
  }

  public void setSite(final String site) {
    mSite = site;
  }

  public String getBettingUrl() {
    return mBettingUrl;
  }

  public void setBettingUrl(final String bettingUrl) {
    mBettingUrl = bettingUrl;
  }

  /**
   * Splits the stored string on commas and parses each token. A token that does not parse, such as
   * one with spaces around it, is logged and skipped, and the scan continues. For "3,7,12", asking
   * for 7 returns true at the second token; a null or empty string returns false without
   * splitting.
   */
  public boolean hasPreGameMarbleId(final int marbleId) {
    if (!TextUtils.isEmpty(mPreGameMarblesIds)) {
      final String[] ids = this.mPreGameMarblesIds.split(",");
      for (String id : ids) {
        try {
          final Integer marbleID = Integer.valueOf(id);
          // The boxed value is unboxed before comparing, so ids are compared by value, not by
          // reference.
          if ((marbleID != null) && (marbleID == marbleId))
            return true;
        } catch (NumberFormatException e) {
          Log.e(TAG, "Can't parse pregame marble ids");
        }
      }
    }
    return false;
  }

  /**
   * Uses the same split, parse and skip logic as hasPreGameMarbleId, but on the post-game id
   * string.
   */
  public boolean hasPostGameMarbleId(final int marbleId) {
    if (!TextUtils.isEmpty(mPostGameMarblesIds)) {
      final String[] ids = this.mPostGameMarblesIds.split(",");
      for (String id : ids) {
        try {
          final Integer marbleID = Integer.valueOf(id);
          if ((marbleID != null) && (marbleID == marbleId))
            return true;
        } catch (NumberFormatException e) {
          Log.e(TAG, "Can't parse pregame marble ids");
        }
      }
    }
    return false;
  }

  public void setHasMiniMatchCenter(boolean hasMiniMatchCenter) {
    mHasMiniMatchCenter = hasMiniMatchCenter;
  }

  public boolean hasMiniMatchCenter() {
    return mHasMiniMatchCenter;
  }

  public boolean hasLiveInMatchCenter() {
    return mHasLiveInMatchCenter;
  }

  public void setHasLiveInMatchCenter(final boolean hasLiveInMatchCenter) {
    mHasLiveInMatchCenter = hasLiveInMatchCenter;
  }

  public boolean isStatVideoPremium() {
    return mIsStatVideoPremium;
  }

  public void setIsStatVideoPremium(boolean isStatVideoPremium) {
    mIsStatVideoPremium = isStatVideoPremium;
  }

  /**
   * Derived from the total week count rather than stored, so setting a positive week total is what
   * turns week mode on.
   */
  public boolean isFixtureByWeek() {
    return (mTotalWeeks > 0);
  }

  public boolean isAmericanSport() {
    return mIsAmericanSport;
  }

  public void setAmericanSport(final boolean americanSport) {
    mIsAmericanSport = americanSport;
  }

  public AdConfig getScoreCenterAdConfig() {
    return mScoreCenterAdConfig;
  }

  public void setScoreCenterAdConfig(final AdConfig scoreCenterAdConfig) {
    mScoreCenterAdConfig = scoreCenterAdConfig;
  }

  /**
   * True when a score-center ad config has been set or read back from a parcel.
   */
  public boolean hasScoreCenterAdConfig() {
    return mScoreCenterAdConfig != null;
  }

  public AdConfig getMatchCenterAdConfig() {
    return mMatchCenterAdConfig;
  }

  public void setMatchCenterAdConfig(final AdConfig matchCenterAdConfig) {
    mMatchCenterAdConfig = matchCenterAdConfig;
  }

  /**
   * True when a match-center ad config has been set or read back from a parcel.
   */
  public boolean hasMatchCenterAdConfig() {
    return mMatchCenterAdConfig != null;
  }

  public AdConfig getFixtureAndResultsAdConfig() {
    return mFixtureAndResultsAdConfig;
  }

  public void setFixtureAndResultsAdConfig(final AdConfig fixtureAndResultsAdConfig) {
    mFixtureAndResultsAdConfig = fixtureAndResultsAdConfig;
  }

  public AdConfig getStoryAdConfig() {
    return mStoryAdConfig;
  }

  public void setStoryAdConfig(final AdConfig storyAdConfig) {
    mStoryAdConfig = storyAdConfig;
  }

  public String getFantasyUrl() {
    return mFantasyUrl;
  }

  public void setFantasyUrl(final String fantasyUrl) {
    mFantasyUrl = fantasyUrl;
  }

  public String getFantasyName() {
    return mFantasyName;
  }

  public void setFantasyName(final String fantasyName) {
    mFantasyName = fantasyName;
  }

  public String getFantasyAction() {
    return mFantasyAction;
  }

  public void setFantasyAction(final String fantasyAction) {
    mFantasyAction = fantasyAction;
  }

  /**
   * The drop-down shows the full name, so a null full name gives a null title.
   */
  @Override
  public String getTitle() {
    return getFullName();
  }

  @Override
  public int getId() {
    return mId;
  }

  public void setHasStats(final boolean hasStats) {
    mHasStats = hasStats;
  }

  public boolean hasStats() {
    return mHasStats;
  }

  /**
   * Returns the stored list itself, so changes made by a caller alter this object's equality and
   * hash.
   */
  public ArrayList<String> getRoundsNames() {
    return roundsNames;
  }

  public void setRoundsNames(final ArrayList<String> roundsNames) {
    this.roundsNames = roundsNames;
  }

  public String getVideoCenterIds() {
    return videoCenterIds;
  }

  public void setVideoCenterIds(final String videoCenterIds) {
    this.videoCenterIds = videoCenterIds;
  }

  public String getBettingProvider() {
    return mBettingProvider;
  }

  public void setBettingProvider(final String bettingProvider) {
    mBettingProvider = bettingProvider;
  }

  /**
   * Returns the stored set itself, so changes made by a caller alter this object's equality.
   */
  public HashSet<Integer> getFullMatchCenterTeamsIds() {
    return fullMatchCenterTeamsIds;
  }

  public void setFullMatchCenterTeamsIds(final HashSet<Integer> fullMatchCenterTeamsIds) {
    this.fullMatchCenterTeamsIds = fullMatchCenterTeamsIds;
  }

  public boolean hasVideosCarousel() {
    return hasVideosCarousel;
  }

  public void setHasVideosCarousel(final boolean hasVideosCarousel) {
    this.hasVideosCarousel = hasVideosCarousel;
  }
}
