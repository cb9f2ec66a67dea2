/*
 * Shows a horizontal strip of day cells, five across, with two blank placeholder cells at each end
 * so that any real date can sit in the middle slot. setMiddleDate fills the adapter with
 * consecutive days. setCurrentDate, or a tap on a cell, reports a day as selected and scrolls it
 * to the centre. When a scroll stops, the scroll listener first snaps a half-hidden cell into line
 * and then reports the centre cell's date as scrolled. The adapter is attached only on the first
 * pre-draw, once the picker's width is known, so data can be set before layout.
 */
package com.galvimex.and.foxsports.ui.scorecenter;

import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScoreCenterHorizontalDatePicker extends PercentFrameLayout {

    /**
     * Number of cells across the picker; each cell's width is the picker width divided by this.
     */
    private static final int MAX_ITEMS_VISIBLE = 5;
    /**
     * With 5 visible this is (5-1)/2 = 2, so if the first fully visible position is p, the centre
     * cell is p + 2.
     */
    private static final int FAKE_ITEMS_COUNT = (MAX_ITEMS_VISIBLE - 1) / 2;

    /**
     * onDateSelected fires for setCurrentDate and taps; onDateScrolled fires when a scroll settles
     * with the cells aligned.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateScrolled(Date date);
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnDateSelectedListener onDateSelectedListener;
    private DatesAdapter adapter;

    public ScoreCenterHorizontalDatePicker(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_score_center_horizontal_date_picker, this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.dates_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The width is zero before layout, so this waits for the first pre-draw. The listener
        // removes itself so it runs once, sets the cell width (for example 1000 px / 5 = 200 px),
        // and only then attaches the adapter so that new holders get that width.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                adapter.setWidth(recyclerView.getWidth() / MAX_ITEMS_VISIBLE);
                recyclerView.setAdapter(adapter);
                return true;
            }
        });
        // Assigned before any pre-draw can happen, so the callback above finds a non-null adapter.
        adapter = new DatesAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only settled scrolls are handled; a snap from smoothScrollBy starts a new scroll
                // that ends in another idle call, and that call reports the aligned centre date.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once the last item is fully shown the list cannot move further right, so the
                    // snap is skipped and the centre date is reported at once.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                    } else {
                        View selected = null;
                        // Finds the first child cut by the left edge, that is with its left below
                        // 0 and its right above 0.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View childAt = recyclerView.getChildAt(i);
                            if (childAt.getLeft() < 0 && childAt.getRight() > 0) {
                                selected = childAt;
                                break;
                            }
                        }
                        if (selected != null) {
                            int width = selected.getWidth();
                            // If less than half the cell is hidden, scroll back by its left so it
                            // shows whole; otherwise scroll forward by its right so the next cell
                            // starts at the edge. With width 200 and left -60 the result is -60;
                            // with left -150 it is right = 50.
                            int scrollDx = -selected.getLeft() < (width / 2) ? selected.getLeft() : selected.getRight();
                            recyclerView.smoothScrollBy(scrollDx, 0);
                        } else {
                            // No cell straddles the left edge, so the cells are aligned and the
                            // first fully visible one plus two is the centre.
                            fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Used for inflation from XML; repeats the one-argument setup so that layout-declared pickers
     * get the same deferred adapter attachment and snapping.
     */
    public ScoreCenterHorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_score_center_horizontal_date_picker, this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.dates_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                adapter.setWidth(recyclerView.getWidth() / MAX_ITEMS_VISIBLE);
                recyclerView.setAdapter(adapter);
                return true;
            }
        });
        adapter = new DatesAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                    } else {
                        View selected = null;
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View childAt = recyclerView.getChildAt(i);
                            if (childAt.getLeft() < 0 && childAt.getRight() > 0) {
                                selected = childAt;
                                break;
                            }
                        }
                        if (selected != null) {
                            int width = selected.getWidth();
                            int scrollDx = -selected.getLeft() < (width / 2) ? selected.getLeft() : selected.getRight();
                            recyclerView.smoothScrollBy(scrollDx, 0);
                        } else {
                            fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Version with a default style attribute; the setup matches the other constructors.
     */
    public ScoreCenterHorizontalDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_score_center_horizontal_date_picker, this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.dates_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                adapter.setWidth(recyclerView.getWidth() / MAX_ITEMS_VISIBLE);
                recyclerView.setAdapter(adapter);
                return true;
            }
        });
        adapter = new DatesAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                    } else {
                        View selected = null;
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View childAt = recyclerView.getChildAt(i);
                            if (childAt.getLeft() < 0 && childAt.getRight() > 0) {
                                selected = childAt;
                                break;
                            }
                        }
                        if (selected != null) {
                            int width = selected.getWidth();
                            int scrollDx = -selected.getLeft() < (width / 2) ? selected.getLeft() : selected.getRight();
                            recyclerView.smoothScrollBy(scrollDx, 0);
                        } else {
                            fireDateSelectedListener(layoutManager.findFirstCompletelyVisibleItemPosition() + FAKE_ITEMS_COUNT, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing null silences both callbacks, because fireDateSelectedListener checks for null.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * selected routes to onDateSelected when true and to onDateScrolled when false; nothing fires
     * without a listener or for index -1.
     */
    private void fireDateSelectedListener(int index, boolean selected) {
        if (onDateSelectedListener != null && index != -1) {
            if (selected) {
                onDateSelectedListener.onDateSelected(adapter.getItem(index));
            } else {
                onDateSelectedListener.onDateScrolled(adapter.getItem(index));
            }
        }
    }

    /**
     * The list holds FAKE_ITEMS_COUNT nulls, then 2 * margin + 1 days, then FAKE_ITEMS_COUNT
     * nulls. For margin 3 that is 7 days, from date - 3 days to date + 3 days, in 11 items. Each
     * step is a fixed DAY_IN_MILLIS, so every entry keeps the time-of-day offset of date.
     */
    public void setMiddleDate(long date, int margin) {
        final List<Date> dates = new ArrayList<>();
        // empty placeholders so the first and last real dates can reach the middle
        for (int i = 0; i < FAKE_ITEMS_COUNT; i++) {
            dates.add(null);
        }
        // margin times a long constant is computed in long, so large margins do not overflow int.
        long ms = date - margin * DateUtils.DAY_IN_MILLIS;
        for (int i = 0; i < margin * 2 + 1; i++) {
            Date newDate = new Date(ms);
            dates.add(newDate);
            ms += DateUtils.DAY_IN_MILLIS;
        }
        for (int i = 0; i < FAKE_ITEMS_COUNT; i++) {
            dates.add(null);
        }
        adapter.setData(dates);
    }

    /**
     * Matches only a stored Date whose millis equal time exactly, such as date plus whole
     * DAY_IN_MILLIS steps from setMiddleDate; with no match nothing happens. The listener fires at
     * once and the scroll follows later.
     */
    public void setCurrentDate(long time) {
        for (int index = 0; index < adapter.getItemCount(); index++) {
            final Date date = adapter.getItem(index);
            if (date != null && date.getTime() == time) {
                fireDateSelectedListener(index, true);
                final int finalIndex = index;
                // Posted so the scroll runs after pending layout work on the RecyclerView.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Putting index - 2 at offset 0 places the target in the third of five
                        // slots. For index 5, positions 3 to 7 are shown and 5 is in the middle.
                        layoutManager.scrollToPositionWithOffset(finalIndex - FAKE_ITEMS_COUNT, 0);
                    }
                });
                break;
            }
        }
    }

    /**
     * Binds each Date to a cell; null entries are the blank edge placeholders.
     */
    private class DatesAdapter extends BaseRecyclerArrayAdapter<Date, DatesAdapter.DatesViewHolder> {

        /**
         * Cell width in pixels, 0 until the first pre-draw sets it.
         */
        private int width;

        /**
         * "dd" gives the two-digit day of month and "EEE" the short weekday name, both in the
         * default locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        private SimpleDateFormat dayOfWeek = new SimpleDateFormat("EEE", Locale.getDefault());

        public DatesAdapter() {
            // A tap on a real date goes through setCurrentDate, so it is reported and centred;
            // taps on placeholders do nothing.
            setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DatesViewHolder>() {
                @Override
                public void onClick(Context context, DatesViewHolder holder, int position) {
                    final Date item = getItem(position);
                    if (item != null) {
                        setCurrentDate(item.getTime());
                    }
                }
            });
        }

        public class DatesViewHolder extends RecyclerView.ViewHolder {

            private TextView date;
            private TextView dayOfWeek;

            public DatesViewHolder(View itemView) {
                super(itemView);
                date = (TextView) itemView.findViewById(R.id.date);
                dayOfWeek = (TextView) itemView.findViewById(R.id.day_of_week);
            }

        }

        /**
         * Affects only holders created after this call, since the width is applied in
         * onCreateViewHolder.
         */
        private void setWidth(int width) {
            this.width = width;
        }

        @Override
        public DatesViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.list_item_view_score_center_horizontal_date_picker_date, parent, false);
            // Overrides the inflated width so that exactly MAX_ITEMS_VISIBLE cells fill the
            // picker.
            view.getLayoutParams().width = width;
            return new DatesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DatesViewHolder holder, int position) {
            final Date item = getItem(position);
            if (item != null) {
                holder.date.setText(dateFormat.format(item));
                holder.dayOfWeek.setText(dayOfWeek.format(item));
            } else {
                // Holders are recycled, so placeholders must clear their text or they would show
                // an earlier date.
                holder.date.setText("");
                holder.dayOfWeek.setText("");
            }
        }
    }
}
