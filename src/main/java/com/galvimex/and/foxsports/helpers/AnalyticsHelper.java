/*
 * Sends app analytics to two trackers, OmnitureHelper and NeilsenSdkHelper, through static
 * methods. The screen-based entry points turn an EditorialScreen into section levels. A sport
 * screen gives the sport name, and a competition screen gives its sport's name plus the
 * competition's full name. Other screens get a fixed section label or the screen's own label. The
 * resolved strings go to the string-based overloads, which make the tracker calls. Page and
 * content views reach both trackers, while share, recommendation, generic and favourite actions
 * reach only OmnitureHelper, and init sets up both.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.util.Log;

import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.PlistaRecommendation;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;

public final class AnalyticsHelper {

    public static final String SPORT = "Sport";
    public static final String BRAND = "Fox Sports";
    public static final String COMPANY = "News Corp AU";

    private static final String TAG = OmnitureHelper.class.getSimpleName();

    /**
     * Content type strings passed as the last tracking argument; CONTENT_TYPE_MENU_OPENED also
     * decides whether NeilsenSdkHelper is called at all.
     */
    private static final String CONTENT_TYPE_ON_DEMAND = "on demand";
    private static final String CONTENT_TYPE_HOME = "home screen";
    public static final String CONTENT_TYPE_SCORE_CENTER = "Score-centre";
    public static final String CONTENT_TYPE_MATCH_CENTRE = "Match Centre";
    public static final String CONTENT_TYPE_STATS = "Stats";
    public static final String CONTENT_TYPE_LADDER = "Ladder";
    public static final String CONTENT_TYPE_RECOMMENDATION = "Recommendation";
    public static final String CONTENT_TYPE_VIDEO_PLAYER = "video player";
    private static final String CONTENT_TYPE_INDEX = "index";
    private static final String CONTENT_TYPE_SPORT = "index";
    public static final String CONTENT_TYPE_MENU_OPENED = "menu_opened";
    public static final String CONTENT_TYPE_MENU_CLOSED = "menu_closed";
    public static final String CONTENT_TYPE_CARDVIEW = "cardview";
    public static final String CONTENT_TYPE_ARTICLE = "Article";
    public static final String CONTENT_TYPE_VIDEO = "video";
    public static final String CONTENT_TYPE_FAVORITES = "favorites";
    public static final String CONTENT_TYPE_MATCH_CENTER_DETAILS = "match center details";
    public static final String CONTENT_TYPE_MATCH_CENTER_TIMELINE = "match center timeline";
    public static final String CONTENT_TYPE_MATCH_CENTER_LINEUPS = "match center lineups";
    private static final String CONTENT_TYPE_VIDEOS_CENTRE = "videos centre";

    public static final String SECTION_LEVEL_2_MENU = "Menu";

    /**
     * Values returned by getSectionLevel2ForScreen, which callers pass in the sectionLevel1
     * position of the tracking calls.
     */
    private static final String SECTION_LEVEL_2_HOME = "Home";
    private static final String SECTION_LEVEL_2_THE_CROWD = "The Crowd";
    private static final String SECTION_LEVEL_2_WTF = "What the Fox";
    private static final String SECTION_LEVEL_2_OTHER_SPORTS = "Other Sports";
    private static final String SECTION_LEVEL_2_ACTION_SPORTS = "Action Sports";
    private static final String SECTION_LEVEL_2_GOTW = "Game of the Week";
    private static final String SECTION_LEVEL_2_OPINION = "Opinion";
    public static final String SECTION_LEVEL_2_MY_COLLECTION = "My Collection";
    public static final String SECTION_LEVEL_2_VIDEO_CENTER = "Video Centre";

    public static final String PAGE_MY_COLLECTION = "my-collection";
    public static final String PAGE_MY_SPORTS = "my-sports";
    public static final String PAGE_CHOOSE_FAVOURITE_TEAMS = "choose-favourite-teams";
    /**
     * Holds a %s placeholder, so it must go through String.format before use.
     */
    public static final String PAGE_CHOOSE_SPORT_TEAM = "choose-%s-team";
    public static final String PAGE_CHOOSE_FAVOURITE_SPORTS = "choose-favourite-sports";
    public static final String PAGE_CHOOSE_FAVOURITE_SERIES = "choose-favourite-series";
    public static final String PAGE_TEAM_NOTIFICATIONS = "notification";

    public static final String ACTION_CARD_TAP = "CardTap";
    public static final String ACTION_EDIT_COLLECTION_BAR = "EditCollectionBar";
    public static final String ACTION_EDIT_COLLECTION_HAMBURGER = "EditCollectionHamburger";
    public static final String ACTION_TOGGLE_NOTIFICATION = "ToggleNotification";
    public static final String ACTION_SKIP_ONBOARDING = "SkipOnboarding";

    public static final String ACTION_VIDEO_FULLSCREEN_OFF = "FullscreenOff";
    public static final String ACTION_VIDEO_FULLSCREEN_ON = "FullscreenOn";

    public static final String CONTENT_TYPE_PROFILE = "profile";

    /**
     * Synchronized on the class, so concurrent callers run the two tracker set-ups one at a time,
     * with OmnitureHelper always set up before NeilsenSdkHelper.
     */
    public static synchronized void init(Context context) {
        OmnitureHelper.initialize(context);
        NeilsenSdkHelper.init(context);
    }

    /**
     * Only the listed screen types are tracked, and any other type falls through the switch and
     * records nothing. screen.getType() must not be null, because a string switch on null throws
     * NullPointerException.
     */
    public static void trackPage(Context context, EditorialScreen screen) {
        Log.d("ttt", "tracking page");
        switch (screen.getType()) {
            case "home":
                trackPage(context, SECTION_LEVEL_2_HOME, "", "", "", CONTENT_TYPE_HOME);
                break;
            case "sport":
                // If the config id matches no sport, the page is not tracked and no error is
                // raised.
                Sport sport = SportsManager.getSport(context, screen.getConfigId());
                if (sport != null) {
                    trackPage(context, sport.getName(), "", "", "", CONTENT_TYPE_INDEX);
                }
                break;
            case "competition":
                Competition competition = SportsManager.getCompetition(context, screen.getConfigId());
                if (competition != null) {
                    // Both the competition and its parent sport must resolve; a competition whose
                    // sport id matches nothing records no page.
                    Sport competitionSport = SportsManager.getSport(context, competition.getSportId());
                    if (competitionSport != null) {
                        trackPage(context, competitionSport.getName(), competition.getFullName(), "", "", CONTENT_TYPE_INDEX);
                    }
                }
                break;
            // On-demand screens use fixed section strings instead of looking up a sport or
            // competition.
            case "ondemandepl":
                trackPage(context, "Football", "EPL", "", "", CONTENT_TYPE_ON_DEMAND);
                break;
            case "ondemandaleague":
                trackPage(context, "Football", "A-League", "", "", CONTENT_TYPE_ON_DEMAND);
                break;
            case "ondemandnrl":
                trackPage(context, "NRL", "", "", "", CONTENT_TYPE_ON_DEMAND);
                break;
            case "tvguide":
                // The TV guide page is sent with an empty content type.
                trackPage(context, "TvGuide", "", "", "", "");
                break;
            case "ondemandsr":
                trackPage(context, "Rugby", "Super Rugby", "", "", CONTENT_TYPE_ON_DEMAND);
                break;
            case "ondemandnbl":
                trackPage(context, "Basketball", "NBL", "", "", CONTENT_TYPE_ON_DEMAND);
                break;
            case "wtf":
            case "expertopinion":
            case "crowd":
            case "gotw":
            case "othersports":
            case "actionsports":
                // Each of these six types has a fixed label in getSectionLevel2ForScreen, so the
                // screen's own label is never used on this path.
                trackPage(
                        context,
                        getSectionLevel2ForScreen(screen),
                        "",
                        "",
                        "",
                        CONTENT_TYPE_INDEX);
                break;
        }
    }

    /**
     * Always reports to OmnitureHelper. NeilsenSdkHelper gets only the first two section levels
     * and the content type, and is skipped for menu-opened events only, so
     * CONTENT_TYPE_MENU_CLOSED still reaches it.
     */
    public static void trackPage(Context context, String sectionLevel1, String sectionLevel2, String sectionLevel3, String specialEvents, String contentType) {
        OmnitureHelper.trackPage(context, sectionLevel1, sectionLevel2, sectionLevel3, specialEvents, contentType);
        if (!CONTENT_TYPE_MENU_OPENED.equals(contentType)) {
            NeilsenSdkHelper.trackPage(sectionLevel1, sectionLevel2, contentType);
        }
    }

    /**
     * Resolves the screen like the page overload does, but every type other than sport and
     * competition, including home, takes the default branch. That branch reads
     * getSectionLevel2ForScreen, which falls back to the screen label for unmapped types. A failed
     * sport or competition lookup records nothing.
     */
    public static void trackContent(Context context, Content content, EditorialScreen screen) {
        switch (screen.getType()) {
            case "sport":
                Sport sport = SportsManager.getSport(context, screen.getConfigId());
                if (sport != null) {
                    trackContent(context, sport.getName(), "", "", content);
                }
                break;
            case "competition":
                Competition competition = SportsManager.getCompetition(context, screen.getConfigId());
                if (competition != null) {
                    Sport competitionSport = SportsManager.getSport(context, competition.getSportId());
                    if (competitionSport != null) {
                        trackContent(context, competitionSport.getName(), competition.getFullName(), "", content);
                    }
                }
                break;
            default:
                trackContent(
                        context,
                        getSectionLevel2ForScreen(screen),
                        "",
                        "",
                        content);
                break;
        }
    }
    public static void trackShareMatchCentreAction(
            final Context context,
            final String sectionLevel1,
            final String sectionLevel2,
            final String sectionLevel3,
            final String eventPropertyShareItem) {
        // Fixes the content type to CONTENT_TYPE_MATCH_CENTRE; nothing is sent to
        // NeilsenSdkHelper.
        trackShareAction(context, sectionLevel1, sectionLevel2, sectionLevel3, eventPropertyShareItem, CONTENT_TYPE_MATCH_CENTRE);
    }

    public static void trackShareContentAction(
            final Context context,
            final Content content,
            final EditorialScreen screen,
            final String eventPropertyShareItem) {

        // A null screen records nothing.
        if (screen == null) {
            return;
        }

        // Any content that is not a ContentArticle, including a ContentVideo or null, is reported
        // as video.
        String contentType = content instanceof ContentArticle ? CONTENT_TYPE_ARTICLE : CONTENT_TYPE_VIDEO;
        switch (screen.getType()) {
            case "sport":
                Sport sport = SportsManager.getSport(context, screen.getConfigId());
                if (sport != null) {
                    trackShareAction(context, sport.getName(), "", "", eventPropertyShareItem, contentType);
                }
                break;
            case "competition":
                Competition competition = SportsManager.getCompetition(context, screen.getConfigId());
                if (competition != null) {
                    Sport competitionSport = SportsManager.getSport(context, competition.getSportId());
                    if (competitionSport != null) {
                        trackShareAction(context, competitionSport.getName(), competition.getFullName(), "", eventPropertyShareItem, contentType);
                    }
                }
                break;
            default:
                trackShareAction(context, getSectionLevel2ForScreen(screen), "", "", eventPropertyShareItem, contentType);
                break;
        }
    }

    public static void trackShareAction(Context context, String sectionLevel1, String sectionLevel2, String sectionLevel3, String eventPropertyShareItem, String eventPropertyContentType) {
        // The content type is passed before the share item here, the reverse of this method's own
        // parameter order.
        OmnitureHelper.trackShareAction(context, sectionLevel1, sectionLevel2, sectionLevel3, eventPropertyContentType, eventPropertyShareItem);
    }

    public static void trackContent(Context context, String sport, String competition, String team, Content content) {
        // Both trackers see the content. NeilsenSdkHelper receives sport and competition as its
        // two section levels, loses team, and gets the type chosen by getContentType.
        OmnitureHelper.trackContent(context, sport, competition, team, content);
        NeilsenSdkHelper.trackPage(sport, competition, getContentType(content));
    }

    public static void trackRecommendation(Context context, String sport, String competition, String team, PlistaRecommendation recommendation) {
        // Recommendations, like the generic actions below, reach OmnitureHelper only.
        OmnitureHelper.trackRecommendation(context, sport, competition, team, recommendation);
    }

    public static void trackAction(Context context, String sport, String competition, String team, String actionName, String name) {
        OmnitureHelper.trackAction(context, sport, competition, team, actionName, name);
    }

    public static String getLastPage() {
        return OmnitureHelper.getLastPage();
    }

    public static String getNielsenSdkOptOutUrl() {
        return NeilsenSdkHelper.getOptOutUrl();
    }

    public static void bailOutNielsen(String contentType) {
        NeilsenSdkHelper.bailOut(contentType);
    }

    /**
     * Screen types with a fixed section name map to constants, and any other type falls back to
     * screen.getLabel(). For example, type "gotw" gives SECTION_LEVEL_2_GOTW, while a type such as
     * "news" gives whatever label the screen carries.
     */
    private static String getSectionLevel2ForScreen(EditorialScreen screen) {
        String sectionLevel2;
        switch (screen.getType()) {
            case "home":
                sectionLevel2 = SECTION_LEVEL_2_HOME;
                break;
            case "crowd":
                sectionLevel2 = SECTION_LEVEL_2_THE_CROWD;
                break;
            case "wtf":
                sectionLevel2 = SECTION_LEVEL_2_WTF;
                break;
            case "expertopinion":
                sectionLevel2 = SECTION_LEVEL_2_OPINION;
                break;
            case "othersports":
                sectionLevel2 = SECTION_LEVEL_2_OTHER_SPORTS;
                break;
            case "actionsports":
                sectionLevel2 = SECTION_LEVEL_2_ACTION_SPORTS;
                break;
            case "gotw":
                sectionLevel2 = SECTION_LEVEL_2_GOTW;
                break;
            default:
                sectionLevel2 = screen.getLabel();
                break;
        }
        return sectionLevel2;
    }

    /**
     * Only ContentVideo counts as video; every other content, including null, is reported as an
     * article.
     */
    private static String getContentType(Content content) {
        String contentType;
        if (content instanceof ContentVideo) {
            contentType = CONTENT_TYPE_VIDEO;
        } else {
            contentType = CONTENT_TYPE_ARTICLE;
        }
        return contentType;
    }

    /**
     * Sport-level favourite, sent with empty competition and team sections. sport must be
     * non-null, since its name is read directly.
     */
    public static void trackActionAddToFavorite(Context context, Sport sport, boolean isAdd) {
        OmnitureHelper.trackFavoritesAction(
                context,
                sport.getName(),
                "",
                "",
                CONTENT_TYPE_FAVORITES,
                getIsAddingFavoriteAction(isAdd),
                getFeatureFavorite(sport)
        );
    }

    /**
     * The section uses the competition's short name, while the feature string built below uses its
     * full name.
     */
    public static void trackActionAddToFavorite(Context context, Sport sport, Competition competition, boolean isAdd) {
        OmnitureHelper.trackFavoritesAction(
                context,
                sport.getName(),
                competition.getShortName(),
                "",
                CONTENT_TYPE_FAVORITES,
                getIsAddingFavoriteAction(isAdd),
                getFeatureFavorite(sport, competition)
        );
    }

    /**
     * Looks up sport and competition by id and records nothing if either is missing. team is
     * dereferenced without a check, so it must be non-null.
     */
    public static void trackActionAddToFavorite(Context context, int sportId, int competitionId, Team team, boolean isAdd) {
        Sport sport = SportsManager.getSport(context, sportId);
        Competition competition = SportsManager.getCompetition(context, competitionId);

        if (sport == null || competition == null) {
            return;
        }

        OmnitureHelper.trackFavoritesAction(
                context,
                sport.getName(),
                competition.getShortName(),
                team.getName(),
                CONTENT_TYPE_FAVORITES,
                getIsAddingFavoriteAction(isAdd),
                getFeatureFavorite(sport, competition, team)
        );
    }

    private static String getFeatureFavorite(Sport sport) {
        // Example: a sport named Golf gives "sport_Golf_Golf".
        String result = "sport_" + sport.getName() + "_" + sport.getName();
        return result;
    }

    private static String getFeatureFavorite(Sport sport, Competition competition) {
        final String result = "sport_" + sport.getName() + "_" + competition.getFullName();
        return result;
    }

    private static String getFeatureFavorite(Sport sport, Competition competition, Team team) {
        // Example: sport Cricket, competition full name Test Series and team Reds give
        // "team_Cricket_Test Series_Reds". Parts are joined as they are, so any spaces or
        // underscores inside names are kept.
        String result = "team_" + sport.getName() + "_" + competition.getFullName() + "_" + team.getName();
        return result;
    }

    private static String getIsAddingFavoriteAction(boolean isAdd) {
        return isAdd ? "feature.save" : "feature.remove";
    }

    private AnalyticsHelper() {
    }
}
