/*
 * Drives the TV guide screens through AppRunner under Robolectric and checks what they show
 * against the programmes and genres held in the stub backend's Store. Expected texts are rebuilt
 * from the store's JSON: start() turns a programme's "day" offset and "time" into a timestamp, and
 * tiles(), time() and format() render programmes the way the grid and lists print them. Every test
 * first reaches the guide through openTvGuide(), either directly or through openProgramme(), and
 * then works the date picker with openDatePicker() and pick(), or taps a tile or a channel.
 * Robolectric draws no frames, so waits that depend on the drawer sliding or a wheel scrolling
 * call drawFrame() inside their runUntil conditions.
 */
package com.galvimex.and.foxsports.tvguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.activities.TvGuideActivity;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV guide: the day grid of the channels with its date picker, a programme's
 * details, a channel's next days and a programme's other airings.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGuideJobsTest {

    /**
     * Shared with the other job tests, so every wait here has the same limit.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /**
     * Programme lengths in the store are in minutes; multiplying by this gives the end time in
     * milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;

    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void dayGridShowsEachChannelsProgrammesAndThePickedDay() throws InterruptedException {
        openTvGuide();
        // The rows follow the order of CHANNELS_IDS: row i starts with channel i's name, and its
        // other texts must equal today's tiles for that channel.
        for (int i = 0; i < TvGuideUtil.CHANNELS_IDS.length; i++) {
            assertEquals(TvGuideUtil.getChannelNameById(TvGuideUtil.CHANNELS_IDS[i]), row(i).get(0));
            assertEquals(tiles(TvGuideUtil.CHANNELS_IDS[i], 0), row(i).subList(1, row(i).size()));
        }

        // The user picks tomorrow in the date picker: the grid shows tomorrow's programmes.
        final Calendar tomorrow = Calendar.getInstance();
        // Today plus one day, with month and year rolling over as needed; the wheel picked below
        // depends on which of them changed.
        tomorrow.add(Calendar.DATE, 1);
        final View picker = openDatePicker();
        // The smallest wheel that changes from today to tomorrow is moved one row down: the year
        // wheel on the first day of a year, the month wheel on the first of a month, and the day
        // wheel otherwise.
        int wheel = tomorrow.get(Calendar.DAY_OF_YEAR) == 1 ? R.id.year_loop
                : tomorrow.get(Calendar.DAY_OF_MONTH) == 1 ? R.id.month_loop : R.id.day_loop;
        pick(picker, wheel, 1, new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The wheels are zero-based, so when tomorrow is the 13th the day wheel must sit
                // at index 12.
                return selected(picker, R.id.month_loop) == tomorrow.get(Calendar.MONTH)
                        && selected(picker, R.id.day_loop) == tomorrow.get(Calendar.DAY_OF_MONTH) - 1;
            }
        });
        // The grid reloads after OK, so this waits until the first channel's row matches its tiles
        // for day 1.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return row(0).subList(1, row(0).size()).equals(tiles(TvGuideUtil.CHANNELS_IDS[0], 1));
            }
        }, TIMEOUT));
        // The guide's date label shows the picked day as two-digit day and month.
        assertEquals(new SimpleDateFormat("dd/MM", Locale.ENGLISH).format(tomorrow.getTime()),
                ((TextView) mRunner.current().findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void dayOutsideTheNextTwoWeeksIsRefused() throws InterruptedException {
        openTvGuide();
        final String shown = ((TextView) mRunner.current().findViewById(R.id.date)).getText().toString();
        // Last year, on the year wheel: the picker gives 1 January of last year.
        final View picker = openDatePicker();
        // Moving the year wheel up one row picks 1 January of the year before, which lies far
        // outside the allowed range.
        pick(picker, R.id.year_loop, -1, new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Both lower wheels at index 0 mean the first month and the first day.
                return selected(picker, R.id.month_loop) == 0 && selected(picker, R.id.day_loop) == 0;
            }
        });
        // The refusal names the last day that can be picked, today plus 14 days, written as day
        // number and full English month name.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 14);
        final String refusal = mRunner.current().getString(R.string.fs_error_select_appropriate_date,
                new SimpleDateFormat("d MMMM", Locale.ENGLISH).format(last.getTime()));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(refusal);
            }
        }, TIMEOUT));
        // After the refusal the label still shows the day it showed before the picker opened.
        assertEquals(shown, ((TextView) mRunner.current().findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void programmeTapShowsItsDetailsAndItsOtherAirings() throws InterruptedException {
        final JsonObject programme = openProgramme();

        // Its schedule: title, channel, time, episode, synopsis and genre.
        List<String> page = mRunner.shownTexts();
        long start = start(programme);
        // For a programme starting at 9:30am that runs 90 minutes this gives "9:30am - 11:00am".
        String time = time(start) + " - " + time(start + programme.get("minutes").getAsLong() * MINUTE);
        assertEquals(programme.get("title").getAsString(), page.get(0));
        assertEquals(TvGuideUtil.getChannelNameById(TvGuideUtil.CHANNELS_IDS[1]), page.get(1));
        assertEquals(time, page.get(2));
        assertEquals(programme.get("episode").getAsString(), page.get(4));
        // The genre line is the sub-genre label, a space, then the title of the genre whose id
        // matches the programme's "genre".
        assertTrue(page.contains(mRunner.current().getString(R.string.fs_tv_guide_sub_genre) + " "
                + genre(programme).get("title").getAsString()));

        // More: the other airings of the title still to come, each under its day.
        final TvGuideActivity details = (TvGuideActivity) mRunner.current();
        details.findViewById(R.id.more_btn).performClick();
        // The airings open in a new TvGuideActivity, so the wait is for a current activity other
        // than the details page.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() != details && runner.current() instanceof TvGuideActivity;
            }
        }, TIMEOUT));
        // Counts the other programmes in the store with the same title whose end is still after
        // now; each of them should show its title once on the airings screen.
        int airings = 0;
        for (JsonElement element : store().tv().getAsJsonArray("programmes")) {
            JsonObject other = element.getAsJsonObject();
            if (other != programme && other.get("title").equals(programme.get("title"))
                    && start(other) + other.get("minutes").getAsLong() * MINUTE > System.currentTimeMillis()) {
                airings++;
            }
        }
        // Counts how often the title appears among all list texts; it must equal the number of
        // airings worked out above.
        List<String> alternates = AppRunner.listTexts(mRunner.current().getWindow().getDecorView());
        int titles = 0;
        for (String text : alternates) {
            titles += text.equals(programme.get("title").getAsString()) ? 1 : 0;
        }
        assertEquals(airings, titles);
    }

    @Test
    public void programmeOfAGenreTheServerDoesNotListShowsItsDetailsWithoutGenre() throws InterruptedException {
        // Empties the store's genre array in place before the guide loads, so no programme's genre
        // id can be found.
        JsonArray genres = store().tv().getAsJsonArray("genres");
        while (genres.size() > 0) {
            genres.remove(0);
        }
        JsonObject programme = openProgramme();
        List<String> page = mRunner.shownTexts();
        assertEquals(programme.get("title").getAsString(), page.get(0));
        // No text on the page may start with the sub-genre label; the failing text becomes the
        // assertion message.
        for (String text : page) {
            assertFalse(text, text.startsWith(mRunner.current().getString(R.string.fs_tv_guide_sub_genre)));
        }
    }

    @Test
    public void channelTapShowsItsNextDays() throws InterruptedException {
        openTvGuide();
        final ViewGroup rows = (ViewGroup) mRunner.current().findViewById(R.id.linear_layout);
        ((View) rows.getChildAt(1).findViewById(android.R.id.icon).getParent()).performClick();
        final int channel = TvGuideUtil.CHANNELS_IDS[1];
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The wait needs both the new activity and its list to exist with at least one
                // item before texts are read.
                return runner.current() instanceof TvGuideActivity
                        && AppRunner.findList(runner.current().getWindow().getDecorView()) != null
                        && AppRunner.findList(runner.current().getWindow().getDecorView()).getAdapter().getItemCount() > 0;
            }
        }, TIMEOUT));
        // The channel's screen puts the channel name first.
        assertEquals(TvGuideUtil.getChannelNameById(channel), mRunner.shownTexts().get(0));

        // Every programme of the channel not over yet, in order, with its start time.
        List<JsonObject> programmes = new ArrayList<>();
        // Collects the channel's programmes whose end is after now, so a programme already on the
        // air is still expected.
        for (JsonElement element : store().tv().getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            if (programme.get("channel").getAsInt() == channel
                    && start(programme) + programme.get("minutes").getAsLong() * MINUTE > System.currentTimeMillis()) {
                programmes.add(programme);
            }
        }
        // Sorted by start so the expected triples follow the screen's order.
        programmes.sort((a, b) -> Long.compare(start(a), start(b)));
        List<String> expected = new ArrayList<>();
        for (JsonObject programme : programmes) {
            expected.add(programme.get("title").getAsString());
            expected.add(programme.get("episode").getAsString());
            // This list uses a two-digit hour, such as "09:30am", unlike the grid's "9:30am".
            expected.add(format("hh:mma", start(programme)));
        }
        List<String> list = AppRunner.listTexts(mRunner.current().getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        // The list also holds texts that are not programme triples, such as day headings. A triple
        // is found where the text two places on is a time: in ["Mon", "News", "Ep 1", "09:00am"],
        // i = 0 does not match, and i = 1 takes "News", "Ep 1", "09:00am".
        for (int i = 0; i + 2 < list.size(); i++) {
            if (list.get(i + 2).matches("\\d\\d:\\d\\d[ap]m")) {
                shown.addAll(list.subList(i, i + 3));
                // Together with the loop's own i++, this moves past the triple just taken.
                i += 2;
            }
        }
        assertEquals(expected, shown);
    }

    /** Texts of the grid's channel row: the channel's name, then each programme's title, episode and time. */
    private List<String> row(int index) {
        // The index-th child of the grid's vertical layout is that channel's row.
        View row = ((ViewGroup) mRunner.current().findViewById(R.id.linear_layout)).getChildAt(index);
        List<String> texts = new ArrayList<>();
        // The channel_number view holds the text compared with the channel's name, so it is added
        // ahead of the row's list texts.
        texts.add(((TextView) row.findViewById(R.id.channel_number)).getText().toString());
        texts.addAll(AppRunner.listTexts(row));
        return texts;
    }

    /** Title, episode and "h:mma - h:mma" of the channel's programmes on the air on the day (0 today). */
    private static List<String> tiles(int channel, int day) {
        // The day's bounds come from the device clock: from is midnight at the start of the day,
        // and to is the next midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long from = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, 1);
        long to = calendar.getTimeInMillis();
        List<JsonObject> programmes = new ArrayList<>();
        for (JsonElement element : store().tv().getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            long start = start(programme);
            // A programme is kept when it overlaps the day, so one starting at 11:30pm for 60
            // minutes is listed both on its own day and on the next day.
            if (programme.get("channel").getAsInt() == channel && start < to
                    && start + programme.get("minutes").getAsLong() * MINUTE > from) {
                programmes.add(programme);
            }
        }
        programmes.sort((a, b) -> Long.compare(start(a), start(b)));
        List<String> texts = new ArrayList<>();
        for (JsonObject programme : programmes) {
            long start = start(programme);
            texts.add(programme.get("title").getAsString());
            texts.add(programme.get("episode").getAsString());
            texts.add(time(start) + " - " + time(start + programme.get("minutes").getAsLong() * MINUTE));
        }
        return texts;
    }

    /** Opens the TV guide and taps the first shown programme of the second channel: its page shows its synopsis. */
    private JsonObject openProgramme() throws InterruptedException {
        // The second row is used, so CHANNELS_IDS[1] names its channel.
        openTvGuide();
        final ViewGroup rows = (ViewGroup) mRunner.current().findViewById(R.id.linear_layout);
        // Tiles load after the row is added, so this waits until one is laid out and clickable.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return shownTile(rows.getChildAt(1)) != null;
            }
        }, TIMEOUT));
        View tile = shownTile(rows.getChildAt(1));
        List<String> texts = new ArrayList<>();
        AppRunner.texts(tile, texts);
        // The tile's first two texts are its title and episode; together with the channel they
        // find the programme's JSON.
        final JsonObject programme = programme(TvGuideUtil.CHANNELS_IDS[1], texts.get(0), texts.get(1));
        tile.performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The details page is ready once the programme's synopsis is shown.
                return runner.current() instanceof TvGuideActivity
                        && runner.shownTexts().contains(programme.get("synopsis").getAsString());
            }
        }, TIMEOUT));
        return programme;
    }

    /**
     * Returns the first programme with the same channel, title and episode.
     */
    private static JsonObject programme(int channel, String title, String episode) {
        for (JsonElement element : store().tv().getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            if (programme.get("channel").getAsInt() == channel && programme.get("title").getAsString().equals(title)
                    && programme.get("episode").getAsString().equals(episode)) {
                return programme;
            }
        }
        // With no match the test fails and the message names the title and episode.
        throw new AssertionError("No programme " + title + " " + episode);
    }

    private static JsonObject genre(JsonObject programme) {
        // Looks the genre up by the programme's "genre" string in the store's genre array.
        return Store.find(store().tv().getAsJsonArray("genres"), "id", programme.get("genre").getAsString());
    }

    /** A programme's start: "day" days from the server's today at local time "time". */
    private static long start(JsonObject programme) {
        // Counted from the store's clock, not the device clock: "day" days after it, at the hour
        // and minute of "time", with seconds and milliseconds cleared. For day 1 and "21:15" this
        // gives 21:15:00.000 local time on the day after the store's now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(store().now());
        calendar.add(Calendar.DATE, programme.get("day").getAsInt());
        String[] time = programme.get("time").getAsString().split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "9:30am" */
    private static String time(long time) {
        // One-digit hours are printed without a leading zero.
        return format("h:mma", time);
    }

    private static String format(String pattern, long time) {
        // English symbols with the am/pm strings replaced by "am" and "pm", so 21:15 formats as
        // "9:15pm" with "h:mma".
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        format.setDateFormatSymbols(symbols);
        return format.format(new Date(time));
    }

    /** A tap on the guide's date, and the date picker it opens. */
    private View openDatePicker() throws InterruptedException {
        // The date label opens the picker dialog when clicked.
        mRunner.current().findViewById(R.id.date).performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.shownDialog((AppCompatActivity) runner.current()) != null;
            }
        }, TIMEOUT));
        // The wheels and the OK button are found in the view of the dialog that is shown.
        return AppRunner.shownDialog((AppCompatActivity) mRunner.current()).getView();
    }

    /**
     * A tap on the wheel's row below (rows 1) or above (rows -1) its middle, the wheel turning to
     * it until the condition holds, then a tap on OK.
     */
    private void pick(View picker, int wheel, int rows, AppRunner.Condition turned) throws InterruptedException {
        // Tap coordinates come from the wheel's size, so nothing is sent until it has been laid
        // out.
        final View loop = picker.findViewById(wheel);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return loop.getHeight() > 0;
            }
        }, TIMEOUT));
        float x = loop.getWidth() / 2f;
        // A quarter of the height from the middle: for a 400-pixel wheel, rows 1 gives y = 200 +
        // 100 = 300, a tap on the row below.
        float y = loop.getHeight() / 2f + rows * loop.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make a tap.
        loop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drawing the dialog's whole window moves the wheel's scroll one frame at a time.
        final View window = picker.getRootView();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // drawFrame() is always true, so the result comes from the condition alone, and a
                // frame is drawn on every check.
                return drawFrame(window) && turned.holds(runner);
            }
        }, TIMEOUT));
        // OK is pressed only after the wheels have reached the wanted values.
        picker.findViewById(R.id.ok).performClick();
    }

    private static int selected(View picker, int wheel) {
        // The selected item's index in the wheel, counted from zero.
        return ((com.galvimex.and.foxsports.ui.tvguide.picker.LoopView) picker.findViewById(wheel)).getSelectedItem();
    }

    /** The first programme tile of a channel row that is laid out on screen, or null. */
    private static View shownTile(View row) {
        // The first clickable child with a non-zero width is taken. The result is null when the
        // row has no list yet or none of its children is laid out.
        RecyclerView tiles = AppRunner.findList(row);
        for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i).getWidth() > 0 && tiles.getChildAt(i).hasOnClickListeners()) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    /** From home: the drawer, its TV guide row, and the guide's first day shown. */
    private void openTvGuide() throws InterruptedException {
        // Waits for the drawer layout to be measured before the home button opens it.
        mRunner.firstLaunch();
        final DrawerLayout drawer = (DrawerLayout) mRunner.current().findViewById(R.id.activity_double_drawer_layout);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return drawer.getWidth() > 0;
            }
        }, TIMEOUT));
        // Pressing the home item opens the drawer; frames are drawn until it reports open at the
        // start edge.
        shadowOf(mRunner.current()).clickMenuItem(android.R.id.home);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return drawFrame(runner.current().getWindow().getDecorView()) && drawer.isDrawerOpen(Gravity.START);
            }
        }, TIMEOUT));
        final RecyclerView menu = (RecyclerView) mRunner.current().findViewById(R.id.main_list);
        final String title = mRunner.current().getString(R.string.fs_menu_tv_guide);
        // Menu rows off screen have no views, so each position is bound to a new view holder and
        // its texts are searched for the TV guide title. The loop stops at the first match, since
        // row is then no longer negative.
        int row = -1;
        for (int i = 0; i < menu.getAdapter().getItemCount() && row < 0; i++) {
            RecyclerView.ViewHolder holder = menu.getAdapter().createViewHolder(menu, menu.getAdapter().getItemViewType(i));
            menu.getAdapter().bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            AppRunner.texts(holder.itemView, texts);
            row = texts.contains(title) ? i : -1;
        }
        final int position = row;
        // The matching row is scrolled into view and clicked once its view holder exists.
        menu.scrollToPosition(position);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return menu.findViewHolderForAdapterPosition(position) != null;
            }
        }, TIMEOUT));
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The guide opens in a SingleSectionActivity; the following wait also needs one
                // grid row for each channel before it returns.
                return drawFrame(runner.current().getWindow().getDecorView())
                        && runner.current() instanceof SingleSectionActivity;
            }
        }, TIMEOUT));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                View rows = runner.current().findViewById(R.id.linear_layout);
                return rows != null && ((ViewGroup) rows).getChildCount() >= TvGuideUtil.CHANNELS_IDS.length;
            }
        }, TIMEOUT));
    }

    /**
     * Draws a window's views as the display would; Robolectric draws no frames, and the drawer's
     * slide and the date wheels' scroll move on each frame drawn. Always true.
     */
    private static boolean drawFrame(View decor) {
        // A view that is not laid out is skipped, since a bitmap of zero width or height cannot be
        // created.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Returns true so it can be joined with && to any wait condition.
        return true;
    }

    private static Store store() {
        // The Store of the backend server returned by BackendServer.start().
        return BackendServer.start().getStore();
    }
}
