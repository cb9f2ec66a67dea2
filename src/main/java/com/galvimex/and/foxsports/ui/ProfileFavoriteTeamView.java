/*
 * Row for one favorite team with its name and logo. Only the notification icon is clickable. A tap
 * hands the bound team to the Listener so the host can show that team's subscription details.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.squareup.picasso.Picasso;

public class ProfileFavoriteTeamView extends FrameLayout implements CompoundView<Team>, View.OnClickListener{

    private Team mModel;

    private Listener mListener;

    private TextView mTeamName;
    private ImageView mTeamLogo;
    private View mNotificationLogo;

    public ProfileFavoriteTeamView(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public ProfileFavoriteTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public ProfileFavoriteTeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context);
    }

    @Override
    public void setModel(Team model) {
        mModel = model;
        // The model must be non-null, because its name and logo URI are read straight away.
        mTeamName.setText(mModel.getName());
        Picasso.with(getContext())
                .load(mModel.getLogoUri())
                .fit()
                .centerInside()
                .placeholder(R.drawable.placeholder_team_logo)
                .into(mTeamLogo);
    }

    @Override
    public Team getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_profile_favorite_team, this);
        mTeamName = (TextView) findViewById(R.id.team_name);
        mTeamLogo = (ImageView) findViewById(R.id.team_logo);
        mNotificationLogo = findViewById(R.id.team_notification);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Same padding above and below, none at the sides.
        final int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);

        setPadding(0, defaultPadding, 0, defaultPadding);
        // The row itself is not a click target; only this icon triggers onClick.
        mNotificationLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so setListener must be called before the icon can be
        // tapped. It passes the team bound last, which is null if setModel has not run yet.
        mListener.onTeamSubscriptionDetailsRequested(mModel);
    }

    public interface Listener {
        void onTeamSubscriptionDetailsRequested(Team team);
    }

}
