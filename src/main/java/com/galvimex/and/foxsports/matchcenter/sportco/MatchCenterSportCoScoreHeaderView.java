/*
 * Builds the match-center score header for one match. It inflates the layout, fills in team names,
 * flags, scores and the time or status line from the StatsSportCoMatch, and gives the
 * venue/weather bar and the notification/watch-now bar their data. The constructor creates a
 * broadcast receiver, which is registered while the view is attached to a window and unregistered
 * on detach. Its callbacks push new scoreboards and TV guide programs into the same child views,
 * so live data replaces what init set up.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterNotificationAndWatchNowBarView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterVenueWeatherBarView;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.squareup.picasso.Picasso;

import java.util.HashSet;

public class MatchCenterSportCoScoreHeaderView extends MatchCenterScoreHeaderView<StatsSportCoMatch> {

	private static final long ANIMATION_DURATION = 300;

	protected TextView mTeamAScore;
	protected TextView mTeamBScore;

	private TextView mTeamAName;
	private TextView mTeamBName;
	private TextView mCurrentTime;

    private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;

    private MatchCenterNotificationAndWatchNowBarView mNotificationAndWatchNowBar;
    private MatchCenterVenueWeatherBarView mVenueWeatherBarView;

    private int mHeaderHeightMax = -1;

    public MatchCenterSportCoScoreHeaderView(Context context, StatsSportCoMatch model) {
        super(context, model);
        // The receiver is created only after the superclass constructor returns.
        // onAttachedToWindow registers this instance, so it has to exist before the view is
        // attached.
        initMatchCenterReceiver();
    }

    @Override
	protected void init(Context context, StatsSportCoMatch model) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.match_center_sport_co_header_view, this);

		StatsSportCoTeam teamA = model.getTeamA();
		StatsSportCoTeam teamB = model.getTeamB();
        int sportColor = model.getRound().getSport().getColor();
        // mCurrentTime has to be looked up before updateTime runs, because every branch of
        // updateTime writes into it.
        mCurrentTime = ((TextView) findViewById(R.id.header_match_center_match_time));
        updateTime(model);

		mTeamAName = ((TextView) findViewById(R.id.header_match_center_match_teamA_name));
		mTeamAName.setText(teamA.getShortName());
        mTeamBName = ((TextView) findViewById(R.id.header_match_center_match_teamB_name));
        mTeamBName.setText(teamB.getShortName());

		mTeamAScore = ((TextView) findViewById(R.id.header_match_center_match_teamA_score));
		mTeamBScore = ((TextView) findViewById(R.id.header_match_center_match_teamB_score));

        // Before the match starts, the score views are hidden with INVISIBLE rather than GONE, so
        // they keep their space in the layout. updateMatchScoreboard makes them visible when the
        // first scoreboard arrives.
        if (!model.isPregame()) {
            initMatchScore(model);
        } else {
            mTeamAScore.setVisibility(View.INVISIBLE);
            mTeamBScore.setVisibility(View.INVISIBLE);
        }

        View teamAColor = findViewById(R.id.header_match_center_match_teamA_color);
        teamAColor.setBackgroundColor(sportColor);

        // The sport code is lowercased before it is used to build both flag URLs.
        String sportCode = model.getRound().getSport().getCode().toLowerCase();

        ImageView imageViewTeamA = (ImageView) findViewById(R.id.header_match_center_match_teamA_flag);
        // The URL from ImageHelper is then used as a format string with the team id as its
        // argument. Picasso scales the flag to fit inside the ImageView while keeping its aspect
        // ratio.
        String teamAUrl = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, teamA.getId());
        Picasso.with(getContext())
                .load(String.format(teamAUrl, teamA.getId()))
                .fit()
                .centerInside()
                .into(imageViewTeamA);

        String teamBUrl = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, teamB.getId());
        ImageView imageViewTeamB = (ImageView) findViewById(R.id.header_match_center_match_teamB_flag);
        Picasso.with(getContext())
                .load(String.format(teamBUrl, teamB.getId()))
                .fit()
                .centerInside()
                .into(imageViewTeamB);

        mVenueWeatherBarView = (MatchCenterVenueWeatherBarView) findViewById(R.id.header_match_center_venue_weather_bar);
        // The venue bar gets match information only when the match has a venue. A later scoreboard
        // still reaches the bar through setModel.
        if (model.getVenue() != null) {
            mVenueWeatherBarView.displayMatchInformation(model.getRound(), model.getVenue());
        }

        mNotificationAndWatchNowBar = (MatchCenterNotificationAndWatchNowBarView) findViewById(R.id
                .header_match_center_notification_watch_now_bar);
        mNotificationAndWatchNowBar.setModel(model);
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with the unregister call in onDetachedFromWindow, so the header receives
        // updates only while it is attached.
        MatchCenterSportCoService.registerMatchHeaderReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

	/**
	 * Fills the scores from the initial match model, while updateMatchScore fills them from a live
	 * scoreboard. Both are protected so that subclasses can change how scores are shown.
	 */
	protected void initMatchScore(StatsSportCoMatch model) {
		mTeamAScore.setText(model.getTextualScoreTeamA());
		mTeamBScore.setText(model.getTextualScoreTeamB());
	}

	protected void updateMatchScore(MatchSportCoScoreboard scoreboard) {
		mTeamAScore.setText(scoreboard.getTextualScoreTeamA());
		mTeamBScore.setText(scoreboard.getTextualScoreTeamB());
	}

    private void initMatchCenterReceiver() {
        mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                // A null scoreboard is ignored, so the header keeps the values it last showed.
                if (scoreboard != null) {
                    updateMatchScoreboard(scoreboard);
                }
            }

            @Override
            protected void initWatchNow(TVGuide matchProgram) {
                // The same TV guide program goes to both bars.
                mVenueWeatherBarView.setMatchProgram(matchProgram);
                mNotificationAndWatchNowBar.setMatchProgram(matchProgram);
            }

        };
    }

    /**
     * Shows the score views first in case they were hidden for pregame. The team names from the
     * scoreboard then replace the short names set in init. After that the time line and the venue
     * bar are refreshed from the same scoreboard.
     */
    private void updateMatchScoreboard(MatchSportCoScoreboard scoreboard) {
        mTeamAScore.setVisibility(View.VISIBLE);
        mTeamBScore.setVisibility(View.VISIBLE);

        updateMatchScore(scoreboard);
        mTeamAName.setText(scoreboard.getTeamAName());
        mTeamBName.setText(scoreboard.getTeamBName());

        updateTime(scoreboard);
        mVenueWeatherBarView.setModel(scoreboard);
    }

	/**
	 * Minimize and maximize requests change nothing in this header.
	 */
	@Override
	protected void onMinimizeRequested() {
	}

	@Override
	protected void onMaximizeRequested() {
	}

    public void setStatsMatch(StatsMatch statsMatch) {
        // Watch-now is hidden when the match's series code, lowercased, is in the excluded set.
        // The set's entries must therefore be lowercase to match.
        final HashSet<String> excludedCompetitions = WatchNowManager.getExcludedCompetitions(getContext());
        mNotificationAndWatchNowBar.setWatchNowVisibility(!excludedCompetitions.contains(statsMatch.getRound()
                .getSeries().getCode().toLowerCase()));
        mNotificationAndWatchNowBar.setStatsMatch(statsMatch);
    }

    /**
     * For a finished match this shows the final status, and for a live match the match time. In
     * pregame the text is left unchanged, so the start date or pregame label set from the match
     * stays visible.
     */
    private void updateTime(MatchSportCoScoreboard model) {
        if (model.isFinished()) {
            mCurrentTime.setText(model.getFinalStatus());
        } else if (!model.isPregame()) {
            mCurrentTime.setText(model.getMatchTime());
        }
    }

    /**
     * Handles all three states. For a pregame match with no start date, for example, the localized
     * pregame status string is shown instead of a formatted date.
     */
    private void updateTime(StatsSportCoMatch model) {
        if (model.isFinished()) {
            mCurrentTime.setText(model.getFinalStatus());
        } else if (model.isPregame()) {
            if (model.getStartDate() != null) {
                mCurrentTime.setText(DateHelper.getFormattedMatchDate(model.getStartDate()));
            } else {
                mCurrentTime.setText(getContext().getString(R.string.fs_match_status_pregame));
            }
        } else {
            mCurrentTime.setText(model.getMatchTime());
        }
    }

}
