/*
 * Shows one standard ladder row: position, team code, played, won, lost, drawn and points, all
 * read from the team's stats detail, plus the logo and favorite marker. isConference must be set
 * before setModel, because it decides which position stat is shown. The child views are found once
 * in init, which the constructors skip in the layout editor preview. After binding,
 * onFavoriteTeamChanged updates the marker for the bound team only.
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
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class LadderTeamView extends FrameLayout implements CompoundView<StatsSportCoTeam>, PreferencesManager.FavoriteTeamListener {

  private StatsSportCoTeam mModel;

  private TextView mName;
  private TextView mPosition;
  private TextView mPlayed;
  private TextView mWin;
  private TextView mLost;
  private TextView mDrawn;
  private TextView mPoints;
  private ImageView mLogo;
  private View mFavoriteIndicator;

  /**
   * When true, setModel shows "conference_position" instead of "position".
   */
  private boolean mIsConference;

  public LadderTeamView(Context context) {
    super(context);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderTeamView(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      init(context);
    }
  }

  @Override
  public void setModel(StatsSportCoTeam model) {
    mModel = model;

    // Every value below is read from this object without a null check, so the bound model must
    // carry a stats detail.
    StatsDetails statsDetail = mModel.getStatsDetail();

    if (mIsConference) {
      mPosition.setText(String.valueOf(statsDetail.getIntStat("conference_position")));
    } else {
      mPosition.setText(String.valueOf(statsDetail.getIntStat("position")));
    }
    mName.setText(mModel.getCode());
    // Each count is the int stat for its key turned into text, e.g. a "won" value of 7 shows "7".
    mPlayed.setText(String.valueOf(statsDetail.getIntStat("played")));
    mWin.setText(String.valueOf(statsDetail.getIntStat("won")));
    mLost.setText(String.valueOf(statsDetail.getIntStat("lost")));
    mDrawn.setText(String.valueOf(statsDetail.getIntStat("drawn")));
    mPoints.setText(String.valueOf(statsDetail.getIntStat("points")));

    // With a logo, Picasso loads it fitted and centered behind the placeholder; without one, the
    // image is cleared.
    if (model.hasLogo()) {
      Picasso.with(getContext()).load(model.getLogoUrl())
          .fit().centerInside()
          .placeholder(R.drawable.placeholder_team_logo)
          .into(mLogo);
    } else {
      mLogo.setImageDrawable(null);
    }


    if (mModel.isFavoriteTeam()) {
      mFavoriteIndicator.setVisibility(VISIBLE);
    } else {
      mFavoriteIndicator.setVisibility(GONE);
    }
  }

  @Override
  public StatsSportCoTeam getModel() {
    return mModel;
  }

  @Override
  public void onFavoriteTeamChanged(int teamId, boolean isFavorite) {
    // Acts only for the bound team and keeps the model's flag in step with the marker; mModel must
    // already be set.
    if (teamId == mModel.getId()) {
      mModel.setFavoriteTeam(isFavorite);
      if (mModel.isFavoriteTeam()) {
        mFavoriteIndicator.setVisibility(VISIBLE);
      } else {
        mFavoriteIndicator.setVisibility(GONE);
      }
    }
  }

  public void setSportColor(int sportColor) {
    mFavoriteIndicator.setBackgroundColor(sportColor);
  }

  public void isConference(boolean isConference) {
    mIsConference = isConference;
  }

  /**
   * Replaces the default height set in init with the given pixel height; the width still fills the
   * parent.
   */
  public void setHeight(int height) {
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
  }

  private void init(Context context) {
    // Inflating with this view as root attaches the row's children to this FrameLayout, so the
    // lookups below find them.
    LayoutInflater.from(context).inflate(R.layout.item_ladder_team, this);
    setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height)));

    mPosition = (TextView) findViewById(R.id.item_ladder_team_position);
    mName = (TextView) findViewById(R.id.item_ladder_team_name);
    mPlayed = (TextView) findViewById(R.id.item_ladder_team_played);
    mWin = (TextView) findViewById(R.id.item_ladder_team_win);
    mLost = (TextView) findViewById(R.id.item_ladder_team_lost);
    mDrawn = (TextView) findViewById(R.id.item_ladder_team_drawn);
    mPoints = (TextView) findViewById(R.id.item_ladder_team_points);
    mLogo = (ImageView) findViewById(R.id.item_ladder_team_logo);
    mFavoriteIndicator = findViewById(R.id.item_ladder_team_favorite);

    setBackgroundResource(R.color.stats_ladder_background);
  }
}
