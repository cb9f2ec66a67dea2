/*
 * Shows the alternate schedules of one schedule as a list for a given channel programme.
 * newInstance packs the programme and schedule into the fragment arguments, and onViewCreated
 * unpacks them. It links each alternate schedule to its parent schedule, then either shows the
 * empty view or builds one ChannelProgramListFeed. The decoration and the adapter share that feed,
 * so spacing and rows follow the same positions. The adapter asks the feed for each row's type and
 * model and creates header or item compound views to match.
 */
package com.galvimex.and.foxsports.tvguide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.model.content.tvguide.AlternateSchedule;
import com.galvimex.and.foxsports.model.content.tvguide.ChannelProgramListFeed;
import com.galvimex.and.foxsports.model.content.tvguide.Schedule;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideAlternateListItem;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideChannelListHeader;

public class AlternateListFragment extends Fragment {
  private static final String PARAM_SCHEDULE = "param_schedule";
  private static final String PARAM_TV_PROGRAMME = "param_tv_programme";

  private TvProgramme mTvProgramme;
  private RecyclerView mRecyclerView;
  private Schedule mSchedule;
  private View mEmptyView;

  /**
   * Both values go into the arguments Bundle under the keys that onViewCreated reads back, so they
   * survive the fragment being recreated by the system.
   */
  public static AlternateListFragment newInstance(@NonNull TvProgramme tvProgramme, @NonNull Schedule schedule) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(PARAM_SCHEDULE, schedule);
    bundle.putParcelable(PARAM_TV_PROGRAMME, tvProgramme);
    AlternateListFragment fragment = new AlternateListFragment();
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
    view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    mEmptyView = view.findViewById(R.id.empty_view);
    // The arguments are read here rather than in onCreate, so they are read again each time the
    // view is rebuilt; they must have been set through newInstance.
    mTvProgramme = getArguments().getParcelable(PARAM_TV_PROGRAMME);
    mSchedule = getArguments().getParcelable(PARAM_SCHEDULE);

    // Each alternate schedule gets a back reference to mSchedule before the feed is built, so the
    // items already hold their parent when they are bound.
    for (AlternateSchedule alternateSchedule : mSchedule.getAlternateSchedules()) {
      alternateSchedule.setParent(mSchedule);
    }

    ((TextView) view.findViewById(R.id.channel_name)).setText(TvGuideUtil.getChannelNameById(mTvProgramme.getChannelId()));

    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    // With no alternate schedules, no layout manager or adapter is attached; the empty view takes
    // the place of the hidden list.
    if (mSchedule.getAlternateSchedules().isEmpty()) {
      mEmptyView.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    } else {
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      final ChannelProgramListFeed feed = new ChannelProgramListFeed(getActivity());
      feed.addAlternateScheduleItems(mSchedule.getAlternateSchedules());
      // The decoration gets the same feed instance as the adapter, so the decoration for a row is
      // chosen by that row's position in the feed.
      TvGuideItemsDecoration decorator = new TvGuideItemsDecoration(getActivity());
      decorator.setFeed(feed);
      mRecyclerView.addItemDecoration(decorator);
      AlternateScheduleAdapter adapter = new AlternateScheduleAdapter();
      adapter.setData(feed);
      mRecyclerView.setAdapter(adapter);

      // Posting defers the scroll until the RecyclerView has been laid out with the adapter's
      // rows. The offset of 20 pixels leaves today's header that far below the top edge instead of
      // flush with it.
      mRecyclerView.post(new Runnable() {
        @Override
        public void run() {
          ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(feed.getTodayHeaderItemPosition(), 20);
        }
      });
    }

    ((ViewSwitcher) view.findViewById(R.id.view_switcher)).setDisplayedChild(1);
  }

  /**
   * The count is 0 until setData supplies a feed, so the list renders nothing before then.
   */
  private class AlternateScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChannelProgramListFeed mFeed;

    /**
     * Swapping the feed invalidates every position, so the whole list is redrawn.
     */
    public void setData(@NonNull ChannelProgramListFeed feed) {
      mFeed = feed;
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Holder holder;
      // anything other than a header is an item
      if (viewType == ChannelProgramListFeed.TYPE_HEADER) {
        TvGuideChannelListHeader compoundView = new TvGuideChannelListHeader(getActivity());
        compoundView.init(TvGuideChannelListHeader.MODE_ALTERNATIVE);
        compoundView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_guide_alternate_channel_list_header));
        holder = new Holder(compoundView);
      } else {
        TvGuideAlternateListItem compoundView = new TvGuideAlternateListItem(getActivity());
        // Every item view is given the sport of mTvProgramme when it is created, so all alternate
        // rows share one sport whatever their model.
        compoundView.setSport(mTvProgramme.getSport());
        holder = new Holder(compoundView);
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The feed decides the type of each position: any non-header value is an alternate
      // schedule item.
      if (getItemViewType(position) == ChannelProgramListFeed.TYPE_HEADER) {
        ((Holder) holder).compoundView.setModel(mFeed.getHeader(position));
      } else {
        ((Holder) holder).compoundView.setModel(mFeed.getAlternateScheduleItem(position));
      }
    }

    @Override
    public int getItemCount() {
      // The null check lets RecyclerView ask for a count before setData. getItemViewType is only
      // queried for positions below that count, so it never reads a null feed.
      return mFeed == null ? 0 : mFeed.size();
    }

    @Override
    public int getItemViewType(int position) {
      return mFeed.getItemType(position);
    }

    /**
     * The two constructors accept only the two row view types. Storing either one as a
     * CompoundView lets onBindViewHolder call setModel without knowing which one it holds.
     */
    private class Holder extends RecyclerView.ViewHolder {

      private CompoundView compoundView;

      public Holder(TvGuideChannelListHeader view) {
        super(view);
        compoundView = view;
      }

      public Holder(TvGuideAlternateListItem view) {
        super(view);
        compoundView = view;
      }

    }
  }
}
