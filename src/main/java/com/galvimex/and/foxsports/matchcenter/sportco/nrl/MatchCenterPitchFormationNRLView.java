/*
 * Places each player view on a rugby league pitch image and labels the two teams. onLayout reads
 * each player view's player, looks up its percentage coordinates by position order, and scales
 * them using the field size, margins and item size held by the base class. Home players fill the
 * top half, and away players are mirrored into the bottom half. drawTeamsInformation writes team
 * A's short name above the field's top-left corner and team B's below its bottom-right corner.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.nrl;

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

public class MatchCenterPitchFormationNRLView extends MatchCenterPitchFormationAbstract {

    // Pitch positions in percent, indexed by the player's position order
    private float[] mPositionsX = {
            50, 20, 25, 75, 80, 40, 60,
            25, 50, 75, 25, 75, 50
    };
    /**
     * Vertical percentages are of half the field height, because each team occupies its own half.
     */
    private float[] mPositionsY = {
            10, 30, 10, 10, 30, 30, 30,
            70, 70, 70, 50, 50, 50
    };


    public MatchCenterPitchFormationNRLView(Context context, StatsSportCoMatch match, MatchSportCoSquads matchSquads) {
        super(context, match, matchSquads);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children that are not player views, or that carry no player, are left without a layout
        // call.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof MatchCenterPitchFormationPlayerView) {
                final MatchCenterPitchFormationPlayerView playerViewNRL = (MatchCenterPitchFormationPlayerView) child;
                final StatsPlayer player = playerViewNRL.getPlayer();
                if (player != null) {
                    if (playerViewNRL.isHome()) {
                        final float[] coordinates = getCoordinates(player, mPositionsX);
                        // Example: on a 400 by 600 px field, position order 1 gives (50, 10), so
                        // playerX = 200 and playerY = 300 * 10 / 100 = 30; the view is centred on
                        // x and its top edge sits on y.
                        final int playerX = (int) (mFieldWidth * coordinates[0] / 100f);
                        final int playerY = (int) ((mFieldHeight / 2) * coordinates[1] / 100f);
                        child.layout(mHorizontalMargin + playerX - mItemSize / 2, mVerticalMargin + playerY, mHorizontalMargin + playerX + mItemSize
                                / 2, mVerticalMargin + playerY + mItemSize);
                    } else {
                        final float[] coordinates = getCoordinates(player, mPositionsX);
                        // Both axes are flipped for the away side: position order 1 lands at x =
                        // 400 * 50 / 100 = 200 and y = 300 + 300 * 90 / 100 = 570, near the bottom
                        // line.
                        final int playerX = (int) (mFieldWidth * (100f - coordinates[0]) / 100f);
                        final int playerY = (mFieldHeight / 2) + (int) ((mFieldHeight / 2) * (100f - coordinates[1]) / 100f);
                        // The away view's bottom edge sits on playerY so the view grows upward and
                        // stays inside the field near its bottom edge.
                        child.layout(mHorizontalMargin + playerX - mItemSize / 2, mVerticalMargin + playerY - mItemSize, mHorizontalMargin + playerX
                                + mItemSize / 2, mVerticalMargin + playerY);
                    }
                }
            }
        }
    }

    @Override
    protected void initFieldFormation() {
    }

    @Override
    protected Drawable getBackgroundDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.img_pitch_nrl);
    }

    @Override
    protected void drawTeamsInformation(final Canvas canvas) {
        final String teamShort = mMatch.getTeamA().getShortName();

        // Measures into the shared mRect so the baseline can be raised half the text height above
        // the field's top margin.
        mTextPaint.getTextBounds(teamShort, 0, teamShort.length(), mRect);
        canvas.drawText(teamShort,
                mHorizontalMargin,
                mVerticalMargin - mRect.height() / 2,
                mTextPaint);

        final String teamShortB = mMatch.getTeamB().getShortName();

        mTextPaint.getTextBounds(teamShortB, 0, teamShortB.length(), mRect);

        // Right-aligns team B with the field's right edge and puts its baseline one and a half
        // text heights below the field.
        canvas.drawText(teamShortB,
                mHorizontalMargin + mFieldWidth - mRect.width(),
                mVerticalMargin + mFieldHeight + mRect.height() + mRect.height() / 2,
                mTextPaint);
    }

    private float[] getCoordinates(StatsPlayer player, float[] positionsX) {
        float[] coordinates = new float[2];
        // Position order is 1-based and must be 1 to 13; any other value indexes outside the
        // tables and throws.
        int position = player.getPositionOrder() - 1;
        coordinates[0] = positionsX[position];
        coordinates[1] = mPositionsY[position];
        return coordinates;
    }

    @Override
    protected int getPlayerNumberOnPitch() {
        // Matches the 13 entries in each coordinate table.
        return 13;
    }
}
