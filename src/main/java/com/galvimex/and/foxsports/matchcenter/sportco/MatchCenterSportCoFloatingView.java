/*
 * Shows a floating match card with status, scores, time, team logos and the latest event. It stays
 * live through a MatchCenterSportCoService receiver that is registered in init and on attach and
 * unregistered on detach. A horizontal drag moves and fades the card through setWindowTranslationX
 * and setWindowAlpha. On release, the velocity tracker decides what happens: a slow tap with no
 * drag reopens the full match center, a fling or a long drag slides the card out and stops the
 * service, and anything else springs the card back. Scoreboard updates are also written into the
 * match model, so getMatch carries the latest score.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterFloatingView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.squareup.picasso.Picasso;

public class MatchCenterSportCoFloatingView extends MatchCenterFloatingView<StatsSportCoMatch> {

    /**
     * The value is in dips and is scaled by the screen density in initGesture. For example,
     * density 3 gives 1200 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips
    /**
     * Units for computeCurrentVelocity: 1000 gives pixels per second.
     */
    private static final int PIXEL_PER_SECOND_VELOCITY = 1000;
    /**
     * Release speed in dips per second below which an undragged touch counts as a tap. For
     * example, density 2 gives 200 px/s.
     */
    private static final int MAX_CLICK_VELOCITY = 100;

    // MatchCenter part
    private TextView mMatchStatus;
    private TextView mScoreTeamA;
    private TextView mScoreTeamB;
    private TextView mTime;
    /**
     * Created lazily and reused. It is cleared on detach so that the next attach builds and
     * registers a new one.
     */
    private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;

    // List of events part
    private View mEventLayout;
    private TextView mEventTitle;
    private TextView mEventTeamName;
    private TextView mEventText;
    private MatchCenterStrategySportCo mStrategy;

    // Velocity
    private VelocityTracker mVelocityTracker;
    /**
     * Taken from the first pointer on ACTION_DOWN, so ACTION_UP reads the velocity of that
     * pointer.
     */
    private int mActivePointerId;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mClickVelocity;
    private GestureDetectorCompat mGestureDetector;
    private InternalGestureListener mGestureListener;

    public MatchCenterSportCoFloatingView(Context context, StatsSportCoMatch model) {
        super(context, model);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This re-registers after a detach, since onDetachedFromWindow cleared the receiver.
        initMatchCenterReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field makes initMatchCenterReceiver build a new receiver on the next
        // attach.
        MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
        mMatchCenterReceiver = null;
    }

    @Override
    protected void init(Context context, StatsSportCoMatch match) {
        LayoutInflater.from(context).inflate(R.layout.layout_match_center_floating_sport_co, this);

        mMatchStatus = (TextView) findViewById(R.id.layout_match_center_minimized_status);
        mScoreTeamA = (TextView) findViewById(R.id.layout_match_center_minimized_score_team_a);
        mScoreTeamB = (TextView) findViewById(R.id.layout_match_center_minimized_score_team_b);
        mTime = (TextView) findViewById(R.id.layout_match_center_minimized_infos);

        mEventTitle = (TextView) findViewById(R.id.layout_match_center_minimized_event_title);
        mEventTeamName = (TextView) findViewById(R.id.layout_match_center_minimized_event_team_name);
        mEventText = (TextView) findViewById(R.id.layout_match_center_minimized_event_text);
        mEventLayout = findViewById(R.id.layout_match_center_minimized_event_layout);

        View sportColor = findViewById(R.id.layout_match_center_minimized_sport_color);
        sportColor.setBackgroundColor(match.getRound().getSport().getColor());

        ImageView teamALogo = (ImageView) findViewById(R.id.layout_match_center_minimized_team_a_logo);
        ImageView teamBLogo = (ImageView) findViewById(R.id.layout_match_center_minimized_team_b_logo);

        // Each logo URL is built from the sport code and the team id, with a grey placeholder
        // shown while it loads.
        Picasso.with(getContext()).load(ImageHelper.getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(), match.getTeamA().getId())).fit().centerInside().placeholder(R.drawable.placeholder_team_logo_grey).into(teamALogo);
        Picasso.with(getContext()).load(ImageHelper.getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(), match.getTeamB().getId())).fit().centerInside().placeholder(R.drawable.placeholder_team_logo_grey).into(teamBLogo);

        // The receiver uses this strategy for event pictograms, so it must exist before any
        // timeline update arrives.
        mStrategy = MatchCenterStrategyFactory.build(getContext(), match);

        // This must run before the first touch, since onTouchEvent uses the detector and the
        // scaled thresholds.
        initGesture();

        // These initial values come from the match and stay until the first scoreboard broadcast.
        mTime.setText(match.getMatchTime());
        mScoreTeamA.setText(match.getTextualScoreTeamA());
        mScoreTeamB.setText(match.getTextualScoreTeamB());
        mMatchStatus.setText(match.getMatchStatus());

        initMatchCenterReceiver();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Check first you click or scroll
        mGestureDetector.onTouchEvent(event);

        // The tracker is obtained on the first touch and kept for later gestures.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // Only down and up are handled here. Move events just feed the tracker and the gesture
        // detector, which drives the drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Pixel-per-second units match the dip-scaled thresholds.
                // The result is capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(PIXEL_PER_SECOND_VELOCITY, mMaximumVelocity);
                final int initialXVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mActivePointerId);
                // Example with density 2: a release under 200 px/s while the card sits at zero
                // translation is treated as a tap and reopens the full match center with the
                // current match.
                if (initialXVelocity < mClickVelocity && getCurrentTranslationX() == 0) {
                    MatchCenterService.restartMatchCenter(getContext(), getMatch());
                } else {
                    // Any drag, or a faster release, is settled by completeMotion.
                    completeMotion(initialXVelocity);
                }
                break;
        }
        return true;
    }

    // Call every time a user release a touch
    private void completeMotion(int xVelocity) {
        // A fling in either direction counts by speed. A slower release falls back to distance and
        // needs more than half the width, e.g. 540 px on a 1080 px view. Otherwise the card
        // springs back to full opacity in 100 ms.
        if (Math.abs(xVelocity) > mMinimumVelocity) {
            goToMinimize();
        } else {
            int middleScreen = getWidth() / 2;
            if (Math.abs(getCurrentTranslationX()) > middleScreen) {
                goToMinimize();
            } else {
                translateXAndAlphaAnimation(getCurrentAlpha(), 1, getCurrentTranslationX(), 0, 100, null);
            }
        }
    }

    // Call when you need to animate the way to the left or right depending on the touch position
    private void goToMinimize() {
        float translation = getCurrentTranslationX();
        // The card exits on the side it was dragged toward. A translation of exactly zero, as
        // after a fling with no drag, exits to the left.
        float newPosition = translation > 0 ? getWidth() : -getWidth();
        translateXAndAlphaAnimation(getCurrentAlpha(), 0, translation, newPosition, 100, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The service is stopped only after the 100 ms slide and fade has finished.
                MatchCenterService.forceStop(getContext(), null);
            }
        });
    }

    private void initMatchCenterReceiver() {
        // An existing receiver is reused, so repeated calls register the same instance.
        if (mMatchCenterReceiver == null) {
            mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
                @Override
                protected void updateTimeline(MatchSportCoTimeline timeline) {
                    // Updates are ignored while the card is hidden or the timeline is empty. The
                    // latest event is the last entry.
                    if (getVisibility() == VISIBLE && timeline != null && timeline.getEventsSize() > 0) {
                        MatchEvent latestEvent = timeline.getEvent(timeline.getEventsSize() - 1);
                        mEventTitle.setText(latestEvent.getDisplayTime() + " - " + latestEvent.getName());
                        Drawable picto = mStrategy.getColoredEventPicto(latestEvent.getCode());
                        // setCompoundDrawables uses the drawable's existing bounds, unlike the
                        // WithIntrinsicBounds variant.
                        mEventTitle.setCompoundDrawables(null, null, picto, null);
                        mEventTeamName.setText(latestEvent.getTeamName());
                        mEventText.setText(latestEvent.getCommentary());
                        // The event area is made visible by the first event and is never hidden
                        // again here.
                        if (mEventLayout.getVisibility() != VISIBLE) {
                            mEventLayout.setVisibility(VISIBLE);
                        }
                    }
                }

                @Override
                protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                    // While the card is hidden, neither the views nor the match model are updated.
                    if (getVisibility() == VISIBLE) {
                        updateMatchScoreboard(scoreboard);
                    }
                }
            };
        }
        MatchCenterSportCoService.registerMatchFloatingReceiver(getContext(), mMatchCenterReceiver);
    }

    private void updateMatchScoreboard(MatchSportCoScoreboard scoreboard) {
        // A null scoreboard leaves both the views and the model unchanged.
        if (scoreboard != null) {
            updateTime(scoreboard);
            mScoreTeamA.setText(String.valueOf(scoreboard.getTeamAScore()));
            mScoreTeamB.setText(String.valueOf(scoreboard.getTeamBScore()));
            mMatchStatus.setText(scoreboard.getMatchStatus());

            // The model is kept in sync so that a later tap, which passes getMatch to
            // restartMatchCenter, carries the current score and status.
            getMatch().setScoreTeamA(scoreboard.getTeamAScore());
            getMatch().setScoreTeamB(scoreboard.getTeamBScore());
            getMatch().setMatchStatus(scoreboard.getMatchStatus());
            getMatch().setMatchTime(scoreboard.getMatchTime());
        }
    }

    private void updateTime(MatchSportCoScoreboard scoreboard) {
        // A finished match shows its final status and a live match shows its clock. Before
        // kick-off the time text set in init is left as it is.
        if (scoreboard.isFinished()) {
            mTime.setText(scoreboard.getFinalStatus());
        } else if (!scoreboard.isPregame()) {
            mTime.setText(scoreboard.getMatchTime());
        }
    }

    private void initGesture() {
        mGestureListener = new InternalGestureListener();
        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The system value is already in pixels per second, so it caps the tracker's result
        // directly.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        final float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.5, MIN_FLING_VELOCITY gives 1000 px/s and MAX_CLICK_VELOCITY gives
        // 250 px/s.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mClickVelocity = (int) (MAX_CLICK_VELOCITY * density);
    }

    private class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent firstEvent, MotionEvent event, float distanceX, float distanceY) {
            // Raw screen coordinates are used because the card itself moves during the drag, which
            // would shift view-relative coordinates.
            float diffX = event.getRawX() - firstEvent.getRawX();
            // Both branches reduce to 1 - |diffX| / width. For example, with width 1000, diffX
            // -250 gives 0.75 and diffX 600 gives 0.4.
            float alpha = (diffX < 0.0f) ? (getWidth() + diffX) / (getWidth()) : (getWidth() - diffX) / (getWidth());

            setWindowTranslationX(diffX);
            setWindowAlpha(alpha);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
