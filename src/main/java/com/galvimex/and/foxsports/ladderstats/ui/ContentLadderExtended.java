/*
 * Builds the extended ladder as a vertical stack of child views: a header, then one
 * LadderExtendedTeamView per team. If the model has conferences, toggle buttons are added that
 * switch between per-conference sections and one overall table; without conferences, group
 * sections are drawn if any exist, else the overall table. Every rebuild first removes all
 * children after the first, and rows share the sport's color from the model's round.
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

public class ContentLadderExtended extends LinearLayout implements CompoundView<StatsLadder>, HeaderButtonsConferenceLadder.Listener {
	private StatsLadder mModel;
	/**
	 * Total pixel height for the overall table, or -1 to leave rows at their own height; read only
	 * when the overall table is built.
	 */
	private int mMaxHeight;

	public ContentLadderExtended(Context context) {
		super(context);

		// The layout editor preview gets an empty view.
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadderExtended(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadderExtended(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(StatsLadder model) {
		// Nothing is rebuilt when the new model equals the current one. Layout choice: conferences
		// first, then groups, then the overall table.
		if (!model.equals(mModel)) {
			mModel = model;

			if (!mModel.getConferences().isEmpty()) {
				HeaderButtonsConferenceLadder ladder = new HeaderButtonsConferenceLadder(getContext());
				// This header row registers this view as its listener, so its button clicks
				// rebuild the rows below.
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
		// Removes everything below the first child, so the new table replaces the old one rather
		// than following it.
		if (getChildCount() > 1) {
			removeViews(1, getChildCount() - 1);
		}
		HeaderSportCoLadderExtended headerSportCoLadderExtended = new HeaderSportCoLadderExtended(getContext());
		// Unlike the basic ladder, the overall header is given the round's sport as its model.
		headerSportCoLadderExtended.setModel(mModel.getRound().getSport());
		addView(headerSportCoLadderExtended);
		final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
		int color = mModel.getRound().getSport().getColor();
		for(int i = 0; i < teams.size(); i++) {
			LadderExtendedTeamView teamView = new LadderExtendedTeamView(getContext());
			teamView.setSportColor(color);
			// Space left after the label row is shared out evenly: with 900 px, a 60 px label row
			// and 14 teams, each row gets (900 - 60) / 14 = 60 px. The division sits inside the
			// loop, so zero teams never divides.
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
		// Teams are scanned once per conference and placed under the header whose name matches
		// their conference display name, keeping their order in the model.
		for (String conference : mModel.getConferences()) {
			HeaderGroupLadderExtended headerGroupLadder = new HeaderGroupLadderExtended(getContext());
			headerGroupLadder.setModel(conference);
			addView(headerGroupLadder);
			final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
			for (int i = 0; i < teams.size(); i++) {
				if (teams.get(i).getConference().getDisplayName().equals(conference)) {
					LadderExtendedTeamView teamView = new LadderExtendedTeamView(getContext());
					teamView.setSportColor(color);
					// Marks the row as a conference row; conference rows are not resized by
					// mMaxHeight.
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
			HeaderGroupLadderExtended headerGroupLadder = new HeaderGroupLadderExtended(getContext());
			// Group headers carry the group flag, and teams join a group by exact string match.
			headerGroupLadder.setIsGroup(true);
			headerGroupLadder.setModel(group);
			addView(headerGroupLadder);
			final ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
			for (int i = 0; i < teams.size(); i++) {
				if (teams.get(i).getGroup().equals(group)) {
					LadderExtendedTeamView teamView = new LadderExtendedTeamView(getContext());
					teamView.setSportColor(color);
					teamView.setModel(teams.get(i));
					addView(teamView);
				}
			}
		}
	}
}
