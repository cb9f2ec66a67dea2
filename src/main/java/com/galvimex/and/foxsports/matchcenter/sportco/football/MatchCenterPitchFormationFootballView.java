/*
 * Lays out each side's players on a football pitch from the two formation strings and draws team
 * labels around the field. initFieldFormation turns each formation into player counts per line,
 * with a one-player goalkeeper line first. getCoordinates maps a player's position order to a line
 * and a slot as percentages, and onLayout scales these to pixels: the home side goes in the top
 * half and the away side is mirrored into the bottom half. onLayout needs mLinesA and mLinesB
 * filled before it runs.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.football;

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

public class MatchCenterPitchFormationFootballView extends MatchCenterPitchFormationAbstract {

    private static final String FORMATION_SPLIT_CHAR = "-";

    /**
     * Players per line for home (A) and away (B), goalkeeper line first, so "4-4-2" gives {1, 4,
     * 4, 2}. Both stay null when there are no squads.
     */
    private int[] mLinesA;
    private int[] mLinesB;

    public MatchCenterPitchFormationFootballView(Context context, StatsSportCoMatch match, MatchSportCoSquads squads) {
        super(context, match, squads);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof MatchCenterPitchFormationPlayerView) {
                final MatchCenterPitchFormationPlayerView player = (MatchCenterPitchFormationPlayerView) child;
                final StatsPlayer playerModel = player.getPlayer();
                if (playerModel != null) {
                    if (player.isHome()) {
                        // home position
                        final float[] coordinatesHome = getCoordinates(playerModel, mLinesA);
                        // The home goalkeeper line sits at depth 0 on the top edge. With
                        // mFieldHeight 800, a depth of 50 puts the view's top at 200. The view is
                        // centred on left and hangs down from top.
                        final int left = (int) ((((float) mFieldWidth) * coordinatesHome[0]) / 100.0f);
                        final int top = (int) (((float) (mFieldHeight / 2)) * coordinatesHome[1] / 100.0f);
                        child.layout(left + mHorizontalMargin - mItemSize / 2, top + mVerticalMargin, left + mHorizontalMargin + mItemSize / 2, top + mVerticalMargin + mItemSize);
                    } else {
                        // The away side is mirrored on both axes: x becomes 100 - x, and depth is
                        // measured up from the bottom edge. Its goalkeeper therefore sits at
                        // mFieldHeight, and a depth of 50 with height 800 lands at 600, where the
                        // view's bottom edge rests.
                        final float[] coordinates = getCoordinates(playerModel, mLinesB);
                        final int left = (int) (mFieldWidth * (100.0f - coordinates[0]) / 100.0f);
                        final int top = (mFieldHeight / 2) + (int) (((float) (mFieldHeight / 2)) * (100.0f - coordinates[1]) / 100.0f);
                        child.layout(left + mHorizontalMargin - mItemSize / 2, top + mVerticalMargin - mItemSize, left + mHorizontalMargin + mItemSize / 2, top + mVerticalMargin);
                    }
                }
            }
        }
    }

    @Override
    protected void drawTeamsInformation(Canvas canvas) {
        final String textTeamName1 = mMatch.getTeamA().getShortName();
        final String formationTeamA = mSquads.getFormationTeamA();

        // mRect is shared and each getTextBounds overwrites it, so every measurement must come
        // right before the draw that uses it. The measured width right-aligns the formation and
        // the second name to the field's right edge.
        mTextPaint.getTextBounds(textTeamName1, 0, textTeamName1.length(), mRect);
        canvas.drawText(textTeamName1, mHorizontalMargin, mVerticalMargin - mRect.height() / 2, mTextPaint);

        mTextPaint.getTextBounds(formationTeamA, 0, formationTeamA.length(), mRect);
        canvas.drawText(formationTeamA, mHorizontalMargin + mFieldWidth - mRect.width(), mVerticalMargin - mRect.height() / 2, mTextPaint);

        final String textTeamName2 = mMatch.getTeamB().getShortName();
        final String formationTeamB = mSquads.getFormationTeamB();

        mTextPaint.getTextBounds(formationTeamB, 0, formationTeamB.length(), mRect);
        canvas.drawText(formationTeamB, mHorizontalMargin, mVerticalMargin + mFieldHeight + mRect.height() + mRect.height() / 2, mTextPaint);

        mTextPaint.getTextBounds(textTeamName2, 0, textTeamName2.length(), mRect);
        canvas.drawText(textTeamName2, mHorizontalMargin + mFieldWidth - mRect.width(), mVerticalMargin + mFieldHeight + mRect.height() + mRect.height() / 2, mTextPaint);
    }

    @Override
    protected Drawable getBackgroundDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.img_pitch_football);
    }

    @Override
    protected int getPlayerNumberOnPitch() {
        return 11;
    }

    @Override
    protected void initFieldFormation() {
        if (mSquads != null) {
            // Characters other than digits and dots are stripped before parsing, so a piece left
            // empty makes Integer.parseInt throw.
            final String[] formationHome = mSquads.getFormationTeamA().split(FORMATION_SPLIT_CHAR);
            mLinesA = new int[formationHome.length + 1];
            mLinesA[0] = 1;
            for (int i = 0; i < formationHome.length; i++) {
                final String formation = formationHome[i].replaceAll("[^0-9.]", "");
                mLinesA[i + 1] = Integer.parseInt(formation);
            }

            final String[] formationAway = mSquads.getFormationTeamB().split(FORMATION_SPLIT_CHAR);
            mLinesB = new int[formationAway.length + 1];
            mLinesB[0] = 1;
            for (int i = 0; i < formationAway.length; i++) {
                mLinesB[i + 1] = Integer.parseInt(formationAway[i].replaceAll("[^0-9.]", ""));
            }
        }
    }

    private float[] getCoordinates(StatsPlayer playerModel, int[] lines) {
        final float[] coordinates = new float[2];
        int nbPlayerPrevious = 0;
        final int playerLineup = playerModel.getPositionOrder();
        for (int t = 0; t < lines.length; t++) {
            if ((playerLineup > nbPlayerPrevious) && (playerLineup <= nbPlayerPrevious + lines[t])) {
                // we found the line
                final float lineDepth = (float) 100 * t / lines.length;

                // we compute the position on the line
                final float spaceBetwins = 100.0f / lines[t];
                final int positionOnTheLine = playerLineup - nbPlayerPrevious - 1;
                final float posXPlayer = (100 * positionOnTheLine / lines[t]) + (spaceBetwins / 2);


                coordinates[0] = posXPlayer;
                coordinates[1] = lineDepth;
                break;
            } else {
                nbPlayerPrevious = nbPlayerPrevious + lines[t];
            }
        }
        return coordinates;
    }

}
