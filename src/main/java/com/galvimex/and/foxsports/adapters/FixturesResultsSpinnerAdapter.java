/*
 * Shows a list of Competition items in a spinner and reports the one the user taps in the open
 * dropdown. Each dropdown row shows the competition's full name, and tapping it passes the item to
 * the listener set through setListener.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;

import java.util.ArrayList;

/**
 * The layout passed to the superclass is not used for rows, because both getView and
 * getDropDownView inflate their own layouts.
 */
public class FixturesResultsSpinnerAdapter extends ArrayAdapter<Competition> {

	private FixturesDropdownListener mListener;

	public FixturesResultsSpinnerAdapter(Context context, ArrayList<Competition> objects) {
		super(context, R.layout.sports_spinner_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are returned as they are. The closed spinner row gets no text from this
		// method.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixtures_spinner_item,
					parent, false);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixtures_spinner_item_dropdown,
					parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.fixtures_results_text_dropdown);
		// The text and click listener are set again on every call, because a recycled row may have
		// shown a different competition before.
		textView.setText(getItem(position).getFullName());
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onSpinnerItemSelected(getItem(position));
			}
		});
		return convertView;
	}

	public interface FixturesDropdownListener {
		public void onSpinnerItemSelected(Competition competition);
	}

	public void setListener(FixturesDropdownListener listener) {
		this.mListener = listener;
	}
}
