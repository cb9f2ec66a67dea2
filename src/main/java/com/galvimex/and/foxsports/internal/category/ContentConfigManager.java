package com.galvimex.and.foxsports.internal.category;

import android.content.Context;

import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Content configuration manager
 * <p/>
 * The Content of each screen of the app is dynamically provided by this class
 */
public final class ContentConfigManager {

    /**
     * Single shared instance, built lazily by the first getter and reset to null by
     * persistContentConfig so that the next getter reloads the stored config. Creation is not
     * synchronized.
     */
    private static ContentConfigManager sInstance;
    /**
     * The config definition of the app : Type/Config + list of categories and filters
     */
    private AppContentConfig mCategoryConfig;

    /**
     * Reads the persisted config once. Later changes to preferences are not seen until the
     * instance is reset.
     */
    private ContentConfigManager(Context context) {
        mCategoryConfig = ContentConfigPersistor.getAppContentConfig(context);
    }

    /**
     * Maps an editorial screen type string to its screen config. Only the sport and competition
     * types pass the screen's config id; every other type resolves to one fixed config.
     */
    public static ContentScreenConfig getContentConfig(Context context, EditorialScreen editorialScreen) {
        switch (editorialScreen.getType()) {
            case "home":
                return getHomeContentConfig(context);
            case "othersports":
                return getOtherSportsContentConfig(context);
            case "actionsports":
                return getActionSportsContentConfig(context);
            case "videoscenter":
                return getVideoCenterContentConfig(context);
            case "epg":
                return getEpgContentConfig(context);
            case "sport":
                return getSportContentConfig(context, editorialScreen.getConfigId());
            case "competition":
                return getCompetitionContentConfig(context, editorialScreen.getConfigId());
            case "team":
                return getTeamContentConfig(context, 0);
            case "streams":
                return getStreamsScreenConfig(context);
            case "ondemandaleague":
                return getOnDemandALeagueConfig(context);
            case "ondemandnrl":
                return getOnDemandNrlConfig(context);
            case "ondemandsr":
                return getOnDemandSuperRugbyConfig(context);
            case "ondemandepl":
                return getOnDemandEplConfig(context);
            case "ondemandnbl":
                return getOnDemandNblConfig(context);
            case "wtf":
                return getWtfConfig(context);
            case "expertopinion":
                return getOpinionConfig(context);
            case "crowd":
                return getCrowdConfig(context);
            case "gotw":
                return getGameOfTheWeekConfig(context);
            case "olympics":
                return getOlympicsConfig(context);
            case "tvguide":
                return getTvGuideConfig(context);
            case "media_academy":
                return getMediaAcademyConfig(context);
            // Any type not listed above throws, so a new screen type needs its own case here
            // before it can be shown.
            default:
                throw new IllegalArgumentException("Unknown section type : " + editorialScreen.getType());
        }
    }

    /**
     * Every getter below follows the same rule: the context is used only when the shared instance
     * has to be created, and is ignored once it exists.
     */
    public static ContentScreenConfig getStreamsScreenConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        // The result comes straight from the loaded config, so it may be null or empty when
        // nothing was persisted.
        return sInstance.mCategoryConfig.getStreams();
    }

    /**
     * Provide the screen content configuration associated to the the sport config Id given
     *
     * @param context the context
     * @param configId the id
     * @return the screen content configuration
     */
    public static ContentScreenConfig getSportContentConfig(final Context context, final int configId) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        // The lookup is keyed by the sport config id given by the editorial screen.
        return sInstance.mCategoryConfig.getSportCategories(configId);
    }

    /**
     * Provide the screen content configuration associated to the the competition config Id given
     *
     * @param context the context
     * @param competitionId the id
     * @return the screen content configuration
     */
    public static ContentScreenConfig getCompetitionContentConfig(Context context, int competitionId) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        // The lookup is keyed by the competition config id given by the editorial screen.
        return sInstance.mCategoryConfig.getCompetitionCategories(competitionId);
    }

    /**
     * Provide the screen content configuration associated to the team config Id given
     *
     * @param context the context
     * @param teamId the team Id
     * @return the screen content configuration
     */
    public static ContentScreenConfig getTeamContentConfig(Context context, int teamId) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getTeamCategories(teamId);
    }

    /**
     * Provide the screen content configuration associated to the home screen
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getHomeContentConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getHomeCategories();
    }

    /**
     * Provide the screen content configuration associated to the other sports screen
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getOtherSportsContentConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOtherSportsCategories();
    }

    /**
     * Provide the screen content configuration associated to the action sports screen
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getActionSportsContentConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getActionSportsCategories();
    }

    /**
     * Provide the screen content configuration associated to the videos screen
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getVideoCenterContentConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getVideoCenterCategories();
    }

    /**
     * Provide the screen content configuration associated to the EPG
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getEpgContentConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getEpgCategories();
    }

    /**
     * Provide the content configuration of all the service in the content manager
     *
     * @param context the context
     * @return the map of <ContentTag, ContentConfig>
     */
    public static HashMap<String, ContentScreenConfig> getContentConfigs(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        // Map keyed by content tag, covering every screen config held in the loaded config.
        return sInstance.mCategoryConfig.getContentCategoriesByTag();
    }

    /**
     * Provide the OnDemand A-League configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getOnDemandALeagueConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemandALeagueCategories();
    }

    /**
     * Provide the OnDemand NRL configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getOnDemandNrlConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemandNrlCategories();
    }

    /**
     * Provide the OnDemand Super Rugby configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    public static ContentScreenConfig getOnDemandSuperRugbyConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemandSrCategories();
    }

    /**
     * Provide the OnDemand EPL configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    private static ContentScreenConfig getOnDemandEplConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemandEplCategories();
    }

    /**
     * Provide the OnDemand NBL configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    private static ContentScreenConfig getOnDemandNblConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemandNblConfig();
    }

    /**
     * Provide the WTF configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    private static ContentScreenConfig getWtfConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getWtfCategories();
    }

    /**
     * Provide the Opinion configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    private static ContentScreenConfig getOpinionConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOpinionCategories();
    }


    /**
     * Provide the Crowd configuration
     *
     * @param context the context
     * @return the screen content configuration
     */
    private static ContentScreenConfig getCrowdConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getCrowdCategories();
    }

    /**
     * Provide the Game of the week configuration
     *
     * @param context the context
     * @return the gotw screen config
     */
    private static ContentScreenConfig getGameOfTheWeekConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getGameOfTheWeekConfig();
    }

    /**
     * Provide the olympics configuration
     *
     * @param context the context
     * @return the olympics screen config
     */
    private static ContentScreenConfig getOlympicsConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOlympics();
    }

    /**
     * Provide the tv guide configuration
     *
     * @param context the context
     * @return the tv guide screen config
     */
    private static ContentScreenConfig getTvGuideConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getTvGuide();
    }

    /**
     * Provide the media academy configuration
     *
     * @param context the context
     * @return the media academy screen config
     */
    private static ContentScreenConfig getMediaAcademyConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getMediaAcademy();
    }

    /**
     * Provide the OnDemand configuration
     *
     * @param context the context
     * @param onDemandId the on demand id
     * @return the screen content configuration
     */
    public static ContentScreenConfig getOnDemandConfig(Context context, int onDemandId) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        // The on-demand config for one id. getOnDemand below returns the whole id-keyed map.
        return sInstance.mCategoryConfig.getOnDemandConfig(onDemandId);
    }

    public static HashMap<Integer, ContentScreenConfig> getOnDemand(Context context) {
        if (sInstance == null) {
            sInstance = new ContentConfigManager(context);
        }
        return sInstance.mCategoryConfig.getOnDemand();
    }

    /**
     * Saves the new list first and then drops the cached instance. Because apply() updates the
     * in-memory preferences at once, the next getter rebuilds from the new JSON and not from the
     * old snapshot.
     */
    public static void persistContentConfig(Context context, ArrayList<ContentScreenConfig> contentScreenConfigs) {
        ContentConfigPersistor.saveAppContentConfig(context, contentScreenConfigs);
        sInstance = null;
    }
}
