/*
 * Lays out the team chooser as a four-column grid. Competition rows fill a whole row and teams
 * take one cell each, so up to four teams share a row. setTeamFeed must be called before layout,
 * because the span lookup reads that feed.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.galvimex.and.foxsports.model.teamchooser.TeamChooserFeed;

public class TeamChooserLayoutManager extends GridLayoutManager {

    static final int SPAN_COUNT = 4;

    private TeamChooserFeed mTeamChooserFeed;

    public TeamChooserLayoutManager(Context context) {
        super(context, SPAN_COUNT);
        setSpanSizeLookup(new TeamChooserSpanSizeLookup());
    }

    public void setTeamFeed(TeamChooserFeed teamChooserFeed) {
        mTeamChooserFeed = teamChooserFeed;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }

    private class TeamChooserSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            if (mTeamChooserFeed.isCompetition(position)) {
                return SPAN_COUNT;
            } else if (mTeamChooserFeed.isTeam(position)) {
                return 1;
            } else {
                // A position that is neither a competition nor a team makes layout fail here, so
                // the feed must classify every position as one or the other.
                throw new IllegalStateException("Item not a competition neither a team : "+position);
            }
        }
    }
}
