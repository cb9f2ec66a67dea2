/*
 * Floating match view for AFL matches that adds nothing to the shared floating view beyond taking
 * an AFL match in its constructor.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoFloatingView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;

public class MatchCenterAFLFloatingView extends MatchCenterSportCoFloatingView {

   public MatchCenterAFLFloatingView(Context context, StatsSportCoMatchAFL afl) {
      super(context, afl);
   }
}
