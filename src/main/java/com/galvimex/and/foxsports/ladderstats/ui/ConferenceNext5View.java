/*
 * Shows each team's next five matches: the base view builds its list around a next-five adapter.
 * Teams or divisions passed in are forwarded to that adapter, after which the list is either
 * revealed with a slide-up or returned to its first row.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.ladderstats.adapters.FixturesResultsConferenceNext5MatchesAdapter;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class ConferenceNext5View extends AbstractLadderView {
	public ConferenceNext5View(Context context, Sport sport) {
		super(context, sport);
	}

	/**
	 * Called from the base constructor while the view is still being built.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter(Sport sport) {
		return new FixturesResultsConferenceNext5MatchesAdapter(getContext(), sport);
	}

	@Override
	public void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter) {
		((FixturesResultsConferenceNext5MatchesAdapter) mAdapter).setTeams(teamsList, isConferenceFilter);
		animateRecyclerView();
	}

	/**
	 * Divisions go to the adapter like teams do, and trigger the same reveal or scroll reset.
	 */
	@Override
	public void setDivisions(ArrayList<StatsDivision> divisionsList) {
		((FixturesResultsConferenceNext5MatchesAdapter) mAdapter).setDivisions(divisionsList);
		animateRecyclerView();
	}
}
