/*
 * Feeds a RecyclerView with summary stat rows. Each row is a MatchCenterMatchStatView created in
 * code and bound to one MatchCenterSummaryStat by position. Data arrives only through
 * setSummaryStats, which replaces the list and redraws every row.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterMatchStatView;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;

import java.util.ArrayList;

public class MatchCenterSportCoSummaryStatsAdapter extends RecyclerView.Adapter<MatchCenterSportCoSummaryStatsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<MatchCenterSummaryStat> mSummaryStats;

    public MatchCenterSportCoSummaryStatsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same view class, which onBindViewHolder relies
        // on when it casts itemView.
        final MatchCenterMatchStatView view = new MatchCenterMatchStatView(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((MatchCenterMatchStatView) holder.itemView).setModel(mSummaryStats.get(position));
    }

    @Override
    public int getItemCount() {
        // With no list set, or a null one, the adapter reports zero rows instead of failing.
        return mSummaryStats != null ? mSummaryStats.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void setSummaryStats(ArrayList<MatchCenterSummaryStat> summaryStats) {
        // The given list itself is stored, so changes made to it later show only after another
        // notify call.
        mSummaryStats = summaryStats;
        notifyDataSetChanged();
    }
}
