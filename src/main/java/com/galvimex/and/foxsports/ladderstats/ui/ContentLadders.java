/*
 * Hosts several ladder pages in a ViewPager with a dot indicator and a title bar. setModel sizes
 * the pager from the number of conference or group labels and team rows, installs a fresh
 * LaddersViewPagerAdapter for the model, and colors the title with the competition; page changes
 * then swap the title text. setCompetition must be called before setModel, since setModel reads
 * the competition color.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.adapters.LaddersViewPagerAdapter;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.ui.CompoundView;

import me.relex.circleindicator.CircleIndicator;

public class ContentLadders extends RelativeLayout implements CompoundView<StatsLadder>, ViewPager.OnPageChangeListener {
	/**
	 * Latest ladder model; replaced only when a non-equal one is passed, though the pager is
	 * rebuilt on every call.
	 */
	private StatsLadder mModel;
	private Competition mCompetition;

	private ViewPager mViewPager;
	private CircleIndicator mCircleIndicator;

	private TextView mLadderName;

	public ContentLadders(Context context) {
		super(context);

		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadders(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentLadders(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(StatsLadder model) {
		if (!model.equals(mModel)) {
			mModel = model;
		}

		// The pager height is derived from row counts rather than measured from its pages.
		ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();

		LaddersViewPagerAdapter laddersViewPagerAdapter = new LaddersViewPagerAdapter(getContext(), model);
		if (!mModel.getConferences().isEmpty()) {
			// Conference case: one label row per conference, one value row per team, plus the
			// toggle buttons. With 2 conferences, 40 px labels, 16 teams at 60 px and 48 px
			// buttons, this gives 80 + 960 + 48 = 1088 px.
			layoutParams.height = mModel.getConferences().size() * getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)
					+ mModel.getTeams().size() * getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height)
					+ getResources().getDimensionPixelSize(R.dimen.ladder_buttons_height);
			// The pages get that height minus the buttons, 1040 px in the example, as their max
			// height.
			laddersViewPagerAdapter.setMaxHeight(layoutParams.height - getResources().getDimensionPixelSize(R.dimen.ladder_buttons_height));
		} else if (!mModel.getGroups().isEmpty()) {
			// Group case: a label row per group plus one row per team, with no buttons and no max
			// height passed to the pages.
			layoutParams.height = mModel.getGroups().size() * getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)
					+ mModel.getTeams().size() * getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height);
		} else {
			// Overall case: a single label row plus one row per team.
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)
					+ mModel.getTeams().size() * getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height);
		}

		mViewPager.setAdapter(laddersViewPagerAdapter);
		mViewPager.setLayoutParams(layoutParams);
		mViewPager.addOnPageChangeListener(this);

		mLadderName.setText(getResources().getString(R.string.fs_fixtures_results_title_ladder));
		mLadderName.setBackgroundColor(mCompetition.getColor());

		// Attached after the adapter is set, so the indicator reflects the new pages.
		mCircleIndicator.setViewPager(mViewPager);
	}

	@Override
	public StatsLadder getModel() {
		return mModel;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page positions 0 to 3 map to the ladder, extended, streak and next five titles; any
		// other position keeps the current title.
		switch (position) {
			case 0:
				mLadderName.setText(getResources().getString(R.string.fs_fixtures_results_title_ladder));
				break;
			case 1:
				mLadderName.setText(getResources().getString(R.string.fs_fixtures_results_title_ladder_extended));
				break;
			case 2:
				mLadderName.setText(getResources().getString(R.string.fs_fixtures_results_title_ladder_streak));
				break;
			case 3:
				mLadderName.setText(getResources().getString(R.string.fs_fixtures_results_title_ladder_next_5));
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setCompetition(Competition competition) {
		mCompetition = competition;
	}

	/**
	 * Views are looked up once here; the layout editor preview skips this, so those fields stay
	 * null there.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.content_header_stats, this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mCircleIndicator = (CircleIndicator) findViewById(R.id.indicators);

		mLadderName = (TextView) findViewById(R.id.header_title);
	}
}
