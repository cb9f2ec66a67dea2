/*
 * Shows each team's last five results in the base view's list. Teams and divisions are both handed
 * to a last-five adapter, and each update then slides the list in the first time or scrolls it
 * back to the top.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.ladderstats.adapters.FixturesResultsConferenceLast5ResultsAdapter;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class ConferenceLast5ResultsView extends AbstractLadderView {
	public ConferenceLast5ResultsView(Context context, Sport sport) {
		super(context, sport);
	}

	/**
	 * Called during base construction, before this class's constructor body runs.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter(Sport sport) {
		return new FixturesResultsConferenceLast5ResultsAdapter(getContext(), sport);
	}

	/**
	 * The conference-filter flag is passed through unchanged for the adapter to interpret.
	 */
	@Override
	public void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter) {
		((FixturesResultsConferenceLast5ResultsAdapter) mAdapter).setTeams(teamsList, isConferenceFilter);
		animateRecyclerView();
	}

	@Override
	public void setDivisions(ArrayList<StatsDivision> divisionsList) {
		((FixturesResultsConferenceLast5ResultsAdapter) mAdapter).setDivisions(divisionsList);
		animateRecyclerView();
	}
}
