/*
 * Shows one match timeline event at a time in a full-screen pager laid over the calling screen,
 * sliding its top panel in from a screen offset the caller supplies and fading in a background.
 * Callers launch it through the static starter with the match, timeline, event index and offset.
 * onCreate reads these extras, builds the pager adapter and fills the header from the current
 * page, and each page change refreshes that header. The adapter follows the activity's resume,
 * pause and destroy, and finishing plays the entry animation in reverse before returning the
 * selected event index, counted without ads, as the result.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.helpers.SharingHelper;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoEventHeader;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelineDetailsPagerAdapter;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterStrategySportCo;
import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterTimelineDetailsPagerItem;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsVideo;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;

public class MatchCenterDetailsActivity extends FoxActivity implements ViewPager.OnPageChangeListener, MatchCenterTimelineDetailsPagerItem.Callbacks, MatchCenterSportCoEventHeader.Listener {

    public static final int REQUEST_CODE = 12;
    public static final String RESULT_SELECTED_EVENT_POSITION = "result_selected_event_position";

    private static final String EXTRA_MATCH = "extra_match";
    private static final String EXTRA_MATCH_TIMELINE = "extra_match_timeline";
    private static final String EXTRA_EVENT_INDEX = "extra_event_index";
    private static final String EXTRA_TOP_OFFSET = "extra_bottom_offset";

    private ViewPager mPager;
    private MatchSportCoTimeline mTimeline;
    /**
     * Y translation that puts the top panel back at the caller's offset; set once in the pre-draw
     * listener and reused by finish to slide the panel back out.
     */
    private int mOriginalPosition;
    private int mTopOffset;
    private View mTopView;
    private View mBackground;
    private MatchCenterSportCoEventHeader mEventHeader;
    private MatchCenterStrategySportCo mStrategy;
    private StatsSportCoMatch mMatch;
    private MatchCenterSportCoTimelineDetailsPagerAdapter mPagerAdapter;

    private FoxVideoPlayer mFloatingPlayer;
    private SharingHelper mSharingHelper;

    /**
     * Window transitions are disabled with overridePendingTransition(0, 0), so the slide animation
     * in onCreate is the only visible transition; the result arrives under REQUEST_CODE.
     */
    public static void startActivityForResult(Activity activity, StatsSportCoMatch match, MatchSportCoTimeline timeline, int eventIndex, int topOffset) {
        Intent intent = new Intent(activity, MatchCenterDetailsActivity.class);
        intent.putExtra(EXTRA_MATCH, match);
        intent.putExtra(EXTRA_MATCH_TIMELINE, timeline);
        intent.putExtra(EXTRA_EVENT_INDEX, eventIndex);
        intent.putExtra(EXTRA_TOP_OFFSET, topOffset);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the caller's onUserLeaveHint from firing for this
        // launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_center_timeline_details);

        Bundle bundle = getIntent().getExtras();
        mTopOffset = bundle.getInt(EXTRA_TOP_OFFSET, 0);
        mTimeline = bundle.getParcelable(EXTRA_MATCH_TIMELINE);
        int i = bundle.getInt(EXTRA_EVENT_INDEX);
        mMatch = bundle.getParcelable(EXTRA_MATCH);
        mStrategy = MatchCenterStrategyFactory.build(this, mMatch);

        mPager = (ViewPager) findViewById(R.id.activity_match_center_timeline_details_pager);
        mPagerAdapter = new MatchCenterSportCoTimelineDetailsPagerAdapter(this, mMatch, mTimeline, this);
        mPager.setAdapter(mPagerAdapter);
        // The incoming index counts events only, so the adapter maps it to a pager position that
        // also counts ad pages; finish maps the position back the other way.
        mPager.setCurrentItem(mPagerAdapter.getEventIndexWithAds(i));
        mPager.addOnPageChangeListener(this);

        mTopView = findViewById(R.id.activity_match_center_timeline_details_top);

        mEventHeader = (MatchCenterSportCoEventHeader) findViewById(R.id.activity_match_center_timeline_details_header);
        mEventHeader.setIconStrategy(mStrategy);
        mEventHeader.setListener(this);
        mEventHeader.setCollapsed(false);
        mBackground = findViewById(R.id.activity_match_center_timeline_details_background);
        mBackground.setAlpha(0f);
        // Screen location and header height are read in pre-draw, when layout has run and sizes
        // are known; the listener removes itself first so this runs only once.
        mTopView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTopView.getViewTreeObserver().removeOnPreDrawListener(this);
                final int[] locationOnScreen = new int[2];
                mTopView.getLocationOnScreen(locationOnScreen);
                // Example: topOffset 600, panel at screen y 200 and header height 100 give 300, so
                // the panel starts 300 px lower and animates up to 0 after a 100 ms delay.
                mOriginalPosition = mTopOffset - locationOnScreen[1] - mEventHeader.getHeight();
                mTopView.setTranslationY(mOriginalPosition);
                mTopView.animate().translationY(0f).setStartDelay(100).setInterpolator(new DecelerateInterpolator());
                mBackground.animate().alpha(1f);
                return true;
            }
        });

        int color = mMatch.getRound().getSport().getColor();
        mEventHeader.setBackgroundColor(color);

        updatePagerHeader();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mFloatingPlayer = getVideoPlayer();
        mFloatingPlayer.setOmniturePlayerId("102");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPagerAdapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPagerAdapter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPagerAdapter.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released above the top panel, on the background, closes the screen the same way
        // the header's toggle does.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mTopView.getTop()) {
            onMoreToggle();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        updatePagerHeader();
    }

    @Override
    public void onVideoLaunched(StatsVideo video) {
        mFloatingPlayer.playVideo(video);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    /**
     * The result is set before the exit animation starts, but the real finish runs only when the
     * panel's slide-back ends, so the activity stays visible until then.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(RESULT_SELECTED_EVENT_POSITION, mPagerAdapter.getEventIndexWithoutAds(mPager.getCurrentItem()));
        setResult(Activity.RESULT_OK, data);
        mBackground.animate().alpha(0f);
        mTopView.animate().translationY(mOriginalPosition).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Calls the superclass finish directly, because calling finish on this activity
                // would start the exit animation again instead of closing.
                MatchCenterDetailsActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onMoreToggle() {
        finish();
    }

    @Override
    public void onShareRequested() {
        onShareEvent(mPagerAdapter.getEvent(mPager.getCurrentItem()));
    }

    private void updatePagerHeader() {
        int position = mPager.getCurrentItem();
        final MatchEvent event = mPagerAdapter.getEvent(position);
        mEventHeader.setModel(event);
    }

    /**
     * The SharingHelper is created on the first share and reused for later shares.
     */
    private void onShareEvent(final MatchEvent event) {
        if (mSharingHelper == null) {
            mSharingHelper = new SharingHelper();
        }

        mSharingHelper.shareMatchCenterCommentary(this, mMatch, event);
    }
}
