/*
 * Shows the Cast queue held by the QueueDataProvider singleton in a read-only list. onCreate sets
 * up the toolbar once and attaches an empty QueueAdapter to the RecyclerView. Each onResume then
 * fills the adapter with a fresh snapshot from the provider and switches between the list and the
 * empty view, so queue changes made while the screen was away appear on return. The toolbar's up
 * arrow finishes the activity.
 */
package com.galvimex.and.foxsports.ui.castqueue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.and.foxsports.abstracts.ChromecastActivity;
import com.galvimex.and.foxsports.utils.QueueDataProvider;

import java.util.ArrayList;

/**
 * Lists the Cast queue kept by QueueDataProvider, one row per item with its title and subtitle.
 * The list is read again on every resume; an empty queue shows the empty text instead.
 */
public class QueueListViewActivity extends ChromecastActivity {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private QueueAdapter mAdapter;

    /**
     * Any Context can start the screen; it takes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, QueueListViewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_queue_list_view_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this call
        // must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEmptyView = findViewById(R.id.activity_queue_list_view_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_queue_list_view_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; onResume, which runs after onCreate and on every return
        // to the screen, supplies them.
        mAdapter = new QueueAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QueueDataProvider provider = QueueDataProvider.getInstance(this);
        // A copy, so the rows don't change under the adapter while it is shown.
        mAdapter.setData(new ArrayList<>(provider.getItems()));
        // Only one of the two views is shown: the empty view when the provider holds 0 items, the
        // list otherwise.
        mEmptyView.setVisibility(provider.getCount() == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(provider.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home; returning true marks the tap as handled so it is
        // not passed on.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * As a static nested class, the adapter holds no reference to the activity.
     */
    private static class QueueAdapter extends BaseRecyclerArrayAdapter<MediaQueueItem, QueueAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // The platform's two-line layout provides the text1 and text2 views that Holder looks
            // up.
            return new Holder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            MediaMetadata metadata = getItem(position).getMedia().getMetadata();
            // A key missing from the metadata yields null, which setText shows as empty text.
            holder.mTitle.setText(metadata.getString(MediaMetadata.KEY_TITLE));
            holder.mSubtitle.setText(metadata.getString(MediaMetadata.KEY_SUBTITLE));
        }

        static class Holder extends RecyclerView.ViewHolder {

            private final TextView mTitle;
            private final TextView mSubtitle;

            /**
             * The two TextViews are looked up once per row view, so binding does not search the
             * view tree again.
             */
            Holder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(android.R.id.text1);
                mSubtitle = (TextView) itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
