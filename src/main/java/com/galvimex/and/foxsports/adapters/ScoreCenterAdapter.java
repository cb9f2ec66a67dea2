/*
 * Lists score-centre items in a RecyclerView, and each position is either a header or a match. The
 * StatsMatchesFeed decides: getItemViewType asks the feed whether a position is a header and
 * whether the feed is grouped by round or by day. For a match, it reads the match's sport code to
 * choose a view type. onCreateViewHolder turns that type into the matching compound view.
 * onBindViewHolder gives the view its model and, for matches, the day-and-date flag and any
 * betting data for the fixture. setMatchesFeed swaps the feed but does not refresh the list.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.MatchDayView;
import com.galvimex.and.foxsports.ui.MatchRoundView;
import com.galvimex.and.foxsports.ui.match.AflMatchSportCoView;
import com.galvimex.and.foxsports.ui.match.BaseMatchCoView;
import com.galvimex.and.foxsports.ui.match.BaseMatchSportCoView;
import com.galvimex.and.foxsports.ui.match.MatchCricketView;
import com.galvimex.and.foxsports.ui.match.MatchSportCoView;
import com.galvimex.and.foxsports.ui.match.MatchTennisDoubleView;
import com.galvimex.and.foxsports.ui.match.MatchTennisView;
import com.galvimex.and.foxsports.ui.match.RaceMotorsportView;
import com.galvimex.and.foxsports.ui.match.TourGolfView;

public class ScoreCenterAdapter extends RecyclerView.Adapter<ScoreCenterAdapter.ViewHolder> {

	private Context context;
	private StatsMatchesFeed mStatsMatchesFeed;
	private boolean showDayAndDate;

	/**
	 * These values are used only as RecyclerView view types.
	 */
	public static final int TYPE_HEADER_ROUND = 0;
	public static final int TYPE_HEADER_DAY = 1;
	public static final int TYPE_MATCH_SPORT_CO = 2;
	public static final int TYPE_MATCH_TENNIS = 3;
	public static final int TYPE_MATCH_TENNIS_DOUBLE = 4;
	public static final int TYPE_RACE_MOTORSPORT = 5;
	public static final int TYPE_TOUR_GOLF = 7;
	public static final int TYPE_MATCH_CRICKET = 8;
	public static final int TYPE_MATCH_AFL = 9;

	static class ViewHolder extends RecyclerView.ViewHolder {
		private CompoundView compoundView;

		ViewHolder(CompoundView itemView) {
			super((View) itemView);
			compoundView = itemView;
		}
	}

	public ScoreCenterAdapter(Context context, boolean showDayAndDate) {
		this(context);
		this.showDayAndDate = showDayAndDate;
	}

	public ScoreCenterAdapter(Context context) {
		this.context = context;
		// Starts with its own empty feed, so the count is valid before setMatchesFeed is called.
		mStatsMatchesFeed = new StatsMatchesFeed(true);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		ViewHolder holder;

		switch (viewType) {
		case TYPE_HEADER_ROUND:
			holder = new ViewHolder(new MatchRoundView(context));
			break;
		case TYPE_HEADER_DAY:
			holder = new ViewHolder(new MatchDayView(context));
			break;
		case TYPE_MATCH_SPORT_CO:
			holder = new ViewHolder(new MatchSportCoView(context));
			break;
		case TYPE_MATCH_TENNIS:
			holder = new ViewHolder(new MatchTennisView(context));
			break;
		case TYPE_MATCH_TENNIS_DOUBLE:
			holder = new ViewHolder(new MatchTennisDoubleView(context));
			break;
		case TYPE_RACE_MOTORSPORT:
			holder = new ViewHolder(new RaceMotorsportView(context));
			break;
		case TYPE_TOUR_GOLF:
			holder = new ViewHolder(new TourGolfView(context));
			break;
		case TYPE_MATCH_CRICKET:
			holder = new ViewHolder(new MatchCricketView(context));
			break;
			case TYPE_MATCH_AFL:
				holder = new ViewHolder(new AflMatchSportCoView(context));
				break;

		// Any type not listed falls back to the generic match view.
		default:
			holder = new ViewHolder(new MatchSportCoView(context));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// The branch follows the holder's recorded type, so it always agrees with the view created
		// for that type.
		switch (holder.getItemViewType()) {
		case TYPE_HEADER_ROUND:
			holder.compoundView.setModel(mStatsMatchesFeed.getHeaderRound(position));
			break;
		case TYPE_HEADER_DAY:
			holder.compoundView.setModel(mStatsMatchesFeed.getHeaderDay(position));
			break;
		default:
			((BaseMatchCoView) holder.compoundView).setShowDayAndDate(showDayAndDate);
			holder.compoundView.setModel(mStatsMatchesFeed.getMatch(position));

			if (holder.compoundView instanceof BaseMatchSportCoView) {
				// The model is read back from the view so that its fixture ID can be used to look
				// up betting data in the same feed.
				StatsMatch match = (StatsMatch) holder.compoundView.getModel();
				((BaseMatchSportCoView) holder.compoundView).setBetting(mStatsMatchesFeed.getBetting(match.getFixtureId()));
			}
			break;
		}
	}

	public int getItemViewType(int position) {

		// A header shows as a round header when the feed is grouped by round, and as a day header
		// otherwise.
		if (mStatsMatchesFeed.isHeader(position) && mStatsMatchesFeed.isFeedByRound()) {
			return TYPE_HEADER_ROUND;
		}

		if (mStatsMatchesFeed.isHeader(position) && !mStatsMatchesFeed.isFeedByRound()) {
			return TYPE_HEADER_DAY;
		}

		String sportCode = mStatsMatchesFeed.getMatch(position).getRound().getSport().getCode();

		if ("tennis".equals(sportCode)) {
			// A tennis match counts as doubles when team A's second player has a non-zero ID.
			if (((StatsTennisMatch) mStatsMatchesFeed.getMatch(position)).getTeamA().getPlayer2().getId() != 0) {
				return TYPE_MATCH_TENNIS_DOUBLE;
			}
			return TYPE_MATCH_TENNIS;
		}

		// Tennis, golf and cricket codes are compared case-sensitively, while the motorsport and
		// AFL checks below ignore case.
		if ("golf".equals(sportCode))
			return TYPE_TOUR_GOLF;

		if ("cricket".equals(sportCode))
			return TYPE_MATCH_CRICKET;

		// Both "motorsport" and "motor" lead to the race view.
		if ("motorsport".equalsIgnoreCase(sportCode) || "motor".equalsIgnoreCase(sportCode)) {
			return TYPE_RACE_MOTORSPORT;
		}

			if ("afl".equalsIgnoreCase(sportCode)) {
				return TYPE_MATCH_AFL;
			}

		return TYPE_MATCH_SPORT_CO;
	}

	@Override
	public int getItemCount() {
		return mStatsMatchesFeed.size();
	}

	public void setMatchesFeed(StatsMatchesFeed feed) {
		// Replaces the feed without notifying the RecyclerView, so the caller must refresh it.
		mStatsMatchesFeed = feed;
	}
}
