/*
 * Base for the ladder and stats panels: it wraps a vertical RecyclerView whose adapter each
 * subclass supplies, hides it until the first data arrives, and then slides it up into view.
 * Scroll offsets are summed to tell a ScrollListener when the list reaches the top, moves down, or
 * moves back up past the header padding set by setPaddingTop.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ScrollListener;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public abstract class AbstractLadderView extends FrameLayout {
	/**
	 * Created once in init through initAdapter; subclasses cast it to their own adapter type to
	 * push data.
	 */
	protected RecyclerView.Adapter mAdapter;

	/**
	 * Running sum of vertical scroll deltas, 0 at the top; reset when data is reloaded into an
	 * already visible list.
	 */
	private int mCurrentScrollY;
	private int mHeaderSize;
	private int mPaddingHorizontal;

	/**
	 * Stays null when the two-argument constructor is used.
	 */
	private int[] mLadderStatNames = null;
	private String[] mLadderStatValueNames = null;

	private RecyclerView mRecyclerView;

	private ScrollListener mScrollListener;

	public abstract void setDivisions(ArrayList<StatsDivision> divisionsList);

	public abstract void setTeams(ArrayList<StatsSportCoTeam> teamsList, boolean isConferenceFilter);

	protected abstract RecyclerView.Adapter initAdapter(Sport sport);

	public AbstractLadderView(Context context, Sport sport) {
		super(context);

		mCurrentScrollY = 0;
		mHeaderSize = 0;
		mPaddingHorizontal = 0;

		init(context, sport);
	}

	public AbstractLadderView(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValueNames) {
		super(context);

		mCurrentScrollY = 0;
		mHeaderSize = 0;
		mPaddingHorizontal = 0;

		// Stored before init because init calls the subclass's initAdapter, which reads them back
		// through the getters.
		mLadderStatNames = ladderStatNames;
		mLadderStatValueNames = ladderStatValueNames;

		init(context, sport);
	}

	/**
	 * Top padding reserves room for a header over the list; with clipping off, rows still draw
	 * into that padding as they scroll under it. The same value is the threshold used in the
	 * scroll callbacks.
	 */
	public void setPaddingTop(int paddingTop) {
		mHeaderSize = paddingTop;

		mRecyclerView.setPadding(mPaddingHorizontal, mHeaderSize, mPaddingHorizontal, 0);
		mRecyclerView.setClipToPadding(false);
		mRecyclerView.scrollToPosition(0);
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	protected String[] getLadderStatValueNames() {
		return mLadderStatValueNames;
	}

	protected int[] getLadderStatNames() {
		return mLadderStatNames;
	}

	private void init(Context context, Sport sport) {
		mRecyclerView = new RecyclerView(context);
		final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mRecyclerView.setLayoutParams(layoutParams);

		mAdapter = initAdapter(sport);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mAdapter);

		addView(mRecyclerView);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mScrollListener != null) {
					if (mCurrentScrollY + dy == 0) {
						mScrollListener.onTopIsReached();
					} else if (mCurrentScrollY + dy > mCurrentScrollY) {
						// 0 is to the top
						boolean hasTouchedTopEdge = mCurrentScrollY > mHeaderSize;
						mScrollListener.onScrollToBottom(hasTouchedTopEdge);
					} else if (mCurrentScrollY + dy < mCurrentScrollY) {
						if (mCurrentScrollY > mHeaderSize)
							mScrollListener.onScrollToTop();
					}

					mCurrentScrollY += dy;
				}
			}
		});

		// Kept hidden so the first animateRecyclerView call can slide it in.
		mRecyclerView.setVisibility(View.INVISIBLE);
		// Read after the list is built, so it only takes effect once setPaddingTop runs.
		mPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.quarter_default_padding);
	}

	/**
	 * On the first call the list starts one full height below its place and animates up to 0;
	 * later calls just jump to the first row and zero the tracked offset so scroll callbacks
	 * restart from the top.
	 */
	protected void animateRecyclerView() {
		if (mRecyclerView.getVisibility() != View.VISIBLE) {
			mRecyclerView.setTranslationY(mRecyclerView.getHeight());
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.animate().translationY(0);
		} else {
			mRecyclerView.scrollToPosition(0);

			mCurrentScrollY = 0;
		}
	}
}
