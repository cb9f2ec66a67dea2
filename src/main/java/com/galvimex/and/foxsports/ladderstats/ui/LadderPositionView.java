/*
 * Shows two teams side by side, each with its ladder position, an ordinal suffix and a strip of
 * recent result boxes colored by outcome. Both halves hold the same child layout, so each set of
 * child views is looked up inside its own team container. Callers pass one LadderPosition to
 * setTeam1 and another to setTeam2.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.LadderPosition;

public class LadderPositionView extends FrameLayout {
  private TextView mTeam1Position;
  private TextView mTeam1PositionExponent;
  private ViewGroup mTeam1Ladders;

  private TextView mTeam2Position;
  private TextView mTeam2PositionExponent;
  private ViewGroup mTeam2Ladders;

  private int mColorWin;
  private int mColorDrawn;
  private int mColorLost;


  public LadderPositionView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.layout_ladder_position, this);

    // The search is scoped to the team A container because both halves share the same child ids;
    // searching this whole view would return the first match for both teams.
    View teamA = findViewById(R.id.layout_ladder_position_team_a);
    mTeam1Position = (TextView) teamA.findViewById(R.id.item_ladder_position_position);
    mTeam1PositionExponent = (TextView) teamA.findViewById(R.id.item_ladder_position_exponent);
    mTeam1Ladders = (ViewGroup) teamA.findViewById(R.id.item_ladder_position_ladders);

    View teamB = findViewById(R.id.layout_ladder_position_team_b);
    mTeam2Position = (TextView) teamB.findViewById(R.id.item_ladder_position_position);
    mTeam2PositionExponent = (TextView) teamB.findViewById(R.id.item_ladder_position_exponent);
    mTeam2Ladders = (ViewGroup) teamB.findViewById(R.id.item_ladder_position_ladders);

    Resources resources = getResources();
    // The three outcome colors are resolved once here and reused for every result box.
    mColorWin = resources.getColor(R.color.ladder_position_won);
    mColorDrawn = resources.getColor(R.color.ladder_position_drawn);
    mColorLost = resources.getColor(R.color.ladder_position_lost);
  }

  public void setTeam1(LadderPosition position) {
    mTeam1Position.setText(String.valueOf(position.getPosition()));
    setPositionExponent(mTeam1PositionExponent, position.getPosition());
    setLadderPosition(mTeam1Ladders, position);
  }

  public void setTeam2(LadderPosition position) {
    mTeam2Position.setText(String.valueOf(position.getPosition()));
    setPositionExponent(mTeam2PositionExponent, position.getPosition());
    setLadderPosition(mTeam2Ladders, position);
  }

  /**
   * Writes each entry of getLast5ResultsArray into the child at the same index, so the group needs
   * at least as many TextView children as there are entries. W, D and L, in any case, pick the
   * color; any other string leaves the box's background as it was. Every filled box is made
   * visible, while boxes past the array's length are left untouched.
   */
  private void setLadderPosition(ViewGroup group, LadderPosition ladderPosition) {
    String[] ladders = ladderPosition.getLast5ResultsArray();
    for(int i = 0; i < ladders.length; i++) {
      TextView ladder = (TextView) group.getChildAt(i);
      String result = ladders[i];
      ladder.setText(result);
      if (result.equalsIgnoreCase("W")) {
        ladder.setBackgroundColor(mColorWin);
      } else if (result.equalsIgnoreCase("D")) {
        ladder.setBackgroundColor(mColorDrawn);
      } else if (result.equalsIgnoreCase("L")) {
        ladder.setBackgroundColor(mColorLost);
      }
      ladder.setVisibility(VISIBLE);
    }
  }

  /**
   * Picks the suffix string from the position: 1, 2 and 3 each have their own string, and every
   * other value, such as 4, 11 or 0, uses the shared one.
   */
  private void setPositionExponent(TextView positionExponent, int position) {
    final int resId;

    switch (position) {
      case 1:
        resId = R.string.fs_position_exponent_first;
        break;
      case 2:
        resId = R.string.fs_position_exponent_second;
        break;
      case 3:
        resId = R.string.fs_position_exponent_third;
        break;

      default:
        resId = R.string.fs_position_exponent_others;
    }

    positionExponent.setText(resId);
  }
}
