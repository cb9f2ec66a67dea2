/*
 * Supplies a ViewPager with three fixed pages: position 0 is the conference ladder table, 1 is the
 * recent results list and any other position is the upcoming matches list. Each page view is built
 * on its first instantiation and kept in a field, so later instantiations re-add the same instance
 * after destroyItem removes it. Data, header padding and the scroll listener are stored here so a
 * page built later starts with them. setTeams, setDivisions and setHeaderSize also push their
 * values to pages that already exist.
 */
package com.galvimex.and.foxsports.ladderstats.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.ladderstats.ScrollListener;
import com.galvimex.and.foxsports.ladderstats.ui.ConferenceLadderView;
import com.galvimex.and.foxsports.ladderstats.ui.ConferenceLast5ResultsView;
import com.galvimex.and.foxsports.ladderstats.ui.ConferenceNext5View;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class FixturesResultsConferencePagerAdapter extends PagerAdapter {

    private Context mContext;
    private final Sport mSport;
    /**
     * Passed unchanged to the ladder page only.
     */
    private int[] mLadderStatNames;
    private String[] mLadderStatValueNames;

    private ArrayList<StatsDivision> mDivisions;
    private ArrayList<StatsSportCoTeam> mTeams;

    /**
     * After either setter at most one of mTeams and mDivisions is non-null. Both start null, and
     * instantiateItem pushes no data while they are.
     */
    private boolean mIsConferenceFilter = false;
    private ConferenceLadderView mLadderStatsView;
    private ConferenceLast5ResultsView mLast5ResultsView;
    private ConferenceNext5View mNext5MatchesView;

    /**
     * Zero means unset, so a page built while this is zero keeps its own top padding.
     */
    private int mPaddingTop;

    /**
     * Handed to each page only when that page is first built.
     */
    private ScrollListener mScrollListener;

    public FixturesResultsConferencePagerAdapter(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValueNames) {
        mContext = context;
        mSport = sport;
        mLadderStatNames = ladderStatNames;
        mLadderStatValueNames = ladderStatValueNames;
    }

    /**
     * Reuses the cached view if one exists and pushes the current data again, since it may have
     * changed while the page was detached. The view itself is the page key returned here, which
     * isViewFromObject relies on.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            if (mLadderStatsView == null) {
                mLadderStatsView = new ConferenceLadderView(mContext, mSport, mLadderStatNames, mLadderStatValueNames);
                mLadderStatsView.setScrollListener(mScrollListener);
                if (mPaddingTop > 0) {
                    mLadderStatsView.setPaddingTop(mPaddingTop);
                }
            }
            if (mTeams != null) {
                mLadderStatsView.setTeams(mTeams, mIsConferenceFilter);
            }
            if (mDivisions != null) {
                mLadderStatsView.setDivisions(mDivisions);
            }
            container.addView(mLadderStatsView);
            return mLadderStatsView;
        } else if (position == 1) {
            if (mLast5ResultsView == null) {
                mLast5ResultsView = new ConferenceLast5ResultsView(mContext, mSport);
                mLast5ResultsView.setScrollListener(mScrollListener);
                if (mPaddingTop > 0) {
                    mLast5ResultsView.setPaddingTop(mPaddingTop);
                }
            }
            if (mTeams != null) {
                mLast5ResultsView.setTeams(mTeams, mIsConferenceFilter);
            }
            if (mDivisions != null) {
                mLast5ResultsView.setDivisions(mDivisions);
            }
            container.addView(mLast5ResultsView);
            return mLast5ResultsView;
        } else {
            if (mNext5MatchesView == null) {
                mNext5MatchesView = new ConferenceNext5View(mContext, mSport);
                mNext5MatchesView.setScrollListener(mScrollListener);
                if (mPaddingTop > 0) {
                    mNext5MatchesView.setPaddingTop(mPaddingTop);
                }
            }
            if (mTeams != null) {
                mNext5MatchesView.setTeams(mTeams, mIsConferenceFilter);
            }
            if (mDivisions != null) {
                mNext5MatchesView.setDivisions(mDivisions);
            }
            container.addView(mNext5MatchesView);
            return mNext5MatchesView;
        }
    }

    /**
     * Detaches the view but keeps the cached reference for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Stores the flat team list and clears divisions, then forwards both to every page built so
     * far. Pages built later pick them up in instantiateItem.
     */
    public void setTeams(ArrayList<StatsSportCoTeam> teams, boolean isConferenceFilter) {
        mTeams = teams;
        mIsConferenceFilter = isConferenceFilter;
        mDivisions = null;
        if (mLadderStatsView != null) {
            mLadderStatsView.setTeams(teams, isConferenceFilter);
        }
        if (mLast5ResultsView != null) {
            mLast5ResultsView.setTeams(teams, isConferenceFilter);
        }
        if (mNext5MatchesView != null) {
            mNext5MatchesView.setTeams(teams, isConferenceFilter);
        }
    }

    /**
     * Stores the divisions and clears the flat list, then forwards them to every page built so
     * far.
     */
    public void setDivisions(ArrayList<StatsDivision> divisions) {
        mDivisions = divisions;
        mTeams = null;
        if (mLadderStatsView != null) {
            mLadderStatsView.setDivisions(divisions);
        }
        if (mLast5ResultsView != null) {
            mLast5ResultsView.setDivisions(divisions);
        }
        if (mNext5MatchesView != null) {
            mNext5MatchesView.setDivisions(divisions);
        }
    }

    /**
     * Applied at once to built pages even when zero, while instantiateItem applies only a positive
     * value.
     */
    public void setHeaderSize(int padding) {
        mPaddingTop = padding;
        if (mLadderStatsView != null) {
            mLadderStatsView.setPaddingTop(padding);
        }
        if (mLast5ResultsView != null) {
            mLast5ResultsView.setPaddingTop(padding);
        }
        if (mNext5MatchesView != null) {
            mNext5MatchesView.setPaddingTop(padding);
        }
    }

    /**
     * Reaches only pages built after this call, because existing pages are not updated.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }
}
