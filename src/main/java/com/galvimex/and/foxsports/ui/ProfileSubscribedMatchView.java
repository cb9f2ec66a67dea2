/*
 * Horizontal row for one match the user follows, showing both team logos and a versus label built
 * from the team codes. The sport code for both flag URLs comes from the match's round. Only the
 * notification icon is wired for clicks, and a tap reports the bound match to the Listener. In the
 * layout editor nothing is inflated.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.squareup.picasso.Picasso;

public class ProfileSubscribedMatchView extends LinearLayout implements CompoundView<StatsSportCoMatch>, View.OnClickListener {

    private StatsSportCoMatch mModel;

    private Listener mListener;

    private TextView mVersus;
    private ImageView mTeamALogo;
    private ImageView mTeamBLogo;
    private View mNotificationLogo;

    public ProfileSubscribedMatchView(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public ProfileSubscribedMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public ProfileSubscribedMatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context);
    }

    @Override
    public void setModel(StatsSportCoMatch model) {
        mModel = model;

        // For example, team codes FRA and BRA give the label "FRA - BRA".
        mVersus.setText(mModel.getTeamA().getCode() + " - " + mModel.getTeamB().getCode());
        // Both flags use the same sport code, reached through round and sport. The match, both
        // teams, the round and its sport must therefore all be non-null.
        Picasso.with(getContext())
                .load(ImageHelper.getTeamFlagImageUrl(getContext(), mModel.getRound().getSport().getCode(), mModel.getTeamA().getId()))
                .fit()
                .centerInside()
                .placeholder(R.drawable.placeholder_team_logo)
                .into(mTeamALogo);
        Picasso.with(getContext())
                .load(ImageHelper.getTeamFlagImageUrl(getContext(), mModel.getRound().getSport().getCode(), mModel.getTeamB().getId()))
                .fit()
                .centerInside()
                .placeholder(R.drawable.placeholder_team_logo)
                .into(mTeamBLogo);
    }

    @Override
    public StatsSportCoMatch getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so a listener must be set before the icon is tapped; it
        // receives the match bound last.
        mListener.onMatchSubscriptionDetailsRequested(mModel);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_profile_subscribed_match, this);

        setOrientation(HORIZONTAL);

        mTeamALogo = (ImageView) findViewById(R.id.profile_item_subscribed_match_teamA_logo);
        mTeamBLogo = (ImageView) findViewById(R.id.profile_item_subscribed_match_teamB_logo);
        mVersus = (TextView) findViewById(R.id.profile_item_subscribed_match_versus);
        mNotificationLogo = findViewById(R.id.profile_item_subscribed_match_notification);

        // These are LinearLayout params reached through inheritance, at full width and with the
        // height wrapping the content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        // Vertical padding only, the same above and below.
        setPadding(0, defaultPadding, 0, defaultPadding);

        // Only the notification icon is a click target; taps elsewhere on the row are not handled
        // here.
        mNotificationLogo.setOnClickListener(this);
    }

    public interface Listener {
        void onMatchSubscriptionDetailsRequested(StatsSportCoMatch match);
    }
}
