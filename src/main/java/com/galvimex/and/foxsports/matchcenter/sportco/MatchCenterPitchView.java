/*
 * Hosts a pitch layout with a close control and adds one sport-specific formation view, picked
 * from the match's sport code, into the layout's content frame. Taps on the close control go to
 * Callbacks.onClose. An unrecognised sport code calls onClose while the constructor is still
 * running, and no formation view is added. Click listeners set on this view are passed to the
 * inner formation view rather than kept by the container.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterPitchFormationAFLView;
import com.galvimex.and.foxsports.matchcenter.sportco.football.MatchCenterPitchFormationFootballView;
import com.galvimex.and.foxsports.matchcenter.sportco.nrl.MatchCenterPitchFormationNRLView;
import com.galvimex.and.foxsports.matchcenter.sportco.rugby.MatchCenterPitchFormationRugbyView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;

public class MatchCenterPitchView extends FrameLayout implements View.OnClickListener {

    /**
     * Notified when the close control is tapped, and also from init when the sport has no
     * formation view.
     */
    public interface Callbacks {
        void onClose();
    }

    private Callbacks mCallbacks;
    private View mPitchView;

    public MatchCenterPitchView(Context context, Callbacks callbacks, StatsSportCoMatch match, MatchSportCoSquads squads) {
        super(context);
        mCallbacks = callbacks;
        // mCallbacks must be assigned before init, because init's default branch calls onClose on
        // it.
        init(context, match, squads);
    }

    private void init(Context context, StatsSportCoMatch match, MatchSportCoSquads squads) {
        LayoutInflater.from(context).inflate(R.layout.layout_pitch, this);

        findViewById(R.id.layout_pitch_close).setOnClickListener(this);

        // The code "league" maps to the NRL formation view. Each of the four known codes builds a
        // different view from the same match and squads.
        switch (match.getRound().getSport().getCode()) {
            case "football":
                mPitchView = new MatchCenterPitchFormationFootballView(context, match, squads);
                break;
            case "rugby":
                mPitchView = new MatchCenterPitchFormationRugbyView(context, match, squads);
                break;
            case "league":
                mPitchView = new MatchCenterPitchFormationNRLView(context, match, squads);
                break;
            case "afl":
                mPitchView = new MatchCenterPitchFormationAFLView(context, match, squads);
                break;
            default:
                // The early return skips adding anything to the content frame, so mPitchView stays
                // unset.
                mCallbacks.onClose();
                return;
        }

        FrameLayout pitchContainer = ((FrameLayout)findViewById(R.id.layout_pitch_content));
        pitchContainer.addView(mPitchView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close control is the only view that has this class as its click listener.
            case R.id.layout_pitch_close:
                if (mCallbacks != null) {
                    mCallbacks.onClose();
                }
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overriding this means a listener set on the container goes to the formation view
        // instead, so taps land on the pitch itself.
        mPitchView.setOnClickListener(l);
    }
}
