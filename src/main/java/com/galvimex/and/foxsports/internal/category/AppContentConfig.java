/*
 * Indexes screen configurations delivered as one list and hands them out by kind. addAllCategories
 * reads each config's section type and files it into a single slot or into a map keyed by config
 * id or competition config id; sport, competition and team configs also go into a lowercase tag
 * index. Every getter reads only what addAllCategories stored. Most throw IllegalStateException
 * when their entry is missing, while the competition and EPG getters build a fallback instead.
 * Before the first addAllCategories call, the tag index is null and every single-slot getter
 * except EPG throws.
 */
package com.galvimex.and.foxsports.internal.category;

import android.util.Log;

import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;

import java.util.ArrayList;
import java.util.HashMap;

final class AppContentConfig {
    private static final String TAG = AppContentConfig.class.getSimpleName();

    private ContentScreenConfig mHomeContentConfig;
    private ContentScreenConfig mActionSportsConfig;
    private ContentScreenConfig mVideoCenterContentConfig;
    private ContentScreenConfig mEpgContentConfig;
    private ContentScreenConfig mOnDemandALeagueConfig;
    private ContentScreenConfig mOnDemandNrlConfig;
    private ContentScreenConfig mOnDemandSRConfig;
    private ContentScreenConfig mOnDemandEplConfig;
    private ContentScreenConfig mOnDemandNblConfig;
    private ContentScreenConfig mWtfConfig;
    private ContentScreenConfig mOpinionConfig;
    private ContentScreenConfig mCrowdConfig;
    private ContentScreenConfig mStreamsConfig;
    private ContentScreenConfig mOlympicsConfig;
    private ContentScreenConfig mTVGuideConfig;
    private ContentScreenConfig mMediaAcademyConfig;
    private ContentScreenConfig mGameOfTheWeekConfig;

    private ContentScreenConfig mOtherSportsConfig;

    /**
     * Sport configs keyed by getConfigId; a later config with the same id replaces the earlier
     * one. The competition and team maps below follow the same rule.
     */
    private HashMap<Integer, ContentScreenConfig> mSportContentConfig = new HashMap<>();

    private HashMap<Integer, ContentScreenConfig> mCompetitionContentConfig = new HashMap<>();

    private HashMap<Integer, ContentScreenConfig> mTeamContentConfig = new HashMap<>();

    /**
     * addAllCategories builds a new map here on each call instead of clearing the old one, so a
     * map handed out earlier keeps its old entries. The field stays null until the first call.
     */
    private HashMap<String, ContentScreenConfig> mContentConfigByTag;

    /**
     * On-demand page configs keyed by getCompetitionConfigId, not getConfigId. The map is created
     * here and only ever cleared, so it is never null.
     */
    private HashMap<Integer, ContentScreenConfig> mOnDemandConfig = new HashMap<>();

    public AppContentConfig() {
    }

    /**
     * Throws IllegalStateException for any id missing from the last addAllCategories input, and
     * for every id before that method has run.
     */
    public ContentScreenConfig getSportCategories(int id) {
        ContentScreenConfig config = mSportContentConfig.get(id);
        if (config != null) {
            return config;
        }
        throw new IllegalStateException("No sports categories linked to sports id : " + id);
    }

    /**
     * Unlike the sport and team lookups, a missing id never throws. The fallback is built anew on
     * each call and is not stored, so repeated misses return distinct objects and leave the map
     * unchanged.
     */
    public ContentScreenConfig getCompetitionCategories(int id) {
        ContentScreenConfig config = mCompetitionContentConfig.get(id);
        if (config != null) {
            return config;
        }
        // we do not want to crash app if the config is not present
        // so we create fake top config with id 0
        config = new ContentScreenConfig();
        config.addCompetitionConfigId(0);
        config.setSectionType("faketop");
        return config;
    }

    public ContentScreenConfig getTeamCategories(int id) {
        ContentScreenConfig config = mTeamContentConfig.get(id);
        if (config != null) {
            return config;
        }
        throw new IllegalStateException("No competition categories linked to competition id : " + id);
    }

    /**
     * This getter and the single-slot getters after it return the config stored for one section
     * type by addAllCategories, or throw IllegalStateException when none was supplied.
     */
    public ContentScreenConfig getHomeCategories() {
        if (mHomeContentConfig != null) {
            return mHomeContentConfig;
        }
        throw new IllegalStateException("Home categories are null!");
    }

    public ContentScreenConfig getOtherSportsCategories() {
        if (mOtherSportsConfig != null) {
            return mOtherSportsConfig;
        }
        throw new IllegalStateException("Other sports categories are null!");
    }

    public ContentScreenConfig getActionSportsCategories() {
        if (mActionSportsConfig != null) {
            return mActionSportsConfig;
        }
        throw new IllegalStateException("Action sports categories are null!");
    }

    public ContentScreenConfig getVideoCenterCategories() {
        if (mVideoCenterContentConfig != null) {
            return mVideoCenterContentConfig;
        }
        throw new IllegalStateException("Must watch categories are null!");
    }

    /**
     * With no "epg" config stored, this builds a new minimal config on each call: one section
     * tagged "main" holding one "content-collection" tag whose api tag is set to an empty string.
     */
    public ContentScreenConfig getEpgCategories() {
        if (mEpgContentConfig != null) {
            return mEpgContentConfig;
        }
        ContentScreenConfig contentScreenConfig = new ContentScreenConfig();
        ContentScreenSection section = new ContentScreenSection();
        ContentScreenTag tag = new ContentScreenTag();
        tag.setApiTag("");
        tag.setType("content-collection");
        section.addContentTag(tag);
        section.setTag("main");
        contentScreenConfig.addSection(section);
        return contentScreenConfig;
    }

    public ContentScreenConfig getOnDemandALeagueCategories() {
        if (mOnDemandALeagueConfig != null) {
            return mOnDemandALeagueConfig;
        }
        throw new IllegalStateException("On demand a league categories are null!");
    }

    public ContentScreenConfig getOnDemandNrlCategories() {
        if (mOnDemandNrlConfig != null) {
            return mOnDemandNrlConfig;
        }
        throw new IllegalStateException("On demand nrl categories are null!");
    }

    public ContentScreenConfig getOnDemandSrCategories() {
        if (mOnDemandSRConfig != null) {
            return mOnDemandSRConfig;
        }
        throw new IllegalStateException("On demand super rugby categories are null!");
    }

    public ContentScreenConfig getOnDemandEplCategories() {
        if (mOnDemandEplConfig != null) {
            return mOnDemandEplConfig;
        }
        throw new IllegalStateException("On demand epl categories are null!");
    }

    public ContentScreenConfig getOnDemandNblConfig() {
        if (mOnDemandNblConfig != null) {
            return mOnDemandNblConfig;
        }
        throw new IllegalStateException("On demand nbl categories are null!");
    }

    public ContentScreenConfig getWtfCategories() {
        if (mWtfConfig != null) {
            return mWtfConfig;
        }
        throw new IllegalStateException("WTF categories are null!");
    }

    public ContentScreenConfig getOpinionCategories() {
        if (mOpinionConfig != null) {
            return mOpinionConfig;
        }
        throw new IllegalStateException("Opinion categories are null!");
    }

    public ContentScreenConfig getCrowdCategories() {
        if (mCrowdConfig != null) {
            return mCrowdConfig;
        }
        throw new IllegalStateException("The crowd categories are null!");
    }

    public ContentScreenConfig getGameOfTheWeekConfig() {
        if (mGameOfTheWeekConfig != null) {
            return mGameOfTheWeekConfig;
        }
        throw new IllegalStateException("Game of the week categories are null!");
    }

    /**
     * Returns the live map, not a copy. It maps lowercase api tags to the sport, competition or
     * team config that declared them.
     */
    public HashMap<String, ContentScreenConfig> getContentCategoriesByTag() {
        if (mContentConfigByTag != null) {
            return mContentConfigByTag;
        }
        throw new IllegalStateException("There are no categories are null!");
    }

    /**
     * mOnDemandConfig is never null, so this never throws. An id with no "ondemand" entry yields
     * null, which callers must handle.
     */
    public ContentScreenConfig getOnDemandConfig(int onDemandPageId) {
        if (mOnDemandConfig != null) {
            return mOnDemandConfig.get(onDemandPageId);
        }
        throw new IllegalStateException("On Demand categories are null");
    }

    /**
     * Returns the live map, which the next addAllCategories call clears and refills, so a held
     * reference sees its contents change.
     */
    public HashMap<Integer, ContentScreenConfig> getOnDemand() {
        if (mOnDemandConfig != null) {
            return mOnDemandConfig;
        }
        throw new IllegalStateException("On Demand categories are null");
    }

    public ContentScreenConfig getStreams() {
        if (mStreamsConfig != null) {
            return mStreamsConfig;
        }
        throw new IllegalStateException("Streams categories are null");
    }

    ContentScreenConfig getOlympics() {
        if (mOlympicsConfig != null) {
            return mOlympicsConfig;
        }
        throw new IllegalStateException("Olympics categories are null");
    }

    ContentScreenConfig getTvGuide() {
        if (mTVGuideConfig != null) {
            return mTVGuideConfig;
        }
        throw new IllegalStateException("TV guide categories are null");
    }

    ContentScreenConfig getMediaAcademy() {
        if (mMediaAcademyConfig != null) {
            return mMediaAcademyConfig;
        }
        throw new IllegalStateException("Media academy categories are null");
    }

    /**
     * Rebuilds the index from the list, in list order. Example: a list with a "home" config and a
     * "sport" config with id 7, whose one section has the tag "Tennis", makes getHomeCategories
     * return the first, getSportCategories(7) return the second, and puts "tennis" in the tag map
     * for the second. A null list throws NullPointerException after the maps below have been
     * cleared.
     */
    void addAllCategories(ArrayList<ContentScreenConfig> sections) {
        mSportContentConfig.clear();
        mCompetitionContentConfig.clear();
        mTeamContentConfig.clear();

        // Only these single slots are reset here. Slots such as othersports, actionsports, wtf,
        // crowd, olympics, tvguide, gotw and media_academy keep the config from an earlier call
        // unless the new list supplies one of that type.
        mHomeContentConfig = null;
        mStreamsConfig = null;
        mOnDemandNrlConfig = null;
        mOnDemandALeagueConfig = null;
        mOnDemandSRConfig = null;
        mEpgContentConfig = null;
        mVideoCenterContentConfig = null;
        mEpgContentConfig = null;

        mContentConfigByTag = new HashMap<>();
        mOnDemandConfig.clear();
        for (ContentScreenConfig config : sections) {
            // A String switch compares with equals, so section types must match these lowercase
            // literals exactly; a null section type throws NullPointerException part-way through
            // the list. For a repeated single-slot type, the last config in the list wins.
            switch (config.getSectionType()) {
                case "sport":
                    mSportContentConfig.put(config.getConfigId(), config);
                    for (ContentScreenSection section : config.getSections()) {
                        for (ContentScreenTag tag : section.getContentTags()) {
                            // Every api tag in every section points back to the whole config. Keys
                            // are lowercased, so tags that differ only in case collide, and the
                            // config that comes later in the list owns the tag. A null api tag
                            // throws NullPointerException.
                            mContentConfigByTag.put(tag.getApiTag().toLowerCase(), config);
                        }
                    }
                    break;
                case "competition":
                    mCompetitionContentConfig.put(config.getConfigId(), config);
                    for (ContentScreenSection section : config.getSections()) {
                        for (ContentScreenTag tag : section.getContentTags()) {
                            mContentConfigByTag.put(tag.getApiTag().toLowerCase(), config);
                        }
                    }
                    break;
                case "team":
                    mTeamContentConfig.put(config.getConfigId(), config);
                    for (ContentScreenSection section : config.getSections()) {
                        for (ContentScreenTag tag : section.getContentTags()) {
                            mContentConfigByTag.put(tag.getApiTag().toLowerCase(), config);
                        }
                    }
                    break;
                case "home": {
                    mHomeContentConfig = config;
                    break;
                }
                case "tvguide": {
                    mTVGuideConfig = config;
                    break;
                }
                case "othersports": {
                    mOtherSportsConfig = config;
                    break;
                }
                case "actionsports": {
                    mActionSportsConfig = config;
                    break;
                }
                case "ondemandnrl":
                    mOnDemandNrlConfig = config;
                    break;
                case "ondemandaleague":
                    mOnDemandALeagueConfig = config;
                    break;
                case "ondemandsr":
                    mOnDemandSRConfig = config;
                    break;
                case "ondemandepl":
                    mOnDemandEplConfig = config;
                    break;
                case "ondemandnbl":
                    mOnDemandNblConfig = config;
                    break;
                case "videoscenter": {
                    mVideoCenterContentConfig = config;
                    break;
                }
                case "wtf": {
                    mWtfConfig = config;
                    break;
                }
                case "expertopinion": {
                    mOpinionConfig = config;
                    break;
                }
                case "crowd": {
                    mCrowdConfig = config;
                    break;
                }
                case "epg": {
                    mEpgContentConfig = config;
                    break;
                }
                case "streams": {
                    mStreamsConfig = config;
                    break;
                }
                case "ondemand": {
                    // Keyed by competition config id, so two on-demand configs that share that id
                    // leave only the later one.
                    mOnDemandConfig.put(config.getCompetitionConfigId(), config);
                    break;
                }
                case "olympics": {
                    mOlympicsConfig = config;
                    break;
                }
                case "gotw": {
                    mGameOfTheWeekConfig = config;
                    break;
                }
                case "media_academy": {
                    mMediaAcademyConfig = config;
                    break;
                }
                // Unknown types are logged and dropped, and the loop goes on with the next config.
                default:
                    Log.e(TAG, "Editorial screen type not handled : " + config.getSectionType());
            }
        }
    }
}
