/*
 * Shows a two-team match header, filled from a StatsSportCoMatch: a short name and a logo for each
 * side. Construction inflates one layout and caches its four child views, except in the layout
 * editor. setModel writes both team names and starts a Picasso load for each logo, using the URL
 * that ImageHelper.getTeamFlagImageUrl returns for the sport code and team id. getModel returns
 * the last match accepted.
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
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class PushMatchSportCoHeaderView extends RelativeLayout implements CompoundView<StatsSportCoMatch> {

    /**
     * Holds the last non-null match passed to setModel and is what getModel returns; it stays null
     * until the first such call.
     */
    private StatsSportCoMatch mMatch;
    private TextView          mTeamAName;
    private ImageView         mTeamALogo;
    private TextView          mTeamBName;
    private ImageView         mTeamBLogo;

    public PushMatchSportCoHeaderView(Context context) {
        this(context, null);
    }

    public PushMatchSportCoHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushMatchSportCoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor init is skipped, so the layout is not inflated and the four view
        // fields stay null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsSportCoMatch match) {
        // A null match is ignored, so the names, logos and stored model keep whatever they showed
        // before.
        if (match != null) {
            mMatch = match;
            mTeamAName.setText(mMatch.getTeamA().getShortName());
            // Picasso shows the placeholder until the image arrives. fit() scales the image to the
            // ImageView's measured size, and centerInside keeps the whole image visible inside it.
            Picasso.with(getContext())
                    .load(ImageHelper.getTeamFlagImageUrl(getContext(), mMatch.getRound().getSport().getCode(), mMatch.getTeamA().getId())).fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mTeamALogo);
            mTeamBName.setText(mMatch.getTeamB().getShortName());
            Picasso.with(getContext())
                    .load(ImageHelper.getTeamFlagImageUrl(getContext(), mMatch.getRound().getSport().getCode(), mMatch.getTeamB().getId())).fit()
                    .centerInside()
                    .placeholder(R.drawable.activity_profile_match_alerts_team_placeholder)
                    .into(mTeamBLogo);
        }
    }

    @Override
    public StatsSportCoMatch getModel() {
        return mMatch;
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children to it, which is why
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.push_match_sport_co_header_view, this);
        mTeamAName = (TextView) findViewById(R.id.push_match_sport_co_header_view_teamA_name);
        mTeamALogo = (ImageView) findViewById(R.id.push_match_sport_co_header_view_teamA_logo);
        mTeamBName = (TextView) findViewById(R.id.push_match_sport_co_header_view_teamB_name);
        mTeamBLogo = (ImageView) findViewById(R.id.push_match_sport_co_header_view_teamB_logo);
    }
}
