/*
 * Feeds a RecyclerView with a mixed list of editorial rows (articles, cards, match rows, ads,
 * carousels, polls, audio widgets) drawn from one ContentsFeed. getItemViewType asks the feed for
 * an integer type per position; onCreateViewHolder builds the matching view and usually hands this
 * adapter to it as click or callback listener; onBindViewHolder pulls that position's model from
 * the feed and pushes it into the view. User actions coming back through onClick and the view
 * callbacks are mostly forwarded to the single Listener given at construction, while promo-banner
 * links and audio play, pause and seek are handled here directly. getItemCount reports zero until
 * setArticlesFeed supplies a feed, so no row is created or bound before then. resume, pause,
 * destroy and releaseFavoriteTeamListeners reach the ad views, the teams list and the
 * favourite-team registrations that row creation collects.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.FoxApplication;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.WebViewActivity;
import com.galvimex.and.foxsports.internal.SoundCloudMediaService;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.livenow.ContentLiveClusterView;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentVideoFullMatch;
import com.galvimex.and.foxsports.model.content.ContentsFeed;
import com.galvimex.and.foxsports.model.content.SoundCloudTrack;
import com.galvimex.and.foxsports.model.polling.Option;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.model.social.Social;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.ui.ArrowDownView;
import com.galvimex.and.foxsports.ui.BBLLeaderBoardView;
import com.galvimex.and.foxsports.ui.BlockView;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.ContentFullMatchView;
import com.galvimex.and.foxsports.ui.ContentFullWidthSmallView;
import com.galvimex.and.foxsports.ui.ContentHeaderView;
import com.galvimex.and.foxsports.ui.ContentLeftImageCard;
import com.galvimex.and.foxsports.ui.ContentLeftImageCardHabitual;
import com.galvimex.and.foxsports.ui.ContentLiveUpcomingView;
import com.galvimex.and.foxsports.ui.ContentLoaderView;
import com.galvimex.and.foxsports.ui.ContentMatchesList;
import com.galvimex.and.foxsports.ui.ContentPromoBanner;
import com.galvimex.and.foxsports.ui.ContentScoreBoard;
import com.galvimex.and.foxsports.ui.ContentSingleCard;
import com.galvimex.and.foxsports.ui.ContentSingleLineHeaderView;
import com.galvimex.and.foxsports.ui.ContentSoundCloudWidget;
import com.galvimex.and.foxsports.ui.ContentTeamSocial;
import com.galvimex.and.foxsports.ui.ContentTeamsList;
import com.galvimex.and.foxsports.ui.ContentThumbnailView;
import com.galvimex.and.foxsports.ui.ContentVodFiltersView;
import com.galvimex.and.foxsports.ui.HiddenView;
import com.galvimex.and.foxsports.ui.ad.AdMrecView;
import com.galvimex.and.foxsports.ui.carousel.VideosCarousel;
import com.galvimex.and.foxsports.ui.match.AflMatchSportCoView;
import com.galvimex.and.foxsports.ui.match.MatchCricketView;
import com.galvimex.and.foxsports.ui.match.MatchSportCoView;
import com.galvimex.and.foxsports.ui.match.MatchTennisDoubleView;
import com.galvimex.and.foxsports.ui.match.MatchTennisView;
import com.galvimex.and.foxsports.ui.match.RaceMotorsportView;
import com.galvimex.and.foxsports.ui.match.TourGolfView;
import com.galvimex.and.foxsports.ui.polling.ContentPollingLinkView;
import com.galvimex.and.foxsports.ui.polling.ContentPollingView;
import com.galvimex.and.foxsports.ui.utils.SoundCloudProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every callback interface it passes itself to, so one instance is the listener for all
 * the row views it creates and can route each event either to Listener or to the audio service.
 */
public class ContentsFeedAdapter extends RecyclerView.Adapter<ContentsFeedAdapter.ViewHolder>
implements ContentHeaderView.Listener, View.OnClickListener, PreferencesManager.FavoriteTeamListener
,ContentVodFiltersView.VodSpinnersListener, ContentFullMatchView.Listener, SoundCloudProgressView.OnSeekListener
,ContentLiveClusterView.Listener, VideosCarousel.OnVideoSelectedListener {

    /**
     * Rotating index into the feed's integrated ads, advanced on every ad-row bind; with three
     * ads, binds one to four show ads 0, 1, 2 and then 0 again.
     */
    private int mAdsCount;
    /**
     * Passed to the feed with every position lookup, so it can change which type a position
     * reports; starts true in the constructor and is only changed by setDownArrowsVisibility.
     */
    private boolean mShowArrowsDown;
    /**
     * Every ad view ever created, kept so resume, pause and destroy can reach them; views are
     * added in onCreateViewHolder and only dropped in destroy.
     */
    private ArrayList<AdMrecView> mContentAdViews;
    /**
     * Stops setArticlesFeed from registering this adapter with PreferencesManager more than once
     * across repeated feeds; reset when releaseFavoriteTeamListeners unregisters it.
     */
    private boolean mInternalFavoriteTeamListenerRegistered;

    /**
     * View-type ids returned by the feed; values are unique but not contiguous, because
     * RecyclerView pools holders by this id. A value with no case in onBindViewHolder makes
     * binding throw IllegalStateException.
     */
    public static final class ContentFeedItemType {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ARTICLE = 1;
        public static final int TYPE_ARTICLE_FIRST = 18;
        public static final int TYPE_ARTICLE_FIRST_HABITUAL = 45;
        public static final int TYPE_ARTICLE_SINGLE_CARD_LEFT = 2;
        public static final int TYPE_ADD = 3;
        public static final int TYPE_LOADER = 4;
        public static final int TYPE_NO_MORE = 6;
        public static final int TYPE_NO_VOD = 16;
        public static final int TYPE_VOD = 14;
        public static final int TYPE_VOD_FILTERS = 15;
        public static final int TYPE_MATCH_SPORT_CO = 29;
        public static final int TYPE_MATCH_TENNIS = 30;
        public static final int TYPE_GRID_ITEM = 37;
        public static final int TYPE_CAROUSEL_LARGE = 41;
        public static final int TYPE_CAROUSEL_SMALL = 43;
        public static final int TYPE_MATCH_TENNIS_DOUBLE = 31;
        public static final int TYPE_RACE_MOTORSPORT = 32;
        public static final int TYPE_TOUR_GOLF = 33;
        public static final int TYPE_MATCH_CRICKET = 34;
        public static final int TYPE_PROMO_BANNER = 26;
        public static final int TYPE_SOUNDCLOUD = 27;
        public static final int TYPE_MATCH_AFL = 36;
        public static final int TYPE_ARTICLE_SINGLE_CARD_MAIN = 24;
        public static final int TYPE_ARTICLE_SINGLE_CARD_RIGHT = 23;
        public static final int TYPE_ARTICLE_HIDDEN = 25;
        public static final int TYPE_ARROW_DOWN = 22;
        public static final int TYPE_GAME_OF_THE_WEEK_HEADER = 35;
        public static final int TYPE_LIVE_CLUSTER = 38;
        public static final int TYPE_UPCOMING_CLUSTER = 39;
        public static final int TYPE_CARD_IMAGE_LEFT = 28;
        public static final int TYPE_CARD_IMAGE_LEFT_HABITUAL = 44;
        public static final int TYPE_BBL_LEADERBOARD = 40;
        public static final int TYPE_SINGLE_LINE_HEADER = 42;
        public static final int TYPE_SCORE_BOARD = 46;
        public static final int TYPE_MATCHES = 47;
        public static final int TYPE_TEAMS = 48;
        public static final int TYPE_SOCIAL = 49;
        public static final int TYPE_POLLING = 50;
    }

    /**
     * Never null; the constructor rejects a null listener, so callbacks call it without checks.
     */
    private Listener mListener;
    /**
     * Expand state of poll rows keyed by adapter position, written by the poll view's expand
     * callback and read at bind, so a recycled poll view shows the state of its new position;
     * cleared whenever a new feed is set.
     */
    private SparseBooleanArray expanded = new SparseBooleanArray();
    /**
     * Null until setArticlesFeed; supplies the item count, the type of each position and every
     * model bound here.
     */
    private ContentsFeed mContentsFeed;
    private Context context;
    /**
     * Resolved in setArticlesFeed only for "competition" and "team" sections; used for
     * favourite-team registration and passed to the teams list view.
     */
    private Sport mSport;
    private Competition mCompetition;
    /**
     * Match views registered with PreferencesManager in onCreateViewHolder, remembered so
     * releaseFavoriteTeamListeners can unregister each one.
     */
    private List<PreferencesManager.FavoriteTeamListener> mFavoriteTeamsListeners;

    /**
     * Host side of the adapter: navigation, paging and data requests that the adapter cannot
     * handle itself are delegated here.
     */
    public interface Listener {
        void onMoreContentRequested(ContentScreenSection contentCategory);
        void onMoreMatchesRequested();
        void onVodTeamSpinnerRequested(Team team, int position);
        void onVodRoundSpinnerRequested(int roundNumber);
        void onMatchClicked(StatsMatch match);
        void onViewContentRequested(Content content);
        void onSaveContentRequested(Content content);
        void viewLadderFor(EditorialScreen section);
        void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster);
        void onPollingItemClosed(@NonNull PollingContent polling);
        void onPollingOptionSelected(@NonNull PollingContent polling, @NonNull Option option);
    }

    /**
     * Context is stored before the listener check; a null listener throws
     * IllegalArgumentException, so no adapter exists without one.
     */
    public ContentsFeedAdapter(Context context, Listener listener) {
        mAdsCount = 0;
        mShowArrowsDown = true;
        this.context = context;
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null");
        }
        mListener = listener;
        mFavoriteTeamsListeners = new ArrayList<>();
        mInternalFavoriteTeamListenerRegistered = false;
        mContentAdViews = new ArrayList<>();
    }

    /**
     * Positions whose poll vote has been sent and not yet answered; set true when an option is
     * picked, set false by setPollingItemUpdated, and read at bind to show the progress indicator.
     */
    private SparseBooleanArray inprogress = new SparseBooleanArray();
    /**
     * One listener instance shared by every poll view this adapter creates.
     */
    private ContentPollingView.PollingListener pollingListener = new ContentPollingView.PollingListener() {
        @Override
        public void onOptionSelected(@NonNull final PollingContent polling, @NonNull final Option option) {
            // The poll is mapped back to its row so the waiting state is keyed by position and
            // survives recycling; the flag is set before forwarding so a rebind during the request
            // still shows progress.
            final int itemPosition = mContentsFeed.getPollingItemPosition(polling);
            inprogress.put(itemPosition, true);
            mListener.onPollingOptionSelected(polling, option);
        }

        @Override
        public void onPollingMorePressed(final ContentScreenSection section) {
            mListener.onMoreContentRequested(section);
        }

        @Override
        public void onPollingClose(@NonNull final PollingContent polling) {
            mListener.onPollingItemClosed(polling);
        }
    };

    /**
     * One constructor per view class, each storing the view as a CompoundView so binding can call
     * setModel without knowing the concrete class. A view type with no closer overload goes
     * through the CompoundView constructor, which casts it to View.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CompoundView compoundView;

        ViewHolder(CompoundView compoundView) {
            super((View) compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentThumbnailView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentFullWidthSmallView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ArrowDownView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentFullMatchView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentVodFiltersView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentSingleCard compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentHeaderView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(AdMrecView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentLoaderView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(BlockView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        /**
         * Hidden rows are made GONE once at creation and onBindViewHolder does nothing for them,
         * so they take no space in the list.
         */
        ViewHolder(HiddenView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
            compoundView.setVisibility(View.GONE);
        }

        ViewHolder(ContentPromoBanner compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentSoundCloudWidget compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(ContentLeftImageCard compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        /**
         * The full-date mode is set once here rather than at bind, so it persists for the holder's
         * lifetime across rebinds; the cricket and both tennis constructors do the same.
         */
        ViewHolder(MatchSportCoView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
            compoundView.setFullDate();
        }

        ViewHolder(MatchTennisView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
            compoundView.setFullDate();
        }

        ViewHolder(MatchTennisDoubleView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
            compoundView.setFullDate();
        }

        ViewHolder(RaceMotorsportView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(TourGolfView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        ViewHolder(MatchCricketView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
            compoundView.setFullDate();
        }

        ViewHolder(VideosCarousel compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }

        public CompoundView getCompoundView() {
            return compoundView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        switch (viewType) {
            case ContentFeedItemType.TYPE_HEADER: {
                final ContentHeaderView view = new ContentHeaderView(context);
                view.setListener(this);
                // The section colour is applied at creation only, so every header holder in the
                // pool carries the colour of the feed current when it was built.
                view.setBackgroundColor(mContentsFeed.getSection().getColor());
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_ARTICLE: {
                final ContentThumbnailView view = new ContentThumbnailView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            // Same view class as a plain article, flagged as first; the habitual variant below
            // adds a second flag on top of it.
            case ContentFeedItemType.TYPE_ARTICLE_FIRST: {
                final ContentThumbnailView view = new ContentThumbnailView(context);
                view.setOnClickListener(this);
                view.setIsFirst(true);
                return new ViewHolder(view);
            }
            case ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL: {
                final ContentThumbnailView view = new ContentThumbnailView(context);
                view.setOnClickListener(this);
                view.setIsFirst(true);
                view.setIsHabitual(true);
                return new ViewHolder(view);
            }
            // The three single-card types share ContentSingleCard and differ only in layout and
            // flags: left hides the date, right shows it, and main is marked main with rounded
            // borders set here and never changed at bind.
            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_LEFT: {
                final ContentSingleCard view = new ContentSingleCard(context);
                view.init(R.layout.item_article_single_card_popular);
                view.setDateVisible(false);
                view.setOnClickListener(this);
                return new ViewHolder(view);
            }
            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_RIGHT: {
                final ContentSingleCard view = new ContentSingleCard(context);
                view.init(R.layout.item_article_single_card_latest);
                view.setDateVisible(true);
                view.setOnClickListener(this);
                return new ViewHolder(view);
            }
            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_MAIN: {
                final ContentSingleCard view = new ContentSingleCard(context);
                view.init(R.layout.item_article_single_card_main);
                view.setIsMain(true);
                view.setDateVisible(false);
                view.setOnClickListener(this);
                view.setBordersMode(ContentSingleCard.BORDERS_MODE_ROUNDED);
                 return new ViewHolder(view);
             }
            case ContentFeedItemType.TYPE_ADD: {
                final AdMrecView view = new AdMrecView(context);
                // Each ad view is recorded so it can later be resumed, paused and destroyed
                // together with the others.
                mContentAdViews.add(view);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_ARTICLE_HIDDEN: {
                final HiddenView view = new HiddenView(context);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_ARROW_DOWN: {
                final ArrowDownView view = new ArrowDownView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_LOADER: {
                final ContentLoaderView view = new ContentLoaderView(context);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_NO_MORE: {
                final BlockView view = new BlockView(context);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_VOD: {
                final ContentFullMatchView view = new ContentFullMatchView(context);
                view.setListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_VOD_FILTERS: {
                final ContentVodFiltersView view = new ContentVodFiltersView(context);
                view.setListener(this);
                // The rounds count is taken once from the feed; bind only updates the team list
                // and the current team and round.
                view.setRoundsNumber(mContentsFeed.getRoundsNumber());
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_PROMO_BANNER: {
                final ContentPromoBanner view = new ContentPromoBanner(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_SOUNDCLOUD: {
                final ContentSoundCloudWidget view = new ContentSoundCloudWidget(context);
                view.setOnClickListener(this);
                view.setOnSeekListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_SCORE_BOARD: {
                final ContentScoreBoard view = new ContentScoreBoard(context);
                view.setCurrentScreen(mContentsFeed.getSection());
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_CARD_IMAGE_LEFT: {
                final ContentLeftImageCard view = new ContentLeftImageCard(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL: {
                final ContentLeftImageCardHabitual view = new ContentLeftImageCardHabitual(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_NO_VOD: {
                final BlockView view = new BlockView(context);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_MATCH_CRICKET: {
                // Match rows register as favourite-team listeners only when setArticlesFeed has
                // resolved a competition, using the current mSport and mCompetition; each
                // registered view is also recorded for later release. The sport-co and AFL
                // branches below repeat this, while tennis, golf and motorsport rows never
                // register.
                final MatchCricketView view = new MatchCricketView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
                if (mCompetition != null) {
                    PreferencesManager
                            .getInstance(context)
                            .registerFavoriteTeamListener(mSport, mCompetition, view);
                    mFavoriteTeamsListeners.add(view);
                }
            } break;

            case ContentFeedItemType.TYPE_MATCH_SPORT_CO: {
                final MatchSportCoView view = new MatchSportCoView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
                if (mCompetition != null) {
                    PreferencesManager
                            .getInstance(context)
                            .registerFavoriteTeamListener(mSport, mCompetition, view);
                    mFavoriteTeamsListeners.add(view);
                }
            } break;
            case ContentFeedItemType.TYPE_MATCH_AFL: {
                final AflMatchSportCoView view = new AflMatchSportCoView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
                if (mCompetition != null) {
                    PreferencesManager
                            .getInstance(context)
                            .registerFavoriteTeamListener(mSport, mCompetition, view);
                    mFavoriteTeamsListeners.add(view);
                }
            } break;

            case ContentFeedItemType.TYPE_MATCH_TENNIS: {
                final MatchTennisView view = new MatchTennisView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            // Grid items reuse the thumbnail view in its small mode.
            case ContentFeedItemType.TYPE_GRID_ITEM: {
                final ContentThumbnailView view = new ContentThumbnailView(context);
                view.setOnClickListener(this);
                view.setIsSmall(true);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_MATCH_TENNIS_DOUBLE: {
                final MatchTennisDoubleView view = new MatchTennisDoubleView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_RACE_MOTORSPORT: {
                final RaceMotorsportView view = new RaceMotorsportView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_TOUR_GOLF: {
                final TourGolfView view = new TourGolfView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            } break;

            case ContentFeedItemType.TYPE_LIVE_CLUSTER: {
                final ContentLiveClusterView view = new ContentLiveClusterView(context);
                view.setListener(this);
                viewHolder = new ViewHolder(view);
            }
            break;

            case ContentFeedItemType.TYPE_UPCOMING_CLUSTER: {
                final ContentLiveUpcomingView view = new ContentLiveUpcomingView(context);
                viewHolder = new ViewHolder(view);
            }
            break;

            case ContentFeedItemType.TYPE_BBL_LEADERBOARD: {
                final BBLLeaderBoardView view = new BBLLeaderBoardView(context);
                viewHolder = new ViewHolder(view);
            }
            break;

            case ContentFeedItemType.TYPE_CAROUSEL_LARGE:
            {
                final VideosCarousel view = new VideosCarousel(context);
                // Only the large carousel sets its type; the small one keeps the view's default.
                view.setCarouselType(VideosCarousel.TYPE_LARGE);
                view.setListener(this);
                viewHolder = new ViewHolder(view);
            }
            break;

            case ContentFeedItemType.TYPE_CAROUSEL_SMALL:
            {
                final VideosCarousel view = new VideosCarousel(context);
                view.setListener(this);
                viewHolder = new ViewHolder(view);
            }
            break;

            case ContentFeedItemType.TYPE_SINGLE_LINE_HEADER:
            {
                final ContentSingleLineHeaderView view = new ContentSingleLineHeaderView(context);
                view.setListener(this);
                viewHolder = new ViewHolder(view);
            }
            break;
            case ContentFeedItemType.TYPE_TEAMS:
                // The most recently created teams list is kept in a field so resume can reach it;
                // an earlier list is no longer referenced once a new one is built.
                contentTeamsList = new ContentTeamsList(context);
                contentTeamsList.setSport(mSport);
                contentTeamsList.setCompetition(mCompetition);
                viewHolder = new ViewHolder(contentTeamsList);
                break;

            case ContentFeedItemType.TYPE_MATCHES:
                viewHolder = new ViewHolder(new ContentMatchesList(context));
                break;
            case ContentFeedItemType.TYPE_SOCIAL:
                viewHolder = new ViewHolder(new ContentTeamSocial(context));
                break;

            case ContentFeedItemType.TYPE_POLLING:
                // Poll rows share pollingListener, so votes, close and more presses from any poll
                // reach the same handlers above.
                final ContentPollingLinkView polling = new ContentPollingLinkView(context);
                polling.setPollingListener(pollingListener);
                polling.setSection(mContentsFeed.getPollingSection());
                viewHolder = new ViewHolder(polling);
                break;

            default: {
                // Any type without a case here still gets a thumbnail view with this adapter as
                // click listener.
                final ContentThumbnailView view = new ContentThumbnailView(context);
                view.setOnClickListener(this);
                viewHolder = new ViewHolder(view);
            }
        }
        return viewHolder;
    }
    /**
     * Last teams list created, resumed by resume(); stays null until a TYPE_TEAMS row is created.
     */
    private ContentTeamsList contentTeamsList;
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ContentFeedItemType.TYPE_NO_MORE:
                // The no-more and no-VOD rows are bound to a localized message string instead of a
                // feed item.
                holder.compoundView.setModel(context.getString(R.string.fs_no_more_content));
                break;

            case ContentFeedItemType.TYPE_VOD_FILTERS:
                final ContentVodFiltersView vodFiltersView = (ContentVodFiltersView)holder.compoundView;
                vodFiltersView.setModel(mContentsFeed.getTeamsArray());
                vodFiltersView.setCurrentTeam(mContentsFeed.getVodTeamPosition());
                vodFiltersView.setCurrentRound(mContentsFeed.getVodRoundNumber());
                break;

            case ContentFeedItemType.TYPE_VOD:
                // A fresh full-match wrapper is built on every bind, pairing the video with the
                // two teams looked up by id in the feed's team map.
                final ContentVideo contentVideo = ((ContentVideo)(mContentsFeed.getContent(position)));
                final ContentVideoFullMatch contentVideoFullMatch = new ContentVideoFullMatch();
                contentVideoFullMatch.setContentVideo(contentVideo);
                contentVideoFullMatch.setTeamA(mContentsFeed.getTeamsMap().get(contentVideo.getIdTeamA()));
                contentVideoFullMatch.setTeamB(mContentsFeed.getTeamsMap().get(contentVideo.getIdTeamB()));
                holder.compoundView.setModel(contentVideoFullMatch);
                break;

            case ContentFeedItemType.TYPE_NO_VOD:
                holder.compoundView.setModel(context.getString(R.string.fs_scores_center_no_match_found));
                break;

            case ContentFeedItemType.TYPE_HEADER:
                holder.compoundView.setModel(mContentsFeed.getHeader(position));
                break;

            case ContentFeedItemType.TYPE_MATCH_SPORT_CO:
            case ContentFeedItemType.TYPE_MATCH_TENNIS:
            case ContentFeedItemType.TYPE_MATCH_TENNIS_DOUBLE:
            case ContentFeedItemType.TYPE_RACE_MOTORSPORT:
            case ContentFeedItemType.TYPE_TOUR_GOLF:
                holder.compoundView.setModel(mContentsFeed.getMatch(position));
                break;
            case ContentFeedItemType.TYPE_MATCH_CRICKET:
                holder.compoundView.setModel(mContentsFeed.getMatch(position));
                break;
            case ContentFeedItemType.TYPE_MATCH_AFL:
                holder.compoundView.setModel(mContentsFeed.getMatch(position));
                break;

            case ContentFeedItemType.TYPE_PROMO_BANNER:
                holder.compoundView.setModel(mContentsFeed.getPromoBanner(position));
                break;

            case ContentFeedItemType.TYPE_SCORE_BOARD:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            case ContentFeedItemType.TYPE_MATCHES:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            case ContentFeedItemType.TYPE_TEAMS:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            case ContentFeedItemType.TYPE_SOCIAL:
                ((ContentTeamSocial)holder.compoundView).setModel((Social)((ContentWrapper)mContentsFeed.getContent(position)).getModel());
                break;

            case ContentFeedItemType.TYPE_POLLING:
                ((ContentPollingLinkView)holder.compoundView).setModel(mContentsFeed.getPolling(position));
                ((ContentPollingLinkView)holder.compoundView).setExpandListener(
                        new ContentPollingView.ExpandListener() {
                            @Override
                            public void onSizeChanged(final boolean expanded) {
                                ContentsFeedAdapter.this.expanded.put(holder.getAdapterPosition(), expanded);
                            }
                        });
                // SparseBooleanArray returns false for a key it lacks, so a poll never touched
                // starts collapsed and without a progress indicator.
                if(expanded.get(position)) {
                    ((ContentPollingLinkView)holder.compoundView).expand();
                } else {
                    ((ContentPollingLinkView)holder.compoundView).collapse();
                }
                ((ContentPollingLinkView)holder.compoundView).showProgress(inprogress.get(position));
                break;

            case ContentFeedItemType.TYPE_CARD_IMAGE_LEFT:
            case ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL:
            case ContentFeedItemType.TYPE_ARTICLE_FIRST:
            case ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL:
            case ContentFeedItemType.TYPE_GRID_ITEM:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            case ContentFeedItemType.TYPE_ARTICLE_HIDDEN:
                break;

            case ContentFeedItemType.TYPE_ARROW_DOWN:
                // When a header exists it is cast to ContentHeaderCategory, so an arrow row must
                // follow a category header or be headerless.
                final ContentHeader header = mContentsFeed.getHeaderForContentPosition(position);
                // 1 marks an arrow without a header
                int backgroundColor = 1;
                if (header != null) {
                    final ContentHeaderCategory category = (ContentHeaderCategory)header;
                    final ContentScreenSection section = category.getContentCategory();
                    holder.compoundView.setModel(section);
                    backgroundColor = section.getBackgroundColor();
                }
                holder.itemView.setBackgroundColor(backgroundColor);
                ((ArrowDownView)holder.compoundView).setArrowColor(
                        ContextCompat.getColor(context, backgroundColor == 1 ? R.color.grey : R.color.article_full_width_divider_color)
                        );
                ((ArrowDownView)holder.compoundView).setPosition(position);
                ((ArrowDownView)holder.compoundView).setMoreButtonVisible(mContentsFeed.isAboveItemsVisible(position));
                break;

            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_LEFT:
            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_RIGHT:
                // The last single card is always rounded; any other card is rounded only when
                // directly below its header or below an ad row. With a header at 10, the card at
                // 11 is rounded and a following card at 12 gets default borders, unless 12 is the
                // last single card.
                if (!mContentsFeed.isLastSingleCardItem(position)) {
                    if (mContentsFeed.getItemHeaderPosition(position) == position - 1 ||
                            mContentsFeed.getItemType(position - 1, mShowArrowsDown) == ContentFeedItemType.TYPE_ADD) {
                        ((ContentSingleCard) holder.itemView).setBordersMode(ContentSingleCard.BORDERS_MODE_ROUNDED);
                    } else {
                        ((ContentSingleCard) holder.itemView).setBordersMode(ContentSingleCard.BORDERS_MODE_DEFAULT);
                    }
                } else {
                    ((ContentSingleCard) holder.itemView).setBordersMode(ContentSingleCard.BORDERS_MODE_ROUNDED);
                }
                // fall through: the main card keeps the borders set at creation
            case ContentFeedItemType.TYPE_ARTICLE_SINGLE_CARD_MAIN:
                ((ContentSingleCard)holder.itemView).setDividerVisibility(true);
                // Cards under a header whose tag is "main", in any case, call
                // useUpdatedDate(false); cards under any other header, or none, call it with true.
                final ContentHeader headerItem = mContentsFeed.getHeaderForContentPosition(position);
                if (headerItem instanceof ContentHeaderCategory &&
                        ((ContentHeaderCategory) headerItem).getContentCategory().getTag().equalsIgnoreCase("main")) {
                    ((ContentSingleCard) holder.itemView).useUpdatedDate(false);
                } else {
                    ((ContentSingleCard) holder.itemView).useUpdatedDate(true);
                }
                // fall through
            case ContentFeedItemType.TYPE_ARTICLE:
                // Single cards also arrive here through the fall-through, but only thumbnail views
                // get grid sizing, so isGridType is applied to plain article rows.
                if (holder.itemView instanceof ContentThumbnailView) {
                    ((ContentThumbnailView)holder.itemView).setIsSmall(mContentsFeed.isGridType(position));
                }
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            case ContentFeedItemType.TYPE_ADD:
                // Nothing is bound when the feed has no ads, which also avoids a modulo by zero.
                // The counter advances on every bind, including rebinds of a row scrolled back
                // into view, so a row can show a different ad after recycling.
                if (mContentsFeed.getIntegratedAds().size() > 0) {
                    holder.compoundView.setModel(mContentsFeed.getIntegratedAds().get(mAdsCount % mContentsFeed.getIntegratedAds().size()));
                    mAdsCount++;
                }
                break;

            case ContentFeedItemType.TYPE_LIVE_CLUSTER:
            case ContentFeedItemType.TYPE_UPCOMING_CLUSTER:
                holder.compoundView.setModel(mContentsFeed.getLiveCluster(position));
                break;

            case ContentFeedItemType.TYPE_LOADER:
                // The loader row has no feed model; Boolean.TRUE is its fixed model.
                holder.compoundView.setModel(Boolean.TRUE);
                break;

            case ContentFeedItemType.TYPE_BBL_LEADERBOARD:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                // The ending line goes only on the last leaderboard row of a run that is followed
                // by another row; with leaderboard rows at 5, 6 and 7 and an article at 8, only
                // row 7 gets it, and a run ending the whole list gets none.
                if(getItemCount() > position + 1 && getItemViewType(position + 1) != ContentFeedItemType.TYPE_BBL_LEADERBOARD){
                    ((BBLLeaderBoardView)holder.itemView).addEndingWhiteLine();
                }
                break;
            case ContentFeedItemType.TYPE_SINGLE_LINE_HEADER:
                holder.compoundView.setModel(mContentsFeed.getHeader(position));
                break;
            case ContentFeedItemType.TYPE_CAROUSEL_LARGE:
            {
                // The carousel's header must be a category header; an exact "mustwatch" tag picks
                // the must-watch label for the more button, and every other tag picks the
                // video-hub label.
                Carousel carousel = mContentsFeed.getCarousel(position);
                holder.compoundView.setModel(carousel);
                final String headerCategoryName = ((ContentHeaderCategory)(carousel.getContentHeader()))
                        .getContentCategory()
                        .getTag()
                        .equals("mustwatch") ? context.getString(R.string.fs_more_must_watch) : context.getString(R.string.fs_visit_video_hub);
                ((VideosCarousel)holder.compoundView).initMore(this, context.getString(R.string.fs_view_more), headerCategoryName);
            }
                break;

            case ContentFeedItemType.TYPE_CAROUSEL_SMALL:
            {
                // Small carousels only get a view-more action on their latest card, with no
                // category label.
                holder.compoundView.setModel(mContentsFeed.getCarousel(position));
                ((VideosCarousel)holder.compoundView).initOnlyLatestCardMore(this, context.getString(R.string.fs_view_more));
            }
                break;

            case ContentFeedItemType.TYPE_SOUNDCLOUD:
        		// The row shows as playing only when its stream URL equals the track the
        		// application reports as current, and then mirrors the application's playing flag;
        		// TextUtils.equals compares without throwing on nulls.
        		final String playingStreamUrl = ((FoxApplication)context.getApplicationContext()).getSoundCloudTrackUrl();
                if (TextUtils.equals(playingStreamUrl, ((SoundCloudTrack)mContentsFeed.getContent(position)).getStreamUrl())) {
                    final boolean playing = ((FoxApplication)context.getApplicationContext()).isSoundCloudPlaying();
                    ((ContentSoundCloudWidget)holder.itemView).setIsPlaying(playing);
                } else {
                    ((ContentSoundCloudWidget)holder.itemView).setIsPlaying(false);
                }
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;

            default:
                // Reached by any type with no case above, including a type the feed reports that
                // has a view but nothing to bind.
                throw new IllegalStateException("View type not handle : " + holder.getItemViewType());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both the position and the arrows flag, so the same feed can report
        // different types when setDownArrowsVisibility changes.
        return mContentsFeed.getItemType(position, mShowArrowsDown);
    }

    @Override
    public int getItemCount() {
        // A missing feed means an empty list instead of a null dereference in the methods that
        // read the feed.
        if (mContentsFeed == null) {
            return 0;
        } else {
            return mContentsFeed.size();
        }
    }

    @Override
    public void onMoreClicked(ContentHeader header) {
        if (header instanceof ContentHeaderCategory) {
            final ContentHeaderCategory headerCategory = (ContentHeaderCategory)header;
            mListener.onMoreContentRequested(headerCategory.getContentCategory());
        } else if (header instanceof ContentHeader){
            mListener.onMoreMatchesRequested();
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ContentScoreBoard) {
            mListener.viewLadderFor(mContentsFeed.getSection());
        } else if (view instanceof ContentSingleCard) {
            final ContentSingleCard content = (ContentSingleCard)view;
            mListener.onViewContentRequested(content.getModel());
        } else if (view instanceof ContentThumbnailView || view instanceof ContentLeftImageCard) {
            final Content content = view instanceof ContentThumbnailView ? ((ContentThumbnailView) view).getModel() : ((ContentLeftImageCard) view).getModel();
            mListener.onViewContentRequested(content);
        } else if (view instanceof ContentSoundCloudWidget) {
            final ContentSoundCloudWidget soundCloudWidget = (ContentSoundCloudWidget)view;
            // The widget's playing flag was set at bind from the application's state, so a click
            // starts this track when it is shown as stopped and pauses the service when it is
            // shown as playing.
            if (!soundCloudWidget.isPlaying()) {
                SoundCloudMediaService.startService(context, soundCloudWidget.getModel());
            } else {
                SoundCloudMediaService.pause(context);
            }
        } else if (view instanceof ArrowDownView) {
            final ArrowDownView arrowDown = (ArrowDownView)view;
            final int position = arrowDown.getPosition();
            // An arrow showing its more button acts like the header's more action. Otherwise the
            // feed reveals the hidden items of that section and returns the first position that
            // changed, and the range from there through the arrow is refreshed: a return of 7 with
            // the arrow at 10 refreshes 4 rows, 7 to 10.
            if (arrowDown.isMoreVisible()) {
                onMoreClicked(mContentsFeed.getHeaderForContentPosition(position));
            } else {
                final ContentScreenSection section = arrowDown.getModel();
                int newStartRange = mContentsFeed.showHiddenForCategory(section, position);
                notifyItemRangeChanged(newStartRange, position - newStartRange + 1);
            }
        } else if (view instanceof ContentPromoBanner) {
            final ContentPromoBanner promoBanner = (ContentPromoBanner)view;
            String outlink = promoBanner.getModel().getOutLink();
            // A banner with a null or empty link does nothing on click.
            if (TextUtils.isEmpty(outlink)) {
                return;
            }

            Uri uri = Uri.parse(outlink);
            // The system handles the link when the banner forces a browser or the scheme does not
            // start with "http", which covers both http and https; links with no scheme fall to
            // the in-app web view.
            if (promoBanner.getModel().isForceBrowser() || (uri.getScheme() != null && !uri.getScheme().toLowerCase().startsWith("http"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                // Web links open inside the app, with the app name as the screen title.
                WebViewActivity.start(
                        context,
                        R.string.fs_app_name,
                        outlink);
            }
        } else if (view instanceof ContentFullWidthSmallView) {
            final ContentFullWidthSmallView content = (ContentFullWidthSmallView)view;
            mListener.onViewContentRequested(content.getModel());
        } else if (view instanceof MatchTennisView ||
                view instanceof MatchTennisDoubleView ||
                view instanceof TourGolfView ||
                view instanceof RaceMotorsportView ||
                view instanceof MatchCricketView ||
                view instanceof MatchSportCoView ||
                view instanceof AflMatchSportCoView) {
            // Match views are bound with a StatsMatch from the feed, so their model is cast back
            // to that type.
            final CompoundView viewCompoundView = (CompoundView)view;
            final StatsMatch match = (StatsMatch)viewCompoundView.getModel();
            mListener.onMatchClicked(match);
        } else {
            throw new IllegalStateException("Click not handled on : " + view);
        }
    }

    @Override
    public void onFavoriteTeamChanged(int teamId, boolean pre) {
    }

    @Override
    public void onTeamSpinnerChanged(Team model, int position) {
        mListener.onVodTeamSpinnerRequested(model, position);
    }

    @Override
    public void onRoundSpinnerChanged(int currentRound) {
        mListener.onVodRoundSpinnerRequested(currentRound);
    }

    @Override
    public void onViewFullMatchRequested(ContentVideoFullMatch contentVideoFullMatch) {
        mListener.onViewContentRequested(contentVideoFullMatch.getContentVideo());
    }

    /**
     * Clears poll expand state and stores the feed, but does not notify RecyclerView; the caller
     * must refresh the list. For "competition" and "team" sections the section's config id gives
     * the competition and its sport id gives the sport, and this adapter is registered for
     * favourite-team changes once for the adapter's lifetime until released.
     */
    public void setArticlesFeed(ContentsFeed feed) {
        expanded.clear();
        mContentsFeed = feed;
        final EditorialScreen section = mContentsFeed.getSection();
        // The constant-first equals also handles a section with a null type, which then resolves
        // no sport or competition.
        if ("competition".equals(section.getType())) {
            mCompetition = SportsManager.getCompetition(context, section.getConfigId());
            mSport = SportsManager.getSport(context, mCompetition.getSportId());
            if (!mInternalFavoriteTeamListenerRegistered) {
                PreferencesManager
                        .getInstance(context)
                        .registerFavoriteTeamListener(mSport, mCompetition, this);
                mInternalFavoriteTeamListenerRegistered = true;
            }

        } else if ("team".equals(section.getType())) {
            mCompetition = SportsManager.getCompetition(context, section.getConfigId());
            mSport = SportsManager.getSport(context, mCompetition.getSportId());
            if (!mInternalFavoriteTeamListenerRegistered) {
                PreferencesManager
                        .getInstance(context)
                        .registerFavoriteTeamListener(mSport, mCompetition, this);
                mInternalFavoriteTeamListenerRegistered = true;
            }
        }
    }

    /**
     * Unregisters each recorded match view, then the adapter itself, using the mSport and
     * mCompetition current at call time. The list is cleared and the flag reset, so a second call
     * finds nothing to unregister.
     */
    public void releaseFavoriteTeamListeners() {
        final PreferencesManager manager = PreferencesManager.getInstance(context);
        final int size = mFavoriteTeamsListeners.size();
        for (int i = 0; i<size; ++i) {
            manager.unregisterFavoriteTeamListener(mSport,
                    mCompetition,
                    mFavoriteTeamsListeners.get(i));
        }
        mFavoriteTeamsListeners.clear();

        if (mInternalFavoriteTeamListenerRegistered) {
            manager.unregisterFavoriteTeamListener(
                    mSport,
                    mCompetition,
                    this);
            mInternalFavoriteTeamListenerRegistered = false;
        }
    }

    /**
     * Only changes later type lookups; rows already shown keep their type until the list is
     * refreshed.
     */
    public void setDownArrowsVisibility(final boolean isVisible) {
        mShowArrowsDown = isVisible;
    }

    /**
     * Resumes every tracked ad view and, when one has been created, the latest teams list.
     */
    public void resume() {
        for (int i = 0; i<mContentAdViews.size(); ++i) {
            mContentAdViews.get(i).resume();
        }
        if(contentTeamsList!= null) contentTeamsList.resume();
    }

    /**
     * Only the ad views are paused; the teams list receives no pause here.
     */
    public void pause() {
        for (int i = 0; i<mContentAdViews.size(); ++i) {
            mContentAdViews.get(i).pause();
        }
    }

    /**
     * Destroys every ad view created so far and forgets them, so a later resume or pause reaches
     * only ad views created after this call.
     */
    public void destroy() {
        for (AdMrecView view : mContentAdViews) {
            view.destroy();
        }
        mContentAdViews.clear();
    }

    @Override
    public void onSeekProgress(int progress, int maxProgress) {
         SoundCloudMediaService.seekTo(context, progress, maxProgress);
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster cluster) {
        mListener.onLiveCategoryDetailRequested(cluster);
    }

    /**
     * Clears the waiting flag for the poll row and rebinds it, so the bind reads false and hides
     * the progress indicator.
     */
    public void setPollingItemUpdated(final int itemPosition) {
        inprogress.put(itemPosition, false);
        notifyItemChanged(itemPosition);
    }

    @Override
    public void onVideoSelected(ContentVideo video) {
        mListener.onViewContentRequested(video);
    }

    @Override
    public void onSaveContent(ContentVideo video) {
        mListener.onSaveContentRequested(video);
    }
}
