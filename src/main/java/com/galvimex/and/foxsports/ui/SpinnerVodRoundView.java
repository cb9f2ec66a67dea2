/*
 * Shows one round label in a VOD dropdown and reports a tap on it as the row's position.
 * setListener and setPosition must be called first, and setModel enables the click.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class SpinnerVodRoundView extends FrameLayout implements CompoundView<String>, View.OnClickListener {

	private TextView mTeamName;
	private String mModel;
	private SpinnerVodRoundListener mListener;
	private int mPosition;

	public SpinnerVodRoundView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerVodRoundView(Context context, AttributeSet attr) {
		super(context, attr);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerVodRoundView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	/**
	 * A null model leaves the old text and click handler in place and returns early.
	 */
	@Override
	public void setModel(String model) {
		mModel = model;

		if (mModel == null) {
			return;
		}

		mTeamName.setText(String.valueOf(model));

		mTeamName.setOnClickListener(this);
	}

	@Override
	public String getModel() {
		return mModel;
	}

	/**
	 * Only the position is reported, so the listener resolves the round from its own data.
	 */
	@Override
	public void onClick(View v) {
		mListener.onRoundSelected(mPosition);
	}

	public void setListener(SpinnerVodRoundListener listener) {
		mListener = listener;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * The background comes from a color resource, so every row shares the same dark grey fill.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.vod_spinner_dropdown_item, this);
		setBackground(getResources().getDrawable(R.color.grey_dark_less));
		mTeamName = (TextView) findViewById(R.id.team_name);
	}

	public interface SpinnerVodRoundListener {
		void onRoundSelected(int position);
	}
}
