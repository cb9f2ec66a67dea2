/*
 * List row for a saved team that shows a label, an icon, a drag handle and a notification button,
 * and reports button taps to an optional Listener along with the bound team. setModel binds a Team
 * and caches its sport. For favourite teams it also marks the button activated when any push
 * subscription exists for that team. The subscription check maps the team's competition config ids
 * to stats ids through SportsManager and asks SubscriptionManager for matching events.
 */
package com.galvimex.and.foxsports.onboarding.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;

import java.util.ArrayList;
import java.util.List;

public class MySportItemView extends RelativeLayout {

    /**
     * Cached from the team in setModel and passed to the subscription lookup together with it.
     */
    private Sport mSport;
    private Team mTeam;
    private TextView label;
    private ImageView icon;
    private View imageParent;
    private ImageView mDragImage;
    private View mNotificationButton;
    /**
     * May be null, in which case taps on the notification button are ignored.
     */
    private Listener mListener;

    /**
     * Callback for the notification button. It receives the team bound at tap time, which is null
     * if setModel has not run yet.
     */
    public interface Listener {
        void onNotificationClicked(Team team);
    }

    public MySportItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.my_sport_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
        this.mDragImage = (ImageView) findViewById(R.id.drag);
        this.mNotificationButton = findViewById(R.id.notification_button);
        // The handler reads mTeam and mListener when tapped, not when registered, so setModel and
        // setListener can be called in any order after construction.
        this.mNotificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNotificationClicked(mTeam);
                }
            }
        });
    }

    public MySportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.my_sport_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
        this.mDragImage = (ImageView) findViewById(R.id.drag);
        this.mNotificationButton = findViewById(R.id.notification_button);
        this.mNotificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNotificationClicked(mTeam);
                }
            }
        });
    }

    public MySportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.my_sport_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
        this.mDragImage = (ImageView) findViewById(R.id.drag);
        this.mNotificationButton = findViewById(R.id.notification_button);
        this.mNotificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNotificationClicked(mTeam);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setIconRes(int drawable) {
        this.icon.setImageResource(drawable);
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setImageBackgroundColor(@ColorInt int color) {
        this.imageParent.setBackgroundColor(color);
    }

    /**
     * team must be non-null, since getSport is called on it at once. For a team that is not a
     * favourite, the button's activated state is not touched and keeps whatever value it had
     * before, which matters when a row is rebound to another team.
     */
    public void setModel(Team team) {
        mTeam = team;
        mSport = mTeam.getSport();
        if (mTeam.isFavorite()) {
            boolean hasSubscription = hasSubscription();
            mNotificationButton.setActivated(hasSubscription);
        }
    }

    /**
     * Builds one stats id per competition config id, in the same order; for config ids [3, 7] it
     * looks up both competitions and passes a two-element list. Returns true only when
     * SubscriptionManager returns a non-null, non-empty list, so a null result counts as no
     * subscription.
     */
    private boolean hasSubscription() {
        List<Integer> statsIds = new ArrayList<>();
        for (Integer id : mTeam.getCompetitionConfigIds()) {
            // getCompetition's result is used directly, so every config id of the team must
            // resolve to a competition.
            statsIds.add(SportsManager.getCompetition(getContext(), id).getStatsId());
        }
        List<SubscriptionNewEvent> events = SubscriptionManager.getTeamSubscriptions(getContext(), mTeam, mSport, statsIds);
        return events != null && !events.isEmpty();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden handle frees its space in the RelativeLayout.
     */
    public void setDragImageVisable(boolean visable) {
        mDragImage.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses GONE as well, so the button takes no space while hidden.
     */
    public void setNotificationButtonVisable(boolean visable) {
        mNotificationButton.setVisibility(visable ? View.VISIBLE : View.GONE);
    }
}
