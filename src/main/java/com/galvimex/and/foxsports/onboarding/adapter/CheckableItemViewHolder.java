/*
 * Wraps a CheckableItemView row for a RecyclerView and exposes it typed, so adapters can set its
 * label, icon and checked state without casting.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.onboarding.ui.CheckableItemView;

public class CheckableItemViewHolder extends RecyclerView.ViewHolder {

    private CheckableItemView item;

    public CheckableItemViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException if the row view is not a CheckableItemView.
        this.item = (CheckableItemView) itemView;
    }

    public CheckableItemView getItem() {
        return item;
    }
}
