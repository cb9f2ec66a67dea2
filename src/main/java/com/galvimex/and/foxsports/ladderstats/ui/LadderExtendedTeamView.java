/*
 * One team row in the extended ladder. It binds a team's stats to position, name, division,
 * played, won, lost, drawn, for, against and points, and it also loads a logo and shows a
 * favourite marker. Flags and visibility setters decide which position stat is used and which
 * columns get filled, so they must run before setModel. As a favourite-team listener, it updates
 * its own marker when the team it shows is added to or removed from favourites.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.stats.StatsDetails;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class LadderExtendedTeamView extends FrameLayout implements CompoundView<StatsSportCoTeam>,
        PreferencesManager.FavoriteTeamListener {

    private TextView mPosition;
    private TextView mName;
    private TextView mDivision;
    private TextView mPlayed;
    private TextView mWin;
    private TextView mLost;
    private TextView mDrawn;
    private TextView mGoalsScored;
    private TextView mGoalsConceded;
    private TextView mPoints;
    private ImageView mLogo;
    private StatsSportCoTeam mModel;
    private View mFavoriteIndicator;
    /**
     * When true, setModel shows the conference position. This takes priority over mIsDivision.
     */
    private boolean mIsConference;
    /**
     * This flag is used only when mIsConference is false.
     */
    private boolean mIsDivision;


    public LadderExtendedTeamView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public LadderExtendedTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public LadderExtendedTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public StatsSportCoTeam getModel() {
        return mModel;
    }

    @Override
    public void setModel(final StatsSportCoTeam model) {
        mModel = model;

        final StatsDetails statsDetail = mModel.getStatsDetail();
        // The conference flag is checked first. When both flags are true, the conference position
        // is shown.
        if (mIsConference) {
            mPosition.setText(String.valueOf(statsDetail.getIntStat("conference_position")));
        } else if (mIsDivision) {
            mPosition.setText(String.valueOf(statsDetail.getIntStat("division_position")));
        } else {
            mPosition.setText(String.valueOf(statsDetail.getIntStat("position")));
        }
        // The team code is shown as the name, not a longer name.
        mName.setText(mModel.getCode());
        mPlayed.setText(String.valueOf(statsDetail.getIntStat("played")));
        mWin.setText(String.valueOf(statsDetail.getIntStat("won")));
        mLost.setText(String.valueOf(statsDetail.getIntStat("lost")));
        mDrawn.setText(String.valueOf(statsDetail.getIntStat("drawn")));
        mGoalsScored.setText(String.valueOf(statsDetail.getIntStat("for")));
        mGoalsConceded.setText(String.valueOf(statsDetail.getIntStat("against")));
        // Points are written only while the column is visible. If setEnablePointsStat(true) is
        // called after setModel, the column keeps stale or empty text until the next bind.
        if (mPoints.getVisibility() == View.VISIBLE) {
            mPoints.setText(String.valueOf(statsDetail.getIntStat("points")));
        }

        // When the team has no logo, any pending load for this ImageView is cancelled and the
        // image is cleared. This stops a reused row from later showing another team's logo.
        if (mModel.hasLogo()) {
            Picasso.with(getContext()).load(mModel.getLogoUrl()).fit().centerInside().placeholder(
                    R.drawable.placeholder_team_logo).into(mLogo);
        } else {
            Picasso.with(getContext()).cancelRequest(mLogo);
            mLogo.setImageDrawable(null);
        }

        if (mModel.isFavoriteTeam()) {
            mFavoriteIndicator.setVisibility(View.VISIBLE);
        } else {
            mFavoriteIndicator.setVisibility(View.GONE);
        }
        // Like points, this is filled only when the column is visible. A team with no division
        // gets an empty string.
        if (mDivision.getVisibility() == View.VISIBLE) {
            final StatsDivision division = model.getDivision();
            String text = "";
            if (division != null) {
                text = division.getCode();
            }
            mDivision.setText(text);
        }
    }

    @Override
    public void onFavoriteTeamChanged(int teamId, boolean isFavorite) {
        if (teamId == mModel.getId()) {
            mModel.setFavoriteTeam(isFavorite);
            if (mModel.isFavoriteTeam()) {
                mFavoriteIndicator.setVisibility(View.VISIBLE);
            } else {
                mFavoriteIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours only the favourite marker, not the row.
     */
    public void setSportColor(int color) {
        mFavoriteIndicator.setBackgroundColor(color);
    }

    /**
     * Applied at the next setModel call, so it must be set before binding.
     */
    public void isConference(boolean isConference) {
        mIsConference = isConference;
    }

    public void isDivision(boolean isDivision) {
        mIsDivision = isDivision;
    }

    /**
     * The new height is wrapped in LinearLayout params, so it assumes a LinearLayout parent.
     */
    public void setHeight(int height) {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Also controls whether setModel writes the division text.
     */
    public void setEnableDivisionStat(boolean enable) {
        if (enable) {
            mDivision.setVisibility(VISIBLE);
        } else {
            mDivision.setVisibility(GONE);
        }
    }

    public void setEnablePointsStat(boolean enable) {
        if (enable) {
            mPoints.setVisibility(VISIBLE);
        } else {
            mPoints.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_ladder_extended_team, this);
        // The default row height comes from resources, and setHeight can change it later.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height)));

        mPosition = (TextView) findViewById(R.id.item_ladder_team_position);
        mName = (TextView) findViewById(R.id.item_ladder_team_name);
        mDivision = (TextView) findViewById(R.id.item_ladder_team_division);
        mPlayed = (TextView) findViewById(R.id.item_ladder_team_played);
        mWin = (TextView) findViewById(R.id.item_ladder_team_win);
        mLost = (TextView) findViewById(R.id.item_ladder_team_lost);
        mDrawn = (TextView) findViewById(R.id.item_ladder_team_drawn);
        mGoalsScored = (TextView) findViewById(R.id.item_ladder_team_goals_scored);
        mGoalsConceded = (TextView) findViewById(R.id.item_ladder_team_goals_conceded);
        mPoints = (TextView) findViewById(R.id.item_ladder_team_points);
        mLogo = (ImageView) findViewById(R.id.item_ladder_team_logo);
        mFavoriteIndicator = findViewById(R.id.item_ladder_team_favorite);


        setBackgroundResource(R.color.stats_ladder_background);
    }
}
