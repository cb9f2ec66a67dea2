/*
 * Shows a paged video feed in a RecyclerView, in a mode picked from a videos drop-down, with
 * optional main and secondary filters, a bottom banner ad and analytics page tracking. Other
 * screens steer it through the local broadcasts sent by the static helpers. The receiver is
 * registered only between onResume and onPause; it switches the mode, rebuilds mPageFiller through
 * VideoPageFillerFactory and reloads. Each first-page load subscribes to the filler's observable,
 * and onContentRetrieved swaps in the new feed, binds it to the layout manager, the decoration and
 * the adapter, and sets mCanLoadMore and mPageNumber. Near the end of the list the scroll listener
 * calls getMoreContents, and onMoreContentRetrieved appends what it returns. First-page and
 * load-more requests share mSubscription, so each new request unsubscribes the one still pending.
 */
package com.galvimex.and.foxsports.videocenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.adapters.VideosCenterFeedAdapter;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentAdd;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;
import com.galvimex.and.foxsports.ui.recycler.ContentVideoCenterFeedItemDecoration;
import com.galvimex.and.foxsports.ui.recycler.VideosCenterLayoutManager;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;
import com.galvimex.and.foxsports.utils.videos.VideoPageFiller;
import com.galvimex.and.foxsports.utils.videos.VideoPageFillerFactory;

import fr.galvimex.ui.recycler.ScrollEnabler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideosCenterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        VideosCenterFeedAdapter.Listener, VideoCenterFiltersView.Listener, AdBannerView.Listener {

    private static final String TAG = VideosCenterFragment.class.getSimpleName();
    /**
     * Number of items asked for by each load-more request. A filtered first page with fewer items
     * than this is treated as the last page.
     */
    private static final int PAGE_LENGTH = 20;
    /**
     * How close to the end the last visible row must come before the next page is requested. With
     * a 40-row feed, loading starts once row 30 is visible.
     */
    private static final int LOAD_MORE_PAGE_LENGTH = 10;

    protected static final String BUNDLE_KEY_FEED_SECTION = "content_feed_fragment_section";
    protected static final String BUNDLE_KEY_DROP_DOWN = "content_feed_fragment_drop_down_item";

    /**
     * Actions handled by mDropDownReceiver. They are sent only through LocalBroadcastManager, so
     * they reach receivers in this process alone.
     */
    public static final String ACTION_PAGE_CHANGED = "com.galvimex.and.foxsports.view_pager_page_changed";
    public static final String ACTION_COMPETITION_DROP_DOWN_SELECTED = "com.galvimex.and.foxsports.competition_drop_down_selected";
    public static final String ACTION_DROP_DOWN_SELECTED = "com.galvimex.and.foxsports.drop_down_selected";

    /**
     * Drop-down entries travel as enum ordinals, so sender and receiver rely on the same enum
     * order.
     */
    public static final String PARAM_DROP_DOWN_ITEM = "drop_down_item";
    public static final String PARAM_COMPETITION = "competition";
    public static final String PARAM_LIVE_MARBLE_ID = "live_marble_id";

    /**
     * Asks each resumed instance to go back to ITEM_VIDEOS. Instances already in that mode ignore
     * it.
     */
    public static void pageChanged(@NonNull Context context) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PAGE_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver turns the ordinal back into a CompetitionDropDown and hands both values to
     * onCompetitionFilterSelected.
     */
    public static void competitionDropDownSelected(@NonNull Context context, @NonNull TabsDropdown.CompetitionDropDown item, @NonNull Competition competition) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_COMPETITION_DROP_DOWN_SELECTED);
        intent.putExtra(PARAM_DROP_DOWN_ITEM, item.ordinal());
        intent.putExtra(PARAM_COMPETITION, competition);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Switches receivers to live streams for one category. dropDownSelected leaves this extra out,
     * and the receiver then reads -1.
     */
    public static void liveMarbleIdSelected(@NonNull Context context, @NonNull TabsDropdown.VideosDropDown item, int liveMarbleId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_DROP_DOWN_SELECTED);
        intent.putExtra(PARAM_DROP_DOWN_ITEM, item.ordinal());
        intent.putExtra(PARAM_LIVE_MARBLE_ID, liveMarbleId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void dropDownSelected(@NonNull Context context, @NonNull TabsDropdown.VideosDropDown item) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_DROP_DOWN_SELECTED);
        intent.putExtra(PARAM_DROP_DOWN_ITEM, item.ordinal());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The drop-down is stored as a boxed ordinal. onAttach reads it back with getInt to pick the
     * starting mode.
     */
    public static VideosCenterFragment newInstance(EditorialScreen screen, TabsDropdown.VideosDropDown item) {
        final VideosCenterFragment fragment = new VideosCenterFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_FEED_SECTION, screen);
        bundle.putSerializable(BUNDLE_KEY_DROP_DOWN, item.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no drop-down argument, onAttach finds no ordinal and the fragment starts in
     * ITEM_VIDEOS.
     */
    public static VideosCenterFragment newInstance(EditorialScreen screen) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_FEED_SECTION, screen);
        VideosCenterFragment fragment = new VideosCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts as the no-op callback and goes back to it in onDetach. Listener code can therefore
     * call it without a null check while no activity is attached.
     */
    private Callback mCallback = sDummyCallback;
    protected View mEmptyView;
    /**
     * Screen taken from the arguments. It is passed to every filler and to each new empty feed.
     */
    private EditorialScreen mEditorialScreen;
    /**
     * Source of the first-page, load-more and ad-config data. It is replaced whenever the mode or
     * filter changes, so it must be rebuilt before getContents runs for a new mode.
     */
    private VideoPageFiller mPageFiller;
    private FrameLayout mContainer;
    private View mProgress;
    private AdBannerView mBottomAdBannerView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Feed model on screen. Each successful first page or error replaces this object, so
     * bindVideosFeed must follow each replacement.
     */
    private ContentsVideoCenterFeed mVideosCenterFeed;
    private VideosCenterFeedAdapter mAdapter;
    private VideosCenterLayoutManager mVideosCenterLayoutManager;
    private ContentVideoCenterFeedItemDecoration mContentFeedItemDecoration;
    /**
     * Held by whichever first-page or load-more request is pending. Every request path
     * unsubscribes it before storing its own.
     */
    private Subscription mSubscription;
    private Subscription mVideoCategoriesSubscription;
    private ArrayList<VideoFilter> mVideoCategories;
    private ScrollEnabler mScrollEnabler;
    private ActionBar mActionBar;
    private int mActionBarHeight;
    /**
     * Running total of vertical scroll deltas. It is compared with the action bar height to decide
     * whether to ask for immersive mode.
     */
    private int recyclerScrollY = 0;
    /**
     * Makes configureFeedAds create the banner and set its unit id only once.
     */
    private boolean mIsAdDisplayed = false;
    private VideoCenterFiltersView mVideoCenterFiltersView;
    /**
     * Page index passed to loadMore. Reloads set it to 0. It goes up by one after a first page
     * when the filler can load more, and after each non-empty extra page.
     */
    private int mPageNumber = 0;
    private boolean mInvalidateFilter;
    /**
     * Filter last passed to getContents(item), or null when none applies. While it is set,
     * onRefresh does not reload, and onContentRetrieved may end paging early.
     */
    private ITabDropDownItem mCurrentFilter;
    /**
     * False while a first page loads and once the end is reached. The scroll listener requests
     * more only when this is true and mIsLoadingMore is false.
     */
    private boolean mCanLoadMore;
    /**
     * True from getMoreContents until its request succeeds or fails. It stops the scroll listener
     * from starting a second load-more request.
     */
    private boolean mIsLoadingMore;
    /**
     * Current mode. It is null only for the instant between its two assignments in
     * onCompetitionFilterSelected.
     */
    private TabsDropdown.VideosDropDown mDropDownItem = TabsDropdown.VideosDropDown.ITEM_VIDEOS;
    // onStart has been called.
    private boolean mIsStarted;

    /**
     * No-op callback used while no activity is attached.
     */
    private static Callback sDummyCallback = new VideosCenterFragment.Callback() {

        @Override
        public void onSaveVideoFromVideoCenter(ContentVideo video) {

        }

        @Override
        public void onDisplayClusteredLivesRequested(ContentLiveCluster content) {

        }

        @Override
        public void onVideoCenterPlayVideoRequested(ContentVideo video, List<Content> contentList) {

        }

        @Override
        public void onImmersiveRequested(boolean toggle) {

        }

    };

    /**
     * A missing drop-down extra gives ordinal 0, the first enum constant. An ordinal outside the
     * enum throws.
     */
    private final BroadcastReceiver mDropDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case ACTION_PAGE_CHANGED:
                        // The reset runs only when another mode is showing. It hides the filters,
                        // drops any filter, builds a fresh default filler and reloads from page 0.
                        if (mDropDownItem != null && mDropDownItem != TabsDropdown.VideosDropDown.ITEM_VIDEOS) {
                            mDropDownItem = TabsDropdown.VideosDropDown.ITEM_VIDEOS;
                            mVideoCenterFiltersView.hide();
                            mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, 0, null);
                            mPageNumber = 0;
                            mCurrentFilter = null;
                            getContents();
                        }
                        break;
                    case ACTION_COMPETITION_DROP_DOWN_SELECTED:
                        {
                            final Competition competition = intent.getParcelableExtra(VideosCenterFragment.PARAM_COMPETITION);
                            final TabsDropdown.CompetitionDropDown competitionItem = TabsDropdown.CompetitionDropDown.values()[intent.getIntExtra(VideosCenterFragment.PARAM_DROP_DOWN_ITEM, 0)];
                            onCompetitionFilterSelected(competition, competitionItem);
                        }
                        break;
                    case ACTION_DROP_DOWN_SELECTED:
                        {
                            final TabsDropdown.VideosDropDown item = TabsDropdown.VideosDropDown.values()[intent.getIntExtra(PARAM_DROP_DOWN_ITEM, 0)];
                            // -1 marks the absence of a live category; it is passed on as the
                            // filler's id.
                            final int liveMarbleId = intent.getIntExtra(PARAM_LIVE_MARBLE_ID, -1);
                            onMainFilterChanged(item, null, liveMarbleId);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Maps a competition drop-down entry to a videos mode and applies it through
     * onMainFilterChanged. It then selects the main filter that matches the competition. On demand
     * and TV shows map directly. Every other entry becomes all sports, whose matching happens
     * later in checkSecondFilterIfPossible once the categories are built.
     */
    private void onCompetitionFilterSelected(Competition competition, TabsDropdown.CompetitionDropDown competitionItem) {
        TabsDropdown.VideosDropDown dropDown;

        switch (competitionItem) {
            case ITEM_ON_DEMAND:
                dropDown = TabsDropdown.VideosDropDown.ITEM_ON_DEMAND;
                break;
            case ITEM_TV_SHOWS:
                dropDown = TabsDropdown.VideosDropDown.ITEM_TV_SHOWS;
                break;
            default:
                dropDown = TabsDropdown.VideosDropDown.ITEM_ALL_SPORTS;
                break;
        }

        mDropDownItem = null;
        onMainFilterChanged(dropDown, competition, -1);

        int index;

        // The search runs after onMainFilterChanged has passed the new mode to the filter view
        // through setModel.
        switch (dropDown) {
            case ITEM_ALL_SPORTS:
                break;
            case ITEM_ON_DEMAND:
                // On-demand filter ids are compared directly with the competition's config id, and
                // the first match is selected. If nothing matches, the selection is left as it
                // was. A null competition selects the first item.
                if (competition != null) {
                    for (index = 0; index < mVideoCenterFiltersView.getItems().size(); index++) {
                        final ITabDropDownItem item = mVideoCenterFiltersView.getItems().get(index);
                        if (item.getId() == competition.getConfigId()) {
                            mVideoCenterFiltersView.selectMainItem(index);
                            break;
                        }
                    }
                } else {
                    mVideoCenterFiltersView.selectMainItem(0);
                }
                break;
            case ITEM_TV_SHOWS:
                // TV-show filter ids are screen ids. Each is resolved to its stored
                // EditorialScreen and that screen's config id is compared. Items with no stored
                // screen are skipped.
                if (competition != null) {
                    for (index = 0; index < mVideoCenterFiltersView.getItems().size(); index++) {
                        final ITabDropDownItem item = mVideoCenterFiltersView.getItems().get(index);
                        final EditorialScreen screen = PreferencesManager.getInstance(getActivity()).getScreenById(item.getId());
                        if (screen != null && screen.getConfigId() == competition.getConfigId()) {
                            mVideoCenterFiltersView.selectMainItem(index);
                            break;
                        }
                    }
                } else {
                    mVideoCenterFiltersView.selectMainItem(0);
                }
                break;
        }
    }

    /**
     * Switches the fragment to a mode and drops any filter. All sports builds the sport
     * categories, and getVideoCategories shows the filter view. TV shows and on demand only show
     * the filters and load nothing here. Live streams, must watch, videos and latest hide the
     * filters, rebuild the filler and reload from page 0. item must not be null, because the
     * switch dereferences it.
     */
    private void onMainFilterChanged(TabsDropdown.VideosDropDown item, Competition competition, int liveMarbleId) {
        mDropDownItem = item;
        mCurrentFilter = null;
        mVideoCenterFiltersView.setModel(mDropDownItem);
        switch (mDropDownItem) {
            case ITEM_ALL_SPORTS:
                mVideoCenterFiltersView.hide();
                getVideoCategories(competition);
                break;
            case ITEM_TV_SHOWS:
            case ITEM_ON_DEMAND:
                mVideoCenterFiltersView.show();
                break;
            case ITEM_LIVE_STREAMS:
                mVideoCenterFiltersView.hide();
                // The live category id from the broadcast, or -1, goes into the factory's id
                // argument.
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, liveMarbleId, null);
                mPageNumber = 0;
                getContents();
                break;
            case ITEM_MUST_WATCH:
                mVideoCenterFiltersView.hide();
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, 0, null);
                mPageNumber = 0;
                getContents();
                break;
            case ITEM_VIDEOS:
            case ITEM_LATEST:
                mVideoCenterFiltersView.hide();
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, 0, null);
                mPageNumber = 0;
                getContents();
                break;
        }
    }

    /**
     * Implemented by the host activity. The Immersive parent supplies onImmersiveRequested, which
     * the scroll listener drives.
     */
    public interface Callback extends Immersive {

        void onVideoCenterPlayVideoRequested(ContentVideo video, List<Content> contentList);

        void onDisplayClusteredLivesRequested(ContentLiveCluster content);

        void onSaveVideoFromVideoCenter(ContentVideo video);

    }

    /**
     * Enforces the contract: the activity must implement Callback and also be an AppCompatActivity
     * or the cast fails, and the arguments must come from newInstance. The first filler is built
     * here so that mCanLoadMore holds a value before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement video center fragment callbacks");
        }

        mCallback = (Callback) activity;

        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(BUNDLE_KEY_FEED_SECTION)) {
            throw new IllegalStateException("Fragment args missing, used newInstance pattern.");
        }

        mEditorialScreen = arguments.getParcelable(BUNDLE_KEY_FEED_SECTION);
        // The -1 default means no ordinal was stored, so the ITEM_VIDEOS default stays.
        if (arguments.getInt(BUNDLE_KEY_DROP_DOWN, -1) != -1) {
            mDropDownItem = TabsDropdown.VideosDropDown.values()[arguments.getInt(BUNDLE_KEY_DROP_DOWN)];
        }
        mPageFiller = VideoPageFillerFactory.getFiller(getActivity(), mEditorialScreen, mDropDownItem, null, 0, null);
        mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        mActionBarHeight = StyledAttributesHelper.getActionBarHeight(activity);

        mCanLoadMore = mPageFiller.canLoadMore();
        mIsLoadingMore = false;
    }

    /**
     * An empty feed is created here so that initRecyclerView in onViewCreated can hand it to the
     * item decoration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideosCenterFeed = new ContentsVideoCenterFeed(mEditorialScreen);
        mInvalidateFilter = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_videos_center, container, false);
    }

    /**
     * Wires the views and builds the recycler. Only ITEM_VIDEOS loads at once; other modes wait
     * for a broadcast or a filter selection before fetching.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (FrameLayout) view.findViewById(R.id.fragment_content_feed_container);
        mProgress = view.findViewById(R.id.fragment_content_feed_progress);

        mVideoCenterFiltersView = (VideoCenterFiltersView) view.findViewById(com.galvimex.and.foxsports.R.id.fragment_video_center_filters);
        mVideoCenterFiltersView.setListener(VideosCenterFragment.this);

        mEmptyView = view.findViewById(R.id.empty_view);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_content_feed_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_layout_progress));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_content_feed_recyclerView);
        initRecyclerView();

        // The content handlers turn this touch blocker off while they swap the feed and on again
        // afterwards.
        mScrollEnabler = new ScrollEnabler(true);
        mRecyclerView.addOnItemTouchListener(mScrollEnabler);
        if (mDropDownItem == TabsDropdown.VideosDropDown.ITEM_VIDEOS) {
            getContents();
        }
    }

    /**
     * The receiver is registered here and removed in onPause, so drop-down broadcasts reach this
     * instance only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.resume();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_COMPETITION_DROP_DOWN_SELECTED);
        intentFilter.addAction(ACTION_DROP_DOWN_SELECTED);
        intentFilter.addAction(ACTION_PAGE_CHANGED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDropDownReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.pause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDropDownReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    /**
     * Releases both pending subscriptions and the adapter's resources. This needs onViewCreated to
     * have built mAdapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RetrofitRx.releaseSubscription(mSubscription);
        RetrofitRx.releaseSubscription(mVideoCategoriesSubscription);
        mAdapter.destroy();
    }

    /**
     * Pull-to-refresh. With a filter active it only stops the spinner and keeps the list.
     * Otherwise videos and latest reuse the current filler through getContents(). Other modes go
     * through getContents with a null filter, which rebuilds the filler without one: on demand
     * with id 0, and the others with no screen.
     */
    @Override
    public void onRefresh() {
        mPageNumber = 0;
        if (mCurrentFilter != null) {
            mRefreshLayout.setRefreshing(false);
            return;
        }

        if (mDropDownItem != TabsDropdown.VideosDropDown.ITEM_VIDEOS && mDropDownItem != TabsDropdown.VideosDropDown.ITEM_LATEST) {
            getContents(mCurrentFilter);
        } else {
            getContents();
        }
    }

    @Override
    public void onViewContentRequested(ContentVideo content) {
        // The callback receives the chosen video together with the feed's other contents.
        mCallback.onVideoCenterPlayVideoRequested(content, mVideosCenterFeed.getOtherContents(content));
    }

    @Override
    public void onSaveVideoCenterVideoRequested(ContentVideo content) {
        mCallback.onSaveVideoFromVideoCenter(content);
    }

    /**
     * No live cluster is handled directly. Instead this rebroadcasts ITEM_LIVE_STREAMS with the
     * cluster's category id, so this instance and any other resumed one switch through the
     * receiver.
     */
    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster content) {
        liveMarbleIdSelected(getActivity(), TabsDropdown.VideosDropDown.ITEM_LIVE_STREAMS, content.getCategoryId());
    }

    /**
     * Handles the more action on a section. In on-demand mode it opens the section in
     * SingleSectionActivity. In videos mode it maps the section tag to a mode and opens that mode
     * for this screen; unknown tags open TV shows. Other modes do nothing. A null tag would throw
     * from the string switch.
     */
    @Override
    public void onMoreContentRequested(ContentScreenSection section) {
        if (TabsDropdown.VideosDropDown.ITEM_ON_DEMAND == mDropDownItem) {
            SingleSectionActivity.startActivity(getActivity(), mEditorialScreen, section);
        } else if (mDropDownItem == TabsDropdown.VideosDropDown.ITEM_VIDEOS) {
            final TabsDropdown.VideosDropDown dropDown;
            switch (section.getTag()) {
                case "ondemand":
                    dropDown = TabsDropdown.VideosDropDown.ITEM_ON_DEMAND;
                    break;
                case "tvshows":
                    dropDown = TabsDropdown.VideosDropDown.ITEM_TV_SHOWS;
                    break;
                case "mustwatch":
                    dropDown = TabsDropdown.VideosDropDown.ITEM_MUST_WATCH;
                    break;
                case "latestvideos":
                    dropDown = TabsDropdown.VideosDropDown.ITEM_LATEST;
                    break;
                case "live_streams":
                    dropDown = TabsDropdown.VideosDropDown.ITEM_LIVE_STREAMS;
                    break;
                default:
                    dropDown = TabsDropdown.VideosDropDown.ITEM_TV_SHOWS;
                    break;
            }
            SingleSectionActivity.startActivityForVideo(getContext(), mEditorialScreen, dropDown);
        }

    }

    /**
     * Selects the first main filter whose id equals the config's competition config id. If none
     * matches, nothing changes.
     */
    @Override
    public void onMoreContentRequested(ContentScreenConfig config) {
        final List<ITabDropDownItem> items = mVideoCenterFiltersView.getItems();
        for (int i = 0; i < items.size(); i++) {
            final ITabDropDownItem item = items.get(i);
            if (config.getCompetitionConfigId() == item.getId()) {
                mVideoCenterFiltersView.selectMainItem(i);
                break;
            }
        }
    }

    /**
     * Called by the filter view. It restarts paging at page 0 with the chosen filter.
     */
    @Override
    public void onFilterSelected(ITabDropDownItem item) {
        mPageNumber = 0;
        getContents(item);
    }

    protected EditorialScreen getEditorialScreen() {
        return mEditorialScreen;
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of the progress view.
     */
    public void displayProgress(boolean display) {
        if (display) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the first page with the current filler. If the filler returns no observable, nothing
     * happens, not even the spinner. Otherwise it empties the list at once and turns load-more
     * off, so scrolling the emptied list cannot start a page request. Any pending request is
     * dropped before the new one starts.
     */
    protected void getContents() {
        Observable<ContentsVideoCenterFeed> observable = mPageFiller.generateObservable();

        if (observable != null) {
            mRefreshLayout.setRefreshing(true);
            mIsLoadingMore = false;
            mCanLoadMore = false;
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }

            mVideosCenterFeed.clear();
            mAdapter.notifyDataSetChanged();
            mSubscription = AppObservable.bindActivity(getActivity(), observable)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onContentRetrieved());
        }
    }

    /**
     * Reloads the first page for a filter by building a new filler for the mode. All sports takes
     * the item as a VideoFilter, on demand takes its id (0 for none), and the other modes take the
     * EditorialScreen stored under its id. Unlike getContents(), the current list stays until the
     * response replaces it.
     */
    protected void getContents(ITabDropDownItem item) {
        mRefreshLayout.setRefreshing(true);
        mCurrentFilter = item;
        mIsLoadingMore = false;
        switch (mDropDownItem) {
            case ITEM_ALL_SPORTS:
                // Here the item must be a VideoFilter or null, or the cast throws.
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, 0, (VideoFilter) item);
                break;
            case ITEM_ON_DEMAND:
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, null, (item != null) ? item.getId() : 0, null);
                break;
            default:
                final EditorialScreen screen = (item != null) ? PreferencesManager.getInstance(getActivity()).getScreenById(item.getId()) : null;
                mPageFiller = VideoPageFillerFactory.getFiller(getContext(), mEditorialScreen, mDropDownItem, screen, 0, null);
                break;
        }
        mCanLoadMore = false;
        Observable<ContentsVideoCenterFeed> observable = mPageFiller.generateObservable();

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        mSubscription = AppObservable.bindActivity(getActivity(), observable)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());

    }

    /**
     * Appends a temporary loader row, notifies its insertion at the last index, and requests page
     * mPageNumber of PAGE_LENGTH items. mIsLoadingMore is set first so the scroll listener cannot
     * call again before the result arrives.
     */
    protected void getMoreContents() {
        if (mCanLoadMore) {
            mIsLoadingMore = true;
            mVideosCenterFeed.addTempLoader();
            mAdapter.notifyItemInserted(mVideosCenterFeed.size() - 1);
            Observable<ArrayList<ContentVideo>> observable = mPageFiller.loadMore(mPageNumber, PAGE_LENGTH);

            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }

            mSubscription = AppObservable.bindActivity(getActivity(), observable)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onMoreContentRetrieved());
        }
    }

    /**
     * Builds the all-sports filter tree from SportsManager. No scheduler is given, so the list
     * building and the subscriber both run synchronously on the calling thread before this method
     * returns. For example, sport id 3 with two competitions, one holding ids "10,11" and one
     * empty, gives category 3. Its subcategories are a view-all entry with id -1 at index 0, then
     * one subcategory holding "10,11".
     */
    protected void getVideoCategories(final Competition competition) {
        // SportsManager.getSports runs immediately on the calling thread, as the argument to just.
        mVideoCategoriesSubscription = Observable.just(SportsManager.getSports(getActivity()))
                .map(new Func1<ArrayList<Sport>, ArrayList<VideoFilter>>() {
                    @Override
                    public ArrayList<VideoFilter> call(ArrayList<Sport> sports) {
                        ArrayList<VideoFilter> filters = new ArrayList<>();

                        if (sports != null && !sports.isEmpty()) {
                            for (Sport sport : sports) {
                                if (sport.getVideoCenterId() > -1) {
                                    VideoFilter videoCategory = new VideoFilter();
                                    videoCategory.setId(sport.getVideoCenterId());
                                    videoCategory.setTitle(sport.getName());
                                    videoCategory.setAllIds(String.valueOf(sport.getVideoCenterId()));

                                    for (Competition competition : sport.getCompetitions()) {
                                        if (!TextUtils.isEmpty(competition.getVideoCenterIds())) {
                                            VideoFilter subCategory = new VideoFilter();
                                            subCategory.setTitle(competition.getFullName());
                                            subCategory.setAllIds(competition.getVideoCenterIds());

                                            videoCategory.addSubCategory(subCategory);
                                        }
                                    }

                                    VideoFilter viewAllFilter = new VideoFilter();
                                    viewAllFilter.setAllIds(videoCategory.getAllIds());
                                    viewAllFilter.setId(-1);
                                    viewAllFilter.setTitle(getString(R.string.fs_view_all));

                                    // Inserted after the competitions loop so that it lands before
                                    // them, at index 0.
                                    videoCategory.getSubCategories().add(0, viewAllFilter);

                                    filters.add(videoCategory);
                                }
                            }

                            // The top-level "view all" joins all sport ids with commas, e.g. ids 3
                            // and 7 give "3,7" once the trailing comma is cut. It gets id
                            // ALL_SPORTS and index 0. A null or empty sports list yields an empty
                            // list with no "view all" entry.
                            String allIds = "";
                            HashMap<Integer, Sport> sportHashMap = SportsManager.getSportsMapByCollectionId(getActivity());
                            for (VideoFilter filter : filters) {
                                // Links each category to the sport stored under its id in the
                                // collection-id map, or to null when the map has none.
                                // checkSecondFilterIfPossible matches on this link.
                                filter.setSportLinked(sportHashMap.get(filter.getId()));
                                allIds += filter.getId() + ",";
                            }
                            allIds = (!TextUtils.isEmpty(allIds)) ? allIds.substring(0, allIds.length() - 1) : allIds;
                            VideoFilter viewAllFilter = new VideoFilter();
                            viewAllFilter.setTitle(getString(R.string.fs_view_all));
                            viewAllFilter.setAllIds(allIds);
                            viewAllFilter.setId(VideoFilter.ALL_SPORTS);
                            filters.add(0, viewAllFilter);

                        }

                        return filters;
                    }
                })
                .subscribe(new Subscriber<ArrayList<VideoFilter>>() {

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "error while getVideoCategories : " + e.getMessage());
                        unsubscribe();
                    }

                    @Override
                    public void onNext(ArrayList<VideoFilter> videoFilters) {
                        // Stores the categories for refreshFavoriteSportsFilter, shows them, and
                        // then applies any preselection for the competition.
                        mVideoCategories = videoFilters;
                        mVideoCenterFiltersView.setVideoFilters(mVideoCategories);
                        mVideoCenterFiltersView.show();
                        checkSecondFilterIfPossible(competition, videoFilters);
                    }

                });

    }

    /**
     * Preselects filters for a competition. It finds the sport by the competition's sport code and
     * selects the first category linked to a sport with the same config id. Within that category
     * it selects the first subcategory whose title equals the competition's title. A null
     * competition does nothing. The search stops at the first matching category even when no
     * subcategory matches.
     */
    private void checkSecondFilterIfPossible(Competition competition, ArrayList<VideoFilter> videoFilters) {
        if (competition != null) {
            final Sport sport = SportsManager.getSportsMapByCode(getActivity()).get(competition.getSportCode());
            for (int index = 0; index < videoFilters.size(); index++) {
                final VideoFilter filter = videoFilters.get(index);
                if (filter.getSportLinked() != null && sport.getConfigId() == filter.getSportLinked().getConfigId()) {
                    mVideoCenterFiltersView.selectMainItem(index);
                    if (filter.getSubCategories() != null && !filter.getSubCategories().isEmpty()) {
                        for (int subIndex = 0; subIndex < filter.getSubCategories().size(); subIndex++) {
                            if (TextUtils.equals(filter.getSubCategories().get(subIndex).getTitle(), competition.getTitle())) {
                                mVideoCenterFiltersView.selectSecondFilter(subIndex);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Creates the bottom banner at most once per fragment, attached into mContainer with this
     * fragment as the ad listener. The adhesive unit id is set only when the filler supplies one.
     * The integrated mrecs are handed over on every call, because each first page brings a new
     * feed object.
     */
    private void configureFeedAds() {
        if (!mIsAdDisplayed) {
            mIsAdDisplayed = true;
            String adhesiveUrl = mPageFiller.getAdConfig().getAdhesive();
            if (mBottomAdBannerView == null) {
                mBottomAdBannerView = AdBannerView.into(mContainer).adListener(this).attach();
            }

            if (adhesiveUrl != null) {
                mBottomAdBannerView.setAdUnitId(adhesiveUrl);
            }
        }

        mVideosCenterFeed.setIntegratedAds(mPageFiller.getAdConfig().getMrecs());
    }

    /**
     * The layout manager, the decoration and the adapter each hold the feed, so all three need
     * bindVideosFeed after a swap. The scroll listener drives immersive mode and load-more.
     */
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        mVideosCenterLayoutManager = new VideosCenterLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mVideosCenterLayoutManager);

        mContentFeedItemDecoration = new ContentVideoCenterFeedItemDecoration(mVideosCenterFeed, getActivity());
        mRecyclerView.addItemDecoration(mContentFeedItemDecoration);

        mAdapter = new VideosCenterFeedAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example with an action bar height of 168: a total of 200 with dy 12 asks for
                // immersive true, and a total of 100 moving down asks for false. Any upward move
                // asks for false, and dy 0 makes no call.
                recyclerScrollY = recyclerScrollY + dy;

                if (dy > 0 && recyclerScrollY > mActionBarHeight) {
                    mCallback.onImmersiveRequested(true);
                } else if (dy > 0) {
                    mCallback.onImmersiveRequested(false);
                } else if (dy < 0) {
                    mCallback.onImmersiveRequested(false);
                }

                if (mCanLoadMore && !mIsLoadingMore) {

                    // With 40 rows, a load starts once the last visible position reaches 30. The
                    // flags checked above allow at most one load-more request at a time and none
                    // while a first page loads.
                    if (mVideosCenterLayoutManager.findLastVisibleItemPosition() >= mVideosCenterFeed.size() - LOAD_MORE_PAGE_LENGTH) {
                        getMoreContents();
                    }
                }
            }
        });
    }

    /**
     * Receives first-page results. Each result replaces the feed and then triggers a rebind, an
     * adapter refresh, a scroll back to the top and page tracking when the fragment is visible and
     * started.
     */
    private Subscriber<ContentsVideoCenterFeed> onContentRetrieved() {
        return new Subscriber<ContentsVideoCenterFeed>() {

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(mSubscription);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list becomes an empty feed holding only the no-more block, the
                // empty view is shown and paging stops. Scrolling is blocked while the feed is
                // swapped.
                Log.e(TAG, "error while retrieving content.");
                RetrofitRx.releaseSubscription(mSubscription);
                mRefreshLayout.setRefreshing(false);
                mScrollEnabler.enableScroll(false);
                mVideosCenterFeed = new ContentsVideoCenterFeed(mEditorialScreen);
                mVideosCenterFeed.addNoMoreBlock();
                bindVideosFeed();
                mAdapter.notifyDataSetChanged();
                mCanLoadMore = false;
                mEmptyView.setVisibility(View.VISIBLE);
                displayProgress(false);
                mScrollEnabler.enableScroll(true);
            }

            @Override
            public void onNext(ContentsVideoCenterFeed videosCenterFeed) {
                mScrollEnabler.enableScroll(false);
                mEmptyView.setVisibility(View.GONE);
                displayProgress(false);
                mVideosCenterFeed = videosCenterFeed;
                configureFeedAds();
                // Page number 0 becomes 1 after a first page, so the first load-more asks for page
                // 1.
                mCanLoadMore = mPageFiller.canLoadMore();
                if (mPageFiller.canLoadMore()) {
                    // increment page number for load more;
                    mPageNumber++;
                } else {
                    // clear no more block for displaying
                    mVideosCenterFeed.removeNoMore();
                }

                bindVideosFeed();
                // With a filter active, paging ends when the page holds fewer than PAGE_LENGTH
                // items or the VideoFilter disallows infinite scroll. Example: a page of 12 items
                // whose filler can load more keeps mPageNumber at 1, but turns mCanLoadMore off
                // and appends the no-more block.
                if (mCurrentFilter != null && (videosCenterFeed.size() < PAGE_LENGTH || (mCurrentFilter instanceof VideoFilter && !((VideoFilter) mCurrentFilter).isInfiniteScrollAllowed()))) {
                    mCanLoadMore = false;
                    if (mPageFiller.canLoadMore()) {
                        mVideosCenterFeed.addNoMoreBlock();
                    }
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                mScrollEnabler.enableScroll(true);
                mRecyclerView.smoothScrollToPosition(0);

                if (getUserVisibleHint() && mIsStarted) {
                    trackPage();
                }
            }

        };
    }

    /**
     * Points the layout manager, the item decoration and the adapter at the current feed, which
     * each first page or error replaces.
     */
    private void bindVideosFeed() {
        mVideosCenterLayoutManager.setVideosFeed(mVideosCenterFeed);
        mContentFeedItemDecoration.setContentFeed(mVideosCenterFeed);
        mAdapter.setVideosFeed(mVideosCenterFeed);
    }

    /**
     * Receives a load-more page. An error removes the loader but leaves mCanLoadMore as it was, so
     * a later scroll can request the same page again.
     */
    private Subscriber<ArrayList<ContentVideo>> onMoreContentRetrieved() {
        return new Subscriber<ArrayList<ContentVideo>>() {

            @Override
            public void onCompleted() {
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                mIsLoadingMore = false;
                mVideosCenterFeed.removeLoader();
                mAdapter.notifyDataSetChanged();
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(ArrayList<ContentVideo> contentList) {
                // The old last row is the loader added by getMoreContents. Example: size 25 before
                // gives index 24; growing to 46 refreshes row 24 and inserts 21 rows from 25.
                int listLastItemIndex = mVideosCenterFeed.size() - 1;
                // An empty page ends paging: the loader is swapped for the no-more block and the
                // last row is refreshed.
                if (contentList.size() == 0) {
                    mCanLoadMore = false;
                    mVideosCenterFeed.removeLoader();
                    mVideosCenterFeed.addNoMoreBlock();
                    mAdapter.notifyItemChanged(mVideosCenterFeed.size() - 1);
                } else {
                    mPageNumber++;
                    // Offers an ad slot through addContentAddIfPossible before the new videos are
                    // appended.
                    mVideosCenterFeed.addContentAddIfPossible(new ContentAdd());
                    mVideosCenterFeed.addVideosContents(contentList);
                    mAdapter.notifyItemChanged(listLastItemIndex);
                    mAdapter.notifyItemRangeInserted(listLastItemIndex + 1, mVideosCenterFeed.size() - listLastItemIndex - 1);
                }
                mIsLoadingMore = false;
                if (mSubscription != null) {
                    mSubscription.unsubscribe();
                    // Cleared after a page so later checks find no pending request.
                    mSubscription = null;
                }
            }

        };
    }

    /**
     * Passes the categories held at call time through ContentRxParser.refreshFavoriteSportFilter,
     * subscribed on an io thread and observed on the main thread.
     */
    private Observable<ArrayList<VideoFilter>> refreshFavoriteSportsFilter() {
        return Observable.just(mVideoCategories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ContentRxParser.refreshFavoriteSportFilter(getActivity()));
    }

    /**
     * Stores and shows the filters it receives. Its error path falls back to an empty feed with
     * the no-more block, the same as onContentRetrieved, but leaves the empty view and progress as
     * they are.
     */
    private Subscriber<ArrayList<VideoFilter>> displayFilterAfterFilterRefresh() {
        return new Subscriber<ArrayList<VideoFilter>>() {

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
                mRefreshLayout.setRefreshing(false);
                mVideosCenterFeed = new ContentsVideoCenterFeed(mEditorialScreen);
                mVideosCenterFeed.addNoMoreBlock();
                bindVideosFeed();
                mAdapter.notifyDataSetChanged();
                mCanLoadMore = false;
            }

            @Override
            public void onNext(ArrayList<VideoFilter> filterList) {
                mVideoCategories = filterList;
                mVideoCenterFiltersView.setVideoFilters(mVideoCategories);
            }

        };
    }

    /**
     * Same handling as displayFilterAfterFilterRefresh: stores and shows the categories, and an
     * error falls back to an empty feed with the no-more block.
     */
    private Subscriber<ArrayList<VideoFilter>> updateFiltersViewContent() {
        return new Subscriber<ArrayList<VideoFilter>>() {

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
                mRefreshLayout.setRefreshing(false);
                mVideosCenterFeed = new ContentsVideoCenterFeed(mEditorialScreen);
                mVideosCenterFeed.addNoMoreBlock();
                bindVideosFeed();
                mAdapter.notifyDataSetChanged();
                mCanLoadMore = false;
            }

            @Override
            public void onNext(ArrayList<VideoFilter> categories) {
                mVideoCategories = categories;
                mVideoCenterFiltersView.setVideoFilters(categories);
            }

        };
    }

    /**
     * Shows the filters without storing them in mVideoCategories. Errors only release the
     * subscription.
     */
    private Subscriber<ArrayList<VideoFilter>> reloadFirstFilter() {
        return new Subscriber<ArrayList<VideoFilter>>() {

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onNext(ArrayList<VideoFilter> filters) {
                mVideoCenterFiltersView.setVideoFilters(filters);
            }

        };
    }

    /**
     * Sends a page view. Section 3 comes from the mode. Sections 4 and 5 are the titles of the
     * main and secondary filters, left blank when there is no filter or its id is negative, as
     * with the view-all entries carrying -1. Nothing is sent while detached.
     */
    private void trackPage() {
        if (getContext() != null) {
            final String mainTitle = getDropDownSection3TrackingName(mDropDownItem);

            final ITabDropDownItem mainFilterItem = mVideoCenterFiltersView.getMainFilterItem();
            final ITabDropDownItem secondaryFilterItem = mVideoCenterFiltersView.getSecondaryFilterItem();

            final String section4 = (mainFilterItem != null && mainFilterItem.getId() >= 0) ? mainFilterItem.getTitle() : "";
            final String section5 = (secondaryFilterItem != null && secondaryFilterItem.getId() >= 0) ? secondaryFilterItem.getTitle() : "";

            AnalyticsHelper.trackPage(getContext(), "Video Centre", mainTitle, section4, section5, "video");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
        // Tracks here only when visible and rows exist. Otherwise onContentRetrieved tracks once
        // data arrives.
        if (getUserVisibleHint() && mAdapter.getItemCount() > 0) {
            trackPage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStarted = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view and adapter exist, hence the checks. Together with onStart
        // and onContentRetrieved, it tracks whenever the page becomes visible with content.
        if (isVisibleToUser && mIsStarted && getContext() != null && mAdapter != null && mAdapter.getItemCount() > 0) {
            trackPage();
        }
    }

    /**
     * A null mode throws from the switch. The default keeps "Videos" for any other constant.
     */
    private String getDropDownSection3TrackingName(TabsDropdown.VideosDropDown videosDropDown) {
        switch (videosDropDown) {
            case ITEM_ALL_SPORTS:
                return "All Sports";
            case ITEM_LATEST:
                return "Latest";
            case ITEM_VIDEOS:
                return "Videos";
            case ITEM_LIVE_STREAMS:
                return "Live Streams";
            case ITEM_MUST_WATCH:
                return "Must Watch";
            case ITEM_ON_DEMAND:
                return "On Demand";
            case ITEM_TV_SHOWS:
                return "TV Shows";
            default:
                return "Videos";
        }

    }

    @Override
    public void onAdLoaded() {
        // Sets the bottom padding to the banner's height so the last rows can scroll above the
        // banner. The other paddings are kept.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(), mBottomAdBannerView.getHeight());

    }

}
