/*
 * Feeds a RecyclerView with the match center timeline: summary stat rows, a breakdown divider,
 * period headers, breakdown events, and a per-period scoreboard made of a header and one row per
 * team. Every position is resolved by a MatchCenterTimelineFeed. getItemViewType asks the feed
 * which kind a position is, onCreateViewHolder builds the matching view and records that type on
 * the holder, and onBindViewHolder switches on the recorded type to pull the matching model from
 * the feed for the same position. Padding, colors and the typeface are read once in the
 * constructor and shared by every view built later.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriod;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.ui.CompoundView;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterTimelineAdapter extends RecyclerView.Adapter<MatchCenterTimelineAdapter.ViewHolder> {

    /**
     * Type codes returned by getItemViewType and switched on in create and bind; a code missing a
     * case in either switch throws IllegalStateException.
     */
    private static final int VIEW_TYPE_STAT_SUMMARY = 1;
    private static final int VIEW_TYPE_BREAKDOWN_DIVIDER = 2;
    private static final int VIEW_TYPE_PERIOD_DIVIDER = 3;
    private static final int VIEW_TYPE_BREAKDOWN = 4;
    private static final int VIEW_TYPE_PERIOD_SCOREBOARD_DIVIDER = 5;
    private static final int VIEW_TYPE_PERIOD_SCOREBOARD_TEAM = 6;

    /**
     * Pixel paddings resolved once from dimension resources and reused for every view built.
     */
    private final int mHalfPadding;
    private final int mPadding;
    /**
     * Alternating backgrounds for breakdown rows, chosen by position parity in onBindViewHolder.
     */
    private int mColorPair;
    private int mColorUnPair;

    private Sport mSport;

    private Typeface mTypefaceLight;

    /**
     * Source of item count, view type and data for every position.
     */
    private MatchCenterTimelineFeed mMatchCenterTimelineFeed;

    public MatchCenterTimelineAdapter(final Context context, final Sport sport, final MatchCenterTimelineFeed matchCenterTimelineFeed) {
        mMatchCenterTimelineFeed = matchCenterTimelineFeed;
        mSport = sport;
        final Resources resources = context.getResources();
        mHalfPadding = resources.getDimensionPixelOffset(R.dimen.half_default_padding);
        mPadding = resources.getDimensionPixelOffset(R.dimen.default_padding);
        // Light typeface loaded from the app assets, shared by the breakdown divider and the
        // period header text views.
        mTypefaceLight = TypefaceUtils.load(resources.getAssets(), "fonts/Gotham-Light.otf");
        mColorPair = resources.getColor(R.color.match_center_nfl_breakdown_pair_background);
        mColorUnPair = resources.getColor(R.color.match_center_nfl_breakdown_unpair_background);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final Resources resources = context.getResources();
        ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_STAT_SUMMARY:
                MatchCenterMatchStatView matchStatView = new MatchCenterMatchStatView(context);
                // Replaces the layout params the view set in its own init.
                matchStatView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ViewHolder(matchStatView);
                break;

            case VIEW_TYPE_BREAKDOWN_DIVIDER:
                TextView separator = new TextView(context);
                // The divider text is fixed at creation, so binding this type does nothing.
                separator.setText(context.getString(R.string.fs_match_center_nfl_breakdown_divider));
                separator.setPadding(mPadding, mPadding, 0, mHalfPadding);
                separator.setTextColor(resources.getColor(R.color.match_center_nfl_breakdown_divider));
                separator.setTypeface(mTypefaceLight);
                separator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                holder = new ViewHolder(separator);
                break;

            case VIEW_TYPE_PERIOD_DIVIDER:
                TextView periodTitle = new TextView(context);
                // Header colors come from the sport, so the sport given to the constructor must be
                // non-null before views are created.
                periodTitle.setBackgroundColor(mSport.getColor());
                periodTitle.setTextColor(mSport.getTextColor());
                periodTitle.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                periodTitle.setAllCaps(true);
                periodTitle.setGravity(Gravity.CENTER_VERTICAL);
                periodTitle.setPadding(mPadding, mHalfPadding, 0, mHalfPadding);
                periodTitle.setTypeface(mTypefaceLight);

                holder = new ViewHolder(periodTitle);
                break;

            case VIEW_TYPE_BREAKDOWN:
                MatchCenterBreakdownEventView breakdownEventView = new MatchCenterBreakdownEventView(context);
                breakdownEventView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The sport is set once at creation, and recycled views keep it.
                breakdownEventView.setSport(mSport);
                holder = new ViewHolder(breakdownEventView);
                break;

            case VIEW_TYPE_PERIOD_SCOREBOARD_DIVIDER:
                MatchCenterPeriodScoreDividerView matchCenterPeriodScoreDividerView = new MatchCenterPeriodScoreDividerView(context);
                matchCenterPeriodScoreDividerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                matchCenterPeriodScoreDividerView.setBackgroundColor(mSport.getColor());
                holder = new ViewHolder(matchCenterPeriodScoreDividerView);
                break;

            case VIEW_TYPE_PERIOD_SCOREBOARD_TEAM:
                final MatchCenterPeriodScoreView matchCenterPeriodScoreView = new MatchCenterPeriodScoreView(context);
                matchCenterPeriodScoreView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                matchCenterPeriodScoreView.setSport(mSport);
                holder = new ViewHolder(matchCenterPeriodScoreView);
                break;

            default:
                throw new IllegalStateException("View type can't be assign to a view holder : " + viewType);
        }

        // Stored so that binding switches on the holder's own type instead of asking the feed
        // again.
        holder.mViewType = viewType;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (holder.mViewType) {
            case VIEW_TYPE_BREAKDOWN:
                //noinspection unchecked
                holder.mCompoundView.setModel(mMatchCenterTimelineFeed.getBreakdownsEvent(position));
                // Even adapter positions get the pair color and odd ones the unpair color;
                // positions count every row above the events, so the color of the first event
                // depends on how many rows precede it.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(mColorPair);
                } else {
                    holder.itemView.setBackgroundColor(mColorUnPair);
                }
                break;
            case VIEW_TYPE_BREAKDOWN_DIVIDER:
                break;
            case VIEW_TYPE_STAT_SUMMARY:
                //noinspection unchecked
                holder.mCompoundView.setModel(mMatchCenterTimelineFeed.getSummaryStat(position));
                break;
            case VIEW_TYPE_PERIOD_DIVIDER:
                final int periodPosition = mMatchCenterTimelineFeed.getPeriodDivider(position);
                // Empty default clears a recycled header's old name when no period name is found.
                String periodName = "";
                MatchCenterPeriodScoreboards periodScoreboards = mMatchCenterTimelineFeed.getPeriodScoreboard();
                if (periodScoreboards != null) {
                    // The feed's period number is treated as one-based, so period 1 reads index 0
                    // of the scoreboard's periods.
                    final MatchCenterPeriod matchCenterPeriod = periodScoreboards.getPeriod(periodPosition - 1);
                    if (matchCenterPeriod != null) {
                        periodName = matchCenterPeriod.getName();
                    }
                }
                ((TextView) holder.itemView).setText(periodName);
                break;
            case VIEW_TYPE_PERIOD_SCOREBOARD_DIVIDER:
                break;
            case VIEW_TYPE_PERIOD_SCOREBOARD_TEAM:
                // Both team rows bind the same scoreboard; the feed's answer for this position
                // decides which team the row shows, and the flag is set before setModel so the row
                // reads the right side.
                final MatchCenterPeriodScoreView periodScoreView = (MatchCenterPeriodScoreView) holder.mCompoundView;
                periodScoreView.setIsTeamA(mMatchCenterTimelineFeed.isTeamAPeriodScoreboard(position));
                periodScoreView.setModel(mMatchCenterTimelineFeed.getPeriodScoreboard());
                break;
            default:
                throw new IllegalStateException("View type can't be bind to data : " + holder.mViewType);
        }
    }

    @Override
    public int getItemCount() {
        return mMatchCenterTimelineFeed.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order and the first match wins, so a position the feed reports
        // under several kinds gets the earliest one; a position matching none throws.
        if (mMatchCenterTimelineFeed.isSummaryStat(position)) {
            return VIEW_TYPE_STAT_SUMMARY;
        }
        if (mMatchCenterTimelineFeed.isBreakdownDivider(position)) {
            return VIEW_TYPE_BREAKDOWN_DIVIDER;
        }
        if (mMatchCenterTimelineFeed.isPeriodDivider(position)) {
            return VIEW_TYPE_PERIOD_DIVIDER;
        }
        if (mMatchCenterTimelineFeed.isBreakdownsEvent(position)) {
            return VIEW_TYPE_BREAKDOWN;
        }
        if (mMatchCenterTimelineFeed.isPeriodScoreboardDivider(position)) {
            return VIEW_TYPE_PERIOD_SCOREBOARD_DIVIDER;
        }
        if (mMatchCenterTimelineFeed.isTeamAPeriodScoreboard(position) || mMatchCenterTimelineFeed.isTeamBPeriodScoreboard(position)) {
            return VIEW_TYPE_PERIOD_SCOREBOARD_TEAM;
        }
        throw new IllegalStateException("View type unknown");
    }

    /**
     * Passes the feed's two range values to notifyItemRangeChanged as start position and item
     * count, so those rows are rebound with the stat models the feed holds now.
     */
    public void notifySummaryStatsChanged() {
        final int[] range = mMatchCenterTimelineFeed.getSummaryStatsRange();
        notifyItemRangeChanged(range[0], range[1]);
    }

    /**
     * Holds a row view and, for views implementing CompoundView, the same view typed for binding;
     * holders for text rows and the scoreboard header leave mCompoundView null, and binding never
     * reads it for those types.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CompoundView mCompoundView;
        private int mViewType;

        public ViewHolder(MatchCenterBreakdownEventView breakdownEventView) {
            super(breakdownEventView);
            mCompoundView = breakdownEventView;
        }

        public ViewHolder(MatchCenterMatchStatView matchStatView) {
            super(matchStatView);
            mCompoundView = matchStatView;
        }

        /**
         * Text rows have no model and are set up directly through itemView.
         */
        public ViewHolder(TextView textView) {
            super(textView);
        }

        public ViewHolder(MatchCenterPeriodScoreDividerView matchCenterPeriodScoreDividerView) {
            super(matchCenterPeriodScoreDividerView);
        }

        public ViewHolder(MatchCenterPeriodScoreView matchCenterPeriodScoreView) {
            super(matchCenterPeriodScoreView);
            mCompoundView = matchCenterPeriodScoreView;
        }
    }
}
