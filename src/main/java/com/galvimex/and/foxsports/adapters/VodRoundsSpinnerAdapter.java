/*
 * Feeds a Spinner with round labels. The collapsed spinner shows a plain TextView inflated from
 * vod_spinner_item, while each drop-down row is a SpinnerVodRoundView that remembers its own
 * position. A tap in the drop-down reaches this adapter through onRoundSelected and goes on to the
 * RoundItemSelectedListener as a position only.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.SpinnerVodRoundView;

import java.util.ArrayList;

public class VodRoundsSpinnerAdapter extends ArrayAdapter<String> implements SpinnerVodRoundView.SpinnerVodRoundListener {

    private RoundItemSelectedListener mListener;

    public VodRoundsSpinnerAdapter(Context context, ArrayList<String> items, RoundItemSelectedListener listener) {
        super(context, R.layout.vod_spinner_item, items);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the layout's root must be a TextView for the cast
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_spinner_item, parent, false);
        }

        final TextView textView = (TextView) convertView;
        textView.setText(getItem(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // New drop-down rows get this adapter as their listener once; recycled rows only get a
        // fresh position and label.
        if (convertView == null) {
            SpinnerVodRoundView view = new SpinnerVodRoundView(getContext());
            view.setListener(this);
            convertView = view;
        }

        final SpinnerVodRoundView spinnerVodRoundView = (SpinnerVodRoundView) convertView;
        spinnerVodRoundView.setPosition(position);
        spinnerVodRoundView.setModel(getItem(position));

        return convertView;
    }

    @Override
    public void onRoundSelected(int position) {
        // mListener is not checked for null here, so the constructor must be given a listener.
        mListener.onRoundItemSelected(position);
    }

    public interface RoundItemSelectedListener {
        public void onRoundItemSelected(int position);
    }
}
