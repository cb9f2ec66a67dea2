/*
 * Builds the AFL match-centre summary from match events. Events whose lowercased code is listed in
 * the football strategy's BREAKDOWN_KEYS are tallied per player name, with separate tallies for
 * team A and team B. The tallies become one summary stat named with the goals string, listing each
 * scorer as "name (count)" and setting each team's total. The returned list holds that stat, or is
 * empty when the stat reports itself empty.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.res.Resources;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.football.MatchCenterStrategyFootball;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MatchCenterAFLService extends MatchCenterSportCoService {

    @Override
    protected ArrayList<MatchCenterSummaryStat> createSummaryStats(StatsSportCoMatch match,
                                                                   ArrayList<MatchEvent> events) {
        HashMap<String, Integer> goalValueTeamA = new HashMap<>();
        HashMap<String, Integer> goalValueTeamB = new HashMap<>();

        MatchEvent matchEvent;
        HashMap<String, Integer> workingStats;
        String code;

        for (int i = 0; i < events.size(); i++) {
            matchEvent = events.get(i);
            // Codes are lowercased before the lookup, so an event matches whatever its case as
            // long as the keys are lowercase.
            code = matchEvent.getCode().toLowerCase();
            if (MatchCenterStrategyFootball.BREAKDOWN_KEYS.contains(code)) {
                // Any event whose team id is not team A's is counted for team B.
                if (match.isTeamA(matchEvent.getTeamId())) {
                    workingStats = goalValueTeamA;
                } else {
                    workingStats = goalValueTeamB;
                }
                int count;
                // A player's first event starts the count at 1. HashMap accepts a null name, which
                // would later be printed as "null (n)".
                if (workingStats.containsKey(matchEvent.getPlayerName())) {
                    count = workingStats.get(matchEvent.getPlayerName());
                } else {
                    count = 0;
                }
                count += 1;
                workingStats.put(matchEvent.getPlayerName(), count);
            }
        }

        Resources resources = getResources();

        MatchCenterSummaryStat goals = new MatchCenterSummaryStat();
        setSummaryStatsName(goals, resources);

        addTeamStats(goals, goalValueTeamA, true);
        addTeamStats(goals, goalValueTeamB, false);

        ArrayList<MatchCenterSummaryStat> list = new ArrayList<>();
        // When neither team got any entries, the list comes back empty rather than holding an
        // empty stat.
        if (!goals.isEmpty()) {
            list.add(goals);
        }
        return list;
    }

    /**
     * Adds one "name (count)" line per player, in HashMap iteration order, and sets the team value
     * to the sum. For example, {P1=3, P2=1} adds two lines and a value of 4. A null or empty map
     * leaves that team's side of the stat untouched.
     */
    private void addTeamStats(MatchCenterSummaryStat stat, HashMap<String, Integer> map, boolean isTeamA) {
        if (map != null && map.size() > 0) {
            Set<String> set = map.keySet();
            int countTeamStats = 0;
            int currentCount;
            for (String key : set) {
                currentCount = map.get(key);
                countTeamStats += currentCount;
                if (isTeamA) {
                    stat.addTeamAPlayer(key + " (" + currentCount + ")");
                }
                else {
                    stat.addTeamBPlayer(key + " (" + currentCount + ")");
                }
            }
            if (isTeamA) {
                stat.setTeamAValue(countTeamStats);
            }
            else {
                stat.setTeamBValue(countTeamStats);
            }
        }
    }

    private void setSummaryStatsName(MatchCenterSummaryStat stat, Resources r) {
        stat.setName(r.getString(R.string.fs_stats_goals));
    }
}
