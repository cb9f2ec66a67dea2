package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.util.SparseArray;

import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This object keeps structure of information to display in the Match Center page.
 */
class MatchCenterTimelineFeed {

    /**
     * Marks an absent breakdown divider. The divider is only set when there are summary stats.
     */
    private static final int POSITION_NONE = -1;

    /**
     * Each SparseArray maps a list position to its row. Stats start at 0, then come one breakdown
     * divider and three scoreboard rows, then period dividers interleaved with events.
     */
    private SparseArray<MatchCenterSummaryStat> mSummaryListStats;
    private SparseArray<MatchEvent> mBreakdowns;
    private SparseArray<Integer> mPeriodDividerPosition;

    private int mMatchBreakdownDividerPosition;

    private MatchCenterPeriodScoreboards mPeriodScoreboard;
    private int mPeriodScoreboardDividerPosition;
    private int mPeriodScoreboardTeamAPosition;
    private int mPeriodScoreboardTeamBPosition;

    public MatchCenterTimelineFeed() {
        super();
        mSummaryListStats = new SparseArray<>();
        mBreakdowns = new SparseArray<>();
        mPeriodDividerPosition = new SparseArray<>();

        mMatchBreakdownDividerPosition = POSITION_NONE;

        mPeriodScoreboard = null;
        mPeriodScoreboardDividerPosition = 0;
        mPeriodScoreboardTeamAPosition = 0;
        mPeriodScoreboardTeamBPosition = 0;
    }

    /**
     * initialize the object with new data.
     *
     * @param data data to display in the Match Center timeline
     */
    public void setData(final MatchCenterListedData data) {
        mSummaryListStats.clear();
        mBreakdowns.clear();
        mPeriodDividerPosition.clear();

        mMatchBreakdownDividerPosition = POSITION_NONE;

        mPeriodScoreboard = null;
        mPeriodScoreboardDividerPosition = 0;
        mPeriodScoreboardTeamAPosition = 0;
        mPeriodScoreboardTeamBPosition = 0;

        // Order matters: each setter places its rows at the current size(), so swapping these
        // calls would move every position. Example: 2 stats and a scoreboard give stats 0-1,
        // breakdown divider 2, scoreboard rows 3-5, first period divider 6, first event 7.
        setSummaryStats(data.getSummaryStats());
        setPeriodScoreboard(data.getPeriodScoreboards());
        setBreakdowns(data.getBreakdowns());
    }

    /**
     * get number of element in this list
     *
     * @return number of element
     */
    public int size() {
        int size = 0;

        size += mSummaryListStats.size();
        size += mBreakdowns.size();
        size += mPeriodDividerPosition.size();

        if (mPeriodScoreboard != null) {
            size += 3; // One for title, one for teamA and one for the teamB.
        }

        if (mMatchBreakdownDividerPosition != POSITION_NONE) {
            size += 1;
        }

        return size;
    }

    /**
     * the given position is a a summary stat
     *
     * @param position the query in the list
     * @return true if the position is a summary stat
     */
    public boolean isSummaryStat(final int position) {
        return mSummaryListStats.get(position) != null;
    }

    /**
     * the given position is a a breakdown divider
     *
     * @param position the query in the list
     * @return true if the position is a breakdown divider
     */
    public boolean isBreakdownDivider(final int position) {
        return position == mMatchBreakdownDividerPosition;
    }

    /**
     * the given position is a a breakdown event
     *
     * @param position the query in the list
     * @return true if the position is a breakdown event
     */
    public boolean isBreakdownsEvent(final int position) {
        return mBreakdowns.get(position) != null;
    }

    /**
     * the given position is a period divider
     *
     * @param position the query in the list
     * @return true if the position is a period divider
     */
    public boolean isPeriodDivider(final int position) {
        return mPeriodDividerPosition.get(position) != null;
    }

    /**
     * the given position is a scoreboard title
     *
     * @param position the query in the list
     * @return true if the position is a scoreboard title
     */
    public boolean isPeriodScoreboardDivider(final int position) {
        return mPeriodScoreboardDividerPosition == position;
    }

    /**
     * the given position is a scoreboard row for teamA
     *
     * @param position the query in the list
     * @return true if the position is a scoreboard row for teamA
     */
    public boolean isTeamAPeriodScoreboard(final int position) {
        return mPeriodScoreboardTeamAPosition == position;
    }

    /**
     * the given position is a scoreboard row for teamB
     *
     * @param position the query in the list
     * @return true if the position is a scoreboard row for teamB
     */
    public boolean isTeamBPeriodScoreboard(final int position) {
        return mPeriodScoreboardTeamBPosition == position;
    }

    /**
     * get the period number for divider
     *
     * @param position the query in the list
     * @return the period number
     */
    public int getPeriodDivider(final int position) {
        // Unboxes the stored Integer, so call it only where isPeriodDivider is true; otherwise the
        // null throws NullPointerException.
        return mPeriodDividerPosition.get(position);
    }

    /**
     * get the breakdown object for corresponding position
     *
     * @param position the query in the list
     * @return the breakdown
     */
    public MatchEvent getBreakdownsEvent(final int position) {
        return mBreakdowns.get(position);
    }

    /**
     * get the summary stat object for corresponding position
     *
     * @param position the query in the list
     * @return the summary stat
     */
    public MatchCenterSummaryStat getSummaryStat(final int position) {
        return mSummaryListStats.get(position);
    }

    /**
     * get the cards range in the list.
     *
     * @return array of size 2 containing the start position and the count of summary stat cards.
     */
    public int[] getSummaryStatsRange() {
        // Stats always start at 0 because setData places them first.
        return new int[]{0, mSummaryListStats.size()};
    }

    /**
     * get the period scoreboard
     *
     * @return the period scoreboard
     */
    public MatchCenterPeriodScoreboards getPeriodScoreboard() {
        return mPeriodScoreboard;
    }


    private void setSummaryStats(final List<MatchCenterSummaryStat> stats) {
        if (stats.size() == 0) {
            return;
        }

        for (int i = 0; i < stats.size(); ++i) {
            mSummaryListStats.append(i, stats.get(i));
        }

        // Taken before the divider counts toward size(), so the divider lands right after the last
        // stat.
        mMatchBreakdownDividerPosition = size();
    }

    private void setBreakdowns(final ArrayList<MatchEvent> breakdowns) {
        if (breakdowns.size() == 0) {
            return;
        }
        // MAX_VALUE makes the first event always open a period. After that a divider is added only
        // when the period drops, so events are expected newest period first. Example: periods 4,
        // 4, 3 give dividers before the first 4 and before 3.
        int lastPeriod = Integer.MAX_VALUE;

        for (MatchEvent breakdown : breakdowns) {
            final int currentPeriod = breakdown.getPeriod();
            if (lastPeriod > currentPeriod) {
                // size() grows with each put, so a divider and the event after it take consecutive
                // positions.
                mPeriodDividerPosition.put(size(), currentPeriod);
                lastPeriod = currentPeriod;
            }
            mBreakdowns.put(size(), breakdown);
        }
    }

    private void setPeriodScoreboard(final MatchCenterPeriodScoreboards periods) {
        // An empty period list leaves the scoreboard null, and size() does not count its three
        // rows.
        if (periods.getPeriods().size() == 0) {
            return;
        }

        // Title and both team rows take three consecutive positions starting at the current size.
        mPeriodScoreboardDividerPosition = size();
        mPeriodScoreboardTeamAPosition = size() + 1;
        mPeriodScoreboardTeamBPosition = size() + 2;

        mPeriodScoreboard = periods;
    }

    /**
     * Keys are kept sorted, so keyAt(event - 1) is the list position of the event-th breakdown;
     * with event 3 it returns the position of the third breakdown row. Returns 0, the top, when
     * there are no breakdowns or no new events.
     */
    public int getFirstNewEventsPosition(final int event) {
        if (mBreakdowns.size() == 0 || event <= 0) {
            return 0;
        }
        return mBreakdowns.keyAt(event - 1);
    }
}
