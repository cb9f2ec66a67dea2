/*
 * Shows one ladder row with a team's code, logo, favorite marker and the codes of up to five
 * upcoming opponents. A caller builds the view, may adjust it with setSportColor and setHeight,
 * then binds a StatsSportCoTeam through setModel. After binding, onFavoriteTeamChanged toggles the
 * marker, but only for the bound team. The child views are looked up once in init, which the
 * constructors skip in the layout editor preview, so in edit mode every view field stays null.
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
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LadderNextTeamView extends FrameLayout implements CompoundView<StatsSportCoTeam>, PreferencesManager.FavoriteTeamListener {

  /**
   * Number of opponent slots; it must equal the five TextViews added to mNextTeams in init,
   * because setModel indexes that list up to this count.
   */
  private static final int NEXT_TEAM_TO_SHOW = 5;

  private StatsSportCoTeam mModel;

  private TextView mName;
  private ArrayList<TextView> mNextTeams;
  private ImageView mLogo;
  private View mFavoriteIndicator;

  public LadderNextTeamView(Context context) {
    super(context);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderNextTeamView(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!isInEditMode()) {
      init(context);
    }
  }

  public LadderNextTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      init(context);
    }
  }

  @Override
  public void setModel(StatsSportCoTeam model) {
    mModel = model;

    mName.setText(mModel.getCode());

    // Clamps the number of filled slots to the match count, e.g. 3 upcoming matches give 3 while 8
    // give 5.
    int team_to_show = (mModel.getNextMatches().size() < NEXT_TEAM_TO_SHOW) ? mModel
        .getNextMatches().size() : NEXT_TEAM_TO_SHOW;

    // Show the opponent's code for each upcoming match, "-" for empty slots
    for (int i = 0; i < NEXT_TEAM_TO_SHOW; i++) {
      // Slots past team_to_show get "-". For a filled slot the opponent is found by full name: if
      // team A is not this team its code is shown, otherwise team B's, e.g. "X vs Us" shows X's
      // code. If both sides carry this team's full name, the slot keeps its earlier text.
      if (i < team_to_show) {
        if (!mModel.getNextMatches().get(i).getTeamA().getFullName()
            .equals(mModel.getFullName())) {
          mNextTeams.get(i).setText(mModel.getNextMatches().get(i).getTeamA().getCode());
        } else if (!mModel.getNextMatches().get(i).getTeamB().getFullName()
            .equals(mModel.getFullName())) {
          mNextTeams.get(i).setText(mModel.getNextMatches().get(i).getTeamB().getCode());
        }
      } else {
        mNextTeams.get(i).setText("-");
      }
    }

    // With a logo, Picasso loads it into mLogo fitted and centered, showing the placeholder until
    // it arrives. Without one, any pending request is cancelled first so a load started for an
    // earlier model cannot land after the image is cleared.
    if (model.hasLogo()) {
      Picasso.with(getContext()).load(mModel.getLogoUrl())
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
    // The listener hears changes for every team, so only an id matching the bound team is acted
    // on. The model's flag is updated too, so later reads agree with the marker. This assumes
    // setModel has already run, since mModel is dereferenced.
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

  private void init(Context context) {
    // Inflating with this view as root attaches the layout's children directly to this
    // FrameLayout, so the findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.item_ladder_next_team, this);
    setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height)));

    mName = (TextView) findViewById(R.id.item_ladder_team_name);
    // The order of the adds fixes slot indexes 0 to 4, which setModel maps to the upcoming matches
    // in list order.
    mNextTeams = new ArrayList<>();
    mNextTeams.add((TextView) findViewById(R.id.item_ladder_next_team_1));
    mNextTeams.add((TextView) findViewById(R.id.item_ladder_next_team_2));
    mNextTeams.add((TextView) findViewById(R.id.item_ladder_next_team_3));
    mNextTeams.add((TextView) findViewById(R.id.item_ladder_next_team_4));
    mNextTeams.add((TextView) findViewById(R.id.item_ladder_next_team_5));
    mLogo = (ImageView) findViewById(R.id.item_ladder_team_logo);
    mFavoriteIndicator = findViewById(R.id.item_ladder_team_favorite);

    setBackgroundResource(R.color.stats_ladder_background);
  }
}
