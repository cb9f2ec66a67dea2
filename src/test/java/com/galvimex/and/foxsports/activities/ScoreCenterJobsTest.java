/*
 * Drives the app under Robolectric through AppRunner against the stub BackendServer's Store to
 * check the score centre opened from home's scores icon. openScoreCentre starts each test with a
 * first launch, waits for the match pages to show texts and then idles a second; picks of sport
 * and series go through the spinners and settle again. Rows are found by their team codes with
 * waitForRow, which scrolls the pager's lists to them, and expected texts, channels, odds and
 * links are computed from the same store data the server serves. Long presses read the latest
 * popup menu from Robolectric and click its items by title, and started intents are read back from
 * the application shadow.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.push.PushMatchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score centre and the long-press menu of its matches (with the score share),
 * from the toolbar's scores badge of home.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreCenterJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    /**
     * The store of the stub server, taken once per test in setUp and read by every helper for
     * teams, matches and match centres.
     */
    private Store mStore;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mStore = BackendServer.start().getStore();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /**
     * Expected rows are the live matches starting since local midnight of the store's clock that
     * have a score, two strings per match, "CODE score" for each team.
     */
    @Test
    public void scoresBadgeShowsTodaysMatchesOfEverySportWithTheirScores() throws InterruptedException {
        final Activity scores = openScoreCentre();
        // Midnight is computed from mStore.now() in the default time zone, not from the device
        // clock.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(mStore.now());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final List<String> expected = new ArrayList<>();
        for (Store.Match match : mStore.matches()) {
            if (match.isLive() && match.start >= today.getTimeInMillis() && match.data.has("score")) {
                expected.add(code(match.teamId(0)) + " " + match.value("score", 0));
                expected.add(code(match.teamId(1)) + " " + match.value("score", 1));
            }
        }
        // Guards against the store holding no such match, which would let the check below pass
        // with nothing to find.
        assertTrue(expected.size() > 0);
        boolean shown = mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // For each match the four texts [code0, score0, code1, score1] must appear
                // consecutively in the pages, e.g. [A, 10, B, 7], or with the teams swapped as [B,
                // 7, A, 10]; splitting on spaces assumes codes and scores hold none.
                List<String> texts = pageTexts(scores);
                for (int i = 0; i < expected.size(); i += 2) {
                    List<String> match = new ArrayList<>();
                    for (String teamAndScore : expected.subList(i, i + 2)) {
                        match.addAll(java.util.Arrays.asList(teamAndScore.split(" ")));
                    }
                    // American sports show the home team second.
                    List<String> swapped = new ArrayList<>(match.subList(2, 4));
                    swapped.addAll(match.subList(0, 2));
                    if (java.util.Collections.indexOfSubList(texts, match) < 0
                            && java.util.Collections.indexOfSubList(texts, swapped) < 0) {
                        return false;
                    }
                }
                return true;
            }
        }, TIMEOUT);
        // The message shows what was expected against what the pages held.
        assertTrue(expected + " in " + pageTexts(scores), shown);
    }

    @Test
    public void liveShortcutDropsAMatchThatEndsAtTheNextPoll() throws InterruptedException {
        final Activity scores = openScoreCentre();
        // Match 10-8-2 is live in the store data; its first team's code shows under the live
        // shortcut before it is removed from the live set.
        final Store.Match live = mStore.matchByKey("10-8-2");
        scores.findViewById(R.id.shortcut_live).performClick();
        settle();
        assertTrue(pageTexts(scores).contains(code(live.teamId(0))));
        // The match ends; the next poll of the live matches, a minute on, no longer has it.
        live.data.remove("live");
        // Idling the main looper 61 seconds runs every task due in that time, so a poll scheduled
        // a minute on has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        boolean gone = mRunner.runUntil(r -> !pageTexts(scores).contains(code(live.teamId(0))), TIMEOUT);
        assertTrue(pageTexts(scores).toString(), gone);
    }

    @Test
    public void todaysMatchShowsTheChannelOfTheTvProgrammeThatShowsIt() throws InterruptedException {
        final Activity scores = openScoreCentre();
        // Today's programme of the TV guide that shows a match.
        JsonObject programme = null;
        // The last programme in the guide that has a match and a day of 0 is kept; its match key
        // and channel number give the expected row and logo.
        for (JsonElement element : mStore.tv().getAsJsonArray("programmes")) {
            if (element.getAsJsonObject().has("match") && element.getAsJsonObject().get("day").getAsInt() == 0) {
                programme = element.getAsJsonObject();
            }
        }
        Store.Match match = mStore.matchByKey(programme.get("match").getAsString());
        View row = waitForRow(scores, code(match.teamId(0)), code(match.teamId(1)));
        ImageView logo = (ImageView) row.findViewById(R.id.channel_logo);
        assertNotNull(logo.getDrawable());
        // The logo must be made from the drawable named after the programme's channel number, e.g.
        // channel 5 expects ic_channel_number_5.
        assertEquals(drawable("ic_channel_number_" + programme.get("channel").getAsInt()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void competitionRoundShowsTvChannelsAndOddsWhoseLinkOpensOutsideTheApp() throws InterruptedException {
        final Activity scores = openScoreCentre();
        Store.Match finished = mStore.matchByKey("31-8-1");
        Store.Match coming = mStore.matchByKey("31-8-2");
        // The sport is picked before the series; the series is named by the competition's
        // fullName.
        pick(scores, R.id.sports_spinner, "Football");
        pick(scores, R.id.series_spinner, finished.competition.get("fullName").getAsString());
        // The current round of the Premier League, each match with the channel Coupler gives it.
        final View finishedRow = waitForRow(scores, code(finished.teamId(0)), code(finished.teamId(1)));
        // The channel comes from the store's match centre entry for the finished match.
        int channel = centre(finished).get("channel").getAsInt();
        ImageView logo = (ImageView) finishedRow.findViewById(R.id.channel_logo);
        assertNotNull(pageTexts(scores).toString(), logo.getDrawable());
        assertEquals(drawable("ic_channel_number_" + channel), shadowOf(logo.getDrawable()).getCreatedFromResId());

        // The coming match shows the odds of the betting feed; their half of the row opens the
        // competition's betting site.
        final JsonArray odds = centre(coming).getAsJsonArray("odds");
        // The odds at indices 0, 1 and 2 are shown as win, draw and win, each price with two
        // decimals.
        final View comingRow = waitForRow(scores, code(coming.teamId(0)), code(coming.teamId(1)));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = new ArrayList<>();
                AppRunner.texts(comingRow, texts);
                return texts.contains(scores.getString(R.string.score_center_betting_win, price(odds, 0)))
                        && texts.contains(scores.getString(R.string.score_center_betting_draw, price(odds, 1)))
                        && texts.contains(scores.getString(R.string.score_center_betting_win, price(odds, 2)));
            }
        }, TIMEOUT));
        // 0.75 taps the part of the row the comment above names for the odds, and 0.25 below taps
        // the rest.
        AppRunner.tapRow(comingRow, 0.75f);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The betting link is recorded as a page opened outside the app, built from the
                // stub server's base URL.
                return runner.getScreens().contains("outside the app: " + Intent.ACTION_VIEW + " "
                        + mStore.getBaseUrl() + "/bet/epl");
            }
        }, TIMEOUT));

        // The rest of a row opens the match centre.
        AppRunner.tapRow(waitForRow(scores, code(finished.teamId(0)), code(finished.teamId(1))), 0.25f);
        // The finished row is looked up again rather than reusing finishedRow, so the tap goes to
        // the row currently shown.
        assertTrue(mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
    }

    @Test
    public void nblCentreOpenedWhileTheServerIsDownFillsAtTheNextPoll() throws InterruptedException {
        final Activity scores = openScoreCentre();
        // Match 50-8-2 is looked up by key, and its row is waited for before the server is
        // stopped.
        Store.Match nbl = mStore.matchByKey("50-8-2");
        View row = waitForRow(scores, code(nbl.teamId(0)), code(nbl.teamId(1)));
        // The connection drops as the match centre opens, so its first poll fails.
        BackendServer.stop();
        AppRunner.tapRow(row, 0.25f);
        assertTrue(mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
        final Activity centre = mRunner.current();
        // The condition never holds, so this always runs the app for 2 seconds with the server
        // down; its result is ignored.
        mRunner.runUntil(r -> false, 2000);

        // It is back for the next poll, and the scorers show.
        BackendServer.start();
        // 31 seconds of main looper time lets the match centre's next poll run against the
        // restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The first event gives its type at index 2 (upper-cased), the side at index 3 passed to
        // teamId, and the player's index in that team's players at index 4; e.g. type "goal" gives
        // "GOAL : " plus the player's name.
        JsonArray event = centre(nbl).getAsJsonArray("events").get(0).getAsJsonArray();
        final String scorer = event.get(2).getAsString().toUpperCase() + " : " + mStore.team(nbl.teamId(event.get(3).getAsInt()))
                .getAsJsonArray("players").get(event.get(4).getAsInt()).getAsJsonObject().get("name").getAsString();
        assertTrue(mRunner.runUntil(r -> AppRunner.allListTexts(centre.findViewById(R.id.activity_match_center_pager))
                .contains(scorer), TIMEOUT));
    }

    @Test
    public void longPressSharesTheScoreWithTheMatchCentreLinkOrOpensAlerts() throws InterruptedException {
        final Activity scores = openScoreCentre();
        // Match 10-8-2 is live; its scores and id feed the expected share text.
        Store.Match live = mStore.matchByKey("10-8-2");
        View row = waitForRow(scores, code(live.teamId(0)), code(live.teamId(1)));

        // Share score: the text carries the score and the web match centre of the server.
        PopupMenu menu = longPress(row);
        click(menu, scores.getString(R.string.fs_score_center_share_score));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The share sheet is a dialog shown by the activity; it is polled until it
                // appears.
                return AppRunner.shownDialog((AppCompatActivity) scores) != null;
            }
        }, TIMEOUT));
        final View sheet = AppRunner.shownDialog((AppCompatActivity) scores).getDialog().getWindow().getDecorView();
        final String emailTitle = scores.getString(R.string.share_email);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The email entry is polled inside the sheet's decor view, since its rows may fill
                // in after the dialog shows.
                return AppRunner.findRow(sheet, emailTitle) != null;
            }
        }, TIMEOUT));
        View email = AppRunner.findRow(sheet, emailTitle);
        email.performClick();
        // The email entry starts a chooser; its EXTRA_INTENT is the share intent whose EXTRA_TEXT
        // is checked.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String name = mStore.team(live.teamId(0)).get("name").getAsString();
        // The text must start as "Name0 s0 : Name1 s1 " and must hold the match centre URL of the
        // server with live=true, each ending in a space.
        assertTrue(text, text.startsWith(name + " " + live.value("score", 0) + " : "
                + mStore.team(live.teamId(1)).get("name").getAsString() + " " + live.value("score", 1) + " "));
        assertTrue(text, text.contains(mStore.getBaseUrl() + "/matchcentre/afl/" + live.id + "?live=true&postmatch=false&masthead=foxsports "));

        // Get alerts opens the match alerts.
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Waits up to 2 seconds for the share dialog to close; the result is ignored.
                return AppRunner.shownDialog((AppCompatActivity) scores) == null;
            }
        }, 2000);
        // A second long press on the same row opens the menu again for the alerts item.
        click(longPress(row), scores.getString(R.string.fs_score_center_subscribe));
        assertTrue(mRunner.runUntilScreen(PushMatchActivity.class, TIMEOUT));
    }

    @Test
    public void longPressOnAComingMatchAddsItToTheCalendar() throws InterruptedException {
        final Activity scores = openScoreCentre();
        pick(scores, R.id.sports_spinner, "Football");
        Store.Match coming = mStore.matchByKey("31-8-2");
        pick(scores, R.id.series_spinner, coming.competition.get("fullName").getAsString());
        View row = waitForRow(scores, code(coming.teamId(0)), code(coming.teamId(1)));
        click(longPress(row), scores.getString(R.string.fs_score_center_add_to_calendar));
        // Adding to the calendar starts an ACTION_EDIT intent.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // The begin time is the match start cut to whole seconds, e.g. 1234567 ms becomes 1234000.
        assertEquals(coming.start / 1000 * 1000, event.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The location is the venue of the first team, written as "name - city".
        JsonObject venue = mStore.venue(mStore.team(coming.teamId(0)).get("venue").getAsInt());
        assertEquals(venue.get("name").getAsString() + " - " + venue.get("city").getAsString(),
                event.getStringExtra(android.provider.CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void aDateTappedLeftOfTheMiddleMovesToTheMiddleOfTheDateRow() throws InterruptedException {
        final Activity scores = openScoreCentre();
        final RecyclerView dates = scores.findViewById(R.id.dates_recycler);
        // The neighbour is the child before the middle cell in the list's layout order; the middle
        // cell must not be the first child.
        View middle = middleDate(dates);
        View before = dates.getChildAt(dates.indexOfChild(middle) - 1);
        final String tapped = dateText(before);
        before.performClick();
        // Success is the tapped date's texts now filling the middle slot.
        assertTrue(mRunner.runUntil(r -> tapped.equals(dateText(middleDate(dates))), TIMEOUT));
    }

    //------------------------------------------------------------------------------------------------------------------

    private Activity openScoreCentre() throws InterruptedException {
        // firstLaunch is done here, so every test that opens the score centre starts the app this
        // way.
        mRunner.firstLaunch();
        mRunner.current().findViewById(R.id.score_center_icon).performClick();
        assertTrue(mRunner.runUntilScreen(ScoreCenterActivity.class, TIMEOUT));
        final Activity scores = mRunner.current();
        // The matches of the day are there once the screen has settled on every sport.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return !pageTexts(scores).isEmpty();
            }
        }, TIMEOUT));
        // After texts first show, one more second lets the rest of the sports fill in.
        settle();
        return scores;
    }

    private String code(int teamId) {
        return mStore.team(teamId).get("code").getAsString();
    }

    private JsonObject centre(Store.Match match) {
        // The store's match centre data holds a "centre" object keyed by each match's key.
        return mStore.matchCentre().getAsJsonObject("centre").getAsJsonObject(match.key());
    }

    /** A price of the odds as the row writes it: two decimals. */
    private static String price(JsonArray odds, int index) {
        // ENGLISH keeps a decimal point whatever the default locale; e.g. 1.5 gives "1.50".
        return String.format(java.util.Locale.ENGLISH, "%.2f", odds.get(index).getAsDouble());
    }

    private static int drawable(String name) {
        // Resolves a drawable name to its resource id; getIdentifier gives 0 when no drawable has
        // that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Picks the entry of a spinner of the screen that shows the text. */
    private void pick(final Activity activity, final int spinnerId, final String text) throws InterruptedException {
        // Each spinner entry is rendered through the adapter's getView to read its texts; the
        // first entry that holds the text is selected, and the spinner is polled until one does.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                Spinner spinner = (Spinner) activity.findViewById(spinnerId);
                for (int i = 0; i < spinner.getCount(); i++) {
                    View entry = spinner.getAdapter().getView(i, null, spinner);
                    List<String> texts = new ArrayList<>();
                    AppRunner.texts(entry, texts);
                    if (texts.contains(text)) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        }, TIMEOUT));
        // Lets the screen load what the new selection asks for before the caller reads rows.
        settle();
    }

    /** Lets the screen handle what it was given for a second. */
    /** The cell of the date row that sits in its middle slot. */
    private static View middleDate(RecyclerView dates) {
        for (int i = 0; i < dates.getChildCount(); i++) {
            View cell = dates.getChildAt(i);
            // The middle cell straddles half the list's width, left <= w/2 < right; e.g. for width
            // 1000, a cell from 450 to 550 qualifies.
            if (cell.getLeft() <= dates.getWidth() / 2 && cell.getRight() > dates.getWidth() / 2) {
                return cell;
            }
        }
        throw new AssertionError("No date in the middle of the row");
    }

    private static String dateText(View cell) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(cell, texts);
        // The list's toString is the comparable form of a date cell, so two cells match when their
        // texts agree in order.
        return texts.toString();
    }

    private void settle() throws InterruptedException {
        // The condition never holds, so this always runs the app for a full second; the result is
        // ignored.
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return false;
            }
        }, 1000);
    }

    /** The texts of every row of the pages of matches that have some. */
    static List<String> pageTexts(Activity activity) {
        // AppRunner.allListTexts gathers the row texts of the lists under the pager.
        return AppRunner.allListTexts(activity.findViewById(R.id.recycler_view_pager));
    }

    private View waitForRow(final Activity activity, final String... text) throws InterruptedException {
        boolean found = mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Each check searches the whole window for a row holding all the texts; while none
                // is found, the pager's lists are scrolled toward it.
                View row = AppRunner.findRow(activity.getWindow().getDecorView(), text);
                if (row == null) {
                    scrollTo(activity.findViewById(R.id.recycler_view_pager), text);
                }
                // A zero height means the row is not laid out yet, so tapping or reading it would
                // not act as a user would.
                return row != null && row.getHeight() > 0;
            }
        }, TIMEOUT);
        assertTrue(java.util.Arrays.toString(text) + " in " + pageTexts(activity), found);
        // The row is looked up again after the wait so the caller gets the view now on screen.
        return AppRunner.findRow(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the shown lists under the view to their row that holds the texts. */
    static void scrollTo(View view, String... text) {
        // A RecyclerView that is not shown falls to the ViewGroup branch and is searched through
        // its children instead.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
                // Every position is bound into a throwaway holder to read its texts, since rows
                // off screen have no views; each match scrolls the list, so the last matching
                // position is where it ends.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                List<String> texts = new ArrayList<>();
                AppRunner.texts(holder.itemView, texts);
                if (texts.containsAll(java.util.Arrays.asList(text))) {
                    list.scrollToPosition(position);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollTo(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static PopupMenu longPress(View row) {
        // The long click must be handled, and the menu read is the latest one Robolectric
        // recorded.
        assertTrue(row.performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        return menu;
    }

    private static void click(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // The item's listener is called directly with the item found by its title.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Reached only when no menu item has the title.
        throw new AssertionError("No " + title + " in the menu");
    }
}
