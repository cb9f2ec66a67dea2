/*
 * Lets the user review, remove and drag-reorder the "my sports" sections stored by
 * PreferencesManager, and reports through the activity result whether anything changed. In add
 * mode, started by launchForResult, the passed screen is inserted at once and a confirm button
 * keeps it. Leaving by back or up instead puts it back where it was among the other sections. In
 * change mode there is no screen, and the result is OK only if the first stored section differs on
 * leaving. ItemTouchHelperCallback turns each finished drag into one stored swap, tapping a row
 * opens AddRemoveDialog whose positive answer removes the section, and the last row opens
 * onboarding, whose additions appear when onResume reloads the list.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.and.foxsports.abstracts.ChromecastActivity;
import com.galvimex.and.foxsports.dialogs.AddRemoveDialog;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.onboarding.OnboardingUtils;
import com.galvimex.and.foxsports.onboarding.WelcomeOnboardingListActivity;
import com.galvimex.and.foxsports.onboarding.adapter.AddMoreViewHolder;
import com.galvimex.and.foxsports.onboarding.adapter.CheckableItemViewHolder;
import com.galvimex.and.foxsports.onboarding.ui.AddMoreItemView;
import com.galvimex.and.foxsports.onboarding.ui.CheckableItemView;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.galvimex.and.foxsports.widget.AbsWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YourPreferencesActivity extends ChromecastActivity implements AddRemoveDialog.OnPositiveResultListener<EditorialScreen> {

    private static final String SCREEN_PARAM = "editorial_screen_parameter";

    /**
     * Request codes that let the caller tell the two modes apart in its result handling.
     */
    public static final int YOUR_PREFERENCE_ADD_SECTION_CODE = 301;
    public static final int YOUR_PREFERENCE_CHANGE_SECTION_CODE = 302;

    private MySportsAdapter adapter;
    /**
     * Non-null only in add mode; it decides whether the confirm button shows and what checkResult
     * undoes.
     */
    private EditorialScreen screen;
    /**
     * Index of the added screen among the other sections before insertion (-1 if absent), used to
     * restore it on cancel.
     */
    private int prevScreenPosition;
    /**
     * First stored section when the screen opened, compared in checkResult to decide the
     * change-mode result.
     */
    private EditorialScreen firstScreen;

    public static void launchForResult(@NonNull Activity activity, @NonNull EditorialScreen screen) {
        Intent intent = new Intent(activity, YourPreferencesActivity.class);
        intent.putExtra(SCREEN_PARAM, screen);
        activity.startActivityForResult(intent, YOUR_PREFERENCE_ADD_SECTION_CODE);
    }

    public static void launchForChangeSections(@NonNull Activity activity) {
        Intent intent = new Intent(activity, YourPreferencesActivity.class);
        activity.startActivityForResult(intent, YOUR_PREFERENCE_CHANGE_SECTION_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        firstScreen = PreferencesManager.getInstance(this).getFavouriteUserSection();
        adapter = new MySportsAdapter(new BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder>() {
            @Override
            public void onClick(Context context, RecyclerView.ViewHolder viewHolder, int position) {
                // The add-more row opens onboarding; sections picked there appear when onResume
                // reloads the list.
                if (viewHolder.getItemViewType() == MySportsAdapter.TYPE_ADD_MORE) {
                    WelcomeOnboardingListActivity.launch(YourPreferencesActivity.this, false, false);
                } else {
                    EditorialScreen data = adapter.getItem(position);
                    // Nothing is removed here; removal happens in onPositiveClicked once the
                    // dialog reports a positive answer.
                    AddRemoveDialog.newInstance(data, getString(R.string.fs_remove_n_to_my_sports, data.getLabel()))
                            .show(getSupportFragmentManager(), AddRemoveDialog.class.getSimpleName());
                }
            }
        });
        // Appends the add-more row after the sections; the adapter's position logic accounts for
        // it.
        adapter.enableHasMoreItem(true);
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Long-press drag is turned off in the callback, so the adapter needs the helper to start
        // drags from its own long-click listener.
        adapter.setItemTouchHelper(touchHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        if (getIntent().hasExtra(SCREEN_PARAM)) {
            screen = getIntent().getParcelableExtra(SCREEN_PARAM);
            if (screen != null) {
                // Taken before insertUserSection so checkResult can put the screen back in the
                // same place.
                prevScreenPosition = PreferencesManager.getInstance(this).getOtherSections().indexOf(screen);
                PreferencesManager.getInstance(this).insertUserSection(screen);
                subtitle.setText(getString(R.string.fs_your_preferences_sport_added, screen.getLabel()));
            }
        }
        View confirm = findViewById(R.id.confirm);
        if (screen != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            // Change mode has no confirm; the result is set by checkResult when leaving.
            confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the stored sections that OnboardingUtils counts as "my sports". Adapter positions
     * can therefore differ from stored indices, which is why the drag callback maps screens
     * through indexOf.
     */
    private List<EditorialScreen> getUserSections() {
        List<EditorialScreen> data = new ArrayList<>();
        for (EditorialScreen screen : PreferencesManager.getInstance(this).getUserSections()) {
            if (OnboardingUtils.isMySportsScreen(screen)) {
                data.add(screen);
            }
        }
        return data;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in onboarding show up.
        adapter.setData(getUserSections());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Widgets are refreshed on each pause because the sections may have changed.
        AbsWidgetProvider.updateAllWidgets(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The result must be set before finish so the caller receives it.
                checkResult();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        checkResult();
        super.onBackPressed();
    }

    /**
     * In add mode, leaving without confirming removes the inserted screen and cancels. In change
     * mode the result is OK unless the first section equals the one at start. For example,
     * dragging another sport to the top gives RESULT_OK, and a null current first section also
     * gives OK.
     */
    private void checkResult() {
        if (screen != null) {
            PreferencesManager.getInstance(this).removeUserSection(screen, prevScreenPosition);
            setResult(RESULT_CANCELED);
        } else {
            EditorialScreen curFirst = PreferencesManager.getInstance(this).getFavouriteUserSection();
            if (curFirst != null && curFirst.equals(firstScreen)) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onPositiveClicked(@Nullable EditorialScreen data) {
        // The stored section is removed first; the row is then removed by equality, and a -1
        // position means it was not shown, so only preferences change.
        PreferencesManager.getInstance(this).removeUserSection(data);
        int pos = adapter.getData().indexOf(data);
        if (pos >= 0) {
            adapter.getData().remove(pos);
            adapter.notifyItemRemoved(pos);
        }
    }

    /**
     * Turns one drag into one stored change. It records where the dragged screen sat in the full
     * stored list when the drag starts and where the drop lands when it ends, then calls
     * switchSections once. Rows move only in the adapter while the drag is in progress.
     */
    private static class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final MySportsAdapter mAdapter;
        private List<EditorialScreen> originalOrder = new ArrayList<>();
        private int startIndex;

        ItemTouchHelperCallback(MySportsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged only vertically, and swiping is off.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return mAdapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only from the adapter's long-click listener through startDrag.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // At drag start the adapter's order is copied, and startIndex becomes the dragged
            // screen's index in the full stored list.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                originalOrder.clear();
                originalOrder.addAll(mAdapter.getData());
                EditorialScreen fixedScreen = originalOrder.get(viewHolder.getAdapterPosition());
                startIndex = PreferencesManager.getInstance(viewHolder.itemView.getContext()).getUserSections().indexOf(fixedScreen);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition >= 0) {
                // The copy holds the pre-drag order, so this is the screen that sat at the drop
                // position. For example, with A, B, C and A dropped at 2: startIndex is A's index
                // (0), endIndex is C's (2), and switchSections(0, 2) runs.
                EditorialScreen fixedScreen = originalOrder.get(adapterPosition);
                int endIndex = PreferencesManager.getInstance(recyclerView.getContext()).getUserSections().indexOf(fixedScreen);

                if (startIndex >= 0 && endIndex >= 0 && startIndex != endIndex) {
                    PreferencesManager.getInstance(recyclerView.getContext()).switchSections(startIndex, endIndex);
                }
            }

            // Reset to -1 so a clearView without a new drag start skips the write through the
            // startIndex >= 0 check.
            startIndex = -1;
        }
    }

    private static class MySportsAdapter extends BaseRecyclerArrayAdapter<EditorialScreen, RecyclerView.ViewHolder> {

        static final int TYPE_EDITORIAL_SCREEN = 0;
        static final int TYPE_ADD_MORE = 1;

        private boolean enableHasMore;
        private ItemTouchHelper itemTouchHelper;

        MySportsAdapter(BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder> listener) {
            super(listener);
        }

        void enableHasMoreItem(boolean enabled) {
            enableHasMore = enabled;
        }

        boolean isHasMoreEnabled() {
            return enableHasMore;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_ADD_MORE) {
                AddMoreItemView addMoreItemView = new AddMoreItemView(parent.getContext());
                addMoreItemView.setLabel(parent.getContext().getString(R.string.onboarding_add_more_sports));
                holder = new AddMoreViewHolder(addMoreItemView);
            } else {
                CheckableItemView view = new CheckableItemView(parent.getContext());
                view.setImageBackgroundColor(Color.TRANSPARENT);
                holder = new CheckableItemViewHolder(view);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Relies on the row view's tag holding its ViewHolder.
                        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
                        itemTouchHelper.startDrag(holder);
                        return true;
                    }
                });
            }
            // Rows are created in code without layout params, so full width and wrap-content
            // height are set here.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_EDITORIAL_SCREEN) {
                EditorialScreen screen = getItem(position);
                CheckableItemViewHolder vh = (CheckableItemViewHolder) holder;
                // Every row is checked, since the list holds only sections the user already has.
                vh.getItem().setChecked(true);
                vh.getItem().setLabel(screen.getLabel());
                // Tintable icons get the screen's colour, others use the resource as-is, and rows
                // without an icon clear any icon left from a recycled view.
                if (screen.hasIcon()) {
                    if (screen.mustTintIcon()) {
                        Drawable icon = DrawableUtils.tintDrawable(holder.itemView.getContext(), screen.getIcon(), screen.getColor());
                        vh.getItem().setIcon(icon);
                    } else {
                        vh.getItem().setIconRes(screen.getIcon());
                    }
                } else {
                    vh.getItem().setIcon(null);
                }
            }
        }

        /**
         * Refuses a drop onto the add-more row and swaps the list only when the source is a
         * section. The two notifications together describe a swap. For example, with A, B, C and
         * positions 0 and 2: moving 0 to 2 gives B, C, A, then moving 1 to 0 gives C, B, A. For
         * adjacent positions the second call moves an item onto itself.
         */
        boolean onItemMoved(int source, int target) {
            if (getItemViewType(target) == TYPE_ADD_MORE) {
                return false;
            }
            if (getItemViewType(source) != TYPE_ADD_MORE) {
                Collections.swap(getData(), source, target);
            }
            int min = Math.min(target, source);
            int max = Math.max(target, source);
            notifyItemMoved(min, max);
            notifyItemMoved(max - 1, min);
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            // When enabled, add-more is the last position; with three sections the count is 4 and
            // position 3 is add-more.
            if (isHasMoreEnabled() && position == getItemCount() - 1) {
                return TYPE_ADD_MORE;
            }
            return TYPE_EDITORIAL_SCREEN;
        }

        @Override
        public int getItemCount() {
            // One extra row beyond the data when add-more is enabled.
            return super.getItemCount() + (isHasMoreEnabled() ? 1 : 0);
        }

        void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
            this.itemTouchHelper = itemTouchHelper;
        }
    }
}
