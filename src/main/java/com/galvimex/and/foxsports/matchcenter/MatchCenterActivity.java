/*
 * Shows the match centre for one match. The match comes either as a parcelled StatsMatch in the
 * intent or is fetched by sport code and match id, and a status-less match is first refreshed from
 * the scoreboard. Once the match is ready, initViews asks MatchCenterFactory for a MatchCenter and
 * builds the page pager, header score view, ad banner and live blog pane from it. The MatchCenter
 * is started from onStart or right after an async load, and stopped when the user leaves or
 * presses back. Dragging the header down far or fast enough slides the screen away, finishes it
 * and opens the floating match centre, while a video passed in the intent is played after a short
 * delay on resume.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.managers.ToastManager;
import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterLiveBlogPane;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.ui.NonSwipableViewPager;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;

import static com.galvimex.and.foxsports.io.rx.RetrofitRx.PREPARE_FOR_OFFLINE;
import static com.galvimex.and.foxsports.io.rx.RetrofitRx.PREPARE_FOR_UI;
import static com.galvimex.and.foxsports.io.rx.RetrofitRx.releaseSubscription;
import static com.galvimex.and.foxsports.io.rx.StatsRxParser.PARSE_SCOREBOARD_AS_MATCH;
import static com.galvimex.and.foxsports.io.rx.StatsRxParser.parseMatch;
import static com.galvimex.and.foxsports.io.rx.StatsRxParser.setSportToMatch;
import static com.galvimex.and.foxsports.io.rx.StatsRxParser.setSportToMatches;

public class MatchCenterActivity extends FoxActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
        FoxVideoPlayer.Listener, MatchCenterLiveBlogPane.Listener {

    /**
     * Minimum downward fling speed in dp per second; initGesture scales it by screen density, so a
     * density of 2 gives 800 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Intent extra keys. onCreate goes on only with EXTRA_MATCH, or with both EXTRA_MATCH_ID and
     * EXTRA_SPORT non-empty.
     */
    private static final String EXTRA_MATCH = "extra_match";
    private static final String EXTRA_MATCH_ID = "extra_match_id";
    private static final String EXTRA_SPORT = "extra_match_sport";
    private static final String EXTRA_IS_NEW_TASK = "extra_is_new_task";
    private static final String EXTRA_VIDEO_TO_PLAY = "extra_video_to_play";

    /**
     * Units argument for computeCurrentVelocity: 1000 yields pixels per second, the same unit as
     * mMinimumVelocity.
     */
    private static final int PIXEL_PER_SECOND_VELOCITY = 1000;

    /**
     * Obtained lazily on the first header touch and recycled in onDestroy.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Pointer recorded on ACTION_DOWN, whose Y velocity is read on ACTION_UP.
     */
    private int mActivePointerId;
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    /**
     * Root view that the header drag translates; assigned only when the match centre supplies a
     * header view.
     */
    private View mRoot;
    private InternalGestureListener mGestureListener;
    private GestureDetectorCompat mGestureDetector;
    /**
     * True while the latest scroll moved downward; stopMatchCenter skips stopping the match centre
     * while this is set.
     */
    private boolean mMovingBottom;

    /**
     * Set from the intent, or by the async load in onNext before initViews runs.
     */
    private StatsMatch mMatch;
    private NonSwipableViewPager mPager;

    private MatchCenterPagerAdapter mPagerAdapter;
    /**
     * Created in initViews and null until then, which is why startMatchCenterIfPossible and
     * stopMatchCenter check it.
     */
    private MatchCenter mMatchCenter;

    private FrameLayout mFrameLayout;
    private SlidingUpPanelLayout mSlidingUp;
    private MatchCenterLiveBlogPane mLiveBlogPane;

    /**
     * Video from the intent extras; played once by mPlayVideoRunnable and then cleared.
     */
    private ContentVideo mVideoToPlay;
    /**
     * Kept in a field so onPause can remove the pending post.
     */
    private Runnable mPlayVideoRunnable;

    private AdBannerView mAdView;
    /**
     * In-flight match or scoreboard load; released and set to null on completion or error.
     */
    private Subscription matchSubscription;

    /**
     * True between onStart and onStop, so the match centre is only started from onStart while the
     * screen is started.
     */
    private boolean isStarted;

    /**
     * Launches with only identifiers, so onCreate fetches the match itself. The slide-in
     * transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(@NonNull Context context, @NonNull String sport, @NonNull String matchId) {
        Intent intent = new Intent(context, MatchCenterActivity.class);
        intent.putExtra(MatchCenterActivity.EXTRA_MATCH_ID, matchId);
        intent.putExtra(MatchCenterActivity.EXTRA_SPORT, sport);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    public static void start(Context context, StatsMatch match) {
        Intent intent = new Intent(context, MatchCenterActivity.class);
        intent.putExtra(MatchCenterActivity.EXTRA_MATCH, match);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    /**
     * Builds a task with MainActivity beneath this screen, so leaving it lands on the main screen.
     * EXTRA_IS_NEW_TASK makes minimizeFloatingPlayerIfNeeded minimize the player.
     */
    public static void startInNewTask(Context context, StatsMatch match) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));

        Intent intent = new Intent(context, MatchCenterActivity.class);
        intent.putExtra(MatchCenterActivity.EXTRA_MATCH, match);
        intent.putExtra(MatchCenterActivity.EXTRA_IS_NEW_TASK, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    /**
     * Same as the previous launcher, but also passes a video to play on resume; with a video
     * present, the player is not minimized.
     */
    public static void startInNewTask(Context context, StatsMatch match, ContentVideo video) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));

        Intent intent = new Intent(context, MatchCenterActivity.class);
        intent.putExtra(MatchCenterActivity.EXTRA_MATCH, match);
        intent.putExtra(MatchCenterActivity.EXTRA_IS_NEW_TASK, true);
        intent.putExtra(MatchCenterActivity.EXTRA_VIDEO_TO_PLAY, video);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    /**
     * Starts in a new task without a MainActivity beneath it.
     */
    public static void startInNewTaskWithoutParent(Context context, StatsMatch match) {
        Intent intent = new Intent(context, MatchCenterActivity.class);
        intent.putExtra(MatchCenterActivity.EXTRA_MATCH, match);
        intent.putExtra(MatchCenterActivity.EXTRA_IS_NEW_TASK, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onVideoPlayerInitialized(@NonNull FoxVideoPlayer videoPlayer) {
        super.onVideoPlayerInitialized(videoPlayer);
        videoPlayer.setOmniturePlayerId("102");
        // Registers this screen as the player listener, so player errors reach onLoadingError
        // below.
        videoPlayer.setListener(this);
    }

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_center);

        mPager = (NonSwipableViewPager) findViewById(R.id.activity_match_center_pager);
        // The returned player is discarded here; the call is made only for its effect.
        getVideoPlayer();
        mFrameLayout = (FrameLayout) findViewById(R.id.activity_match_center_page_container);

        mSlidingUp = (SlidingUpPanelLayout) findViewById(R.id.activity_match_center_sliding_up_panel);
        mLiveBlogPane = (MatchCenterLiveBlogPane) findViewById(R.id.activity_match_center_live_blog_pane);
        mLiveBlogPane.setListener(this);
        // Makes the live blog header the drag handle of the sliding panel.
        mSlidingUp.setDragView(mLiveBlogPane.getHeaderView());

        Bundle extras = getIntent().getExtras();
        // Without configured APIs or without extras there is nothing to show. The return keeps the
        // code below from reading null extras.
        if (ApiManager.getApis(this).isEmpty() || extras == null) {
            ToastManager.make(this, R.string.fs_error_match_center_not_available);
            finish();
            return;
        }

        mMatch = extras.getParcelable(EXTRA_MATCH);
        String matchId = extras.getString(EXTRA_MATCH_ID);
        String sportCode = extras.getString(EXTRA_SPORT);
        Observable<StatsMatch> parseMatchObservable = null;
        // Three paths: a parcelled match goes through initModel, an id plus sport code triggers a
        // fetch, and anything else closes the screen.
        if (mMatch != null) {
            initModel();
        } else if (!TextUtils.isEmpty(matchId) && !TextUtils.isEmpty(sportCode)) {
            // Fetches the match, applies the shared UI and offline transformers, parses the
            // response for this sport code and attaches the Sport model.
            parseMatchObservable = ApiManager.getStatsService(this)
                    .getMatch(
                            sportCode,
                            matchId)
                    .compose(PREPARE_FOR_UI)
                    .compose(PREPARE_FOR_OFFLINE)
                    .map(parseMatch(sportCode))
                    .map(setSportToMatch(this));

            // Bound to the activity via AppObservable.bindActivity, so results are delivered on
            // the main thread while the activity is alive.
            matchSubscription = AppObservable.bindActivity(this, parseMatchObservable).subscribe(
                    new Subscriber<StatsMatch>() {
                        @Override
                        public void onCompleted() {

                            // onStart has already run while mMatchCenter was null, so the match
                            // centre is started directly here once the views exist.
                            releaseSubscription(matchSubscription);
                            matchSubscription = null;

                            initViews();
                            mMatchCenter.start(MatchCenterActivity.this);
                        }

                        @Override
                        public void onError(Throwable e) {

                            releaseSubscription(matchSubscription);
                            matchSubscription = null;

                            ToastManager.make(MatchCenterActivity.this, R.string.fs_error_match_center_not_available);
                            finish();
                        }

                        @Override
                        public void onNext(StatsMatch match) {

                            // A match whose competition is not in the score centre is rejected by
                            // throwing, which sends the stream to onError, where the screen shows
                            // a toast and finishes.
                            if (match != null) {
                                Competition competition = match.getRound().getSport().getCompetitionBySeriesId(
                                        match.getRound().getSeries().getId());
                                if (!competition.isInScoreCenter()) {
                                    throw new IllegalStateException("Do not have match centre for that competition");
                                } else {
                                    mMatch = match;
                                }
                            }
                        }
                    });
        } else {
            ToastManager.make(this, R.string.fs_error_match_center_not_available);
            finish();
        }
    }

    /**
     * Validates the parcelled match, reading the literal text "null" as a missing id. It then
     * either builds the views at once, when the match status is known, or first fetches the
     * scoreboard to fill in the status. On the immediate path onCreate is followed by onStart,
     * whose startMatchCenterIfPossible starts the match centre.
     */
    private void initModel() {
        final Bundle extras = getIntent().getExtras();
        if (mMatch == null || mMatch.getMatchId() == null || mMatch.getMatchId().equalsIgnoreCase("null")) {
            ToastManager.make(this, R.string.fs_error_match_center_not_available);
            finish();
            return;
        }

        if (extras.containsKey(EXTRA_VIDEO_TO_PLAY)) {
            mVideoToPlay = extras.getParcelable(EXTRA_VIDEO_TO_PLAY);
        }

        // Called only to check that this match supports a match centre; the result is discarded
        // and initViews creates its own instance.
        MatchCenter matchCenter = MatchCenterFactory.create(mMatch, this);
        if (matchCenter == null) {
            Toast.makeText(this, R.string.fs_error_match_center_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!TextUtils.isEmpty(mMatch.getMatchStatus())) {
            initViews();
            return;
        }

        // Drops any earlier load before the field is replaced.
        releaseSubscription(matchSubscription);

        // Requests the scoreboard with the lower-cased sport code and wraps the single parsed
        // match in a list, so that setSportToMatches can be applied.
        Observable<ArrayList<StatsMatch>> parseMatchObservable = ApiManager.getStatsService(this)
                .getScoreboard(
                        mMatch.getRound().getSport().getCode().toLowerCase(),
                        mMatch.getMatchId())
                .compose(PREPARE_FOR_UI)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_SCOREBOARD_AS_MATCH)
                .map(new Func1<StatsMatch, ArrayList<StatsMatch>>() {
                    @Override
                    public ArrayList<StatsMatch> call(StatsMatch statsMatch) {
                        ArrayList<StatsMatch> matches = new ArrayList<>();
                        matches.add(statsMatch);
                        return matches;
                    }
                })
                .map(setSportToMatches(this));

        matchSubscription = AppObservable.bindActivity(this, parseMatchObservable).subscribe(
                new Subscriber<ArrayList<StatsMatch>>() {
                    @Override
                    public void onCompleted() {

                        releaseSubscription(matchSubscription);
                        matchSubscription = null;

                        initViews();
                        mMatchCenter.start(MatchCenterActivity.this);
                    }

                    // The status refresh is best effort: on failure the views are still built and
                    // the match centre is started, with the status left empty.
                    @Override
                    public void onError(Throwable e) {

                        releaseSubscription(matchSubscription);
                        matchSubscription = null;

                        initViews();
                        mMatchCenter.start(MatchCenterActivity.this);
                    }

                    @Override
                    public void onNext(ArrayList<StatsMatch> matches) {

                        // Only the status of the first returned match is copied into mMatch;
                        // everything else in mMatch is kept.
                        if (matches != null && !matches.isEmpty()) {
                            StatsMatch match = matches.get(0);
                            mMatch.setMatchStatus(match.getMatchStatus());
                        }
                    }
                });
    }

    /**
     * Requires a non-null mMatch with a round, sport and series. A competition with a match centre
     * URL has pager swiping turned off. The offscreen limit equals the page count, so all pages
     * stay alive. The header drag gesture is set up only when a header view exists.
     */
    private void initViews() {

        LinearLayout headerParent = (LinearLayout) findViewById(R.id.activity_match_center_header);
        mMatchCenter = MatchCenterFactory.create(mMatch, this);

        displayAd(headerParent, mMatch);

        Competition competition = mMatch.getRound().getSport().getCompetitionBySeriesId(
                mMatch.getRound().getSeries().getId());
        if (competition != null && !TextUtils.isEmpty(competition.getMatchCenterUrl())) {
            mPager.allowSwipe(false);
        }

        mPagerAdapter = new MatchCenterPagerAdapter(mMatchCenter);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(mMatchCenter.getPageCount());

        final MatchCenterView headerView = mMatchCenter.getHeaderScoreView(this);
        if (headerView != null) {
            headerParent.addView(headerView);
            mRoot = findViewById(R.id.activity_match_center_root);
            headerView.setOnTouchListener(this);
            initGesture();
        }

        mPager.addOnPageChangeListener(this);

        // Selects the first page on the pager's first pre-draw, then removes itself. Returning
        // false cancels that one draw pass, so the default page is not drawn before the switch.
        mPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPager.getViewTreeObserver().removeOnPreDrawListener(this);
                mPager.setCurrentItem(mMatchCenter.getFirstPageIndex());
                return false;
            }
        });
        animateNavigationArrow();
        minimizeFloatingPlayerIfNeeded(getIntent().getExtras());

        AdjustHelper.trackEvent("ADJUST_EVENT_TOKEN");

        mLiveBlogPane.setMatch(mMatch);
        // The panel's covered fade uses the sport's colour.
        mSlidingUp.setCoveredFadeColor(mMatch.getRound().getSport().getColor());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        startMatchCenterIfPossible();
        AnalyticsHelper.trackPage(this, "", "", "", "", "Match Centre");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * mMatchCenter is null until the views are built, so on the async paths the start happens in
     * the load callbacks instead.
     */
    private void startMatchCenterIfPossible() {
        if (isStarted && mMatchCenter != null) {
            mMatchCenter.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.onResume();
        }

        // Re-registers this screen as the player listener on every resume.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setListener(this);
        }

        // Plays the intent's video 2000 ms after resume. mVideoToPlay is cleared on both branches,
        // so the runnable acts at most once per video.
        if (mVideoToPlay != null) {
            mPlayVideoRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getVideoPlayer() != null) {
                        getVideoPlayer().playVideo(mVideoToPlay);
                    } else {
                        initPlayer();
                    }
                    mVideoToPlay = null;
                }
            };
            mPager.postDelayed(mPlayVideoRunnable, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.onPause();
        }

        // Cancels playback that is still pending. If the screen pauses within the 2 seconds,
        // mVideoToPlay is still set and the next onResume posts it again.
        mPager.removeCallbacks(mPlayVideoRunnable);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        // Returns the tracker to the framework pool; the null check covers screens that never
        // received a header touch.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        // Stops the match centre when the user leaves the screen, for example via home, unless a
        // downward drag is in progress.
        stopMatchCenter();
        super.onUserLeaveHint();
    }

    /**
     * An expanded live blog panel is collapsed first. With no pager built, or when the current
     * page reports true, back proceeds without stopping the match centre; otherwise the match
     * centre is stopped before leaving.
     */
    @Override
    public void onBackPressed() {
        if (mSlidingUp.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUp.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (mPagerAdapter == null || mPager == null || mPagerAdapter.onBackPressed(mPager.getCurrentItem())) {
            super.onBackPressed();
        } else {
            stopMatchCenter();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes this screen rather than navigating to a parent.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    /**
     * The header score view is maximized or minimized depending on whether the selected page
     * allows it, and then the adapter is told about the selection.
     */
    @Override
    public void onPageSelected(int position) {
        if (mMatchCenter.canShowHeaderView(position)) {
            MatchCenterScoreHeaderView.maximize(this);
        } else {
            MatchCenterScoreHeaderView.minimize(this);
        }
        mPagerAdapter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the page currently shown; this needs mPagerAdapter to exist.
        mPagerAdapter.onActivityResult(mPager.getCurrentItem(), requestCode, resultCode, data);
    }

    /**
     * Header touches feed both the gesture detector, which translates the root during scrolling,
     * and the velocity tracker. On release the Y velocity is computed in px/s, capped at the
     * system maximum; downward is positive. getAction is not masked, so secondary-pointer events
     * skip the switch. Returning true consumes every header touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(PIXEL_PER_SECOND_VELOCITY, mMaximumVelocity);
                float yVelocity = VelocityTrackerCompat.getYVelocity(velocityTracker, mActivePointerId);
                completeMotion((int) yVelocity);
                break;
            case MotionEvent.ACTION_CANCEL:
                mMovingBottom = false;
                mRoot.animate().translationY(0);
                break;
        }
        return true;
    }

    /**
     * The base activity gets the first chance at a player error; unhandled errors go to the page
     * currently shown.
     */
    @Override
    public boolean onLoadingError(int errorCode, String message) {
        boolean handled = super.onLoadingError(errorCode, message);
        if (!handled && mPagerAdapter != null && mPager != null) {
            return mPagerAdapter.onVideoError(mPager.getCurrentItem(), errorCode, message);
        }
        return handled;
    }

    @Override
    public void onLiveBlogAvailable() {
        // Giving the panel the header's height makes the collapsed live blog header visible.
        mSlidingUp.setPanelHeight(mLiveBlogPane.getHeaderView().getHeight());
    }

    public void launchVideo(ContentVideo videoContent) {
        if (getVideoPlayer() != null) {
            getVideoPlayer().playVideo(videoContent);
        }
    }

    /**
     * Only valid after initViews, because mMatchCenter is null before that.
     */
    public Class<? extends MatchCenterService> getService() {
        return mMatchCenter.getService();
    }

    /**
     * With more than one page, each side arrow lists the page names lying in its direction. On the
     * first pre-draw, when widths are known, both arrows slide out by the wider arrow's width
     * after a 1 s delay over 1 s. An arrow with no pages on its side is hidden: with 3 pages and
     * first index 0, the left arrow is hidden and the right one slides.
     */
    private void animateNavigationArrow() {
        int count = mPagerAdapter.getCount();
        final View leftArrow = findViewById(R.id.activity_match_center_left_arrow);
        final View rightArrow = findViewById(R.id.activity_match_center_right_arrow);
        if (count > 1) {
            TextView left = (TextView) findViewById(R.id.activity_match_center_left_arrow_text);
            left.setText(getLeftTutorial());

            TextView right = (TextView) findViewById(R.id.activity_match_center_right_arrow_text);
            right.setText(getRightTutorial());

            leftArrow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    View view = leftArrow.getWidth() > rightArrow.getWidth() ? leftArrow : rightArrow;
                    int width = view.getWidth();
                    leftArrow.getViewTreeObserver().removeOnPreDrawListener(this);

                    if (mMatchCenter.getFirstPageIndex() > 0) {
                        leftArrow.animate().translationX(-width).setDuration(1000).setInterpolator(
                                new AnticipateInterpolator()).setStartDelay(1000).start();
                    } else {
                        leftArrow.setVisibility(View.GONE);
                    }

                    if (mMatchCenter.getFirstPageIndex() < mPagerAdapter.getCount() - 1) {
                        rightArrow.animate().translationX(width).setDuration(1000).setInterpolator(
                                new AnticipateInterpolator()).setStartDelay(1000).start();
                    } else {
                        rightArrow.setVisibility(View.GONE);
                    }

                    return false;
                }
            });
        } else {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the pages before the first page, nearest first: for first index 2 that is the name of
     * page 1, then page 0, one per line. trim removes the last newline.
     */
    private String getLeftTutorial() {
        String tutorial = "";
        if (mMatchCenter.getPageNameCount() > 0) {
            for (int i = mMatchCenter.getFirstPageIndex() - 1; i >= 0; i--) {
                tutorial += getString(mMatchCenter.getPageName(i)) + "\n";
            }
        }
        return tutorial.trim();
    }

    private String getRightTutorial() {
        String tutorial = "";
        // Covers pages from just after the first page up to the last named page.
        for (int i = mMatchCenter.getFirstPageIndex() + 1; i < mMatchCenter.getPageNameCount(); i++) {
            tutorial += getString(mMatchCenter.getPageName(i)) + "\n";
        }
        return tutorial.trim();
    }

    /**
     * The maximum velocity comes from the system configuration; the minimum is MIN_FLING_VELOCITY
     * converted from dp to pixels.
     */
    private void initGesture() {
        mGestureListener = new InternalGestureListener();
        mGestureDetector = new GestureDetectorCompat(this, mGestureListener);
        mMaximumVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    /**
     * A downward fling faster than mMinimumVelocity minimizes; upward flings are negative and
     * never pass. Otherwise the position decides: with a 1200 px root, a drag past 600 px
     * minimizes and anything less springs back to 0.
     */
    private void completeMotion(int velocity) {
        if (velocity > mMinimumVelocity) {
            goToMinimize();
        } else {
            // We will cover the case if we move too much
            int height = mRoot.getHeight() / 2;
            if (mRoot.getTranslationY() > height) {
                goToMinimize();
            } else {
                mMovingBottom = false;
                mRoot.animate().translationY(0);
            }
        }
    }

    /**
     * Slides the root down by its own height; when the animation ends, the screen finishes and the
     * floating match centre is created.
     */
    private void goToMinimize() {
        mRoot.animate().translationY(mRoot.getHeight()).setInterpolator(new DecelerateInterpolator()
        ).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MatchCenterActivity.this.finish();
                MatchCenterService.createFloatingMatchCenter(MatchCenterActivity.this);
            }
        });
    }

    /**
     * Drags the root vertically by the total distance from the gesture's start, measured in raw
     * screen coordinates rather than from the incremental distanceY.
     */
    private class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {

        private float translationAtDown;
        private float newTranslation;
        private float distance;

        @Override
        public boolean onDown(MotionEvent e) {
            // Starting from the current translation lets a new drag continue from wherever the
            // root already is.
            translationAtDown = mRoot.getTranslationY();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            distance = e2.getRawY() - e1.getRawY();
            mMovingBottom = distance > 0.0f;
            newTranslation = translationAtDown + distance;

            // Positions above the resting point are not applied; that case is left to the default
            // handler.
            if (newTranslation >= 0.0f) {
                mRoot.setTranslationY(newTranslation);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            return true;
        }
    }

    /**
     * Picks the adhesive ad code from the competition's match centre ad config, falling back to
     * the sport's config. Without a code no banner is shown, and the banner view is attached once
     * and reused on later calls.
     */
    private void displayAd(LinearLayout parent, StatsMatch match) {
        Sport sport = match.getRound().getSport();
        if (sport == null) {
            return;
        }
        String gamCode = null;
        Competition competition = sport.getCompetitionBySeriesId(match.getRound().getSeries().getId());

        if (competition != null && competition.getMatchCenterAdConfig() != null) {
            gamCode = competition.getMatchCenterAdConfig().getAdhesive();
        } else if (sport.hasMatchCenterAdConfig()) {
            gamCode = sport.getMatchCenterAdConfig().getAdhesive();
        }

        if (gamCode != null) {

            if (mAdView == null) {
                mAdView = AdBannerView.into(parent)
                        .gravity(Gravity.NO_GRAVITY)
                        .shadow(false)
                        .attach();
            }

            mAdView.setAdUnitId(gamCode);
        }
    }

    private void stopMatchCenter() {
        // While a downward drag is in progress the match centre is left running.
        if (mMatchCenter != null && !mMovingBottom) {
            mMatchCenter.stop(this);
        }
    }

    /**
     * Extras are non-null here because onCreate already returned on null extras. Only a new-task
     * launch with no pending video and an existing player minimizes the player.
     */
    private void minimizeFloatingPlayerIfNeeded(Bundle extras) {
        if (extras.getBoolean(EXTRA_IS_NEW_TASK, false)
                && mVideoToPlay == null && getVideoPlayer() != null) {
            // Do not minimize player if we should start video
            getVideoPlayer().minimize();
        }
    }
}
