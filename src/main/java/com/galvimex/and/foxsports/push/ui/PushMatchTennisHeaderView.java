/*
 * Shows a singles tennis header, filled from a StatsTennisMatch: one player's short name and
 * nationality flag per side. The constructors inflate the layout and cache four child views,
 * except in the layout editor. setModel fills them from player 1 of teams A and B, loading each
 * flag through Picasso from the image ImageHelper.getCountryFlag gives for the lower-cased
 * nationality. getModel returns the last match set.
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

public class PushMatchTennisHeaderView extends RelativeLayout implements CompoundView<StatsTennisMatch> {

    /**
     * Match last passed to setModel with a non-null value; it stays null until then.
     */
    private StatsTennisMatch mMatch;
    private TextView         mPlayerAName;
    private ImageView        mPlayerALogo;
    private TextView         mPlayerBName;
    private ImageView        mPlayerBLogo;

    public PushMatchTennisHeaderView(Context context) {
        this(context, null);
    }

    public PushMatchTennisHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushMatchTennisHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsTennisMatch match) {
        // A null input is ignored, so the header keeps showing the previous match.
        if (match != null) {
            mMatch = match;
            // Only player 1 of each team is read; the doubles header reads player 2 as well.
            mPlayerAName.setText(mMatch.getTeamA().getPlayer1().getShortName());
            // Locale.ROOT lower-casing keeps the flag key the same whatever the device locale is,
            // and the placeholder shows while the flag is loading.
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamA().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerALogo);
            mPlayerBName.setText(mMatch.getTeamB().getPlayer1().getShortName());
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), mMatch.getTeamB().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mPlayerBLogo);
        }
    }

    @Override
    public StatsTennisMatch getModel() {
        return mMatch;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.push_match_tennis_header_view, this);
        mPlayerAName = (TextView) findViewById(R.id.push_match_tennis_header_view_playerA_name);
        mPlayerALogo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerA_logo);
        mPlayerBName = (TextView) findViewById(R.id.push_match_tennis_header_view_playerB_name);
        mPlayerBLogo = (ImageView) findViewById(R.id.push_match_tennis_header_view_playerB_logo);
    }
}
