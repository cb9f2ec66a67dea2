package com.galvimex.and.foxsports.abstracts;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerAdapter over a list of items, one row per item. The list given to setData is kept by
 * reference, so callers may edit getData() and notify the change themselves.
 */
public abstract class BaseRecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {

    private List<T> mData = new ArrayList<>();

    public BaseRecyclerArrayAdapter() {
        super();
    }

    public BaseRecyclerArrayAdapter(final OnItemClickListener<VH> listener) {
        super(listener);
    }

    public void setData(final List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Returns null for a position outside the data, e.g. an extra row a subclass adds.
     */
    public T getItem(final int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
