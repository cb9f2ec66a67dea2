/*
 * Wraps a SportItemView tile for a RecyclerView. Unlike the other holders, it leaves the view's
 * layout params untouched and only exposes the typed view.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.onboarding.ui.SportItemView;

public class SportItemViewHolder extends RecyclerView.ViewHolder {

    private SportItemView item;

    public SportItemViewHolder(View itemView) {
        super(itemView);
        this.item = (SportItemView) itemView;
    }

    public SportItemView getItem() {
        return item;
    }
}
