package com.galvimex.and.foxsports.abstracts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that hands subclasses an inflater when creating holders and reports taps on
 * a row to its OnItemClickListener. Each row view keeps its holder as its tag.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener<VH> mOnItemClickListener;

    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onClick(final View v) {
            final VH holder = (VH) v.getTag();
            // A row being removed or not laid out yet has no position; the tap is dropped.
            final int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onClick(v.getContext(), holder, position);
            }
        }
    };

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(final OnItemClickListener<VH> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener<VH> listener) {
        mOnItemClickListener = listener;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final VH holder = onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        // The tag lets the click listener, and subclasses' long-click listeners, find the holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(mItemClickListener);
        return holder;
    }

    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onClick(Context context, VH holder, int position);
    }
}
