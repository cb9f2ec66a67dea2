/*
 * Shows a team's squad as one list: a players section followed by a coaches section. Tapping a
 * player opens a popup with that player's stats. loadData zips the squad-player and coach requests
 * into a SquadFeed. The feed maps each row position to a row type and, for player and coach rows,
 * to a MatchSportCoPlayerStats. A tap replaces any open TeamPlayerPopup, then fills it from the
 * stats cache or from loadPlayerDetailedStats. The subscriber built by onDataLoaded updates the
 * popup only if it is still the one opened for that tap. The popup and stats fields are shared by
 * the click handler and these subscribers.
 */
package com.galvimex.and.foxsports.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.dialogs.TeamPlayerPopup;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;

public class TeamSquadFragment extends Fragment {

    private static final String PARAM_COMPETITION = "param_competition";
    private static final String PARAM_SPORT = "param_sport";
    private static final String PARAM_SCREEN = "param_screen";

    private Competition competition;
    private Sport sport;
    private EditorialScreen screen;

    /**
     * Squad request handle. It is cancelled before each reload and in onDestroyView, so only one
     * request can update the views.
     */
    private Subscription teamSquad;

    private View progress;

    private ViewSwitcher viewSwitcher;

    private SquadAdapter adapter;

    private View emptyView;

    /**
     * Popup currently open, or null. Its dismiss listener resets it to null.
     */
    private TeamPlayerPopup popup;
    /**
     * Cache of loaded stats keyed by id. It is filled in onDataLoaded and checked on each tap, so
     * a repeat tap can skip the network.
     */
    private SparseArray<MatchSportCoPlayerStats> stats = new SparseArray<>();

    @NonNull
    public static TeamSquadFragment newInstance(@NonNull Sport sport,
                                                @NonNull Competition competition,
                                                @NonNull EditorialScreen screen) {
        TeamSquadFragment fragment = new TeamSquadFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_SPORT, sport);
        args.putParcelable(PARAM_COMPETITION, competition);
        args.putParcelable(PARAM_SCREEN, screen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These Parcelables come from newInstance; sport, competition and screen are used
        // unchecked in every request.
        sport = getArguments().getParcelable(PARAM_SPORT);
        competition = getArguments().getParcelable(PARAM_COMPETITION);
        screen = getArguments().getParcelable(PARAM_SCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_squad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.empty_view);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);

        adapter = new SquadAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Drawable mDivider;
            private int size;

            {
                // Used for the side offsets and, doubled, for the space above the first row and
                // below the last.
                size = getResources().getDimensionPixelSize(R.dimen.article_border_size);
                mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_team_squad);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final int position = parent.getChildAdapterPosition(child);

                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Draws a divider along each child's bottom edge, and also along its top edge
                    // when it is adapter position 0, so the list is framed top and bottom. onDraw
                    // paints beneath the item views.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);

                    if (position == 0) {
                        final int topAdd = child.getTop() + params.topMargin;
                        final int bottomAdd = topAdd + mDivider.getIntrinsicHeight();

                        mDivider.setBounds(left, topAdd, right, bottomAdd);
                        mDivider.draw(c);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = size;
                outRect.right = size;

                int position = parent.getChildAdapterPosition(view);
                // Middle rows get only side offsets. With size 8px, the first row gets 16px above
                // and the last row 16px below.
                if (position == 0) {
                    outRect.top = size * 2;
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = size * 2;
                }
            }
        });

        loadData();
    }

    @Override
    public void onDestroyView() {
        // After this the subscriber would touch views that no longer exist, so the request is
        // cancelled here.
        if (teamSquad != null) {
            teamSquad.unsubscribe();
        }
        super.onDestroyView();
    }

    private void loadData() {
        if (teamSquad != null) {
            teamSquad.unsubscribe();
        }
        teamSquad = ApiManager.getStatsService(getActivity())
                .getSquadPlayers(sport.getCode(), competition.getStatsId(), competition.getSeasonId(), screen.getId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TEAM_PLAYERS)
                .zipWith(getCoaches(), new Func2<ArrayList<MatchSportCoPlayerStats>, ArrayList<MatchSportCoPlayerStats>, SquadFeed>() {
                    @Override
                    public SquadFeed call(ArrayList<MatchSportCoPlayerStats> players, ArrayList<MatchSportCoPlayerStats> coaches) {
                        SquadFeed feed = new SquadFeed();
                        feed.addPlayers(players);
                        feed.addCoaches(coaches);
                        return feed;
                    }
                })
                .subscribe(new Subscriber<SquadFeed>() {
                    @Override
                    public void onStart() {
                        // onStart runs on subscribe, resetting to the progress state before any
                        // result, including on a reload.
                        viewSwitcher.setDisplayedChild(0);
                        progress.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewSwitcher.setDisplayedChild(0);
                        progress.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(SquadFeed feed) {
                        // isEmpty counts only player and coach rows, not titles. An empty feed is
                        // routed through onError so it shows the same empty view.
                        if (feed.isEmpty()) {
                            onError(new IllegalStateException("Empty data"));
                        } else {
                            viewSwitcher.setDisplayedChild(1);
                            adapter.setData(feed);
                        }
                    }
                });
    }

    private Observable<ArrayList<MatchSportCoPlayerStats>> getCoaches() {
        return ApiManager.getStatsService(getActivity())
                .getCoaches(sport.getCode(), competition.getStatsId(), competition.getSeasonId(), screen.getId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TEAM_PLAYERS);
    }

    private void loadPlayerDetailedStats(final MatchSportCoPlayerStats player) {
        // Cricket uses a single request keyed by competition and player id. Other sports merge
        // detailed stats with basic player stats.
        if (sport.getCode().equalsIgnoreCase("cricket")) {
            ApiManager.getStatsService(getActivity())
                    .getCricketPlayerStats(competition.getStatsId(), player.getId())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_PLAYER_STATS)
                    .subscribe(onDataLoaded(player));
        } else {
            ApiManager.getStatsService(getActivity())
                    .getPlayerDetailedStats(sport.getCode(), competition.getStatsId(), competition.getSeasonId(),
                            screen.getId(), player.getId())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_DETAILED_PLAYER_STATS)
                    .zipWith(loadPlayerStats(player.getId()),
                            new Func2<MatchSportCoPlayerStats, MatchSportCoPlayerStats, MatchSportCoPlayerStats>() {
                                @Override
                                public MatchSportCoPlayerStats call(MatchSportCoPlayerStats detailedStats, MatchSportCoPlayerStats playerStats) {
                                    // If one side is null the other is returned. Otherwise the
                                    // detailed stats take the jumper number and season from the
                                    // basic stats.
                                    if (detailedStats == null) {
                                        return playerStats;
                                    } else if (playerStats == null) {
                                        return detailedStats;
                                    } else {
                                        detailedStats.setJumperNumber(playerStats.getJumperNumber());
                                        detailedStats.setSeason(playerStats.getSeason());
                                        return detailedStats;
                                    }
                                }
                            })
                    .subscribe(onDataLoaded(player));
        }
    }

    /**
     * On an error or null stats, the popup still opens with the row's own player data. If the
     * popup was dismissed or replaced in the meantime, non-null stats are only cached.
     */
    private Subscriber<MatchSportCoPlayerStats> onDataLoaded(final MatchSportCoPlayerStats player) {
        return new Subscriber<MatchSportCoPlayerStats>() {
            // Captured when the subscriber is built, which is right after the tap assigns the new
            // popup. A later tap or a dismissal makes popup differ from target.
            private final TeamPlayerPopup target = popup;

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (popup != null && popup == target) {
                    popup.onSuccess(player, competition.getCode(), screen.getId());
                }
            }

            @Override
            public void onNext(MatchSportCoPlayerStats stats) {
                if (stats == null) {
                    if (popup != null && popup == target) {
                        popup.onSuccess(player, competition.getCode(), screen.getId());
                    }
                } else {
                    // Cached even if the popup has gone, so the next tap on this player opens
                    // without a request.
                    TeamSquadFragment.this.stats.put(stats.getId(), stats);
                    if (popup != null && popup == target) {
                        // Falls back to the row's own position when the loaded stats have none.
                        if (TextUtils.isEmpty(stats.getPosition())) {
                            stats.setPosition(player.getPosition());
                        }
                        popup.onSuccess(stats, competition.getCode(), screen.getId());
                    }
                }
            }
        };
    }

    /**
     * Basic stats for one player, zipped in loadPlayerDetailedStats for every sport except
     * cricket.
     */
    private Observable<MatchSportCoPlayerStats> loadPlayerStats(int playerId) {
        return ApiManager.getStatsService(getActivity())
                .getPlayerStats(sport.getCode(), competition.getStatsId(), competition.getSeasonId(), playerId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_PLAYER_STATS);
    }

    private class Holder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView position;
        private TextView weight;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            position = (TextView) itemView.findViewById(R.id.position);
            weight = (TextView) itemView.findViewById(R.id.weight);
        }
    }

    private class SquadAdapter extends RecyclerView.Adapter<Holder> {

        /**
         * Row types stored per position in SquadFeed.itemTypes and returned by getItemViewType.
         */
        static final int TYPE_PLAYER = 0;
        static final int TYPE_TITLE = 1;
        static final int TYPE_COACH_TITLE = 2;
        static final int TYPE_COACH = 3;

        private SquadFeed feed = new SquadFeed();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both title types share the title layout; player, coach and unknown types share the
            // row layout.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TYPE_TITLE:
                case TYPE_COACH_TITLE:
                    return new Holder(inflater.inflate(R.layout.item_title_team_squad, parent, false));
                case TYPE_PLAYER:
                case TYPE_COACH:
                default:
                    return new Holder(inflater.inflate(R.layout.item_team_squad, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            int viewType = getItemViewType(position);
            final MatchSportCoPlayerStats player;
            switch (viewType) {
                case TYPE_TITLE:
                    // do nothing
                    break;
                case TYPE_COACH_TITLE:
                    // The coach title reuses the name field and hides the other two columns;
                    // TYPE_TITLE keeps the layout's own content.
                    holder.name.setText(R.string.fs_team_squad_coach);
                    holder.position.setVisibility(View.INVISIBLE);
                    holder.weight.setVisibility(View.INVISIBLE);
                    break;
                case TYPE_COACH:
                    player = feed.getPlayerOrCoach(position);
                    holder.name.setText(player.getShortName());
                    holder.position.setVisibility(View.INVISIBLE);
                    holder.weight.setVisibility(View.INVISIBLE);
                    break;
                case TYPE_PLAYER:
                    player = feed.getPlayerOrCoach(position);
                    holder.name.setText(player.getShortName());
                    // A null position shows as "-".
                    holder.position.setText(player.getPosition() == null ? "-" : player.getPosition());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any open popup is dismissed before a new one is shown, so at most
                            // one is visible.
                            if (popup != null && popup.isShowing()) {
                                popup.dismiss();
                            }
                            // Anchored to the row's name view; the fragment's view height is
                            // passed along with it.
                            popup = TeamPlayerPopup.show(v.getContext(), holder.name, getView().getHeight());
                            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popup = null;
                                }
                            });
                            // Cache hit: the popup is filled at once with no request.
                            if (stats.get(player.getId()) != null) {
                                popup.onSuccess(stats.get(player.getId()), competition.getCode(), screen.getId());
                            } else {
                                loadPlayerDetailedStats(player);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return feed.size();
        }

        @Override
        public int getItemViewType(int position) {
            return feed.getItemType(position);
        }

        void setData(SquadFeed feed) {
            // Replaces the whole feed rather than appending, so a reload shows only the latest
            // data.
            this.feed = feed;
            notifyDataSetChanged();
        }
    }

    /**
     * Rows in display order: a players title, the players, a coaches title, then the coaches. Two
     * players and one coach give title, player, player, coach title, coach at positions 0 to 4,
     * with content at 1, 2 and 4.
     */
    private class SquadFeed {
        private SparseIntArray itemTypes = new SparseIntArray();
        private SparseArray<MatchSportCoPlayerStats> content = new SparseArray<>();

        void addPlayers(ArrayList<MatchSportCoPlayerStats> players) {
            itemTypes.put(size(), SquadAdapter.TYPE_TITLE);
            for (MatchSportCoPlayerStats player : players) {
                // Each row is added at key size(), and size() grows by one with each new key, so
                // positions stay dense from 0 to size()-1.
                int index = size();
                itemTypes.put(index, SquadAdapter.TYPE_PLAYER);
                content.put(index, player);
            }
        }

        void addCoaches(ArrayList<MatchSportCoPlayerStats> coaches) {
            itemTypes.put(size(), SquadAdapter.TYPE_COACH_TITLE);
            for (MatchSportCoPlayerStats coach : coaches) {
                int index = size();
                itemTypes.put(index, SquadAdapter.TYPE_COACH);
                content.put(index, coach);
            }
        }

        int getItemType(int position) {
            // Positions past the end read as TYPE_TITLE, which binds nothing.
            return position >= itemTypes.size() ? SquadAdapter.TYPE_TITLE : itemTypes.get(position);
        }

        MatchSportCoPlayerStats getPlayerOrCoach(int index) {
            return content.get(index);
        }

        int size() {
            return itemTypes.size();
        }

        /**
         * Title rows are always added, so emptiness is judged by content alone.
         */
        boolean isEmpty() {
            return content.size() <= 0;
        }
    }
}
