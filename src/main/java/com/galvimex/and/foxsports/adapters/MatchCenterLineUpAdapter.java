/*
 * Feeds one line-up row view per player into a RecyclerView, and each row draws its player stats.
 * The series and sport codes of the match are read once in the constructor and lowercased, then
 * passed to every row with the list of stat keys to display. setModel replaces the whole player
 * list and refreshes everything. setDisplayedStats only stores the reference, so it should be
 * called before rows are bound.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.ui.ItemMatchCenterLineUp;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterLineUpAdapter extends RecyclerView.Adapter<MatchCenterLineUpAdapter.ViewHolder> {

    private ArrayList<MatchSportCoPlayerStats> mPlayers;
    private Context mContext;
    private List<String> mDisplayedStats;
    private String mSeriesCode;
    private String mSportCode;

    public MatchCenterLineUpAdapter(Context pCon, StatsMatch pStatsMatch) {
        mContext = pCon;
        mPlayers = new ArrayList<MatchSportCoPlayerStats>();
        // The codes are lowercased so that rows always receive them in one case, whatever case the
        // feed uses.
        mSeriesCode = pStatsMatch.getRound().getSeries().getCode().toLowerCase();
        mSportCode = pStatsMatch.getRound().getSport().getCode().toLowerCase();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a new view built in code. The parent and viewType arguments are ignored
        // because there is only one row type.
        ItemMatchCenterLineUp layout = new ItemMatchCenterLineUp(mContext);

        ViewHolder holder = new ViewHolder(layout);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder pHolder, int pPosition) {
        ItemMatchCenterLineUp l = pHolder.mItemLineUp;
        MatchSportCoPlayerStats p = mPlayers.get(pPosition);

        // Rows bound before setDisplayedStats is called receive a null stat list.
        l.setModel(p, mSeriesCode, mSportCode, mDisplayedStats);

    }

    @Override
    public int getItemCount() {
        return mPlayers.size();
    }

    public void setModel(ArrayList<MatchSportCoPlayerStats> pPlayers) {
        // The player list is copied into the adapter's own list rather than kept by reference.
        // Later changes to the caller's list do not change the rows.
        mPlayers.clear();
        mPlayers.addAll(pPlayers);
        notifyDataSetChanged();
    }

    public void setDisplayedStats(List<String> pDisplayedStats) {
        mDisplayedStats = pDisplayedStats;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ItemMatchCenterLineUp mItemLineUp;

        public ViewHolder(ItemMatchCenterLineUp itemView) {
            super(itemView);

            mItemLineUp = itemView;
        }
    }
}
