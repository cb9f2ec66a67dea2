/*
 * Fills a header row with up to five team codes and logos, paired by index with the bars of the
 * stats content row. Logos are loaded through Picasso into fixed ImageView slots when a team has
 * one. Slots with no logo or no team have any pending load cancelled and their image cleared. The
 * same five-slot cap as the bar row keeps names and bars aligned.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsTeam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeamsStatHeaderView extends LinearLayout implements CompoundView<ArrayList<StatsTeam>> {

	private ArrayList<TextView> mTeamsName;
	private ArrayList<ImageView> mTeamsLogos;
	private ArrayList<StatsTeam> mModel;

	public TeamsStatHeaderView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public TeamsStatHeaderView(Context context, AttributeSet attr) {
		super(context, attr);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public TeamsStatHeaderView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(ArrayList<StatsTeam> model) {
		// A list equal to the one already bound skips all work, which avoids reloading the logos.
		if (!model.equals(mModel)) {
			mModel = model;
			// With more than five teams only the first five get a header, matching the bar row's
			// five slots.
			int teamCount = mModel.size() < 5 ? mModel.size() : 5;
			// Slots beyond the team count are cleared after the loop.
			for (int i = 0; i < teamCount; i++) {
				mTeamsName.get(i).setText(mModel.get(i).getTeam().getCode());
				// For a team without a logo the slot is cleared and any pending request is
				// cancelled, so an earlier load cannot later fill a reused slot.
				if (model.get(i).getTeam().hasLogo()) {
					// fit() scales to the ImageView's laid-out size, and the placeholder shows
					// until the download arrives.
					Picasso.with(getContext()).load(mModel.get(i).getTeam().getLogoUrl()).fit().
							centerInside().placeholder(R.drawable.placeholder_team_logo).into(mTeamsLogos.get(i));
				} else {
					Picasso.with(getContext()).cancelRequest(mTeamsLogos.get(i));
					mTeamsLogos.get(i).setImageDrawable(null);
				}
			}
			for (int i = teamCount; i < mTeamsName.size(); i++) {
				mTeamsName.get(i).setText(null);
				Picasso.with(getContext()).cancelRequest(mTeamsLogos.get(i));
				mTeamsLogos.get(i).setImageDrawable(null);
			}
		}
	}

	@Override
	public ArrayList<StatsTeam> getModel() {
		return mModel;
	}

	/**
	 * Names and logos are kept in parallel lists in slot order a to e, so index i addresses one
	 * team's text and image.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_teams_stat_header, this);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.teams_stats_header_height)));
		mTeamsName = new ArrayList<>();
		mTeamsName.add((TextView) findViewById(R.id.name_a));
		mTeamsName.add((TextView) findViewById(R.id.name_b));
		mTeamsName.add((TextView) findViewById(R.id.name_c));
		mTeamsName.add((TextView) findViewById(R.id.name_d));
		mTeamsName.add((TextView) findViewById(R.id.name_e));
		mTeamsLogos = new ArrayList<>();
		mTeamsLogos.add((ImageView) findViewById(R.id.flag_a));
		mTeamsLogos.add((ImageView) findViewById(R.id.flag_b));
		mTeamsLogos.add((ImageView) findViewById(R.id.flag_c));
		mTeamsLogos.add((ImageView) findViewById(R.id.flag_d));
		mTeamsLogos.add((ImageView) findViewById(R.id.flag_e));
	}
}
