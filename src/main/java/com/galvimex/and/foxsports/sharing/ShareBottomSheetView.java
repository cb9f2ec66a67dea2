/*
 * Shows the share targets in a non-modal bottom sheet inside an existing view hierarchy, acting as
 * the sheet's own BottomSheetBehavior. newInstance reuses a recycler view already under the given
 * parent. Otherwise it adds a CoordinatorLayout holding a white recycler view whose behavior is a
 * new instance of this class. It then returns the behavior attached to that recycler view, with
 * the items and listener stored on it. show fills the grid and expands the sheet, and a selection
 * forwards the item to the listener and collapses the sheet.
 */
package com.galvimex.and.foxsports.sharing;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharingHelper;

import java.util.List;

public class ShareBottomSheetView<V extends View> extends BottomSheetBehavior implements SharingView, SharingFactory.OnShareItemSelectedListener {

    private List<SharingHelper.ShareItem> items;
    private SharingFactory.OnShareItemSelectedListener listener;
    private View mainView;
    /**
     * Static, so one value is shared by every instance. It records whether the latest newInstance
     * call built the recycler view, and show adds the spacing decoration only in that case.
     */
    private static boolean addDecoration;

    @NonNull
    public static <V extends View> ShareBottomSheetView newInstance(@NonNull Activity activity,
                                                                    V parent,
                                                                    @NonNull List<SharingHelper.ShareItem> items,
                                                                    @NonNull SharingFactory.OnShareItemSelectedListener listener) {
        // With no recycler view under the parent, one is built. An existing one must already be a
        // CoordinatorLayout child whose behavior is a ShareBottomSheetView, or create below
        // throws.
        if (parent.findViewById(R.id.recyclerView) == null) {
            addDecoration = true;
            CoordinatorLayout root = new CoordinatorLayout(activity);
            ((ViewGroup) parent).addView(root);
            // Passing root as the parent with attachToRoot false gives the view
            // CoordinatorLayout.LayoutParams, which the cast below relies on, without attaching it
            // yet.
            View recyclerView = LayoutInflater.from(activity).inflate(R.layout.fragment_recycler_view, root, false);
            recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
            // WRAP_CONTENT makes the sheet only as tall as its rows.
            params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
            // A fresh instance of this class becomes the sheet's behavior, and create later
            // fetches it and fills it in.
            params.setBehavior(new ShareBottomSheetView());
            root.addView(recyclerView, params);
        } else {
            addDecoration = false;
        }

        // The behavior is taken from the recycler view's layout params, so the instance returned
        // is the one that actually moves the sheet.
        ShareBottomSheetView instance = create(parent.findViewById(R.id.recyclerView));
        instance.items = items;
        instance.listener = listener;
        instance.mainView = parent.findViewById(R.id.recyclerView);
        return instance;
    }

    @Override
    public void show(Context context) {
        // mainView is the recycler view itself; View.findViewById also matches the view's own id,
        // so this returns mainView.
        RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        int itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
        // Uses the same centring as the dialog: four 72dp cells and five 16dp gaps, with a
        // negative result clamped to 0.
        int sidePadding = Math.max(0, (context.getResources().getDisplayMetrics().widthPixels - itemSize * 4 - p * 5) / 2);
        recyclerView.setPadding(sidePadding, p, sidePadding, p);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new ShareAdapter(items, (Activity) context, this));
        // Only a recycler view built by newInstance gets the spacing decoration; a reused one
        // keeps whatever spacing it already has.
        if (addDecoration) {
            recyclerView.addItemDecoration(new ShareItemsDecoration(p));
        }
        // Expanding the sheet is what brings it into view; a selection later returns it to
        // STATE_COLLAPSED.
        setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> ShareBottomSheetView<V> create(V view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
                .getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (ShareBottomSheetView<V>) behavior;
    }

    @Override
    public void onShareItemSelected(SharingHelper.ShareItem item) {
        if (listener != null) {
            listener.onShareItemSelected(item);
        }
        // Collapsing rather than hiding leaves the sheet at its collapsed state inside the layout.
        setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
