/*
 * Binds a list of share targets into a RecyclerView grid and reports taps through a listener. Each
 * row shows an icon and a title. When an item names a package, both come from PackageManager, and
 * each falls back on its own to the item's icon resource or title if its lookup throws. Without a
 * package name, the item's own icon and title are used. A tap on the container of a row's icon
 * passes the item at the holder's current adapter position to the listener.
 */
package com.galvimex.and.foxsports.sharing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharingHelper;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from the caller and never modified here; a null list shows zero rows.
     */
    private List<SharingHelper.ShareItem> items;
    private Activity activity;
    private LayoutInflater inflater;
    private SharingFactory.OnShareItemSelectedListener listener;

    public ShareAdapter(@NonNull List<SharingHelper.ShareItem> items, @NonNull Activity activity, @NonNull SharingFactory.OnShareItemSelectedListener listener) {
        this.activity = activity;
        // The inflater is created once from the activity and reused for every row.
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharingHelper.ShareItem item = items.get(position);
        // TextUtils.isEmpty treats both a null and an empty package name as having no package.
        if (!TextUtils.isEmpty(item.getPackageName())) {
            PackageManager pm = activity.getPackageManager();
            try {
                // Any exception here, such as NameNotFoundException for a package that is not
                // installed, falls back to the item's icon resource.
                Drawable icon = pm.getApplicationIcon(item.getPackageName());
                ((Holder) holder).icon.setImageDrawable(icon);
            } catch (Exception e) {
                ((Holder) holder).icon.setImageResource(item.getIcon());
            }

            try {
                // The label is looked up separately from the icon, so a row can show the app's
                // icon with the item's title, or the other way round.
                ApplicationInfo ai = pm.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);
                String name = (String) pm.getApplicationLabel(ai);
                ((Holder) holder).title.setText(name);
            } catch (Exception e) {
                ((Holder) holder).title.setText(item.getTitle());
            }
        } else {
            ((Holder) holder).icon.setImageResource(item.getIcon());
            ((Holder) holder).title.setText(item.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches one row's title and icon views by the framework ids android.R.id.title and
     * android.R.id.icon, and wires the click on the icon's parent view.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            title = ((TextView) itemView.findViewById(android.R.id.title));
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            ((View)icon.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the item matches what the row
                    // shows at that moment rather than where it was first bound.
                    if (listener != null) {
                        listener.onShareItemSelected(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
