/*
 * Holds one section of a content screen: a name, a tag string, a list of ContentScreenTag entries,
 * ad and sponsorship settings, three layout flags, two colors, a title picture URL and promo
 * banners keyed by integer. Callers fill it through the setters and addContentTag, then pass it
 * between Android components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. equals compares name, tag, tag list, banner map and ad
 * config, while hashCode mixes those plus the flags, colors, picture URL and sponsorship.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ContentScreenSection implements Parcelable {

    // Known values for the section tag held in mTag; setTag stores any string and does not check
    // it against these.
    public static final String TAG_LIVE_STREAMS = "live_streams";
    public static final String TAG_MAIN = "main";
    public static final String TAG_FULLMATCHES = "fullmatchs";
    public static final String TAG_HIGHLIGHTS = "highlights";
    public static final String TAG_LIVE = "live";
    public static final String TAG_GOTW = "gotw";
    public static final String TAG_HIGHLIGHTS_AND_SHOWS = "highlightsandshows";
    public static final String TAG_THREE_ARTICLE_COMPONENT = "threeArticlesComponent";
    public static final String TAG_TV_SHOWS = "tvshows";
    public static final String TAG_LEADERBOARD = "leaderboard";
    public static final String TAG_WATCH_NOW = "watchnow";

    public static final String TAG_MORE_NEWS = "moreNews";
    public static final String TAG_CAROUSEL = "caroussel";
    public static final String TAG_LATEST_NEWS = "latestNews";
    public static final String TAG_LATEST_VIDEOS = "latestvideos";

    public static final String TAG_SHORT_LADDER = "shortladder";
    public static final String TAG_SCORES = "scores";
    public static final String TAG_POPULAR = "popular";
    public static final String TAG_TEAMS = "teams";
    public static final String TAG_SOCIAL = "social";
    public static final String TAG_SHOWS = "shows";
    public static final String TAG_POLLING = "polling";
    public static final String TAG_WHAT_THE_FOX = "wtf";
    public static final String TAG_MUST_WATCH = "mustwatch";
    public static final String TAG_ON_DEMAND = "ondemand";
    public static final String TAG_NEWS = "news";
    public static final String TAG_SOUNDCLOUD = "soundcloud";
    public static final String TAG_FAVOURITE_SPORT = "favouritesport";
    public static final String TAG_THE_CROWD = "crowd";
    public static final String TAG_FULL_MATCH_REPLAY = "fullmatchreplay";

    public static final String TAG_FAKE_TOP = "faketop";

    public static final int NO_COLOR = 1;

    // Rebuilds a section through the protected Parcel constructor; newArray only allocates an
    // array of nulls of the given length.
    public static final Creator<ContentScreenSection> CREATOR = new Creator<ContentScreenSection>() {
        @Override
        public ContentScreenSection createFromParcel(Parcel in) {
            return new ContentScreenSection(in);
        }

        @Override
        public ContentScreenSection[] newArray(int size) {
            return new ContentScreenSection[size];
        }
    };

    // Display name; may be null, and equals and hashCode both treat null as a value of its own.
    private String mName;
    private String mTag;
    // Created empty by the default constructor so addContentTag can append at once; after
    // unparceling it is the list built by createTypedArrayList.
    private ArrayList<ContentScreenTag> mTags;
    private AdConfig mAdConfig;
    private boolean mIsFullWidth;
    private boolean mIsSingleCard;
    private boolean mHasArrowDown;
    private int mBackgroundColor;
    private int mTextColor;
    private String mTitlePictureUrl;
    // Banners keyed by an integer; the whole map is parceled with writeSerializable rather than
    // element by element.
    private HashMap<Integer, PromoBanner> mPromoBanners;
    private Sponsorship mSponsorship;

    // Has no getter or setter here, yet it is still written and read in the parcel between
    // sponsorship and the banner map, so dropping it means changing both sides together.
    @Deprecated
    private PromoBanner mPromoBanner;

    // Starts with an empty tag list and an empty banner map; every other field keeps its Java
    // default of null, false or 0.
    public ContentScreenSection() {
        mTags = new ArrayList<>();
        mPromoBanners = new HashMap<>();
    }

    // Reads fields in the same order writeToParcel writes them; each boolean comes back from one
    // byte, where any nonzero value means true. The unchecked cast on readSerializable relies on
    // the stream holding a HashMap of Integer to PromoBanner.
    protected ContentScreenSection(Parcel in) {
        mName = in.readString();
        mTag = in.readString();
        mTags = in.createTypedArrayList(ContentScreenTag.CREATOR);
        mAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        mIsFullWidth = in.readByte() != 0;
        mIsSingleCard = in.readByte() != 0;
        mHasArrowDown = in.readByte() != 0;
        mBackgroundColor = in.readInt();
        mTextColor = in.readInt();
        mTitlePictureUrl = in.readString();
        mSponsorship = in.readParcelable(Sponsorship.class.getClassLoader());
        mPromoBanner = in.readParcelable(PromoBanner.class.getClassLoader());
        mPromoBanners = (HashMap<Integer, PromoBanner>) in.readSerializable();
    }

    // Two sections are equal when name, tag, tag list, banner map and ad config all match, with
    // null matching only null; flags, colors, picture URL and sponsorship are not compared.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContentScreenSection section = (ContentScreenSection) o;

        if (mName != null ? !mName.equals(section.mName) : section.mName != null) {
            return false;
        }
        if (mTag != null ? !mTag.equals(section.mTag) : section.mTag != null) {
            return false;
        }
        // List equality compares the ContentScreenTag elements pairwise in order, so the same tags
        // in another order make the sections unequal.
        if (mTags != null ? !mTags.equals(section.mTags) : section.mTags != null) {
            return false;
        }

        if (mPromoBanners != null ? !mPromoBanners.equals(section.mPromoBanners)
                : section.mPromoBanners != null) {
            return false;
        }

        return mAdConfig != null ? mAdConfig.equals(section.mAdConfig) : section.mAdConfig == null;

    }

    // Chains twelve fields with the usual multiplier of 31, counting null objects and false as 0
    // and true as 1; for a name of "a" (hash 97) and a null tag, the result after the second step
    // is 97 * 31 + 0 = 3007. Later steps overflow int and wrap silently, which is harmless for
    // hashing.
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mTag != null ? mTag.hashCode() : 0);
        result = 31 * result + (mTags != null ? mTags.hashCode() : 0);
        result = 31 * result + (mAdConfig != null ? mAdConfig.hashCode() : 0);
        result = 31 * result + (mIsFullWidth ? 1 : 0);
        result = 31 * result + (mIsSingleCard ? 1 : 0);
        result = 31 * result + (mHasArrowDown ? 1 : 0);
        result = 31 * result + mBackgroundColor;
        result = 31 * result + mTextColor;
        result = 31 * result + (mTitlePictureUrl != null ? mTitlePictureUrl.hashCode() : 0);
        result = 31 * result + (mSponsorship != null ? mSponsorship.hashCode() : 0);
        result = 31 * result + (mPromoBanners != null ? mPromoBanners.hashCode() : 0);
        return result;
    }

    // Lists every field except the deprecated single banner.
    @Override
    public String toString() {
        return "ContentScreenSection{" +
                "mName='" + mName + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mTags=" + mTags +
                ", mAdConfig=" + mAdConfig +
                ", mIsFullWidth=" + mIsFullWidth +
                ", mIsSingleCard=" + mIsSingleCard +
                ", mHasArrowDown=" + mHasArrowDown +
                ", mBackgroundColor=" + mBackgroundColor +
                ", mTextColor=" + mTextColor +
                ", mTitlePictureUrl='" + mTitlePictureUrl + '\'' +
                ", mPromoBanners='" + mPromoBanners +
                ", mSponsorship=" + mSponsorship +
                '}';
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    // Appends without checking for null or duplicates, so the same tag can be listed twice.
    public void addContentTag(ContentScreenTag tag) {
        mTags.add(tag);
    }

    // Returns the live list, not a copy, so changes by the caller alter this section and its
    // equals and hashCode results.
    public List<ContentScreenTag> getContentTags() {
        return mTags;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public void setAdConfig(final AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public boolean isFullWidth() {
        return mIsFullWidth;
    }

    public boolean isSingleCard() {
        return mIsSingleCard;
    }

    public void setFullWidth(boolean isFullWidth) {
        this.mIsFullWidth = isFullWidth;
    }

    public void setSingleCard(boolean isSingleCard) {
        this.mIsSingleCard = isSingleCard;
    }

    public boolean hasDownArrow() {
        return mHasArrowDown;
    }

    public void setHasDownArrow(boolean isArrowNeeded) {
        this.mHasArrowDown = isArrowNeeded;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public String getTitlePictureUrl() {
        return mTitlePictureUrl;
    }

    public void setTitlePictureUrl(String titlePictureUrl) {
        this.mTitlePictureUrl = titlePictureUrl;
    }

    public Sponsorship getSponsorship() {
        return mSponsorship;
    }

    public void setSponsorship(Sponsorship sponsorship) {
        this.mSponsorship = sponsorship;
    }

    // Returns the map itself; setPromoBanners likewise keeps the caller's map, which may be null.
    public HashMap<Integer, PromoBanner> getPromoBanners() {
        return mPromoBanners;
    }

    public void setPromoBanners(HashMap<Integer, PromoBanner> promoBanners) {
        this.mPromoBanners = promoBanners;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes in the order the Parcel constructor reads, each boolean as one byte of 1 or 0.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mTag);
        dest.writeTypedList(mTags);
        dest.writeParcelable(mAdConfig, flags);
        dest.writeByte(mIsFullWidth ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSingleCard ? (byte) 1 : (byte) 0);
        dest.writeByte(mHasArrowDown ? (byte) 1 : (byte) 0);
        dest.writeInt(mBackgroundColor);
        dest.writeInt(mTextColor);
        dest.writeString(mTitlePictureUrl);
        dest.writeParcelable(mSponsorship, flags);
        dest.writeParcelable(mPromoBanner, flags);
        // Standard Java serialization is used here, so every PromoBanner value in the map has to
        // be Serializable or writing fails at run time.
        dest.writeSerializable(mPromoBanners);
    }
}
