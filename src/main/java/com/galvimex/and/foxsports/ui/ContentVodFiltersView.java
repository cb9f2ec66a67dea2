/*
 * Shows a team filter spinner and a round filter spinner for on-demand video lists and reports
 * each selection to a VodSpinnersListener. setModel copies the given teams and puts an "all teams"
 * entry with id -1 at the front. It also builds the round labels from mRoundsNumber, so
 * setRoundsNumber has to come first. Spinner positions map straight to list indexes, and position
 * 0 means "all" in both lists.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.VodRoundsSpinnerAdapter;
import com.galvimex.and.foxsports.adapters.VodTeamsSpinnerAdapter;
import com.galvimex.and.foxsports.internal.preference.Team;

import fr.galvimex.ui.SpinnerOnDetach;

import java.util.ArrayList;

public class ContentVodFiltersView extends RelativeLayout implements
		CompoundView<ArrayList<Team>>, VodTeamsSpinnerAdapter.TeamItemSelectedListener,
		VodRoundsSpinnerAdapter.RoundItemSelectedListener {

	private SpinnerOnDetach mTeamsSpinner;
	private SpinnerOnDetach mRoundsSpinner;
	private String mAllRoundsString;
	private String mAllTeamsString;
	private String mRoundString;
	private ArrayList<Team> mModel;
	private VodSpinnersListener mListener;
	/**
	 * Number of rounds listed after the "all rounds" entry; it is read only by setModel.
	 */
	private int mRoundsNumber;

	public static interface VodSpinnersListener {
		public abstract void onTeamSpinnerChanged(Team item, int position);

		public abstract void onRoundSpinnerChanged(int position);
	}

	public ContentVodFiltersView(Context context) {
		super(context);
		if (!isInEditMode())
			init(context);
	}

	public ContentVodFiltersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init(context);
	}

	public ContentVodFiltersView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			init(context);
	}
	
	public void setRoundsNumber(int roundsNumber) {
		mRoundsNumber = roundsNumber;
	}
	
	public void setListener(VodSpinnersListener listener) {
		mListener = listener;
	}


	@Override
	public void setModel(ArrayList<Team> model) {
		// Copies the caller's list, so inserting the "all teams" entry leaves that list unchanged.
		mModel = new ArrayList<Team>();
		mModel.addAll(model);
		if (mModel == null) {
			return;
		}
		VodTeamsSpinnerAdapter adapter = new VodTeamsSpinnerAdapter(
				getContext(), mModel, this);
		// The synthetic entry at index 0 uses id -1 and the localized "all teams" label. Real
		// teams therefore start at spinner position 1.
		Team allTeams = new Team();
		allTeams.setName(mAllTeamsString);
		allTeams.setId(-1);
		mModel.add(0, allTeams);
		mTeamsSpinner.setAdapter(adapter);
		
		// With mRoundsNumber 3 the list holds the "all rounds" label followed by three entries,
		// each the round label plus a space and the number 1, 2 or 3.
		ArrayList<String> roundList = new ArrayList<String>();
		roundList.add(mAllRoundsString);
		for (int i = 1; i <= mRoundsNumber; i++) {
			roundList.add(mRoundString + " " + i);
		}
		VodRoundsSpinnerAdapter roundAdapter = new VodRoundsSpinnerAdapter(getContext(), roundList, this);
		mRoundsSpinner.setAdapter(roundAdapter);
	}

	@Override
	public void onTeamItemSelected(int position) {
		// The spinner's onDetachedFromWindow is called directly before the listener is told. A
		// listener must be set beforehand, because it is invoked unconditionally.
		mTeamsSpinner.onDetachedFromWindow();
		// Position 0 passes the synthetic "all teams" entry with id -1.
		mListener.onTeamSpinnerChanged(mModel.get(position), position);
	}

	@Override
	public void onRoundItemSelected(int position) {
		mRoundsSpinner.onDetachedFromWindow();
		// Position 0 means all rounds; position n means round n.
		mListener.onRoundSpinnerChanged(position);
	}

	@Override
	public ArrayList<Team> getModel() {
		return mModel;
	}

	/**
	 * -1 is treated as "no selection" and leaves the spinner unchanged.
	 */
	public void setCurrentTeam(int position) {
		if (position != -1)
			mTeamsSpinner.setSelection(position);
	}

	public void setCurrentRound(int position) {
		if (position != -1)
			mRoundsSpinner.setSelection(position);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.item_content_vod_filters, this);
		// Sets its own layout params with a quarter-padding margin on all four sides, full width
		// and wrapped height.
		int margin = context.getResources().getDimensionPixelSize(
				R.dimen.quarter_default_padding);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
		mTeamsSpinner = (SpinnerOnDetach) findViewById(R.id.teams_spinner);
		mRoundsSpinner = (SpinnerOnDetach) findViewById(R.id.rounds_spinner);
		mAllRoundsString = getContext().getResources().getString(
				R.string.fs_on_demand_page_filter_all_round);
		mAllTeamsString = getContext().getResources().getString(
				R.string.fs_on_demand_page_filter_all_team);
		mRoundString = getContext().getResources().getString(R.string.fs_scores_center_slider_round_full);
	}

}
