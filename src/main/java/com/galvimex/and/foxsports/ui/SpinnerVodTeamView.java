/*
 * Shows one team name in a VOD dropdown and reports a tap with both the Team and the row's
 * position. setListener and setPosition must be called before a tap, and setModel attaches the
 * click handler.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;

public class SpinnerVodTeamView extends FrameLayout implements CompoundView<Team>, View.OnClickListener {

	private TextView mTeamName;
	private Team mModel;
	private SpinnerVodTeamListener mListener;
	private int mPosition;

	public SpinnerVodTeamView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerVodTeamView(Context context, AttributeSet attr) {
		super(context, attr);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerVodTeamView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	/**
	 * A null model is stored but leaves the previous text and click handler in place.
	 */
	@Override
	public void setModel(Team model) {
		mModel = model;

		if (mModel == null) {
			return;
		}

		mTeamName.setText(model.getName());

		mTeamName.setOnClickListener(this);
	}

	@Override
	public Team getModel() {
		return mModel;
	}

	/**
	 * Passes the bound Team along with the position, so the listener needs no lookup by index.
	 */
	@Override
	public void onClick(View v) {
		mListener.onTeamSelected(mModel, mPosition);
	}

	public void setListener(SpinnerVodTeamListener listener) {
		mListener = listener;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Uses the same layout and background as the round dropdown row, with the team name in its
	 * team_name text view.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.vod_spinner_dropdown_item, this);
		setBackground(getResources().getDrawable(R.color.grey_dark_less));
		mTeamName = (TextView) findViewById(R.id.team_name);
	}

	public interface SpinnerVodTeamListener {
		void onTeamSelected(Team team, int position);
	}
}
