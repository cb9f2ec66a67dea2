/*
 * Draws a bar row of up to five team values, with bar heights scaled against the first team's
 * value. It expects a list already sorted with the leader first. The leader's bar takes the
 * competition color, so setCompetition must run before a non-empty list is bound. The five
 * TextViews are fixed slots, and slots past the list length collapse to zero height.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsTeam;

import java.util.ArrayList;

public class TeamsStatContentView extends LinearLayout implements CompoundView<ArrayList<StatsTeam>> {

	private ArrayList<TextView> mTeamsValues;
	private ArrayList<StatsTeam> mModel;
	private Competition mCompetition;

	public TeamsStatContentView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public TeamsStatContentView(Context context, AttributeSet attr) {
		super(context, attr);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public TeamsStatContentView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(ArrayList<StatsTeam> model) {
		if (!model.equals(mModel)) {
			mModel = model;
			// Caps the count at the five slots, so a list of 8 teams fills 5 and one of 3 fills 3.
			int teamCount = mModel.size() < 5 ? mModel.size() : 5;
			for (int i = 0; i < 5; i++) {
				if (i < teamCount) {
					mTeamsValues.get(i).setText(mModel.get(i).getTeam().getCode());
					ViewGroup.LayoutParams params = mTeamsValues.get(i).getLayoutParams();
					// Height is value over the first value times the row height; with a leader of
					// 20, a team at 10 and a 100px row, the bar is 50px.
					if (mModel.get(0).getValue() > 0) {
						params.height = (int)
								((float) mModel.get(i).getValue() / mModel.get(0).getValue() * getResources().
										getDimensionPixelSize(R.dimen.teams_stats_content_height));
					} else {
						// A leader value of zero or less would make the ratio meaningless, so
						// every bar is flattened.
						params.height = 0;
					}
					mTeamsValues.get(i).setLayoutParams(params);
					mTeamsValues.get(i).setText(String.valueOf(mModel.get(i).getValue()));
					// Only the first bar is colored here, so other bars keep their layout
					// background.
					if (i == 0) {
						mTeamsValues.get(i).setBackgroundColor(mCompetition.getColor());
					}
				} else {
					// The loop always walks all five slots so that slots left over from a longer
					// earlier list are collapsed.
					mTeamsValues.get(i).getLayoutParams().height = 0;
				}
			}
		}
	}

	@Override
	public ArrayList<StatsTeam> getModel() {
		return mModel;
	}

	public void setCompetition(Competition competition) {
		mCompetition = competition;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_teams_stat_content, this);
		setOrientation(HORIZONTAL);
		// The row height is fixed to the same dimension the bars scale against, so a full bar
		// fills the row.
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.teams_stats_content_height)));
		// List order a to e is the ranking index used by setModel.
		mTeamsValues = new ArrayList<>();
		mTeamsValues.add((TextView) findViewById(R.id.value_a));
		mTeamsValues.add((TextView) findViewById(R.id.value_b));
		mTeamsValues.add((TextView) findViewById(R.id.value_c));
		mTeamsValues.add((TextView) findViewById(R.id.value_d));
		mTeamsValues.add((TextView) findViewById(R.id.value_e));
	}
}
