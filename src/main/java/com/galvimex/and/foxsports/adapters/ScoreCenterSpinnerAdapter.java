/*
 * Builds the closed row and the dropdown rows of a score-centre spinner, and each uses its own
 * layout. Both methods reuse views through a ScoreCenterViewHolder kept in the view's tag. They
 * then call bindViewHolder, which is empty here, so subclasses supply the row text for each item.
 */
package com.galvimex.and.foxsports.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseListAdapter;

public class ScoreCenterSpinnerAdapter<T> extends BaseListAdapter<T> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreCenterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_spinner_score_center,
					parent, false);
			holder = new ScoreCenterViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The tag is set only when the view is created here, so recycled views must come from
			// this adapter.
			holder = (ScoreCenterViewHolder) convertView.getTag();
		}
		bindViewHolder(position, holder, parent);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ScoreCenterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_spinner_dropdown_score_center, parent, false);
			holder = new ScoreCenterViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ScoreCenterViewHolder) convertView.getTag();
		}
		bindViewHolder(position, holder, parent);
		return convertView;
	}

	/**
	 * This is the hook subclasses override to fill the holder. In this class it does nothing, so
	 * rows stay as inflated.
	 */
	protected void bindViewHolder(int position, ScoreCenterViewHolder holder, ViewGroup parent) {}

	public static class ScoreCenterViewHolder {

		private TextView text;

		public ScoreCenterViewHolder(View root) {
			// Both layouts must contain a TextView with ID text. The holder looks it up once per
			// inflated view.
			text = (TextView) root.findViewById(R.id.text);
		}

		public TextView getText() {
			return text;
		}

	}
}
