/*
 * Shows a ladder row with a team's code, logo, favorite marker, an optional ladder position and
 * five boxes for recent results, each labeled and colored as win, lost or drawn. Callers set the
 * position mode with isConference, isDivision and setVisibleTeamPosition before setModel, because
 * setModel reads these flags only while binding. Results come from the scores of the previous
 * matches when the list has any, and otherwise from the stats detail's summary string. After
 * binding, onFavoriteTeamChanged updates the marker for the bound team.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

import java.util.ArrayList;

public class LadderPreviousTeamView extends FrameLayout implements CompoundView<StatsSportCoTeam>, PreferencesManager.FavoriteTeamListener {

  private StatsSportCoTeam mModel;
  private TextView mName;
  private TextView mPosition;
  private ArrayList<TextView> mPreviousTeams;
  private ImageView mLogo;
  private View mFavoriteIndicator;

  /**
   * When both flags are true, conference wins, since setModel tests it first.
   */
  private boolean mIsConference;
  private boolean mIsDivision;

  /**
   * Box background colors, resolved once in init and shared by both setPreviousMatch overloads.
   */
  private int mWinColor;
  private int mLostColor;
  private int mDrawnColor;

  public LadderPreviousTeamView(Context context) {
    super(context);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderPreviousTeamView(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderPreviousTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      init(context);
    }
  }

  @Override
  public void setModel(StatsSportCoTeam model) {
    mModel = model;

    // The position is written only when its view is shown and a stats detail exists; otherwise the
    // view keeps its earlier text.
    if (mPosition.getVisibility() == VISIBLE && mModel.getStatsDetail() != null) {
      StatsDetails statsDetails = mModel.getStatsDetail();
      // Key choice: conference gives "conference_position", division alone gives
      // "division_position", and neither gives "position".
      if (mIsConference) {
        mPosition.setText(String.valueOf(statsDetails.getIntStat("conference_position")));
      } else if (mIsDivision) {
        mPosition.setText(String.valueOf(statsDetails.getIntStat("division_position")));
      } else {
        mPosition.setText(String.valueOf(statsDetails.getIntStat("position")));
      }
    }

    mName.setText(mModel.getCode());

    int team_to_show;

    // Clamps to five slots, e.g. 2 matches give 2 and 9 give 5.
    if (mModel.getPreviousMatches().size() < 5) {
      team_to_show = mModel.getPreviousMatches().size();
    } else {
      team_to_show = 5;
    }

    // Slots past the match count are reset first. The empty string matches no letter, so they show
    // "-" on a transparent background; with zero matches all five are reset here.
    for (int i = team_to_show; i < 5; i++) {
      setPreviousMatch(mPreviousTeams.get(i), "");
    }

    if (team_to_show != 0) {
      // The team's own score is always passed first: when team A's full name equals this team's,
      // the order is (A, B), and when team B's does, (B, A). For example, if this team is B and
      // the match ended 1–3, the call is (3, 1), which is a win. If neither name matches, the slot
      // keeps what the reset above left.
      for (int i = 0; i < team_to_show; i++) {
        if (mModel.getPreviousMatches().get(i).getTeamA().getFullName()
            .equals(mModel.getFullName())) {
          setPreviousMatch(mPreviousTeams.get(i), mModel.getPreviousMatches()
              .get(i).getScoreTeamA(), mModel.getPreviousMatches().get(i)
              .getScoreTeamB());
        } else if (mModel.getPreviousMatches().get(i).getTeamB().getFullName()
            .equals(mModel.getFullName())) {
          setPreviousMatch(mPreviousTeams.get(i), mModel.getPreviousMatches()
              .get(i).getScoreTeamB(), mModel.getPreviousMatches().get(i)
              .getScoreTeamA());
        }
      }
    } else if (mModel.getStatsDetail() != null && !TextUtils.isEmpty(mModel.getStatsDetail().getLast5Results())) {
      // No match list: fall back to the "W-L-D" style summary string
      String[] results = mModel.getStatsDetail().getLast5Results().split("-");
      for (int i = 0; i < 5; i++) {
        if (i < results.length) {
          setPreviousMatch(mPreviousTeams.get(i), results[i]);
        } else {
          setPreviousMatch(mPreviousTeams.get(i), "");
        }
      }
    }

    // Cancelling before clearing stops a pending load started for an earlier model from filling
    // this view later.
    if (model.hasLogo()) {
      Picasso.with(getContext()).load(model.getLogoUrl())
          .fit().centerInside()
          .placeholder(R.drawable.placeholder_team_logo)
          .into(mLogo);
    } else {
      Picasso.with(getContext()).cancelRequest(mLogo);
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
    // Acts only when the id matches the bound team and keeps the model's flag in step with the
    // marker; setModel must have run first.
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

  /**
   * Replaces the default height set in init with the given pixel height; the width still fills the
   * parent.
   */
  public void setHeight(int height) {
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
  }

  /**
   * Only decides whether the next setModel call fills the position, so it must be called before
   * binding.
   */
  public void setVisibleTeamPosition(boolean visible) {
    mPosition.setVisibility(visible ? VISIBLE : GONE);
  }

  public void isConference(boolean isConference) {
    mIsConference = isConference;
  }

  public void isDivision(boolean isDivision) {
    mIsDivision = isDivision;
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.item_ladder_previous_team, this);
    setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height)));

    mName = (TextView) findViewById(R.id.item_ladder_team_name);
    mPosition = (TextView) findViewById(R.id.item_ladder_team_position);
    mPreviousTeams = new ArrayList<>();
    mPreviousTeams.add((TextView) findViewById(R.id.item_ladder_previous_team_1));
    mPreviousTeams.add((TextView) findViewById(R.id.item_ladder_previous_team_2));
    mPreviousTeams.add((TextView) findViewById(R.id.item_ladder_previous_team_3));
    mPreviousTeams.add((TextView) findViewById(R.id.item_ladder_previous_team_4));
    mPreviousTeams.add((TextView) findViewById(R.id.item_ladder_previous_team_5));
    mLogo = (ImageView) findViewById(R.id.item_ladder_team_logo);
    mFavoriteIndicator = findViewById(R.id.item_ladder_team_favorite);

    setBackgroundResource(R.color.stats_ladder_background);

    mWinColor = getResources().getColor(R.color.green);
    mLostColor = getResources().getColor(R.color.red);
    mDrawnColor = getResources().getColor(R.color.yellow);
  }

  /**
   * Compares the team's score with the opponent's: higher is a win, lower is a loss, and equal,
   * including 0–0, is a draw.
   */
  private void setPreviousMatch(TextView textView, int scoreA, int scoreB) {
    if (scoreA > scoreB) {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_win));
      textView.setBackgroundColor(mWinColor);
    } else if (scoreA < scoreB) {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_lost));
      textView.setBackgroundColor(mLostColor);
    } else {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_drawn));
      textView.setBackgroundColor(mDrawnColor);
    }
  }

  /**
   * Letters match in any case; any other string, including the empty one used for resets, shows
   * "-" on a transparent background.
   */
  private void setPreviousMatch(TextView textView, String result) {
    if (result.equalsIgnoreCase("W")) {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_win));
      textView.setBackgroundColor(mWinColor);
    } else if (result.equalsIgnoreCase("L")) {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_lost));
      textView.setBackgroundColor(mLostColor);
    } else if (result.equalsIgnoreCase("D")) {
      textView.setText(getResources().getString(R.string.fs_stats_ladder_header_drawn));
      textView.setBackgroundColor(mDrawnColor);
    } else {
      textView.setText("-");
      textView.setBackgroundColor(Color.TRANSPARENT);
    }
  }
}
