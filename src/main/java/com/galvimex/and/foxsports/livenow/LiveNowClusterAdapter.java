/*
 * RecyclerView adapter that shows each video of a ContentLiveCluster in its own ContentLiveView
 * row. The adapter registers itself as the listener of every row it creates and forwards a clicked
 * video to the Listener supplied at construction.
 */
package com.galvimex.and.foxsports.livenow;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;

public class LiveNowClusterAdapter extends RecyclerView.Adapter<LiveNowClusterAdapter.ViewHolder>
    implements ContentLiveView.Listener {

    public interface Listener {
        void onPlayLiveRequested(ContentVideo live);
    }

    private ArrayList<ContentVideo> mLives;
    private Listener mListener;

    public LiveNowClusterAdapter(ContentLiveCluster cluster, Listener listener) {
        // The list is copied here, so later changes to the cluster's list are not reflected in
        // this adapter.
        mLives = new ArrayList<>(cluster.getLives());
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentLiveView live = new ContentLiveView(parent.getContext());
        // The listener is set when the view is created, not when it is bound, so recycled rows
        // keep forwarding clicks without being re-registered.
        live.setListener(this);
        return new ViewHolder(live);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentVideo live = mLives.get(position);
        holder.liveView.setModel(live);
    }

    @Override
    public int getItemCount() {
        return mLives.size();
    }

    @Override
    public void onVideoClicked(ContentVideo live) {
        // The outer listener is not null-checked, so the constructor must receive a non-null one.
        mListener.onPlayLiveRequested(live);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private ContentLiveView liveView;

        public ViewHolder(ContentLiveView itemView) {
            super(itemView);
            liveView = itemView;
        }
    }
}
