/*
 * Feeds a Spinner with teams. The collapsed spinner shows the selected team's name in a TextView
 * inflated from vod_spinner_item, while each drop-down row is a SpinnerVodTeamView bound to the
 * whole Team and to its position. A tap in a drop-down row reaches onTeamSelected, which hands
 * only the position on to the TeamItemSelectedListener.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.ui.SpinnerVodTeamView;

import java.util.ArrayList;

public class VodTeamsSpinnerAdapter extends ArrayAdapter<Team> implements SpinnerVodTeamView.SpinnerVodTeamListener {

    private TeamItemSelectedListener mListener;

    public VodTeamsSpinnerAdapter(Context context, ArrayList<Team> items, TeamItemSelectedListener listener) {
        super(context, R.layout.vod_spinner_item, items);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the inflated layout's root must be a TextView for
        // the cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_spinner_item, parent, false);
        }

        final Team item = getItem(position);
        final TextView textView = (TextView) convertView;
        textView.setText(item.getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // New drop-down rows get this adapter as their listener once; recycled rows are only
        // rebound to a new position and team.
        if (convertView == null) {
            SpinnerVodTeamView view = new SpinnerVodTeamView(getContext());
            view.setListener(this);
            convertView = view;
        }

        final SpinnerVodTeamView spinnerVodTeamView = (SpinnerVodTeamView) convertView;
        spinnerVodTeamView.setPosition(position);
        spinnerVodTeamView.setModel(getItem(position));

        return convertView;
    }

    @Override
    public void onTeamSelected(Team item, int position) {
        mListener.onTeamItemSelected(position);
    }

    public interface TeamItemSelectedListener {
        public void onTeamItemSelected(int position);
    }
}
