/*
 * Feeds a RecyclerView with match events in reverse list order, so the last event in the list
 * shows first. Every row is an ItemSportCoBreakdown built from the match, the current squads and
 * the sport strategy. Events and squads arrive on their own through setEvents and setSquads. The
 * squads are passed when a row view is created, not each time a row is bound.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;

import java.util.ArrayList;

public class MatchCenterSportCoBreakdownAdapter extends RecyclerView.Adapter<MatchCenterSportCoBreakdownAdapter.ViewHolder> {

    private Context mContext;
    private MatchCenterStrategySportCo mSportStrategy;

    private ArrayList<MatchEvent> mEvents;
    private MatchSportCoSquads mSquads;
    private StatsSportCoMatch mMatch;
    public MatchCenterSportCoBreakdownAdapter(Context context, StatsSportCoMatch match, MatchCenterStrategySportCo sportStrategy) {
        mContext = context;
        mMatch = match;
        mSportStrategy = sportStrategy;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(
                    itemView);
        }
    }

    /**
     * Replaces the whole list and redraws every row. Passing null makes the item count zero.
     */
    public void setEvents(ArrayList<MatchEvent> events) {
        mEvents = events;
        notifyDataSetChanged();
    }

    public void setSquads(MatchSportCoSquads squads) {
        mSquads = squads;
        // With no events there are no rows, so the refresh is skipped. The squads are still stored
        // for rows created later.
        if (mEvents != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row type whatever the viewType. mSquads may still be null here if
        // setSquads has not run yet.
        ItemSportCoBreakdown itemSportCoBreakdown = new ItemSportCoBreakdown(mContext, mMatch, mSquads, mSportStrategy);
        return new ViewHolder(itemSportCoBreakdown);
    }

    /**
     * Binding reverses the index. For example, with 5 events, position 0 shows index 4 and
     * position 4 shows index 0.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ((ItemSportCoBreakdown)viewHolder.itemView).setModel(mEvents.get(mEvents.size() - 1 - position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can attach before setEvents is called.
        return mEvents != null ? mEvents.size() : 0;
    }
}
