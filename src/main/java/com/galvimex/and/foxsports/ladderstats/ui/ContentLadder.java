/*
 * Builds a static ladder table as a vertical stack of child views rather than a list: one header
 * and one LadderTeamView per team. A model with conferences gets toggle buttons whose clicks
 * switch between a per-conference layout and an overall layout; otherwise groups are drawn, or
 * failing that one overall table. Each display method discards every child after the first before
 * rebuilding, and all rows take their accent color from the round's sport.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.util.ArrayList;

public class ContentLadder extends LinearLayout implements CompoundView<StatsLadder>, HeaderButtonsConferenceLadder.Listener {
	private StatsLadder mModel;
	/**
	 * Pixel height the overall table must fit in; -1 means rows keep their own height. Must be set
	 * before setModel to affect the first layout.
	 */
	private int mMaxHeight;

	public ContentLadder(Context context) {
		super(context);

		// Skipped in the layout editor preview, so no inflation happens there.
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadder(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(StatsLadder model) {
		// An equal model leaves the current rows untouched. Conferences take precedence over
		// groups, and groups over the overall table.
		if (!model.equals(mModel)) {
			mModel = model;

			if (!mModel.getConferences().isEmpty()) {
				// The buttons call back into onDisplayConferenceClicked and
				// onDisplayOverallClicked to switch layouts.
				HeaderButtonsConferenceLadder ladder = new HeaderButtonsConferenceLadder(getContext());
				ladder.setListener(this);
				addView(ladder);
				displayConferences();
			} else if (!mModel.getGroups().isEmpty()) {
				displayGroups();
			} else {
				displayOverall();
			}
		}
	}

	@Override
	public StatsLadder getModel() {
		return mModel;
	}

	@Override
	public void onDisplayConferenceClicked() {
		displayConferences();
	}

	@Override
	public void onDisplayOverallClicked() {
		displayOverall();
	}

	public void setMaxHeight(int height) {
		mMaxHeight = height;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.content_ladder, this);
		setOrientation(VERTICAL);
	}

	private void displayOverall() {
		// Keeps only the first child and drops the rest, so repeated calls don't stack tables.
		if (getChildCount() > 1) {
			removeViews(1, getChildCount() - 1);
		}
		addView(new HeaderSportCoLadder(getContext()));
		int color = mModel.getRound().getSport().getColor();
		final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
		for(int i = 0; i < teams.size(); i++) {
			LadderTeamView teamView = new LadderTeamView(getContext());
			teamView.setSportColor(color);
			// Row height splits what is left after the label row evenly: a max height of 1000 with
			// a 40 px label row and 12 teams gives (1000 - 40) / 12 = 80 px per row, with integer
			// division dropping any remainder. An empty team list never enters the loop, so there
			// is no division by zero.
			if (mMaxHeight != -1) {
				teamView.setHeight((mMaxHeight - getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)) / teams.size());
			}
			teamView.setModel(teams.get(i));
			addView(teamView);
		}
	}

	private void displayConferences() {
		if (getChildCount() > 1) {
			removeViews(1, getChildCount() - 1);
		}

		int color = mModel.getRound().getSport().getColor();
		// Each conference gets a header followed by the teams whose conference display name equals
		// it, in model order; a team whose conference matches none of the listed names gets no
		// row.
		for (String conference : mModel.getConferences()) {
			HeaderGroupLadder headerGroupLadder = new HeaderGroupLadder(getContext());
			headerGroupLadder.setModel(conference);
			addView(headerGroupLadder);
			final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
			for (int i = 0; i < teams.size(); i++) {
				if (teams.get(i).getConference().getDisplayName().equals(conference)) {
					LadderTeamView teamView = new LadderTeamView(getContext());
					teamView.setSportColor(color);
					// Rows here are flagged as conference rows and keep their natural height.
					teamView.isConference(true);
					teamView.setModel(teams.get(i));
					addView(teamView);
				}
			}
		}
	}

	private void displayGroups() {
		if (getChildCount() > 1) {
			removeViews(1, getChildCount() - 1);
		}

		int color = mModel.getRound().getSport().getColor();
		for (String group : mModel.getGroups()) {
			HeaderGroupLadder headerGroupLadder = new HeaderGroupLadder(getContext());
			headerGroupLadder.setIsGroup(true);
			headerGroupLadder.setModel(group);
			addView(headerGroupLadder);
			final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
			for (int i = 0; i < teams.size(); i++) {
				// Groups are matched by plain string equality with the team's group; rows are not
				// marked as conference rows.
				if (teams.get(i).getGroup().equals(group)) {
					LadderTeamView teamView = new LadderTeamView(getContext());
					teamView.setSportColor(color);
					teamView.setModel(teams.get(i));
					addView(teamView);
				}
			}
		}
	}
}
