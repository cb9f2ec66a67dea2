/*
 * Draws the cricket match-centre header and keeps it in step with updates from the shared SportCo
 * match service. The receiver built in the constructor is registered on attach to a window and
 * removed on detach, so updates arrive only in between. Accepted scoreboard updates refresh the
 * score, team names, clock text and venue bar. TV guide updates and setStatsMatch drive the
 * notification and watch-now bar.
 */
package com.galvimex.and.foxsports.matchcenter.cricket;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterNotificationAndWatchNowBarView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterVenueWeatherBarView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

import java.util.HashSet;

public class MatchCenterCricketScoreHeaderView extends MatchCenterScoreHeaderView<StatsCricketMatch> {

    private static final long ANIMATION_DURATION = 300;

    private int mHeaderHeightMax = -1;

    private TextView mTeamAName;
    private TextView mTeamBName;
    protected TextView mTeamAScore;
    protected TextView mTeamBScore;
    private TextView mCurrentTime;
    private MatchCenterNotificationAndWatchNowBarView mNotificationAndWatchNowBar;

    private MatchCenterVenueWeatherBarView mVenueWeatherBarView;

    /**
     * Created once in the constructor and reused for each register and unregister pair, so the
     * instance removed is the one that was added.
     */
    private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;


    public MatchCenterCricketScoreHeaderView(Context context, StatsCricketMatch match) {
        super(context, match);
        initMatchCenterReceiver();
    }

    @Override
    protected void init(Context context, StatsCricketMatch match) {
        // The inflated layout supplies the notification and watch-now bar, which is given the
        // match right away.
        LayoutInflater.from(context).inflate(R.layout.match_center_cricket_header_view, this);
        mNotificationAndWatchNowBar = (MatchCenterNotificationAndWatchNowBarView) findViewById(R.id.header_match_center_notification_watch_now_bar);
        mNotificationAndWatchNowBar.setModel(match);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to attach and detach means a header taken off the window stops
        // receiving updates.
        MatchCenterSportCoService.registerMatchHeaderReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onMaximizeRequested() {

    }

    @Override
    protected void onMinimizeRequested() {

    }

    /**
     * Fills the score views from the match model, while updateMatchScore does the same from a
     * pushed scoreboard.
     */
    protected void initMatchScore(StatsSportCoMatch match) {
        mTeamAScore.setText(match.getTextualScoreTeamA());
        mTeamBScore.setText(match.getTextualScoreTeamB());
    }

    protected void updateMatchScore(MatchSportCoScoreboard scoreboard) {
        mTeamAScore.setText(scoreboard.getTextualScoreTeamA());
        mTeamBScore.setText(scoreboard.getTextualScoreTeamB());
    }

    private void initMatchCenterReceiver() {
        mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                // A null scoreboard is ignored, since updateMatchScoreboard reads from it
                // directly. So is any scoreboard while the score views are missing: the cricket
                // layout holds only the watch-now bar, and cricket has no service of its own, so a
                // scoreboard here is another match centre's.
                if (scoreboard != null && mTeamAScore != null) {
                    updateMatchScoreboard(scoreboard);
                }
            }

            @Override
            protected void initWatchNow(TVGuide matchProgram) {
                // The venue bar is optional here, so it gets the programme only when it exists;
                // the watch-now bar is always updated.
                if (mVenueWeatherBarView != null) {
                    mVenueWeatherBarView.setMatchProgram(matchProgram);
                }
                mNotificationAndWatchNowBar.setMatchProgram(matchProgram);
            }
        };
    }

    public void setStatsMatch(StatsMatch match) {
        HashSet<String> excludedCompetitions = WatchNowManager.getExcludedCompetitions(getContext());
        // Hides the watch-now button when the match's series code, lowercased, is in the excluded
        // competitions set, then passes the match on to the bar.
        mNotificationAndWatchNowBar.setWatchNowVisibility(!excludedCompetitions.contains(match.getRound().getSeries().getCode().toLowerCase()));
        mNotificationAndWatchNowBar.setStatsMatch(match);
    }

    private void updateMatchScoreboard(MatchSportCoScoreboard scoreboard) {
        // The score views are made visible before the scoreboard fills them.
        mTeamAScore.setVisibility(VISIBLE);
        mTeamBScore.setVisibility(VISIBLE);
        updateMatchScore(scoreboard);
        mTeamAName.setText(scoreboard.getTeamAName());
        mTeamBName.setText(scoreboard.getTeamBName());
        updateTime(scoreboard);

        mVenueWeatherBarView.setModel(scoreboard);
    }

    private void updateTime(MatchSportCoScoreboard scoreboard) {
        // Finished matches show the final status and live ones the running match time; a pregame
        // scoreboard leaves the current text as it is.
        if (scoreboard.isFinished()) {
            mCurrentTime.setText(scoreboard.getFinalStatus());
        } else if (!scoreboard.isPregame()) {
            mCurrentTime.setText(scoreboard.getMatchTime());
        }
    }

    /**
     * Unlike the scoreboard variant this also fills the pregame case, with the formatted start
     * date or, when no date is known, the generic pregame string.
     */
    private void updateTime(StatsSportCoMatch match) {
        if (match.isFinished()) {
            mCurrentTime.setText(match.getFinalStatus());
        } else if (match.isPregame()) {
            if (match.getStartDate() != null) {
                mCurrentTime.setText(DateHelper.getFormattedMatchDate(match.getStartDate()));
            } else {
                mCurrentTime.setText(getContext().getString(R.string.fs_match_status_pregame));
            }
        } else {
            mCurrentTime.setText(match.getMatchTime());
        }
    }
}
