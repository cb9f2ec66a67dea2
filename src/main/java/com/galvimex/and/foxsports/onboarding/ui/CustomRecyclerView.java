package com.galvimex.and.foxsports.onboarding.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose saved state can be taken and put back from outside, so a screen can keep the
 * scroll position across setAdapter.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(final Context context) {
        super(context);
    }

    public CustomRecyclerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
