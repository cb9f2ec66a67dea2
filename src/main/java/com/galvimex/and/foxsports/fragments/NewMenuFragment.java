/*
 * Builds a side menu with two lists: a sports list of sport and competition pages under a header
 * row, and a main list of fixed entries followed by the user's own sections and a final contact
 * entry. The host activity must implement Callbacks; onAttach enforces this and creates both
 * adapters, which read their data from PreferencesManager. onViewCreated attaches the adapters to
 * their RecyclerViews and adds divider and top-spacing decorations. Taps are either passed to the
 * activity through Callbacks or open screens directly. When sections change, onSectionsChanged
 * makes both adapters reload and redraw.
 */
package com.galvimex.and.foxsports.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.activities.ProfileActivity;
import com.galvimex.and.foxsports.activities.WebViewActivity;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NewMenuFragment extends Fragment implements PreferencesManager.SectionsListener {
    /**
     * External web address opened in a WebViewActivity when the main list's row at position 6 is
     * tapped.
     */
    private static final String KAYO_URL = "https://streaming.example/?marketing=default&channel=app&campaign=launch&voucher=LAUNCH";
    private MainAdapter mainAdapter;
    private SportsAdapter sportsAdapter;
    /**
     * Main list positions of the fixed rows; MainAdapter returns each position as its view type,
     * so these values serve both as view types and as indices into its titles list.
     */
    private final static int ITEM_SPORTS = 0;
    private final static int ITEM_VIDEO = 1;
    private final static int ITEM_FANTASY = 2;
    private final static int ITEM_EDIT_MY_PROFILE = 3;
    private final static int ITEM_EDIT_MY_SPORTS = 4;
    private final static int ITEM_EDIT_MY_SAVED_ITEMS = 5;
    private final static int ITEM_GET_FOXTEL = 6;

    public interface Callbacks {
        void onMenuSectionClicked(EditorialScreen item, int position);

        void onMenuSavedItemsClick();

        void onMenuEditClicked();

        void onMenuCloseRequested();
    }

    /**
     * Holds the no-op implementation before attach and again after onDetach, so a click handled
     * while no activity is attached calls into nothing.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails on attach rather than on the first click when the host cannot receive menu events.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implements fragment callbacks");
        }
        mCallbacks = (Callbacks) activity;
        // Adapters are built here rather than in onViewCreated, so their data is loaded once per
        // attach and kept if the view is recreated, until onSectionsChanged reloads it.
        mainAdapter = new MainAdapter(activity);
        sportsAdapter = new SportsAdapter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onMenuSectionClicked(EditorialScreen item, int position) {
        }

        @Override
        public void onMenuSavedItemsClick() {

        }

        @Override
        public void onMenuEditClicked() {
        }

        @Override
        public void onMenuCloseRequested() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_menu, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mCallbacks.onMenuCloseRequested();
            }
        });

        final RecyclerView sportsRecycler = (RecyclerView) view.findViewById(R.id.sports_recycler);
        sportsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        sportsRecycler.setAdapter(sportsAdapter);

        final RecyclerView mainRecycler = (RecyclerView) view.findViewById(R.id.main_list);
        mainRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecycler.setAdapter(mainAdapter);
        mainRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Drawable drawable;

            {
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_menu);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                final int childCount = parent.getChildCount();
                // Stops one short of the last visible child, so no divider is drawn under the last
                // on-screen row.
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final int viewType = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(child));
                    // Because view types equal positions, the next row's type is simply its
                    // position: a child at position 2 gives nextViewType 3, so a divider is drawn
                    // under it, above the profile row.
                    final int nextViewType = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(child) + 1);

                    // Dividers appear below position 2, below position 5 and below position 6.
                    if (nextViewType == ITEM_EDIT_MY_PROFILE || viewType == ITEM_EDIT_MY_SAVED_ITEMS ||
                            viewType == ITEM_GET_FOXTEL) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The divider sits just under the child's bottom margin and spans the list
                        // width inside its horizontal padding; onDrawOver paints it on top of the
                        // rows.
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + drawable.getIntrinsicHeight();
                        drawable.setBounds(left, top, right, bottom);
                        drawable.draw(c);
                    }
                }
            }
        });

        sportsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Header offset of 71dp plus, on Lollipop and later, the status bar height; at density
            // 2 with a 48px status bar that is 142 + 48 = 190px.
            private int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 71, getResources().getDisplayMetrics()) +
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ThemeUtils.getStatusBarHeight(getActivity()) : 0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the header row at adapter position 0 is pushed down; later rows get no
                // offset.
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = padding;
            }
        });

        // Adds the status bar height to the left container's top padding, the same amount added to
        // the sports header offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View leftContainer = view.findViewById(R.id.left_container);
            leftContainer.setPadding(leftContainer.getPaddingLeft(), leftContainer.getPaddingTop() + ThemeUtils.getStatusBarHeight(getActivity()),
                    leftContainer.getPaddingRight(), leftContainer.getPaddingBottom());
        }
    }

    @Override
    public void onSectionsChanged(final ArrayList<EditorialScreen> sportContent, final ArrayList<EditorialScreen> myContent) {
        sportsAdapter.update();
        sportsAdapter.notifyDataSetChanged();
        mainAdapter.configure(getActivity());
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * findViewById returns null when the inflated layout lacks the divider id, which the main
     * adapter's bind code checks for.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private TextView text;
        private View divider;

        public Holder(final View v) {
            super(v);
            text = (TextView) v.findViewById(android.R.id.text1);
            divider = v.findViewById(R.id.sports_divider);

        }
    }

    /**
     * Titles are ordered as the string-array entries, then one label per user section, then the
     * contact entry; getItemCount is the size of that list.
     */
    private class MainAdapter extends BaseRecyclerAdapter<Holder> {
        private ArrayList<String> titles;
        private ArrayList<EditorialScreen> myContent;

        MainAdapter(@NonNull final Context ctx) {
            configure(ctx);
            setOnItemClickListener(listener);
        }

        private OnItemClickListener<Holder> listener = new OnItemClickListener<Holder>() {
            @Override
            public void onClick(final Context context, final Holder holder, final int position) {
                switch (getItemViewType(position)) {
                    case ITEM_VIDEO:
                        // Opens the first configured screen of type videoscenter and reports it
                        // with its adapter position.
                        EditorialScreen videoscenter = PreferencesManager.getInstance(getActivity()).getFirstScreenByType("videoscenter");
                        mCallbacks.onMenuSectionClicked(videoscenter, position);
                        break;
                    case ITEM_SPORTS:
                        // The sports row is not clickable in effect; tapping it does nothing.
                        break;
                    case ITEM_EDIT_MY_PROFILE:
                        ProfileActivity.start(getContext());
                        break;
                    case ITEM_FANTASY:
                        String fantasyUrl = UrlManager.getConfig(getContext()).getFantasyUrl();
                        WebViewActivity.start(getContext(), R.string.fs_fox_sport_fantasy_title, fantasyUrl);
                        break;
                    case ITEM_EDIT_MY_SPORTS:
                        mCallbacks.onMenuEditClicked();
                        break;
                    case ITEM_EDIT_MY_SAVED_ITEMS:
                        mCallbacks.onMenuSavedItemsClick();
                        break;
                    case ITEM_GET_FOXTEL:
                        WebViewActivity.start(getActivity(), null, KAYO_URL);
                        // Records a tracking event after opening the external page.
                        AdjustHelper.trackEvent("sh90re");
                        break;
                    default:
                        // the user's own sections follow the fixed items; the last entry is "contact us"
                        if (position == getItemCount() - 1) {
                            IntentActionHelper.showContactUsChooser(getActivity());
                        } else {
                            // With N array titles and M sections, the count is N+M+1, so this
                            // index is M-(N+M+1)+position+1 = position-N; for N=7 and M=3,
                            // positions 7 to 9 map to indices 0 to 2 and position 10 is the
                            // contact entry.
                            EditorialScreen item = myContent.get(myContent.size() - getItemCount() + position + 1);
                            mCallbacks.onMenuSectionClicked(item, position);
                        }
                        break;
                }
            }
        };

        /**
         * Rebuilds titles from scratch on every call, so calls from onSectionsChanged do not
         * append duplicates; myContent is replaced at the same moment so the click index math
         * stays aligned with titles.
         */
        void configure(@NonNull final Context ctx) {
            titles = new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.menu_items)));
            myContent = PreferencesManager.getInstance(getActivity()).getMyContent();
            for (final EditorialScreen item : myContent) {
                titles.add(item.getLabel());
            }
            titles.add(getString(R.string.fs_contact_us));
        }

        @Override
        public Holder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
            // The row at position 6 uses its own layout; every other row shares the section
            // layout.
            if (viewType == ITEM_GET_FOXTEL) {
                return new Holder(LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_get_foxtel, parent, false));
            }
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_new_section, parent, false);
            // Position 7, the row right after position 6, gets a taller layout once it is first
            // laid out.
            if (viewType == ITEM_GET_FOXTEL + 1) {
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first so the resize runs once, even though
                        // setLayoutParams triggers another layout pass.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Grows the row by a quarter; a height of 48 becomes 60, the compound
                        // assignment truncating the result back to int.
                        params.height *= 1.25;
                        view.setLayoutParams(params);
                        // Adds a quarter of the height measured before the resize to the top
                        // padding, so a 48px row gains 12px.
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + view.getHeight() / 4,
                                view.getPaddingRight(), view.getPaddingBottom());
                        // Returning true lets the current frame draw.
                        return true;

                    }
                });
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            if (getItemViewType(position) == ITEM_SPORTS) {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Rows are recycled, so every row other than the sports row hides its divider
            // explicitly.
            if (holder.divider != null) {
                if (getItemViewType(position) == ITEM_SPORTS) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            holder.text.setText(titles.get(position));
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // Each position is its own view type, so a recycled view is reused only at the same
            // position; this keeps the stretched row at position 7 from appearing elsewhere.
            return position;
        }
    }

    /**
     * Position 0 is a header row and data items are shifted down by one.
     */
    private class SportsAdapter extends BaseRecyclerAdapter<SportsHolder> {
        private final static int TYPE_TITLE = 0;
        private final static int TYPE_SPORT = 1;
        private ArrayList<EditorialScreen> data;

        SportsAdapter() {
            update();
            setOnItemClickListener(listener);
        }

        /**
         * Only replaces the data reference; the caller must notify the adapter afterwards.
         */
        void update() {
            data = PreferencesManager.getInstance(getActivity()).getSportAndCompetitionPages();
        }

        @Override
        public SportsHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
            int layoutId = R.layout.item_menu_sport;
            if (viewType == TYPE_TITLE) {
                layoutId = R.layout.item_menu_sport_title;
            }
            return new SportsHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(final SportsHolder holder, final int position) {

            if (getItemViewType(position) == TYPE_SPORT) {
                // Adapter position p shows data item p-1 because of the header row.
                EditorialScreen item = data.get(position - 1);
                holder.text.setText(item.getLabel());
                if (item.hasIcon()) {
                    holder.icon.setImageResource(item.getIcon());
                    final int color = item.getColor();
                    // Tints only when the item asks for it and its color is non-zero; otherwise
                    // the filter is cleared so a recycled holder does not keep a previous item's
                    // tint.
                    if (item.mustTintIcon() && color != 0) {
                        holder.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    } else {
                        holder.icon.clearColorFilter();
                    }
                } else {
                    // Clears any image left by a recycled holder when the item has no icon.
                    holder.icon.setImageDrawable(null);
                }

            }
        }

        @Override
        public int getItemCount() {
            // The header is always counted, so the list has at least one row even when data is
            // null.
            return data != null ? data.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(final int position) {
            return position == 0 ? TYPE_TITLE : TYPE_SPORT;
        }

        private OnItemClickListener<SportsHolder> listener = new OnItemClickListener<SportsHolder>() {

            @Override
            public void onClick(final Context context, final SportsHolder holder, final int position) {
                // Header taps are ignored; the callback gets the data index position-1, whereas
                // MainAdapter reports the adapter position.
                if (position > 0) {
                    mCallbacks.onMenuSectionClicked(data.get(position - 1), position - 1);
                }
            }
        };
    }

    /**
     * Holds the label and icon views; bind code only touches them for sport rows, not for the
     * title layout.
     */
    private class SportsHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView icon;

        SportsHolder(final View v) {
            super(v);
            text = (TextView) v.findViewById(android.R.id.text1);
            icon = (ImageView) v.findViewById(R.id.item_menu_section_icon);
        }
    }
}
