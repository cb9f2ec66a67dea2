/*
 * Lays out AFL players as child views on a pitch image, using the percentage coordinates keyed by
 * position code from initFieldFormation. Home players sit in the upper part, with each view
 * hanging below its point. Away players are mirrored through the centre and each view rises above
 * its point. Team A's short name is drawn above the field and team B's below it.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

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

import java.util.HashMap;

public class MatchCenterPitchFormationAFLView extends MatchCenterPitchFormationAbstract {

    /**
     * Position code to {x, y} as percentages of the field's width and height, measured from the
     * home team's end.
     */
    private HashMap<String, float[]> mPositions;

    public MatchCenterPitchFormationAFLView(Context context, StatsSportCoMatch match, MatchSportCoSquads squads) {
        super(context, match, squads);
    }

    @Override
    protected Drawable getBackgroundDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.img_pitch_afl);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View current = getChildAt(i);
            if (current instanceof MatchCenterPitchFormationPlayerView) {
                MatchCenterPitchFormationPlayerView player = (MatchCenterPitchFormationPlayerView)current;
                StatsPlayer playerInfo = player.getPlayer();
                if (playerInfo != null) {
                    if (player.isHome()) {
                        float[] coordinates = getCoordinates(playerInfo.getPositionCode());
                        int x = (int) (mFieldWidth * coordinates[0] / 100f);
                        int y = (int) (mFieldHeight * coordinates[1] / 100f);
                        current.layout(mHorizontalMargin + x - mItemSize / 2, mVerticalMargin + y,
                                       mHorizontalMargin + x + mItemSize / 2, mVerticalMargin + y + mItemSize);
                    } else {
                        float[] coordinates = getCoordinates(playerInfo.getPositionCode());
                        // The away side uses 100 minus each percentage, so the same code faces the
                        // home one across the centre. Away CHB gives x 280 and y 640, and the
                        // view's bottom edge rests at y.
                        int x = (int) (mFieldWidth * (100f - coordinates[0]) / 100f);
                        int y = (int) (mFieldHeight * (100f - coordinates[1]) / 100f);
                        current.layout(mHorizontalMargin + x - mItemSize / 2, mVerticalMargin + y - mItemSize,
                                       mHorizontalMargin + x + mItemSize / 2, mVerticalMargin + y);
                    }
                }
            }
        }
    }

    @Override
    protected void drawTeamsInformation(Canvas canvas) {
        String team = mMatch.getTeamA().getShortName();
        mTextPaint.getTextBounds(team, 0, team.length(), mRect);
        canvas.drawText(team, mHorizontalMargin + mFieldWidth / 2 - mRect.width() / 2,
                (mVerticalMargin - mRect.height() / 2), mTextPaint);
        team = mMatch.getTeamB().getShortName();
        mTextPaint.getTextBounds(team, 0, team.length(), mRect);
        canvas.drawText(team, mHorizontalMargin + mFieldWidth / 2 - mRect.width() / 2,
                mVerticalMargin + mFieldHeight + mRect.height() + mRect.height() / 2, mTextPaint);
    }

    @Override
    protected void initFieldFormation() {
        mPositions = new HashMap<>();
        mPositions.put("FB", new float[]{44.0f, 0.5f});
        mPositions.put("BP1", new float[]{20.0f, 10.0f});
        mPositions.put("BP2", new float[]{69.0f, 10.0f});
        mPositions.put("CHB", new float[]{44.0f, 20.0f});

        mPositions.put("HB1", new float[]{10.0f, 23.0f});
        mPositions.put("HB2", new float[]{79.0f, 23.0f});
        mPositions.put("RR", new float[]{28.0f, 34.0f});
        mPositions.put("ROV", new float[]{60.5f, 34.0f});

        mPositions.put("WNG1", new float[]{5.0f, 44.5f});
        mPositions.put("WNG2", new float[]{84.0f, 44.5f});
        mPositions.put("RCK", new float[]{28.0f, 55.0f});
        mPositions.put("CEN", new float[]{60.5f, 55.0f});

        mPositions.put("HF1", new float[]{10.0f, 66.0f});
        mPositions.put("HF2", new float[]{79.0f, 66.0f});
        mPositions.put("CHF", new float[]{44.0f, 69.0f});
        mPositions.put("FP1", new float[]{20.0f, 79.0f});
        mPositions.put("FP2", new float[]{69.0f, 79.0f});
        mPositions.put("FF", new float[]{44.0f, 88.0f});
    }

    private float[] getCoordinates(String positionCode) {
        return mPositions.get(positionCode);
    }

    @Override
    protected int getPlayerNumberOnPitch() {
        return 18;
    }
}
