/*
 * Shows a doubles tennis header, filled from a StatsTennisMatch: names and nationality flags for
 * two players on each side. The constructors inflate the doubles layout and cache eight child
 * views, except in the layout editor. setModel writes each player's short name and starts a
 * Picasso load of the flag that ImageHelper.getCountryFlag gives for the lower-cased nationality.
 * Slots A1 and B1 show player 1 of teams A and B, and slots A2 and B2 show player 2; getModel
 * returns the last match set.
 */
package com.galvimex.and.foxsports.push.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class PushMatchTennisDoubleHeaderView extends RelativeLayout implements CompoundView<StatsTennisMatch> {

    /**
     * Last non-null match given to setModel and returned by getModel; it is null before the first
     * such call.
     */
    private StatsTennisMatch mMatch;
    private TextView         mPlayerA1Name;
    private ImageView        mPlayerA1Logo;
    private TextView         mPlayerB1Name;
    private ImageView        mPlayerB1Logo;
    private TextView         mPlayerA2Name;
    private ImageView        mPlayerA2Logo;
    private TextView         mPlayerB2Name;
    private ImageView        mPlayerB2Logo;

    public PushMatchTennisDoubleHeaderView(Context context) {
        this(context, null);
    }

    public PushMatchTennisDoubleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushMatchTennisDoubleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipping init in the layout editor leaves all eight view fields null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsTennisMatch match) {
        // A null match changes nothing, so the previous names and flags stay on screen.
        if (match != null) {
            mMatch = match;
            mPlayerA1Name.setText(mMatch.getTeamA().getPlayer1().getShortName());
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamA().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerA1Logo);
            mPlayerB1Name.setText(mMatch.getTeamB().getPlayer1().getShortName());
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamB().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerB1Logo);

            // The second row of slots reads getPlayer2 of each team. Both players and their
            // nationalities are dereferenced without checks, so the match must carry all four.
            mPlayerA2Name.setText(mMatch.getTeamA().getPlayer2().getShortName());
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamA().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerA2Logo);
            mPlayerB2Name.setText(mMatch.getTeamB().getPlayer2().getShortName());
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamB().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerB2Logo);
        }
    }

    @Override
    public StatsTennisMatch getModel() {
        return mMatch;
    }

    private void init(Context context) {
        // These ids share the singles header's prefix but carry a _1 or _2 suffix for the player
        // slot, and they must exist in the doubles layout or the casts receive null.
        LayoutInflater.from(context).inflate(R.layout.push_match_tennis_double_header_view, this);
        mPlayerA1Name = (TextView) findViewById(R.id.push_match_tennis_header_view_playerA_1_name);
        mPlayerA1Logo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerA_1_logo);
        mPlayerB1Name = (TextView) findViewById(R.id.push_match_tennis_header_view_playerB_1_name);
        mPlayerB1Logo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerB_1_logo);
        mPlayerA2Name = (TextView) findViewById(R.id.push_match_tennis_header_view_playerA_2_name);
        mPlayerA2Logo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerA_2_logo);
        mPlayerB2Name = (TextView) findViewById(R.id.push_match_tennis_header_view_playerB_2_name);
        mPlayerB2Logo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerB_2_logo);
    }
}
