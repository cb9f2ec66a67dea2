/*
 * Shows a ladder table for competitions split into conferences. The adapter receives the column
 * labels and value keys from the base view, and both team lists and division lists are forwarded
 * to it. Each update is followed by a slide-in on the first data, or a jump back to the top
 * otherwise.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.ladderstats.adapters.FixturesResultsConferenceLadderAdapter;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class ConferenceLadderView extends AbstractLadderView {
	public ConferenceLadderView(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValueNames) {
		super(context, sport, ladderStatNames, ladderStatValueNames);
	}

	/**
	 * Invoked from the base constructor after the name arrays are stored, so the getters already
	 * hold the passed values.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter(Sport sport) {
		return new FixturesResultsConferenceLadderAdapter(getContext(), sport, getLadderStatNames(), getLadderStatValueNames());
	}

	@Override
	public void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter) {
		((FixturesResultsConferenceLadderAdapter) mAdapter).setTeams(teamsList, isConferenceFilter);
		animateRecyclerView();
	}

	@Override
	public void setDivisions(ArrayList<StatsDivision> divisionsList) {
		((FixturesResultsConferenceLadderAdapter) mAdapter).setDivisions(divisionsList);
		animateRecyclerView();
	}
}
