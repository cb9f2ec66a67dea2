/*
 * Shows one day's TV guide for a fixed list of channels, with a shared timeline above rows of
 * programmes. When the view is created, the date defaults to now. loadData then requests every
 * channel's programmes for that date, zips them into one list per channel, attaches a Sport to
 * each programme by its genre, and hands the result to the subscriber from onContentRetrieved.
 * That subscriber sizes the timeline from the earliest start and latest end, then builds every row
 * at once into a vertical LinearLayout using the adapter. Picking a date, or tapping the
 * timeline's "now" control on another day, goes through onDateSelected, which checks the range,
 * updates mDateToShow and the header, and reloads.
 */
package com.galvimex.and.foxsports.tvguide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.tvguide.adapter.TvGuideVerticalAdapter;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideDatePicker;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideTimeLineItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class TvGuideFragment extends Fragment implements TvGuideDatePicker.OnDateSelectedListener {

    private static final String TAG = TvGuideFragment.class.getSimpleName();

    private TvGuideVerticalAdapter mAdapter;

    /**
     * Formats the shown day and the following day as year-month-day strings for the request
     * window; the English locale keeps the output independent of the device locale.
     */
    private SimpleDateFormat mRequestDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    // The quoted '%s' stays in the output as a placeholder for the "today" prefix
    private SimpleDateFormat mTopDateFormat = new SimpleDateFormat("'%s'dd/MM", Locale.ENGLISH);

    /**
     * Formats the last allowed day for the out-of-range toast as the day number followed by the
     * full English month name.
     */
    private SimpleDateFormat mToastDateFormat = new SimpleDateFormat("d MMMM", Locale.ENGLISH);

    /**
     * Day currently shown. It is set to now when the view is created and replaced by
     * onDateSelected; its time of day also seeds getStartTime.
     */
    private Calendar mDateToShow;

    private TvGuideTimeLineItem mTimeLine;

    private View mLoader, mEmptyView;

    private ViewSwitcher mSwitcher;

    private TextView mDate;

    /**
     * Current load. loadData cancels it before starting another so results for an older date
     * cannot overwrite a newer one, and onDestroy cancels it.
     */
    private Subscription mSubscription;

    /**
     * Holds one child view per adapter item, rebuilt from scratch on each successful load.
     */
    private LinearLayout mVerticalLayout;

    public static TvGuideFragment newInstance() {
        return new TvGuideFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setDateText and loadData below, which both read it.
        mDateToShow = Calendar.getInstance();

        mVerticalLayout = view.findViewById(R.id.linear_layout);

        mLoader = view.findViewById(R.id.loader);
        mEmptyView = view.findViewById(R.id.empty_view);
        mTimeLine = view.findViewById(R.id.time_line);
        // If the shown day is already today, this only scrolls the timeline to the current time.
        // Otherwise it routes through onDateSelected so that today is range-checked, written to
        // the header and loaded.
        mTimeLine.setOnNowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                if (mDateToShow.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && mDateToShow.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && mDateToShow.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    mTimeLine.scrollTo(now);
                } else {
                    onDateSelected(now);
                }
            }
        });
        mDate = view.findViewById(R.id.date);
        setDateText();
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the shown day; the chosen date comes back through
                // onDateSelected.
                TvGuideDatePicker datePickerDialog = new TvGuideDatePicker();
                datePickerDialog.setListener(TvGuideFragment.this);
                datePickerDialog.setInitDate(mDateToShow);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "date_picker_dialog");
            }
        });

        mSwitcher = view.findViewById(R.id.view_switcher);

        // Created before loadData so that the subscriber's onStart can clear it.
        mAdapter = new TvGuideVerticalAdapter(getActivity());

        loadData(mDateToShow);
    }

    /**
     * mTopDateFormat yields the day/month preceded by a %s placeholder. String.format fills that
     * placeholder with the today label plus a space, or with nothing.
     */
    private void setDateText() {
        Calendar today = Calendar.getInstance();
        String pre = today.get(Calendar.DAY_OF_MONTH) == mDateToShow.get(Calendar.DAY_OF_MONTH) ?
                getString(R.string.fs_scores_center_button_today) + " " : "";
        mDate.setText(
                String.format(Locale.ENGLISH, mTopDateFormat.format(mDateToShow.getTime()), pre));
    }

    /**
     * Each channel gets its own request for the window from the given date to the next day.
     * Zipping against a single-item seed makes the chain emit once, after every channel has
     * answered, and an error from any channel fails the whole load.
     */
    private void loadData(Calendar date) {
        // Cloned so that adding a day does not move the caller's Calendar, which is mDateToShow.
        Calendar nextDay = (Calendar) date.clone();
        nextDay.add(Calendar.DATE, 1);
        Observable<ArrayList<ArrayList<TvProgramme>>> observable =
                Observable.just(new ArrayList<ArrayList<TvProgramme>>());
        // Collects the programmes of every channel into one list, skipping channels without programmes
        for (int i = 0; i < TvGuideUtil.CHANNELS_IDS.length; i++) {
            observable = observable.zipWith(ApiManager.getTVGuideService(getActivity())
                            .getTvProgramme(mRequestDateFormat.format(date.getTime()),
                                    mRequestDateFormat.format(nextDay.getTime()),
                                    TvGuideUtil.CHANNELS_IDS[i])
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                            .map(ContentRxParser.PARSE_TV_PROGRAMME),
                    new Func2<ArrayList<ArrayList<TvProgramme>>, ArrayList<TvProgramme>, ArrayList<ArrayList<TvProgramme>>>() {
                        @Override
                        public ArrayList<ArrayList<TvProgramme>> call(
                                ArrayList<ArrayList<TvProgramme>> allChannels,
                                ArrayList<TvProgramme> channelProgrammes) {
                            // Rows follow the order of CHANNELS_IDS. Empty channels leave no gap,
                            // so a row index need not equal a channel index.
                            if (!channelProgrammes.isEmpty()) {
                                allChannels.add(channelProgrammes);
                            }
                            return allChannels;
                        }
                    });
        }
        // Genre id leads to a Genre, whose title keys the sports map. A programme with an unknown
        // genre keeps its current sport; one whose genre title has no sport gets null.
        Observable<ArrayList<ArrayList<TvProgramme>>> observableWithSports = observable.map(new Func1<ArrayList<ArrayList<TvProgramme>>, ArrayList<ArrayList<TvProgramme>>>() {
            @Override
            public ArrayList<ArrayList<TvProgramme>> call(ArrayList<ArrayList<TvProgramme>> arrayLists) {
                HashMap<String, Sport> sportsMapByTvGenre = SportsManager.getSportsMapByTvGenre(getActivity());
                HashMap<String, Genre> genres = TvGuideUtil.getGenres();
                for (ArrayList<TvProgramme> tvProgrammes : arrayLists) {
                    for (TvProgramme tvProgramme : tvProgrammes) {
                        Genre genre = genres.get(tvProgramme.getGenreId());
                        if (genre != null) {
                            String key = genre.getTitle();
                            Sport sport = sportsMapByTvGenre.get(key);
                            tvProgramme.setSport(sport);
                        }
                    }
                }
                return arrayLists;
            }
        });
        // Drops any load still running, e.g. when a new date is picked before the previous one
        // finished.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Ties the stream to the hosting activity and subscribes on the io scheduler, while each
        // channel's results are observed on the main thread.
        mSubscription = AppObservable.bindActivity(getActivity(), observableWithSports)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());
    }

    /**
     * Child 0 of the switcher is shown while loading or after a failure; child 1 shows the guide.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mSwitcher.setDisplayedChild(0);
        } else {
            mSwitcher.setDisplayedChild(1);
        }
    }

    private Subscriber<ArrayList<ArrayList<TvProgramme>>> onContentRetrieved() {
        return new Subscriber<ArrayList<ArrayList<TvProgramme>>>() {
            @Override
            public void onStart() {
                // Runs before the requests start: clears the old rows' data and shows the loader
                // in place of the empty view.
                setLoading(true);
                mAdapter.clear();
                mEmptyView.setVisibility(View.GONE);
                mLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleted() {
                // The guide is revealed only when rows exist; otherwise the switcher stays on
                // child 0.
                mSubscription.unsubscribe();
                if (mAdapter.getItemCount() > 0) {
                    setLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Keeps the switcher on child 0 but swaps the loader for the empty view.
                Log.e(TAG, "onError: " + e.getMessage());
                mLoader.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ArrayList<ArrayList<TvProgramme>> tvProgrammes) {
                // A null or empty list, meaning no channel had programmes, goes to the same
                // failure display as a request error.
                if (tvProgrammes != null && !tvProgrammes.isEmpty()) {
                    Calendar startTime = getStartTime(tvProgrammes);
                    Calendar endTime = getEndTime(tvProgrammes);
                    // Both bounds are half-hour aligned, and the same bounds are passed to the
                    // adapter below, so the rows line up with the timeline.
                    mTimeLine.setTime(startTime, endTime);

                    Calendar now = Calendar.getInstance();
                    if (now.getTimeInMillis() < endTime.getTimeInMillis()) {
                        mTimeLine.scrollTo(now);
                    }

                    mAdapter.setData(startTime, endTime, tvProgrammes, mTimeLine.getRecycler());

                    // Cleared first so that a reload replaces the rows rather than appending to
                    // them.
                    mVerticalLayout.removeAllViews();

                    // Uses the adapter only as a view factory. Each item is created, bound once
                    // and added to the LinearLayout, so every row exists at the same time instead
                    // of being recycled.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder holder =
                                mAdapter.onCreateViewHolder(mVerticalLayout,
                                        mAdapter.getItemViewType(i));
                        mAdapter.onBindViewHolder(holder, i);
                        mVerticalLayout.addView(holder.itemView);
                    }
                } else {
                    onError(new IllegalStateException("Programmes list is empty"));
                }
            }
        };
    }

    @NonNull
    private Calendar getStartTime(ArrayList<ArrayList<TvProgramme>> tvProgrammes) {
        Calendar startTime = (Calendar) mDateToShow.clone();
        for (ArrayList<TvProgramme> programmes : tvProgrammes) {
            for (TvProgramme program : programmes) {
                if (startTime.getTime().compareTo(program.getStartTime()) > 0) {
                    startTime.setTime(program.getStartTime());
                }
            }
        }
        // Round down to the previous half hour
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        if (startTime.get(Calendar.MINUTE) < 30) {
            startTime.set(Calendar.MINUTE, 0);
        } else {
            startTime.set(Calendar.MINUTE, 30);
        }
        return startTime;
    }

    @NonNull
    private Calendar getEndTime(ArrayList<ArrayList<TvProgramme>> tvProgrammes) {
        Calendar endTime = Calendar.getInstance();
        for (ArrayList<TvProgramme> programmes : tvProgrammes) {
            for (TvProgramme program : programmes) {
                if (endTime.getTime().compareTo(program.getEndTime()) < 0) {
                    endTime.setTime(program.getEndTime());
                }
            }
        }
        // Round up to the next half hour
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        if (endTime.get(Calendar.MINUTE) < 30) {
            endTime.set(Calendar.MINUTE, 30);
        } else {
            endTime.add(Calendar.HOUR_OF_DAY, 1);
            endTime.set(Calendar.MINUTE, 0);
        }
        return endTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery to this fragment's views once it is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onDateSelected(Calendar selectedDate) {
        // The allowed range runs from the start of today to 14 days ahead of now. The toast names
        // the last allowed day.
        Calendar maxDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        maxDate.add(Calendar.DATE, 14);
        // Both ends are inclusive, compared to the millisecond. The selected Calendar is kept as
        // given, including its time of day, which getStartTime then uses.
        if (selectedDate.compareTo(maxDate) <= 0 && selectedDate.compareTo(minDate) >= 0) {
            mDateToShow = selectedDate;
            setDateText();
            loadData(mDateToShow);
        } else {
            ((ToasterActivity) getActivity()).toast(getString(
                    R.string.fs_error_select_appropriate_date,
                    mToastDateFormat.format(maxDate.getTime())));
        }
    }
}
