/*
 * Shows a swipe-to-refresh list of live content assembled from three network requests: regular
 * lives, EPL lives and TV guide listings. getContents chains them so regular lives are grouped
 * into category clusters and start a new feed, EPL clusters are zipped into that feed, and TV
 * guides are zipped in last; the finished feed reaches onContentRetrieved, which hands it to the
 * adapter and swaps the loader for the list. The feed is kept in mLiveNowFeed so onResume can
 * redisplay it without refetching. mSubscription is shared by getContents, the subscriber and
 * onDestroyView, and getContents cancels any running chain before starting another. Scrolling
 * toggles immersive mode through the host's Callback, and adapter clicks are forwarded to that
 * same callback.
 */
package com.galvimex.and.foxsports.livenow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.TVGuideRxParser;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LiveNowHomeFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, LiveNowFeedAdapter.Listener {
    /**
     * Sent as the count, with offset 0, in both the regular and EPL lives requests.
     */
    private static final int LIMIT = 500;
    /**
     * Read in onCreate and used three ways: as the list's top padding, to place the refresh
     * spinner, and as the scroll distance before the toolbar hides.
     */
    private int mActionBarHeight;

    /**
     * The hosting activity must implement this, or onAttach throws IllegalStateException.
     */
    public interface Callback extends Immersive {

        void onDisplayClusteredLivesRequested(ContentLiveCluster liveCluster);

        void onPlayMainLiveRequested();
    }

    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onPlayMainLiveRequested() {

        }

        @Override
        public void onDisplayClusteredLivesRequested(ContentLiveCluster liveCluster) {

        }

        @Override
        public void onImmersiveRequested(boolean immersive) {

        }
    };
    private Callback mCallback = sDummyCallback;
    private LiveNowFeedAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private View mLoader;
    /**
     * Starts empty in onCreate; while it is empty, onResume fetches instead of reusing it.
     */
    private LiveNowFeed mLiveNowFeed;
    /**
     * The running request chain, or null once a feed has been delivered or the view is destroyed.
     */
    private Subscription mSubscription;
    private boolean mToolbarHidden = false;
    /**
     * Running sum of vertical scroll deltas; nothing in this class resets it, even when the view
     * is recreated.
     */
    private int mRecyclerScrollY = 0;

    static public LiveNowHomeFragment newInstance() {
        return new LiveNowHomeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Hosting activity should implement fragment callback.");
        } else {
            mCallback = (Callback) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLiveNowFeed = new LiveNowFeed();
        mActionBarHeight = StyledAttributesHelper.getActionBarHeight(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_live_now_home, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_live_now_home_recycler);
        mLoader = view.findViewById(R.id.fragment_live_now_home_progress);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_live_now_home_swipe_to_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color
                .swipe_refresh_layout_progress));

        // Padding and the spinner end position depend on the laid-out list, so they are set on the
        // first pre-draw only; the listener removes itself. Example: an action bar of 56 px and a
        // list top of 0 put the spinner's end target at 112 px.
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                mRecyclerView.setPadding(0, mActionBarHeight, 0, 0);
                mRefreshLayout.setProgressViewEndTarget(false, mRecyclerView.getTop() + (mActionBarHeight * 2));
                return true;
            }
        });

        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.fs_watch_now_header_section_exclusive_content);
        // Starts every resume with the toolbar shown, keeping mToolbarHidden in step with what the
        // host was last asked to do.
        mToolbarHidden = false;
        mCallback.onImmersiveRequested(false);

        if (mLiveNowFeed.isEmpty()) {
            getContents();
        } else {
            // The cached feed is pushed to the adapter again, which matters after the view and
            // adapter have been recreated while the fragment instance survived.
            mAdapter.setFeed(mLiveNowFeed);
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    /**
     * Cancelling here stops the subscriber from touching the loader, list and refresh layout after
     * their views are gone.
     */
    @Override
    public void onDestroyView() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        getContents();
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LiveNowFeedAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRecyclerScrollY += dy;
                // Hides on a downward scroll once the total passes one action bar height, and
                // shows again on any upward scroll. Example with height 56: dy 30 then 30 gives 60
                // > 56, so it hides; a following dy of -5 shows it again even though the total,
                // 55, has not dropped back.
                if (!mToolbarHidden && dy > 0 && mRecyclerScrollY > mActionBarHeight) {
                    mToolbarHidden = true;
                    mCallback.onImmersiveRequested(true);
                } else if (mToolbarHidden && dy < 0) {
                    mToolbarHidden = false;
                    mCallback.onImmersiveRequested(false);
                }
            }
        });
    }

    @Override
    public void onLiveClusterDetailRequested(ContentLiveCluster videosCluster) {
        mCallback.onDisplayClusteredLivesRequested(videosCluster);
    }

    @Override
    public void onPlayMainLiveRequested() {
        mCallback.onPlayMainLiveRequested();
    }

    private void getContents() {
        mLoader.setAlpha(1);
        mLoader.setVisibility(View.VISIBLE);

        // Zip order fixes the feed order: the first-video entry and regular lives, then EPL lives,
        // then TV guides. zipWith pairs the first emission of each source, so an error from any
        // request fails the whole chain and lands in onError.
        Observable<LiveNowFeed> lives = buildLivesObservable().map(createNewFeedFromLives());
        Observable<LiveNowFeed> eplLives = buildEplLivesObservable().zipWith(lives, addLivesToFeed());
        Observable<LiveNowFeed> tvGuides = buildTVGuidesObservable().zipWith(eplLives, addTVGuidesToFeed());

        // Only one chain may be live, so a refresh started while a fetch is pending drops the
        // older one.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // bindActivity ties delivery to the hosting activity; the network work is subscribed on
        // the io scheduler.
        mSubscription = AppObservable.bindActivity(getActivity(), tvGuides)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());
    }

    private Observable<ArrayList<ContentLiveCluster>> buildLivesObservable() {
        return ApiManager.getVideosService(getActivity()).getLives(0, LIMIT)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(groupLivesByCategory());
    }

    /**
     * Group all lives of a category in a cluster.
     */
    private Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>> groupLivesByCategory() {
        // Keys are ContentCategory objects, so grouping follows that class's equals and hashCode,
        // and cluster order follows HashMap iteration rather than the order the videos arrived in.
        // Every group holds at least one video, so get(0) always has an element; its sport code
        // picks the cluster's Sport, which is null when the code is missing from the sports map.
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentLiveCluster>>() {
            @Override
            public ArrayList<ContentLiveCluster> call(ArrayList<ContentVideo> videos) {
                // Retrieve all sports
                HashMap<String, Sport> sportMap = SportsManager.getSportsMapByCode(getActivity());

                // Group all lives by category
                HashMap<ContentCategory, List<ContentVideo>> livesByCategory = new HashMap<ContentCategory, List<ContentVideo>>();
                for (ContentVideo video : videos) {
                    ContentCategory category = video.getCategory();
                    List<ContentVideo> videosGroup = livesByCategory.get(category);
                    if (videosGroup == null) {
                        videosGroup = new ArrayList<ContentVideo>();
                        livesByCategory.put(category, videosGroup);
                    }
                    videosGroup.add(video);
                }

                // Create all clusters from lives by category
                ArrayList<ContentLiveCluster> clusters = new ArrayList<ContentLiveCluster>();
                for (ContentCategory category : livesByCategory.keySet()) {
                    ContentLiveCluster cluster = new ContentLiveCluster();
                    cluster.setCategory(category);
                    cluster.setVideoType(ContentLiveCluster.LIVE);
                    cluster.setLives(livesByCategory.get(category));
                    cluster.setSportThumbnail(category.getThumbnailUrl());
                    String sportCode = livesByCategory.get(category).get(0).getSportCode();
                    Sport sport = sportMap.get(sportCode);
                    cluster.setSport(sport);
                    clusters.add(cluster);
                }
                return clusters;
            }
        };

    }

    private Observable<ArrayList<ContentLiveCluster>> buildEplLivesObservable() {
        return ApiManager.getVideosService(getActivity()).getEplLives(0, LIMIT)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(markAsEplContent())
                .map(groupLivesByCategory());
    }

    /**
     * Flags each video in place and returns the same list, so groupLivesByCategory sees the flag
     * on every EPL video.
     */
    private Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>> markAsEplContent() {
        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
            @Override
            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> videos) {
                for (ContentVideo video : videos) {
                    video.setIsEplContent(true);
                }
                return videos;
            }
        };
    }


    private Observable<ArrayList<TVGuide>> buildTVGuidesObservable() {
        String channels = WatchNowManager.getTvGuideChannels(getActivity());

        return ApiManager.getTVGuideService(getActivity()).getTVGuides(channels)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(TVGuideRxParser.PARSE_TV_GUIDE)
                .map(orderTvGuideChannels());
    }

    /**
     * Turns the channel-keyed SparseArray from the parser into a list ordered by
     * WatchNowManager.orderChannel.
     */
    private Func1<SparseArray<TVGuide>, ArrayList<TVGuide>> orderTvGuideChannels() {
        return new Func1<SparseArray<TVGuide>, ArrayList<TVGuide>>() {
            @Override
            public ArrayList<TVGuide> call(SparseArray<TVGuide> tvGuideSparseArray) {
                return WatchNowManager.orderChannel(getActivity(), tvGuideSparseArray);
            }
        };
    }

    /**
     * Only the regular lives stream creates a feed, so the first-video entry is added exactly once
     * per fetch, ahead of every cluster.
     */
    private Func1<ArrayList<ContentLiveCluster>, LiveNowFeed> createNewFeedFromLives() {
        return new Func1<ArrayList<ContentLiveCluster>, LiveNowFeed>() {
            @Override
            public LiveNowFeed call(ArrayList<ContentLiveCluster> clusters) {
                LiveNowFeed feed = new LiveNowFeed();
                feed.addFirstvideo();
                feed.addLives(clusters);
                return feed;
            }
        };
    }

    /**
     * Receives the EPL clusters first and the feed second, matching the zipWith call that built
     * it.
     */
    private Func2<ArrayList<ContentLiveCluster>, LiveNowFeed, LiveNowFeed> addLivesToFeed() {
        return new Func2<ArrayList<ContentLiveCluster>, LiveNowFeed, LiveNowFeed>() {
            @Override
            public LiveNowFeed call(ArrayList<ContentLiveCluster> contentLiveClusterArrayList,
                                    LiveNowFeed liveNowFeed) {
                liveNowFeed.addLives(contentLiveClusterArrayList);
                return liveNowFeed;
            }
        };
    }

    private Func2<ArrayList<TVGuide>, LiveNowFeed, LiveNowFeed> addTVGuidesToFeed() {
        return new Func2<ArrayList<TVGuide>, LiveNowFeed, LiveNowFeed>() {
            @Override
            public LiveNowFeed call(ArrayList<TVGuide> tvGuides, LiveNowFeed liveNowFeed) {
                liveNowFeed.addTVGuides(tvGuides);
                return liveNowFeed;
            }
        };
    }

    private Subscriber<LiveNowFeed> onContentRetrieved() {
        return new Subscriber<LiveNowFeed>() {
            @Override
            public void onCompleted() {
                // onNext has already cleared mSubscription, so after a normal delivery this finds
                // null and does nothing.
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
                // On failure the previous feed stays on screen; only the loader and refresh
                // spinner are stopped.
                mLoader.setVisibility(View.INVISIBLE);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(LiveNowFeed liveNowFeed) {
                // Keeps the feed so a later onResume can redisplay it without another request.
                mLiveNowFeed = liveNowFeed;

                // The list is hidden before the adapter swaps data, then faded back in only after
                // the loader has faded out, so the two never show at once.
                mRecyclerView.setAlpha(0);

                mSubscription.unsubscribe();
                mSubscription = null;

                mAdapter.setFeed(mLiveNowFeed);
                mAdapter.notifyDataSetChanged();

                mRefreshLayout.setRefreshing(false);

                mLoader.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The listener is cleared because ViewPropertyAnimator keeps it, and the
                        // next loader animation would otherwise rerun this block.
                        mLoader.animate().setListener(null);
                        mLoader.setVisibility(View.INVISIBLE);
                        mRefreshLayout.setRefreshing(false);
                        mRecyclerView.animate().alpha(1);
                    }
                });
            }

        };
    }

}
