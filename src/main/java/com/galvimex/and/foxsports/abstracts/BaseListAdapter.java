/*
 * Holds the rows' items for a BaseAdapter: setData swaps in the caller's list by reference and
 * notifies the view, and each row's id is simply its position.
 */
package com.galvimex.and.foxsports.abstracts;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/Spinner adapter over a list of items. Subclasses only build the views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> mData = new ArrayList<>();

    public BaseListAdapter() {
        super();
    }

    public void setData(final List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list passed to setData shows as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }
}
