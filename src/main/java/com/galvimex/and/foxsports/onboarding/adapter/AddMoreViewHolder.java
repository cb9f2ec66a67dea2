/*
 * Holds an AddMoreItemView row for a RecyclerView and gives it full-width, content-height layout
 * params while the holder is built, so the row stretches across the list.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.onboarding.ui.AddMoreItemView;

public class AddMoreViewHolder extends RecyclerView.ViewHolder {

    private AddMoreItemView item;

    public AddMoreViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException unless the passed view is an AddMoreItemView.
        this.item = (AddMoreItemView) itemView;
        this.item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AddMoreItemView getItem() {
        return item;
    }
}
