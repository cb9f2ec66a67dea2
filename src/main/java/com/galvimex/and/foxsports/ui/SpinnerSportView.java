/*
 * Renders one sport row of a dropdown: its name, a colored bar, a tinted icon, a badge with the
 * number of live matches, and an arrow that expands the user's preferred competitions as child
 * SpinnerCompetitionView rows. A click on the name or on any competition row goes to
 * SpinnerSportListener.onSportClick with the stored position. The competition argument is null for
 * the name and set for a competition row. The live-match list given to setCirclesLivesCount feeds
 * both the badge and the per-competition counts built on expansion. setModel and setListener must
 * run before the arrow is used or setExpanded is called.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;

public class SpinnerSportView extends FrameLayout implements CompoundView<Sport>, View.OnClickListener,
		SpinnerCompetitionView.SpinnerCompetitionListener {

	private static final int DURATION = 500;

	private TextView mSportName;
	private View mSportBar;
	private ImageView mSportIcon;
	private ImageView mExpandArrow;
	private TextView mLivesCount;

	private Sport mModel;
	private LinearLayout mCompetitionsContainer;
	private SpinnerSportListener mListener;
	private int mPosition;
	/**
	 * Starts as an empty list in init, so setExpanded can loop over it before any live matches
	 * arrive.
	 */
	private ArrayList<StatsMatch> mLiveMatches;
	/**
	 * When set, the badge stays hidden and a collapse request leaves an expanded row expanded.
	 */
	private boolean mKeepExpanded;

	public SpinnerSportView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerSportView(Context context, AttributeSet attr) {
		super(context, attr);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public SpinnerSportView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(Sport model) {
		mModel = model;

		if (mModel == null) {
			return;
		}

		mSportName.setText(model.getName());
		mSportBar.setBackgroundColor(model.getColor());

		// Looks up a drawable named "ic_" plus the sport code, then tints it with the sport color
		// so one icon set serves every sport.
		int id = getResources().getIdentifier("ic_" + model.getCode(), "drawable", getContext().getPackageName());
		mSportIcon.setColorFilter(model.getColor(), PorterDuff.Mode.SRC_ATOP);
		mSportIcon.setImageResource(id);

		mExpandArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty container means the row is collapsed, so the arrow toggles on the
				// container's child count and needs no separate flag.
				if (mCompetitionsContainer.getChildCount() == 0) {
					setExpanded(true);
				} else {
					setExpanded(false);
				}
			}
		});

		// The arrow stays INVISIBLE rather than GONE when there is nothing to expand, so the row
		// keeps its layout width.
		if (mModel.getCompetitionsByUserPrefs() != null && mModel.getCompetitionsByUserPrefs().size() > 0) {
			mExpandArrow.setVisibility(View.VISIBLE);
		} else {
			mExpandArrow.setVisibility(View.INVISIBLE);
		}

		mSportName.setOnClickListener(this);
	}

	@Override
	public Sport getModel() {
		return mModel;
	}

	@Override
	public void onClick(View v) {
		mListener.onSportClick(mModel, null, mPosition);
	}

	@Override
	public void onCompetitionClick(Competition competition) {
		mListener.onSportClick(mModel, competition, mPosition);
	}

	public void setKeepExpanded(boolean keepExpanded) {
		mKeepExpanded = keepExpanded;
	}

	public void setListener(SpinnerSportListener listener) {
		mListener = listener;
	}

	/**
	 * Hides the badge for an empty list or a kept-expanded row; otherwise it shows the list size,
	 * so 3 live matches display as "3".
	 */
	public void setCirclesLivesCount(ArrayList<StatsMatch> liveMatches) {
		mLiveMatches = liveMatches;

		if (mLiveMatches.size() == 0 || mKeepExpanded) {
			mLivesCount.setVisibility(INVISIBLE);
		} else {
			mLivesCount.setVisibility(VISIBLE);
			mLivesCount.setText(Integer.toString(mLiveMatches.size()));
		}
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Expands when asked, or when kept expanded and still empty; with keepExpanded set and rows
	 * present, a collapse request matches neither branch and does nothing.
	 */
	public void setExpanded(boolean expand) {
		if (expand || (mKeepExpanded && mCompetitionsContainer.getChildCount() == 0)) {
			// Rotates to 540 degrees, one and a half turns, which leaves the arrow flipped.
			mExpandArrow.animate().rotation(3 * 180f).setInterpolator(new AccelerateDecelerateInterpolator());
			int competitionCount = mModel.getCompetitionsByUserPrefs().size();
			// The container is emptied first, so every competition row is rebuilt from the current
			// model and gets this view as its listener.
			mCompetitionsContainer.removeAllViews();
			for (int i = 0; i < competitionCount; i++) {
				SpinnerCompetitionView competition;
				View child = mCompetitionsContainer.getChildAt(i);
				if (child != null) {
					competition = (SpinnerCompetitionView) child;
				} else {
					competition = new SpinnerCompetitionView(getContext());
					competition.setListener(this);
					mCompetitionsContainer.addView(competition);
				}

				competition.setModel(mModel.getCompetitionsByUserPrefs().get(i));
				// Counts live matches whose series name equals the competition's full name; of
				// three live matches with two in that series, the row shows 2.
				int competitionCircles = 0;
				for (StatsMatch match : mLiveMatches) {
					if (match.getRound().getSeries().getName().
							equals(mModel.getCompetitionsByUserPrefs().get(i).getFullName())) {
						competitionCircles++;
					}
				}
				competition.setCirclesLivesCount(competitionCircles);
			}

			// The listener learns the new state before the sport badge is hidden, because the
			// per-competition rows now show the counts.
			mListener.onArrowClick(mPosition, true);
			mLivesCount.setVisibility(INVISIBLE);
		} else if (!mKeepExpanded) {
			mExpandArrow.animate().rotation(0f).setInterpolator(new AccelerateDecelerateInterpolator());
			mCompetitionsContainer.removeAllViews();
			mListener.onArrowClick(mPosition, false);
			// The badge returns on collapse only when there are live matches to count.
			if (mLiveMatches != null && mLiveMatches.size() > 0) {
				mLivesCount.setVisibility(VISIBLE);
			}
		}
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sports_spinner_dropdown_item, this);
		mSportName = (TextView) findViewById(R.id.sport_name);
		mSportBar = findViewById(R.id.sport_bar);
		mSportIcon = (ImageView) findViewById(R.id.sport_logo);
		mExpandArrow = (ImageView) findViewById(R.id.sport_arrow);
		mLivesCount = (TextView) findViewById(R.id.circles_matches_count);
		mCompetitionsContainer = (LinearLayout) findViewById(R.id.competitions_container);
		// AbsListView params let the row be returned directly as a list or spinner item.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLiveMatches = new ArrayList<>();
	}

	/**
	 * Receives row clicks and expand or collapse changes, each tagged with the position set
	 * through setPosition.
	 */
	public interface SpinnerSportListener {
		void onSportClick(Sport model, Competition competition, int position);

		void onArrowClick(int position, boolean expanded);
	}
}
