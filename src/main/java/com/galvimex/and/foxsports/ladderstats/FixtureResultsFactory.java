/*
 * Picks which ladder screen to open from the sport code, and for the conference-style screens
 * passes header string resources plus the matching stat keys. Gridiron opens the conference screen
 * with the NFL arrays. Basketball opens the NBL screen or the conference screen, both with the NBL
 * arrays. Every other sport opens the generic ladder screen. startStats always opens the stats
 * screen.
 */
package com.galvimex.and.foxsports.ladderstats;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.nbl.LadderNblActivity;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;

public final class FixtureResultsFactory {

	// AMERICAN FOOTBALL NFL
	private static final int[] NFL_LADDER_STAT_NAMES = {
		R.string.fs_stats_ladder_header_win,
		R.string.fs_stats_ladder_header_lost,
		R.string.fs_stats_ladder_header_tied,
		R.string.fs_stats_ladder_header_win_percentage,
		R.string.fs_stats_ladder_header_goals_scored,
		R.string.fs_stats_ladder_header_goals_conceded
	};
	private static final String[] NFL_LADDER_STATS = {
		"won",
		"lost",
		"drawn",
		"win_percentage",
		"for",
		"against"
	};
	// NBL
	private static final int[] NBL_LADDER_STAT_NAMES = {
		R.string.fs_stats_ladder_header_played,
		R.string.fs_stats_ladder_header_win,
		R.string.fs_stats_ladder_header_lost,
		R.string.fs_stats_ladder_header_win_percentage,
		R.string.fs_stats_ladder_header_goals_scored,
		R.string.fs_stats_ladder_header_goals_conceded
	};
	private static final String[] NBL_LADDER_STATS = {
		"played",
		"won",
		"lost",
		"percentage",
		"for",
		"against"
	};
	public static final String NBL = "NBL";
	public static final String NBA = "NBA";


	private FixtureResultsFactory() {

	}

	public static void startLadder(Context context, @NonNull Sport sport, Competition competition) {
		// Only the sport code is lowercased before matching. The competition code on the next
		// basketball branch is compared case-sensitively against "NBL".
		switch (sport.getCode().toLowerCase()) {
			case "gridiron":
				LadderConferenceActivity.start(context, sport, competition, NFL_LADDER_STAT_NAMES, NFL_LADDER_STATS);
				break;
			case "basketball":
				if (competition.getCode().equals(NBL))
					LadderNblActivity.start(context, sport, competition, NBL_LADDER_STAT_NAMES, NBL_LADDER_STATS);
				else
					LadderConferenceActivity.start(context, sport, competition, NBL_LADDER_STAT_NAMES, NBL_LADDER_STATS);
				break;
			default:
				LadderActivity.start(context, sport, competition);
		}
	}

	public static void startStats(Context context, @NonNull Sport sport, Competition competition) {
		StatsActivity.start(context, sport, competition);
	}
}
