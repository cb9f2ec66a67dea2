/*
 * Lists NBL teams with their next five fixtures: the base view builds the list around an NBL
 * next-five adapter, and each setTeams call hands teams to it and then reveals the list or scrolls
 * it back to the top.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.ladderstats.ui.AbstractLadderView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class NblNext5View extends AbstractLadderView {
	public NblNext5View(Context context, Sport sport) {
		super(context, sport);
	}

	/**
	 * Called from the base constructor, before this subclass's own constructor body runs.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter(Sport sport) {
		return new FixturesResultsNblNext5Adapter(getContext(), sport);
	}

	@Override
	public void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter) {
		((FixturesResultsNblNext5Adapter) mAdapter).setTeams(teamsList, isConferenceFilter);
		animateRecyclerView();
	}

	/**
	 * Divisions are not used; only team data drives this view.
	 */
	@Override
	public void setDivisions(ArrayList<StatsDivision> divisionsList) {

	}
}
