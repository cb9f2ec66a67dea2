/*
 * Shows an NBL ladder table in a list whose rows come from an NBL-specific adapter. The column
 * labels and value keys given at construction reach that adapter through the base view, and each
 * setTeams call pushes new teams to it and then reveals the list or scrolls it back to the top.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.ladderstats.ui.AbstractLadderView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class NblLadderView extends AbstractLadderView {
	public NblLadderView(Context context, Sport sport, int[] ladderNames, String[] ladderValues) {
		super(context, sport, ladderNames, ladderValues);
	}

	/**
	 * Runs from the base constructor, so it relies on the base having already stored the two name
	 * arrays.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter(Sport sport) {
		return new FixturesResultsNblLadderAdapter(getContext(), sport, getLadderStatNames(), getLadderStatValueNames());
	}

	@Override
	public void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter) {
		((FixturesResultsNblLadderAdapter) mAdapter).setTeams(teamsList, isConferenceFilter);
		animateRecyclerView();
	}

	/**
	 * Division lists are not used here; only setTeams changes what is shown.
	 */
	@Override
	public void setDivisions(ArrayList<StatsDivision> divisionsList) {

	}
}
