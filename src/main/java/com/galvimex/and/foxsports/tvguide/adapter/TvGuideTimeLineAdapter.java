/*
 * Supplies the TV guide timeline: one TvGuideTime view per half-hour slot from a start time up to,
 * but not including, an end time. The constructor fills it with the slots of the current day from
 * local midnight, and setTime can replace them with any other range.
 */
package com.galvimex.and.foxsports.tvguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.ui.tvguide.TvGuideTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TvGuideTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Date> mData;
    private Context mContext;

    public TvGuideTimeLineAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>(47);
        Calendar start = Calendar.getInstance(); // now
        start.set(Calendar.HOUR_OF_DAY, 0); // 00:00am
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Adding one calendar day rather than 24 hours keeps the end at the next local midnight,
        // even on a day with a clock change.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        setTime(start, end);
    }

    public void setTime(@NonNull Calendar startTime, @NonNull Calendar endTime) {
        mData.clear();
        // Cloned so that advancing the loop does not move the caller's calendars.
        Calendar start = (Calendar) startTime.clone();
        Calendar end = (Calendar) endTime.clone();
        // The end is exclusive and the last slot may be partial: 09:00 to 10:15 gives 09:00, 09:30
        // and 10:00, while an end not after the start leaves the list empty.
        while (start.compareTo(end) < 0) {
            // getTime returns a new Date, so each entry keeps its own instant while start keeps
            // advancing.
            mData.add(start.getTime());
            start.add(Calendar.MINUTE, 30);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new TvGuideTime(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).time.setModel(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class Holder extends RecyclerView.ViewHolder {

        private TvGuideTime time;

        public Holder(TvGuideTime itemView) {
            super(itemView);
            time = itemView;
        }
    }
}
