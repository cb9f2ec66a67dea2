/*
 * Chooses the match-center strategy for a match from its sport code, compared in lower case, with
 * football further split by series code. Unknown sports get the base MatchCenterStrategySportCo
 * after an error log, so build always returns a strategy.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.util.Log;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterStrategySportCo;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterStrategyAFL;
import com.galvimex.and.foxsports.matchcenter.sportco.football.MatchCenterStrategyFootball;
import com.galvimex.and.foxsports.matchcenter.sportco.football.MatchCenterStrategyFootballALeague;
import com.galvimex.and.foxsports.matchcenter.sportco.nrl.MatchCenterStrategyNRL;
import com.galvimex.and.foxsports.matchcenter.sportco.rugby.MatchCenterStrategyRugby;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

public final class MatchCenterStrategyFactory {

    private static final String TAG = MatchCenterStrategyFactory.class.getSimpleName();

    private MatchCenterStrategyFactory() {
        // Must never be called.
    }

    /**
     * Round, sport and sport code must be non-null; lower-casing means 'AFL' and 'afl' both reach
     * the AFL case.
     */
    public static MatchCenterStrategySportCo build(Context context, final StatsMatch match) {
        final String sportCode = match.getRound().getSport().getCode();
        switch (sportCode.toLowerCase()) {
            case "football": {
                final String seriesCode = match.getRound().getSeries().getCode();
                // Series code HAL, in any letter case, selects the A-League variant; other
                // football series use the general football strategy.
                if (seriesCode.equalsIgnoreCase("HAL")) {
                    return new MatchCenterStrategyFootballALeague(context, match);
                }
                return new MatchCenterStrategyFootball(context, match);
            }
            case "rugby":
                return new MatchCenterStrategyRugby(context, match);
            case "league":
                return new MatchCenterStrategyNRL(context, match);
            case "afl":
                return new MatchCenterStrategyAFL(context, match);
            // The fallback gives callers a working strategy for sports without a dedicated one.
            default:
                Log.e(TAG, "No match center strategy found for given match sport code : " + sportCode.toLowerCase());
                return new MatchCenterStrategySportCo(context, match);
        }
    }

}
