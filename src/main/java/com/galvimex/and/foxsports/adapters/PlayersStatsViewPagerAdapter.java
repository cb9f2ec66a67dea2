/*
 * Gives a ViewPager one ContentPlayersStat page per StatsPlayers entry. Each page looks for the
 * entry whose stat name matches that page's slot for the competition's sport code. setCompetition
 * must be called before pages are created, because instantiateItem reads the competition's sport
 * code for every entry. Each page object is the view itself, which isViewFromObject relies on.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;
import com.galvimex.and.foxsports.ui.ContentPlayersStat;

import java.util.ArrayList;

public class PlayersStatsViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<StatsPlayers> mStatsPlayers;
	private Competition mCompetition;

	public PlayersStatsViewPagerAdapter(Context pContext, ArrayList<StatsPlayers> pStatsPlayers) {
		mContext = pContext;
		mStatsPlayers = pStatsPlayers;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ContentPlayersStat playersStat = new ContentPlayersStat(mContext);
		// The loop below reads mCompetition, so a competition must have been set.
		playersStat.setCompetition(mCompetition);

		StatsPlayers p;

		for (int i = 0; i < mStatsPlayers.size(); ++i) {
			p = mStatsPlayers.get(i);
			// The sport code is compared case-sensitively. For football, page 2 shows the entry
			// named "shots_on_target". If no entry matches the page's slot, or the sport is not
			// listed, the page gets no model. If several entries match, the last one wins.
			if (mCompetition.getSportCode().equals("football")) {
				if ((position == 0 && p.getStatName().equals("goals"))
						|| (position == 1 && p.getStatName().equals("goal_assists"))
						|| (position == 2 && p.getStatName().equals("shots_on_target"))
						|| (position == 3 && p.getStatName().equals("passes_regained"))
						|| (position == 4 && p.getStatName().equals("fouls_conceded"))
						|| (position == 5 && p.getStatName().equals("yellow_cards"))) {

					playersStat.setModel(p);
				}
			} else if (mCompetition.getSportCode().equals("afl")) {

				// AFL pages 0 to 4 use goals, marks, tackles, hitouts and clearances.
				if ((position == 0 && p.getStatName().equals("goals"))
						|| (position == 1 && p.getStatName().equals("marks"))
						|| (position == 2 && p.getStatName().equals("tackles"))
						|| (position == 3 && p.getStatName().equals("hitouts"))
						|| (position == 4 && p.getStatName().equals("clearances"))) {
					playersStat.setModel(p);
				}

			} else if (mCompetition.getSportCode().equals("league")) {

				// League pages 0 to 4 use tries, try_assists, points, line_breaks and run_metres.
				if ((position == 0 && p.getStatName().equals("tries"))
						|| (position == 1 && p.getStatName().equals("try_assists"))
						|| (position == 2 && p.getStatName().equals("points"))
						|| (position == 3 && p.getStatName().equals("line_breaks"))
						|| (position == 4 && p.getStatName().equals("run_metres"))) {
					playersStat.setModel(p);
				}

			} else if (mCompetition.getSportCode().equals("rugby")) {

				// Rugby has four named slots, 0 to 3.
				if ((position == 0 && p.getStatName().equals("tries"))
						|| (position == 1 && p.getStatName().equals("line_breaks"))
						|| (position == 2 && p.getStatName().equals("try_creates"))
						|| (position == 3 && p.getStatName().equals("points"))) {
					playersStat.setModel(p);
				}
			}
		}

		container.addView(playersStat);
		return playersStat;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ContentPlayersStat) object);
	}

	@Override
	public int getCount() {
		// The page count is the number of entries, not the number of named slots for the sport.
		// Any page past the last slot gets no model.
		return mStatsPlayers.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	public void setCompetition(Competition pCompetition) {
		mCompetition = pCompetition;
	}
}
