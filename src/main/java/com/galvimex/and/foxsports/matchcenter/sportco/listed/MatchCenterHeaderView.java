/*
 * Builds the match center header: team names and logos, match status, score, a venue and weather
 * bar, and a notification and watch-now bar. init fills these views from the StatsSportCoMatch it
 * receives. Live changes then come from MatchCenterListedService broadcasts through a listener.
 * The listener is registered on attach or resume and removed on detach or pause. The
 * mListenerRegistered flag ensures that overlapping lifecycle calls register it at most once and
 * unregister it only when it is registered. Each scoreboard broadcast rewrites the status text and
 * the score.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterNotificationAndWatchNowBarView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterVenueWeatherBarView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.squareup.picasso.Picasso;

public class MatchCenterHeaderView extends MatchCenterScoreHeaderView<StatsSportCoMatch> {

    /**
     * Shown in the score slot while the match is pregame, in place of numbers.
     */
    private static final String VERSUS = "- VS -";

    private MatchCenterVenueWeatherBarView mVenueWeatherBarView;
    private MatchCenterNotificationAndWatchNowBarView mNotificationAndWatchNowBar;
    private ImageView mTeamALogo;
    private ImageView mTeamBLogo;
    private TextView mTeamAName;
    private TextView mTeamBName;
    private TextView mScore;
    private TextView mMatchStatus;

    /**
     * Set before registering and cleared before unregistering; both attach and resume call
     * registerListener, so without this flag the same receiver would be registered twice.
     */
    private boolean mListenerRegistered;

    /**
     * Overrides only the scoreboard hook. Full match data broadcasts reach the base class's empty
     * method, so they leave this header unchanged.
     */
    private MatchCenterListedService.MatchCenterListedListener mListedMatchCenterListener = new MatchCenterListedService.MatchCenterListedListener() {
        @Override
        protected void onScoreboardChanged(MatchSportCoScoreboard scoreboard) {
            super.onScoreboardChanged(scoreboard);

            mMatchStatus.setText(scoreboard.getMatchStatus());
            displayScore(scoreboard.getTeamAScore(), scoreboard.getTeamBScore());
        }
    };

    public MatchCenterHeaderView(Context context, StatsSportCoMatch match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, StatsSportCoMatch match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_header_view, this);

        mNotificationAndWatchNowBar = (MatchCenterNotificationAndWatchNowBarView) findViewById(R.id.match_center_notification_watch_now_bar);
        mNotificationAndWatchNowBar.setModel(match);
        mMatchStatus = (TextView) findViewById(R.id.match_center_match_status);
        mTeamAName = (TextView) findViewById(R.id.match_center_header_view_team_A_name);
        mTeamBName = (TextView) findViewById(R.id.match_center_header_view_team_B_name);
        mScore = (TextView) findViewById(R.id.match_center_header_view_score);
        mTeamALogo = (ImageView) findViewById(R.id.match_center_header_view_team_A_logo);
        mTeamBLogo = (ImageView) findViewById(R.id.match_center_header_view_team_B_logo);
        mVenueWeatherBarView = (MatchCenterVenueWeatherBarView) findViewById(R.id.match_center_header_view_venue_weather_bar);

        // With a null match the views are inflated and found but left with their layout defaults.
        if (match != null) {
            StatsSportCoTeam teamA = match.getTeamA();
            StatsSportCoTeam teamB = match.getTeamB();
            // The match status comes first from the match object and is later replaced by each
            // scoreboard broadcast.
            mMatchStatus.setText(match.getMatchStatus());

            if (teamA != null) {
                mTeamAName.setText(teamA.getFullName());
                // The grey placeholder shows until the flag arrives. fit with centerInside scales
                // the image down to the view bounds without cropping.
                Picasso.with(getContext())
                        .load(ImageHelper.getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(), teamA.getId()))
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.placeholder_team_logo_grey)
                        .into(mTeamALogo);
            }

            if (teamB != null) {
                mTeamBName.setText(teamB.getFullName());
                Picasso.with(getContext())
                        .load(ImageHelper.getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(), teamB.getId()))
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.placeholder_team_logo_grey)
                        .into(mTeamBLogo);
            }

            // The venue and weather bar is filled only when a venue is known; otherwise it keeps
            // its layout state.
            if (match.getVenue() != null) {
                mVenueWeatherBarView.displayMatchInformation(match.getRound(), match.getVenue());
            }
            displayScore(match);

            // The header starts unregistered, so the first onAttachedToWindow or onResume
            // registers the listener.
            mListenerRegistered = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops live updates while paused; onResume registers again.
        unregisterListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unregisters the listener even when no pause came first, so the header is never
        // left registered after it leaves the window.
        unregisterListener();
    }

    private void registerListener() {
        if (!mListenerRegistered) {
            mListenerRegistered = true;
            // Registration goes through the service's static helper, which subscribes the listener
            // to both of the service's broadcast actions.
            MatchCenterListedService.registerListedMatchCenterListener(getContext(), mListedMatchCenterListener);
        }
    }

    private void unregisterListener() {
        if (mListenerRegistered) {
            mListenerRegistered = false;
            MatchCenterListedService.unregisterListedMatchCenterListener(getContext(), mListedMatchCenterListener);
        }
    }

    /**
     * A pregame match shows VERSUS; otherwise its two team scores go through the numeric formatter
     * below.
     */
    private void displayScore(StatsSportCoMatch matchSportCoMatch) {
        if (!matchSportCoMatch.isPregame()) {
            displayScore(matchSportCoMatch.getScoreTeamA(), matchSportCoMatch.getScoreTeamB());
        } else {
            mScore.setText(VERSUS);
        }
    }

    // The winning team's score is shown in bold
    private void displayScore(int teamA, int teamB) {
        // Example: 21 and 14 give "21 - 14"; the first '-' is at index 3, so bolding 0..3 marks
        // "21 ". For 14 and 21 the span runs from 3 to the end and marks "- 21", dash included. A
        // tie adds no span.
        String teamsScore = teamA + " - " + teamB;
        SpannableString teamsScoreSpannable = new SpannableString(teamsScore);
        if (teamA < teamB) {
            teamsScoreSpannable.setSpan(new StyleSpan(Typeface.BOLD), teamsScore.indexOf('-'), teamsScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (teamA > teamB) {
            teamsScoreSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, teamsScore.indexOf('-'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mScore.setText(teamsScoreSpannable);
    }

    /**
     * Requests to maximize or minimize are ignored by this header.
     */
    @Override
    protected void onMaximizeRequested() {

    }

    @Override
    protected void onMinimizeRequested() {

    }
}
