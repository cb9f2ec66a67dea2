/*
 * Full-size tennis match header. It fills status, player names, flag images, the venue and weather
 * bar, and the notification and watch-now bar from the match. Status and score are then updated
 * from the listed service's scoreboard broadcasts. One listener is registered on resume or attach
 * and removed on pause or detach. mListenerRegistered makes these four paths idempotent, so
 * overlapping lifecycle calls register it at most once. displayScore renders "A - B" with the
 * leading side in bold; its overload taking a StatsSportCoMatch shows the versus text before the
 * match starts.
 */
package com.galvimex.and.foxsports.matchcenter.tennis;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterNotificationAndWatchNowBarView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterVenueWeatherBarView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterListedService;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisTeam;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.squareup.picasso.Picasso;

public class MatchCenterTennisView extends MatchCenterView<StatsTennisMatch> {

    /**
     * Placeholder shown in the score slot for a pregame match.
     */
    private static final String VERSUS = "- VS -";
    private static final String TAG = MatchCenterTennisView.class.getSimpleName();

    private TextView mMatchStatus;
    private TextView mTeamAName;
    private TextView mTeamBName;
    private TextView mScore;
    private ImageView mTeamALogo;
    private ImageView mTeamBLogo;
    private MatchCenterVenueWeatherBarView mVenueWeatherBarView;
    private MatchCenterNotificationAndWatchNowBarView mNotificationAndWatchNowBar;
    /**
     * Status and score updates from the scoreboard broadcast, as in the listed header.
     */
    private MatchCenterListedService.MatchCenterListedListener mListedMatchCenterListener = new MatchCenterListedService.MatchCenterListedListener() {
        @Override
        protected void onScoreboardChanged(MatchSportCoScoreboard scoreboard) {
            // The base handling runs first; then the status text and the numeric score are
            // replaced. This path always shows numbers, even for a pregame scoreboard.
            super.onScoreboardChanged(scoreboard);

            mMatchStatus.setText(scoreboard.getMatchStatus());
            displayScore(scoreboard.getTeamAScore(), scoreboard.getTeamBScore());
        }
    };

    /**
     * True while the listener is registered. It is checked and flipped before each register or
     * unregister call.
     */
    private boolean mListenerRegistered;

    public MatchCenterTennisView(Context context, StatsTennisMatch match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, StatsTennisMatch match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_header_view, this);

        mNotificationAndWatchNowBar = (MatchCenterNotificationAndWatchNowBarView) findViewById(
                R.id.match_center_notification_watch_now_bar);
        // The bar gets the model before the null check below, so it receives the match even when
        // the match is null.
        mNotificationAndWatchNowBar.setModel(match);

        mMatchStatus = (TextView) findViewById(R.id.match_center_match_status);
        mTeamAName = (TextView) findViewById(R.id.match_center_header_view_team_A_name);
        mTeamBName = (TextView) findViewById(R.id.match_center_header_view_team_B_name);
        mScore = (TextView) findViewById(R.id.match_center_header_view_score);
        mTeamALogo = (ImageView) findViewById(R.id.match_center_header_view_team_A_logo);
        mTeamBLogo = (ImageView) findViewById(R.id.match_center_header_view_team_B_logo);
        mVenueWeatherBarView = (MatchCenterVenueWeatherBarView) findViewById(R.id.match_center_header_view_venue_weather_bar);

        // A null match leaves every header view at its layout defaults.
        if (match != null) {
            mMatchStatus.setText(match.getMatchStatus());

            StatsTennisTeam teamA = match.getTeamA();
            StatsTennisTeam teamB = match.getTeamB();

            if (teamA != null) {
                mTeamAName.setText(teamA.getPlayer1().getFullName());
                // The flag URL is built from the sport code and player 1's id. The grey
                // placeholder shows until the image loads or when it fails.
                Picasso.with(getContext())
                        .load(ImageHelper.getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(),
                        teamA.getPlayer1().getId())).fit().centerInside()
                        .placeholder(R.drawable.placeholder_team_logo_grey)
                        .into(mTeamALogo);
            }

            if (teamB != null) {
                mTeamBName.setText(teamB.getPlayer1().getFullName());
                Picasso.with(getContext())
                        .load(ImageHelper
                        .getTeamFlagImageUrl(getContext(), match.getRound().getSport().getCode(),
                                teamB.getPlayer1().getId())).fit().centerInside()
                        .placeholder(R.drawable.placeholder_team_logo_grey)
                        .into(mTeamBLogo);
            }

            if (match.getVenue() != null) {
                // The venue and weather bar is filled only when a venue exists; the round is
                // passed along with it.
                mVenueWeatherBarView.displayMatchInformation(match.getRound(), match.getVenue());
            }

            mListenerRegistered = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and detach both unregister; the flag turns the second call into a no-op.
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
        unregisterListener();
    }

    private void registerListener() {
        if (!mListenerRegistered) {
            // The flag is set before registering, so a nested lifecycle call cannot register the
            // listener a second time.
            mListenerRegistered = true;
            MatchCenterListedService.registerListedMatchCenterListener(getContext(), mListedMatchCenterListener);
        }
    }

    private void unregisterListener() {
        if (mListenerRegistered) {
            mListenerRegistered = false;
            MatchCenterListedService.unregisterListedMatchCenterListener(getContext(), mListedMatchCenterListener);
        }
    }

    private void displayScore(StatsSportCoMatch match) {
        if (!match.isPregame()) {
            displayScore(match.getScoreTeamA(), match.getScoreTeamB());
        } else {
            mScore.setText(VERSUS);
        }
    }

    /**
     * Example: 2 and 1 give "2 - 1". indexOf('-') is 2, so "2 " at indices 0 to 2 is bold. For 1
     * and 3, the bold runs from index 2 to the end and covers "- 3". Equal scores are shown with
     * no bold.
     */
    private void displayScore(int scoreA, int scoreB) {
        String score = scoreA + " - " + scoreB;
        final SpannableString matchScore = new SpannableString(score);
        if (scoreA < scoreB) {
            matchScore.setSpan(new StyleSpan(Typeface.BOLD), score.indexOf('-'), score.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (scoreA > scoreB) {
            matchScore.setSpan(new StyleSpan(Typeface.BOLD), 0, score.indexOf('-'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mScore.setText(matchScore);
    }
}
