/*
 * Shows one team row in a chooser list: a logo, the team name, a favourite checkbox and a
 * notification button, with user actions passed to a Listener. setModel binds a Team and detaches
 * the checkbox listener while it sets the checked state, so the bind does not report a change,
 * then reattaches it. A tap on the row toggles the checkbox, and onCheckedChanged then tells the
 * listener and shows or hides the checkbox and the notification button. For favourites, the
 * button's activated state shows whether a subscription lookup finds any events for the team's
 * competitions.
 */
package com.galvimex.and.foxsports.ui.teamchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TeamChooserTeamViewTeam extends RelativeLayout implements CompoundView<Team>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks for the host list. The check callback passes the whole view, so the host can read
     * both its Team and its Sport.
     */
    public interface Listener {
        public void onTeamCheckStateChanged(TeamChooserTeamViewTeam view, boolean isChecked);
        public void onNotificationClicked(Team team);
    }

    private ImageView mIcon;

    private Team mTeam;
    /**
     * Only replaced when the bound team has a sport, so a row reused for a team without one keeps
     * the previous value or whatever setSport gave it.
     */
    private Sport mSport;

    private CheckBox mCheckBox;

    private TextView mTeamLabel;

    private View mNotificationButton;

    private Listener mListener;

    public TeamChooserTeamViewTeam(Context context) {
        super(context);
        if (!isInEditMode()) init(context, null);
    }

    public TeamChooserTeamViewTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context, attrs);
    }

    public TeamChooserTeamViewTeam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) init(context, attrs);
    }

    @Override
    public void setModel(final Team model) {
        mTeam = model;
        if (mTeam.getSport() != null)
            mSport = mTeam.getSport();
        // Detached first so that setChecked below does not reach the listener while the row is
        // being bound. A state change from setChecked would otherwise fire onCheckedChanged as if
        // the user had toggled it.
        mCheckBox.setOnCheckedChangeListener(null);
        mTeamLabel.setText(mTeam.getName());
        // Picasso loads into mIcon asynchronously, and the placeholder shows until the logo
        // arrives. fit with centerInside scales the image to the view's bounds without cropping.
        if (mTeam.hasLogo()) {
            Picasso.with(getContext())
                    .load(mTeam.getLogoUri())
                    .placeholder(R.drawable.placeholder_team_logo)
                    .fit()
                    .centerInside()
                    .into(mIcon);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.placeholder_team_logo)
                    .fit()
                    .centerInside()
                    .into(mIcon);
        }

        mCheckBox.setChecked(mTeam.isFavorite());

        mCheckBox.setVisibility(mTeam.isFavorite() ? VISIBLE : GONE);
        mCheckBox.setVisibility(mTeam.isFavorite() ? VISIBLE : GONE);
        mCheckBox.setOnCheckedChangeListener(this);

        // The lookup runs only for favourites. For other teams the button is hidden below, and its
        // activated state is left as it was.
        if (mTeam.isFavorite()) {
            final boolean isActivated = hasSubscription();
            mNotificationButton.setActivated(isActivated);
        }
        mNotificationButton.setVisibility(mTeam.isFavorite() ? VISIBLE : GONE);
    }

    /**
     * Maps each of the team's competition config ids to that competition's stats id, in the same
     * order, then asks SubscriptionManager for the team's subscriptions over those ids. It returns
     * true when at least one event comes back, and false for a null or empty result.
     */
    private boolean hasSubscription() {
        List<Integer> competitionIds = new ArrayList<>();
        for (Integer integer : mTeam.getCompetitionConfigIds()) {
            competitionIds.add(SportsManager.getCompetition(getContext(), integer).getStatsId());
        }
        List<SubscriptionNewEvent> events = SubscriptionManager.getTeamSubscriptions(getContext(), mTeam, mSport, competitionIds);
        return events != null && !events.isEmpty();
    }

    @Override
    public Team getModel() {
        return mTeam;
    }

    @Override
    public void onClick(View v) {
        // The checkbox itself is not clickable, so this row click is how the user changes it.
        // toggle then fires onCheckedChanged.
        mCheckBox.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached from user toggles only, since setModel detaches this listener while it sets the
        // state.
        if (mListener != null)
            mListener.onTeamCheckStateChanged(this, isChecked);
        mCheckBox.setVisibility(mCheckBox.isChecked() ? VISIBLE : GONE);
        mNotificationButton.setVisibility(isChecked ? VISIBLE : GONE);
        // A newly checked team shows the notification button as activated, without a subscription
        // lookup.
        mNotificationButton.setActivated(true);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.team_chooser_team_view_team, this);

        mIcon = (ImageView) findViewById(R.id.team_chooser_team_view_icon);
        mCheckBox = (CheckBox) findViewById(R.id.team_chooser_team_view_check);
        mTeamLabel = (TextView) findViewById(R.id.team_chooser_team_text_view);
        mNotificationButton = findViewById(R.id.notification_button);

        mNotificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onNotificationClicked(mTeam);
            }
        });

        // The row is the only touch target for the checkbox, which starts hidden until a favourite
        // is bound.
        mCheckBox.setOnCheckedChangeListener(this);
        mCheckBox.setClickable(false);
        mCheckBox.setVisibility(GONE);
        setOnClickListener(this);

        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Disabling removes the row click listener, so taps no longer toggle the checkbox. The
     * notification button keeps its own listener.
     */
    public void enable(final boolean enable) {
        if (enable)
            setOnClickListener(this);
        else
            setOnClickListener(null);
    }

	public Sport getSport() {
		return mSport;
	}

	public void setSport(Sport sport) {
		this.mSport = sport;
	}
}
