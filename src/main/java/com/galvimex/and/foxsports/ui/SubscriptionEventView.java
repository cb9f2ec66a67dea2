/*
 * Binds one push-notification subscription to a switch labelled with the event's display name.
 * Toggling the switch writes the new state back into the bound SubscriptionEvent and logs a
 * "ToggleNotification" action under "My Collection". setModel must run before any user toggle,
 * because onCheckedChanged writes to the bound event. In the layout editor, init fills in sample
 * text and a checked state so the preview has content.
 */
package com.galvimex.and.foxsports.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;

public class SubscriptionEventView extends FrameLayout implements
        CompoundView<SubscriptionEvent>, CompoundButton.OnCheckedChangeListener {

    private SubscriptionEvent mEvent;
    private SwitchCompat mSwitch;

    public SubscriptionEventView(Context context) {
        super(context);
        init(context);
    }

    public SubscriptionEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubscriptionEventView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setModel(SubscriptionEvent model) {
        mEvent = model;
        // The change listener is detached while the bound state is applied, so
        // onCheckedChanged does not run and no analytics action is logged for it.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(mEvent.isSubscribed());
        mSwitch.setOnCheckedChangeListener(this);
        mSwitch.setText(mEvent.getDisplayName());
    }

    @Override
    public SubscriptionEvent getModel() {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The bound event object itself changes, so whoever holds it sees the new subscription
        // state without a callback.
        mEvent.setSubscribed(isChecked);
        AnalyticsHelper.trackAction(getContext(), "My Collection", null, null, null, "ToggleNotification");
    }

    /**
     * Forwards the enabled state to the switch, which otherwise stays clickable while this
     * container is disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
    }

    @SuppressLint("SetTextI18n")
    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.subscription_event_view, this);
        mSwitch = (SwitchCompat) findViewById(R.id.subscription_event_view_switch);
        // The listener is attached at creation, and setModel detaches and reattaches it around
        // each bind.
        mSwitch.setOnCheckedChangeListener(this);

        if (isInEditMode()) {
            mSwitch.setText("Is a Favourite Team");
            mSwitch.setChecked(true);
        }
    }

}
