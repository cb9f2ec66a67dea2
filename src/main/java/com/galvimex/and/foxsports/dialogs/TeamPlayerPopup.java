/*
 * Shows a floating popup with one player's details and season statistics, built by the static show
 * factory and filled later through onSuccess or onLoadingError. show inflates the layout, wires
 * the close button, sets up a RecyclerView with an empty PlayerAdapter and a striping decoration,
 * and places the window next to the anchor. When stats arrive, PlayerFeed turns them into a flat
 * list of typed rows: photo, number and name, profile rows, a season title, then the sport's stat
 * rows. PlayerAdapter reads that feed to pick layouts and bind text and the photo.
 * updateArrowPosition runs after showing and after loading to line the arrow up with the anchor
 * vertically.
 */
package com.galvimex.and.foxsports.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.utils.ThemeUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class TeamPlayerPopup extends PopupWindow {

    /**
     * Maps a lower-cased sport code to the stat names shown for it. Each set is a LinkedHashSet,
     * so insertion order is the row order on screen. Codes missing from this map fall back to the
     * "nrl" set in initFeed.
     */
    private static final Map<String, Set<String>> SPORT_STATS;

    static {
        final Map<String, Set<String>> map = new HashMap<>();

        final Set<String> nrlStats = new LinkedHashSet<>();
        nrlStats.add("games");
        nrlStats.add("tackles");
        nrlStats.add("errors");
        nrlStats.add("points");
        nrlStats.add("runs");
        nrlStats.add("tries");
        nrlStats.add("fantasy_points");
        nrlStats.add("line_breaks");
        nrlStats.add("missed_tackles");
        nrlStats.add("off_loads");
        nrlStats.add("penalties_conceded");
        nrlStats.add("run_metres");
        nrlStats.add("try_assists");
        map.put("nrl", Collections.unmodifiableSet(nrlStats));

        final Set<String> aflStats = new LinkedHashSet<>();
        aflStats.add("games");
        aflStats.add("goals");
        aflStats.add("behinds");
        aflStats.add("clearances");
        aflStats.add("disposals");
        aflStats.add("errors");
        aflStats.add("tackles");
        aflStats.add("kicks");
        aflStats.add("marks");
        aflStats.add("handballs");
        aflStats.add("frees_against");
        aflStats.add("frees_for");
        map.put("afl", Collections.unmodifiableSet(aflStats));

        final Set<String> sruStats = new LinkedHashSet<>();
        sruStats.add("games");
        sruStats.add("tries");
        sruStats.add("penalty_goals");
        sruStats.add("tackles");
        sruStats.add("runs");
        sruStats.add("run_metres");
        sruStats.add("kicks");
        sruStats.add("kick_metres");
        sruStats.add("off_loads");
        sruStats.add("missed_tackles");
        sruStats.add("sin_bins");
        sruStats.add("send_offs");
        map.put("sru", Collections.unmodifiableSet(sruStats));

        final Set<String> halStats = new LinkedHashSet<>();
        halStats.add("games");
        halStats.add("goals");
        halStats.add("shots");
        halStats.add("tackles");
        halStats.add("passes");
        halStats.add("clearances");
        halStats.add("yellow_cards");
        halStats.add("red_cards");
        halStats.add("fouls_conceded");
        halStats.add("fouls_won");
        map.put("hal", Collections.unmodifiableSet(halStats));
        // "epl" reuses the exact same unmodifiable set as "hal", so both codes show identical stat
        // rows.
        map.put("epl", map.get("hal"));

        final Set<String> t20Stats = new LinkedHashSet<>();
        t20Stats.add("matches");
        t20Stats.add("fours");
        t20Stats.add("sixes");
        t20Stats.add("hundreds");
        t20Stats.add("fifties");
        t20Stats.add("catches");
        t20Stats.add("stumpings");
        t20Stats.add("batting_innings");
        t20Stats.add("runs_scored");
        t20Stats.add("balls_faced");
        t20Stats.add("batting_strike_rate");
        t20Stats.add("batting_average");
        t20Stats.add("highest_score");
        t20Stats.add("not_outs");
        map.put("t20", Collections.unmodifiableSet(t20Stats));

        final Set<String> nblStats = new LinkedHashSet<>();
        nblStats.add("games");
        nblStats.add("starts");
        nblStats.add("field_goals_percentage");
        nblStats.add("three_points_percentage");
        nblStats.add("free_throws_percentage");
        map.put("nbl", Collections.unmodifiableSet(nblStats));


        SPORT_STATS = Collections.unmodifiableMap(map);
    }

    /**
     * View the popup is shown relative to; also the vertical target the arrow is moved to line up
     * with.
     */
    private View anchor;
    private PlayerAdapter adapter;

    private View progressBar;
    private View emptyView;
    /**
     * Child 0 holds the progress bar and empty view, child 1 holds the list; onSuccess and
     * onLoadingError switch between them.
     */
    private ViewSwitcher viewSwitcher;
    private View arrow;

    /**
     * height is passed to PopupWindow as the popup height.
     */
    private TeamPlayerPopup(final View contentView, final int width, final int height) {
        // Private so instances only come from show, which fills in the view fields before anything
        // reads them.
        super(contentView, width, height);
    }

    public static TeamPlayerPopup show(@NonNull final Context context, @NonNull final View anchor,
                                       final int height, final int gravity, final boolean withArrow) {
        // Width is fixed at 270dp converted to pixels, for example 540px on a display with density
        // 2.0.
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f,
                context.getResources().getDisplayMetrics());
        // A throwaway FrameLayout is passed as parent so the root's layout params are resolved,
        // while false keeps it unattached.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_team_player,
                new FrameLayout(context), false);
        final TeamPlayerPopup popup = new TeamPlayerPopup(contentView, width, height);
        popup.anchor = anchor;
        // Focusable lets the popup take input; outside touches are not used to dismiss it, so the
        // close button is the exit path wired below.
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);

        contentView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popup.dismiss();
            }
        });

        popup.progressBar = contentView.findViewById(R.id.progress_bar);
        popup.emptyView = contentView.findViewById(R.id.empty_view);
        popup.viewSwitcher = (ViewSwitcher) contentView.findViewById(R.id.view_switcher);

        popup.adapter = new PlayerAdapter();
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(popup.adapter);
        // Draws shaded bands behind alternating stat rows and adds space after the last row of a
        // run that a title follows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Paint rowPaint = new Paint();
            // 23dp gap, in pixels, put below a row that comes right before a title.
            private int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f,
                    context.getResources().getDisplayMetrics());

            {
                rowPaint.setColor(ContextCompat.getColor(context, R.color.cloud));
            }

            private Rect rect = new Rect();

            @Override
            public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
                // For each visible child, walk back to the first row of its consecutive run of
                // TYPE_ROW items and shade it when its distance from that first row is even. Trace
                // with the usual feed: 0 photo, 1 name, 2 to 5 profile rows, 6 title, 7 onward
                // stats. Position 2 stops walking at 1, so first is 2 and it is shaded; 3 is not;
                // 4 is. After the title, 7 starts a new run and is shaded again, so every run
                // begins with a shaded row.
                final int count = parent.getChildCount();
                boolean drawn = false;
                for (int i = 0; i < count; i++) {
                    final View child = parent.getChildAt(i);
                    final int position = parent.getChildAdapterPosition(child);
                    final int type = parent.getAdapter().getItemViewType(position);
                    int first = position;
                    while (first > 0 && parent.getAdapter().getItemViewType(first - 1) == PlayerAdapter.TYPE_ROW) {
                        first--;
                    }
                    if (type == PlayerAdapter.TYPE_ROW && position != 0 && (position - first) % 2 == 0) {
                        drawn = true;
                        rect.left = child.getLeft();
                        rect.top = child.getTop();
                        rect.right = child.getRight();
                        // Bottom is top plus height, so the band covers the child itself and not
                        // the decoration margin below it.
                        rect.bottom = rect.top + child.getHeight();

                        c.drawRect(rect, rowPaint);
                    } else {
                        drawn = false;
                    }
                }
            }

            @Override
            public void getItemOffsets(final Rect outRect, final View view,
                                       final RecyclerView parent, final RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                // Checking position against count minus one keeps position + 1 inside the adapter
                // before its type is read. With the usual feed, row 5 is followed by title 6, so
                // row 5 gets the margin.
                if (position < parent.getAdapter().getItemCount() - 1 &&
                        parent.getAdapter().getItemViewType(position) == PlayerAdapter.TYPE_ROW &&
                        parent.getAdapter().getItemViewType(position + 1) == PlayerAdapter.TYPE_TITLE) {
                    outRect.bottom = margin;
                }
            }
        });

        // Whenever arrow isn't needed hide it
        popup.arrow = contentView.findViewById(R.id.arrow);
        if (!withArrow) {
            popup.arrow.setVisibility(View.GONE);
        } else {
            popup.arrow.setVisibility(View.VISIBLE);
        }
        // Runs once now; onSuccess runs it again because loading the list can change the layout.
        popup.updateArrowPosition();

        final int y;
        if (withArrow) {
            // With the arrow, the window is pushed down by toolbar height plus tab layout height,
            // so it starts below those bars.
            y = ThemeUtils.getToolbarHeight(context) +
                    context.getResources().getDimensionPixelSize(R.dimen.tab_layout_height);
        } else {
            y = 0;
        }

        // Gravity is applied inside the anchor's window, with the y offset from above.
        popup.showAtLocation(anchor, gravity, 0, y);

        return popup;
    }

    public static TeamPlayerPopup show(@NonNull final Context context, @NonNull final View anchor,
                                       final int height) {
        // Default placement: right edge, centred vertically, with the arrow shown.
        return show(context, anchor, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL, true);
    }

    /**
     * Builds a new feed and swaps it into the adapter before notifying, so the list never binds
     * from a half-built feed. Any exception while building falls through to the error view instead
     * of escaping to the caller.
     */
    public void onSuccess(final MatchSportCoPlayerStats stats, final String match_sport_code,
                          final int teamId) {
        try {
            final PlayerFeed feed = new PlayerFeed();
            feed.initFeed(getContentView().getContext(), stats, match_sport_code, teamId);
            adapter.feed = feed;
            adapter.notifyDataSetChanged();
            // Child 1 is the list.
            viewSwitcher.setDisplayedChild(1);
            updateArrowPosition();
        } catch (Exception e) {
            onLoadingError();
        }
    }

    public void onLoadingError() {
        // Shows child 0 and replaces the spinner there with the empty message.
        viewSwitcher.setDisplayedChild(0);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void updateArrowPosition() {
        // Handler ties to the calling thread's looper. The 100ms delay lets the window lay out
        // first, so both screen positions are settled when read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int[] arrowLocation = new int[2];
                arrow.getLocationOnScreen(arrowLocation);
                final int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);

                // Positive when the anchor sits lower than the arrow. For example, anchor top at
                // 400 and arrow top at 350 gives 50, added to the current translation so repeated
                // calls stay aligned.
                final float delta = anchorLocation[1] - arrowLocation[1];

                arrow.setTranslationY(arrow.getTranslationY() + delta);
            }
        }, 100);
    }

    /**
     * Flat, position-indexed model of the list. itemTypes and content are parallel maps keyed by
     * position, and size comes from itemTypes alone.
     */
    private static class PlayerFeed {

        private SparseIntArray itemTypes = new SparseIntArray();
        private SparseArray<Pair<String, String>> content = new SparseArray<>();
        private String imageUrl;
        /**
         * Non-zero only for "epl" and "afl", where loadPhoto shows this resource instead of
         * loading imageUrl.
         */
        private int imageResId;

        PlayerFeed() {
        }

        private void initFeed(@NonNull final Context context, @NonNull final MatchSportCoPlayerStats stats,
                              @NonNull final String match_sport_code, final int teamId) {
            // Sport code is compared lower-cased, so "EPL" and "epl" take the same branch.
            if (match_sport_code.toLowerCase().equals("epl") || match_sport_code.toLowerCase().equals("afl")) {
                imageResId = ImageHelper.getPlayerImageResId(context, match_sport_code.toLowerCase(), stats.getId(), teamId);
            } else {
                imageUrl = ImageHelper.getPlayerImageUrl(context, match_sport_code.toLowerCase(), stats.getId());
            }

            // The photo entry has a type but no content, yet still takes position 0 because size()
            // counts itemTypes. The photo bind branch never calls getContent.
            itemTypes.put(size(), PlayerAdapter.TYPE_PHOTO);
            // A number of zero or less becomes a null label, which onBindViewHolder hides.
            final int number = stats.getJumperNumber();
            addContent(PlayerAdapter.TYPE_POSITION_NAME, new Pair<>(number <= 0 ? null : String.valueOf(number),
                    stats.getFullName()));

            addContent(PlayerAdapter.TYPE_ROW, new Pair<>(context.getString(R.string.fs_team_squad_position),
                    stats.getPosition()));

            // Height, weight and age rows are added only when the value is above zero; otherwise
            // no row is added at all.
            if (!isEmpty(stats.getHeightCm())) {
                addContent(PlayerAdapter.TYPE_ROW, new Pair<>(context.getString(R.string.fs_team_squad_height),
                        context.getString(R.string.fs_team_squad_height_value, String.valueOf(stats.getHeightCm()))));
            }
            if (!isEmpty(stats.getWeightKg())) {
                addContent(PlayerAdapter.TYPE_ROW, new Pair<>(context.getString(R.string.fs_team_squad_weight),
                        context.getString(R.string.fs_team_squad_weight_value, String.valueOf(stats.getWeightKg()))));
            }
            if (!isEmpty(stats.getYearsOld())) {
                addContent(PlayerAdapter.TYPE_ROW, new Pair<>(context.getString(R.string.fs_team_squad_age),
                        context.getString(R.string.fs_team_squad_age_value, String.valueOf(stats.getYearsOld()))));
            }
            // A known season is formatted into the title; an empty or null one uses the generic
            // current-season string.
            if (!TextUtils.isEmpty(stats.getSeason())) {
                addContent(PlayerAdapter.TYPE_TITLE, new Pair<>(
                        context.getString(R.string.fs_team_squad_season, stats.getSeason()), null));
            } else {
                addContent(PlayerAdapter.TYPE_TITLE, new Pair<>(
                        context.getString(R.string.fs_team_squad_current_season), null));
            }

            // Unknown sport codes fall back to the "nrl" stat set, so a stats block is still
            // shown.
            Set<String> stringSet = SPORT_STATS.get(match_sport_code.toLowerCase());
            if (stringSet == null) {
                stringSet = SPORT_STATS.get("nrl");
            }
            // Every stat in the set gets a row, including zero values, which show as "0", unlike
            // the profile rows above.
            for (String stat : stringSet) {
                final int value = stats.getStatsByName(stat);
                addContent(PlayerAdapter.TYPE_ROW, new Pair<>(getStatTitle(stat),
                        String.valueOf(value)));
            }
        }

        /**
         * Returns "-" for a value of zero or less; otherwise formats it with the given string
         * resource.
         */
        private String dashIfEmpty(@NonNull final Context context, @StringRes final int formatRes, final int value) {
            return isEmpty(value) ? "-" : context.getString(formatRes, String.valueOf(value));
        }

        /**
         * Turns a snake_case key into spaced title case: "run_metres" splits into "run" and
         * "metres" and becomes "Run Metres". Each part needs at least one character for charAt(0),
         * which every key in SPORT_STATS has.
         */
        private String getStatTitle(@NonNull final String stat) {
            final String[] parts = stat.split("_");
            final StringBuilder titleBuilder = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                final String part = parts[i];
                titleBuilder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                if (i < parts.length - 1) {
                    titleBuilder.append(" ");
                }
            }
            return titleBuilder.toString();
        }

        /**
         * Appends at the current size, so items keep the order they were added and positions stay
         * contiguous from 0.
         */
        private void addContent(final int type, final Pair<String, String> pair) {
            final int pos = size();
            itemTypes.put(pos, type);
            content.put(pos, pair);
        }

        private String getPlayerPhoto() {
            return imageUrl;
        }

        private Pair<String, String> getContent(final int position) {
            return content.get(position);
        }

        private int size() {
            return itemTypes.size();
        }

        private int getItemType(final int position) {
            return itemTypes.get(position);
        }

        public int getImageResId() {
            return imageResId;
        }

        /**
         * Zero and negative values both count as missing.
         */
        private boolean isEmpty(final int value) {
            return value <= 0;
        }
    }

    /**
     * Adapter driven entirely by the feed. Count and view types come from it, so assigning a new
     * feed and notifying changes the whole list.
     */
    private static class PlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        static final int TYPE_PHOTO = 0;
        static final int TYPE_POSITION_NAME = 1;
        static final int TYPE_ROW = 2;
        static final int TYPE_TITLE = 3;
        /**
         * Starts as an empty feed, so the list shows no items until onSuccess replaces it.
         */
        private PlayerFeed feed = new PlayerFeed();
        public int teamId;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Only the photo uses ImageHolder; every other type, including any unknown one, gets a
            // RowHolder. Unlisted types fall to the stat row layout.
            if (viewType == TYPE_PHOTO) {
                return new ImageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_team_squad_player_photo, parent, false));
            } else {
                final int res;
                if (viewType == TYPE_POSITION_NAME) {
                    res = R.layout.item_team_squad_player_position_name;
                } else if (viewType == TYPE_TITLE) {
                    res = R.layout.item_team_squad_player_title;
                } else {
                    res = R.layout.item_team_squad_player_stat_row;
                }
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case TYPE_PHOTO: {
                    final ImageView photoView = ((ImageHolder) holder).photo;
                    // Picasso resizes to the view's size, so loading waits until the view has a
                    // width. The pre-draw listener removes itself first, so it loads only once.
                    if (photoView.getWidth() > 0) {
                        loadPhoto(feed.getPlayerPhoto(), photoView, feed.getImageResId());
                    } else {
                        photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                                loadPhoto(feed.getPlayerPhoto(), photoView, feed.getImageResId());
                                return true;
                            }
                        });
                    }
                    break;
                }
                case TYPE_POSITION_NAME: {
                    // A null first value means no jumper number, so the label is hidden and only
                    // the name is shown.
                    if (feed.getContent(position).first == null) {
                        ((RowHolder) holder).label.setVisibility(View.GONE);
                    } else {
                        ((RowHolder) holder).label.setText(feed.getContent(position).first);
                    }
                    ((RowHolder) holder).value.setText(feed.getContent(position).second);
                    break;
                }
                case TYPE_ROW: {
                    final RowHolder rowHolder = (RowHolder) holder;
                    rowHolder.label.setText(feed.getContent(position).first);
                    rowHolder.value.setText(feed.getContent(position).second);
                    break;
                }
                // Titles are stored with a null second value, so only the label is set.
                case TYPE_TITLE: {
                    ((RowHolder) holder).label.setText(feed.getContent(position).first);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return feed.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return feed.getItemType(position);
        }

        /**
         * A resource id of zero means the URL path: Picasso loads, resizes to the view and
         * centre-crops, then the result is made circular. A load error makes the fallback headshot
         * circular too. A non-zero id is shown directly with padding, and the URL is not used.
         */
        private void loadPhoto(@NonNull final String photoUrl, @NonNull final ImageView imageView,
                               final int imageResId) {
            if (imageResId == 0) {
                Picasso.with(imageView.getContext())
                        .load(photoUrl)
                        .resize(imageView.getWidth(), imageView.getHeight())
                        .centerCrop()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Picasso has set its bitmap into the view by this callback, so
                                // the drawable is read back as a BitmapDrawable and rounded.
                                final BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                final Bitmap bitmap = drawable.getBitmap();
                                final RoundedBitmapDrawable roundedDrawable = createRoundedImage(bitmap, imageView.getResources());
                                imageView.setImageDrawable(roundedDrawable);
                            }

                            @Override
                            public void onError() {
                                final Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(),
                                        R.drawable.ic_player_headshot);
                                final RoundedBitmapDrawable roundedDrawable = createRoundedImage(bitmap, imageView.getResources());
                                imageView.setImageDrawable(roundedDrawable);
                            }
                        });
            } else {
                final int padding = imageView.getContext().getResources().getDimensionPixelSize(R.dimen.team_shirts_padding);
                imageView.setPadding(padding, padding, padding, padding);

                imageView.setImageResource(imageResId);
            }
        }

        private RoundedBitmapDrawable createRoundedImage(@NonNull final Bitmap bitmap, @NonNull final Resources resources) {
            final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            // Radius is half the larger side; a 200x160 bitmap gives 100.
            roundedDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
            roundedDrawable.setCircular(true);
            return roundedDrawable;
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView photo;

        ImageHolder(final View view) {
            super(view);
            // Photo layouts must use android.R.id.icon for the image view.
            photo = ((ImageView) view.findViewById(android.R.id.icon));
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private TextView value;

        RowHolder(final View view) {
            super(view);
            // Row, title and name layouts must use text1 for the label and text2 for the value;
            // title layouts bind only text1.
            label = (TextView) view.findViewById(android.R.id.text1);
            value = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
