/*
 * Lays out player views on a rugby pitch image and draws the two team short names around it.
 * During layout, each child player view with a player gets a cell from the tables below, chosen by
 * its position order. The X and Y values are percentages, so the layout scales with the field
 * size. Home players fill the top half, measured down from the top edge. Away players fill the
 * bottom half, mirrored up from the bottom edge, so both packs meet near the halfway line.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.rugby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterPitchFormationAbstract;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterPitchFormationPlayerView;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;

public class MatchCenterPitchFormationRugbyView extends MatchCenterPitchFormationAbstract {
    /**
     * Home X percentages across the field width, indexed by position order minus one. Each team
     * has 15 slots.
     */
    private float[] mPositionsXHome = {45, 30, 15, 38, 23, 53, 8, 30, 30, 45, 15, 60, 75, 90, 50};
    /**
     * The first seven away entries swap the home values around the middle of that group (45↔15,
     * 38↔23, 53↔8), so the two packs mirror each other. The other entries match the home table.
     */
    private float[] mPositionsXAway = {15, 30, 45, 23, 38, 8, 53, 30, 30, 45, 15, 60, 75, 90, 50};
    /**
     * Y percentages of half the field height, shared by both teams. Because of how onLayout maps
     * them, a larger value sits closer to the halfway line for home and away alike: 80 is near the
     * centre, 0 is at the team's own edge.
     */
    private float[] mPositionsY = {80, 80, 80, 60, 60, 60, 60, 40, 20, 16.25f, 5, 12.5f, 8.75f, 5, 0};

    public MatchCenterPitchFormationRugbyView(Context context, StatsSportCoMatch match, MatchSportCoSquads matchSquads) {
        super(context, match, matchSquads);
    }

    @Override
    protected void initFieldFormation() {
        // nothing to do
    }

    @Override
    protected int getPlayerNumberOnPitch() {
        // Matches the 15 entries in each coordinate table.
        return 15;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof MatchCenterPitchFormationPlayerView) {
                final MatchCenterPitchFormationPlayerView playerView = (MatchCenterPitchFormationPlayerView) child;
                final StatsPlayer player = playerView.getPlayer();
                // Views with no player are skipped and are not laid out in this pass.
                if (player != null) {
                    final float[] coordinate;
                    final int translationX;
                    final int translationY;
                    // coordinates are percentages of the field (each team uses its own half)
                    if (playerView.isHome()) {
                        coordinate = getCoordinates(player, mPositionsXHome);
                        // Example: with a field width of 1000, a field height of 1600 and position
                        // order 1 at home (45, 80), translationX is 450 and translationY is
                        // 800*80/100 = 640. The view is centred on x, and its top edge sits at
                        // that y.
                        translationX = (int) (mFieldWidth * coordinate[0] / 100);
                        translationY = (int) ((mFieldHeight / 2) * coordinate[1] / 100);
                        child.layout(mHorizontalMargin + translationX - mItemSize / 2,
                                mVerticalMargin + translationY,
                                mHorizontalMargin + translationX + mItemSize / 2,
                                mVerticalMargin + translationY + mItemSize);
                    } else {
                        coordinate = getCoordinates(player, mPositionsXAway);
                        translationX = (int) (mFieldWidth * coordinate[0] / 100);
                        // Away Y is flipped within the bottom half. For y = 80 on the same field
                        // this gives 800 + 800*20/100 = 960, and the view's bottom edge is placed
                        // there, so it grows upward toward the centre.
                        translationY = (mFieldHeight / 2) + (int) ((mFieldHeight / 2) * (100 - coordinate[1]) / 100);
                        child.layout(mHorizontalMargin + translationX - mItemSize / 2,
                                mVerticalMargin + translationY - mItemSize,
                                mHorizontalMargin + translationX + mItemSize / 2,
                                mVerticalMargin + translationY);
                    }
                }
            }
        }
    }

    private float[] getCoordinates(StatsPlayer player, float[] positions) {
        // Position order must be between 1 and 15. Any other value indexes outside the tables and
        // throws ArrayIndexOutOfBoundsException.
        final int index = player.getPositionOrder() - 1;
        return new float[]{positions[index], mPositionsY[index]};
    }

    @Override
    protected Drawable getBackgroundDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.img_pitch_rugby);
    }

    @Override
    protected void drawTeamsInformation(Canvas canvas) {
        // Team A's name is drawn left-aligned above the field's top margin. Team B's name is drawn
        // right-aligned below the field's bottom edge.
        final String teamA = mMatch.getTeamA().getShortName();
        mTextPaint.getTextBounds(teamA, 0, teamA.length(), mRect);
        canvas.drawText(teamA,
                mHorizontalMargin,
                mVerticalMargin - mRect.height() / 2,
                mTextPaint);

        final String teamB = mMatch.getTeamB().getShortName();
        // The same mRect is refilled here, so the earlier bounds for team A are overwritten before
        // team B's width and height are used.
        mTextPaint.getTextBounds(teamB, 0, teamB.length(), mRect);
        canvas.drawText(teamB,
                mHorizontalMargin + mFieldWidth - mRect.width(),
                mVerticalMargin + mFieldHeight + mRect.height() + mRect.height() / 2,
                mTextPaint);
    }
}
