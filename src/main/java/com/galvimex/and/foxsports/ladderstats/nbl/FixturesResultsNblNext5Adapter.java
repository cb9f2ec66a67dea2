/*
 * Feeds a RecyclerView with one header row followed by one row per team, so adapter position p
 * shows team p - 1. The header's single title is set when the header is created and is never
 * rebound, so onBindViewHolder only fills team rows. setTeams swaps the list and redraws
 * everything; until it is called the list is empty.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ui.LadderHeaderDynamic;
import com.galvimex.and.foxsports.ladderstats.ui.LadderNextTeamView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class FixturesResultsNblNext5Adapter extends RecyclerView.Adapter<FixturesResultsNblNext5Adapter.ViewHolder> {

    private static final int TYPE_HEADER_GENERAL = 0;
    private static final int TYPE_TEAM = 1;

    private ArrayList<StatsSportCoTeam> mTeams;
    private Context mContext;
    private final Sport mSport;

    public FixturesResultsNblNext5Adapter(Context context, Sport sport) {
        mContext = context;
        mSport = sport;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_GENERAL) {
            LadderHeaderDynamic header = new LadderHeaderDynamic(mContext);
            header.setSport(mSport);
            // The header has exactly one title column, set once here because binding skips
            // position 0.
            ArrayList<Integer> titlesList = new ArrayList<>();
            titlesList.add(R.string.fs_fixtures_results_title_ladder_next_5_subtitle);
            header.setStatNames(titlesList);
            return new ViewHolder(header);
        } else {
            LadderNextTeamView item = new LadderNextTeamView(mContext);
            // Team rows receive only the sport colour, not the sport object.
            item.setSportColor(mSport.getColor());
            return new ViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is the header, already complete from creation, so nothing is bound for it.
        if (position > 0) {
            StatsSportCoTeam team = mTeams.get(position - 1);
            LadderNextTeamView ladderNextTeamView = (LadderNextTeamView) holder.itemView;
            ladderNextTeamView.setModel(team);
        }
    }

    @Override
    public int getItemCount() {
        if (mTeams != null) {
            // One extra row for the header; with no list set, not even the header is shown.
            return mTeams.size() + 1;
        } 
        return 0;
    }

    public void setTeams(ArrayList<StatsSportCoTeam> teams, boolean isConferenceFilter) {
        mTeams = teams;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER_GENERAL;
        }
        return TYPE_TEAM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
