/*
 * Shows a list of Content items as thumbnails in a RecyclerView. The caller hands over the list
 * with setData, which redraws every row. Until then the adapter reports no rows. Each row is a new
 * ContentThumbnailView bound to the item at its position.
 */
package com.galvimex.and.foxsports.matchcenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.ui.ContentThumbnailView;

import java.util.ArrayList;

public class MatchCenterContentsFeedAdapter extends RecyclerView.Adapter<MatchCenterContentsFeedAdapter.ViewHolder> {

    private ArrayList<Content> mContent;
    private Context mContext;

    public MatchCenterContentsFeedAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentThumbnailView contentThumbnailView = new ContentThumbnailView(mContext);
        ViewHolder holder = new ViewHolder(contentThumbnailView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {
        ((ContentThumbnailView) viewholder.itemView).setModel(mContent.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero until setData has been given a list, so the RecyclerView can lay out before any
        // data arrives.
        return mContent != null ? mContent.size() : 0;
    }

    public void setData(ArrayList<Content> contents) {
        mContent = contents;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ContentThumbnailView itemView) {
            super(itemView);
        }

    }

}
