/*
 * Builds RxJava Observables and operator functions that assemble a video center feed. Video lists
 * come from the videos service and team maps from the stats service. A typical chain turns one
 * video list into a new ContentsVideoCenterFeed with addFirstSection or addFirstSingleSection,
 * then zips further streams into it through mergeContents, mergeLives, mergeTeams and the other
 * Func objects. Each of those mutates the feed it is given and returns that same instance. Live
 * videos are grouped into per-category ContentLiveCluster objects before they are merged, and the
 * same video stream can also be split into live and upcoming by the device clock. The class also
 * builds comma-separated TV show tag strings and filter drop-down items from the content
 * configuration, and it keeps no state of its own.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.VideosService;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentAdd;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentFeedFactory;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Static-only helper. Every method takes its Context and configuration as arguments, so calls can
 * happen in any order.
 */
public final class VideoCenterContentUtils {

    public static final int LARGE_CAROUSEL_LENGTH = 9;
    public static final int ARROW_DOWN_CATEGORY_VIDEOS_LENGTH = 7;

    /**
     * Log tag, used when a TV show tag entry cannot be parsed as an integer.
     */
    private static final String TAG = "VideoCenterContentUtils";

    /**
     * Private constructor so the class cannot be instantiated.
     */
    private VideoCenterContentUtils() {
    }

    /**
     * Requests one page of upcoming and live videos for the given tags, applies
     * PREPARE_FOR_OFFLINE, parses the response into ContentVideo objects and attaches their
     * category using the context. Unlike buildTeamsObservable and
     * buildVideosObservableByCollection, PREPARE_FOR_UI is not composed here, so the caller
     * decides about it.
     */
    public static Observable<ArrayList<ContentVideo>> buildVideoCategoryUpcomingLiveObservable(final @NonNull Context context,
                                                                                               final int page, final int size,
                                                                                               final String tags) {
        return ApiManager
                .getVideosService(context)
                .getUpcomingLiveCategoryVideos(tags, page, size)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(ContentRxParser.setVideoCategory(context));
    }

    public static Observable<ArrayList<ContentVideo>> buildVideoCollectionObservable(final @NonNull Context context,
                                                                                     final int page, final int size,
                                                                                     final String tags) {
        // ContentFeedFactory.processVideoPage turns page, size and tags into two strings that are
        // passed as the range arguments of the collection request. The returned array must hold at
        // least two entries.
        String[] range = ContentFeedFactory.processVideoPage(page, size, tags);
        return ApiManager
                .getVideosService(context)
                .getCollectionVideos(tags, range[0], range[1])
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(ContentRxParser.setVideoCategory(context));
    }

    /**
     * Converts the stream list into per-category LIVE clusters, then pairs it with the feed by
     * zip. Zip emits only when both sources have emitted, pairing them in order, so nothing
     * reaches the subscriber if either source completes empty.
     */
    @NonNull
    public static Observable<ContentsVideoCenterFeed> buildLiveNowObservable(final @NonNull Context context,
                                                                             final @NonNull Observable<ContentsVideoCenterFeed> feedObservable,
                                                                             final @NonNull Observable<ArrayList<ContentVideo>> streamsObservable,
                                                                             final ContentScreenSection section) {

        return streamsObservable
                .map(groupLivesByCategory(context))
                .zipWith(feedObservable, mergeLives(section));
    }

    /**
     * Zip combiner that hands the clusters to addOnlyLiveStreamsContent. Unlike mergeLives it
     * takes no section, and it returns the same feed it was given.
     */
    @NonNull
    public static Func2<ArrayList<ContentLiveCluster>, ContentsVideoCenterFeed, ContentsVideoCenterFeed> mergeOnlyLives() {
        return new Func2<ArrayList<ContentLiveCluster>, ContentsVideoCenterFeed, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ArrayList<ContentLiveCluster> liveClusters, ContentsVideoCenterFeed videoCenterFeed) {
                videoCenterFeed.addOnlyLiveStreamsContent(liveClusters);
                return videoCenterFeed;
            }
        };
    }

    /**
     * Zip combiner that stores the live clusters in the feed under the given section and returns
     * the mutated feed.
     */
    @NonNull
    public static Func2<ArrayList<ContentLiveCluster>, ContentsVideoCenterFeed, ContentsVideoCenterFeed> mergeLives(final ContentScreenSection section) {
        return new Func2<ArrayList<ContentLiveCluster>, ContentsVideoCenterFeed, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ArrayList<ContentLiveCluster> liveClusters, ContentsVideoCenterFeed videoCenterFeed) {
                videoCenterFeed.setLiveStreams(section, liveClusters);
                return videoCenterFeed;
            }
        };
    }

    /**
     * Builds one team observable per competition configured for the screen, merged into a single
     * stream. A competition id that resolves to no competition, or a competition whose sport is
     * unknown, is skipped.
     */
    @NonNull
    public static Observable<ContentsVideoCenterFeed> buildOnDemandObservable(final @NonNull Context context,
                                                                              final @NonNull EditorialScreen screen,
                                                                              final @NonNull Observable<ContentsVideoCenterFeed> feedObservable,
                                                                              final @NonNull Observable<ArrayList<ContentVideo>> onDemandObservable,
                                                                              final @NonNull ContentScreenSection section) {
        ContentScreenConfig contentConfig = ContentConfigManager.getContentConfig(context, screen);
        Observable<HashMap<Integer, Team>> mergedTeamsObservable = null;
        for (Integer competitionConfigId : contentConfig.getCompetitionConfigIds()) {
            final Competition competition = SportsManager.getCompetition(context, competitionConfigId);
            if (competition != null) {
                Sport sport = SportsManager.getSport(context, competition.getSportId());
                if (sport != null) {
                    if (mergedTeamsObservable == null) {
                        mergedTeamsObservable = buildTeamsObservable(context, sport, competition.getStatsId());
                    } else {
                        mergedTeamsObservable = mergedTeamsObservable
                                .mergeWith(buildTeamsObservable(context, sport, competition.getStatsId()));
                    }
                }
            }
        }

        // When no team observable was built, the feed is returned as is. In that case
        // onDemandObservable is never subscribed and its videos are not merged.
        if(mergedTeamsObservable != null) {
            // Reduce folds every team map emitted by the merged stream into one map and emits it
            // only when all sources complete. Without a seed, RxJava reduce signals an error if
            // the merged stream emits nothing.
            return mergedTeamsObservable.reduce(new Func2<HashMap<Integer, Team>, HashMap<Integer, Team>, HashMap<Integer, Team>>() {
                @Override
                public HashMap<Integer, Team> call(HashMap<Integer, Team> teams, HashMap<Integer, Team> integerTeamHashMap) {
                    // A fresh map is built at each step, so neither input map is changed, and
                    // later maps win on duplicate team ids. For example, {1:A} and {1:B, 2:C} give
                    // {1:B, 2:C}.
                    HashMap map1 = new HashMap<Integer, Team>();
                    map1.putAll(teams);
                    map1.putAll(integerTeamHashMap);
                    return map1;
                }
            }).zipWith(feedObservable.zipWith(onDemandObservable, mergeContents(section)), mergeTeams(null));
        }
        return feedObservable;
    }

    /**
     * Same pipeline as buildOnDemandObservable, restricted to one competition and merging videos
     * through mergeOnDemandContents(config). If the competition's sport cannot be found, the feed
     * observable is returned untouched and the on-demand videos are not merged.
     */
    @NonNull
    public static Observable<ContentsVideoCenterFeed> buildOnDemandObservableForCompetition(final @NonNull Context context,
                                                                                            final @NonNull Observable<ContentsVideoCenterFeed> feedObservable,
                                                                                            final @NonNull Observable<ArrayList<ContentVideo>> onDemandObservable,
                                                                                            final @NonNull ContentScreenConfig config,
                                                                                            final @NonNull Competition competition) {


        Sport sport = SportsManager.getSport(context, competition.getSportId());
        if (sport == null) {
            return feedObservable;
        }
        return buildTeamsObservable(context, sport, competition.getStatsId())
                .reduce(new Func2<HashMap<Integer, Team>, HashMap<Integer, Team>, HashMap<Integer, Team>>() {
                    @Override
                    public HashMap<Integer, Team> call(HashMap<Integer, Team> teams, HashMap<Integer, Team> integerTeamHashMap) {
                        HashMap map = new HashMap<Integer, Team>();
                        map.putAll(teams);
                        map.putAll(integerTeamHashMap);
                        return map;
                    }
                }).zipWith(feedObservable.zipWith(onDemandObservable, mergeOnDemandContents(config)), mergeTeams(null));
    }

    /**
     * Map function that asks the feed to sort its on-demand content and assign view types. It
     * mutates and returns the same feed.
     */
    public static Func1<ContentsVideoCenterFeed, ContentsVideoCenterFeed> sortOnDemandCategories() {
        return new Func1<ContentsVideoCenterFeed, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ContentsVideoCenterFeed videoCenterFeed) {
                videoCenterFeed.sortAndAddTypesToOnDemandContent();
                return videoCenterFeed;
            }
        };
    }

    /**
     * Fetches season data for the sport, filtered by "sport=" plus the sport code. The teams are
     * parsed from the season, and only those of the competition with the given stats id are kept.
     */
    @NonNull
    public static Observable<HashMap<Integer, Team>> buildTeamsObservable(final @NonNull Context context,
                                                                          final @NonNull Sport sport, final int competitionStatsId) {
        return ApiManager
                .getStatsService(context)
                .getSeasonPrefs("sport=" + sport.getCode())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TEAMS_FROM_SEASON)
                .map(StatsRxParser.filterSelectedCompetition(competitionStatsId))
                .map(new Func1<HashMap<Integer, Team>, HashMap<Integer, Team>>() {
                    @Override
                    public HashMap<Integer, Team> call(HashMap<Integer, Team> teamHashMap) {
                        // Each team's logo URI is overwritten in place with the large flag image
                        // URL built from the sport code and team id. A null map becomes an empty
                        // map, so addTeams and the reduce steps above always receive a map.
                        if (teamHashMap != null) {
                            for (Team team : teamHashMap.values()) {
                                team.setLogoUri(ImageHelper.getTeamFlagLargeImageUrl(context, sport.getCode(), team.getId()));
                            }
                            return teamHashMap;
                        }
                        return new HashMap<>();
                    }
                });
    }

    /**
     * Zip combiner that adds the teams to the feed first and then sets competition rounds and
     * weeks from competitionToBeDisplayed. That competition may be null, and both callers in this
     * class pass null.
     */
    @NonNull
    public static Func2<HashMap<Integer, Team>, ContentsVideoCenterFeed, ContentsVideoCenterFeed> mergeTeams(final Competition competitionToBeDisplayed) {
        return new Func2<HashMap<Integer, Team>, ContentsVideoCenterFeed, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(HashMap<Integer, Team> teamHashMap, ContentsVideoCenterFeed videoCenterFeed) {
                videoCenterFeed.addTeams(teamHashMap);
                videoCenterFeed.setCompetitionRoundsWeeks(competitionToBeDisplayed);
                return videoCenterFeed;
            }
        };
    }

    /**
     * Map function that offers a new ContentAdd to the feed each time it runs. The feed's
     * addContentAddIfPossible decides whether the ad is actually inserted.
     */
    @NonNull
    public static Func1<ContentsVideoCenterFeed, ContentsVideoCenterFeed> addAd() {
        return new Func1<ContentsVideoCenterFeed, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ContentsVideoCenterFeed videoCenterFeed) {
                videoCenterFeed.addContentAddIfPossible(new ContentAdd());
                return videoCenterFeed;
            }
        };
    }

    /**
     * Zip combiner that appends videos to an existing feed for the given section. It passes true
     * and false as the two flags, whereas addFirstSection passes false and its isLarge argument.
     */
    @NonNull
    public static Func2<ContentsVideoCenterFeed, ArrayList<ContentVideo>, ContentsVideoCenterFeed> mergeContents(final ContentScreenSection section) {
        return new Func2<ContentsVideoCenterFeed, ArrayList<ContentVideo>, ContentsVideoCenterFeed>() {

            @Override
            public ContentsVideoCenterFeed call(ContentsVideoCenterFeed videoCenterFeed,
                                                ArrayList<ContentVideo> contentVideos) {
                videoCenterFeed.addContent(section, contentVideos, true, false);
                return videoCenterFeed;
            }
        };
    }

    /**
     * Zip combiner that adds only on-demand videos for the given screen config to the feed.
     */
    @NonNull
    public static Func2<ContentsVideoCenterFeed, ArrayList<ContentVideo>, ContentsVideoCenterFeed> mergeOnDemandContents(final ContentScreenConfig config) {
        return new Func2<ContentsVideoCenterFeed, ArrayList<ContentVideo>, ContentsVideoCenterFeed>() {

            @Override
            public ContentsVideoCenterFeed call(ContentsVideoCenterFeed videoCenterFeed,
                                                ArrayList<ContentVideo> contentVideos) {
                videoCenterFeed.addOnlyOnDemandContent(config, contentVideos);
                return videoCenterFeed;
            }
        };
    }

    /**
     * Starting point of a feed chain: each emitted video list creates a new feed for the screen.
     * The arrow-down flag is set before the first content is added, and isLarge is forwarded to
     * addContent.
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ContentsVideoCenterFeed> addFirstSection(final @NonNull EditorialScreen section,
                                                                                          final ContentScreenSection contentScreenSection,
                                                                                          final boolean isLarge, final boolean arrowDownIconEnabled) {
        return new Func1<ArrayList<ContentVideo>, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ArrayList<ContentVideo> contentVideos) {
                ContentsVideoCenterFeed contentsVideoCenterFeed = new ContentsVideoCenterFeed(section);
                contentsVideoCenterFeed.setArrowDownEnabled(arrowDownIconEnabled);
                contentsVideoCenterFeed.addContent(contentScreenSection, contentVideos, false, isLarge);
                return contentsVideoCenterFeed;
            }
        };
    }

    /**
     * Variant of addFirstSection for single-section screens. The arrow-down icon is always
     * disabled and the videos go through addSingleSectionFirstContent.
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ContentsVideoCenterFeed> addFirstSingleSection(final @NonNull EditorialScreen section,
                                                                                                final ContentScreenSection contentScreenSection) {
        return new Func1<ArrayList<ContentVideo>, ContentsVideoCenterFeed>() {
            @Override
            public ContentsVideoCenterFeed call(ArrayList<ContentVideo> contentVideos) {
                ContentsVideoCenterFeed contentsVideoCenterFeed = new ContentsVideoCenterFeed(section);
                contentsVideoCenterFeed.setArrowDownEnabled(false);
                contentsVideoCenterFeed.addSingleSectionFirstContent(contentScreenSection, contentVideos);
                return contentsVideoCenterFeed;
            }
        };
    }

    /**
     * Groups videos by category and makes one LIVE cluster per category holding all of its videos,
     * whatever their dates, with no upcoming list. Cluster order follows HashMap iteration and is
     * therefore not defined.
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>> groupLivesByCategory(final @NonNull Context context) {
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>>() {
            @Override
            public ArrayList<ContentLiveCluster> call(ArrayList<ContentVideo> contentLive) {
                HashMap<String, Sport> sportMap = SportsManager.getSportsMapByCode(context);
                HashMap<ContentCategory, ArrayList<ContentVideo>> videosMap = divideLivesByCategory(contentLive);

                ArrayList<ContentLiveCluster> contentLiveClusters = new ArrayList<>();
                for (ContentCategory contentCategory : videosMap.keySet()) {
                    ArrayList<ContentVideo> lives = videosMap.get(contentCategory);
                    // get(0) cannot fail here, because divideLivesByCategory creates a list only
                    // when it adds a video to it. The cluster's sport is looked up by the first
                    // video's sport code and is null when the code is not in the sports map.
                    Sport sport = sportMap.get(videosMap.get(contentCategory).get(0).getSportCode());
                    contentLiveClusters.add(generateContentLiveCluster(contentCategory, lives, null, sport, ContentLiveCluster.LIVE));
                }
                return contentLiveClusters;
            }
        };
    }

    /**
     * Like groupLivesByCategory, but each category's videos are split by the current time into
     * live and upcoming. Clusters that contain live videos are then moved ahead of the others.
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>> groupLivesAndUpcomingByCategory(final @NonNull Context context) {
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>>() {
            @Override
            public ArrayList<ContentLiveCluster> call(ArrayList<ContentVideo> contentLive) {
                HashMap<String, Sport> sportMap = SportsManager.getSportsMapByCode(context);
                HashMap<ContentCategory, ArrayList<ContentVideo>> videosMap = divideLivesByCategory(contentLive);

                ArrayList<ContentLiveCluster> contentLiveClusters = new ArrayList<>();
                for (ContentCategory contentCategory : videosMap.keySet()) {
                    ArrayList<ContentVideo> lives = new ArrayList<>();
                    ArrayList<ContentVideo> upcoming = new ArrayList<>();
                    ArrayList<ContentVideo> contentVideos = videosMap.get(contentCategory);
                    // Sorts the category list in place by ascending start date, so the lives and
                    // upcoming lists filled next keep that chronological order. Every video here
                    // needs a non-null start date.
                    Collections.sort(contentVideos, new Comparator<ContentVideo>() {
                        @Override
                        public int compare(ContentVideo lhs, ContentVideo rhs) {
                            return lhs.getStartDate().compareTo(rhs.getStartDate());
                        }
                    });
                    filterLivesAndUpcoming(contentVideos, lives, upcoming);
                    // After the sort the first video is the earliest starting one, and its sport
                    // code selects the cluster's sport.
                    Sport sport = sportMap.get(videosMap.get(contentCategory).get(0).getSportCode());
                    // A category with at least one live video becomes LIVE and also carries its
                    // upcoming videos. A category with only upcoming videos becomes UPCOMING. A
                    // category with neither gets no cluster.
                    if (!lives.isEmpty()) {
                        contentLiveClusters.add(generateContentLiveCluster(contentCategory, lives, upcoming, sport, ContentLiveCluster.LIVE));
                    } else {
                        if (!upcoming.isEmpty()) {
                            contentLiveClusters.add(generateContentLiveCluster(contentCategory, null, upcoming, sport, ContentLiveCluster.UPCOMING));
                        }
                    }
                }

                // clusters with live videos come first
                Collections.sort(contentLiveClusters, new Comparator<ContentLiveCluster>() {
                    @Override
                    public int compare(ContentLiveCluster lhs, ContentLiveCluster rhs) {
                        // Returns 0 when both clusters have live videos or both have none. Since
                        // Collections.sort is stable, those keep their earlier relative order,
                        // which is HashMap iteration order. Example: lhs without lives and rhs
                        // with lives gives 1, so lhs moves after rhs.
                        if ((lhs.getLives().isEmpty() && rhs.getLives().isEmpty())) {
                            return 0;
                        }
                        if (!(lhs.getLives().isEmpty() || rhs.getLives().isEmpty())) {
                            return 0;
                        }
                        if (lhs.getLives().isEmpty()) {
                            return 1;
                        }
                        return -1;
                    }
                });
                return contentLiveClusters;
            }
        };
    }

    /**
     * Groups videos by their category using ContentCategory equality, keeping input order within
     * each group. A null category becomes a key of its own, and an empty input gives an empty map.
     */
    @NonNull
    private static HashMap<ContentCategory, ArrayList<ContentVideo>> divideLivesByCategory(@NonNull ArrayList<ContentVideo> contentLive) {
        HashMap<ContentCategory, ArrayList<ContentVideo>> videosMap = new HashMap<>();
        for (ContentVideo contentLiveNow : contentLive) {
            ContentCategory category = contentLiveNow.getCategory();
            ArrayList<ContentVideo> contentVideosList = videosMap.get(category);
            if (contentVideosList == null) {
                contentVideosList = new ArrayList<>();
                videosMap.put(category, contentVideosList);
            }
            contentVideosList.add(contentLiveNow);
        }
        return videosMap;
    }

    /**
     * Fills a cluster with the given lists, which may be null. The thumbnail comes from the
     * category's thumbnail URL, not from the sport.
     */
    @NonNull
    private static ContentLiveCluster generateContentLiveCluster(@NonNull ContentCategory contentCategory, @Nullable ArrayList<ContentVideo> lives,
                                                                 @Nullable ArrayList<ContentVideo> upcoming, @NonNull Sport sport, int videoType) {
        ContentLiveCluster contentLiveCluster = new ContentLiveCluster();
        contentLiveCluster.setCategory(contentCategory);
        contentLiveCluster.setLives(lives);
        contentLiveCluster.setUpcoming(upcoming);
        contentLiveCluster.setSportThumbnail(contentCategory.getThumbnailUrl());
        contentLiveCluster.setVideoType(videoType);
        contentLiveCluster.setSport(sport);
        return contentLiveCluster;
    }

    /**
     * Appends to lives and upcoming without clearing them. A video is live when now is strictly
     * after its start and strictly before its end, and upcoming when its start is after now. With
     * now at 10:00, a video from 09:30 to 11:00 is live, one starting at 10:30 is upcoming, and
     * one from 08:00 to 09:00 is dropped. A start exactly equal to now is also dropped.
     */
    private static void filterLivesAndUpcoming(@NonNull ArrayList<ContentVideo> contentLive, @NonNull ArrayList<ContentVideo> lives,
                                               @NonNull ArrayList<ContentVideo> upcoming) {
        Date currentDate = Calendar.getInstance().getTime();
        for (ContentVideo video : contentLive) {
            if (currentDate.after(video.getStartDate()) && currentDate.before(video.getEndDate())) {
                lives.add(video);
                continue;
            }
            if (video.getStartDate().after(currentDate)) {
                upcoming.add(video);
            }

        }
    }

    /**
     * Search-based collection request that passes page and size straight through, unlike
     * buildVideoCollectionObservable, which converts them with processVideoPage. Both
     * PREPARE_FOR_UI and PREPARE_FOR_OFFLINE are composed.
     */
    public static Observable<ArrayList<ContentVideo>> buildVideosObservableByCollection(final @NonNull Context context, String collection,
                                                                                          final int page, final int size) {
        return ApiManager.getVideosService(context)
                .getCollectionVideosBySearch(collection, page, size)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(ContentRxParser.setVideoCategory(context));
    }

    /**
     * Always requests page 0 with the given page size.
     */
    @NonNull
    public static Observable<ArrayList<ContentVideo>> buildVideoCategoryLiveObservable(final @NonNull Context context,
                                                                                       final String tags,
                                                                                       final int pageSize) {
        VideosService service = ApiManager.getVideosService(context);
        if (service != null) {
            return service.getLiveCategoryVideos(tags, 0, pageSize)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                    .map(ContentRxParser.setVideoCategory(context));
        } else {
            // With no videos service, a single empty list is emitted, so a zip built on this
            // stream still gets its item.
            return Observable.just(new ArrayList<ContentVideo>());
        }
    }

    /**
     * An empty or null tags string is sent as null. The service call here takes size before page,
     * in the reverse order of the other requests.
     */
    @NonNull
    public static Observable<ArrayList<ContentVideo>> buildVideoCategoryObservable(final @NonNull Context context, String tags, int page, int size) {
        return ApiManager.getVideosService(context)
                .getCategoryVideos((TextUtils.isEmpty(tags) ? null : tags), size, page)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(ContentRxParser.setVideoCategory(context));
    }

    /**
     * Keeps every content config whose TV-shows flag is set, in the iteration order of the configs
     * map.
     */
    private static ArrayList<ContentScreenConfig> getScreensWithTvShows(@NonNull Context context) {
        ArrayList<ContentScreenConfig> contentScreenConfigArrayList = new ArrayList<>();
        for (ContentScreenConfig config : ContentConfigManager.getContentConfigs(context).values()) {
            if (config.isHasTvShows()) {
                contentScreenConfigArrayList.add(config);
            }
        }
        return contentScreenConfigArrayList;
    }

    /**
     * Copies every on-demand config into a list without filtering, in the map's value order.
     */
    private static ArrayList<ContentScreenConfig> getScreensWithOnDemand(@NonNull Context context) {
        ArrayList<ContentScreenConfig> contentScreenConfigArrayList = new ArrayList<>();
        for (ContentScreenConfig config : ContentConfigManager.getOnDemand(context).values()) {
            contentScreenConfigArrayList.add(config);
        }
        return contentScreenConfigArrayList;
    }

    /**
     * Only the first section tagged "tvshows" (case-insensitive) is read, because the loop breaks
     * after it. Its content tags' ids are collected into a set, so duplicates disappear, and the
     * result is "" when no ids are found.
     */
    public static String getTvShowsTagsForScreen(@NonNull Context context, @NonNull EditorialScreen section) {
        ContentScreenConfig contentConfig = ContentConfigManager.getContentConfig(context, section);
        HashSet<Integer> tvShowsApiTags = new HashSet<>();
        for (ContentScreenSection screenSection : contentConfig.getSections()) {
            if ("tvshows".equalsIgnoreCase(screenSection.getTag())) {
                for (ContentScreenTag screenTag : screenSection.getContentTags()) {
                    List<Integer> ids = getTvShowsIds(screenTag.getApiTag());
                    if (ids != null) {
                        tvShowsApiTags.addAll(ids);
                    }
                }
                break;
            }
        }
        return getTagsString(tvShowsApiTags);
    }

    /**
     * Same collection as getTvShowsTagsForScreen, but taken as the union over every screen with TV
     * shows, using only the first "tvshows" section of each screen.
     */
    @NonNull
    public static String getTvShowsApiTags(@NonNull Context context) {
        ArrayList<ContentScreenConfig> screensWithTvShows = getScreensWithTvShows(context);
        HashSet<Integer> tvShowsApiTags = new HashSet<>();
        for (ContentScreenConfig config : screensWithTvShows) {
            for (ContentScreenSection section : config.getSections()) {
                if ("tvshows".equalsIgnoreCase(section.getTag())) {
                    for (ContentScreenTag tags : section.getContentTags()) {
                        List<Integer> ids = getTvShowsIds(tags.getApiTag());
                        if (ids != null) {
                            tvShowsApiTags.addAll(ids);
                        }
                    }
                    break;
                }
            }
        }
        return getTagsString(tvShowsApiTags);
    }

    /**
     * Joins the ids with commas and no trailing comma, in HashSet iteration order rather than
     * config order. For example, {3, 12} can give "3,12", and an empty set gives "".
     */
    private static String getTagsString(HashSet<Integer> tvShowsApiTags) {
        StringBuilder result = new StringBuilder();
        for (Iterator<Integer> it = tvShowsApiTags.iterator(); it.hasNext(); ) {
            result.append(it.next());
            if (it.hasNext()) {
                result.append(',');
            }
        }
        return result.toString();
    }

    @Nullable
    private static List<Integer> getTvShowsIds(String apiTags) {
        if (!TextUtils.isEmpty(apiTags)) {
            String[] tagsArray = apiTags.split(",");
            List<Integer> ids = new ArrayList<>();
            for (String tag : tagsArray) {
                try {
                    int intTag = Integer.parseInt(tag.trim());
                    ids.add(intTag);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
            return ids;
        }
        return null;
    }

    /**
     * At subscribe time, emits one list holding whatever WatchNowManager returns. It emits once
     * per subscription and never calls onCompleted or onError, so operators that wait for
     * completion do not emit.
     */
    @NonNull
    public static Observable<ArrayList<ContentVideo>> buildWatchNowObservable(final @NonNull Context context) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ContentVideo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ContentVideo>> subscriber) {
                ArrayList<ContentVideo> watchNowVideos = new ArrayList<>();
                watchNowVideos.add(WatchNowManager.getWatchNow(context));
                subscriber.onNext(watchNowVideos);
            }
        });
    }

    /**
     * Sorts in place and returns the same list. Null videos come first, then videos with no
     * expiration date, then the rest by ascending expiration. For example, [exp 5, null video, no
     * date] becomes [null video, no date, exp 5].
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>> sortVideosByExpDate() {
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
            @Override
            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> contentVideos) {
                Collections.sort(contentVideos, new Comparator<ContentVideo>() {
                    @Override
                    public int compare(ContentVideo lhs, ContentVideo rhs) {
                        if (lhs == null && rhs == null) {
                            return 0;
                        } else if (lhs == null) {
                            return -1;
                        } else if (rhs == null) {
                            return 1;
                        } else {
                            if (lhs.getExpirationDate() == null && rhs.getExpirationDate() == null) {
                                return 0;
                            } else if (lhs.getExpirationDate() == null) {
                                return -1;
                            } else if (rhs.getExpirationDate() == null) {
                                return 1;
                            } else {
                                return lhs.getExpirationDate().compareTo(rhs.getExpirationDate());
                            }
                        }
                    }
                });
                return contentVideos;
            }
        };
    }

    /**
     * Sorts in place by publication date, newest first, because rhs is compared to lhs. Every
     * video needs a non-null publication date.
     */
    @NonNull
    public static Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>> sortVideos() {
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
            @Override
            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> contentVideos) {
                Collections.sort(contentVideos, new Comparator<ContentVideo>() {
                    @Override
                    public int compare(ContentVideo lhs, ContentVideo rhs) {
                        return rhs.getPublicationDate().compareTo(lhs.getPublicationDate());
                    }
                });
                return contentVideos;
            }
        };
    }

    /**
     * Starts from the screens in PreferencesManager and removes, through the iterator, every
     * screen that has no config or whose config is not in the given list. Contains relies on
     * ContentScreenConfig equality.
     */
    private static List<EditorialScreen> mapConfigToEditorialScreens(Context context,
                                                                     ArrayList<ContentScreenConfig> screensWithTvShows) {
        ArrayList<EditorialScreen> result = PreferencesManager.getSection(context);
        for (ListIterator<EditorialScreen> it = result.listIterator(); it.hasNext(); ) {
            EditorialScreen section = it.next();

            ContentScreenConfig config = null;

            // An exception from the config lookup is swallowed and treated the same as a missing
            // config, so that screen is removed.
            try {
                config = ContentConfigManager.getContentConfig(context, section);
            } catch (Exception e) {
            }

            if (config == null || !screensWithTvShows.contains(config)) {
                it.remove();
            }
        }

        return result;
    }

    /**
     * The first entry is the "view all" item with id -1, followed by one item per preferred screen
     * that has TV shows, in preference order, labelled and keyed by the screen.
     */
    @NonNull
    public static List<ITabDropDownItem> getTvShowsDropDownItems(@NonNull Context context) {
        List<ITabDropDownItem> toReturn = new ArrayList<>();
        ArrayList<ContentScreenConfig> screensWithTvShows = getScreensWithTvShows(context);
        toReturn.add(new TabsDropdown.SimpleItem(context.getString(R.string.fs_view_all),
                -1));
        for (EditorialScreen editorialScreen : mapConfigToEditorialScreens(context, screensWithTvShows)) {
            toReturn.add(new TabsDropdown.SimpleItem(editorialScreen.getLabel(), editorialScreen.getId()));
        }

        return toReturn;
    }

    /**
     * After the "view all" item with id -1, adds one item per on-demand config whose competition
     * is found. Each label is the on-demand string, a space and the competition title, and each id
     * is the competition's config id. Configs whose competition cannot be resolved are skipped.
     */
    @NonNull
    public static List<ITabDropDownItem> getOnDemandDropDownItems(@NonNull Context context) {
        List<ITabDropDownItem> toReturn = new ArrayList<>();
        ArrayList<ContentScreenConfig> screensWithDemand = getScreensWithOnDemand(context);
        toReturn.add(new TabsDropdown.SimpleItem(context.getString(R.string.fs_view_all),
                -1));

        for (ContentScreenConfig config : screensWithDemand) {
            Competition competition = SportsManager.getCompetition(context, config.getCompetitionConfigId());
            if (competition != null) {
                toReturn.add(new TabsDropdown.SimpleItem(
                        context.getResources().getString(R.string.video_filter_on_demand) + " " + competition.getTitle(),
                        competition.getConfigId()));
            }
        }

        return toReturn;
    }

}
