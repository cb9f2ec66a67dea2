/*
 * Builds a horizontal time-line strip from an inflated layout holding an on-now button and a
 * RecyclerView fed a start and end time. setTime must run before scrollTo, which measures the
 * selected moment in minutes from the stored start. scrollTo turns that gap into pixels and, on a
 * posted task, passes them to a static scroll helper.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.tvguide.adapter.HorizontalItemDecorator;
import com.galvimex.and.foxsports.tvguide.adapter.TvGuideTimeLineAdapter;

import java.util.Calendar;

public class TvGuideTimeLineItem extends FrameLayout {

    private View mOnNow;
    private RecyclerView mRecyclerView;

    private Calendar mStartTime;

    public TvGuideTimeLineItem(Context context) {
        super(context);
        init();
    }

    public TvGuideTimeLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideTimeLineItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Casts the inflated recycler, so the layout's time_line_recycler view must be a
     * SimultaneouslyScrollRecyclerView or this throws.
     */
    public SimultaneouslyScrollRecyclerView getRecycler() {
        return (SimultaneouslyScrollRecyclerView) mRecyclerView;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_tv_guide_time_line_item, this);
        mOnNow = findViewById(R.id.btn_on_now);
        mRecyclerView = (RecyclerView) findViewById(R.id.time_line_recycler);
        // Horizontal and not reversed, so the first item sits at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new TvGuideTimeLineAdapter(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalItemDecorator(getContext(), false));
    }

    public void scrollTo(Calendar selectedMoment) {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // Whole minutes from the stored start, truncated: start 18:00 and selected 19:30 give 90,
        // and a moment before the start gives a negative count.
        int minutes = (int) ((selectedMoment.getTimeInMillis() - mStartTime.getTimeInMillis()) / 60000);
        final int offset = TvGuideUtil.getOneMinuteWidth(getContext()) * minutes;
        // Posted so the scroll runs after the reset has been laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                SimultaneouslyScrollRecyclerView.changeScrollTo(getContext(), offset, 0);
            }
        });
    }

    public void setTime(Calendar startTime, Calendar endTime) {
        // Kept for scrollTo's minute count.
        mStartTime = startTime;
        ((TvGuideTimeLineAdapter) mRecyclerView.getAdapter()).setTime(startTime, endTime);
    }

    public void setOnNowClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnNow.setOnClickListener(onClickListener);
    }
}
