/*
 * Feeds a RecyclerView with one ladder table in one of two layouts: a flat list of teams under a
 * single header, or a run of division blocks, each a header row followed by that division's teams.
 * setTeams and setDivisions each set one source and null the other, so every method picks the flat
 * layout whenever mTeams is non-null. getItemViewType decides header or team for a position,
 * onCreateViewHolder builds the matching view, and onBindViewHolder fills it. Header titles come
 * from the resource id array and team values from the stat key array, both in array order.
 */
package com.galvimex.and.foxsports.ladderstats.adapters;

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

public class FixturesResultsConferenceLadderAdapter extends RecyclerView.Adapter<FixturesResultsConferenceLadderAdapter.ViewHolder> {

    /**
     * Both header types get a LadderHeaderDynamic and every other type gets a LadderItemDynamic,
     * so the casts in onBindViewHolder rely on these codes.
     */
    private static final int TYPE_HEADER_GENERAL = 0;
    private static final int TYPE_HEADER_DIVISION = 1;
    private static final int TYPE_TEAM = 2;

    /**
     * Stat keys read from each team. The rank shown beside a team comes from POSITION or
     * CONFERENCE_POSITION in the flat layout and from DIVISION_POSITION in the division layout.
     * WIN_PERCENTAGE is the only column read as a double.
     */
    private static final String POSITION = "position";
    private static final String CONFERENCE_POSITION = "conference_position";
    private static final String DIVISION_POSITION = "division_position";
    private static final String WIN_PERCENTAGE = "win_percentage";
    /**
     * Optional integer part and exactly three decimals, so 0.625 prints as ".625" and 1 prints as
     * "1.000".
     */
    private static final NumberFormat PERCENTAGE_FORMATTER = new DecimalFormat("#.000");

    private Context mContext;
    private final Sport mSport;
    /**
     * Header column titles come from the id array and team row values from these keys, each read
     * in array order; both arrays are held as passed in.
     */
    private int[] mLadderStatNames;
    private String[] mLadderStatValues;

    private ArrayList<StatsDivision> mDivisions;
    private ArrayList<StatsSportCoTeam> mTeams;

    /**
     * Read only in the flat layout, to choose which position stat ranks each team.
     */
    private boolean mIsConferenceFilter = false;

    public FixturesResultsConferenceLadderAdapter(Context context, Sport sport, int[] ladderStatNames, String[] ladderStatValues) {
        mContext = context;
        mSport = sport;
        mLadderStatNames = ladderStatNames;
        mLadderStatValues = ladderStatValues;
    }

    /**
     * Division and general headers build the same view class; only their binding differs.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_GENERAL) {
            final LadderHeaderDynamic view = new LadderHeaderDynamic(mContext);
            view.setSport(mSport);
            return new ViewHolder(view);
        } else if (viewType == TYPE_HEADER_DIVISION) {
            final LadderHeaderDynamic view = new LadderHeaderDynamic(mContext);
            view.setSport(mSport);
            return new ViewHolder(view);
        } else {
            final LadderItemDynamic view = new LadderItemDynamic(mContext);
            view.setSport(mSport);
            return new ViewHolder(view);
        }
    }

    /**
     * Each mode maps a position to data in its own way. In the flat layout row 0 is the header and
     * row n shows mTeams[n-1]; in the division layout the position is resolved by walking the
     * divisions.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTeams != null) {
            if (getItemViewType(position) != TYPE_HEADER_GENERAL) {
                final StatsSportCoTeam model = mTeams.get(position - 1);
                final LadderItemDynamic teamView = (LadderItemDynamic) holder.itemView;

                final String position_name;
                if (mIsConferenceFilter) {
                    position_name = CONFERENCE_POSITION;
                } else {
                    position_name = POSITION;
                }
                teamView.setTeamData(model, model.getIntStat(position_name));
                teamView.setStatValues(getStatValues(model));
            } else {
                final LadderHeaderDynamic headerView = (LadderHeaderDynamic) holder.itemView;
                headerView.setStatNames(getStatNames());
                headerView.setTitle(R.string.fs_stats_ladder_header_team);
            }
        } else {
            // With two divisions of 3 and 2 teams, the headers sit at positions 0 and 4 and the
            // teams at 1-3 and 5-6.
            if (getItemViewType(position) == TYPE_HEADER_DIVISION) {
                final StatsDivision divisionModel = getDivisionModel(position);
                final String divisionName;
                // getDivisionModel walks the divisions the same way as getDivisionItemViewType, so
                // a header position finds its division; the empty title covers a null result.
                if (divisionModel != null) {
                    divisionName = divisionModel.getShortName();
                } else {
                    divisionName = "";
                }
                final LadderHeaderDynamic headerView = (LadderHeaderDynamic) holder.itemView;
                headerView.setStatNames(getStatNames());
                headerView.setTitle(divisionName);
            } else {
                final StatsSportCoTeam model = getDivisionTeamModel(position);
                final LadderItemDynamic teamView = (LadderItemDynamic) holder.itemView;
                teamView.setTeamData(model, model.getIntStat(DIVISION_POSITION));
                teamView.setStatValues(getStatValues(model));
            }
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

    /**
     * The flat layout adds one row for its single header. The division layout counts one header
     * per division plus every team, so divisions of 3 and 2 teams give 2 + 5 = 7 rows. With no
     * data set the list is empty.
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

    /**
     * Switches to the flat layout and redraws every row; the conference flag picks the rank stat.
     */
    public void setTeams(ArrayList<StatsSportCoTeam> teams, boolean isConferenceFilter) {
        mTeams = teams;
        mDivisions = null;
        mIsConferenceFilter = isConferenceFilter;
        notifyDataSetChanged();
    }

    /**
     * Switches to the division layout and redraws every row.
     */
    public void setDivisions(ArrayList<StatsDivision> divisions) {
        mDivisions = divisions;
        mTeams = null;
        notifyDataSetChanged();
    }

    /**
     * Boxes the id array into a new list on every header bind.
     */
    private ArrayList<Integer> getStatNames() {
        ArrayList<Integer> statNames = new ArrayList<>();
        for (int name : mLadderStatNames) {
            statNames.add(name);
        }
        return statNames;
    }

    /**
     * Builds one string per stat key, in key order. A team with no stats details yields an empty
     * list.
     */
    private ArrayList<String> getStatValues(StatsSportCoTeam model) {
        ArrayList<String> statValues = new ArrayList<>();
        final StatsDetails details = model.getStatsDetail();
        if (details != null) {
            for (int i = 0; i < mLadderStatValues.length; i++) {
                final String valueTitle = mLadderStatValues[i];
                if (valueTitle.equals(WIN_PERCENTAGE)) {
                    final double value = details.getDoubleStat(valueTitle);
                    statValues.add(PERCENTAGE_FORMATTER.format(value));
                } else {
                    final int value = details.getIntStat(valueTitle);
                    statValues.add(String.valueOf(value));
                }
            }
        }
        return statValues;
    }

    /**
     * The header of division i sits at i plus the team counts of all earlier divisions, and any
     * position matching no header is a team row. With 3 and 2 teams the checks are 0, then 1 + 3 =
     * 4.
     */
    private int getDivisionItemViewType(int position) {
        int headerShift = 0;
        for (int i = 0; i < mDivisions.size(); i++) {
            if (position == i + headerShift) {
                return TYPE_HEADER_DIVISION;
            } else {
                headerShift += mDivisions.get(i).getTeams().size();
            }
        }
        return TYPE_TEAM;
    }

    /**
     * Same walk as getDivisionItemViewType. Returns the division whose header is at the position,
     * or null for a team row.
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
     * The shift grows by each division's team count plus its header, so team j of a division sits
     * at shift + 1 + j. With 3 and 2 teams, position 5 reaches the second division with shift 4
     * and j = 0. Returns null for header positions and positions past the end.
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
     * Flat layout: only row 0 is a header.
     */
    private int getTeamItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER_GENERAL;
        } else {
            return TYPE_TEAM;
        }
    }

    /**
     * Holds only the row view; all binding goes through holder.itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
