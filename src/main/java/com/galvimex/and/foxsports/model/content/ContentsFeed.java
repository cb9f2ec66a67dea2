/*
 * Builds the flat, position-indexed item list behind a sports content screen. Each add method
 * appends item type codes to mItemTypes and stores the matching model in a sparse array keyed by
 * that same feed position: contents, headers, ads, carousels, matches, polls, promo banners or
 * live clusters. A list adapter can then ask getItemType for a position and read the model from
 * the getter for that type. Most add methods first strip the trailing loader and no-more markers,
 * so that new items land before them, and addTempLoader or addNoMoreBlock put the markers back at
 * the end. clear empties the stores, while the related-content map links each content id to the
 * list it arrived in.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter.ContentFeedItemType;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.model.social.Social;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Position bookkeeping shares mItemTypes, mHeaders, mAdds, size() and isHidden with
 * AbsContentFeed, so every store here uses the same position keys as the item type list.
 */
public class ContentsFeed extends AbsContentFeed {
    /**
     * Sentinel passed as adsFrequency: instead of an ad every N items, ads go only before the
     * indexes held in mInfiniteAdPositions.
     */
    public static final int ADS_INFINITE_MODE = -1;
    public static final int ADS_NONE_MODE = -2;
    /**
     * Base value for getHiddenItemsCount, which raises it by one for the "moreNews" section.
     */
    private static final int HIDDEN_ITEMS_COUNT = 4;

    private static final int MAIN_SECTION_AD_POSITION = 5;

    /**
     * Default cap for mVideoLimit, which is the number of items stored when addContents runs in
     * single-page mode.
     */
    private static final int DISPLAYED_CONTENTS_UNDER_VIDEO_CATEGORY = 2;

    /**
     * Used as the home screen's mVideoLimit and as the number of leading items that
     * addFirstSection shows as first-habitual cards on home.
     */
    private static final int DISPLAYED_CONTENTS_UNDER_HOME_VIDEO_CATEGORY = 3;

    /**
     * Block size for the habitual layout: indexes 0, 4, 8 and so on start a block as a
     * first-habitual card.
     */
    private static final int HABITUAL_BLOCK_COUNT = 4;

    // use separate arrays for each content type
    private SparseArray<Content> mContents;

    private SparseArray<PollingContent> mPollingContent;

    /**
     * Marks the feed position that follows an ad added in ADS_INFINITE_MODE by addFirstSection.
     * Read through isLastSingleCardItem.
     */
    private SparseBooleanArray mContentsLastSingleCard;

    private SparseArray<Carousel> mCarousels;

    private SparseArray<StatsMatch> mMatches;

    /**
     * Maps a feed position to a count taken from the store it went into. Most add methods record
     * mContents.size() before the put, addContentAdd records mAdds.size(), and addContentElement
     * records the count after the put.
     */
    private SparseArray<Integer> mOriginalPosition;

    private SparseArray<PromoBanner> mPromoBanners;

    private SparseArray<Content> mContentsGrid;

    /**
     * Positions of items laid out as TYPE_SOUNDCLOUD. getSoundCloudCardPosition returns the lowest
     * of them.
     */
    private SparseBooleanArray mContentsSoundCloudCard;

    /**
     * Content id mapped to the whole list that content was added with. A later list that holds the
     * same id replaces the earlier entry.
     */
    private HashMap<String, List<Content>> mRelatedContent;

    private List<String> mIntegratedAds;

    private SparseArray<ContentLiveCluster> mLives;

    /**
     * Set once in the constructor: 3 for the "home" screen type and 2 for any other type.
     */
    private int mVideoLimit;

    private int mRoundsNumber;

    private int mVodRoundNumber;

    private int mVodTeamPosition;

    /**
     * Section of the last poll list that passed the checks in addPolling. It is reset to null by
     * clear.
     */
    private ContentScreenSection mPollingSection;

    private HashMap<Integer, Team> mTeamsMap;

    /**
     * Values of mTeamsMap in the map's iteration order, rebuilt by each setTeams call.
     */
    private ArrayList<Team> mTeamsArray;

    /**
     * Zero-based indexes within a content list before which ADS_INFINITE_MODE inserts an ad,
     * filled in by the constructor.
     */
    private HashSet<Integer> mInfiniteAdPositions = new HashSet<>();

    public ContentsFeed(@NonNull EditorialScreen editorialScreen) {
        super(editorialScreen);

        // ad positions used in ADS_INFINITE_MODE
        mInfiniteAdPositions.add(3);
        mInfiniteAdPositions.add(8);

        // init all arrays
        mContents = new SparseArray<>();
        mCarousels = new SparseArray<>();
        mPollingContent = new SparseArray<>();
        mContentsLastSingleCard = new SparseBooleanArray();

        mOriginalPosition = new SparseArray<>();
        mMatches = new SparseArray<>();
        mPromoBanners = new SparseArray<>();
        mContentsGrid = new SparseArray<>();
        mContentsSoundCloudCard = new SparseBooleanArray();
        mRelatedContent = new HashMap<>();
        mIntegratedAds = new ArrayList<>();
        mLives = new SparseArray<>();
        mVideoLimit = DISPLAYED_CONTENTS_UNDER_VIDEO_CATEGORY;

        // Exact, case-sensitive match on the screen type. Any other type, null included, keeps the
        // limit of 2.
        if ("home".equals(mEditorialScreen.getType())) {
            mVideoLimit = DISPLAYED_CONTENTS_UNDER_HOME_VIDEO_CATEGORY;
        }
    }

    /**
     * Appends one section's list with the habitual card layout, inserting an MREC ad before some
     * items when the section's ad config has MREC ads. The ad goes in before the content at the
     * same index, so the ad takes the position and the content shifts down by one.
     */
    public void addSingleSectionContent(ContentScreenSection section, List<Content> contents,
            int adsFrequency) {
        // Removing the markers first keeps the loader and the no-more row at the end of the feed
        // instead of ending up between sections.
        removeLoader();
        removeNoMore();
        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);

            // videos in this list are not shown as VOD
            if (content instanceof ContentVideo) {
                ((ContentVideo) content).setIsVod(false);
            }

            // No ad is ever put before index 0, so a list never opens with an ad.
            if (section.getAdConfig().hasMrecAds()) {
                // Display ads after Nth article or at fixed positions in ADS_INFINITE_MODE
                if (i > 0) {
                    if (adsFrequency == ADS_INFINITE_MODE) {
                        if (mInfiniteAdPositions.contains(i)) {
                            addContentAdd(new ContentAdd());
                        }
                    } else {
                        // Example with adsFrequency 3 and 7 items: ads go before indexes 3 and 6,
                        // giving the order c0 c1 c2 ad c3 c4 c5 ad c6. The frequency must not be 0
                        // here, because i % 0 throws ArithmeticException.
                        if (i % adsFrequency == 0) {
                            addContentAdd(new ContentAdd());
                        }
                    }
                }
            }

            int position = size();
            // Indexes 0, 4, 8... get TYPE_ARTICLE_FIRST_HABITUAL. Indexes 1-3, 5-7... get
            // TYPE_CARD_IMAGE_LEFT_HABITUAL.
            if (i == 0 || i % HABITUAL_BLOCK_COUNT == 0) {
                mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
            } else {
                mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
            }
            // mContents.size() is read before the put, so it is this content's zero-based index
            // among the stored contents.
            mOriginalPosition.put(position, mContents.size());
            mContents.put(position, content);
            // Every item of the list maps to the same list object, and getRelatedContent later
            // drops the item itself from a copy of it.
            mRelatedContent.put(content.getContentId(), contents);
        }
    }

    /**
     * The full-match page's team and round filter row (TYPE_VOD_FILTERS), over the competition's
     * teams and rounds.
     */
    public void addVodFilters(HashMap<Integer, Team> teams, int roundsNumber) {
        removeLoader();
        removeNoMore();
        setTeams(teams);
        setRoundsNumber(roundsNumber);
        mItemTypes.add(ContentFeedItemType.TYPE_VOD_FILTERS);
    }

    /**
     * One full-match row (TYPE_VOD) per video, or the no-match row (TYPE_NO_VOD) when there is
     * none.
     */
    public void addVodContents(List<Content> contents) {
        removeLoader();
        removeNoMore();
        if (contents.isEmpty()) {
            mItemTypes.add(ContentFeedItemType.TYPE_NO_VOD);
        }
        for (Content content : contents) {
            int position = size();
            mItemTypes.add(ContentFeedItemType.TYPE_VOD);
            // Same bookkeeping as the article sections: zero-based content index, then store the
            // content, then link it to its sibling videos.
            mOriginalPosition.put(position, mContents.size());
            mContents.put(position, content);
            mRelatedContent.put(content.getContentId(), contents);
        }
    }

    /**
     * Adds at most one live or upcoming row. A null or empty list adds nothing beyond dropping the
     * loader and no-more markers.
     */
    public void addLiveItem(List<ContentLiveCluster> clusters) {
        removeLoader();
        removeNoMore();

        if (clusters == null || clusters.isEmpty()) {
            return;
        }

        // Only the first cluster is shown. Video type LIVE gives TYPE_LIVE_CLUSTER, and any other
        // value gives TYPE_UPCOMING_CLUSTER.
        ContentLiveCluster cluster = clusters.get(0);
        int position = size();

        mLives.put(position, cluster);
        mItemTypes.add(cluster.getVideoType() == ContentLiveCluster.LIVE ? ContentFeedItemType.TYPE_LIVE_CLUSTER : ContentFeedItemType.TYPE_UPCOMING_CLUSTER);
    }

    /**
     * Adds a "social" header followed by one TYPE_SOCIAL row that holds only the first wrapper of
     * the list. Nothing is added when the list is null, empty, or its first wrapper has no model.
     */
    public void addSocialContent(ArrayList<ContentWrapper<Social>> socials,
            @NonNull Context context) {
        //one item for social, store model as content
        removeLoader();
        removeNoMore();

        if (socials == null || socials.isEmpty() || socials.get(0).getModel() == null) {
            return;
        }

        ContentScreenSection section = new ContentScreenSection();
        section.setTag("social");

        int position = size();
        // The header takes the current position, and the social row is stored at the next one,
        // because size() is read again after the header type has been appended.
        mHeaders.put(position, ContentHeaderFactory
                .buildSingleLineHeader(section, context.getString(R.string.fs_social)));
        mItemTypes.add(ContentFeedItemType.TYPE_SINGLE_LINE_HEADER);

        mOriginalPosition.put(size(), mContents.size());
        mContents.put(size(), socials.get(0));
        mItemTypes.add(ContentFeedItemType.TYPE_SOCIAL);
    }

    /**
     * The whole team list becomes a single slider row: it is wrapped in one ContentWrapper and
     * stored as content.
     */
    public void addTeamsContent(ArrayList<StatsTeamSmall> teams) {
        removeLoader();
        removeNoMore();

        if (teams == null || teams.isEmpty()) {
            return;
        }
        //one item for team slider, store model as content
        mOriginalPosition.put(size(), mContents.size());
        mContents.put(size(), new ContentWrapper<>(teams));
        mItemTypes.add(ContentFeedItemType.TYPE_TEAMS);
    }

    /**
     * Adds one TYPE_POLLING row per poll, but only when the first poll is not closed and the
     * launch-count gate allows it.
     */
    public void addPolling(@NonNull Context context, @NonNull ContentScreenSection section,
            ArrayList<PollingContent> polls) {
        removeLoader();
        removeNoMore();
        if (polls == null || polls.isEmpty()) {
            return;
        }

        // Only the first poll's id is checked. A closed first poll hides the whole list.
        if (SharedPreferencesHelper.isPollClosed(context, polls.get(0).getId())) {
            return;
        }

        // While the check flag is set, polls stay hidden until the stored open count after a
        // closed poll reaches 10. For example, a count of 7 returns here and a count of 10 goes
        // on.
        if (SharedPreferencesHelper.canCheckPollClosedLaunches(context)) {
            if (SharedPreferencesHelper.getAppOpenedAfterPoleClosed(context) < 10) {
                return;
            }
        }
        // Reached only when the polls will be shown, and clearing the flag stops the launch-count
        // gate from hiding later poll lists.
        SharedPreferencesHelper.setCanCheckPollClosedLaunches(context, false);

        // Kept so that getPollingSection can return the section of the polls now in the feed.
        mPollingSection = section;
        // Each poll gets its own item (TYPE_POLLING) and is stored in mPollingContent, keyed by
        // feed position.
        for (PollingContent pollingContent : polls) {
            // The recorded count comes from mContents, not from mPollingContent, because polls are
            // stored apart from articles.
            mOriginalPosition.put(size(), mContents.size());
            mPollingContent.put(size(), pollingContent);
            mItemTypes.add(ContentFeedItemType.TYPE_POLLING);
        }
    }

    /**
     * Adds a scores header and one TYPE_MATCHES row that wraps the whole round. A null or empty
     * round adds nothing.
     */
    public void addMatchesContent(@NonNull Context context, ArrayList<StatsMatch> matchesInRound) {
        removeLoader();
        removeNoMore();

        if (matchesInRound == null || matchesInRound.isEmpty()) {
            return;
        }

        Competition competition = SportsManager.getCompetition(context, mEditorialScreen.getConfigId());

        String title;
        // Team screens (any case) get the team schedule title. Otherwise the competition decides
        // between a week title with its current week and a round title with its current round
        // number.
        if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
            title = context.getString(R.string.fs_score_section_team_schedule);
        } else if (competition.isFixtureByWeek()) {
            title = context.getString(R.string.fs_score_section_week,
                    String.valueOf(competition.getCurrentWeek()));
        } else {
            title = context.getString(R.string.fs_score_section_round,
                    String.valueOf(competition.getCurrentRoundNumber()));
        }

        ContentScreenSection headerSection = new ContentScreenSection();
        headerSection.setTag("scores");
        int position = size();

        mHeaders.put(position, ContentHeaderFactory.buildSingleLineHeader(headerSection, title));
        mItemTypes.add(ContentFeedItemType.TYPE_SINGLE_LINE_HEADER);

        mOriginalPosition.put(size(), mContents.size());
        // The match list is wrapped as one content item, so the whole round takes a single feed
        // position.
        mContents.put(size(), new ContentWrapper<>(matchesInRound));
        mItemTypes.add(ContentFeedItemType.TYPE_MATCHES);
    }

    /**
     * Adds a header named after the user's favourite section, then that section's contents. Items
     * before the first video get the habitual layout, and that video plus everything after it
     * become one small carousel.
     */
    public void addFavouriteSportContent(@NonNull Context context,
            @NonNull ContentScreenSection section, @NonNull ArrayList<Content> contents) {
        removeLoader();
        removeNoMore();
        EditorialScreen userSection = PreferencesManager.getInstance(context)
                .getFavouriteUserSection();

        if (contents.isEmpty() || userSection == null) {
            return;
        }

        // Stays -1 when the favourite section is neither a "sport" nor a "competition". A
        // competition takes the colour of its sport.
        int color = -1;
        if ("sport".equals(userSection.getType())) {
            color = SportsManager.getSport(context, userSection.getConfigId()).getColor();
        } else if ("competition".equals(userSection.getType())) {
            Competition competition = SportsManager
                    .getCompetitionsMapByConfigId(context).get(userSection.getConfigId());
            color = SportsManager.getSport(context, competition.getSportId()).getColor();
        }

        ContentHeaderCategory item = ContentHeaderFactory.buildSingleLineHeader(section,
                userSection.getLabel());
        item.setLineColor(color);

        int position = size();
        mHeaders.put(position, item);
        mItemTypes.add(ContentFeedItemType.TYPE_SINGLE_LINE_HEADER);

        // Index i counts from the start of the list, so the layout rule for the articles before a
        // video matches addSingleSectionContent.
        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            // The carousel title, section name, "latestvideos" tag and "marble-category" tag with
            // the video-centre ids are built only when a video is found, and they give the
            // carousel's category header its target.
            if (content instanceof ContentVideo) {
                Carousel carousel = new Carousel();
                carousel.setTitle(
                        context.getString(R.string.fs_favourite_carousel_title, userSection.getLabel()));

                ContentScreenSection carouselSection = new ContentScreenSection();
                carouselSection.setName(carousel.getTitle());
                carouselSection.setTag("latestvideos");
                carouselSection.setAdConfig(new AdConfig());

                String videoCenterIds =  null;
                if ("sport".equals(userSection.getType())) {
                    videoCenterIds = String.valueOf(SportsManager.getSport(context, userSection.getConfigId()).getVideoCenterId());
                } else if ("competition".equals(userSection.getType())) {
                    Competition competition = SportsManager
                            .getCompetitionsMapByConfigId(context).get(userSection.getConfigId());
                    videoCenterIds = competition.getVideoCenterIds();
                }
                ContentScreenTag tag = new ContentScreenTag();
                tag.setType("marble-category");
                tag.setApiTag(videoCenterIds);
                carouselSection.addContentTag(tag);
                carousel.setContentHeader(ContentHeaderFactory.buildCategoryHeader(carouselSection, -1));

                // all remaining items go into the carousel
                ArrayList<ContentVideo> videos = new ArrayList<>();
                // Every item from the first video onward is cast to ContentVideo, so a non-video
                // item after a video throws ClassCastException.
                for (int j = i; j < contents.size(); j++) {
                    videos.add((ContentVideo) contents.get(j));
                }
                carousel.setVideos(videos);
                position = size();
                mCarousels.put(position, carousel);
                mItemTypes.add(ContentFeedItemType.TYPE_CAROUSEL_SMALL);
                // The carousel has taken all remaining items, so the loop must stop here, or later
                // videos would be added a second time as articles.
                break;
            }

            position = size();
            addContentElement(content, position);
            // Example: with articles at 0 to 5 and no video, indexes 0 and 4 are first-habitual
            // and the rest are image-left cards.
            if (i == 0 || i % HABITUAL_BLOCK_COUNT == 0) {
                mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
            } else {
                mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
            }
        }
    }

    /**
     * Appends the screen's first section. Promo banners from the section map, keyed by list index,
     * go in before the ad and the content for that index, and one more banner can follow the last
     * item.
     */
    public void addFirstSection(ContentScreenSection section, List<Content> contents, int adsFrequency) {
        removeLoader();
        removeNoMore();

        HashMap<Integer, PromoBanner> promoBannerMap = section.getPromoBanners();

        int maxCount = contents.size();
        int i;
        for (i = 0; i < maxCount; i++) {
            Content content = contents.get(i);
            // videos in this list are not shown as VOD
            if (content instanceof ContentVideo) {
                ((ContentVideo) content).setIsVod(false);
            }
            // For the same index the order is banner, then ad, then content.
            if (promoBannerMap != null && promoBannerMap.get(i) != null) {
                mPromoBanners.put(size(), promoBannerMap.get(i));
                mItemTypes.add(ContentFeedItemType.TYPE_PROMO_BANNER);
            }

            if (section.getAdConfig().hasMrecAds()) {
                // Display ads after Nth article or at fixed positions in ADS_INFINITE_MODE
                if (i > 0) {
                    if (adsFrequency == ADS_INFINITE_MODE) {
                        if (mInfiniteAdPositions.contains(i)) {
                            addContentAdd(new ContentAdd());
                            // size() is read after the ad has been added, so the flag marks the
                            // position where the content that follows the ad is about to be
                            // stored.
                            mContentsLastSingleCard.put(size(), true);
                        }
                    } else {
                        // A zero frequency with MREC ads enabled throws ArithmeticException.
                        if (i % adsFrequency == 0) {
                            addContentAdd(new ContentAdd());
                        }
                    }
                }
            }

            int position = size();
            // getType() is called directly here, so the screen type must not be null on this path.
            if (mEditorialScreen.getType().equals("home")) {
                // On the home screen the first three items get TYPE_ARTICLE_FIRST_HABITUAL and the
                // rest TYPE_CARD_IMAGE_LEFT_HABITUAL. Other screens use the every-fourth-item rule.
                if (i < DISPLAYED_CONTENTS_UNDER_HOME_VIDEO_CATEGORY) {
                    mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
                } else {
                    mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
                }
            } else {
                if (i == 0 || i % HABITUAL_BLOCK_COUNT == 0) {
                    mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
                } else {
                    mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
                }
            }
            mOriginalPosition.put(position, mContents.size());
            mContents.put(position, content);
            mRelatedContent.put(content.getContentId(), contents);
        }
        // display ads at the end in case of ads frequency is a factor of contents limit
        if (section.getAdConfig().hasMrecAds() && adsFrequency != ADS_INFINITE_MODE
                && i % adsFrequency == 0) {
            // Example: with 6 contents and a frequency of 3, ads go before index 3 and here after
            // index 5. With no contents, i is 0, so an ad is still added when MREC ads are on.
            addContentAdd(new ContentAdd());
        }
        // After the loop i equals the list size, so a banner keyed at that size shows after the
        // last item.
        if (promoBannerMap != null && promoBannerMap.get(i) != null) {
            mPromoBanners.put(size(), promoBannerMap.get(i));
            mItemTypes.add(ContentFeedItemType.TYPE_PROMO_BANNER);
        }
    }

    /**
     * Appends a loaded page of articles. No headers, ads or banners are added, and i restarts at 0
     * for each page, so every page opens with a first-habitual card.
     */
    public void addInfiniteScrollItems(List<Content> contents) {
        removeLoader();
        removeNoMore();

        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            // videos in this list are not shown as VOD
            if (content instanceof ContentVideo) {
                ((ContentVideo) content).setIsVod(false);
            }

            int position = size();
            // Example: a page of 5 gives first-habitual at 0 and 4 and image-left cards at 1 to 3.
            if (i == 0 || i % HABITUAL_BLOCK_COUNT == 0) {
                mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
            } else {
                mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
            }
            mOriginalPosition.put(position, mContents.size());
            mContents.put(position, content);
            mRelatedContent.put(content.getContentId(), contents);
        }
    }

    /**
     * Appends a titled section. "mustwatch" and "tvshows" become one large carousel, "soundcloud"
     * items become soundcloud cards, and other sections use the habitual layout.
     */
    public void addContents(List<Content> contents, ContentScreenSection contentSection,
            boolean singlePage) {
        // A null list returns before the markers are removed, while an empty list returns after
        // removing them.
        if (contents == null) return;

        removeLoader();
        removeNoMore();

        HashMap<Integer, PromoBanner> promoBannerMap = contentSection.getPromoBanners();

        if (contents.isEmpty()) return;

        int position;
        // The header is skipped for "soundcloud" and "mustwatch" in any case, but for "tvshows"
        // only on an exact match.
        if (!"soundcloud".equalsIgnoreCase(contentSection.getTag()) && !"tvshows".equals(contentSection.getTag())
                && !"mustwatch".equalsIgnoreCase(contentSection.getTag())) {
            // show header
            position = size();
            mHeaders.put(position,
                    ContentHeaderFactory.buildSingleLineHeader(contentSection, contentSection.getName()));
            mItemTypes.add(ContentFeedItemType.TYPE_SINGLE_LINE_HEADER);
        }


        // A carousel section becomes a single item (TYPE_CAROUSEL_LARGE) holding the whole list.
        // Promo banners and the per-item layout are skipped.
        if ("mustwatch".equals(contentSection.getTag()) || "tvshows".equals(contentSection.getTag())) {
            Carousel carousel = new Carousel();
            carousel.setVideos(contents);
            carousel.setContentHeader(ContentHeaderFactory.buildCategoryHeader(contentSection, -1));
            if ("mustwatch".equals(contentSection.getTag())) {
                carousel.setTitle(contentSection.getName());
            } else {
                // A "tvshows" carousel title is the screen label and the section name joined by a
                // space. A "mustwatch" title is the section name alone.
                carousel.setTitle(mEditorialScreen.getLabel() + " " + contentSection.getName());
            }
            position = size();
            mCarousels.put(position, carousel);
            mItemTypes.add(ContentFeedItemType.TYPE_CAROUSEL_LARGE);
            return;
        }

        for (int i = 0; i < contents.size(); i++) {
            // The banner for index i is added before the content at that index.
            if (promoBannerMap != null && promoBannerMap.get(i) != null) {
                mItemTypes.add(ContentFeedItemType.TYPE_PROMO_BANNER);
                mPromoBanners.put(size(), promoBannerMap.get(i));
            }
            Content content = contents.get(i);
            // videos in this list are not shown as VOD
            if (content instanceof ContentVideo) {
                ((ContentVideo) content).setIsVod(false);
            }
            position = size();

            // Linked even when singlePage later leaves the item out of mContents.
            mRelatedContent.put(content.getContentId(), contents);
            // for specific tag display as list
            if ("tvshows".equals(contentSection.getTag())) {
                mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
            } else {
                // display main article as card
                if (position == 0 || (position == 1 && isMatch(0))) {
                    // The absolute feed position is checked, not the index in the list. The first
                    // item is a lead card only when it opens the feed, or comes right after a
                    // match row at position 0.
                    mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
                } else {
                    // soundcloud items get their own card type,
                    // otherwise every fourth item (0, 4, 8, 12...) is shown as a card
                    if ("soundcloud".equalsIgnoreCase(contentSection.getTag())) {
                        // Each soundcloud item is flagged at its own position, and
                        // getSoundCloudCardPosition reports the lowest flagged one.
                        mContentsSoundCloudCard.put(size(), true);
                        mItemTypes.add(ContentFeedItemType.TYPE_SOUNDCLOUD);
                    } else if (i == 0 || i % HABITUAL_BLOCK_COUNT == 0) {
                        mItemTypes.add(ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL);
                    } else {
                        mItemTypes.add(ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL);
                    }
                }
            }
            // A type is appended for every item either way. Example: on a home screen in
            // single-page mode with 5 items, all 5 types are added but only items 0 to 2 are
            // stored.
            if (singlePage) {
                // only the first mVideoLimit items are stored
                if (i < mVideoLimit) {
                    addContentElement(content, position);
                }
            } else {
                addContentElement(content, position);
            }
        }
    }

    /**
     * Each entry becomes a TYPE_BBL_LEADERBOARD row, and one ad row always follows the whole list.
     * A null or empty list adds nothing and leaves the markers in place.
     */
    public void addLeaderBoardContents(ArrayList<Content> contents) {
        if (contents == null || contents.isEmpty()) return;
        removeLoader();
        removeNoMore();

        for (int i = 0; i < contents.size(); i++) {
            addContentElement(contents.get(i), size());
            mItemTypes.add(ContentFeedItemType.TYPE_BBL_LEADERBOARD);
        }
        // Reached only with at least one entry, so the ad never stands alone.
        addContentAdd(new ContentAdd());
    }

    /**
     * Adds a standings header and one TYPE_SCORE_BOARD row built from the first content only. The
     * loader and no-more markers are not removed here.
     */
    public void addScoreBoard(@NonNull Context context, @NonNull ContentScreenSection section,
            ArrayList<Content> contents) {
        if (contents == null || contents.isEmpty()) return;

        Competition resolvedCompetition = SportsManager.getCompetition(context, mEditorialScreen.getConfigId());
        if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
            resolvedCompetition = SportsManager.getCompetition(context, mEditorialScreen.getConfigId());
        }
        // Team screens use the team standing title. Other screens name the resolved competition,
        // which must then be non-null.
        String title = mEditorialScreen.getType().equals("team") ?
                context.getString(R.string.fs_team_standing)
                : context.getString(R.string.fs_short_ladder_section_title,
                        resolvedCompetition.getFullName());
        mHeaders.put(size(), ContentHeaderFactory.buildSingleLineHeader(section, title));
        mItemTypes.add(ContentFeedItemType.TYPE_SINGLE_LINE_HEADER);

        // The header went in at the old size, so the scoreboard content takes the next position.
        addContentElement(contents.get(0), size());
        mItemTypes.add(ContentFeedItemType.TYPE_SCORE_BOARD);
    }

    /**
     * Tells whether the item at pos has one of the match types that addMatches assigns. A position
     * past the end counts as no match.
     */
    private boolean isMatch(int pos) {
        if (pos >= mItemTypes.size()) return false;
        int type = mItemTypes.get(pos);
        return type == ContentFeedItemType.TYPE_MATCH_CRICKET
                || type == ContentFeedItemType.TYPE_MATCH_AFL
                || type == ContentFeedItemType.TYPE_MATCH_SPORT_CO
                || type == ContentFeedItemType.TYPE_MATCH_TENNIS_DOUBLE
                || type == ContentFeedItemType.TYPE_MATCH_TENNIS
                || type == ContentFeedItemType.TYPE_TOUR_GOLF
                || type == ContentFeedItemType.TYPE_RACE_MOTORSPORT;
    }

    /**
     * Example: the "moreNews" section returns 5, and every other tag (null included, through
     * equals) returns 4.
     */
    private int getHiddenItemsCount(ContentScreenSection section) {
        int hiddenItems = HIDDEN_ITEMS_COUNT;
        if ("moreNews".equals(section.getTag())) {
            hiddenItems++;
        }
        return hiddenItems;
    }

    /**
     * Same rows as addMatches, with no separate type for the game of the week.
     */
    public void addGameOfTheWeek(List<StatsMatch> list) {
        addMatches(list);
    }

    /**
     * Appends one row per match, with its type chosen by the runtime class. The loader and no-more
     * markers are not removed first.
     */
    public void addMatches(List<StatsMatch> list) {
        int itemType;
        int position;
        for (StatsMatch match : list) {
            position = size();

            // The recorded count comes from mContents even though the match is stored in mMatches.
            mOriginalPosition.put(position, mContents.size());
            mMatches.put(position, match);

            if (match instanceof StatsCricketMatch) {
                itemType = ContentFeedItemType.TYPE_MATCH_CRICKET;
            } else if (match instanceof StatsSportCoMatchAFL) {
                itemType = ContentFeedItemType.TYPE_MATCH_AFL;
            } else if (match instanceof StatsSportCoMatch) {
                itemType = ContentFeedItemType.TYPE_MATCH_SPORT_CO;
            } else if (match instanceof StatsTennisMatch) {
                StatsTennisMatch mainMatch = (StatsTennisMatch) match;
                // doubles when team A has a second player
                if (mainMatch.getTeamA() != null && mainMatch.getTeamA().getPlayer2() != null
                        && mainMatch.getTeamA().getPlayer2().getId() != 0) {
                    // A second player with id 0 is treated as absent, so the match is laid out as
                    // singles.
                    itemType = ContentFeedItemType.TYPE_MATCH_TENNIS_DOUBLE;
                } else {
                    itemType = ContentFeedItemType.TYPE_MATCH_TENNIS;
                }
            } else if (match instanceof StatsGolfTour) {
                itemType = ContentFeedItemType.TYPE_TOUR_GOLF;
            } else {
                // generic matches
                itemType = ContentFeedItemType.TYPE_RACE_MOTORSPORT;
            }
            mItemTypes.add(itemType);
        }
    }

    /**
     * True when an ad was stored at this exact position by addContentAdd.
     */
    public boolean isAdds(int position) {
        return mAdds.get(position) != null;
    }

    /**
     * True only for positions that have a grid entry in mContentsGrid.
     */
    public boolean isGridType(int position) { return mContentsGrid.get(position) != null; }

    /**
     * Returns false for any position that was never flagged.
     */
    public boolean isLastSingleCardItem(int position) {
        return mContentsLastSingleCard.get(position, false);
    }

    /**
     * Returns null for positions that hold another type, and for items left out in single-page
     * mode.
     */
    public Content getContent(int position) {
        return mContents.get(position);
    }

    public PollingContent getPolling(int position) {
        return mPollingContent.get(position);
    }

    public PromoBanner getPromoBanner(int position) { return mPromoBanners.get(position); }

    public ContentLiveCluster getLiveCluster(int position) { return mLives.get(position); }

    public Carousel getCarousel(int position) {
        return mCarousels.get(position);
    }

    public StatsMatch getMatch(int position) {
        return mMatches.get(position);
    }

    /**
     * Returns the list the content arrived in, minus that content, as a new list. It returns null
     * when the content is null, nothing is recorded, or the id is unknown.
     */
    public List<Content> getRelatedContent(Content content) {
        List<Content> list;
        if (content != null && mRelatedContent.size() > 0) {
            String id = content.getContentId();
            list = mRelatedContent.get(id);
            if (list != null) {
                // Copying keeps the stored list, which other items also map to, unchanged when the
                // current item is removed.
                List newList = new ArrayList<Content>(list);
                newList.remove(content);
                return newList;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // The parent clears its shared state first. mOriginalPosition, mIntegratedAds, the teams
        // and the VOD filter values are not reset by this method.
        super.clear();
        mPollingSection = null;
        mContents.clear();
        mPollingContent.clear();
        mContentsLastSingleCard.clear();
        mMatches.clear();
        mCarousels.clear();
        mRelatedContent.clear();
        mPromoBanners.clear();
        mContentsSoundCloudCard.clear();
        mContentsGrid.clear();
        mLives.clear();
    }

    public ContentScreenSection getPollingSection() {
        return mPollingSection;
    }

    /**
     * The Integer cast picks List.remove(Object), which removes the first element equal to the
     * loader code. An int argument would remove by index instead.
     */
    public void removeLoader() {
        mItemTypes.remove((Integer) ContentFeedItemType.TYPE_LOADER);
    }

    public void removeNoMore() {mItemTypes.remove((Integer) ContentFeedItemType.TYPE_NO_MORE); }

    /**
     * Appended at the very end, and removed again by the next add method that calls removeLoader.
     */
    public void addTempLoader() {
        mItemTypes.add(ContentFeedItemType.TYPE_LOADER);
    }

    public void addNoMoreBlock() { mItemTypes.add(ContentFeedItemType.TYPE_NO_MORE); }

    /**
     * An ad takes a position of its own, so the content that follows it shifts down by one.
     */
    public void addContentAdd(ContentAdd contentAdd) {
        removeLoader();
        removeNoMore();

        int pos = size();
        // For ads the recorded value is the ad's zero-based index among stored ads, not a content
        // count.
        mOriginalPosition.put(pos, mAdds.size());
        mAdds.put(pos, contentAdd);
        mItemTypes.add(ContentFeedItemType.TYPE_ADD);
    }

    /**
     * Stores the content at the given position, then records the new content count for it.
     */
    private void addContentElement(Content content, int position) {
        mContents.put(position, content);
        // Read after the put, so the first stored content records 1, while the other add methods
        // record the zero-based index taken before their put.
        mOriginalPosition.put(position, mContents.size());
    }

    public void setRoundsNumber(int roundsNumber) {
        mRoundsNumber = roundsNumber;
    }

    public int getRoundsNumber() {
        return mRoundsNumber;
    }

    public List<String> getIntegratedAds() {
        return mIntegratedAds;
    }

    public void setIntegratedAds(List<String> integratedAds) {
        mIntegratedAds = integratedAds;
    }

    public HashMap<Integer, Team> getTeamsMap() {
        return mTeamsMap;
    }

    public ArrayList<Team> getTeamsArray() {
        return mTeamsArray;
    }

    /**
     * The map must not be null, since its values are iterated.
     */
    public void setTeams(HashMap<Integer, Team> teams) {
        mTeamsMap = teams;
        ArrayList<Team> array = new ArrayList<>();
        // HashMap gives no fixed order, so index-based lookups into mTeamsArray follow the map's
        // iteration order.
        for (Team team : teams.values()) {
            array.add(team);
        }
        mTeamsArray = array;
    }

    public int getVodRoundNumber() {
        return mVodRoundNumber;
    }

    /**
     * Stores the round picked in the VOD filter row, which getVodRoundNumber returns later.
     */
    public void setVodRoundCurrentNumber(int roundNumber) {
        mVodRoundNumber = roundNumber;
    }

    public int getVodTeamPosition() {
        return mVodTeamPosition;
    }

    public void setVodTeamCurrentPosition(int teamPosition) {
        mVodTeamPosition = teamPosition;
    }

    /**
     * Only true values are ever stored, so the first true in key order is the lowest soundcloud
     * position. Returns -1 when no item is flagged.
     */
    public int getSoundCloudCardPosition() {
        int id = mContentsSoundCloudCard.indexOfValue(true);
        if (id >= 0) {
            return mContentsSoundCloudCard.keyAt(id);
        }
        return id;
    }

    /**
     * TYPE_ARTICLE_HIDDEN is returned for hidden, negative or out-of-range positions, and for
     * TYPE_ARROW_DOWN when the video poll module is not available.
     */
    public int getItemType(int pos, boolean isVideoPollModuleAvailable) {
        // The parent's hidden check runs before the range checks, so it must accept any pos,
        // including negative ones.
        if (isHidden(pos)) {
            return ContentFeedItemType.TYPE_ARTICLE_HIDDEN;
        }
        if (pos < 0) {
            return ContentFeedItemType.TYPE_ARTICLE_HIDDEN;
        }
        if (mItemTypes.isEmpty() || pos >= mItemTypes.size()) {
            return ContentFeedItemType.TYPE_ARTICLE_HIDDEN;
        }
        Integer itemType = mItemTypes.get(pos);
        // Comparing with an Integer unboxes it, so this is a value comparison.
        if (ContentFeedItemType.TYPE_ARROW_DOWN == itemType) {
            // hidden when the video poll module is not available
            if (!isVideoPollModuleAvailable) {
                return ContentFeedItemType.TYPE_ARTICLE_HIDDEN;
            }
        }
        return itemType;
    }

    public void hidePollingItem(PollingContent model) {
        int position = getPollingItemPosition(model);
        // The type is overwritten with TYPE_ARTICLE_HIDDEN rather than removed, so every later
        // position and every sparse-array key keeps its index. If the model is not in the feed,
        // the position is -1 and set() throws IndexOutOfBoundsException.
        mItemTypes.set(position, ContentFeedItemType.TYPE_ARTICLE_HIDDEN);
    }

    /**
     * Scans the polls in ascending position order and returns the key of the first one equal to
     * the model, or -1 for a null or unknown model.
     */
    public int getPollingItemPosition(PollingContent model) {
        int position = -1;
        if (model == null) {
            return position;
        }
        for (int key = 0; key < mPollingContent.size(); key++) {
            int pollingKey = mPollingContent.keyAt(key);
            if (model.equals(mPollingContent.get(pollingKey))) {
                position = pollingKey;
                return position;
            }
        }
        return position;
    }

    /**
     * Replaces the stored poll equal to the model with the model itself, keeping its position, and
     * returns that position. It returns -1 and changes nothing when the model is null or not
     * found.
     */
    public int updatePollingItem(PollingContent model) {
        int position = -1;
        if (model == null) {
            return position;
        }
        position = getPollingItemPosition(model);
        if (position >= 0) {
            mPollingContent.put(position, model);
        }
        return position;
    }
}
