/*
 * Shows one team's social feed as a list that loads more pages as the user scrolls. onCreate turns
 * the config and team ids from the arguments into a feed identifier. onViewCreated sets up the
 * list, its spacing and divider decoration, and a scroll listener, then asks for the first page.
 * Each loadData call requests the next page and appends the result to SocialAdapter. The page,
 * canLoadMore and isLoading fields are shared by the scroll listener and the request subscriber:
 * they stop a new request while one is running, and stop paging for good after an empty page or an
 * error.
 */
package com.galvimex.and.foxsports.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.SpredfastParser;
import com.galvimex.and.foxsports.model.social.Social;
import com.galvimex.and.foxsports.ui.ContentTeamSocial;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class TeamSocialFragment extends Fragment {
    /**
     * Feed identifier passed to every getSocialFeed call; it is resolved once in onCreate.
     */
    private String teamsSocial;

    private static final String PARAM_TEAM_ID = "com.galvimex.and.foxsports.team_id";
    private static final String PARAM_CONFIG_ID = "com.galvimex.and.foxsports.config_id";

    private static final int ITEM_COUNT = 20;

    private ViewSwitcher viewSwitcher;

    private View progress;
    private View emptyView;

    private SocialAdapter adapter;

    /**
     * Holds the most recent page request, which onDestroy cancels; each loadData call replaces it.
     */
    private Subscription social;

    /**
     * Last page number requested. loadData pre-increments it, so the first request asks for page 1
     * and the next for page 2.
     */
    private int page = 0;
    /**
     * Becomes false after an empty page or any error and never returns to true, so no further
     * requests are made.
     */
    private boolean canLoadMore = true;
    /**
     * True from a request's onStart until its onNext or onError; the scroll listener checks it so
     * requests do not overlap.
     */
    private boolean isLoading = false;

    public static TeamSocialFragment newInstance(int teamId, int configId) {
        TeamSocialFragment fragment = new TeamSocialFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TEAM_ID, teamId);
        args.putInt(PARAM_CONFIG_ID, configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ints come from the Bundle built in newInstance; without those arguments
        // getArguments() is null.
        teamsSocial = SportsManager.getTeamsSocial(getActivity(),
                getArguments().getInt(PARAM_CONFIG_ID),
                getArguments().getInt(PARAM_TEAM_ID));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the squad layout, which supplies the progressBar, empty_view, view_switcher and
        // recycler_view ids looked up below.
        return inflater.inflate(R.layout.fragment_team_squad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.empty_view);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);

        adapter = new SocialAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Drawable mDivider;
            private int lrSize;
            private int tbSize;

            {
                lrSize = getResources().getDimensionPixelSize(R.dimen.article_border_size);
                // 30dp in pixels. At a density of 2.0 tbSize is 60px, so the half gaps are 30px.
                tbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
                mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_content_feed);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int childCount = parent.getChildCount();
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);

                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // child.getBottom() excludes the decoration offset, so adding tbSize/2 puts
                    // the divider halfway through the tbSize gap formed by this item's bottom
                    // offset and the next item's top offset.
                    final int top = child.getBottom() + params.bottomMargin + tbSize / 2;
                    final int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.left = lrSize;
                outRect.right = lrSize;
                // First item gets a full tbSize above, last a full tbSize below, and inner edges
                // get half each, so neighbours end up tbSize apart. A single item hits only the
                // first branch and gets tbSize/2 below.
                if (itemPosition == 0) {
                    outRect.top = tbSize;
                    outRect.bottom = tbSize / 2;
                } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.top = tbSize / 2;
                    outRect.bottom = tbSize;
                } else {
                    outRect.top = tbSize / 2;
                    outRect.bottom = tbSize / 2;
                }
            }
        });

        // Asks for the next page once the last visible position is within 10 of the end. With 20
        // items loaded, reaching position 10 triggers it.
        final int visibleThreshold = 10;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canLoadMore && !isLoading && ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() >= (adapter.getItemCount() - visibleThreshold)) {
                    loadData();
                }
            }
        });

        // The scroll listener fires only on scroll, so the first page has to be requested here.
        loadData();
    }

    private void loadData() {
        if (!canLoadMore) {
            return;
        }

        // page is advanced before the request. A failed page is not retried, because onError also
        // clears canLoadMore.
        social = ApiManager.getSpredfastService(getActivity()).getSocialFeed(teamsSocial, ++page, ITEM_COUNT)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(SpredfastParser.PARSE_SOCIAL)
                .subscribe(new Subscriber<ArrayList<Social>>() {
                    @Override
                    public void onStart() {
                        // onStart runs during subscribe, before any result, so scroll events see
                        // isLoading straight away.
                        isLoading = true;
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        canLoadMore = false;
                        isLoading = false;
                        // The empty view appears only if nothing has loaded yet; a later failure
                        // keeps the items already shown and just stops paging.
                        if (adapter.getItemCount() == 0) {
                            progress.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<Social> articleFeed) {
                        isLoading = false;
                        if (articleFeed == null || articleFeed.isEmpty()) {
                            canLoadMore = false;
                            if (adapter.getItemCount() == 0) {
                                progress.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Child 1 of the switcher is the list; child 0 holds the progress and
                            // empty views.
                            viewSwitcher.setDisplayedChild(1);
                            adapter.addData(articleFeed);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending page so its subscriber no longer touches this fragment's views.
        if (social != null && !social.isUnsubscribed()) {
            social.unsubscribe();
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        public Holder(ContentTeamSocial itemView) {
            super(itemView);
        }
    }

    /**
     * Append-only list of Social items, each bound to a ContentTeamSocial view created in code.
     */
    private class SocialAdapter extends RecyclerView.Adapter<Holder> {
        private ArrayList<Social> data = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new ContentTeamSocial(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((ContentTeamSocial) holder.itemView).setModel(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void addData(List<Social> list) {
            data.addAll(list);
            // Rebinds the whole list after each appended page.
            notifyDataSetChanged();
        }
    }
}
