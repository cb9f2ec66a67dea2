/*
 * Shows the share targets as a four-column grid in a modal bottom sheet dialog fragment.
 * newInstance stores the items and the listener to forward to. show adds the fragment to the
 * activity's support fragment manager under a fixed tag. setupDialog builds the content: it
 * inflates the recycler layout, hooks the sheet's behavior so that hiding the sheet dismisses the
 * fragment, and centres the grid with computed side padding. A tap goes from ShareAdapter to this
 * fragment's onShareItemSelected, which forwards it and closes the sheet.
 */
package com.galvimex.and.foxsports.sharing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharingHelper;

import java.util.List;

public class ShareBottomSheetDialog extends BottomSheetDialogFragment implements SharingView, SharingFactory.OnShareItemSelectedListener {

    /**
     * Set only by newInstance, and handed by reference to the adapter in setupDialog.
     */
    private List<SharingHelper.ShareItem> items;
    private SharingFactory.OnShareItemSelectedListener listener;

    /**
     * Dragging the sheet fully down reaches STATE_HIDDEN; calling dismiss there also closes the
     * dialog and removes the fragment, not just the sheet view.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Package-private, so only code in this package, such as SharingFactory, can create an
     * instance with items and a listener.
     */
    static ShareBottomSheetDialog newInstance(@NonNull List<SharingHelper.ShareItem> items, SharingFactory.OnShareItemSelectedListener listener) {
        ShareBottomSheetDialog instance = new ShareBottomSheetDialog();
        instance.items = items;
        instance.listener = listener;
        return instance;
    }

    /**
     * A sheet that Android makes again from saved state (the screen turns, or the process was
     * ended) has neither items nor listener, as only newInstance sets them, so it closes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            dismiss();
        }
    }

    @Override
    public void show(Context context) {
        // Refuses to show without at least one item; an instance made by the default constructor
        // has a null list and throws here.
        if (items == null || items.isEmpty()) {
            throw new IllegalStateException("Use newInstance for initialization");
        }
        // The context must be an AppCompatActivity, or the cast throws ClassCastException.
        show(((AppCompatActivity) context).getSupportFragmentManager(), "share_dialog");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(), R.layout.fragment_recycler_view, null);
        dialog.setContentView(contentView);
        // The parent of the content view is the sheet container inside the dialog's
        // CoordinatorLayout, and its layout params carry the sheet's behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The instanceof test already rejects null, so the callback is attached only when the
        // container has a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics());
        int itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getActivity().getResources().getDisplayMetrics());
        // Centres four 72dp cells with five 16dp gaps. At density 3 on a screen 1440 px wide, p is
        // 48 and itemSize is 216, giving (1440 - 864 - 240) / 2 = 168 px on each side. On narrower
        // screens a negative result is clamped to 0.
        int sidePadding = Math.max(0, (getResources().getDisplayMetrics().widthPixels - itemSize * 4 - p * 5) / 2);
        recyclerView.setPadding(sidePadding, p, sidePadding, p);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(new ShareAdapter(items, getActivity(), this));
        // ShareItemsDecoration uses the same p for the spacing between cells.
        recyclerView.addItemDecoration(new ShareItemsDecoration(p));
    }

    @Override
    public void onShareItemSelected(SharingHelper.ShareItem item) {
        if (listener != null) {
            listener.onShareItemSelected(item);
        }
        // The sheet closes after every selection, even when no listener was given.
        dismiss();
    }

}
