/*
 * Feeds a dialog's list of integer filter options into MatchCenterFilterByItem rows, reusing
 * recycled row views through a holder stored as the view's tag.
 */
package com.galvimex.and.foxsports.matchcenter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterFilterByItem;

import java.util.ArrayList;

public class MatchCenterDialogFilterAdapter extends ArrayAdapter<Integer> {

    private Context mContext;

    public MatchCenterDialogFilterAdapter(Context context, ArrayList<Integer> data) {
        super(context, R.layout.item_match_center_filter_by, data);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row view is built only when no recycled view is offered; the holder kept as its
        // tag lets later passes reach the item view without a lookup.
        if (view == null) {
            MatchCenterFilterByItem itemView = new MatchCenterFilterByItem(mContext);
            view = itemView;
            holder = new ViewHolder();
            holder.mItem = itemView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mItem.setModel(getItem(position));
        return view;
    }

    public void setData(ArrayList<Integer> data) {
        // Replaces all options with the new list: clear and addAll change the adapter's own
        // storage, then the list is redrawn.
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private MatchCenterFilterByItem mItem;
    }

}
