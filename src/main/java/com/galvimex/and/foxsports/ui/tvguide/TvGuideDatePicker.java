/*
 * A dialog for choosing a date with three looping wheels for year, month and day. onViewCreated
 * builds five years around the current one, twelve month names, and the days of the initial month.
 * It wires listeners so that a new year resets the month and day wheels and a new month resets the
 * day wheel. The OK button rebuilds a Calendar from the selected indices, passes it to the
 * listener and dismisses the dialog. setInitDate only affects the starting positions if it is
 * called before onViewCreated; otherwise the wheels open on today.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.tvguide.picker.LoopScrollListener;
import com.galvimex.and.foxsports.ui.tvguide.picker.LoopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TvGuideDatePicker extends DialogFragment {

    /**
     * Full English month name, e.g. "March"; used by getMonthsList.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    private LoopView mDay, mMonth, mYear;
    private Calendar mMin, mMax;
    /**
     * Holds the year value for each year-wheel index and is filled by getYearsList; the OK handler
     * and the listeners map the selected index through it.
     */
    private int[] mYearsList = new int[5];
    private OnDateSelectedListener mListener;
    private Calendar mInitDate;

    @Override
    public void onCreate(@Nullable final Bundle
                                 savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AddRemoveDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.blue_mid_transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater
                                     inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_guide_date_picker, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMonth = (LoopView) view.findViewById(R.id.month_loop);
        mDay = (LoopView) view.findViewById(R.id.day_loop);
        mYear = (LoopView) view.findViewById(R.id.year_loop);

        mMin = Calendar.getInstance();

        mMax = Calendar.getInstance();
        mMax.add(Calendar.DATE, 14);

        if (mInitDate == null) {
            mInitDate = Calendar.getInstance();
        }

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Starts from the current time, so the result keeps the hour and minutes of the
                // click rather than midnight.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, mYearsList[mYear.getSelectedItem()]);
                // Month indices are zero-based in both the wheel and Calendar.MONTH, while the day
                // wheel's index 0 stands for day 1, hence the +1 below.
                calendar.set(Calendar.MONTH, mMonth.getSelectedItem());
                calendar.set(Calendar.DAY_OF_MONTH, mDay.getSelectedItem() + 1);
                if (mListener != null)
                    mListener.onDateSelected(calendar);
                dismiss();
            }
        });

        // A new year rebuilds the month wheel at January and the day wheel with January's days in
        // that year, since month index 0 is passed.
        mYear.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(final int item) {
                mMonth.setInitPosition(0);
                mMonth.setDataList(getMonthsList(mYearsList[item]));
                mMonth.invalidate();
                mMonth.requestLayout();

                mDay.setInitPosition(0);
                mDay.setDataList(getDaysList(mYearsList[mYear.getSelectedItem()], 0));
                mDay.invalidate();
                mDay.requestLayout();
            }
        });

        // getYearsList must run here, before any OK click or wheel callback, because it is what
        // fills mYearsList.
        final List<String> years = getYearsList();
        int yearPosition = 0;
        // Finds the index of the initial year; if that year falls outside the five-year range, the
        // position stays 0, the earliest year.
        for (int i = 0; i < mYearsList.length; i++) {
            if (mYearsList[i] == mInitDate.get(Calendar.YEAR)) {
                yearPosition = i;
            }
        }
        mYear.setInitPosition(yearPosition);
        mYear.setDataList(years);

        mMonth.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(final int item) {
                mDay.setInitPosition(0);
                mDay.setDataList(getDaysList(mYearsList[mYear.getSelectedItem()], item));
                mDay.invalidate();
                mDay.requestLayout();
            }
        });

        // As in the listeners, each start position is set before its data list.
        mMonth.setInitPosition(mInitDate.get(Calendar.MONTH));
        mMonth.setDataList(getMonthsList(mInitDate.get(Calendar.YEAR)));

        mDay.setInitPosition(mInitDate.get(Calendar.DAY_OF_MONTH) - 1);
        mDay.setDataList(getDaysList(mInitDate.get(Calendar.YEAR), mInitDate.get(Calendar.MONTH)));
    }

    public void setInitDate(@NonNull final Calendar initDate) {
        mInitDate = initDate;
    }

    public void setListener(@Nullable final OnDateSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    private List<String> getYearsList() {

        // With current year Y the result is Y-2, Y-1, Y, Y+1, Y+2, stored as strings for the wheel
        // and as ints in mYearsList.
        final Calendar calendar = Calendar.getInstance();

        final List<String> res = new ArrayList<>(5);
        calendar.add(Calendar.YEAR, -2); // start two years back
        for (int i = 0; i < 5; i++) {
            mYearsList[i] = calendar.get(Calendar.YEAR);
            res.add(String.valueOf(calendar.get(Calendar.YEAR)));
            calendar.add(Calendar.YEAR, 1);
        }

        return res;

    }

    @NonNull
    private List<String> getMonthsList(final int year) {

        final Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);

        final List<String> res = new ArrayList<>(12);

        // Calendar.add on MONTH clamps the day to the new month's length, so starting on January
        // 31 steps to February 28 or 29, and each of the twelve names still appears once.
        for (int i = 0; i < 12; i++) {

            res.add(DATE_FORMAT.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, 1);

        }
        return res;
    }

    @NonNull
    private List<String> getDaysList(final int year, final int month) {

        final Calendar calendar = Calendar.getInstance();

        // keep the day valid so the month does not roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        // getActualMaximum gives the month's real length, e.g. 29 for February in a leap year and
        // 28 otherwise.
        final int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        final List<String> res = new ArrayList<>(dayCount);

        for (int i = 1; i <= dayCount; i++) {

            res.add(String.valueOf(i));
            calendar.add(Calendar.DATE, 1);

        }
        return res;
    }

    /**
     * Receives the picked date from the OK button; setListener may pass null, in which case the
     * choice is dropped.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);
    }
}
