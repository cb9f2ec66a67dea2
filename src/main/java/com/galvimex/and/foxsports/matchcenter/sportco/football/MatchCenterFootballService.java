/*
 * Builds the goals summary row for a football match. createSummaryStats keeps only goal, own-goal
 * and penalty-goal events, and collects each scorer's display times into one map per team.
 * addTeamStats then turns each map into player lines and a goal count on a single
 * MatchCenterSummaryStat. concatEventTime joins times with TIME_SEPARATOR, and addTeamStats counts
 * goals by splitting on that same separator, so the two must keep using the same constant. An
 * empty list is returned when the stat holds nothing, for example when neither team scored.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.football;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MatchCenterFootballService extends MatchCenterSportCoService {

    private static final String TIME_SEPARATOR = ", ";
    private static final String OWN_GOAL_ABBREV = "(og)";
    private static final String PENALTY_GOAL_ABBREV = "(p)";

    @Override
    protected ArrayList<MatchCenterSummaryStat> createSummaryStats(final StatsSportCoMatch match, final ArrayList<MatchEvent> events) {
        final HashMap<String, String> goalsTeamA = new HashMap<>();
        final HashMap<String, String> goalsTeamB = new HashMap<>();
        for (int i = 0; i < events.size(); i++) {
            final MatchEvent event = events.get(i);
            // Codes are lowercased before matching because BREAKDOWN_KEYS and the STAT_ constants
            // hold lowercase codes only.
            final String eventCode = event.getCode().toLowerCase();
            if (MatchCenterStrategyFootball.BREAKDOWN_KEYS.contains(eventCode)) {
                final HashMap<String, String> goalsTeam;
                // Events from team A other than own goals, and own goals under any other team id, go
                // into team A's map. Everything else goes into team B's.
                if (match.isTeamA(event.getTeamId()) != eventCode.equals(MatchCenterStrategyFootball.STAT_OWN_GOAL)) {
                    goalsTeam = goalsTeamA;
                } else {
                    goalsTeam = goalsTeamB;
                }

                // The map is keyed by player name, so two scorers with the same name merge into
                // one line. Each new goal extends that player's time string: an existing "12" plus
                // a penalty at "30" gives "12, 30(p)".
                goalsTeam.put(event.getPlayerName(), concatEventTime(goalsTeam.get(event.getPlayerName()), event));
            }
        }

        final Resources resource = getResources();
        final MatchCenterSummaryStat stat = new MatchCenterSummaryStat();
        setSummaryStatsName(stat, resource);
        addTeamStats(stat, goalsTeamA, true);
        addTeamStats(stat, goalsTeamB, false);

        final ArrayList<MatchCenterSummaryStat> matchCenterStats = new ArrayList<>();
        if (!stat.isEmpty()) {
            matchCenterStats.add(stat);
        }

        return matchCenterStats;
    }

    /**
     * Appends the event's display time to append after TIME_SEPARATOR, tagging own goals with (og)
     * and penalties with (p). A null or empty append starts a new string holding just the tagged
     * time.
     */
    private String concatEventTime(final String append, final MatchEvent event) {
        String newTime = event.getDisplayTime();
        if (event.getCode().toLowerCase().equals(MatchCenterStrategyFootball.STAT_OWN_GOAL)) {
            newTime += OWN_GOAL_ABBREV;
        } else if (event.getCode().toLowerCase().equals(MatchCenterStrategyFootball.STAT_PENALTY_GOAL)) {
            newTime += PENALTY_GOAL_ABBREV;
        }

        return TextUtils.isEmpty(append) ? newTime : (append + TIME_SEPARATOR + newTime);
    }

    /**
     * Player lines come in HashMap key order, not in event order. The goal count is the number of
     * separator-split pieces, so "12, 45(og)" counts 2; this holds as long as display times
     * contain no ", " themselves. A null or empty map leaves that team's value unset.
     */
    private void addTeamStats(final MatchCenterSummaryStat stat, final HashMap<String, String> goalsByPlayer, final boolean isTeamA) {
        if (goalsByPlayer != null && goalsByPlayer.size() > 0) {
            final Set<String> playerNames = goalsByPlayer.keySet();
            int value = 0;
            for (final String playerName : playerNames) {
                final String times = goalsByPlayer.get(playerName);
                value += times.split(TIME_SEPARATOR).length;
                if (isTeamA) {
                    stat.addTeamAPlayer(playerName + " (" + times + ")");
                } else {
                    stat.addTeamBPlayer(playerName + " (" + times + ")");
                }
            }

            if (isTeamA) {
                stat.setTeamAValue(value);
            } else {
                stat.setTeamBValue(value);
            }
        }
    }

    private void setSummaryStatsName(final MatchCenterSummaryStat stat, final Resources resource) {
        stat.setName(resource.getString(R.string.fs_stats_goals));
    }

}
