/*
 * Builds and shows a scrolling feed of articles, videos, scores, ladders, polls, social posts and
 * ads for one editorial screen, or for a single section of it, and keeps it refreshed and paged.
 * getContents walks the screen's sections, turns each section's tags into Rx streams and zips them
 * onto one ContentsFeed, which onContentRetrieved then hands to the adapter, the layout manager
 * and the item decoration together. Scrolling near the end calls loadMore, which fetches further
 * pages of the main section and appends them through onMoreContentRetrieved. The host activity
 * must implement Callback and the fragment must be made through newInstance, so onAttach has its
 * arguments before onCreate and onViewCreated run. A broadcast receiver, registered from onResume
 * to onPause, keeps the SoundCloud card's play state and progress in step with playback.
 */
package com.galvimex.and.foxsports.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.SocialPollingParser;
import com.galvimex.and.foxsports.io.rx.SpredfastParser;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.CouplerService;
import com.galvimex.and.foxsports.io.service.SpredfastService;
import com.galvimex.and.foxsports.io.service.StatsService;
import com.galvimex.and.foxsports.ladderstats.LadderActivity;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.BBLLeaderboard;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentAdd;
import com.galvimex.and.foxsports.model.content.ContentFeedFactory;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentsFeed;
import com.galvimex.and.foxsports.model.content.SoundCloudTrack;
import com.galvimex.and.foxsports.model.gameoftheweek.GameOfTheWeek;
import com.galvimex.and.foxsports.model.polling.Option;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.model.social.Social;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.tutorial.TutorialFactory;
import com.galvimex.and.foxsports.ui.ContentSoundCloudWidget;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;
import com.galvimex.and.foxsports.ui.recycler.ContentFeedItemDecoration;
import com.galvimex.and.foxsports.ui.recycler.ContentFeedLayoutManager;
import com.galvimex.and.foxsports.utils.TeamsComparator;
import com.galvimex.and.foxsports.utils.videos.VideoCenterContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Serves as listener for both the adapter and the bottom ad banner, so card taps, spinner changes,
 * poll votes and ad loads all come back here, while a swipe-to-refresh reruns the whole first load
 * through getContents.
 */
public class ContentFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ContentsFeedAdapter.Listener, AdBannerView.Listener {

    /**
     * Item count for the first content section of a full feed: 4 on non-home screens and
     * FIRST_SECTION_HOME_LENGTH, 6, on the home screen. The same pair is passed to
     * ContentsFeed.addFirstSection as its howManyDisplaysBeforeAd value.
     */
    private static final int FIRST_SECTION_LENGTH = 4;
    private static final int FIRST_SECTION_HOME_LENGTH = 6;
    /**
     * Articles fetched for the favourite-sport block; when the favourite screen also resolves
     * video center ids, CAROUSEL_ITEMS_COUNT videos are zipped onto them, which is where the 3 + 9
     * = 12 page length in getContents comes from.
     */
    private static final int FAVOURITE_SPORT_LENGTH = 3;
    /**
     * Default per-tag length for later sections: 3 on the home screen and 2 elsewhere. A non-main
     * marble section that would get 2 is raised to VIDEO_CATEGORY_PAGE_LENGTH and flagged as video
     * for mergeContents.
     */
    private static final int OTHER_CATEGORY_PAGE_LENGTH = 2;
    private static final int OTHER_CATEGORY_PAGE_HOME_LENGTH = 3;
    private static final int HABITUAL_LENGTH = 4;
    /**
     * A moreNews section gets 10 items when it is not the main section and
     * LOAD_MORE_NEWS_PAGE_LENGTH, 5, when it is; any other main section gets
     * LOAD_MORE_PAGE_LENGTH, 8, per tag on the first load and on every load-more page.
     */
    private static final int MORE_NEWS_PAGE_LENGTH = 10;
    private static final int LOAD_MORE_NEWS_PAGE_LENGTH = 5;
    /**
     * Length given to mustwatch and tvshows sections by getPageLength; the favourite-sport block
     * uses the separate CAROUSEL_ITEMS_COUNT for its video part.
     */
    private static final int CAROUSEL_PAGE_LENGTH = 9;
    private static final int CAROUSEL_ITEMS_COUNT = 9;
    private static final int LOAD_MORE_PAGE_LENGTH = 8;
    private static final int VIDEO_CATEGORY_PAGE_LENGTH = 5;

    /**
     * Ad mode handed to ContentsFeed.addSingleSectionContent in single-section mode and used by
     * the shorter mergeFirstCategory overload; how the value is read is up to ContentsFeed.
     */
    private static final int ADS_MODE_FOURTH_TENS = -1;

    /**
     * Per-tag lengths for later, non-main sections tagged crowd, wtf or threeArticlesComponent,
     * popular and latestNews, looked up in getPageLength.
     */
    private static final int THE_CROWD_NEWS_CATEGORY_PAGE_LENGTH = 7;
    private static final int WTF_TV_SHOW_NEWS_CATEGORY_PAGE_LENGTH = 7;
    private static final int POPULAR_NEWS_CATEGORY_PAGE_LENGTH = 5;
    private static final int LATEST_NEWS_CATEGORY_PAGE_LENGTH = 4;

    /**
     * Section tag of the must-watch carousel. Such a section gets CAROUSEL_PAGE_LENGTH items per
     * tag and, when it goes through the generic path of getContents, an integrated ad appended
     * after it.
     */
    public static final String MUST_WATCH = "mustwatch";

    /**
     * Argument keys read in onAttach: the screen is required, while the section is optional and,
     * when present, switches the fragment to single-section mode.
     */
    protected static final String BUNDLE_KEY_FEED_SECTION = "content_feed_fragment_section";
    protected static final String BUNDLE_KEY_FEED_CATEGORY = "content_feed_fragment_category";

    /**
     * Section tags for on-demand video. Sections tagged fullmatchs or fullmatchreplay are fetched
     * through the VOD builder with the current team and round filters, and a single fullmatchs
     * section also receives the data for the filter spinners.
     */
    public static final String ON_DEMAND_FULLMATCHS = "fullmatchs";
    public static final String ON_DEMAND_FULLMATCHREPLAY = "fullmatchreplay";
    public static final String ON_DEMAND_LIVE = "live";
    public static final String ON_DEMAND_LIVEMATCHS = "livematchs";
    private static final String NBA = "NBA";

    /**
     * Creates a fragment that shows every section of the screen's content config; the arguments
     * are read back in onAttach.
     */
    public static ContentFeedFragment newInstance(EditorialScreen section) {
        final Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_FEED_SECTION, section);
        final ContentFeedFragment fragment = new ContentFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment that shows only the given section. identifyMainSection then makes that
     * section the only list entry and the main section, so load more pages it, and
     * initRecyclerView hides the adapter's down arrows.
     */
    public static ContentFeedFragment newInstance(EditorialScreen section, ContentScreenSection category) {
        final Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_FEED_SECTION, section);
        args.putParcelable(BUNDLE_KEY_FEED_CATEGORY, category);
        final ContentFeedFragment fragment = new ContentFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "ContentFeedFragment";
    /**
     * Fixed prefix of the path-style api tags that replaceApiTag writes into content tags on team
     * screens.
     */
    private static final String URL = "/display/foxsports.com.au/Web/FoxSports/";

    /**
     * Starts as, and returns to on detach, a callback that does nothing, so listener calls that
     * arrive while no activity is attached are dropped instead of hitting a null reference.
     */
    protected Callback mCallback = ContentFeedFragment.sDummyCallback;
    /**
     * Action bar height, set in onAttach. It is the recycler's top padding value and the scroll
     * distance after which scrolling down asks the host for immersive mode.
     */
    protected int mTopMargin;
    private ActionBar mActionBar;
    private EditorialScreen mEditorialScreen;
    private ContentScreenSection mSingleSection;
    private ContentsFeed mContentsFeed;
    /**
     * Newest-first ordering by publication date, created in onCreate and used by sortAndReduce on
     * every section and load-more page.
     */
    private Comparator<Content> mContentComparator;

    /**
     * Updates the feed's SoundCloud card from playback broadcasts. It asks the feed for the card's
     * position, then for the view holder bound there; a negative position, a card scrolled off
     * screen (null holder) or a holder whose view is not the SoundCloud widget ends the handling
     * without any change.
     */
    private BroadcastReceiver mSoundCloudReceiver = new BroadcastReceiver() {
        // used to deal with soundCloud playback
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            final int position = mContentsFeed.getSoundCloudCardPosition();
            if (position < 0)
                return; // no soundCloud card in the feed

            final ContentsFeedAdapter.ViewHolder holder = (ContentsFeedAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null || !(holder.itemView instanceof ContentSoundCloudWidget))
                return;

            // Play and progress broadcasts only apply when the broadcast's track has the same
            // stream URL as the card's, so playback of another track does not move this card;
            // destroy and pause apply to the card whatever track they carry.
            final SoundCloudTrack track = (SoundCloudTrack) holder.getCompoundView().getModel();
            final SoundCloudTrack receivedTrack = intent.getParcelableExtra("soundcloud_track");
            switch (intent.getAction()) {
                case "com.galvimex.and.foxsports.play_soundcloud_media":
                    if (isSuitableTrack(track, receivedTrack))
                        ((ContentSoundCloudWidget) holder.itemView).setIsPlaying(true);
                    break;
                case "com.galvimex.and.foxsports.progress_soundcloud_media":
                    if (isSuitableTrack(track, receivedTrack)) {
                        // Missing progress or duration extras read as 0.
                        final int progress = intent.getIntExtra("soundcloud_progress", 0);
                        final int duration = intent.getIntExtra("soundcloud_duration", 0);
                        ((ContentSoundCloudWidget) holder.itemView).setProgress(progress, duration);
                    }
                    break;
                case "com.galvimex.and.foxsports.destroy_soundcloud_media":
                    ((ContentSoundCloudWidget) holder.itemView).resetProgress();
                    // falls through: a destroyed media is also stopped
                case "com.galvimex.and.foxsports.pause_soundcloud_media":
                    ((ContentSoundCloudWidget) holder.itemView).setIsPlaying(false);
                    break;
            }
        }

        // Both tracks must be present; TextUtils.equals also treats two null stream URLs as equal,
        // so two tracks without URLs count as suitable.
        private boolean isSuitableTrack(SoundCloudTrack source, SoundCloudTrack target) {
            return target != null
                    && source != null
                    && TextUtils.equals(target.getStreamUrl(), source.getStreamUrl());
        }
    };

    private SwipeRefreshLayout mRefreshLayout;
    private View mProgress;
    private FrameLayout mContainer;
    private ContentsFeedAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<Team> mTeamList;
    private ContentFeedLayoutManager mContentFeedLayoutManager;
    private ContentFeedItemDecoration mContentFeedItemDecoration;
    /**
     * Passed to ContentFeedFactory's article builders in both getContents and loadMore, so the
     * first load and the pages after it share one map; getContents clears it at the start of every
     * full reload.
     */
    private HashMap<String, Integer> mContentRetrievedMappedByApiTag;
    private AdBannerView mBottomAdBannerView;
    /**
     * Pending requests: the first full load, a load-more page and a poll vote. Each is cancelled
     * in onDestroyView, and a new first load or load more cancels an earlier one of the same kind
     * before subscribing.
     */
    private Subscription mFirstSubscription;
    private Subscription mLoadMoreSubscription;
    private Subscription vote;

    /**
     * Sections in display order and the section that load more pages; identifyMainSection sets
     * both at the start of every getContents.
     */
    private ArrayList<ContentScreenSection> mSections;
    private ContentScreenSection mMainSection;
    /**
     * Next page index handed to the video builders in loadMore. getContents resets it to 0, the
     * arrival of the first feed moves it to 1, and each non-empty load-more page adds one.
     */
    private int mPageNumber = 0;
    /**
     * mIsLoadingMore blocks a second load more while one is pending. mCanLoadMore turns false when
     * there is no main section or a page comes back empty, and getContents sets it back to true.
     */
    private boolean mIsLoadingMore;
    private boolean mCanLoadMore;
    private int mFirstSectionLength = FIRST_SECTION_HOME_LENGTH;
    /**
     * Running sum of vertical scroll deltas since the recycler was set up, compared with the top
     * padding to decide immersive mode.
     */
    private int recyclerScrollY = 0;
    /**
     * Makes the bottom banner setup in configureAds run once per fragment instance, while the
     * integrated ad pool is refilled for every new feed.
     */
    private boolean mIsAdDisplayed = false;
    protected View mEmptyView;
    /**
     * VOD filter state, where -1 means no filter. Choosing a team clears the round and choosing a
     * round clears the team, so at most one filter reaches buildVodCategoryObservable at a time.
     */
    private int mVodTeamCurrentPosition = -1;
    private int mVodTeamId = -1;
    private int mVodRoundCurrentNumber = -1;
    /**
     * Items added by load more since the last full load; set to 0 in onViewCreated and in
     * getContents and increased in onMoreContentRetrieved.
     */
    private int infiniteItemsCount;

    /**
     * Reads the arguments and the host callback before onCreate, which needs mEditorialScreen to
     * build the empty feed. A host that does not implement Callback, or arguments without a
     * screen, fail at once with IllegalStateException; the host is also cast to AppCompatActivity
     * to reach its support action bar.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback))
            throw new IllegalStateException("Activity must implement fragment callbacks");

        final Bundle args = getArguments();
        if (args == null || !args.containsKey(BUNDLE_KEY_FEED_SECTION))
            throw new IllegalStateException("Fragment args missing, used newInstance pattern.");

        if (!args.containsKey(BUNDLE_KEY_FEED_CATEGORY))
            mSingleSection = null;
        else
            mSingleSection = args.getParcelable(BUNDLE_KEY_FEED_CATEGORY);
        mEditorialScreen = args.getParcelable(BUNDLE_KEY_FEED_SECTION);

        mCallback = (Callback) activity;
        mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        mTopMargin = StyledAttributesHelper.getActionBarHeight(activity);
    }

    /**
     * Starts each instance with an empty feed for the screen and fresh paging state; onViewCreated
     * checks that feed to decide whether a request is needed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentsFeed = new ContentsFeed(mEditorialScreen);
        mIsLoadingMore = false;
        mCanLoadMore = true;
        mContentRetrievedMappedByApiTag = new HashMap<>();
        mPageNumber = 0;
        // Example: a left item published at 10:00 and a right one at 09:00 give -1, so the left
        // one sorts first; equal times give 0 and an older left item gives 1.
        mContentComparator = new Comparator<Content>() {
            @Override
            public int compare(Content lhs, Content rhs) {
                final Date leftDate = lhs.getPublicationDate();
                final Date rightDate = rhs.getPublicationDate();
                if (leftDate.after(rightDate)) {
                    return -1;
                }
                return leftDate.getTime() == rightDate.getTime() ? 0 : 1;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater instead of the one passed in, without attaching
        // to the container, which the fragment manager does itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_content_feed, container, false);
    }

    /**
     * Runs again when the view is recreated while the fragment instance survives. Views are looked
     * up and the recycler is set up before any load, because getContents and the subscribers write
     * to these fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infiniteItemsCount = 0;
        mContainer = (FrameLayout) view.findViewById(R.id.fragment_content_feed_container);
        mProgress = view.findViewById(R.id.fragment_content_feed_progress);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_content_feed_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_layout_progress));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_content_feed_recyclerView);
        mEmptyView = view.findViewById(R.id.empty_view);
        initRecyclerView();
        // An empty feed means nothing has been loaded for this instance yet, so the full load
        // starts; otherwise the progress view is hidden and no request is made.
        if (mContentsFeed.isEmpty()) {
            getContents();
        } else {
            displayProgress(false);
        }
    }

    /**
     * Resumes the banner and adapter, then registers the SoundCloud receiver twice with the same
     * filter, once on the activity and once with LocalBroadcastManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBottomAdBannerView != null)
            mBottomAdBannerView.resume();
        mAdapter.resume();

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvimex.and.foxsports.pause_soundcloud_media");
        filter.addAction("com.galvimex.and.foxsports.play_soundcloud_media");
        filter.addAction("com.galvimex.and.foxsports.progress_soundcloud_media");
        filter.addAction("com.galvimex.and.foxsports.destroy_soundcloud_media");
        // The service sends progress system-wide, and play, pause and destroy within the app.
        getActivity().registerReceiver(mSoundCloudReceiver, filter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSoundCloudReceiver, filter);
    }

    /**
     * Unregisters the receiver from both places onResume added it. Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so these two methods
     * must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBottomAdBannerView != null)
            mBottomAdBannerView.pause();
        mAdapter.pause();
        getActivity().unregisterReceiver(mSoundCloudReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSoundCloudReceiver);
    }

    /**
     * Cancels every pending request so no subscriber callback touches views that are being torn
     * down, and nulls the fields so later checks see nothing pending; the banner and the adapter
     * are then released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFirstSubscription != null && !mFirstSubscription.isUnsubscribed()) {
            mFirstSubscription.unsubscribe();
            mFirstSubscription = null;
        }
        if (mLoadMoreSubscription != null && !mLoadMoreSubscription.isUnsubscribed()) {
            mLoadMoreSubscription.unsubscribe();
            mLoadMoreSubscription = null;
        }
        if (vote != null && !vote.isUnsubscribed()) {
            vote.unsubscribe();
            vote = null;
        }
        if (mBottomAdBannerView != null)
            mBottomAdBannerView.destroy();
        mAdapter.destroy();
    }

    /**
     * Swaps back to the do-nothing callback, so events after detach reach no activity, and
     * releases the adapter's favourite-team listeners.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = ContentFeedFragment.sDummyCallback;
        mAdapter.releaseFavoriteTeamListeners();
    }

    /**
     * getContents clears the current feed synchronously when it starts a load, and the adapter
     * still holds that same feed object, so the notify right after makes the adapter redraw from
     * the cleared feed until the new one arrives.
     */
    @Override
    public void onRefresh() {
        getContents();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMoreMatchesRequested() {
        mCallback.onMatchesDetailsRequested(mEditorialScreen);
    }

    @Override
    public void onMatchClicked(StatsMatch match) {
        mCallback.onMatchDetailsRequested(match);
    }

    @Override
    public void onViewContentRequested(Content content) {
        // Hands the host the tapped content together with the items the feed reports as related to
        // it.
        mCallback.onContentDetailsRequested(content, mContentsFeed.getRelatedContent(content));
    }

    @Override
    public void onMoreContentRequested(ContentScreenSection category) {
        mCallback.onMoreContentRequested(mEditorialScreen, category);
    }

    @Override
    public void onSaveContentRequested(Content content) {
        mCallback.onSaveContentRequested(content);
    }

    /**
     * A team with id -1 stands for no team filter. Any team choice also clears the round filter,
     * then the whole feed is reloaded with the refresh spinner showing.
     */
    @Override
    public void onVodTeamSpinnerRequested(Team team, int position) {
        mRefreshLayout.setRefreshing(true);
        if (team.getId() == -1) {
            mVodTeamCurrentPosition = -1;
            mVodTeamId = -1;
        } else {
            mVodTeamCurrentPosition = position;
            mVodTeamId = team.getId();
        }
        mVodRoundCurrentNumber = -1;
        onRefresh();
    }

    /**
     * Round 0 stands for no round filter. The team filter and its spinner position are cleared
     * before the whole feed is reloaded.
     */
    @Override
    public void onVodRoundSpinnerRequested(int round) {
        mRefreshLayout.setRefreshing(true);
        if (round == 0) {
            mVodRoundCurrentNumber = -1;
        } else {
            mVodRoundCurrentNumber = round;
        }
        mVodTeamCurrentPosition = -1;
        mVodTeamId = -1;
        onRefresh();
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster) {
        mCallback.onLiveCategoryDetailRequested(liveCluster);
    }


    /**
     * Opens the ladder only for competition screens, only while attached, and only when the
     * competition's sport is found.
     */
    @Override
    public void viewLadderFor(EditorialScreen screen) {
        if (screen != null && "competition".equals(screen.getType()) && getActivity() != null) {
            final Competition competition = SportsManager.getCompetition(getContext(), screen.getConfigId());
            final Sport sport = SportsManager.getSport(getActivity(), competition.getSportId());
            if (sport != null) {
                LadderActivity.start(getActivity(), sport, competition);
            }
        }
    }

    /**
     * Sends the vote for the chosen option using its first source's id, then, once the vote call
     * emits, fetches the poll's results and parses them into an updated PollingContent. The
     * subscription is kept in vote so onDestroyView can cancel it.
     */
    @Override
    public void onPollingOptionSelected(@NonNull final PollingContent item, @NonNull final Option option) {
        final Observable<Response> pollingOpts = ApiManager.getVotingService(getActivity()).vote(
                ApiManager.VOTE_BODY,
                item.getSlug(),
                option.getEncodedId(),
                option.getSources().get(0).getEncodedId()
        );
        vote = pollingOpts.flatMap(new Func1<Response, Observable<Response>>() {
            @Override
            public Observable<Response> call(Response response) {
                return ApiManager.getPollingService(getActivity()).getPollResult(item.getSlug());
            }
        }).compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(SocialPollingParser.OPT_POLLING_ITEM)
                .map(SocialPollingParser.PARSE_POLLING_ITEM)
                .subscribe(new Subscriber<PollingContent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PollingContent updatedPolling) {
                        // The vote is recorded in preferences by slug and id before the feed swaps
                        // in the updated poll, and only the row at the position the feed reports
                        // is redrawn.
                        SharedPreferencesHelper.setVoted(getActivity(), item.getSlug(), item.getId());
                        final int position = mContentsFeed.updatePollingItem(updatedPolling);
                        mAdapter.setPollingItemUpdated(position);
                    }
                });
    }

    /**
     * Records that a poll was closed: enables the closed-poll launch check, resets its launch
     * count to 0 and stores the poll id, then hides the item and redraws the whole list.
     */
    @Override
    public void onPollingItemClosed(@NonNull PollingContent item) {
        SharedPreferencesHelper.setCanCheckPollClosedLaunches(getActivity(), true);
        SharedPreferencesHelper.setAppOpenedAfterPoleClosed(getActivity(), 0);
        SharedPreferencesHelper.setClosedPollId(getActivity(), item.getId());
        mContentsFeed.hidePollingItem(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the list bottom padding equal to the banner's height, so the last rows can scroll
     * clear of the banner attached over the container.
     */
    @Override
    public void onAdLoaded() {
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(), mBottomAdBannerView.getHeight());
    }

    /**
     * Overridable accessors: a subclass can change the top padding threshold used by the scroll
     * listener and the views that hold the feed.
     */
    protected int getRecyclerViewPaddingTop() {
        return mTopMargin;
    }

    protected View getContentFeedContainer() {
        return mRefreshLayout;
    }

    protected FrameLayout getContentFeedContainerParent() {
        return mContainer;
    }

    /**
     * These three hooks do nothing here; the scroll listener calls translate when scrolling down
     * past the top padding and reset on any other vertical scroll, so a subclass can move a
     * fixtures button with the list.
     */
    protected void hideFixtureAndResultsButton() {
    }

    protected void resetFixtureAndResultsButton() {
    }

    protected void translateTopFixtureAndResultsButton() {
    }

    /**
     * Slides the banner up by the container's full height while fading it to transparent;
     * restoreBottomAdBanner reverses both. Neither does anything before configureAds has created
     * the banner.
     */
    protected void hideBottomAdBanner() {
        if (mBottomAdBannerView != null) {
            final int translationY = -mContainer.getHeight();
            mBottomAdBannerView.animate()
                    .translationY(translationY)
                    .alpha(0.0f)
                    .setListener(null);
        }
    }

    protected void restoreBottomAdBanner() {
        if (mBottomAdBannerView != null) {
            mBottomAdBannerView.animate()
                    .translationY(0.0f)
                    .alpha(1.0f)
                    .setListener(null);
        }
    }

    protected EditorialScreen getEditorialScreen() {
        return mEditorialScreen;
    }

    protected ContentsFeed getContentsFeed() {
        return mContentsFeed;
    }

    /**
     * Hides with INVISIBLE, so the progress view keeps its place in the layout; isProgressVisible
     * reads the same visibility.
     */
    public void displayProgress(boolean isVisible) {
        if (isVisible) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isProgressVisible() {
        return mProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the whole feed as one Rx chain. For each section it picks a page length, builds a
     * stream per tag, merges those into the section list and attaches that list to the feed stream
     * with the matching add step. Blocks that are not plain content lists (live clusters, teams,
     * matches, polls, social, game of the week) wait in locals until a later content section
     * attaches them. Every join is a zip, so the feed emits once after each source has emitted,
     * and an error from any source ends the chain in onContentRetrieved's onError.
     */
    protected void getContents() {
        mCanLoadMore = true;
        mPageNumber = 0;

        int pageLength;

        Observable<ContentsFeed> feed = null;
        Observable<ArrayList<StatsMatch>> matches = null;
        Observable<ArrayList<StatsTeamSmall>> teams = null;
        Observable<ArrayList<Content>> categories;
        Observable<ArrayList<PollingContent>> polling = null;
        ContentScreenSection pollingCategory = null;
        Observable<ArrayList<ContentWrapper<Social>>> wrappedSocial = null;
        Observable<ArrayList<ContentLiveCluster>> live = null;
        Observable<ArrayList<StatsMatch>> gameOfTheWeek = null;

        infiniteItemsCount = 0;

        // The shared map is cleared and the sections recomputed before any builder runs, because
        // page lengths depend on which section is main.
        mContentRetrievedMappedByApiTag.clear();
        identifyMainSection();

        // The first section's tag decides whether the feed opens with a live block; this lookup
        // requires the config to hold at least one section.
        final ContentScreenSection mustWatchSection = mSections.get(0);
        final boolean containsMustWatch = mustWatchSection.getTag().equalsIgnoreCase("live_streams");

        for (ContentScreenSection category : mSections) {
            categories = null;
            boolean isVideo = false;
            int sectionPageLength = 0;

            // Once the feed stream exists getPageLength decides; before that, the live_streams
            // section itself gets 1 and the first content section gets 6 on the home screen and 4
            // elsewhere. Tag cases below can override the value, and an override then also holds
            // for the section's later tags.
            if (feed != null) {
                // pageLength must be different of the first section
                pageLength = getPageLength(category);
            } else if (containsMustWatch && live == null) {
                pageLength = 1;
            } else if (mEditorialScreen.getType().equals("home")) {
                pageLength = FIRST_SECTION_HOME_LENGTH;
            } else {
                pageLength = FIRST_SECTION_LENGTH;
            }

            // Uses equals, so any section equal to the main section gets main-section treatment
            // here.
            final boolean isMainSection = category.equals(mMainSection);

            // A section without tags still gets a list from buildFakeCategory, so it reaches the
            // section dispatch after the tag loop.
            if (category.getContentTags().size() == 0) {
                categories = ContentFeedFactory.buildFakeCategory();
            }
            for (ContentScreenTag tag : category.getContentTags()) {
                Observable<ArrayList<Content>> contentStream = null;

                switch (tag.getType()) {
                    case "marble-upcoming-category": {
                        int limit;
                        // While the live_streams section is being built, upcoming lives are
                        // fetched up to 50 at a time instead of the page length of 1.
                        if (containsMustWatch && live == null) {
                            limit = 50;
                        } else {
                            limit = pageLength;
                        }
                        contentStream = ContentFeedFactory.buildVideoCategoryUpcomingLiveObservable(mContainer.getContext(), 0, limit, tag.getApiTag());
                        break;
                    }
                    case "marble-collection":
                        // Example: on a non-home screen a later non-main section gets 2 from
                        // getPageLength; a marble tag raises it to 5 and flags the section as
                        // video for mergeContents.
                        if (!isMainSection && pageLength == OTHER_CATEGORY_PAGE_LENGTH) {
                            pageLength = VIDEO_CATEGORY_PAGE_LENGTH;
                            isVideo = true;
                        }
                        contentStream = ContentFeedFactory.buildVideoCollectionObservable(mContainer.getContext(), 0, pageLength, tag.getApiTag());
                        break;
                    case "marble-category":

                        if (!isMainSection && pageLength == OTHER_CATEGORY_PAGE_LENGTH) {
                            pageLength = VIDEO_CATEGORY_PAGE_LENGTH;
                            isVideo = true;
                        }
                        // On team screens the tag object's api tag is overwritten with a team id
                        // query, so the changed value stays on the config tag for later loads.
                        if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
                            tag.setApiTag("&teamIds=" + mEditorialScreen.getId());
                        }
                        // Full-match sections fetch 5 items from offset 0 with the current team
                        // and round filters, whatever page length the section would otherwise get.
                        if (category.getTag().equals(ON_DEMAND_FULLMATCHS) || category.getTag().equals(ON_DEMAND_FULLMATCHREPLAY)) {
                            contentStream = ContentFeedFactory.buildVodCategoryObservable(mContainer.getContext(), 0, VIDEO_CATEGORY_PAGE_LENGTH, tag.getApiTag(), mVodTeamId, mVodRoundCurrentNumber);
                            pageLength = VIDEO_CATEGORY_PAGE_LENGTH;
                        } else {
                            contentStream = ContentFeedFactory.buildVideoCategoryObservable(mContainer.getContext(), 0, pageLength, tag.getApiTag());
                        }
                        break;
                    case "marble-live-category":
                        contentStream = ContentFeedFactory.buildVideoCategoryLiveObservable(mContainer.getContext(), 0, pageLength, tag.getApiTag());
                        break;
                    // Social posts only appear on team screens; elsewhere the tag is skipped
                    // without touching pageLength or the section total. The team's social feed id
                    // comes from SportsManager, and the wrapper keeps at most the first post, so a
                    // null or empty result becomes an empty list.
                    case "social": {
                        if (!"team".equalsIgnoreCase(mEditorialScreen.getType())) {
                            continue;
                        }
                        final String brandfabricId = SportsManager.getTeamsSocial(getActivity(), mEditorialScreen.getConfigId(), mEditorialScreen.getId());
                        SpredfastService service = ApiManager.getSpredfastService(getActivity());

                        if (!TextUtils.isEmpty(brandfabricId) && brandfabricId != null && service != null) {
                            // for the moment we want to load only one social
                            final Observable<ArrayList<Social>> social = service.getSocialFeed(brandfabricId, 1, 1)
                                    .compose(RetrofitRx.PREPARE_FOR_UI)
                                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                    .map(SpredfastParser.PARSE_SOCIAL);
                            wrappedSocial = social.map(new Func1<ArrayList<Social>, ArrayList<ContentWrapper<Social>>>() {
                                @Override
                                public ArrayList<ContentWrapper<Social>> call(ArrayList<Social> socials) {
                                    final ArrayList<ContentWrapper<Social>> wrappers = new ArrayList<>();
                                    if (socials != null && !socials.isEmpty())
                                        wrappers.add(new ContentWrapper<>(socials.get(0)));
                                    return wrappers;
                                }
                            });
                        }
                        pageLength = 1;
                        break;
                    }
                    case "content-collection-omniture":
                        contentStream = ContentFeedFactory.buildContentCollectionOmnitureObservable(mContainer.getContext(), pageLength, tag.getApiTag());
                        break;

                    // Only competition screens list teams. The competition's teams for the current
                    // season are sorted with TeamsComparator for its sport and held in teams until
                    // a content section attaches them.
                    case "teams": {
                        if (!"competition".equalsIgnoreCase(mEditorialScreen.getType())) {
                            break;
                        }
                        final Competition competition = SportsManager.getCompetition(getContext(), mEditorialScreen.getConfigId());
                        final Sport sport = SportsManager.getSport(getContext(), competition.getSportId());
                        teams = ApiManager.getStatsService(getActivity()).getCompetitionTeams(sport.getCode(), competition.getStatsId(), competition.getSeasonId())
                                .compose(RetrofitRx.PREPARE_FOR_UI)
                                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                .map(StatsRxParser.PARSE_SMALL_TEAM_STATS)
                                .map(new Func1<ArrayList<StatsTeamSmall>, ArrayList<StatsTeamSmall>>() {
                                    @Override
                                    public ArrayList<StatsTeamSmall> call(ArrayList<StatsTeamSmall> statsTeamSmalls) {
                                        Collections.sort(statsTeamSmalls, new TeamsComparator(getActivity(), sport));
                                        return statsTeamSmalls;
                                    }
                                });
                        pageLength = 1;
                        break;
                    }

                    // On team screens replaceApiTag first rewrites the tag into a path built from
                    // the competition and team names.
                    case "content-category":
                        if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
                            replaceApiTag(tag);
                        }

                        contentStream = ContentFeedFactory.buildContentCategoryObservable(mContainer.getContext(), pageLength, tag.getApiTag(), mContentRetrievedMappedByApiTag);
                        break;
                    case "content-collection":
                        contentStream = ContentFeedFactory.buildContentCollectionObservable(mContainer.getContext(), pageLength, tag.getApiTag(), mContentRetrievedMappedByApiTag);
                        break;
                    // Scores use the current week for week-based fixtures and the current round
                    // otherwise, minus one to index the rounds-by-weeks lookups. Example: current
                    // week 3 gives index 2 for both lookups; for a round-based competition at
                    // round 3 the request passes index + 1, so round 3 itself.
                    case "scores": {
                        if ("competition".equalsIgnoreCase(mEditorialScreen.getType())) {
                            final Competition competition = SportsManager.getCompetition(getContext(), mEditorialScreen.getConfigId());
                            int index = competition.isFixtureByWeek()
                                    ? competition.getCurrentWeek() : competition.getCurrentRoundNumber();
                            index--;

                            final Observable<ArrayList<StatsMatch>> matchesObservable;
                            if (competition.isFixtureByWeek()) {
                                matchesObservable = ApiManager.getStatsService(getContext())
                                        .getMatchesByWeek(
                                                competition.getSportCode(),
                                                competition.getStatsId(),
                                                competition.getSeasonId(),
                                                competition.getRoundsByWeeksRoundsId(index),
                                                competition.getRoundsByWeeksWeekId(index))
                                        .compose(RetrofitRx.PREPARE_FOR_UI)
                                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                        .map(StatsRxParser.PARSE_MATCHES);
                            } else {
                                matchesObservable = ApiManager.getStatsService(getContext())
                                        .getMatchesByRound(
                                                competition.getSportCode(),
                                                competition.getStatsId(),
                                                competition.getSeasonId(),
                                                index + 1)
                                        .compose(RetrofitRx.PREPARE_FOR_UI)
                                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                        .map(StatsRxParser.PARSE_MATCHES);
                            }
                            // Each match is tagged with its sport, American-sport data and
                            // favourite flags, then zipped with the TV channel pairs: a match
                            // takes the icon id of the first pair whose first value equals its
                            // match id, and keeps none when no pair matches.
                            final Sport sport = SportsManager.getSport(getContext(), competition.getSportId());
                            matches = matchesObservable.subscribeOn(Schedulers.io())
                                    .map(StatsRxParser.setSportToMatches(getContext()))
                                    .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                                    .map(StatsRxParser.setFavoriteTeams(getContext(), sport))
                                    .zipWith(getMatchChannelPairs(competition),
                                            new Func2<ArrayList<StatsMatch>, ArrayList<Pair<String, Integer>>, ArrayList<StatsMatch>>() {
                                                @Override
                                                public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches,
                                                                                  ArrayList<Pair<String, Integer>> channelIds) {
                                                    for (StatsMatch ms : matches) {
                                                        for (Pair<String, Integer> id : channelIds) {
                                                            if (TextUtils.equals(id.first, ms.getMatchId())) {
                                                                ms.setChannelIconId(id.second);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    return matches;
                                                }
                                            });
                            pageLength = 1;
                        } else if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
                            // Team screens get that team's season fixtures instead, with the same
                            // enrichment and the same channel pairing for the competition.
                            final Competition fixtureCompetition = SportsManager.getCompetition(getContext(), mEditorialScreen.getConfigId());
                            final Observable<ArrayList<StatsMatch>> fixturesObservable = ApiManager.getStatsService(getContext())
                                    .getTeamFixtures(
                                            fixtureCompetition.getSportCode(),
                                            fixtureCompetition.getStatsId(),
                                            fixtureCompetition.getSeasonId(),
                                            mEditorialScreen.getId())
                                    .compose(RetrofitRx.PREPARE_FOR_UI)
                                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                    .map(StatsRxParser.PARSE_MATCHES);

                            final Sport fixtureSport = SportsManager.getSport(getContext(), fixtureCompetition.getSportId());
                            matches = fixturesObservable.subscribeOn(Schedulers.io())
                                    .map(StatsRxParser.setSportToMatches(getContext()))
                                    .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                                    .map(StatsRxParser.setFavoriteTeams(getContext(), fixtureSport))
                                    .zipWith(getMatchChannelPairs(fixtureCompetition),
                                            new Func2<ArrayList<StatsMatch>, ArrayList<Pair<String, Integer>>, ArrayList<StatsMatch>>() {
                                                @Override
                                                public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches, ArrayList<Pair<String, Integer>> channelIds) {
                                                    for (StatsMatch ms : matches) {
                                                        for (Pair<String, Integer> id : channelIds) {
                                                            if (TextUtils.equals(id.first, ms.getMatchId())) {
                                                                ms.setChannelIconId(id.second);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    return matches;
                                                }
                                            });
                            pageLength = 1;
                        }
                        break;
                    }
                    // Short ladders exist only on team and competition screens, and a stream is
                    // built only for the five sport codes listed; for other sports pageLength is
                    // still set to 1, but with no stream it adds nothing to the section total.
                    case "shortladder": {
                        final Competition ladderCompetition;
                        if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
                            ladderCompetition = SportsManager.getCompetition(getContext(),
                                    mEditorialScreen.getConfigId());
                        } else if ("competition".equalsIgnoreCase(mEditorialScreen.getType())) {
                            ladderCompetition = SportsManager.getCompetition(getContext(),
                                    mEditorialScreen.getConfigId());
                        } else {
                            break;
                        }

                        final Sport ladderSport = SportsManager.getSport(getContext(), ladderCompetition.getSportId());
                        if (ladderSport.getCode().equals("football")
                                || ladderSport.getCode().equals("afl")
                                || ladderSport.getCode().equals("rugby")
                                || ladderSport.getCode().equals("league")
                                || ladderSport.getCode().equals("cricket")) {
                            final String code = ladderSport.getCode();
                            contentStream = ApiManager.getStatsService(getContext()).getLadder(
                                    code,
                                    ladderCompetition.getStatsId(),
                                    ladderCompetition.getSeasonId())
                                    .compose(RetrofitRx.PREPARE_FOR_UI)
                                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                    .map(StatsRxParser.PARSE_LADDER)
                                    .map(new Func1<StatsLadder, StatsLadder>() {
                                        @Override
                                        public StatsLadder call(StatsLadder statsLadder) {
                                            // On a team screen only that team is marked as
                                            // favourite; on other screens the user's favourite
                                            // teams for the sport are. Every team also gets its
                                            // flag image URL for the sport code.
                                            final List<Integer> favoriteTeams = SubscriptionManager.getUserSubscriptionConfig(getContext())
                                                    .getFavoriteTeamsId(ladderSport.getCode().toLowerCase());
                                            for (StatsSportCoTeam team : statsLadder.getTeams()) {
                                                if ("team".equalsIgnoreCase(
                                                        mEditorialScreen.getType())) {
                                                    team.setFavoriteTeam(team.getId() == mEditorialScreen.getId());
                                                } else {
                                                    team.setFavoriteTeam(favoriteTeams.contains(team.getId()));
                                                }
                                                team.setLogoUrl(ImageHelper.getTeamFlagImageUrl(getContext(), code, team.getId()));
                                            }
                                            return statsLadder;
                                        }
                                    })
                                    .map(new Func1<StatsLadder, ArrayList<Content>>() {
                                        @Override
                                        public ArrayList<Content> call(StatsLadder statsLadder) {
                                            // An empty ladder becomes an empty list; otherwise the
                                            // whole ladder is wrapped as the section's single
                                            // item.
                                            if (statsLadder.isEmpty())
                                                return new ArrayList<Content>();

                                            final ArrayList<Content> contents = new ArrayList<Content>(1);
                                            final ContentWrapper<StatsLadder> wrapper = new ContentWrapper<StatsLadder>(statsLadder);
                                            contents.add(wrapper);
                                            return contents;
                                        }
                                    });
                        }
                        pageLength = 1;
                        break;
                    }
                    // Without a favourite screen no stream is built. Otherwise three articles come
                    // from the first tag of its first news or main section; for sport, competition
                    // and team favourites nine videos from the matching video center ids are then
                    // appended, so the block asks for 3 + 9 = 12 items.
                    case "favouritesport": {
                        final EditorialScreen favouriteScreen = PreferencesManager.getInstance(getActivity())
                                .getFavouriteUserSection();
                        if (favouriteScreen == null) {
                            break;
                        }
                        // the favourite feed is built from the first news or main section of the favourite screen
                        for (ContentScreenSection favouriteSection : ContentConfigManager.getContentConfig(getActivity(), favouriteScreen).getSections()) {
                            if (("news".equals(favouriteSection.getTag()) || "main".equals(favouriteSection.getTag()))
                                    && !favouriteSection.getContentTags().isEmpty()) {
                                contentStream = ContentFeedFactory.buildContentCollectionObservable(mContainer.getContext(),
                                        FAVOURITE_SPORT_LENGTH, favouriteSection.getContentTags().get(0).getApiTag(),
                                        mContentRetrievedMappedByApiTag);
                                break;
                            }
                        }
                        pageLength = FAVOURITE_SPORT_LENGTH;
                        if (contentStream != null) {
                            final String videoCenterIds;
                            if ("sport".equals(favouriteScreen.getType())) {
                                videoCenterIds = String.valueOf(SportsManager.getSport(getActivity(),
                                        favouriteScreen.getConfigId()).getVideoCenterId());
                            } else if ("competition".equals(favouriteScreen.getType())) {
                                videoCenterIds = SportsManager.getCompetitionsMapByConfigId(getActivity())
                                        .get(favouriteScreen.getConfigId()).getVideoCenterIds();
                            } else if ("team".equals(favouriteScreen.getType())) {
                                videoCenterIds = SportsManager.getCompetitionsMapByConfigId(getActivity())
                                        .get(favouriteScreen.getConfigId()).getVideoCenterIds();
                            } else {
                                videoCenterIds = null;
                            }
                            if (videoCenterIds != null) {
                                contentStream = contentStream.zipWith(
                                        ContentFeedFactory.buildVideoCategoryObservable(mContainer.getContext(), 0,
                                                CAROUSEL_ITEMS_COUNT, videoCenterIds),
                                        new Func2<ArrayList<Content>, ArrayList<Content>, ArrayList<Content>>() {
                                            @Override
                                            public ArrayList<Content> call(ArrayList<Content> articles, ArrayList<Content> videos) {
                                                // A null article list falls back to the video list
                                                // alone; otherwise the videos are appended to the
                                                // article list in place.
                                                if (articles == null) {
                                                    return videos;
                                                }
                                                articles.addAll(videos);
                                                return articles;
                                            }
                                        });
                                pageLength = 12;
                            }
                        }
                        break;
                    }
                    // Each leaderboard tag fetches the top 10 players for the stats category
                    // derived from its api tag. The section's page length is its number of tags,
                    // one leaderboard each, and the tag's sponsorship is copied onto each parsed
                    // board.
                    case "leaderboard": {
                        final Competition bblCompetition = SportsManager.getCompetition(mContainer.getContext(), mEditorialScreen.getConfigId());
                        pageLength = category.getContentTags().size();
                        final String statsCategory = StatsPlayers.generateType(tag.getApiTag());
                        contentStream = ApiManager.getStatsService(mContainer.getContext())
                                .getPlayersStats(10, statsCategory, bblCompetition.getSportCode(), bblCompetition.getStatsId(), bblCompetition.getSeasonId())
                                .compose(RetrofitRx.PREPARE_FOR_UI)
                                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                .map(StatsRxParser.parseBBLLeaderBoard(getActivity(), tag.getApiTag()))
                                .map(new Func1<BBLLeaderboard, ArrayList<Content>>() {
                                    @Override
                                    public ArrayList<Content> call(BBLLeaderboard leaderboard) {
                                        final ArrayList<Content> contents = new ArrayList<Content>(1);
                                        if (leaderboard != null) {
                                            contents.add(leaderboard);
                                            leaderboard.setSponsorship(tag.getSponsorship());
                                        }
                                        return contents;
                                    }
                                });
                        break;
                    }

                    // One page of polls is requested, and the section is remembered so addPolling
                    // can place them when a content section attaches the stream.
                    case "polling":
                        polling = ApiManager.getPollingService(getActivity())
                                .getPollingItems(1, null)
                                .compose(RetrofitRx.PREPARE_FOR_UI)
                                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                .map(SocialPollingParser.PARSE_POLLING_ITEMS);
                        pollingCategory = category;
                        pageLength = 1;
                        break;

                    case "soundcloud":
                        contentStream = ContentFeedFactory.buildContentSoundCloudObservable(mContainer.getContext(), tag.getApiTag());
                        pageLength = 1;
                        break;

                    // An unknown tag type throws out of getContents itself, before any request has
                    // been subscribed.
                    default:
                        throw new IllegalStateException("Content screen tag type not handled : " + tag.getType());
                }

                // Each tag that produced a list adds its page length to the section total that
                // sortAndReduce uses later. Example: two content-category tags of a later
                // non-home, non-main section add 2 + 2, so the merged section keeps its 4 newest
                // items.
                if (contentStream != null) {
                    // On the ondemandepl screen every item of the stream is flagged as EPL content
                    // before merging.
                    if (mEditorialScreen.getType().equals("ondemandepl")) {
                        contentStream = contentStream.map(markAsEplContent());
                    }
                    sectionPageLength += pageLength;
                    if (categories == null) {
                        categories = contentStream;
                    } else if (!"team".equals(mEditorialScreen.getType())) {
                        // on team screens only the first tag of a section is kept
                        final Observable<ArrayList<Content>> mergedCategories = categories.zipWith(
                                contentStream,
                                mergeContentList()
                        );
                        categories = mergedCategories;
                    }
                }
            }

            // Dispatch on the section: the live_streams list becomes live clusters; scores, teams,
            // social and polling sections add nothing here; gotw starts the game of the week
            // stream; the first content section creates the feed; later sections use their own add
            // step.
            if (categories != null) {
                // Compared by reference with the first section, so only that section feeds the
                // live block.
                if (containsMustWatch && category == mustWatchSection) {
                    live = categories.map(ContentRxParser.convertToVideo())
                            .map(VideoCenterContentUtils.groupLivesAndUpcomingByCategory(getActivity()));
                    continue;
                } else if (category.getTag().equals("scores") ||
                        category.getTag().equals("teams") ||
                        category.getTag().equals("social") ||
                        category.getTag().equals("polling")) {
                    // merged into the feed together with the next content section
                } else if (TextUtils.equals(category.getTag(), "gotw")) {
                    gameOfTheWeek = buildGameOfTheWeekObservable();
                } else if (feed == null) {
                    // The first content section seeds the chain with an empty ContentsFeed and
                    // attaches pending live, teams, matches and polls before its own items; each
                    // pending local is nulled once attached so no later section attaches it twice.
                    feed = buildEmptyFeed();
                    if (live != null) {
                        feed = feed.zipWith(
                                live,
                                new Func2<ContentsFeed, ArrayList<ContentLiveCluster>, ContentsFeed>() {
                                    @Override
                                    public ContentsFeed call(ContentsFeed feed, ArrayList<ContentLiveCluster> lives) {
                                        feed.addLiveItem(lives);
                                        return feed;
                                    }
                                }
                        );
                        live = null;
                    }
                    if (teams != null) {
                        feed = feed.zipWith(
                                teams,
                                addTeams()
                        );
                        teams = null;
                    }
                    if (matches != null) {
                        feed = feed.zipWith(
                                matches,
                                addMatches());
                        matches = null;
                    }
                    if (polling != null) {
                        feed = feed.zipWith(
                                polling,
                                addPolling(getContext(), pollingCategory));
                        polling = null;
                    }
                    // A pending game of the week is zipped with the match list as source and the
                    // feed second; the loop then moves on to the next section without adding this
                    // section's list.
                    if (gameOfTheWeek != null) {
                        feed = gameOfTheWeek.zipWith(
                                feed,
                                mergeGameOfTheWeek()
                        );
                        gameOfTheWeek = null;
                        continue;
                    }

                    // In a full feed the first section keeps the order its streams delivered, cut
                    // to the section's page length, and is added with 6 on the home screen and 4
                    // elsewhere as the number of displays before an ad.
                    if (mSingleSection == null) {
                        final Observable<ArrayList<Content>> filteredCategory = categories.map(reduce(pageLength));
                        feed = feed.zipWith(filteredCategory,
                                mergeFirstCategory(category, true,
                                        mEditorialScreen.getType().equals("home")
                                                ? FIRST_SECTION_HOME_LENGTH :
                                                FIRST_SECTION_LENGTH));
                    } else if (category.getTag().equals(ON_DEMAND_FULLMATCHS)) {
                        // Full matches come under the filters of the competition whose on
                        // demand page holds the section.
                        Competition competition = null;
                        // Searches the on-demand configs for the one whose sections contain this
                        // section; if several do, the last one found wins.
                        for (Map.Entry<Integer, ContentScreenConfig> onDemand : ContentConfigManager.getOnDemand(mContainer.getContext()).entrySet()) {
                            if (onDemand.getValue().getSections().contains(category)) {
                                competition = SportsManager.getCompetition(mContainer.getContext(), onDemand.getKey());
                            }
                        }
                        // The team list and the competition's round count go to addVodFilters for
                        // the spinners, then the videos, sorted newest first and cut to the
                        // section total, go to addVodContents.
                        final int roundsNumber = competition.getTotalRounds();
                        feed = feed.zipWith(VideoCenterContentUtils.buildTeamsObservable(mContainer.getContext(),
                                SportsManager.getSport(mContainer.getContext(), competition.getSportId()), competition.getStatsId()),
                                new Func2<ContentsFeed, HashMap<Integer, Team>, ContentsFeed>() {
                                    @Override
                                    public ContentsFeed call(ContentsFeed feed, HashMap<Integer, Team> teams) {
                                        feed.addVodFilters(teams, roundsNumber);
                                        return feed;
                                    }
                                }).zipWith(categories.map(sortAndReduce(sectionPageLength)),
                                new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
                                    @Override
                                    public ContentsFeed call(ContentsFeed feed, ArrayList<Content> videos) {
                                        feed.addVodContents(videos);
                                        return feed;
                                    }
                                });
                    } else {
                        // Any other single section is sorted newest first, cut to its total and
                        // added with ADS_MODE_FOURTH_TENS.
                        final Observable<ArrayList<Content>> filteredCategory = categories.map(sortAndReduce(sectionPageLength));
                        feed = feed.zipWith(filteredCategory, mergeSingleCategory(category, ADS_MODE_FOURTH_TENS));
                    }
                } else if (category.getTag().equals("shortladder")) {
                    // Later ladder, leaderboard and favourite-sport sections each use their own
                    // add step; only the ladder and leaderboard lists are sorted and cut first.
                    final Observable<ArrayList<Content>> filtered = categories.map(sortAndReduce(sectionPageLength));
                    feed = feed.zipWith(filtered, addScoreBoard(getActivity(), category));
                } else if (category.getTag().equals("leaderboard")) {
                    final Observable<ArrayList<Content>> filtered = categories.map(sortAndReduce(sectionPageLength));
                    feed = feed.zipWith(filtered, addLeaderboardContents(category));
                } else if (category.getTag().equals("favouritesport")) {
                    feed = feed.zipWith(categories,
                            addFavouriteSportContent(getActivity(), category));
                } else {
                    // The generic path attaches whatever blocks are pending, in the order live,
                    // teams, matches, game of the week, social, and then this section's newest
                    // items; a pending game of the week again ends the section early.
                    if (live != null) {
                        feed = feed.zipWith(
                                live,
                                new Func2<ContentsFeed, ArrayList<ContentLiveCluster>, ContentsFeed>() {
                                    @Override
                                    public ContentsFeed call(ContentsFeed feed, ArrayList<ContentLiveCluster> lives) {
                                        feed.addLiveItem(lives);
                                        return feed;
                                    }
                                }
                        );
                        live = null;
                    }
                    if (teams != null) {
                        feed = feed.zipWith(
                                teams,
                                addTeams()
                        );
                        teams = null;
                    }
                    if (matches != null) {
                        feed = feed.zipWith(
                                matches,
                                addMatches());
                        matches = null;
                    }
                    if (gameOfTheWeek != null) {
                        feed = gameOfTheWeek.zipWith(
                                feed,
                                mergeGameOfTheWeek()
                        );
                        gameOfTheWeek = null;
                        continue;
                    }

                    if (wrappedSocial != null) {
                        feed = feed.zipWith(
                                wrappedSocial,
                                addSocial()
                        );
                        wrappedSocial = null;
                    }

                    final Observable<ArrayList<Content>> filteredCategory = categories.map(sortAndReduce(sectionPageLength));
                    feed = feed.zipWith(filteredCategory, mergeContents(category, isMainSection, isVideo));
                    // Must-watch and SoundCloud sections are followed by an integrated ad, subject
                    // to the checks in addAd.
                    if (TextUtils.equals(category.getTag(), MUST_WATCH)
                            || TextUtils.equals(category.getTag(), "soundcloud")) {
                        feed = feed.map(addAd());
                    }
                }
            }
        }

        // Without a feed stream no content section was found and nothing is requested. Otherwise
        // the visible feed is cleared, an earlier first load is cancelled so only the newest one
        // delivers, and the new chain is subscribed on the io scheduler and bound to this
        // fragment.
        if (feed != null) {
            mContentsFeed.clear();
            if (mFirstSubscription != null && !mFirstSubscription.isUnsubscribed()) {
                mFirstSubscription.unsubscribe();
            }
            mFirstSubscription = AppObservable.bindFragment(this, feed)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onContentRetrieved());
        }
    }

    /**
     * Pairs match ids with TV channel icon ids for the competition's current round minus one.
     * Without a coupler service it returns Observable.just of an empty list, which still emits
     * once, so the zip in getContents goes ahead and the matches simply get no icon.
     */
    private Observable<ArrayList<Pair<String, Integer>>> getMatchChannelPairs(final Competition competition) {
        final CouplerService service = ApiManager.getCouplerService(getContext());
        if (service != null) {
            final int roundNumber = competition.getCurrentRoundNumber() - 1;
            return service.getCoupledTvMatch(
                    competition.getSportCode(),
                    competition.getStatsId(),
                    competition.getSeasonId(),
                    roundNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.getMatchTvProgrammePairs(getContext()));
        } else {
            return Observable.just(new ArrayList<Pair<String, Integer>>(0));
        }
    }

    /**
     * attaches the bottom ad banner and fills the pool of integrated ads
     */
    protected void configureAds() {
        // The banner is set up once per fragment instance, guarded by mIsAdDisplayed, while every
        // new feed gets the pool. Nothing happens without a main section. The pool takes every section's
        // mrecs in config order.
        if (mMainSection != null && !mIsAdDisplayed) {
            mIsAdDisplayed = true;
            // A null adhesive leaves the banner's ad unit id as it was.
            final String adhesive = mMainSection.getAdConfig().getAdhesive();
            if (mBottomAdBannerView == null) {
                mBottomAdBannerView = AdBannerView.into(mContainer)
                        .adListener(this)
                        .attach();
            }
            if (adhesive != null)
                mBottomAdBannerView.setAdUnitId(adhesive);
        }
        // The pool is rebuilt from the screen's full content config even in single-section mode,
        // and is set on the feed that just arrived.
        if (mMainSection != null) {
            final ContentScreenConfig config = ContentConfigManager.getContentConfig(mContainer.getContext(), mEditorialScreen);
            final List<String> adsPool = new ArrayList<>();
            for (ContentScreenSection section : config.getSections()) {
                adsPool.addAll(section.getAdConfig().getMrecs());
            }
            mContentsFeed.setIntegratedAds(adsPool);
        }
    }

    /**
     * Flags each item in place and returns the same list.
     */
    private Func1<ArrayList<Content>, ArrayList<Content>> markAsEplContent() {
        return new Func1<ArrayList<Content>, ArrayList<Content>>() {
            @Override
            public ArrayList<Content> call(ArrayList<Content> contents) {
                for (Content content : contents) {
                    content.setIsEplContent(true);
                }
                return contents;
            }
        };
    }

    /**
     * Picks a length from the section tag, then replaces it when the section is main. Example: a
     * non-main popular section gets 5; a main moreNews section gets 5; any other main section gets
     * 8, whatever its tag.
     */
    private int getPageLength(ContentScreenSection category) {
        int length;
        if ("latestNews".equals(category.getTag())) {
            length = LATEST_NEWS_CATEGORY_PAGE_LENGTH;
        } else if ("wtf".equals(category.getTag()) || "threeArticlesComponent".equals(category.getTag())) {
            length = WTF_TV_SHOW_NEWS_CATEGORY_PAGE_LENGTH;
        } else if ("popular".equals(category.getTag())) {
            length = POPULAR_NEWS_CATEGORY_PAGE_LENGTH;
        } else if (MUST_WATCH.equals(category.getTag()) || "tvshows".equals(category.getTag())) {
            length = CAROUSEL_PAGE_LENGTH;
        } else if ("crowd".equals(category.getTag())) {
            length = THE_CROWD_NEWS_CATEGORY_PAGE_LENGTH;
        } else if ("moreNews".equals(category.getTag())) {
            length = MORE_NEWS_PAGE_LENGTH;
        } else if (mEditorialScreen.getType().equals("home")) {
            length = OTHER_CATEGORY_PAGE_HOME_LENGTH;
        } else {
            length = OTHER_CATEGORY_PAGE_LENGTH;
        }
        return !category.equals(mMainSection)
                ? length
                : ("moreNews".equals(category.getTag())) ? LOAD_MORE_NEWS_PAGE_LENGTH : LOAD_MORE_PAGE_LENGTH;
    }

    /**
     * Sets mSections and mMainSection for getContents, loadMore, getPageLength and configureAds.
     */
    private void identifyMainSection() {
        if (mSingleSection == null) {
            final ContentScreenConfig config = ContentConfigManager.getContentConfig(mContainer.getContext(), mEditorialScreen);
            mMainSection = config.getMainSection();
            if (mMainSection == null) {
                mCanLoadMore = false;
                if (config.getSections() != null && config.getSections().size() > 0) {
                    // the on demand pages use their last section
                    if ("ondemandaleague".equals(mEditorialScreen.getType()) ||
                            "ondemandepl".equals(mEditorialScreen.getType()) ||
                            "ondemandnrl".equals(mEditorialScreen.getType()) ||
                            "ondemandsr".equals(mEditorialScreen.getType()) ||
                            "ondemandnbl".equals(mEditorialScreen.getType())) {
                        mMainSection = config.getSections().get(config.getSections().size() - 1);
                    } else {
                        mMainSection = config.getSections().get(0);
                    }
                } else {
                    Log.e(TAG, "Content screen config doesn't contain any main section : " + config);
                }
            }
            mSections = config.getSections();
        } else {
            // In single-section mode the one section is both the whole list and the main section.
            mSections = new ArrayList<>();
            mSections.add(mSingleSection);
            mMainSection = mSingleSection;
        }
    }

    /**
     * Appends the next page of the main section. It is reached from the scroll listener and from
     * onContentRetrieved when the first feed is short.
     */
    private void loadMore() {
        if (mMainSection == null) {
            mCanLoadMore = false;
            Log.e(TAG, "can't load more, no main section");
            return;
        }
        // The loader row is added to the feed at once, but its insert notification is posted,
        // because this often runs inside onScrolled, where RecyclerView does not accept adapter
        // changes directly.
        mIsLoadingMore = true;
        mContentsFeed.addTempLoader();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemInserted(mContentsFeed.size() - 1);
            }
        });
        Observable<ArrayList<Content>> categories = null;
        Observable<ArrayList<Content>> categoryContents;
        int pageLength = 0;
        // Each tag yields one stream: article builders take the main length and the shared map,
        // video builders also take mPageNumber; scores tags add nothing and any other type throws.
        for (ContentScreenTag tag : mMainSection.getContentTags()) {
            if ("team".equalsIgnoreCase(mEditorialScreen.getType())) {
                replaceApiTag(tag);
            }
            switch (tag.getType()) {
                case "content-category":
                case "content-collection-omniture":
                    categoryContents = ContentFeedFactory.buildContentCategoryObservable(getActivity(), getPageLength(mMainSection), tag.getApiTag(), mContentRetrievedMappedByApiTag);
                    break;
                case "content-collection":
                    categoryContents = ContentFeedFactory.buildContentCollectionObservable(getActivity(), getPageLength(mMainSection), tag.getApiTag(), mContentRetrievedMappedByApiTag);
                    break;
                case "marble-collection":
                    if ("team".equalsIgnoreCase(mEditorialScreen.getType()))
                    {
                        SportsManager.getCompetition(getContext(), mEditorialScreen.getConfigId());
                        tag.setApiTag("&teamIds=" + mEditorialScreen.getId());
                    }
                    categoryContents = ContentFeedFactory.buildVideoCollectionObservable(getActivity(), mPageNumber, getPageLength(mMainSection), tag.getApiTag());
                    break;
                case "marble-live-category":
                    categoryContents = ContentFeedFactory.buildVideoCategoryLiveObservable(mContainer.getContext(), mPageNumber, getPageLength(mMainSection), tag.getApiTag());
                    break;
                case "marble-upcoming-category":
                    categoryContents = ContentFeedFactory.buildVideoCategoryUpcomingLiveObservable(mContainer.getContext(), mPageNumber, getPageLength(mMainSection), tag.getApiTag());
                    break;
                case "marble-category":
                    if (mMainSection.getTag().equals(ON_DEMAND_FULLMATCHS)) {
                        categoryContents = ContentFeedFactory.buildVodCategoryObservable(mContainer.getContext(), mPageNumber, getPageLength(mMainSection), tag.getApiTag(), mVodTeamId, mVodRoundCurrentNumber);
                    } else {
                        if ("team".equalsIgnoreCase(mEditorialScreen.getType()))
                        {
                            tag.setApiTag("&teamIds="+mEditorialScreen.getId());
                        }
                        categoryContents = ContentFeedFactory.buildVideoCategoryObservable(getActivity(), mPageNumber, getPageLength(mMainSection), tag.getApiTag());
                    }
                    break;
                case "scores":
                    categoryContents = null;
                    break;
                default:
                    throw new IllegalStateException("Content screen tag type not handled : " + tag.getType());
            }
            if (categoryContents == null) {
                continue;
            }
            if (mEditorialScreen.getType().equals("ondemandepl")) {
                categoryContents = categoryContents.map(markAsEplContent());
            }
            // Example: with two tags on a main section that is not moreNews, pageLength goes 8
            // then 16; the second stream is cut to 16 before being appended, and the final list is
            // sorted and cut to 8 * 2 = 16.
            pageLength += getPageLength(mMainSection);
            if (categories == null) {
                categories = categoryContents;
            } else {
                final Observable<ArrayList<Content>> filteredCategory = categoryContents.map(sortAndReduce(pageLength));
                final Observable<ArrayList<Content>> mergedCategories = categories.zipWith(filteredCategory, mergeContentList());
                categories = mergedCategories;
            }
        }

        // An earlier load-more request is cancelled before the new one is subscribed, so only the
        // newest page reaches onMoreContentRetrieved.
        if (mLoadMoreSubscription != null && !mLoadMoreSubscription.isUnsubscribed()) {
            mLoadMoreSubscription.unsubscribe();
        }
        if (categories != null) {
            final Observable<ArrayList<Content>> filteredCategory = categories.map(sortAndReduce(getPageLength(mMainSection) * mMainSection.getContentTags().size()));
            mLoadMoreSubscription = AppObservable.bindFragment(this, filteredCategory)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onMoreContentRetrieved());
        }
    }

    /**
     * Does nothing before the view exists.
     */
    protected void scrollToTop(boolean smooth) {
        if (mRecyclerView != null) {
            if (smooth) {
                mRecyclerView.smoothScrollToPosition(0);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Sets up the layout manager, item decoration and adapter for a new view. The decoration
     * starts with the current feed object, and onContentRetrieved gives each new feed to all
     * three.
     */
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mContentFeedLayoutManager = new ContentFeedLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mContentFeedLayoutManager);
        mContentFeedItemDecoration = new ContentFeedItemDecoration(
                mContentsFeed,
                getActivity(),
                mSingleSection == null,
                ContextCompat.getColor(getActivity(), R.color.blue_dark));
        mRecyclerView.addItemDecoration(mContentFeedItemDecoration);
        mAdapter = new ContentsFeedAdapter(getActivity(), this);
        mAdapter.setDownArrowsVisibility(mSingleSection == null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down past the top padding asks for immersive mode; scrolling down
                // above it, or any scroll up, leaves it. Example: with a 56 px action bar, 60 px
                // of total downward scroll turns immersive on.
                recyclerScrollY += dy;
                if (dy > 0 && recyclerScrollY > getRecyclerViewPaddingTop()) {
                    mCallback.onImmersiveRequested(true);
                    translateTopFixtureAndResultsButton();
                } else if (dy > 0) {
                    mCallback.onImmersiveRequested(false);
                    resetFixtureAndResultsButton();
                } else if (dy < 0) {
                    mCallback.onImmersiveRequested(false);
                    resetFixtureAndResultsButton();
                }

                // Load more starts when the last visible position is within four rows of the end,
                // if paging is allowed and nothing is loading. Example: with 20 rows, reaching
                // position 16 triggers it.
                if (mCanLoadMore && !mIsLoadingMore && mContentFeedLayoutManager.findLastVisibleItemPosition() >= (mContentsFeed.size() - 4.0f)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Writes a path-style api tag onto a team screen's content tag: the fixed prefix, then sport
     * code, competition names and the screen's team label, laid out per sport code. A few team
     * labels are replaced by another name, or by the screen's name, where the path expects a
     * different team name.
     */
    private void replaceApiTag(ContentScreenTag tag) {
        final Competition competition = SportsManager.getCompetition(getContext(), mEditorialScreen.getConfigId());
        String teamName = mEditorialScreen.getLabel();

        // The sport code is upper-cased, so the case labels match whatever case the competition
        // stores.
        switch (competition.getSportCode().toUpperCase()) {
            case "FOOTBALL": // soccer

                // Two football competitions, matched by short name, use their own layouts; the
                // rest use full name, then short name plus " Teams", then the team.
                if (competition.getShortName().equalsIgnoreCase("World Cup")) {
                    if (teamName.equalsIgnoreCase("Korea Rep")) {
                        teamName = "South Korea";
                    }
                    tag.setApiTag(URL + competition.getSportCode() + "/" + competition.getShortName() + "/" + teamName);
                } else if (competition.getShortName().equalsIgnoreCase("A-League")) {
                    tag.setApiTag(URL + competition.getSportCode() + "/" + competition.getShortName() + "/Teams/" + teamName);
                } else {
                    // particular case for Manchester City Football Club
                    final String result = teamName.equalsIgnoreCase("Man City") ? mEditorialScreen.getName() : teamName;
                    tag.setApiTag(URL + competition.getSportCode() + "/" + competition.getFullName() + "/" + competition.getShortName() + " Teams/" + result);
                }
                break;
            case "LEAGUE":
                tag.setApiTag(URL + competition.getSportCode() + "/NRL Premiership/" + competition.getShortName() + " Teams/" + teamName);
                break;
            case "RUGBY":
                // Two rugby competitions, matched by full name, use paths that name the team
                // directly or sit under one fixed competition folder; other rugby competitions use
                // full name and Teams.
                if (competition.getFullName().equalsIgnoreCase("The Rugby Championship") || competition.getFullName().equalsIgnoreCase("Rugby World Cup")) {
                    //World Cup's tags are different from other Rugby competitions
                    if (teamName.equalsIgnoreCase("All Blacks") || teamName.equalsIgnoreCase("Wallabies")) {
                        tag.setApiTag(URL + competition.getSportCode() + "/" + teamName);
                    } else if (teamName.equalsIgnoreCase("Pumas")) {
                        tag.setApiTag(URL + competition.getSportCode() + "/Rugby World Cup/Teams/Argentina");
                    } else {
                        tag.setApiTag(URL + competition.getSportCode() + "/Rugby World Cup/Teams/" + teamName);
                    }
                } else {
                    tag.setApiTag(URL + competition.getSportCode() + "/" + competition.getFullName() + "/Teams/" + teamName);
                }
                break;
            // AFL paths use the competition's full name with no sport code segment.
            case "AFL": {
                final String result = teamName.equalsIgnoreCase("Bulldogs") ? mEditorialScreen.getName() : teamName;
                tag.setApiTag(URL + competition.getFullName() + "/Teams/" + result);
                break;
            }
            default:
                tag.setApiTag(URL + competition.getSportCode() + "/" + competition.getFullName() + "/Teams/" + teamName);
                break;
        }
        tag.getApiTag().replace(" ", "%20");
    }

    /**
     * builds the game of the week match from its scoreboard
     */
    private Observable<ArrayList<StatsMatch>> buildGameOfTheWeekObservable() {
        // Fetches the game of the week, then that match's scoreboard, which is parsed as one match
        // and wrapped in a one-item list tagged with its sport. switchMap drops a scoreboard
        // request still running when a newer game of the week arrives.
        final StatsService service = ApiManager.getStatsService(getContext());
        final Observable<ArrayList<StatsMatch>> gameOfTheWeek = service.getGameOfTheWeek()
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_GAME_OF_THE_WEEK)
                .switchMap(new Func1<GameOfTheWeek, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(GameOfTheWeek gw) {
                        return service.getScoreboard(gw.getSportCode(), gw.getMatchId());
                    }
                })
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SCOREBOARD_AS_MATCH)
                .map(new Func1<StatsMatch, ArrayList<StatsMatch>>() {
                    @Override
                    public ArrayList<StatsMatch> call(StatsMatch statsMatch) {
                        final ArrayList<StatsMatch> matches = new ArrayList<StatsMatch>();
                        matches.add(statsMatch);
                        return matches;
                    }
                })
                .map(StatsRxParser.setSportToMatches(getContext()));
        return gameOfTheWeek;
    }

    /**
     * Each add and merge helper wraps one ContentsFeed method as a zip function that changes the
     * feed passed in and returns that same object, so one feed is carried through every step of
     * the chain.
     */
    private Func2<ContentsFeed, ArrayList<ContentWrapper<Social>>, ContentsFeed> addSocial() {
        return new Func2<ContentsFeed, ArrayList<ContentWrapper<Social>>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<ContentWrapper<Social>> socialContent) {
                feed.addSocialContent(socialContent, getActivity());
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<StatsTeamSmall>, ContentsFeed> addTeams() {
        return new Func2<ContentsFeed, ArrayList<StatsTeamSmall>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<StatsTeamSmall> teamSmalls) {
                feed.addTeamsContent(teamSmalls);
                return feed;
            }
        };
    }

    /**
     * The context and section are captured when getContents builds the chain, not when the poll
     * list arrives.
     */
    private Func2<ContentsFeed, ArrayList<PollingContent>, ContentsFeed> addPolling(
            @NonNull final Context context,
            @NonNull final ContentScreenSection section) {
        return new Func2<ContentsFeed, ArrayList<PollingContent>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<PollingContent> polling) {
                feed.addPolling(context, section, polling);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<StatsMatch>, ContentsFeed> addMatches() {
        return new Func2<ContentsFeed, ArrayList<StatsMatch>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<StatsMatch> matches) {
                feed.addMatchesContent(getContext(), matches);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> addFavouriteSportContent(
            @NonNull final Context context,
            @NonNull final ContentScreenSection category) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addFavouriteSportContent(context, category, articles);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> addScoreBoard(
            @NonNull final Context context,
            final ContentScreenSection category) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addScoreBoard(context, category, articles);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> addLeaderboardContents(final ContentScreenSection category) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addLeaderBoardContents(articles);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> mergeContents(final ContentScreenSection category, final boolean isMainSection, final boolean isVideo) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addContents(articles, category, isVideo);
                return feed;
            }
        };
    }

    /**
     * Appends the second list to the first in place; the combined list keeps stream order until a
     * later sortAndReduce.
     */
    private Func2<? super ArrayList<Content>, ? super ArrayList<Content>, ? extends ArrayList<Content>> mergeContentList() {
        return new Func2<ArrayList<Content>, ArrayList<Content>, ArrayList<Content>>() {
            @Override
            public ArrayList<Content> call(ArrayList<Content> categories, ArrayList<Content> lastCategory) {
                categories.addAll(lastCategory);
                return categories;
            }
        };
    }

    /**
     * The match list comes first because getContents zips from the game of the week stream with
     * the feed as second source.
     */
    private Func2<ArrayList<StatsMatch>, ContentsFeed, ContentsFeed> mergeGameOfTheWeek() {
        return new Func2<ArrayList<StatsMatch>, ContentsFeed, ContentsFeed>() {
            @Override
            public ContentsFeed call(ArrayList<StatsMatch> statsMatches, ContentsFeed feed) {
                feed.addGameOfTheWeek(statsMatches);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> mergeSingleCategory(final ContentScreenSection category, final int adMode) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addSingleSectionContent(category, articles, adMode);
                return feed;
            }
        };
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> mergeFirstCategory(final ContentScreenSection category) {
        return mergeFirstCategory(category, false, ADS_MODE_FOURTH_TENS);
    }

    private Func2<ContentsFeed, ArrayList<Content>, ContentsFeed> mergeFirstCategory(final ContentScreenSection category, final boolean isMainSection, final int howManyDisplaysBeforeAd) {
        return new Func2<ContentsFeed, ArrayList<Content>, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed feed, ArrayList<Content> articles) {
                feed.addFirstSection(category, articles, howManyDisplaysBeforeAd);
                return feed;
            }
        };
    }

    /**
     * Adds an ad item only when the feed already has rows and the main section lists at least one
     * mrec.
     */
    private Func1<ContentsFeed, ContentsFeed> addAd() {
        return new Func1<ContentsFeed, ContentsFeed>() {
            @Override
            public ContentsFeed call(ContentsFeed contentsFeed) {
                if (contentsFeed.size() != 0 && mMainSection.getAdConfig().getMrecs() != null && mMainSection.getAdConfig().getMrecs().size() > 0)
                    contentsFeed.addContentAdd(new ContentAdd());
                return contentsFeed;
            }
        };
    }

    /**
     * Sorts the incoming list in place, newest first, then copies at most pageLength items into a
     * new list. Example: 7 items with pageLength 4 keep the 4 newest; 3 items keep all 3.
     */
    private Func1<ArrayList<Content>, ArrayList<Content>> sortAndReduce(final int pageLength) {
        return new Func1<ArrayList<Content>, ArrayList<Content>>() {
            @Override
            public ArrayList<Content> call(ArrayList<Content> contents) {
                Collections.sort(contents, mContentComparator);

                final ArrayList<Content> categories = new ArrayList<>();
                final List<Content> contentList = contents.subList(0, Math.min(contents.size(), pageLength));
                categories.addAll(contentList);
                return categories;
            }
        };
    }

    /**
     * The same cut as sortAndReduce without sorting, so the first section of a full feed keeps the
     * order it arrived in.
     */
    private Func1<ArrayList<Content>, ArrayList<Content>> reduce(final int pageLength) {
        return new Func1<ArrayList<Content>, ArrayList<Content>>() {
            @Override
            public ArrayList<Content> call(ArrayList<Content> contents) {
                final ArrayList<Content> categories = new ArrayList<>();
                final List<Content> contentList = contents.subList(0, Math.min(contents.size(), pageLength));
                categories.addAll(contentList);

                return categories;
            }
        };
    }

    /**
     * Emits one fresh feed for the screen; every add step writes into this new object, while
     * mContentsFeed is only replaced when the finished feed arrives.
     */
    private Observable<ContentsFeed> buildEmptyFeed() {
        return Observable.just(new ContentsFeed(mEditorialScreen));
    }

    /**
     * Handles one load-more page. The subscription field is released after the page is applied, so
     * the next loadMore starts with nothing pending.
     */
    private Subscriber<ArrayList<Content>> onMoreContentRetrieved() {
        return new Subscriber<ArrayList<Content>>() {

            @Override
            public void onCompleted() {
                if (mLoadMoreSubscription != null && !mLoadMoreSubscription.isUnsubscribed()) {
                    mLoadMoreSubscription.unsubscribe();
                }
            }

            // On failure the loader row is removed and the list redrawn; mCanLoadMore stays true,
            // so the next scroll near the end tries again.
            @Override
            public void onError(Throwable e) {
                mIsLoadingMore = false;
                mContentsFeed.removeLoader();
                mAdapter.notifyDataSetChanged();
                if (mLoadMoreSubscription != null && !mLoadMoreSubscription.isUnsubscribed()) {
                    mLoadMoreSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(ArrayList<Content> contents) {
                // The last row at this point is the loader added by loadMore, so start points at
                // it. Example: 20 rows with the loader at 19 that become 24 give a change at 19
                // and 4 inserts from 20.
                int start = mContentsFeed.size() - 1;
                infiniteItemsCount += contents.size();
                mContentFeedLayoutManager.setCanScroll(false);
                // An empty page ends paging for this feed: the loader is swapped for a no-more
                // block and that last row is redrawn.
                if (contents.size() == 0) {
                    mCanLoadMore = false;
                    mContentsFeed.removeLoader();
                    mContentsFeed.addNoMoreBlock();
                    mAdapter.notifyItemChanged(mContentsFeed.size() - 1);
                } else {
                    mPageNumber += 1;
                    // A feed that holds a VOD teams map takes the page as VOD contents; any other
                    // feed appends it as infinite-scroll items.
                    if (mContentsFeed.getTeamsMap() != null) {
                        mContentsFeed.addVodContents(contents);
                    } else {
                        mContentsFeed.addInfiniteScrollItems(contents);
                    }
                    mAdapter.notifyItemChanged(start);
                    mAdapter.notifyItemRangeInserted(start + 1, mContentsFeed.size() - start - 1);
                }

                // Scrolling stays blocked until the next layout pass has placed the new rows; the
                // listener removes itself on its first call.
                mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mContentFeedLayoutManager.setCanScroll(true);
                    }
                });
                mIsLoadingMore = false;

                if (mLoadMoreSubscription != null) {
                    mLoadMoreSubscription.unsubscribe();
                    mLoadMoreSubscription = null;
                }
            }
        };
    }

    /**
     * Applies the finished first load, or shows the empty view when it fails.
     */
    private Subscriber<ContentsFeed> onContentRetrieved() {
        return new Subscriber<ContentsFeed>() {
            @Override
            public void onCompleted() {
                if (mFirstSubscription != null && !mFirstSubscription.isUnsubscribed()) {
                    mFirstSubscription.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both progress indicators stop and the empty view is shown; scrolling is blocked
                // and unblocked around the change.
                Log.e(TAG, "onContentRetrieved error : " + e.getMessage(), e);
                if (mFirstSubscription != null && !mFirstSubscription.isUnsubscribed()) {
                    mFirstSubscription.unsubscribe();
                }
                mContentFeedLayoutManager.setCanScroll(false);
                displayProgress(false);
                mRefreshLayout.setRefreshing(false);
                mEmptyView.setVisibility(View.VISIBLE);
                mContentFeedLayoutManager.setCanScroll(true);
            }

            @Override
            public void onNext(ContentsFeed contentsFeed) {
                // An empty feed goes through the error path, so the user sees the empty view
                // instead of a blank list.
                if (contentsFeed.size() == 0) {
                    onError(new IllegalStateException("Feed is empty"));
                    return;
                }

                // The arriving feed replaces mContentsFeed and is given to the layout manager, the
                // decoration and the adapter together, with scrolling blocked while they switch,
                // and the VOD spinner positions are copied onto it first.
                mContentFeedLayoutManager.setCanScroll(false);
                mEmptyView.setVisibility(View.GONE);
                displayProgress(false);
                mContentsFeed = contentsFeed;
                mContentsFeed.setVodRoundCurrentNumber(mVodRoundCurrentNumber);
                mContentsFeed.setVodTeamCurrentPosition(mVodTeamCurrentPosition);
                configureAds();
                mContentFeedLayoutManager.setArticlesFeed(mContentsFeed);
                mContentFeedItemDecoration.setContentFeed(mContentsFeed);
                mAdapter.setArticlesFeed(mContentsFeed);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                mContentFeedLayoutManager.setCanScroll(true);
                // Page index 0 is covered by the first load, so the first load more asks the video
                // builders for page 1.
                mPageNumber += 1;
                mFirstSubscription.unsubscribe();
                mFirstSubscription = null;
                // A feed under 8 rows is topped up at once with a load-more page, since scrolling
                // alone may never reach the four-row trigger.
                if (contentsFeed.size() < 8) {
                    loadMore();
                }
                // The share tutorial is shown on every screen but home. It points at a row's more
                // button, so it waits until the new rows are laid out.
                if(!mEditorialScreen.getType().equals("home")) {
                    // The activity is read before posting, so the tutorial gets the one this
                    // fragment was attached to when the feed arrived.
                    final Activity activity = getActivity();
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            TutorialFactory.displayShareContentTutorial(activity, mRecyclerView);
                        }
                    });
                }
            }
        };
    }

    /**
     * Do-nothing callback used before onAttach and after onDetach.
     */
    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onImmersiveRequested(boolean isImmersive) {
        }

        @Override
        public void onMoreContentRequested(EditorialScreen editorialScreen, ContentScreenSection category) {
        }

        @Override
        public void onMatchesDetailsRequested(EditorialScreen section) {
        }

        @Override
        public void onMatchDetailsRequested(StatsMatch match) {
        }

        @Override
        public void onContentDetailsRequested(Content content, List<Content> relatedContents) {
        }

        @Override
        public void onSaveContentRequested(Content content) {
        }

        @Override
        public void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster) {
        }

        @Override
        public void onFixturesRequested(Competition competition) {
        }
    };

    /**
     * Requests the fragment forwards to its host activity; the immersive request from Immersive is
     * driven by the scroll listener.
     */
    public interface Callback extends Immersive {

        void onMoreContentRequested(EditorialScreen editorialScreen, ContentScreenSection category);

        void onMatchesDetailsRequested(EditorialScreen section);

        void onMatchDetailsRequested(StatsMatch match);

        void onContentDetailsRequested(Content content, List<Content> relatedContent);

        void onSaveContentRequested(Content content);

        void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster);

        void onFixturesRequested(Competition competition);
    }

}
