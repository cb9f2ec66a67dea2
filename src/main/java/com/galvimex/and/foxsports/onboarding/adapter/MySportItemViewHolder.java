/*
 * Holds a MySportItemView row for a RecyclerView and sets full-width, content-height layout params
 * on it during construction, so callers can pass a freshly built view that has no params.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.onboarding.ui.MySportItemView;

public class MySportItemViewHolder extends RecyclerView.ViewHolder {

    private MySportItemView item;

    public MySportItemViewHolder(View itemView) {
        super(itemView);
        // The cast fails with ClassCastException for any other view type.
        this.item = (MySportItemView) itemView;
        this.item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MySportItemView getItem() {
        return item;
    }
}
