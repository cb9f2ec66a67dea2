/*
 * Gathers the app's start-up configuration in one Parcelable: lists of APIs, sports, kickers,
 * editorial screens, content categories and teams; several feature config objects; image widths;
 * what's-new data; two maps; and a few strings and objects for video and ads. Callers fill it
 * through the add and set methods. addDefaultSection keeps the full screen list and its favorite
 * and other subsets in step. writeToParcel and the private Parcel constructor move the fields in
 * one shared order, using typed lists, nested Parcelables, an int array, Java-serialized maps and
 * plain strings.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.internal.appinfos.AppConfig;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfig;
import com.galvimex.and.foxsports.internal.splash.SplashConfig;
import com.galvimex.and.foxsports.internal.url.UrlConfig;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowConfig;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.config.Team;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class InitConfig implements Parcelable {

    /**
     * The collections start empty, so a fresh InitConfig returns empty lists rather than null from
     * its getters.
     */
    private ArrayList<Api> mApis = new ArrayList<>();

    private ArrayList<Sport> mSports = new ArrayList<>();

    /**
     * Holds every screen passed to addDefaultSection. The next two fields split the same screens
     * by isFavorite, and the three lists stay consistent only when screens are added through that
     * method.
     */
    private ArrayList<EditorialScreen> mDefaultEditorialScreens = new ArrayList<>();
    private ArrayList<EditorialScreen> mDefaultFavoriteEditorialScreen = new ArrayList<>();
    private ArrayList<EditorialScreen> mDefaultOtherEditorialScreen = new ArrayList<>();

    private ArrayList<ContentScreenConfig> mContentCategories = new ArrayList<>();

    private ArrayList<Team> mTeams = new ArrayList<>();

    private WatchNowConfig mWatchNowConfig;

    private UrlConfig mUrlConfig;

    private AppConfig mAppConfig;

    private ScoreCenterConfig mScoreCenterConfig;

    private SplashConfig mSplashConfig;

    /**
     * Starts as an empty array, and the Parcel constructor also turns a null read into an empty
     * one. It is therefore non-null after construction or a Parcel read, unless
     * setImagesWhiteListWidths is later given null.
     */
    private int[] mImagesWhiteListWidths = {};

    private ArrayList<String> mKickers = new ArrayList<>();

    private WhatsNew mWhatsNew = new WhatsNew();

    /**
     * Each string key maps to a map from int to string. Both this map and mScreensOrdering are
     * parceled through Java serialization, which HashMap supports.
     */
    private HashMap<String, HashMap<Integer, String>> mTeamsSocial = new HashMap<>();

    /**
     * Maps one int to another, and is read and written with the same serialization as
     * mTeamsSocial.
     */
    private HashMap<Integer, Integer> mScreensOrdering = new HashMap<>();

    private BrightcoveConfig brightcoveConfig;

    private String mDefaultStoryMrec;

    private String mPrerollUrl;

    private SurveyConfig monkeySurveyConfig;

    public InitConfig() {

    }

    /**
     * this() runs the field initializers first. Then every field is replaced from the Parcel in
     * the same order writeToParcel writes it, so a new field must go in at the same position on
     * both sides or every later read shifts.
     */
    private InitConfig(Parcel in) {
        this();
        mApis = in.createTypedArrayList(Api.CREATOR);
        mSports = in.createTypedArrayList(Sport.CREATOR);
        mKickers = in.createStringArrayList();
        // The three screen lists are parceled separately, so a screen present in both the full
        // list and a subset comes back as two distinct objects after a round trip.
        mDefaultEditorialScreens = in.createTypedArrayList(EditorialScreen.CREATOR);
        mDefaultFavoriteEditorialScreen = in.createTypedArrayList(EditorialScreen.CREATOR);
        mDefaultOtherEditorialScreen = in.createTypedArrayList(EditorialScreen.CREATOR);
        mContentCategories = in.createTypedArrayList(ContentScreenConfig.CREATOR);
        mTeams = in.createTypedArrayList(Team.CREATOR);
        mWatchNowConfig = in.readParcelable(WatchNowConfig.class.getClassLoader());
        mUrlConfig = in.readParcelable(UrlConfig.class.getClassLoader());
        mAppConfig = in.readParcelable(AppConfig.class.getClassLoader());
        mScoreCenterConfig = in.readParcelable(ScoreCenterConfig.class.getClassLoader());
        mSplashConfig = in.readParcelable(SplashConfig.class.getClassLoader());
        mImagesWhiteListWidths = in.createIntArray();
        // createIntArray returns null when a null array was written, for example after
        // setImagesWhiteListWidths(null); an empty array replaces it.
        if (mImagesWhiteListWidths == null) {
            mImagesWhiteListWidths = new int[0];
        }
        // Unlike the int array, a null written here stays null, so getWhatsNew can return null
        // after a Parcel read.
        mWhatsNew = in.readParcelable(WhatsNew.class.getClassLoader());
        // These are unchecked casts: readSerializable returns a plain Serializable, so the stored
        // map types must match what writeSerializable received.
        mTeamsSocial = (HashMap<String, HashMap<Integer, String>>) in.readSerializable();
        mScreensOrdering = (HashMap<Integer, Integer>) in.readSerializable();
        brightcoveConfig = in.readParcelable(BrightcoveConfig.class.getClassLoader());
        mDefaultStoryMrec = in.readString();
        mPrerollUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; keep the two in step.
        dest.writeTypedList(mApis);
        dest.writeTypedList(mSports);
        dest.writeStringList(mKickers);
        dest.writeTypedList(mDefaultEditorialScreens);
        dest.writeTypedList(mDefaultFavoriteEditorialScreen);
        dest.writeTypedList(mDefaultOtherEditorialScreen);
        dest.writeTypedList(mContentCategories);
        dest.writeTypedList(mTeams);
        // Nested Parcelables receive the caller's flags unchanged.
        dest.writeParcelable(mWatchNowConfig, flags);
        dest.writeParcelable(mUrlConfig, flags);
        dest.writeParcelable(mAppConfig, flags);
        dest.writeParcelable(mScoreCenterConfig, flags);
        dest.writeParcelable(mSplashConfig, flags);
        dest.writeIntArray(mImagesWhiteListWidths);
        dest.writeParcelable(mWhatsNew, flags);
        dest.writeSerializable(mTeamsSocial);
        dest.writeSerializable(mScreensOrdering);
        dest.writeParcelable(brightcoveConfig, flags);
        dest.writeString(mDefaultStoryMrec);
        dest.writeString(mPrerollUrl);
    }

    public static final Parcelable.Creator<InitConfig> CREATOR = new Parcelable.Creator<InitConfig>() {
        public InitConfig createFromParcel(Parcel in) {
            return new InitConfig(in);
        }

        public InitConfig[] newArray(int size) {
            return new InitConfig[size];
        }
    };

    @Override
    public String toString() {
        return "InitConfig{" +
                "mApis=" + mApis +
                ", mSports=" + mSports +
                ", mDefaultEditorialScreens=" + mDefaultEditorialScreens +
                ", mDefaultFavoriteEditorialScreen=" + mDefaultFavoriteEditorialScreen +
                ", mDefaultOtherEditorialScreen=" + mDefaultOtherEditorialScreen +
                ", mContentCategories=" + mContentCategories +
                ", mTeams=" + mTeams +
                ", mWatchNowConfig=" + mWatchNowConfig +
                ", mUrlConfig=" + mUrlConfig +
                ", app infos=" + mAppConfig +
                ", mScoreCenterConfig=" + mScoreCenterConfig +
                ", mSplashConfig=" + mSplashConfig +
                ", mImagesWhiteListWidths=" + Arrays.toString(mImagesWhiteListWidths) +
                ", mKickers=" + mKickers +
                ", mWhatsNew=" + mWhatsNew +
                ", mTeamsSocial=" + mTeamsSocial +
                ", mTeamsSocial=" + mScreensOrdering +
                ", brightcoveConfig=" + brightcoveConfig +
                ", mDefaultStoryMrec=" + mDefaultStoryMrec +
                ", mPrerollUrl=" + mPrerollUrl +
                '}';
    }

    public HashMap<Integer, Integer> getScreensOrdering() {
        return mScreensOrdering;
    }

    public void setScreensOrdering(HashMap<Integer, Integer> screensOrdering) {
        mScreensOrdering = screensOrdering;
    }

    public BrightcoveConfig getBrightcoveConfig() {
        return brightcoveConfig;
    }

    public void setBrightcoveConfig(BrightcoveConfig brightcoveConfig) {
        this.brightcoveConfig = brightcoveConfig;
    }

    public HashMap<String, HashMap<Integer, String>> getTeamsSocial() {
        return mTeamsSocial;
    }

    public void setTeamsSocial(HashMap<String, HashMap<Integer, String>> socialInfo) {
        this.mTeamsSocial = socialInfo;
    }

    public void addApi(Api api) {
        mApis.add(api);
    }

    /**
     * Returns the live list, not a copy. The same holds for the other collection and array getters
     * here, so callers edit this config directly.
     */
    public ArrayList<Api> getApis() {
        return mApis;
    }

    public void addAvailableSport(Sport sport) {
        mSports.add(sport);
    }

    public ArrayList<Sport> getAvailableSports() {
        return mSports;
    }

    public void addKicker(String kicker) {
        mKickers.add(kicker);
    }

    public ArrayList<String> getKickers() {
        return mKickers;
    }

    /**
     * Adds to the full list first, then to the favorite or other subset. Example: adding favorite
     * screen A and then non-favorite B gives full [A, B], favorites [A] and others [B]. A null
     * screen is added to the full list before the isFavorite call throws a NullPointerException.
     */
    public void addDefaultSection(EditorialScreen screen) {
        mDefaultEditorialScreens.add(screen);
        if (screen.isFavorite()) {
            mDefaultFavoriteEditorialScreen.add(screen);
        } else {
            mDefaultOtherEditorialScreen.add(screen);
        }
    }

    /**
     * Adding through this returned list skips the favorite and other split that addDefaultSection
     * keeps.
     */
    public ArrayList<EditorialScreen> getDefaultSections() {
        return mDefaultEditorialScreens;
    }

    public ArrayList<EditorialScreen> getDefaultFavoriteSections() {
        return mDefaultFavoriteEditorialScreen;
    }

    public ArrayList<EditorialScreen> getDefaultOtherSections() {
        return mDefaultOtherEditorialScreen;
    }

    public ArrayList<ContentScreenConfig> getContentCategories() {
        return mContentCategories;
    }

    public void addContentCategories(ContentScreenConfig contentCategory) {
        mContentCategories.add(contentCategory);
    }

    public void addTeam(Team team) {
        mTeams.add(team);
    }

    public ArrayList<Team> getTeams() {
        return mTeams;
    }

    public WatchNowConfig getWatchNow() {
        return mWatchNowConfig;
    }

    public void setWatchNow(WatchNowConfig watchNowConfig) {
        mWatchNowConfig = watchNowConfig;
    }

    public UrlConfig getUrlConfig() {
        return mUrlConfig;
    }

    public void setUrlConfig(UrlConfig urlConfig) {
        this.mUrlConfig = urlConfig;
    }

    public AppConfig getAppInfos() {
        return mAppConfig;
    }

    public void setAppInfos(AppConfig appConfig) {
        this.mAppConfig = appConfig;
    }

    public ScoreCenterConfig getScoreCenterConfig() {
        return mScoreCenterConfig;
    }

    public void setScoreCenterConfig(ScoreCenterConfig scoreCenterConfig) {
        mScoreCenterConfig = scoreCenterConfig;
    }

    /**
     * Returns the array itself, so writes to it change this config.
     */
    public int[] getImagesWhiteListWidths() {
        return mImagesWhiteListWidths;
    }

    /**
     * Stores the value as given, including null. In that case toString prints "null", and a Parcel
     * round trip turns it into an empty array.
     */
    public void setImagesWhiteListWidths(int[] imagesWhiteListWidths) {
        mImagesWhiteListWidths = imagesWhiteListWidths;
    }

    public SplashConfig getSplashConfig() {
        return mSplashConfig;
    }

    public void setSplashConfig(SplashConfig splashConfig) {
        mSplashConfig = splashConfig;
    }

    public WhatsNew getWhatsNew() {
        return mWhatsNew;
    }

    public void setWhatsNew(WhatsNew whatsNew) {
        mWhatsNew = whatsNew;
    }

    public void setDefaultStoryMrec(String mrecId) {
        mDefaultStoryMrec = mrecId;
    }

    public String getDefaultStoryMrec() {
        return mDefaultStoryMrec;
    }

    public String getPrerollUrl() {
        return mPrerollUrl;
    }

    public void setPrerollUrl(String prerollUrl) {
        this.mPrerollUrl = prerollUrl;
    }

    public void setMonkeySurveyConfig(SurveyConfig surveyConfig) {
        this.monkeySurveyConfig = surveyConfig;
    }

    public SurveyConfig getMonkeySurveyConfig() {
        return this.monkeySurveyConfig;
    }
}
