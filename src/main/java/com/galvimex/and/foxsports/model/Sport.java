/*
 * Holds one sport's configuration and can travel between Android components as a Parcelable: its
 * ordered codes, colours, icon flags, competitions, per-screen ad configurations, TV guide genre,
 * video centre id and betting provider. The first code drives icon lookup. The three icon lookups
 * turn it into a drawable resource name, and getTintedIcon loads that icon and tints it when
 * asked. Competitions added through addCompetition feed the id lookups and a lazily built list of
 * section competitions. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order.
 */
package com.galvimex.and.foxsports.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galvimex.and.foxsports.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sport implements Parcelable {

    public static final String SPORT_CODE_W_LEAGUE = "W_WWL";

    private int mId;
    private String mName;
    /**
     * Ordered list of codes. Index 0 is what getCode returns and what every icon lookup builds its
     * resource name from.
     */
    private ArrayList<String> mCodes;
    private boolean mIsSection;
    private boolean mIsInScoreCenter;
    private int mColor;
    private int mTextColor;
    /**
     * When true, getTintedIcon tints the icon with mColor instead of loading it unchanged.
     */
    private boolean mMustTintIcon;
    private boolean mUseXtraLargeIcon;
    private ArrayList<Competition> mCompetitions;
    /**
     * Stays null until getSectionCompetitions first builds it. A null list survives a Parcel round
     * trip as null, so the lazy build still runs afterwards.
     */
    private ArrayList<Competition> mSectionCompetitions;
    private ArrayList<Competition> mCompetitionsByUserPrefs;
    private AdConfig mScoreCenterAdConfig;
    private AdConfig mMatchCenterAdConfig;
    private AdConfig mFixtureAndResultsAdConfig;
    private AdConfig mStoryAdConfig;
    private String mTvGuideGenre;
    /**
     * Stays 0 unless setVideoCenterId is called.
     */
    private int mVideoCenterId = 0;
    private String mBettingProvider;
    private boolean mAvailableForPush = false;

    /**
     * Creates the lists that addCode, addCompetition and getCompetitionsByUserPrefs use. The
     * section list is left null so that it is built on demand.
     */
    public Sport() {
        mCompetitions = new ArrayList<>();
        mCompetitionsByUserPrefs = new ArrayList<>();
        mCodes = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any non-zero byte becomes
     * true. Changing the order on only one side shifts every later field.
     */
    protected Sport(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mCodes = in.createStringArrayList();
        mIsSection = in.readByte() != 0;
        mIsInScoreCenter = in.readByte() != 0;
        mColor = in.readInt();
        mTextColor = in.readInt();
        mCompetitions = in.createTypedArrayList(Competition.CREATOR);
        mSectionCompetitions = in.createTypedArrayList(Competition.CREATOR);
        mCompetitionsByUserPrefs = in.createTypedArrayList(Competition.CREATOR);
        mScoreCenterAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        mMatchCenterAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        mFixtureAndResultsAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        mStoryAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        mTvGuideGenre = in.readString();
        mVideoCenterId = in.readInt();
        mBettingProvider = in.readString();
        mAvailableForPush = in.readByte() != 0;
        mMustTintIcon = in.readByte() != 0;
        mUseXtraLargeIcon = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "Sport{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mCodes='" + mCodes + '\'' +
                ", mIsSection=" + mIsSection +
                ", mIsInScoreCenter=" + mIsInScoreCenter +
                ", mCompetitions=" + mCompetitions +
                ", mCompetitionsByUserPrefs=" + mCompetitionsByUserPrefs +
                ", mScoreCenterAdConfig=" + mScoreCenterAdConfig +
                ", mMatchCenterAdConfig=" + mMatchCenterAdConfig +
                ", mFixtureAndResultsAdConfig=" + mFixtureAndResultsAdConfig +
                ", mTvGuideGenre=" + mTvGuideGenre +
                ", mVideoCenterId=" + mVideoCenterId +
                ", mBettingProvider=" + mBettingProvider +
                ", mAvailableForPush=" + mAvailableForPush +
                ", mMustTintIcon=" + mMustTintIcon +
                ", mUseXtraLargeIcon=" + mUseXtraLargeIcon +
                '}';
    }

    /**
     * Requires the same class, id, section and score-centre flags, code list (order included),
     * name, betting provider and icon flags. Colours, TV guide genre, video centre id and push
     * availability do not take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sport sport = (Sport) o;

        if (mId != sport.mId) return false;
        if (mIsSection != sport.mIsSection) return false;
        if (mIsInScoreCenter != sport.mIsInScoreCenter) return false;
        if (!mCodes.equals(sport.mCodes)) return false;
        // Competitions are compared by membership, and only when both lists exist. Each of this
        // sport's competitions must be found in the other's list through indexOf, so
        // Competition.equals decides. Order and extra entries on the other side do not matter.
        if (mCompetitions != null && sport.mCompetitions != null) {
            for (Competition competition : mCompetitions) {
                if (sport.mCompetitions.indexOf(competition) == -1) {
                    return false;
                }
            }
        }
        if (!TextUtils.equals(mName, sport.mName)) return false;
        // Each ad configuration is compared only when this sport has one. A null here skips the
        // check whatever the other sport holds.
        if (mScoreCenterAdConfig != null && !mScoreCenterAdConfig.equals(sport.mScoreCenterAdConfig))
            return false;
        if (mMatchCenterAdConfig != null && !mMatchCenterAdConfig.equals(sport.mMatchCenterAdConfig))
            return false;
        if (mFixtureAndResultsAdConfig != null && !mFixtureAndResultsAdConfig.equals(sport.mFixtureAndResultsAdConfig))
            return false;
        if (mStoryAdConfig != null && !mStoryAdConfig.equals(sport.mStoryAdConfig))
            return false;
        if (!TextUtils.equals(mBettingProvider, sport.mBettingProvider)) return false;
        if (mMustTintIcon != sport.mMustTintIcon) return false;
        if (mUseXtraLargeIcon != sport.mUseXtraLargeIcon) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual 31 multiplier, null fields counting as 0. The
        // competition lists and colours are left out of the hash.
        int result = mId;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mCodes != null ? mCodes.hashCode() : 0);
        result = 31 * result + (mIsSection ? 1 : 0);
        result = 31 * result + (mIsInScoreCenter ? 1 : 0);
        result = 31 * result + (mScoreCenterAdConfig != null ? mScoreCenterAdConfig.hashCode() : 0);
        result = 31 * result + (mMatchCenterAdConfig != null ? mMatchCenterAdConfig.hashCode() : 0);
        result = 31 * result + (mFixtureAndResultsAdConfig != null ? mFixtureAndResultsAdConfig.hashCode() : 0);
        result = 31 * result + (mStoryAdConfig != null ? mStoryAdConfig.hashCode() : 0);
        result = 31 * result + (mBettingProvider != null ? mBettingProvider.hashCode() : 0);
        result = 31 * result + (mMustTintIcon ? 1 : 0);
        result = 31 * result + (mUseXtraLargeIcon ? 1 : 0);
        return result;
    }

    public int getConfigId() {
        return mId;
    }

    public void setConfigId(int ID) {
        mId = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Get the first code in the codes list or null
     */
    public String getCode() {
        if (mCodes.size() > 0) {
            return mCodes.get(0);
        }

        return null;
    }

    /**
     * Get the codes of this sport.
     */
    public List<String> getCodes() {
        return mCodes;
    }

    /**
     * Add a code to the list of possible sport codes
     */
    public void addCode(String code) {
        mCodes.add(code);
    }

    /**
     * True only with two or more codes; one code or none gives false.
     */
    public boolean hasMultipleCodes() {
        return mCodes.size() > 1;
    }

    public boolean isSection() {
        return mIsSection;
    }

    public void setSection(boolean isSection) {
        mIsSection = isSection;
    }

    public boolean isInScoreCenter() {
        return mIsInScoreCenter;
    }

    public void inScoreCenter(boolean isInScoreCenter) {
        mIsInScoreCenter = isInScoreCenter;
    }

    public void addCompetition(Competition competition) {
        mCompetitions.add(competition);
    }

    public void addCompetitions(ArrayList<Competition> competitions) {
        mCompetitions.addAll(competitions);
    }

    public ArrayList<Competition> getCompetitions() {
        return mCompetitions;
    }

    /**
     * Builds the list once by filtering mCompetitions on isSection, then keeps returning that same
     * list. Competitions added later through addCompetition or addCompetitions do not show up in
     * it.
     */
    public ArrayList<Competition> getSectionCompetitions() {
        if (mSectionCompetitions == null) {
            mSectionCompetitions = new ArrayList<>();
            for (Competition comp : mCompetitions) {
                if (comp.isSection()) {
                    mSectionCompetitions.add(comp);
                }
            }
        }

        return mSectionCompetitions;
    }

    public ArrayList<Competition> getCompetitionsByUserPrefs() {
        return mCompetitionsByUserPrefs;
    }

    public void setCompetitionsByUserPrefs(ArrayList<Competition> competitionsByUserPrefs) {
        mCompetitionsByUserPrefs = competitionsByUserPrefs;
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    public void setColor(@ColorInt int color) {
        mColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * Linear search that returns the first competition whose stats id equals seriesId, or null
     * when none matches.
     */
    @SuppressWarnings("unused")
    public Competition getCompetitionBySeriesId(int seriesId) {
        for (Competition competition : mCompetitions) {
            if (competition.getStatsId() == seriesId) {
                return competition;
            }
        }
        return null;
    }

    /**
     * Same first-match search as getCompetitionBySeriesId, but on the competition's config id.
     */
    @SuppressWarnings("unused")
    public Competition getCompetitionByConfigId(int competitionId) {
        for (Competition competition : mCompetitions) {
            if (competition.getConfigId() == competitionId) {
                return competition;
            }
        }
        return null;
    }

    public AdConfig getScoreCenterAdConfig() {
        return mScoreCenterAdConfig;
    }

    public void setScoreCenterAdConfig(AdConfig adConfig) {
        mScoreCenterAdConfig = adConfig;
    }

    public boolean hasScoreCenterAdConfig() {
        return mScoreCenterAdConfig != null;
    }

    public AdConfig getMatchCenterAdConfig() {
        return mMatchCenterAdConfig;
    }

    public void setMatchCenterAdConfig(AdConfig adConfig) {
        mMatchCenterAdConfig = adConfig;
    }

    public boolean hasMatchCenterAdConfig() {
        return mMatchCenterAdConfig != null;
    }

    public AdConfig getFixtureAndResultsAdConfig() {
        return mFixtureAndResultsAdConfig;
    }

    public void setFixtureAndResultsAdConfig(AdConfig adConfig) {
        mFixtureAndResultsAdConfig = adConfig;
    }

    public AdConfig getStoryAdConfig() {
        return mStoryAdConfig;
    }

    public void setStoryAdConfig(AdConfig adConfig) {
        mStoryAdConfig = adConfig;
    }

    public String getTVGuideGenre() {
        return mTvGuideGenre;
    }

    public void setTVGuideGenre(String guideGenre) {
        mTvGuideGenre = guideGenre;
    }

    public boolean hasFixtureAndResultsAdConfig() {
        return mFixtureAndResultsAdConfig != null;
    }

    public void setVideoCenterId(int id) {
        mVideoCenterId = id;
    }

    public int getVideoCenterId() {
        return mVideoCenterId;
    }

    public String getBettingProvider() {
        return mBettingProvider;
    }

    public void setBettingProvider(String bettingProvider) {
        mBettingProvider = bettingProvider;
    }

    public void setAvailableForPush(boolean availableForPush) {
        mAvailableForPush = availableForPush;
    }

    public boolean isAvailableForPush() {
        return mAvailableForPush;
    }

    public int getSportIcon(Context context) {
        // With no code (null or empty) the result is 0, the same value getIdentifier returns for a
        // missing resource, so callers test for 0 in both cases.
        if (TextUtils.isEmpty(getCode())) {
            return 0;
        }
        // Lowercases with Locale.ROOT so the device language cannot change the letters. A code
        // "ABC" looks up the drawable "ic_abc" in the app's own package.
        return context.getResources().getIdentifier("ic_" + getCode().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }

    public int getSportLargeIcon(Context context) {
        if (TextUtils.isEmpty(getCode())) {
            return 0;
        }
        // Same lookup with a "_large" suffix: code "ABC" gives "ic_abc_large", and 0 means no code
        // or no such drawable.
        return context.getResources().getIdentifier("ic_" + getCode().toLowerCase(Locale.ROOT) + "_large", "drawable", context.getPackageName());
    }

    /**
     * Builds on getSportIcon, where 0 gives null. Otherwise DrawableUtils.tintDrawable applies
     * getColor when mMustTintIcon is set, and ContextCompat loads the drawable unchanged when it
     * is not.
     */
    public Drawable getTintedIcon(Context context) {
        final int drawableRes = getSportIcon(context);
        if (drawableRes != 0) {
            return mMustTintIcon ? DrawableUtils.tintDrawable(context, drawableRes, getColor())
                    : ContextCompat.getDrawable(context, drawableRes);
        } else {
            return null;
        }
    }

    public int getSportCircleIcon(Context context) {
        if (TextUtils.isEmpty(getCode())) {
            return 0;
        }
        // Same lookup with a "_circle" suffix: code "ABC" gives "ic_abc_circle", and 0 when no
        // code or no such drawable.
        return context.getResources().getIdentifier("ic_" + getCode().toLowerCase(Locale.ROOT) + "_circle", "drawable", context.getPackageName());
    }

    /**
     * @param useTintRequester decides if the sport icon must be tinted with the sport color
     */
    public void setMustTintIcon(boolean useTintRequester) {
        mMustTintIcon = useTintRequester;
    }

    public boolean mustTintIcon() {
        return mMustTintIcon;
    }

    public void setUseXtraLargeIcon(boolean useXtraLargeIcon) {
        mUseXtraLargeIcon = useXtraLargeIcon;
    }

    public boolean useXtraLargeIcon() {
        return mUseXtraLargeIcon;
    }

    /**
     * This write order is the contract the Parcel constructor reads back. Booleans go as one byte
     * each. The competition lists and ad configurations may be null, and they arrive as null on
     * the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeStringList(mCodes);
        dest.writeByte(mIsSection ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsInScoreCenter ? (byte) 1 : (byte) 0);
        dest.writeInt(mColor);
        dest.writeInt(mTextColor);
        dest.writeTypedList(mCompetitions);
        dest.writeTypedList(mSectionCompetitions);
        dest.writeTypedList(mCompetitionsByUserPrefs);
        dest.writeParcelable(mScoreCenterAdConfig, flags);
        dest.writeParcelable(mMatchCenterAdConfig, flags);
        dest.writeParcelable(mFixtureAndResultsAdConfig, flags);
        dest.writeParcelable(mStoryAdConfig, flags);
        dest.writeString(mTvGuideGenre);
        dest.writeInt(mVideoCenterId);
        dest.writeString(mBettingProvider);
        dest.writeByte(mAvailableForPush ? (byte) 1 : (byte) 0);
        dest.writeByte(mMustTintIcon ? (byte) 1 : (byte) 0);
        dest.writeByte(mUseXtraLargeIcon ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild Sport objects from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<Sport> CREATOR = new Creator<Sport>() {
        @Override
        public Sport createFromParcel(Parcel in) {
            return new Sport(in);
        }

        @Override
        public Sport[] newArray(int size) {
            return new Sport[size];
        }
    };
}
