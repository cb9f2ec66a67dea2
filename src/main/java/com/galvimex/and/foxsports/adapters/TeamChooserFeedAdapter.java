/*
 * Shows a TeamChooserFeed as one flat RecyclerView list that mixes competition rows and team rows.
 * The feed decides what kind each position is, and the adapter maps that to one of two view types
 * and creates the matching view. It binds by handing the feed's model for that position to the
 * view through the shared CompoundView type. Team views get the feed's sport and the shared
 * listener once, at creation, while every bind only swaps the model.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.teamchooser.TeamChooserFeed;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.teamchooser.TeamChooserCompetitionView;
import com.galvimex.and.foxsports.ui.teamchooser.TeamChooserTeamViewTeam;

public class TeamChooserFeedAdapter extends RecyclerView.Adapter<TeamChooserFeedAdapter.ViewHolder> {
    private static final int VIEW_TYPE_COMPETITION = 0;
    private static final int VIEW_TYPE_TEAM = 1;
    private Context mContext;
    private TeamChooserFeed mTeamChooserFeed;
    /**
     * This listener is handed to every team row view.
     */
    private TeamChooserTeamViewTeam.Listener mListener;

    public TeamChooserFeedAdapter(Context context, TeamChooserTeamViewTeam.Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder vh;
        switch (viewType) {
            case VIEW_TYPE_COMPETITION:
                TeamChooserCompetitionView competitionView = new TeamChooserCompetitionView(mContext);
                vh = new ViewHolder(competitionView);
                break;
            case VIEW_TYPE_TEAM:
                TeamChooserTeamViewTeam teamView = new TeamChooserTeamViewTeam(mContext);
                // The sport is set only when the view is created, and binding never changes it.
                // The feed must therefore already be set whenever a team view is made.
                teamView.setSport(mTeamChooserFeed.getSport());
                teamView.setListener(mListener);
                vh = new ViewHolder(teamView);
                break;
            default:
                throw new IllegalStateException("No view to create for the given view type : " + viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_COMPETITION:
                // The adapter position is passed straight to the feed, so getCompetition and
                // getTeam work on absolute list indices, not on per-kind counts.
                holder.compoundView.setModel(mTeamChooserFeed.getCompetition(position));
                break;
            case VIEW_TYPE_TEAM:
                holder.compoundView.setModel(mTeamChooserFeed.getTeam(position));
                break;
            default:
                throw new IllegalStateException("No model to bind for the position : " + position + " with view type : " + holder.getItemViewType());
        }
    }

    @Override
    public int getItemCount() {
        // The RecyclerView may ask for the count before setArticlesFeed has run. Returning zero
        // here also keeps the other methods, which use the feed without a null check, from being
        // called.
        if (mTeamChooserFeed == null) {
            return 0;
        }
        return mTeamChooserFeed.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Team is checked first, so a position the feed reports as both a team and a competition
        // becomes a team row.
        if (mTeamChooserFeed.isTeam(position)) {
            return VIEW_TYPE_TEAM;
        } else if (mTeamChooserFeed.isCompetition(position)) {
            return VIEW_TYPE_COMPETITION;
        } else {
            // A position that is neither a team nor a competition throws rather than falling back
            // to some default view.
            throw new IllegalStateException("View type unknown for item at position : " + position);
        }
    }

    /**
     * This does not notify the RecyclerView, so the caller must trigger a refresh after swapping
     * feeds.
     */
    public void setArticlesFeed(TeamChooserFeed teamChooserFeed) {
        mTeamChooserFeed = teamChooserFeed;
    }

    public TeamChooserFeed getFeed() {
        return mTeamChooserFeed;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both row classes are kept as CompoundView so onBindViewHolder can call setModel the same
         * way for either type.
         */
        private CompoundView compoundView;

        public ViewHolder(TeamChooserCompetitionView competition) {
            super(competition);
            compoundView = competition;
        }

        public ViewHolder(TeamChooserTeamViewTeam teamViewTeam) {
            super(teamViewTeam);
            compoundView = teamViewTeam;
        }
    }
}
