/*
 * Shows a paged, pull-to-refresh list of polls in a RecyclerView and lets the user vote on them.
 * Pages are fetched by count and offset, and a scroll listener asks for the next page once the
 * last visible row comes within five rows of the end. The isLoadingMore and canLoadMore flags gate
 * every request. Picking an option marks the row as in progress, sends the vote, fetches that
 * poll's result, swaps the updated poll into the list and records the vote in shared preferences.
 * The adapter keeps per-position expanded and in-progress flags so that rebinding restores them,
 * and an item decoration spaces the rows, draws bands behind finished polls and draws dividers
 * between rows.
 */
package com.galvimex.and.foxsports.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.SocialPollingParser;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.polling.Option;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.ui.polling.ContentPollingView;

import java.util.ArrayList;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public final class SocialPollingFragment extends Fragment {
    /**
     * Page size passed to getPollingItems; the offset then advances by the number of items
     * actually returned, not by this constant.
     */
    private static final int LOAD_ITEMS_COUNT = 10;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds the latest page request so that refresh and onDestroy can release it.
     */
    private Subscription pollingSubscription;
    /**
     * Only the most recent vote chain is kept; each new vote replaces this reference.
     */
    private Subscription vote;

    /**
     * Count of items loaded so far, which is the offset of the next page.
     */
    private int offset = 0;
    /**
     * True from the subscriber's onStart until onNext or onError, so repeated scroll events cannot
     * start a second page request.
     */
    private boolean isLoadingMore = false;
    /**
     * Set to false by an empty page or an error, and set back to true only by a pull-to-refresh.
     */
    private boolean canLoadMore = true;

    private PollingAdapter adapter = new PollingAdapter();

    private ContentPollingView.PollingListener pollingListener = new ContentPollingView.PollingListener() {
        @Override
        public void onOptionSelected(@NonNull final PollingContent content, @NonNull Option option) {
            // The vote uses the option's first source, so the option must have at least one
            // source. flatMap replaces the vote response with a fresh getPollResult call, so the
            // subscriber receives the updated poll rather than the vote reply.
            vote = ApiManager.getVotingService(getActivity()).vote(ApiManager.VOTE_BODY,
                    content.getSlug(), option.getEncodedId(), option.getSources().get(0).getEncodedId())
                    .flatMap(new Func1<Response, Observable<Response>>() {
                        @Override
                        public Observable<Response> call(Response response) {
                            return ApiManager.getPollingService(getActivity())
                                    .getPollResult(content.getSlug());
                        }
                    })
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(SocialPollingParser.OPT_POLLING_ITEM)
                    .map(SocialPollingParser.PARSE_POLLING_ITEM)
                    .subscribe(new Subscriber<PollingContent>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The row is found by list lookup rather than a saved position. If a
                            // refresh cleared the list meanwhile, index is -1 and nothing is
                            // touched. Clearing the flag and rebinding hides the spinner.
                            int index = adapter.data.indexOf(content);
                            if (index >= 0) {
                                adapter.inprogress.put(index, false);
                                adapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        public void onNext(PollingContent updatedContent) {
                            // The vote is recorded under the updated poll's slug and id only after
                            // the result has arrived.
                            SharedPreferencesHelper.setVoted(getActivity(),
                                    updatedContent.getSlug(), updatedContent.getId());

                            // Precondition: updatedContent must match an entry in data, because an
                            // index of -1 would make set throw. The row is rebound so that
                            // onBindViewHolder reads the cleared progress flag.
                            int index = adapter.data.indexOf(updatedContent);
                            adapter.data.set(index, updatedContent);
                            adapter.inprogress.put(index, false);
                            adapter.notifyItemChanged(index);
                        }
                    });
        }

        @Override
        public void onPollingMorePressed(ContentScreenSection section) {

        }

        @Override
        public void onPollingClose(@NonNull PollingContent content) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_polling, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list and both flag arrays are cleared together, because the flags are keyed
                // by position and would otherwise attach to the new items.
                adapter.data.clear();
                adapter.expanded.clear();
                adapter.inprogress.clear();
                adapter.notifyDataSetChanged();

                // The old page request is released and the paging state is reset before
                // getContent. Forcing isLoadingMore to false keeps the released request from
                // blocking the reload.
                RetrofitRx.releaseSubscription(pollingSubscription);
                offset = 0;
                canLoadMore = true;
                isLoadingMore = false;

                getContent();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The divider and the 48dp gap, converted to pixels, are computed once for the
            // decoration's lifetime.
            private Drawable mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_content_feed);
            private int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // This cast holds because onCreateViewHolder only creates ContentPollingView
                    // rows.
                    ContentPollingView child = (ContentPollingView) parent.getChildAt(i);

                    Paint p = new Paint();
                    p.setColor(ContextCompat.getColor(getActivity(), R.color.smoke));

                    // Finished children get a background band that reaches into the surrounding
                    // gaps. It extends a full gap above the first item and below the last, and
                    // half a gap elsewhere. With 48dp, a middle item's band extends 24dp up and
                    // 24dp down.
                    if (child.getState() == ContentPollingView.STATE_FINISHED) {
                        int pos = parent.getChildAdapterPosition(child);
                        c.drawRect(child.getLeft(), child.getTop() - (pos == 0 ? space : space / 2),
                                child.getRight(), child.getBottom() + (pos == adapter.data.size() - 1 ? space : space / 2), p);
                    }
                }
            }

            // Dividers are drawn over the children for every visible child except the last, so no
            // divider appears below the final visible row.
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The divider sits half a gap below the child's bottom margin, midway between
                    // rows. For example, a bottom of 500px, a margin of 0 and a gap of 96px (48dp
                    // at density 2) put its top at 548px.
                    final int top = child.getBottom() + params.bottomMargin + space / 2;
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets half a gap above it and every other row a full gap. Only the
                // last item in data gets a bottom gap, so the list ends with a full gap.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? space / 2 : space;
                if (parent.getChildAdapterPosition(view) == adapter.data.size() - 1) {
                    outRect.bottom = space;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, with 10 items loaded (positions 0 to 9), scrolling until position 5
                // is visible gives 5 >= 10 - 5, which triggers the next page.
                boolean needsLoad = canLoadMore &&
                        !isLoadingMore &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= adapter.data.size() - 5;
                if (needsLoad) {
                    getContent();
                }
            }
        });

        // Initial load. It uses offset 0 unless a refresh or scroll has already advanced the
        // offset.
        getContent();
    }

    private void getContent() {
        // Checked again here so that the initial, refresh and scroll calls all respect the same
        // flags.
        if (!isLoadingMore && canLoadMore) {
            pollingSubscription = ApiManager.getPollingService(getActivity())
                    .getPollingItems(LOAD_ITEMS_COUNT, offset)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(SocialPollingParser.PARSE_POLLING_ITEMS)
                    .subscribe(onContentRetrieved());
        }
    }

    private Subscriber<ArrayList<PollingContent>> onContentRetrieved() {
        return new Subscriber<ArrayList<PollingContent>>() {
            @Override
            public void onStart() {
                // onStart runs during subscribe, before any result, so the flag is already set
                // when the next scroll event arrives.
                isLoadingMore = true;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // After an error, paging stops until the user refreshes; the refresh spinner is
                // also cleared.
                canLoadMore = false;
                isLoadingMore = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(ArrayList<PollingContent> items) {
                refreshLayout.setRefreshing(false);
                isLoadingMore = false;
                // An empty page marks the end of the data.
                if (items.isEmpty()) {
                    canLoadMore = false;
                } else {
                    // Example: with offset 10 and 10 new items, offset becomes 20 and the insert
                    // range starts at 20 - 10 = 10 with a count of 10.
                    offset += items.size();
                    adapter.data.addAll(items);
                    adapter.notifyItemRangeInserted(adapter.data.size() - items.size(), items.size());
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the page request and the last vote chain are released when the fragment is
        // destroyed.
        RetrofitRx.releaseSubscription(pollingSubscription);
        RetrofitRx.releaseSubscription(vote);
    }

    private class PollingAdapter extends RecyclerView.Adapter<Holder> {

        /**
         * The poll list is shared with the fragment's subscribers, which append pages to it,
         * replace voted polls in it and clear it on refresh.
         */
        private ArrayList<PollingContent> data = new ArrayList<>();

        /**
         * These flags are keyed by adapter position, not by poll. SparseBooleanArray.get returns
         * false for a missing key, so new rows default to collapsed and idle.
         */
        private SparseBooleanArray expanded = new SparseBooleanArray();
        private SparseBooleanArray inprogress = new SparseBooleanArray();

        private ContentPollingView.PollingListener innerListener = new ContentPollingView.PollingListener() {
            @Override
            public void onOptionSelected(@NonNull PollingContent content, @NonNull Option option) {
                // The flag is set before forwarding. It takes effect when the vote subscriber
                // rebinds the row through notifyItemChanged.
                inprogress.put(data.indexOf(content), true);
                pollingListener.onOptionSelected(content, option);
            }

            @Override
            public void onPollingMorePressed(ContentScreenSection section) {
                pollingListener.onPollingMorePressed(section);
            }

            @Override
            public void onPollingClose(@NonNull PollingContent content) {
                pollingListener.onPollingClose(content);
            }
        };

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContentPollingView view = new ContentPollingView(parent.getContext());
            view.setPollingListener(innerListener);

            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.view.setModel(data.get(position));
            holder.view.setExpandListener(new ContentPollingView.ExpandListener() {
                @Override
                public void onSizeChanged(boolean expand) {
                    // The position is read when the callback fires rather than the bound position,
                    // because rows can shift after binding.
                    expanded.put(holder.getAdapterPosition(), expand);
                }
            });

            // Both branches are applied explicitly because recycled views keep the expanded state
            // of whatever poll they showed before.
            if (expanded.get(position)) {
                holder.view.expand();
            } else {
                holder.view.collapse();
            }

            // The progress indicator is likewise set on every bind, so a recycled view does not
            // keep another row's spinner.
            holder.view.showProgress(inprogress.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holds the row view already cast, so binding can call ContentPollingView methods directly.
     */
    private class Holder extends RecyclerView.ViewHolder {

        private ContentPollingView view;

        public Holder(View itemView) {
            super(itemView);

            this.view = (ContentPollingView) itemView;
        }
    }
}
