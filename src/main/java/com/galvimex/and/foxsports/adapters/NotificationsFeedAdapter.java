/*
 * Shows stored user notifications in a RecyclerView, one ContentNotificationView per row. The
 * adapter listens to each row: a details request is passed on to the outer Listener. A remove
 * request deletes the notification from preferences, drops it from the list, animates the removal
 * and then notifies the Listener. setNotificationsFeed stores the caller's list by reference, so
 * later removals also change that list.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.ContentNotificationView;

import java.util.ArrayList;

public class NotificationsFeedAdapter extends RecyclerView.Adapter<NotificationsFeedAdapter.ViewHolder>
implements ContentNotificationView.Listener{
	
	public interface Listener {
		public void onViewUserNotificationRequested(UserNotification notif);

		public void onNotificationRemoved();

	}
	
	private Context context;
	private Listener mListener;
	private ArrayList<UserNotification> mNotifications;
	
	public static final int TYPE_BASIC_NOTIFICATION = 1;
	
	static class ViewHolder extends RecyclerView.ViewHolder {
		private CompoundView compoundView;
		private int viewType;

		ViewHolder(ContentNotificationView itemView) {
			super(itemView);
			compoundView = itemView;
		}
	}
	
	public NotificationsFeedAdapter(Context context, Listener listener) {
		this.context = context;
		
		// Rejected at construction, so the callbacks below can call mListener without a null
		// check.
		if(listener == null)
			throw new IllegalArgumentException("Listener can't be null");
		
		this.mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ContentNotificationView cView = new ContentNotificationView(context);
		cView.setListener(this);
		ViewHolder holder = new ViewHolder(cView);

		// The view type is stored in the holder so that onBindViewHolder can choose its branch
		// without asking the adapter again.
		holder.viewType = viewType;
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		switch (holder.viewType) {
			case TYPE_BASIC_NOTIFICATION:
				((ContentNotificationView) holder.compoundView).setPosition(position);
				holder.compoundView.setModel(mNotifications.get(position));
				break;
			default:
				throw new IllegalStateException("View type not handle : " + holder.viewType);		
		}
	}

	@Override
	public int getItemCount() {
		// A feed that was never set shows as an empty list and does not fail.
		if(mNotifications == null)
			return 0;
		return mNotifications.size();
	}

	@Override
	public void onNotificationDetailsRequested(UserNotification notif) {
		mListener.onViewUserNotificationRequested(notif);
	}
	
	@Override
	public void onRemoveNotificationRequested(UserNotification notif) {
		// The index is looked up before removal, because notifyItemRemoved needs the position the
		// item had. The item is removed from preferences first, then from the shown list.
		int pos = this.mNotifications.indexOf(notif);
		PreferencesManager.getInstance(context).removeUserNotification(notif);
		this.mNotifications.remove(notif);
		notifyItemRemoved(pos);
		mListener.onNotificationRemoved();
		
	}
	
	public void setNotificationsFeed(ArrayList<UserNotification> mNotifications) {
		// Stores the list without copying it or notifying the RecyclerView, so the caller must
		// refresh the view after setting it.
		this.mNotifications = mNotifications;
	}
	
	@Override
	public int getItemViewType(int position) {
		return TYPE_BASIC_NOTIFICATION;
	}



}
