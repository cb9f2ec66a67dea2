/*
 * Shows and edits the user's My Sports screen, which has three parts: a reorderable list of
 * editorial sections stored through PreferencesManager, a list of favourite teams fetched per
 * sport from the stats service, and breaking-news notification toggles. onCreate sets up both
 * RecyclerViews with adapters that add an add-more row at the end. It attaches a swipe-to-remove
 * helper to the teams list, which unsubscribes the team. The sections list uses
 * ItemTouchHelperCallback, which drags, swipes and writes order changes back to preferences.
 * onResume reloads the sections and starts one team request per matching sport, and onPause
 * releases those requests. Breaking-news events are built in onCreate by merging the default
 * config with the user's subscription, and they are saved in onDestroy.
 */
package com.galvimex.and.foxsports.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.activities.TeamChooserActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.onboarding.adapter.AddMoreViewHolder;
import com.galvimex.and.foxsports.onboarding.adapter.MySportItemViewHolder;
import com.galvimex.and.foxsports.onboarding.ui.AddMoreItemView;
import com.galvimex.and.foxsports.onboarding.ui.MySportItemView;
import com.galvimex.and.foxsports.push.PushTeamActivity;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionGeneralConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionOther;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSport;
import com.galvimex.and.foxsports.ui.SubscriptionEventView;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class OnboardingMySportActivity extends ToasterActivity implements
        MySportItemView.Listener {

    /**
     * Intent extra key for the boolean that both launch helpers put into the intent.
     */
    protected static final String EXTRA_ONBOARDING = "extra_is_onboarding";
    /**
     * Request code used by launchForResult. The caller receives it back with RESULT_OK, because
     * onCreate sets that result straight away.
     */
    public static final int YOUR_PREFERENCE_ADD_SECTION_CODE = 301;

    /**
     * Key for the Parcelable EditorialScreen passed by launchForResult. onCreate adds that screen
     * to the user's sections.
     */
    private static final String SCREEN_PARAM = "editorial_screen_parameter";

    private static final String DLG_TAG = "remove_from_my_sports_tag";

    private RecyclerView sportsRecyclerView;
    private RecyclerView teamsRecyclerView;
    private LinearLayout mGeneralNotificationEventContainer;
    private TextView pageTitle;

    private MySportsAdapter sportsAdapter;
    private MyTeamsAdapter teamsAdapter;

    private PreferencesManager preferencesManager;

    private ItemTouchHelper sportItemTouchHelper;
    private EditorialScreen mEditorialScreen;
    // notification state
    private List<SubscriptionNewEvent> mBreakingNewsTopic;
    /**
     * Events shown as SubscriptionEventView rows and passed to SubscriptionManager in onDestroy.
     * retrieveGeneralNotificationEvents replaces the list whenever it gets past its early return.
     */
    private List<SubscriptionEvent> mBreakingNewsEvents;
    private Subscription mGeneralNotificationConfigSubscription;
    /**
     * Holds one Rx subscription per sport request made by getMyTeams. The list is final and is
     * cleared in place, so releaseTeamsSubscriptions always walks the current requests.
     */
    private final List<Subscription> mTeamsSubscriptions = new ArrayList<>();
    private SparseArray<List<Integer>> mMappedCompetitionConfigIdnByTeamsStatsId;
    private SparseArray<List<Integer>> mMappedCompetitionStatsIdByTeamsStatsId;
    /**
     * Known competitions of every requested sport, keyed by stats id. extractKnownCompetitions
     * fills it before each request, and filterKnownCompetitions and setTeamRelatedData read it.
     * Nothing in this class clears it, so entries build up across resumes.
     */
    private SparseArray<Competition> mMappedKnownCompetitionByStatsId;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a non-Activity Context, such as an application context,
     * can start the screen.
     */
    public static void launch(Context context, boolean isOnboarding) {
        Intent intent = new Intent(context, OnboardingMySportActivity.class)
                .putExtra(EXTRA_ONBOARDING, isOnboarding);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because startActivityForResult is called on it. The screen extra may be
     * null, in which case onCreate skips the insert.
     */
    public static void launchForResult(@NonNull Activity context,
                                       boolean isOnboarding,
                                       EditorialScreen screen) {
        Intent intent = new Intent(context, OnboardingMySportActivity.class)
                .putExtra(EXTRA_ONBOARDING, isOnboarding);
        intent.putExtra(SCREEN_PARAM, screen);

        context.startActivityForResult(intent, YOUR_PREFERENCE_ADD_SECTION_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.galvimex.and.foxsports.R.layout.base_onboarding);
        preferencesManager = PreferencesManager.getInstance(this);

        // Only runs on a fresh start. When the activity is recreated with saved state, it does not
        // insert the same section into preferences a second time.
        if (savedInstanceState == null && getIntent().hasExtra(SCREEN_PARAM)) {
            mEditorialScreen = getIntent().getParcelableExtra(SCREEN_PARAM);
            if (mEditorialScreen != null) {
                PreferencesManager.getInstance(this).insertUserSection(mEditorialScreen);
            }
        }

        Toolbar toolbar = findViewById(com.galvimex.and.foxsports.R.id.activity_drawer_action_bar);

        toolbar.setTitle(getResources().getString(com.galvimex.and.foxsports.R.string.fs_my_sports));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it.
        // Pressing the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initialize notification lookup maps
        mMappedCompetitionConfigIdnByTeamsStatsId = new SparseArray<>();
        mMappedCompetitionStatsIdByTeamsStatsId = new SparseArray<>();
        mMappedKnownCompetitionByStatsId = new SparseArray<>();

        teamsRecyclerView = findViewById(com.galvimex.and.foxsports.R.id.teams_recyclerview);
        teamsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, both lists scroll together with their parent instead of on
        // their own.
        teamsRecyclerView.setNestedScrollingEnabled(false);

        sportsRecyclerView = findViewById(com.galvimex.and.foxsports.R.id.sport_recyclerview);
        sportsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sportsRecyclerView.setNestedScrollingEnabled(false);

        pageTitle = findViewById(com.galvimex.and.foxsports.R.id.title);
        // general notifications layouts init
        mGeneralNotificationEventContainer =
                findViewById(com.galvimex.and.foxsports.R.id.general_notifications_events_container);
        mBreakingNewsEvents = new ArrayList<>();

        // Clicks on section rows do nothing. Only the trailing add-more row, found by its view
        // type, opens TeamChooserActivity.
        sportsAdapter = new MySportsAdapter(new BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder>() {
            @Override
            public void onClick(final Context context, final RecyclerView.ViewHolder vh, final int pos) {
                if (vh.getItemViewType() == MySportsAdapter.TYPE_ADD_MORE) {
                    TeamChooserActivity.startActivity(context, null, false, false);
                }
            }

        });

        // Same click rule as the sections list. The activity is passed as the bell listener, so
        // tapping a team's bell calls onNotificationClicked.
        teamsAdapter = new MyTeamsAdapter(new BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder>() {
            @Override
            public void onClick(final Context context, final RecyclerView.ViewHolder vh, final int position) {
                if (vh.getItemViewType() == MyTeamsAdapter.TYPE_ADD_MORE) {
                    TeamChooserActivity.startActivity(context, null, false, false);
                }
            }
        }, this);

        // Turns on the extra add-more row at the end of each list. With 3 sections, getItemCount
        // returns 4 and position 3 gets TYPE_ADD_MORE.
        sportsAdapter.enableHasMoreItem(true);
        teamsAdapter.enableHasMoreItem(true);

        sportsRecyclerView.setAdapter(sportsAdapter);
        teamsRecyclerView.setAdapter(teamsAdapter);

        // Swipe left or right removes a team. The drag flags are 0, so teams cannot be reordered.
        ItemTouchHelper.Callback teamTouchCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The add-more row reports no swipe directions, so it can never be removed.
                if (viewHolder instanceof AddMoreViewHolder) {
                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // Looks up the swiped team by adapter position and unsubscribes it from push. It
                // is then removed from the adapter's list using an equals-based index lookup.
                Team team = teamsAdapter.getItem(viewHolder.getAdapterPosition());

                SubscriptionManager
                        .unsubscribe(OnboardingMySportActivity.this, team, team.getSport(), null);
                int index = teamsAdapter
                        .getData()
                        .indexOf(team);
                // The index check guards the remove call when the team is no longer in the list.
                // notifyDataSetChanged then rebinds every row in either case.
                if (index >= 0) {

                    teamsAdapter.getData()
                            .remove(index);
                    teamsAdapter.notifyItemRemoved(index);

                }
                teamsAdapter.notifyDataSetChanged();

            }
        };
        ItemTouchHelper teamItemTouchHelper = new ItemTouchHelper(teamTouchCallback);
        teamItemTouchHelper.attachToRecyclerView(teamsRecyclerView);
        teamsAdapter.setItemTouchHelper(teamItemTouchHelper);

        // Section rows use ItemTouchHelperCallback for both drag-reordering and swipe-removal.
        ItemTouchHelperCallback itemTouchHelperCallback =
                new ItemTouchHelperCallback(sportsAdapter, this);
        sportItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        sportItemTouchHelper.attachToRecyclerView(sportsRecyclerView);
        // The adapter needs this helper because its long-click listener calls startDrag; the
        // callback itself turns off long-press drag.
        sportsAdapter.setItemTouchHelper(sportItemTouchHelper);

        // extract general subscription object
        determineUserGeneralSubscription();
        // initialize general notifications views
        retrieveGeneralNotificationEvents();

        // analytics tracking
        AnalyticsHelper.trackPage(this, "My Collection", "", "", "", "my-sports");

        // Sets RESULT_OK at creation, so a caller of launchForResult gets OK however the user
        // leaves.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Finishes when the home/up arrow in the toolbar is pressed. Other items go to the
        // superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True when preferences hold at least one section that passes the My Sports filter.
     */
    protected boolean hasItems() {
        return !getUserSections().isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads both lists on every resume, so changes made in screens opened from here appear
        // when the user comes back.
        sportsAdapter.setData(getUserSections());
        getMyTeams();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the team requests still running, so their callbacks stop updating the adapter
        // while the screen is paused.
        releaseTeamsSubscriptions();
    }

    /**
     * Releases each stored subscription and then empties the list, so the next getMyTeams starts
     * with no leftover requests.
     */
    private void releaseTeamsSubscriptions() {
        for (Subscription subscription : mTeamsSubscriptions) {
            RetrofitRx.releaseSubscription(subscription);
        }
        mTeamsSubscriptions.clear();
    }

    /**
     * Builds a new list of the stored user sections that OnboardingUtils.isMySportsScreen accepts,
     * in stored order. Adapter positions therefore differ from indexes in the full preferences
     * list.
     */
    private List<EditorialScreen> getUserSections() {
        List<EditorialScreen> sections = new ArrayList<>();
        List<EditorialScreen> userSections = preferencesManager.getUserSections();
        for (EditorialScreen screen : userSections) {
            if (OnboardingUtils.isMySportsScreen(screen)) {
                sections.add(screen);
            }
        }
        return sections;
    }

    /**
     * Releases earlier requests first, so repeated resumes do not stack duplicate callbacks. The
     * result list is shared by every sport's callback.
     */
    private void getMyTeams() {
        releaseTeamsSubscriptions();
        final List<Team> result = new ArrayList<>();
        List<Sport> sports = new ArrayList<>();
        for (Sport localSport : SportsManager.getSports(this)) {
            for (SubscriptionSport subSport : SubscriptionManager.getUserSubscriptionConfig(this).getSports()) {
                // Sport names are compared without regard to case. A local sport is added once for
                // each subscribed sport whose name matches it.
                if (subSport.getName().toLowerCase().equals(localSport.getName().toLowerCase()))
                    sports.add(localSport);
            }
        }
        // iterate on each sport and its known competitions and call and display the data
        for (final Sport sport : sports) {
            // Must run before the request is built, because the filter and enrichment steps look
            // competitions up in mMappedKnownCompetitionByStatsId.
            extractKnownCompetitions(sport);

            // The pipeline parses the response into teams grouped by competition, keeps only known
            // competitions keyed by stats id, and fills in sport and competition data on each
            // team.
            mTeamsSubscriptions.add(ApiManager.getStatsService(this)
                    .getSportTeams(sport.getCode())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_SPORT_TEAMS)
                    .map(filterKnownCompetitions())
                    .map(setTeamRelatedData(sport))
                    .subscribe(new Observer<SparseArray<List<Team>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the message is only printed. The teams list keeps whatever
                            // other sports have already added.
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onNext(SparseArray<List<Team>> teamsByCompetition) {
                            // Adds this sport's favourites to the shared list and sets it on the
                            // adapter again. Example: football returns A and B, giving [A, B]; a
                            // later basketball response with C gives [A, B, C].
                            result.addAll(populateTeamAdapter(teamsByCompetition, sport.getCode()));
                            teamsAdapter.setData(result);
                        }
                    }));
        }
    }

    @NonNull
    private List<Team> populateTeamAdapter(SparseArray<List<Team>> result, String sportName) {
        List<Team> resultTeams = new ArrayList<>();
        List<Integer> favoriteTeamsId = SubscriptionManager.getUserSubscriptionConfig(this).
                getFavoriteTeamsId(sportName.toLowerCase());
        for (int i = 0; i < result.size(); i++) {
            for (Team team : result.valueAt(i)) {
                final String sportKey = team.getSport().getCode();
                if (favoriteTeamsId.contains(team.getId()) && !resultTeams.contains(team)) {
                    resultTeams.add(team);
                }
            }
        }
        return resultTeams;
    }


    /**
     * Adapter for editorial sections plus an optional add-more row, which is the last position
     * whenever it is enabled.
     */
    private static class MySportsAdapter extends BaseRecyclerArrayAdapter<EditorialScreen, RecyclerView.ViewHolder> {
        private static final int TYPE_EDITORIAL_SCREEN = 0;
        private static final int TYPE_ADD_MORE = 1;

        private ItemTouchHelper itemTouchHelper;
        private boolean enableHasMore;

        MySportsAdapter(final OnItemClickListener<RecyclerView.ViewHolder> listener) {
            super(listener);
        }

        void enableHasMoreItem(final boolean value) {
            enableHasMore = value;
        }

        boolean isHasMoreEnabled() {
            return enableHasMore;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Section rows start a drag on long-click. This relies on the view's tag holding its
            // ViewHolder and on setItemTouchHelper having been called first.
            if (viewType != TYPE_ADD_MORE) {
                MySportItemView itemView = new MySportItemView(parent.getContext());
                viewHolder = new MySportItemViewHolder(itemView);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) view.getTag();
                        itemTouchHelper.startDrag(vh);
                        return true;
                    }
                });
            } else {
                AddMoreItemView itemView = new AddMoreItemView(parent.getContext());
                itemView.setLabel(parent.getContext().getString(com.galvimex.and.foxsports.R.string.onboarding_add_more_sports));
                viewHolder = new AddMoreViewHolder(itemView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The add-more row needs no binding because its label is set when it is created.
            if (holder.getItemViewType() == TYPE_EDITORIAL_SCREEN) {
                EditorialScreen item = getItem(position);
                MySportItemViewHolder viewHolder = (MySportItemViewHolder) holder;
                viewHolder.getItem().setLabel(item.getLabel());
                viewHolder.getItem().setImageBackgroundColor(Color.TRANSPARENT);
                viewHolder.getItem().setNotificationButtonVisable(false);
                viewHolder.getItem().setDragImageVisable(true);
                // Tinted icons use the section's colour. Setting a null icon clears any image left
                // on a recycled row.
                if (item.hasIcon()) {
                    if (item.mustTintIcon()) {
                        Drawable icon = DrawableUtils.tintDrawable(holder.itemView.getContext(),
                                item.getIcon(),
                                item.getColor());
                        viewHolder.getItem().setIcon(icon);
                    } else {
                        viewHolder.getItem().setIconRes(item.getIcon());
                    }
                } else {
                    viewHolder.getItem().setIcon(null);
                }
            }
        }

        /**
         * Refuses any move onto the add-more row so that it stays last. The two notifications
         * together describe a swap. Example: from 3 to 1 sends move(1,3), turning [a,b,c,d] into
         * [a,c,d,b], then move(2,1), giving [a,d,c,b], which matches the swap. For adjacent rows
         * the second move is a no-op.
         */
        boolean onItemMoved(int fromIndex, int toIndex) {
            if (getItemViewType(toIndex) == TYPE_ADD_MORE) {
                return false;
            }

            if (getItemViewType(fromIndex) != TYPE_ADD_MORE) {
                Collections.swap(getData(), fromIndex, toIndex);
            }

            int newFromIndex = Math.min(toIndex, fromIndex);
            int newToIndex = Math.max(toIndex, fromIndex);

            notifyItemMoved(newFromIndex, newToIndex);
            notifyItemMoved(newToIndex - 1, newFromIndex);

            return true;
        }

        /**
         * With 3 data items and add-more enabled, getItemCount is 4, so position 3 is
         * TYPE_ADD_MORE and positions 0 to 2 are sections.
         */
        @Override
        public int getItemViewType(final int position) {
            if (isHasMoreEnabled()) {
                if (position == getItemCount() - 1) {
                    return TYPE_ADD_MORE;
                }
            }

            return TYPE_EDITORIAL_SCREEN;
        }

        @Override
        public int getItemCount() {
            // Counts one extra row for the add-more item when it is enabled.
            return super.getItemCount() + (isHasMoreEnabled() ? 1 : 0);
        }

        void setItemTouchHelper(final ItemTouchHelper itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
        }
    }

    /**
     * Adapter for favourite teams plus an optional add-more row. Each team row shows a
     * notification bell that is wired to bellListener.
     */
    private static class MyTeamsAdapter extends BaseRecyclerArrayAdapter<Team, RecyclerView.ViewHolder> {
        private static final int TYPE_TEAM = 0;
        private static final int TYPE_ADD_MORE = 1;
        private ItemTouchHelper itemTouchHelper;
        private boolean enableHasMore;
        private MySportItemView.Listener bellListener;

        MyTeamsAdapter(final OnItemClickListener<RecyclerView.ViewHolder> listener, MySportItemView.Listener bellListener) {
            super(listener);
            this.bellListener = bellListener;
        }

        void enableHasMoreItem(final boolean value) {
            this.enableHasMore = value;
        }

        boolean isHasMoreEnabled() {
            return enableHasMore;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType != TYPE_ADD_MORE) {
                MySportItemView itemView = new MySportItemView(parent.getContext());
                viewHolder = new MySportItemViewHolder(itemView);
            } else {
                AddMoreItemView itemView = new AddMoreItemView(parent.getContext());
                itemView.setLabel(parent.getContext().getString(com.galvimex.and.foxsports.R.string.onboarding_add_more_teams));
                viewHolder = new AddMoreViewHolder(itemView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Team rows show a white logo background and the bell, and hide the drag handle. The
            // model and listener are set so that a bell tap reports this team.
            if (holder.getItemViewType() == TYPE_TEAM) {
                Team item = getItem(position);
                MySportItemViewHolder viewHolder = (MySportItemViewHolder) holder;
                viewHolder.getItem().setLabel(item.getName());
                viewHolder.getItem().setImageBackgroundColor(Color.WHITE);
                viewHolder.getItem().setNotificationButtonVisable(true);
                viewHolder.getItem().setDragImageVisable(false);
                viewHolder.getItem().setModel(item);
                viewHolder.getItem().setListener(bellListener);

                // Loads the logo with Picasso, fitted with a placeholder. With no logo, any
                // pending load on the recycled view is cancelled first, so an old team's image
                // cannot arrive after the icon has been cleared.
                if (item.hasLogo()) {
                    Picasso.with(viewHolder.getItem().getContext())
                            .load(item.getLogoUri())
                            .fit()
                            .centerInside()
                            .placeholder(com.galvimex.and.foxsports.R.drawable.placeholder_team_logo)
                            .into(viewHolder.getItem().getIcon());
                } else {
                    Picasso.with(viewHolder.getItem().getContext())
                            .cancelRequest(viewHolder.getItem().getIcon());
                    viewHolder.getItem().setIcon(null);
                }
            }
        }

        /**
         * Same swap-as-two-moves logic as MySportsAdapter.onItemMoved.
         */
        boolean onItemMoved(int fromIndex, int toIndex) {
            if (getItemViewType(toIndex) == TYPE_ADD_MORE) {
                return false;
            }

            if (getItemViewType(fromIndex) != TYPE_ADD_MORE) {
                Collections.swap(getData(), fromIndex, toIndex);
            }

            int newFromIndex = Math.min(toIndex, fromIndex);
            int newToIndex = Math.max(toIndex, fromIndex);

            notifyItemMoved(newFromIndex, newToIndex);
            notifyItemMoved(newToIndex - 1, newFromIndex);

            return true;
        }

        /**
         * The last position is the add-more row when it is enabled; every other position is a
         * team.
         */
        @Override
        public int getItemViewType(final int position) {
            int lastIndex = getItemCount() - 1;
            if (isHasMoreEnabled()) {
                if (position == getItemCount() - 1 && isHasMoreEnabled()) {
                    return TYPE_ADD_MORE;
                }
            }

            return TYPE_TEAM;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + (isHasMoreEnabled() ? 1 : 0);
        }

        void setItemTouchHelper(final ItemTouchHelper itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
        }
    }

    /**
     * Drag handling for the sections list. Up/down drags reorder sections and left/right swipes
     * remove them. At release it writes one switchSections call to preferences, based on the
     * dragged section's stored index when the drag began.
     */
    private static class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final MySportsAdapter sportsAdapter;
        /**
         * Snapshot of the adapter's sections taken when a drag or swipe starts. At release it is
         * read at the final adapter position.
         */
        private List<EditorialScreen> sportOrder = new ArrayList<>();
        private List<Team> teamOrder = new ArrayList<>();
        private int startIndex;
        private OnboardingMySportActivity activity;

        public ItemTouchHelperCallback(final BaseRecyclerArrayAdapter adapter, OnboardingMySportActivity activity) {
            this.activity = activity;
            sportsAdapter = (MySportsAdapter) adapter;
        }

        @Override
        public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {

            // Only section rows get movement flags. The add-more row can be neither dragged nor
            // swiped.
            if (viewHolder instanceof MySportItemViewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
            // A move onto the add-more row makes the adapter return false, which blocks it.
            return sportsAdapter.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
            // Removes the swiped section from preferences first, then from the adapter's list if
            // it is still there, and rebinds all rows.
            if (viewHolder instanceof MySportItemViewHolder) {
                EditorialScreen screen = sportsAdapter.getItem(viewHolder.getAdapterPosition());

                activity.preferencesManager.removeUserSection(screen);

                int index = sportsAdapter.getData().indexOf(screen);
                if (index >= 0) {
                    sportsAdapter.getData().remove(index);
                    sportsAdapter.notifyItemRemoved(index);
                }
                sportsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Drags start only from the long-click listener set in MySportsAdapter.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
            if (viewHolder instanceof MySportItemViewHolder) {
                // On any non-idle state, re-snapshots the adapter data and records the section's
                // index in the full preferences list. That index is -1 if the section is not
                // stored.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    sportOrder.clear();
                    teamOrder.clear();
                    sportOrder.addAll(sportsAdapter.getData());

                    EditorialScreen screen = sportOrder.get(viewHolder.getAdapterPosition());
                    PreferencesManager pm = PreferencesManager.getInstance(viewHolder.itemView.getContext());
                    List<EditorialScreen> userSections = pm.getUserSections();

                    startIndex = userSections.indexOf(screen);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
            // A position of -1, such as after a swipe removed the row, skips the write. startIndex
            // is reset so that a later release cannot reuse it.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof MySportItemViewHolder) {
                int currentIndex = viewHolder.getAdapterPosition();
                if (currentIndex >= 0) {
                    EditorialScreen screen = sportOrder.get(currentIndex);
                    PreferencesManager pm = PreferencesManager.getInstance(recyclerView.getContext());
                    List<EditorialScreen> userSections = pm.getUserSections();

                    currentIndex = userSections.indexOf(screen);

                    // Example: preferences hold [News, Football, Tennis] and the list shows
                    // [Football, Tennis]. Dragging Football from 0 to 1 gives startIndex 1, and
                    // snapshot[1] is Tennis at stored index 2, so the code calls switchSections(1,
                    // 2).
                    if ((startIndex >= 0) && (currentIndex >= 0) && (startIndex != currentIndex)) {
                        PreferencesManager.getInstance(recyclerView.getContext())
                                .switchSections(startIndex, currentIndex);
                    }
                }
                startIndex = -1;
            }
        }
    }


    // general notification logic

    private void determineUserGeneralSubscription() {
        mBreakingNewsTopic = getTopicsFromSubscription(SubscriptionManager.getBreakingNewsSubscription(this));
    }

    /**
     * Returns the user's breaking-news events, or an empty list when there is no subscription, so
     * callers can loop without a null check.
     */
    private List<SubscriptionNewEvent> getTopicsFromSubscription(SubscriptionOther breakingNewsSubscription) {
        if (breakingNewsSubscription != null) {
            return breakingNewsSubscription.getEvents();
        }
        return Collections.emptyList();
    }

    private void retrieveGeneralNotificationEvents() {
        // With no APIs configured, the container and the empty event list set in onCreate are left
        // as they are.
        if (ApiManager.getApis(this).isEmpty()) {
            return;
        }

        mBreakingNewsEvents = new ArrayList<>();
        SubscriptionOther bn = SubscriptionManager.getBreakingNewsSubscription(this);
        // Takes the news events of the first entry in the default config's "others" list.
        ArrayList<SubscriptionEvent> generalEvents = SubscriptionManager.getDefaultConfig(this).
                getOthers().get(0).getNewsEvents();
        for (SubscriptionEvent generalEvent : generalEvents) {
            if (bn != null) {
                // copy the user's subscribed state from the first matching event
                inner:{
                    for (SubscriptionNewEvent event : bn.getEvents()) {
                        if (event.getEventName().equalsIgnoreCase(generalEvent.getEventName())) {
                            generalEvent.setSubscribed(event.isSubscribed());
                            break inner;
                        }
                    }
                }
            }
            mBreakingNewsEvents.add(generalEvent);
        }
        // then add them to the viewgroup
        mGeneralNotificationEventContainer.removeAllViews();
        for (SubscriptionEvent mBreakingNewsEvent : mBreakingNewsEvents) {
            SubscriptionEventView eventsView = new SubscriptionEventView(OnboardingMySportActivity.this);
            eventsView.setModel(mBreakingNewsEvent);
            mGeneralNotificationEventContainer.addView(eventsView);
        }
    }

    private void saveGeneralSubscription() {
        // Passes the current event list, with whatever subscribed values it holds, to
        // SubscriptionManager.
        SubscriptionManager.subscribeToBreakingNewsNotification(this, mBreakingNewsEvents);
    }

    @Override
    protected void onDestroy() {
        // Saves the breaking-news choices before releasing the general config subscription.
        super.onDestroy();
        saveGeneralSubscription();
        RetrofitRx.releaseSubscription(mGeneralNotificationConfigSubscription);
    }

    /**
     * For each config event, copies the subscribed value from the first user topic with the same
     * name, ignoring case. If the user has no topics, every event is set to unsubscribed. It reads
     * mBreakingNewsTopic, so determineUserGeneralSubscription must have run first.
     */
    private Func1<SubscriptionGeneralConfig, SubscriptionGeneralConfig> syncWithUserSubscription() {
        return new Func1<SubscriptionGeneralConfig, SubscriptionGeneralConfig>() {

            @Override
            public SubscriptionGeneralConfig call(SubscriptionGeneralConfig subscriptionGeneralConfig) {
                for (final SubscriptionEvent configEvent : subscriptionGeneralConfig.getNewsEvents()) {
                    if (!mBreakingNewsTopic.isEmpty()) {
                        for (final SubscriptionNewEvent userEvent : mBreakingNewsTopic) {
                            if (userEvent.getEventName().equalsIgnoreCase(configEvent.getEventName())) {
                                configEvent.setSubscribed(userEvent.isSubscribed());
                                break;
                            }
                        }
                    } else {
                        configEvent.setSubscribed(false);
                    }
                }
                return subscriptionGeneralConfig;
            }
        };
    }

    @Override
    public void onNotificationClicked(final Team team) {
        // Tapping a team row's bell opens the push settings screen for that team.
        PushTeamActivity.start(OnboardingMySportActivity.this, team);
    }

    // stat logic

    private Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>> filterKnownCompetitions() {
        // Keeps only the competitions whose stats id extractKnownCompetitions registered, and
        // re-keys their team lists by stats id. Example: {comp 10 → [A], comp 99 → [B]} with only
        // 10 known gives {10 → [A]}.
        return new Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(HashMap<Competition, List<Team>> competitionsHashMap) {
                final SparseArray<List<Team>> mappedTeams = new SparseArray<>();
                for (final Competition competition : competitionsHashMap.keySet()) {
                    final Competition mappedCompetition = mMappedKnownCompetitionByStatsId.get(competition.getStatsId());
                    if (mappedCompetition != null) {
                        mappedTeams.put(competition.getStatsId(), competitionsHashMap.get(competition));
                    }
                }
                return mappedTeams;

            }
        };
    }


    /**
     * A null sport is ignored. A competition with a stats id already in the map replaces the
     * earlier entry.
     */
    private void extractKnownCompetitions(final Sport sport) {
        if (sport != null) {
            for (final Competition competition : sport.getCompetitions()) {
                mMappedKnownCompetitionByStatsId.put(competition.getStatsId(), competition);
            }
        }
    }

    private Func1<SparseArray<List<Team>>, SparseArray<List<Team>>> setTeamRelatedData(final Sport sport) {
        // First pass: sets sport, logo URL and the favourite flag on each team, and collects, per
        // team id, the config ids and stats ids of every competition the team appears in. Second
        // pass: adds the sport config id and all collected competition config ids to each team
        // object. Example: team 7 in competitions 10 (config 100) and 20 (config 200) gets 100 and
        // 200 on both of its objects.
        return new Func1<SparseArray<List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(final SparseArray<List<Team>> teams) {
                final SparseArray<List<Integer>> configIdnByTeamsStatsId = new SparseArray<>();
                final SparseArray<List<Integer>> statsIdByTeamsStatsId = new SparseArray<>();
                // fill in team data
                for (int i = 0; i < teams.size(); i++) {
                    final Integer competitionStatsId = teams.keyAt(i);
                    for (final Team team : teams.get(competitionStatsId)) {
                        team.setSport(sport);
                        team.setLogoUri(ImageHelper.getTeamFlagImageUrl(getApplicationContext(),
                                sport.getCode(), team.getId()));
                        team.setIsFavorite(true);
                        // initialize configIdnByTeamsStatsId and statsIdByTeamsStatsId for this sport
                        List<Integer> competitionConfigIdns = configIdnByTeamsStatsId.get(team.getId());
                        if (competitionConfigIdns == null) {
                            competitionConfigIdns = new ArrayList<>();
                            configIdnByTeamsStatsId.put(team.getId(), competitionConfigIdns);
                        }
                        List<Integer> competitionStatsIds = statsIdByTeamsStatsId.get(team.getId());
                        if (competitionStatsIds == null) {
                            competitionStatsIds = new ArrayList<>();
                            statsIdByTeamsStatsId.put(team.getId(), competitionStatsIds);
                        }
                        // Never null here, because filterKnownCompetitions kept only stats ids
                        // present in this same map.
                        final Competition mappedCompetition = mMappedKnownCompetitionByStatsId.get(competitionStatsId);
                        competitionConfigIdns.add(mappedCompetition.getConfigId());
                        competitionStatsIds.add(mappedCompetition.getStatsId());
                    }
                }

                for (int j = 0; j < teams.size(); j++) {
                    final Integer compId = teams.keyAt(j);
                    final List<Team> mappedTeams = teams.get(compId);
                    for (final Team team : mappedTeams) {
                        team.setSportConfigId(sport.getConfigId());
                        final List<Integer> competitionConfigIds = configIdnByTeamsStatsId.get(team.getId());
                        if (competitionConfigIds != null) {
                            for (final Integer configId : competitionConfigIds) {
                                team.addCompetitionConfigId(configId);
                            }
                        }
                    }
                }
                return teams;
            }
        };
    }

    @Override
    protected int getCroutonContainer() {
        // View id returned to ToasterActivity as its crouton container.
        return com.galvimex.and.foxsports.R.id.layout;
    }
}
