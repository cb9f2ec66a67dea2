/*
 * Creates one pager page per StatsTeams entry, each shown as a ContentTeamsStat view. For each
 * page it scans the whole stats list and keeps the stat whose name matches a fixed, per-sport
 * ordering of page indices. The ordering is chosen by the competition's sport code and, for
 * football, by whether the competition code is EPL. setCompetition must be called before the pager
 * builds any page, because instantiateItem uses the competition without a null check.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsTeams;
import com.galvimex.and.foxsports.ui.ContentTeamsStat;

import java.util.ArrayList;

public class TeamsStatsViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<StatsTeams> mStatsTeams;
    /**
     * This is read on every instantiateItem, so it must be set before the pager is attached.
     */
    private Competition mCompetition;

    public TeamsStatsViewPagerAdapter(Context context, ArrayList<StatsTeams> statsTeams) {
        mContext = context;
        mStatsTeams = statsTeams;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentTeamsStat view = new ContentTeamsStat(mContext);
        view.setCompetition(mCompetition);

        // Every stat is tested against this page's index. If several match, the last one set wins,
        // and if none match, the view gets a competition but no model. For example, on a football
        // competition that is not EPL, page 2 takes the stat named "passes_regained".
        for (StatsTeams stat: mStatsTeams) {
            // Sport codes are compared exactly, case included. A code not listed here leaves every
            // page without a model.
            if (mCompetition.getSportCode().equals("football")) {
                // EPL differs from other football competitions only at page 2, which uses
                // "fouls_conceded" instead of "passes_regained".
                if (mCompetition.getCode().equals("EPL")) {
                    if ((position == 0 && stat.getStatName().equals("goals")) ||
                            (position == 1 && stat.getStatName().equals("shots_on_target")) ||
                            (position == 2 && stat.getStatName().equals("fouls_conceded")) ||
                            (position == 3 && stat.getStatName().equals("yellow_cards"))) {
                        view.setModel(stat);
                    }
                } else {
                    if ((position == 0 && stat.getStatName().equals("goals")) ||
                            (position == 1 && stat.getStatName().equals("shots_on_target")) ||
                            (position == 2 && stat.getStatName().equals("passes_regained")) ||
                            (position == 3 && stat.getStatName().equals("yellow_cards"))) {
                        view.setModel(stat);
                    }
                }
            } else if (mCompetition.getSportCode().equals("afl")) {
                // AFL is the only sport here that maps five pages, 0 to 4.
                if ((position == 0 && stat.getStatName().equals("points")) ||
                        (position == 1 && stat.getStatName().equals("disposals")) ||
                        (position == 2 && stat.getStatName().equals("tackles")) ||
                        (position == 3 && stat.getStatName().equals("frees_for")) ||
                        (position == 4 && stat.getStatName().equals("inside_fifty_marks"))) {
                    view.setModel(stat);
                }
            } else if (mCompetition.getSportCode().equals("league")) {
                if ((position == 0 && stat.getStatName().equals("tries")) ||
                        (position == 1 && stat.getStatName().equals("line_breaks")) ||
                        (position == 2 && stat.getStatName().equals("penalties_conceded")) ||
                        (position == 3 && stat.getStatName().equals("run_metres"))) {
                    view.setModel(stat);
                }
            } else if (mCompetition.getSportCode().equals("rugby")) {
                // Rugby maps only pages 0 to 2, so any further rugby pages get no model.
                if ((position == 0 && stat.getStatName().equals("tries")) ||
                        (position == 1 && stat.getStatName().equals("line_breaks")) ||
                        (position == 2 && stat.getStatName().equals("points"))) {
                    view.setModel(stat);
                }
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only removed from the container, with no further cleanup call on the view.
        container.removeView((ContentTeamsStat) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, not the per-sport mapping. A rugby list of five
        // stats, for example, gives five pages, and pages 3 and 4 have no model.
        return mStatsTeams.size();
    }

    /**
     * This does not call notifyDataSetChanged, so pages already built keep the previous
     * competition's stats.
     */
    public void setCompetition(Competition competition) {
        mCompetition = competition;
    }
}
