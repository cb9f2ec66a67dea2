/*
 * Base for onboarding list adapters whose rows are CheckableItemView instances. Subclasses supply
 * the item type T and the binding, while this class builds each row in code and wraps it in a
 * CheckableItemViewHolder.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.and.foxsports.onboarding.ui.CheckableItemView;

public abstract class BaseOnboardingListAdapter<T> extends BaseRecyclerArrayAdapter<T, CheckableItemViewHolder> {

    public BaseOnboardingListAdapter(BaseRecyclerAdapter.OnItemClickListener<CheckableItemViewHolder> listener) {
        super(listener);
    }

    @Override
    public CheckableItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The view inflates its own layout, so the inflater argument is not needed. A view made in
        // code has no layout params, so the width is set to match the parent and the height to
        // wrap the content.
        CheckableItemView itemView = new CheckableItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CheckableItemViewHolder(itemView);
    }
}
