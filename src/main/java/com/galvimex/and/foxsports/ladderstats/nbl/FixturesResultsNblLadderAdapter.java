/*
 * Feeds a RecyclerView ladder table whose row 0 is a header of stat titles, with one team on each
 * later row, so adapter position p maps to team p - 1. The caller picks the stat columns with two
 * arrays: string resource ids for the header titles, and stat keys read from each team's details.
 * Data arrives through setTeams or setDivisions, each of which clears the other list and refreshes
 * the whole table. Until either is called the table is empty. The rank shown beside a team is read
 * from the team's own stats, using the conference key when the list was set with the conference
 * filter.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ui.LadderHeaderDynamic;
import com.galvimex.and.foxsports.ladderstats.ui.LadderItemDynamic;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDetails;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class FixturesResultsNblLadderAdapter extends RecyclerView.Adapter<FixturesResultsNblLadderAdapter.ViewHolder> {

    /**
     * Stat key whose value is a fraction, shown with three decimals instead of being read as an
     * integer.
     */
    private static final String WIN_PERCENTAGE = "win_percentage";

    private static final int TYPE_HEADER_GENERAL = 0;
    private static final int TYPE_TEAM = 1;

    private static final String CONFERENCE_POSITION = "conference_position";
    private static final String POSITION = "position";

    private ArrayList<StatsSportCoTeam> mTeams;
    private ArrayList<StatsDivision> mDivisions;
    private Context mContext;

    /**
     * String resource ids for the header columns, in the same order as the stat keys in
     * mLadderStatValues.
     */
    private int[] mLadderStatNames;

    /**
     * Stat keys read from each team's details, one per column, aligned with mLadderStatNames.
     */
    private String[] mLadderStatValues;

    private boolean mIsConferenceFilter = false;

    /**
     * Always prints three decimals and drops a zero integer part, so 0.6667 becomes ".667" and 1.0
     * becomes "1.000" (separator depends on locale).
     */
    private static final NumberFormat PERCENTAGE_FORMATTER = new DecimalFormat("#.000");

    private final Sport mSport;

    public FixturesResultsNblLadderAdapter(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValues) {
        mContext = context;
        mSport = sport;
        mLadderStatNames = ladderStatNames;
        mLadderStatValues = ladderStatValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds are built in code rather than inflated, and both receive the sport before
        // any binding happens.
        if (viewType == TYPE_HEADER_GENERAL) {
            LadderHeaderDynamic header = new LadderHeaderDynamic(mContext);
            header.setSport(mSport);
            return new ViewHolder(header);
        } else {
            LadderItemDynamic item = new LadderItemDynamic(mContext);
            item.setSport(mSport);
            return new ViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER_GENERAL) {
            LadderHeaderDynamic header = (LadderHeaderDynamic) holder.itemView;
            header.setStatNames(getStatNames());
            header.setTitle(R.string.fs_stats_ladder_header_team);
        } else {
            // Offset by one for the header row; for example position 3 binds mTeams.get(2), the
            // third team.
            StatsSportCoTeam team = mTeams.get(position - 1);
            LadderItemDynamic ladderItem = (LadderItemDynamic) holder.itemView;
            // The rank number comes from a team stat, not from the team's index in the list, so
            // list order sets row order while the stat sets the number shown.
            String positionStatName = mIsConferenceFilter ? CONFERENCE_POSITION : POSITION;
            int index = team.getIntStat(positionStatName);
            ladderItem.setTeamData(team, index);
            ladderItem.setStatValues(getStatValues(team));
        }
    }

    @Override
    public int getItemCount() {
        if (mTeams != null) {
            // One extra row for the header.
            return mTeams.size() + 1;
        } else if (mDivisions != null) {
            // One row per division plus one per team inside it; for example two divisions of 5 and
            // 4 teams give 2 + 9 = 11 rows.
            int count = mDivisions.size();
            for (int i = 0; i < mDivisions.size(); i++) {
                count += mDivisions.get(i).getTeams().size();
            }
            return count;
        }
        return 0;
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

    private ArrayList<Integer> getStatNames() {
        // Copies the int array into a boxed list, the form the header view accepts.
        ArrayList<Integer> statNamesList = new ArrayList<>();
        for (int i : mLadderStatNames) {
            statNamesList.add(i);
        }
        return statNamesList;
    }

    private ArrayList<String> getStatValues(StatsSportCoTeam team) {
        // When the team has no details the list stays empty, so the row gets no values rather than
        // zeros.
        ArrayList<String> statList = new ArrayList<>();
        StatsDetails details = team.getStatsDetail();
        if (details != null) {
            for (int i = 0; i < mLadderStatValues.length; i++) {
                String value = mLadderStatValues[i];
                // equals is called on the configured key, so every entry of the stat key array
                // must be non-null.
                if (value.equals(WIN_PERCENTAGE)) {
                    double percentage = details.getDoubleStat(value);
                    statList.add(PERCENTAGE_FORMATTER.format(percentage));
                } else {
                    statList.add(String.valueOf(details.getIntStat(value)));
                }
            }
        }
        return statList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is a header; every other position is a team row.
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
