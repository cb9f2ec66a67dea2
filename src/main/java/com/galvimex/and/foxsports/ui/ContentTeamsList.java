/*
 * Shows a horizontal strip of team logos for a competition, with the user's favorite teams moved
 * to the front. setModel reorders the wrapped team list using the favorite team ids from
 * SubscriptionManager, then refreshes the adapter. The adapter and onItemClick both index into
 * that same reordered list, so a tap opens the team that was drawn at that position.
 * setCompetition must be called before setModel or any click, and setSport before any binding,
 * because those paths read the fields without checks.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContentTeamsList extends FrameLayout implements CompoundView<ContentWrapper<ArrayList<StatsTeamSmall>>>, RecyclerItemClickListener.OnItemClickListener {

    /**
     * Kept from the constructor so setModel can look up the subscription config for it.
     */
    private Context mContext;
    private RecyclerView recyclerView;

    private ContentWrapper<ArrayList<StatsTeamSmall>> mModel;

    /**
     * Supplies the sport code for favorite lookups and the config id for team screens; it has no
     * default, so it must be set first.
     */
    private Competition competition;

    private TeamsAdapter adapter;

    /**
     * Read by the adapter to build each logo URL; it must be set before the first bind.
     */
    private Sport sport;

    public ContentTeamsList(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ContentTeamsList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ContentTeamsList(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // On the first pre-draw the layout params already exist, so the height is pinned there to
        // 68dp; the listener removes itself so this happens once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
                setLayoutParams(layoutParams);
                return true;
            }
        });
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cloud));
        recyclerView = new RecyclerView(getContext());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Horizontal, non-reversed layout, so position 0 is the leftmost logo.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new TeamsAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Vertical inset above and below each logo, converted from 9dp to pixels for the
            // current density.
            private int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());

            private int sideSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                outRect.top = padding;
                outRect.bottom = padding;
                // Outer edges get the full 18dp and inner edges get half of it. With three logos
                // at 18dp, the left margins are 18, 9, 9 and the right margins are 9, 9, 18, so
                // every gap between two logos also totals 18dp.
                outRect.left = itemPosition == 0 ? sideSpacing : sideSpacing / 2;
                outRect.right = (itemPosition == parent.getAdapter().getItemCount() - 1) ? sideSpacing : sideSpacing / 2;
            }
        });
    }

    /**
     * Re-runs the favorites ordering on the stored model, since favorites may have changed while
     * the screen was away. Setting the adapter again forces every visible logo to rebind.
     */
    public void resume() {
        if (mModel != null) {
            setModel(mModel);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public ContentWrapper<ArrayList<StatsTeamSmall>> getModel() {
        return mModel;
    }

    @Override
    public void setModel(ContentWrapper<ArrayList<StatsTeamSmall>> model) {
        mModel = model;
        // A null, missing or empty team list only replaces mModel; the adapter is not notified in
        // that case.
        if (mModel != null && mModel.getModel() != null && !mModel.getModel().isEmpty()) {
            List<Integer> follows = SubscriptionManager.getUserSubscriptionConfig(mContext).getFavoriteTeamsId(competition.getSportCode());
            ArrayList<StatsTeamSmall> followedTeams = new ArrayList<StatsTeamSmall>();

            ArrayList<StatsTeamSmall> teams = mModel.getModel();

            // favorite teams first, then the rest in original order
            for (int id : follows) {
                // Favorites keep the order of the follows list, and the contains check stops a
                // team from being added twice when its id appears twice in follows.
                for (StatsTeamSmall team : teams) {
                    if (team.getId() == id && !followedTeams.contains(team)) {
                        followedTeams.add(team);
                    }
                }
            }
            // This mutates the wrapped list itself, using equals. For example, follows [7, 3] with
            // teams [3, 5, 7] gives followed [7, 3]; the original list is reduced to [5]; the
            // appended result becomes [7, 3, 5].
            teams.removeAll(followedTeams);
            followedTeams.addAll(teams);
            // The wrapper now holds the new list, which the adapter and onItemClick read from.
            mModel.setModel(followedTeams);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position, MotionEvent e) {
        String filteringName;
        // The position matches the reordered list, because the adapter binds from the same list.
        final StatsTeamSmall teamSmall = mModel.getModel().get(position);
        // A team whose short name equals "tigers", ignoring case, is filtered by its full name;
        // every other team uses its short name.
        if (teamSmall.getShortName().equalsIgnoreCase("tigers")) {
            filteringName = teamSmall.getName();
        } else {
            filteringName = teamSmall.getShortName();
        }
        EditorialScreen screen = new EditorialScreen(filteringName);
        screen.setType("team");
        screen.setName(teamSmall.getName());
        // The competition's config id and the team's id go into the screen definition passed to
        // SingleSectionActivity.
        screen.setConfigId(competition.getConfigId());
        screen.setId(teamSmall.getId());
        SingleSectionActivity.startActivity(getContext(), screen);
    }

    @Override
    public void onItemLongPress(View childView, int position) {

    }

    public void setSport(@NonNull Sport sport) {
        this.sport = sport;
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    private class TeamsAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.content_team_logo, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The URL is computed twice, once for the debug log and once for the load; both use
            // the sport code and the team id at this position.
            Log.d("PARAM_TEAM", ImageHelper.getTeamFlagLargeImageUrl(getContext(), sport.getCode(), mModel.getModel().get(position).getId()));
            Picasso.with(getContext()).load(ImageHelper.getTeamFlagLargeImageUrl(getContext(), sport.getCode(), mModel.getModel().get(position).getId())).fit().centerInside().into(holder.logo);
        }

        @Override
        public int getItemCount() {
            // Returns zero until a model with a list is set, so binding, which reads sport and
            // mModel, does not run before then.
            return mModel != null && mModel.getModel() != null ? mModel.getModel().size() : 0;
        }
    }

    private class Holder extends RecyclerView.ViewHolder {

        private ImageView logo;

        public Holder(View itemView) {
            super(itemView);
            // The cast needs the root of content_team_logo to be an ImageView.
            logo = (ImageView) itemView;
        }

    }
}
