/*
 * Shows a collapsible list of summary stats under an arrow header, hidden until the first
 * non-empty stats arrive from the match center service. A receiver, registered while the view is
 * attached, stores each changed list and hands it to the adapter. The first such list also makes
 * the view visible and opens it. Opening and closing share one linear animator whose 0-to-1 value
 * scales the list's height against a dimension resource, while the arrow rotates between 0 and 180
 * degrees.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.ui.utils.SpacesItemDecoration;

import java.util.ArrayList;

public class MatchCenterSummaryStatsView extends MatchCenterView<StatsSportCoMatch>
      implements View.OnClickListener {

   /**
    * Milliseconds, shared by the arrow rotation and the height animation so both finish together.
    */
   private static final int ANIMATION_DURATION = 300;

   private RecyclerView mRecyclerView;
   private ImageView mArrow;
   /**
    * Pixel height of the list when fully open; the animator's value is multiplied by it, so 0.5
    * gives half this height.
    */
   private float mHeaderHeightMax;
   /**
    * True while open or opening; the arrow click flips it before choosing a direction, and
    * minimize reads it so it does nothing when already closed.
    */
   private boolean mIsExpanded = false;

   private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;
   private ArrayList<MatchCenterSummaryStat> mSummaryStats;
   private MatchCenterSportCoSummaryStatsAdapter mAdapter;

   private ValueAnimator mHeaderAnimator;

   public MatchCenterSummaryStatsView(Context context, StatsSportCoMatch match) {
      super(context, match);
   }

   @Override
   public void onClick(final View view) {
      final int id = view.getId();
      if (id == R.id.layout_match_center_football_expandable_header_arrow) {
         mIsExpanded = !mIsExpanded;
         if (mIsExpanded) {
            maximize();
         } else {
            mArrow.animate().rotation(180).setDuration(ANIMATION_DURATION).start();
            // A running animation is cancelled so it can restart with new values; the close always
            // starts from value 1, full height, not from wherever an open had reached.
            if (mHeaderAnimator.isRunning()) {
               mHeaderAnimator.cancel();
            }
            mHeaderAnimator.setFloatValues(1, 0);
            mHeaderAnimator.start();
         }
      }
   }

   /**
    * Closes the list with the same arrow and height animation as a click, but only when it is
    * open, so a closed or never-shown view is left unchanged.
    */
   public void minimize() {
      if (mIsExpanded) {
         mIsExpanded = false;
         mArrow.animate().rotation(180).setDuration(ANIMATION_DURATION).start();
         if (mHeaderAnimator.isRunning()) {
            mHeaderAnimator.cancel();
         }
         mHeaderAnimator.setFloatValues(1, 0);
         mHeaderAnimator.start();
      }
   }

   @Override
   protected void init(Context context, StatsSportCoMatch match) {
      LayoutInflater.from(context).inflate(R.layout.layout_match_center_football_expandable_header, this);

      // The receiver must exist before onAttachedToWindow registers it.
      initMatchCenterReceiver();
      mArrow = (ImageView) findViewById(R.id.layout_match_center_football_expandable_header_arrow);
      mArrow.setOnClickListener(this);
      mArrow.getDrawable()
            .setColorFilter(match.getRound().getSport().getColor(), PorterDuff.Mode.SRC_IN);

      mRecyclerView =
            (RecyclerView) findViewById(R.id.layout_match_center_football_expandable_header_recycler_view);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      mRecyclerView.addItemDecoration(new SpacesItemDecoration(20));
      mAdapter = new MatchCenterSportCoSummaryStatsAdapter(getContext());
      mRecyclerView.setAdapter(mAdapter);
      mHeaderHeightMax = getResources().getDimension(R.dimen.match_center_expandable_header_height);

      // Value-only animator; its direction is set with setFloatValues before each start, and the
      // update listener turns the value into a height.
      mHeaderAnimator = ObjectAnimator.ofFloat(Float.valueOf(0), Float.valueOf(1));
      mHeaderAnimator.setInterpolator(new LinearInterpolator());
      mHeaderAnimator.setDuration(ANIMATION_DURATION);
      mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            FrameLayout.LayoutParams params =
                  (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // Example: with a 300-pixel maximum and an animated value of 0.4, the list gets 120
            // pixels; setLayoutParams makes the new height be laid out.
            params.height = (int) ((float) valueAnimator.getAnimatedValue() * mHeaderHeightMax);
            mRecyclerView.setLayoutParams(params);
         }
      });
      // Stays hidden until the receiver gets a non-empty list.
      setVisibility(View.GONE);
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      MatchCenterSportCoService.registerBreakdowns(getContext(), mMatchCenterReceiver);
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
   }

   private void maximize() {
      mIsExpanded = true;
      mArrow.animate().rotation(0).setDuration(ANIMATION_DURATION).start();
      if (mHeaderAnimator.isRunning()) {
         mHeaderAnimator.cancel();
      }
      mHeaderAnimator.setFloatValues(0, 1);
      mHeaderAnimator.start();
   }

   private void initMatchCenterReceiver() {
      mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
         @Override
         protected void updateSummaryStats(final ArrayList<MatchCenterSummaryStat> summaryStats) {
            // The stored list is replaced only when none is stored yet or the contents changed.
            // Empty lists never show the view.
            if (mSummaryStats == null || !mSummaryStats.equals(summaryStats)) {
               if (summaryStats.size() > 0) {
                  mSummaryStats = summaryStats;
                  mAdapter.setSummaryStats(mSummaryStats);
                  // Only the first non-empty list shows and opens the view; later changes only
                  // refresh the adapter and keep the open or closed state the user chose.
                  if (getVisibility() != View.VISIBLE) {
                     setVisibility(View.VISIBLE);
                     maximize();
                  }
               }
            }
         }
      };
   }
}
