/*
 * A two-tab header for a conference ladder, with a conference tab and an overall tab. It inflates
 * the two tabs and starts with conference selected. On each click it marks the clicked tab as the
 * only selected one and tells the registered Listener which view was chosen. setListener must be
 * called before the user can tap either tab.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class HeaderButtonsConferenceLadder extends RelativeLayout implements View.OnClickListener {

    private TextView mConferenceButton;
    private TextView mOverallButton;
    /**
     * Receives tab changes. onClick calls it without a null check, so it has to be set before any
     * click arrives.
     */
    private Listener mListener;

    public HeaderButtonsConferenceLadder(Context context) {
        super(context);
        // In the layout editor inflation is skipped, so the button fields stay null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderButtonsConferenceLadder(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderButtonsConferenceLadder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void onClick(View v) {
        // The match is by view id, so clicks from any other view are ignored and the selection
        // does not change.
        if (v.getId() == mConferenceButton.getId()) {
            mConferenceButton.setSelected(true);
            mOverallButton.setSelected(false);
            mListener.onDisplayConferenceClicked();
        } else if (v.getId() == mOverallButton.getId()) {
            mConferenceButton.setSelected(false);
            mOverallButton.setSelected(true);
            mListener.onDisplayOverallClicked();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_stats_ladder_conference_buttons, this);
        // This replaces any layout params from XML with full width and a fixed height taken from
        // resources.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_buttons_height)));

        mConferenceButton = (TextView) findViewById(R.id.conference_button);
        mOverallButton = (TextView) findViewById(R.id.overall_button);

        mConferenceButton.setOnClickListener(this);
        mOverallButton.setOnClickListener(this);

        // After these three calls the conference tab is selected and the overall tab is not, which
        // matches the initial conference view.
        mConferenceButton.setSelected(true);
        mOverallButton.setSelected(true);
        mOverallButton.setSelected(false);
    }

    public interface Listener {
        void onDisplayConferenceClicked();

        void onDisplayOverallClicked();
    }
}
