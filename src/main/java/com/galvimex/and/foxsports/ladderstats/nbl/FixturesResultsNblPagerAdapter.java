/*
 * Supplies the three pages of a ViewPager, an NblLadderView, a ConferenceLast5ResultsView and an
 * NblNext5View, which share one team list and one scroll listener. Each page view is created on
 * its first request and kept in a field. Later calls to instantiateItem re-add that same view, and
 * setTeams can push new data to every page built so far. Pages created after setTeams pick up the
 * stored list when they are made. setScrollListener must be called before pages are built, because
 * the listener is only handed to a view at creation.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.ladderstats.ScrollListener;
import com.galvimex.and.foxsports.ladderstats.ui.ConferenceLast5ResultsView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class FixturesResultsNblPagerAdapter extends PagerAdapter {

    private Context mContext;
    private NblNext5View mNext5TeamsView;
    private ConferenceLast5ResultsView mLast5ResultsView;
    private NblLadderView mLadderStatsView;
    private ScrollListener mScrollListener;
    private ArrayList<StatsSportCoTeam> mTeams;
    private final Sport mSport;
    private int[] mLadderStatNames;
    private String[] mLadderStatValueNames;

    public FixturesResultsNblPagerAdapter(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValueNames){
        mContext = context;
        mSport = sport;
        mLadderStatNames = ladderStatNames;
        mLadderStatValueNames = ladderStatValueNames;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // Positions 0 and 1 have their own cases; any other position falls to the default case,
        // which builds the third page.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0: {
                // Cached rather than rebuilt, so when the pager destroys and later re-instantiates
                // this page, the same instance with its data is added back.
                if(mLadderStatsView == null) {
                    mLadderStatsView = new NblLadderView(mContext, mSport, mLadderStatNames, mLadderStatValueNames);
                    mLadderStatsView.setScrollListener(mScrollListener);
                    // If teams arrived before this page was first requested they are applied now;
                    // otherwise setTeams delivers them later.
                    if (mTeams != null) {
                        mLadderStatsView.setTeams(mTeams, false);
                    }
                }
                container.addView(mLadderStatsView);
                return mLadderStatsView;
            }
            case 1: {
                if(mLast5ResultsView == null) {
                    mLast5ResultsView = new ConferenceLast5ResultsView(mContext, mSport);
                    mLast5ResultsView.setScrollListener(mScrollListener);
                    if (mTeams != null) {
                        mLast5ResultsView.setTeams(mTeams, false);
                    }
                }
                container.addView(mLast5ResultsView);
                return mLast5ResultsView;
            }
            default: {
                if(mNext5TeamsView == null) {
                    mNext5TeamsView = new NblNext5View(mContext, mSport);
                    mNext5TeamsView.setScrollListener(mScrollListener);
                    if (mTeams != null) {
                        mNext5TeamsView.setTeams(mTeams, false);
                    }
                }
                container.addView(mNext5TeamsView);
                return mNext5TeamsView;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached field still holds it for the next instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Stores the list for pages not yet built, and forwards it to each page that already exists.
     */
    public void setTeams(ArrayList<StatsSportCoTeam> teams){
        mTeams = teams;
        if(mLadderStatsView != null){
            mLadderStatsView.setTeams(mTeams, false);
        }
        if(mLast5ResultsView != null){
            mLast5ResultsView.setTeams(mTeams, false);
        }
        if(mNext5TeamsView != null){
            mNext5TeamsView.setTeams(mTeams, false);
        }
    }

    public void setScrollListener(ScrollListener listener){
        mScrollListener = listener;
    }

}
