/*
 * Live stats screen for AFL matches that adds a score worm section to the shared live stats
 * layout. A second receiver, registered while the view is attached, keeps the latest scoring
 * events and passes them to one worm view created in init. Each rebuild of the container re-adds
 * that same view under a new section header, using the stored events. Expand requests from the
 * worm section animate the worm view, and all others go to the parent class.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoLiveStatsView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPreview;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTeamStats;
import com.galvimex.and.foxsports.ui.MatchCenterLiveStatSection;

import java.util.ArrayList;

public class MatchCenterAFLLiveStatsView extends MatchCenterSportCoLiveStatsView {

   private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterAFLReceiver;

   private MatchCenterLiveStatSection mScoreWormSection;
   private AFLScoreWormView mScoreWormChild;

   /**
    * Latest events from the receiver; null until the first update, in which case the worm shows
    * only its starting point.
    */
   private ArrayList<MatchEvent> mBreakdowns;

   public MatchCenterAFLLiveStatsView(Context context, StatsSportCoMatchAFL match) {
      super(context, match);
   }

   @Override
   public void onExpandRequest(MatchCenterLiveStatSection source, boolean collapse) {
      if (source == mScoreWormSection) {
         animateSectionChild(mScoreWormSection, mScoreWormChild, collapse);
      } else {
         super.onExpandRequest(source, collapse);
      }
   }

   @Override
   protected void init(Context context, StatsSportCoMatch match) {
      super.init(context, match);
      mScoreWormChild = new AFLScoreWormView(context);
      // The worm view is built once and kept across container rebuilds; setMatch has to come
      // before its first draw.
      mScoreWormChild.setMatch(match);
   }

   @Override
   protected void loadContainerLive(MatchSportCoTeamStats teamStats, MatchSportCoPreview preview) {
      if (teamStats == null || preview == null) {
         return;
      }
      // Clearing the container also detaches the kept worm view, which must have no parent before
      // createWormChart adds it again.
      mContainer.removeAllViewsInLayout();

      mContainer.removeAllViewsInLayout();

      createBettingView();
      createWormChart(mBreakdowns);

      final Bundle teamAStats = teamStats.getTeamAStats();
      final Bundle teamBStats = teamStats.getTeamBStats();

      // The stats table and graphic need both teams' bundles; without them the other sections
      // still appear.
      if (teamAStats != null && teamBStats != null) {
         createLiveStatistics(mStrategy.getTeamLiveStatsTable(), teamAStats, teamBStats);
         createLiveGraphic(mStrategy.getTeamLiveStatsSpider(), teamAStats, teamBStats);
      }

      createLast5Games(preview.getPreviousMeetings());
      createLadderPosition(preview);
      createWholeHistory(preview);

      showFirstContent();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      MatchCenterSportCoService.registerWormTeamStatsReceiver(getContext(), mMatchCenterAFLReceiver);
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterAFLReceiver);
   }

   @Override
   protected void initMatchCenterReceiver() {
      super.initMatchCenterReceiver();
      mMatchCenterAFLReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
         @Override
         protected void updateBreakdowns(ArrayList<MatchEvent> breakdowns) {
            // Null updates are skipped, so the last known events stay on the chart; the worm view
            // may not exist yet, which updateWorm checks.
            if (breakdowns != null) {
               mBreakdowns = breakdowns;
               updateWorm();
            }
         }
      };
   }

   private void createWormChart(ArrayList<MatchEvent> data) {
      // A new section is made on each rebuild and stored, so onExpandRequest compares against the
      // one now shown.
      mScoreWormSection =
            new MatchCenterLiveStatSection(getContext(), R.string.fs_match_center_teamstats_worm, mColorTeam1);
      mScoreWormSection.setListener(this);
      mContainer.addView(mScoreWormSection);

      mScoreWormChild.setData(data);
      LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth);
      mContainer.addView(mScoreWormChild, params);
   }

   private void updateWorm() {
      if (mScoreWormChild != null) {
         mScoreWormChild.setData(mBreakdowns);
      }
   }
}
