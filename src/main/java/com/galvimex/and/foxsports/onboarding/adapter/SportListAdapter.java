/*
 * Abstract adapter that turns items of type T into SportItemView tiles held by
 * SportItemViewHolder, with subclasses doing the binding. It also keeps a reference to the last
 * tile it created and a show-line flag that callers can set and read.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.and.foxsports.onboarding.ui.SportItemView;

import java.util.List;

public abstract class SportListAdapter<T> extends BaseRecyclerArrayAdapter<T, SportItemViewHolder> {
    private boolean showLine;
    private SportItemView sportItemView;
    private List<SportItemView> sportItemViewList;

    public SportListAdapter(BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder> listener) {
        super(listener);
    }

    @Override
    public SportItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // This is overwritten on every call, so getSportItemView returns the most recently created
        // tile, which RecyclerView may be showing at any position or may already have recycled.
        sportItemView = new SportItemView(parent.getContext());
        return new SportItemViewHolder(sportItemView);
    }

    public SportItemView getSportItemView() {
        return sportItemView;
    }

    public void setSportItemView(SportItemView sportItemView) {
        this.sportItemView = sportItemView;
    }

    public boolean isShowingLine() {
        return showLine;
    }

    /**
     * The flag is only stored here; isShowingLine returns it for subclasses or callers to act on.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
