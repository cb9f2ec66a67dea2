/*
 * Feeds a RecyclerView listing each team's recent results, either as a flat layout of one header
 * row then one row per team, or as division blocks of a header followed by that division's teams.
 * setTeams and setDivisions each set one source and clear the other, and every method branches on
 * whether mTeams is non-null. Team rows are LadderPreviousTeamView instances that are told their
 * conference or division context before their model is set. Headers carry only a title.
 */
package com.galvimex.and.foxsports.ladderstats.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ui.LadderHeaderDynamic;
import com.galvimex.and.foxsports.ladderstats.ui.LadderPreviousTeamView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class FixturesResultsConferenceLast5ResultsAdapter extends RecyclerView.Adapter<FixturesResultsConferenceLast5ResultsAdapter.ViewHolder> {

    /**
     * Headers in both layouts share TYPE_HEADER, so one header view class serves both.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEAM = 2;

    private Context mContext;
    private final Sport mSport;

    private ArrayList<StatsDivision> mDivisions;
    private ArrayList<StatsSportCoTeam> mTeams;

    /**
     * Passed to each team row in the flat layout only; division rows always get false.
     */
    private boolean mIsConferenceFilter = false;

    public FixturesResultsConferenceLast5ResultsAdapter(Context context, Sport sport) {
        mContext = context;
        mSport = sport;
    }

    /**
     * Team rows always show their position and take the sport colour only when a sport was given.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            final LadderHeaderDynamic view = new LadderHeaderDynamic(mContext);
            view.setSport(mSport);
            return new ViewHolder(view);
        } else {
            final LadderPreviousTeamView view = new LadderPreviousTeamView(mContext);
            view.setVisibleTeamPosition(true);
            if (mSport != null) {
                view.setSportColor(mSport.getColor());
            }
            return new ViewHolder(view);
        }
    }

    /**
     * In the flat layout position 0 is tested directly, which matches getTeamItemViewType, and row
     * n binds mTeams[n-1].
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTeams != null) {
            if (position == 0) {
                final LadderHeaderDynamic view = (LadderHeaderDynamic) holder.itemView;
                view.setTitle(R.string.fs_stats_ladder_header_team);
            } else {
                final StatsSportCoTeam model = mTeams.get(position - 1);
                final LadderPreviousTeamView view = (LadderPreviousTeamView) holder.itemView;
                // Both flags are set on every bind because a recycled row may last have been bound
                // in the other layout.
                view.isConference(mIsConferenceFilter);
                view.isDivision(false);
                view.setModel(model);
            }
        } else {
            // Header positions come from the walk in getDivisionItemViewType. A null division
            // falls back to an empty title.
            if (getItemViewType(position) == TYPE_HEADER) {
                final StatsDivision divisionModel = getDivisionModel(position);
                final String divisionName;
                if (divisionModel != null) {
                    divisionName = divisionModel.getShortName();
                } else {
                    divisionName = "";
                }
                final LadderHeaderDynamic view = (LadderHeaderDynamic) holder.itemView;
                view.setTitle(divisionName);
            } else {
                final StatsSportCoTeam model = getDivisionTeamModel(position);
                final LadderPreviousTeamView view = (LadderPreviousTeamView) holder.itemView;
                // Division rows always get the division flag on and the conference flag off.
                view.isConference(false);
                view.isDivision(true);
                view.setModel(model);
            }
        }
    }

    /**
     * Flat: the teams plus one header. Divisions: one header per division plus every team, so 3
     * and 2 teams give 7 rows. With no data, 0.
     */
    @Override
    public int getItemCount() {
        if (mTeams != null) {
            return mTeams.size() + 1;
        } else if (mDivisions != null) {
            int count = mDivisions.size();
            for (int i = 0; i < mDivisions.size(); i++) {
                count += mDivisions.get(i).getTeams().size();
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mTeams != null) {
            return getTeamItemViewType(position);
        } else {
            return getDivisionItemViewType(position);
        }
    }

    public void setTeams(ArrayList<StatsSportCoTeam> teams, boolean isConferenceFilter) {
        mTeams = teams;
        mDivisions = null;
        mIsConferenceFilter = isConferenceFilter;
        notifyDataSetChanged();
    }

    public void setDivisions(ArrayList<StatsDivision> divisions) {
        mDivisions = divisions;
        mTeams = null;
        notifyDataSetChanged();
    }

    /**
     * The header of division i sits at i plus the teams of earlier divisions; every other position
     * is a team row.
     */
    private int getDivisionItemViewType(int position) {
        int headerShift = 0;
        for (int i = 0; i < mDivisions.size(); i++) {
            if (position == i + headerShift) {
                return TYPE_HEADER;
            } else {
                headerShift += mDivisions.get(i).getTeams().size();
            }
        }
        return TYPE_TEAM;
    }

    /**
     * Returns the division whose header is at the position, or null for a team row.
     */
    private StatsDivision getDivisionModel(int position) {
        int headerShift = 0;
        for (int i = 0; i < mDivisions.size(); i++) {
            if (position == i + headerShift) {
                return mDivisions.get(i);
            } else {
                headerShift += mDivisions.get(i).getTeams().size();
            }
        }
        return null;
    }

    /**
     * The shift grows by each division's teams plus its header, so team j is at shift + 1 + j.
     * With 3 and 2 teams, positions 1-3 and 5-6 resolve to teams and header positions give null.
     */
    private StatsSportCoTeam getDivisionTeamModel(int position) {
        int headerShift = 0;
        for (int i = 0; i < mDivisions.size(); i++) {
            StatsDivision division = mDivisions.get(i);
            ArrayList<StatsSportCoTeam> teams = division.getTeams();
            for (int j = 0; j < teams.size(); j++) {
                if (position == j + 1 + headerShift) {
                    return teams.get(j);
                }
            }
            headerShift += teams.size() + 1;
        }
        return null;
    }

    /**
     * Flat layout: row 0 is the header and every other row is a team.
     */
    private int getTeamItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_TEAM;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
