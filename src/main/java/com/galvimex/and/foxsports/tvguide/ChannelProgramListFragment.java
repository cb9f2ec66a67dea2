/*
 * Loads one channel's programmes for the next two weeks and shows them as a list with day headers.
 * onViewCreated reads the channel id, attaches an empty adapter and a decoration, and then calls
 * loadData. loadData builds an Rx chain: request from today to 14 days ahead, parse, drop past
 * programmes, wrap the result in a ChannelProgramListFeed, and map genres. The subscriber from
 * onContentRetrieved switches between the loader, the empty view and the list. On a non-empty feed
 * it tints the channel logo and hands the same feed to the decoration and the adapter.
 * mSubscription is shared by loadData, the subscriber callbacks and onDestroy, and tapping a
 * programme row opens TvGuideActivity for it.
 */
package com.galvimex.and.foxsports.tvguide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.tvguide.ChannelProgramListFeed;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideChannelListHeader;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideChannelListItem;
import com.galvimex.and.foxsports.utils.DrawableUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChannelProgramListFragment extends Fragment {
  private static final String TAG = ChannelProgramListFragment.class.getSimpleName();
  private static final String PARAM_CHANNEL = "param_channel";

  /**
   * The fixed English locale keeps the request dates from depending on the device locale.
   */
  private static final SimpleDateFormat REQUEST_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  private ChannelProgramAdapter mAdapter;
  /**
   * Holds the last feed delivered to onNext and stays null until the first result arrives. After
   * setData the adapter holds this same instance, so clearing it also empties the adapter.
   */
  private ChannelProgramListFeed mFeed;
  private Subscription mSubscription;
  private RecyclerView mRecyclerView;
  private TvGuideItemsDecoration mDecorator;
  private ViewSwitcher mSwitcher;
  /**
   * Set to -1 when the argument is absent; that value is still passed to the channel-name lookup
   * and the request.
   */
  private int mChannelId;
  private View mLoader;
  private View mEmptyView;
  private ImageView mChannelIcon;

  public static ChannelProgramListFragment newInstance(int channelId) {
    Bundle bundle = new Bundle();
    bundle.putInt(PARAM_CHANNEL, channelId);
    ChannelProgramListFragment fragment = new ChannelProgramListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_channel_program_list, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);

    // The -1 default is not checked here, so a missing argument still triggers a request for
    // channel -1.
    mChannelId = getArguments().getInt(PARAM_CHANNEL, -1);
    view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
    mLoader = view.findViewById(R.id.loader);
    mEmptyView = view.findViewById(R.id.empty_view);

    ((TextView) view.findViewById(R.id.channel_name)).setText(TvGuideUtil.getChannelNameById(mChannelId));

    mChannelIcon = (ImageView) view.findViewById(R.id.channel_logo);

    // The adapter starts without a feed, so the list shows no rows until onNext supplies one.
    mAdapter = new ChannelProgramAdapter(getActivity());
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mDecorator = new TvGuideItemsDecoration(getActivity());
    mRecyclerView.addItemDecoration(mDecorator);
    mRecyclerView.setAdapter(mAdapter);
    loadData();
  }

  /**
   * Called only from onNext after mFeed has been set and found non-empty. If no programme row has
   * a sport, the logo keeps its current untinted drawable.
   */
  private void setToolbarIcon() {
    Sport sport = null;
    // tint the channel logo with the sport of the first programme that has one
    for (int i = 0; i < mFeed.size(); ++i) {
      // Checking for TYPE_PROGRAM first ensures getTvProgrammeItem is only called on programme rows.
      if (mFeed.getItemType(i) == ChannelProgramListFeed.TYPE_PROGRAM && mFeed.getTvProgrammeItem(i).getSport() != null) {
        sport = mFeed.getTvProgrammeItem(i).getSport();
        break;
      }
    }

    if (sport != null) {
      // The tinted copy replaces the logo's drawable, and invalidate forces the view to redraw
      // with it.
      final Drawable drawable = DrawableUtils.tintDrawable(mChannelIcon.getDrawable(), sport.getColor());
      mChannelIcon.setImageDrawable(drawable);
      mChannelIcon.invalidate();
    }
  }

  private void loadData() {
    // Calendar.add rolls over month and year boundaries, so a request made on day 20 of a 30-day
    // month ends on day 4 of the next month.
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.add(Calendar.DATE, 14);
    // The chain is lazy: nothing is requested until the subscribe call below. Past programmes are
    // dropped before the feed is built, so header rows are made only for upcoming programmes.
    Observable<ChannelProgramListFeed> observable = ApiManager.getTVGuideService(getActivity())
        .getTvProgramme(REQUEST_DATE_FORMAT.format(Calendar.getInstance().getTime()), REQUEST_DATE_FORMAT.format(endCalendar.getTime()), mChannelId)
        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
        .map(ContentRxParser.PARSE_TV_PROGRAMME)
        .map(ContentRxParser.FILTER_PAST_TV_PROGRAMMES)
        .map(new Func1<ArrayList<TvProgramme>, ChannelProgramListFeed>() {
          @Override
          public ChannelProgramListFeed call(ArrayList<TvProgramme> tvProgrammes) {
            // Each emission builds a new feed from the filtered list, so a reload never appends
            // rows to an earlier feed.
            ChannelProgramListFeed feed = new ChannelProgramListFeed(getActivity());
            feed.addTvProgrammeItems(tvProgrammes);
            return feed;
          }
        })
        .map(new Func1<ChannelProgramListFeed, ChannelProgramListFeed>() {
          @Override
          public ChannelProgramListFeed call(ChannelProgramListFeed feed) {
            feed.mapGenres(TvGuideUtil.getGenres());
            return feed;
          }
        });
    // Cancelling an earlier request still in flight stops its onNext from overwriting the result
    // of this newer load.
    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
      mSubscription.unsubscribe();
    }
    // Clearing the old feed and notifying the adapter empties the visible list while the new
    // request loads.
    if (mFeed != null) {
      mFeed.clear();
    }
    mAdapter.notifyDataSetChanged();
    // subscribeOn moves the network work onto the io scheduler. Binding to the activity ties the
    // callbacks to the activity, so the UI updates in the subscriber run on the main thread.
    mSubscription = AppObservable.bindActivity(getActivity(), observable)
        .subscribeOn(Schedulers.io())
        .subscribe(onContentRetrieved());
  }

  private Subscriber<ChannelProgramListFeed> onContentRetrieved() {
    return new Subscriber<ChannelProgramListFeed>() {
      // Runs when subscribe is called, before any result arrives, and shows the loader inside the
      // switcher's first child.
      @Override
      public void onStart() {
        mSwitcher.setDisplayedChild(0);
        mEmptyView.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
      }

      @Override
      public void onCompleted() {
        RetrofitRx.releaseSubscription(mSubscription);
      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, "error while retrieving content.");
        RetrofitRx.releaseSubscription(mSubscription);

        if (mFeed != null) {
          mFeed.clear();
        }
        mAdapter.notifyDataSetChanged();
        mSwitcher.setDisplayedChild(0);
        mEmptyView.setVisibility(View.VISIBLE);
        mLoader.setVisibility(View.GONE);
      }

      @Override
      public void onNext(ChannelProgramListFeed feed) {
        // An empty feed is still stored first; the onError path then clears it and shows the empty
        // view.
        mFeed = feed;
        if (mFeed.size() == 0) {
          onError(null);
        } else {
          setToolbarIcon();
          // The decoration and the adapter receive the same feed so their positions agree. The
          // logo is tinted before the rows are bound.
          mDecorator.setFeed(mFeed);
          mAdapter.setData(feed);
          mSwitcher.setDisplayedChild(1);
        }
      }
    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Any subscription still held is released when the fragment is destroyed, even if no callback
    // has ended it.
    RetrofitRx.releaseSubscription(mSubscription);
  }

  /**
   * One adapter instance also acts as the click listener for every programme row it creates.
   */
  private class ChannelProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ChannelProgramListFeed mFeed;
    private Context mContext;

    public ChannelProgramAdapter(Context context) {
      mContext = context;
    }

    public void setData(ChannelProgramListFeed feed) {
      mFeed = feed;
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Holder holder;
      // anything other than a header is an item
      if (viewType == ChannelProgramListFeed.TYPE_HEADER) {
        TvGuideChannelListHeader compoundView = new TvGuideChannelListHeader(mContext);
        compoundView.init(TvGuideChannelListHeader.MODE_TV_PROGRAM);
        compoundView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_tv_guide_channel_list_header));
        holder = new Holder(compoundView);
      } else {
        TvGuideChannelListItem compoundView = new TvGuideChannelListItem(mContext);
        compoundView.setOnClickListener(this);
        holder = new Holder(compoundView);
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Header positions are bound with the header model. Every other type is bound with the
      // programme at that position, which the click handler later reads back.
      if (getItemViewType(position) == ChannelProgramListFeed.TYPE_HEADER) {
        ((Holder) holder).compoundView.setModel(mFeed.getHeader(position));
      } else {
        ((Holder) holder).compoundView.setModel(mFeed.getTvProgrammeItem(position));
      }
    }

    @Override
    public int getItemCount() {
      // The null check covers the period before the first setData, including the
      // notifyDataSetChanged call in loadData.
      return mFeed == null ? 0 : mFeed.size();
    }

    @Override
    public int getItemViewType(int position) {
      return mFeed.getItemType(position);
    }

    @Override
    public void onClick(View v) {
      // Only programme rows get this listener. Their model is the TvProgramme bound in
      // onBindViewHolder, which makes the cast hold.
      if (v instanceof TvGuideChannelListItem) {
        TvProgramme tvProgramme = (TvProgramme) ((CompoundView) v).getModel();
        TvGuideActivity.startForTvProgramme(mContext, tvProgramme);
      }
    }

    /**
     * Each constructor takes one of the two row view types and stores it as a CompoundView, so
     * binding can call setModel the same way for both.
     */
    private class Holder extends RecyclerView.ViewHolder {

      private CompoundView compoundView;

      public Holder(TvGuideChannelListHeader view) {
        super(view);
        compoundView = view;
      }

      public Holder(TvGuideChannelListItem view) {
        super(view);
        compoundView = view;
      }

    }
  }
}
