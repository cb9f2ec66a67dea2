/*
 * Shows the details of one TV programme on a full page. newInstance stores the programme in the
 * fragment arguments; onViewCreated reads it back, binds the views and calls loadData, which
 * requests the programme's schedule by id. On a result, setModel fills in the titles, channel,
 * times, synopsis and genres. It colours the header, status bar and channel logo with the
 * programme's sport colour, or uses a default dark blue when there is no sport. The subscription
 * is released on completion, on error and when the view is destroyed.
 */
package com.galvimex.and.foxsports.tvguide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.TvGuideActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;
import com.galvimex.and.foxsports.model.content.tvguide.Schedule;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.galvimex.and.foxsports.utils.FontUtils;
import com.galvimex.and.foxsports.utils.ThemeUtils;

import fr.galvimex.ui.CustomTypefaceSpan;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class TvProgrammePage extends Fragment {

    /**
     * Argument key for the Parcelable programme, written by newInstance and read in onViewCreated.
     */
    private static final String PARAM_TV_PROGRAM = "param_tv_program";

    private static final String TAG = TvProgrammePage.class.getSimpleName();

    /**
     * Programme passed in the arguments; it supplies the id used in the request, the channel and
     * the sport.
     */
    private TvProgramme tvProgramme;

    private TextView programmeTitle, programTitleLarge, episodeTitle, channelNumber, time, date,
            synopsis, genreBottom, subGenreBottom;

    private ImageView sportIcon, channelLogo;

    private View mLoader;

    private View mEmptyView;

    private ViewSwitcher mSwitcher;

    private View mMore;

    private View toolbarParent;

    /**
     * Pending schedule request, released before a new load, on completion or error, and in
     * onDestroyView.
     */
    private Subscription mSubscription;

    /**
     * Create the page through this factory: onViewCreated reads the programme from the arguments
     * set here, and arguments are kept when the fragment is recreated.
     */
    public static TvProgrammePage newInstance(@NonNull TvProgramme tvProgramme) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_TV_PROGRAM, tvProgramme);
        TvProgrammePage fragment = new TvProgrammePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_programme_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before loadData below, which uses the programme id.
        tvProgramme = getArguments().getParcelable(PARAM_TV_PROGRAM);

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        mLoader = view.findViewById(R.id.loader);
        mEmptyView = view.findViewById(R.id.empty_view);
        mSwitcher = view.findViewById(R.id.view_switcher);

        mMore = view.findViewById(R.id.more_btn);
        toolbarParent = view.findViewById(R.id.toolbar_parent);
        programmeTitle = view.findViewById(R.id.programme_title);
        time = view.findViewById(R.id.time);
        channelNumber = view.findViewById(R.id.channel_number);
        sportIcon = view.findViewById(android.R.id.icon);

        programTitleLarge = view.findViewById(R.id.program_title_large);
        episodeTitle = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
        channelLogo = view.findViewById(R.id.channel_logo);
        synopsis = view.findViewById(R.id.synopsis);
        genreBottom = view.findViewById(R.id.genre_bottom);
        subGenreBottom = view.findViewById(R.id.sub_genre_bottom);

        loadData();
    }

    @Override
    public void onDestroyView() {
        // Releases the request before the views are torn down, so no result is bound to them
        // afterwards.
        RetrofitRx.releaseSubscription(mSubscription);
        super.onDestroyView();
    }

    /**
     * Child 0 is shown while loading and on error; child 1 shows the details.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mSwitcher.setDisplayedChild(0);
        } else {
            mSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Channel name and sport come from tvProgramme, while titles, times, synopsis, genre and
     * alternates come from the schedule.
     */
    private void setModel(final Schedule schedule) {
        setLoading(false);
        programmeTitle.setText(schedule.getProgramTitle());
        programTitleLarge.setText(schedule.getProgramTitle());
        episodeTitle.setText(schedule.getEpisodeTitle());
        channelNumber.setText(TvGuideUtil.getChannelNameById(tvProgramme.getChannelId()));
        // An empty or missing synopsis hides the view; otherwise its HTML markup is rendered.
        if (TextUtils.isEmpty(schedule.getSynopsis())) {
            synopsis.setVisibility(View.GONE);
        } else {
            synopsis.setText(Html.fromHtml(schedule.getSynopsis()));
        }
        // The schedule's genre is shown as the sub-genre, and its parent, looked up in the same
        // map, as the genre. If the genre is missing, neither line is set.
        Genre genre = TvGuideUtil.getGenres().get(schedule.getGenreId());
        Genre parentGenre =
                genre != null ? TvGuideUtil.getGenres().get(genre.getParentId()) : null;
        // The genre line is set only when a parent genre is found. The sub-genre line is set
        // only when the genre is found.
        if (parentGenre != null) {
            setSpannedTextTo(genreBottom, getString(R.string.fs_tv_guide_genre),
                    parentGenre.getTitle());
        }
        if (genre != null) {
            setSpannedTextTo(subGenreBottom, getString(R.string.fs_tv_guide_sub_genre),
                    genre.getTitle());
        }
        if (tvProgramme.getSport() != null) {
            // A positive icon resource that must be tinted uses the sport's tinted drawable; any
            // other case sets the resource id directly.
            if (tvProgramme.getSport().getSportIcon(getActivity()) > 0
                    && tvProgramme.getSport().mustTintIcon()) {
                sportIcon.setImageDrawable(tvProgramme.getSport().getTintedIcon(getActivity()));
            } else {
                sportIcon.setImageResource(tvProgramme.getSport().getSportIcon(getActivity()));
            }
            toolbarParent.setBackgroundColor(tvProgramme.getSport().getColor());

            ThemeUtils.setStatusBarColor(getActivity(), tvProgramme.getSport().getColor());

            // Tints whatever logo the view currently holds with the sport colour. Without a sport,
            // the logo keeps its own colours.
            Drawable logo = channelLogo.getDrawable();
            Drawable drawable =
                    DrawableUtils.tintDrawable(logo, tvProgramme.getSport().getColor());
            channelLogo.setImageDrawable(drawable);
            channelLogo.invalidate();
        } else {
            sportIcon.setVisibility(View.GONE);
            toolbarParent.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.blue_dark));

            ThemeUtils.setStatusBarColor(getActivity(),
                    ContextCompat.getColor(getActivity(), R.color.blue_dark));
        }
        // The pattern gives the hour without a leading zero, the minutes and a lowercase marker
        // from the custom symbols, e.g. 9:05pm - 10:30pm.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        DateFormatSymbols symbols = new DateFormatSymbols();
        symbols.setAmPmStrings(new String[]{ "am", "pm" });
        sdf.setDateFormatSymbols(symbols);
        // The same start-end range is written to both the date and the time views.
        date.setText(String.format(Locale.ENGLISH, "%s - %s", sdf.format(schedule.getStartDate()),
                sdf.format(schedule.getEndDate())));
        time.setText(String.format(Locale.ENGLISH, "%s - %s", sdf.format(schedule.getStartDate()),
                sdf.format(schedule.getEndDate())));
        // The button opens the alternate schedules together with this schedule and programme, and
        // is hidden when there are none.
        if (schedule.getAlternateSchedules() != null && !schedule.getAlternateSchedules()
                .isEmpty()) {
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvGuideActivity.startForTvSchedule(getActivity(), schedule, tvProgramme);
                }
            });
        } else {
            mMore.setVisibility(View.GONE);
        }
    }

    // Shows "label value" with the label in bold and the value in the regular font
    private void setSpannedTextTo(TextView textView, String textToSpan, String spanWith) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(textToSpan);
        // The label is bold from 0 to its length, the single space that follows has no span, and
        // the value is regular from label length + 1. E.g. a 5-character label and an 8-character
        // value give bold 0–5, the space at 5 and regular 6–14. Text inserted at the start of a
        // span joins it; text at its end does not.
        spannableStringBuilder.setSpan(
                new CustomTypefaceSpan(null, FontUtils.getBoldTypeface(getActivity())), 0,
                textToSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ").append(spanWith);
        spannableStringBuilder.setSpan(
                new CustomTypefaceSpan(null, FontUtils.getHelveticaTypeface(getActivity())),
                textToSpan.length() + 1, textToSpan.length() + spanWith.length() + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    private void loadData() {
        // Drops any earlier request before starting a new one.
        RetrofitRx.releaseSubscription(mSubscription);
        // Requests the full schedule for the programme id, passes it through
        // RetrofitRx.PREPARE_FOR_OFFLINE and parses it into a Schedule.
        Observable<Schedule> observable = ApiManager.getTVGuideService(getActivity())
                .getSchedule(tvProgramme.getId())
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_SCHEDULE);
        // Bound to the hosting activity, with the request subscribed on the io scheduler.
        mSubscription = AppObservable.bindActivity(getActivity(), observable)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());
    }

    private Subscriber<Schedule> onContentRetrieved() {
        return new Subscriber<Schedule>() {
            @Override
            public void onStart() {
                // Shows the loader rather than the empty view before the request starts.
                setLoading(true);
                mEmptyView.setVisibility(View.GONE);
                mLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(mSubscription);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error loading schedule");
                RetrofitRx.releaseSubscription(mSubscription);
                // Stays on child 0 but swaps the loader for the empty view.
                setLoading(true);
                mLoader.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Schedule schedule) {
                // setModel already switches to the details, so the call after it leaves the
                // display unchanged.
                setModel(schedule);
                setLoading(false);
            }
        };
    }
}
