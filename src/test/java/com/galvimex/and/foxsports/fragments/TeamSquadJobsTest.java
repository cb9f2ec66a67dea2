/*
 * Robolectric tests of the team page. The first test goes from a competition's teams card to the
 * squad tab and checks the player and coach rows and the first player's stats popup against the
 * stub Store. The second test starts a team page by name and checks that a name that fits no team
 * opens its link outside the app. Both tests reuse StatsCardsJobsTest's navigation helpers and
 * wait on runUntil conditions bounded by TIMEOUT. Among the helpers, squadList searches the view
 * tree for the squad list, tap sends real touch events to a row, and popupRows builds the expected
 * popup texts from the server's stats.
 */
package com.galvimex.and.foxsports.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter.ContentFeedItemType;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team page's squad: from a competition's teams card to the team's squad, and a
 * player's stats popup; the team page by name.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSquadJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        // Stops the runner after every test, whether it passed or failed.
        mRunner.stop();
    }

    @Test
    public void squadTabListsPlayersAndCoachesAndAPlayerTapShowsHisStats() throws InterruptedException {
        StatsCardsJobsTest.openCompetition(mRunner, 10);
        // Kept so that runUntilTeamPageOver can tell the team page from this screen, since both
        // are SingleSectionActivity.
        final SingleSectionActivity competition = (SingleSectionActivity) mRunner.current();
        RecyclerView feed = StatsCardsJobsTest.feedOf(mRunner, ContentFeedItemType.TYPE_TEAMS);
        // shownCard gives the attached card, whose inner logo list is laid out and can take a
        // touch.
        RecyclerView logos = AppRunner.findList(StatsCardsJobsTest.shownCard(mRunner, feed, ContentFeedItemType.TYPE_TEAMS));
        // Taps the first logo. Which team that is is not fixed here, so the team is found below
        // from the rows.
        tap(mRunner, logos, 0);
        runUntilTeamPageOver(competition);

        mRunner.tapTab(mRunner.current().getString(R.string.fs_team_squad_tab_title));
        // A one-element array lets the anonymous condition hand the found list out, because
        // captured locals must be effectively final.
        final RecyclerView[] squad = new RecyclerView[1];
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                squad[0] = squadList(runner.current().getWindow().getDecorView());
                // Waits for rows as well, not only for the list, since the list can exist before
                // its data arrives.
                return squad[0] != null && squad[0].getAdapter().getItemCount() > 0;
            }
        }, TIMEOUT));
        // The title row, each player's short name and position, the coach title and the coach.
        List<String> rows = AppRunner.listTexts(squad[0]);
        // Rows come in threes: the first player's short name is at index 3, and player i has his
        // name at 3 + 3i and his position at 4 + 3i, so player 2 is at indexes 9 and 10. The team
        // is the first one in the store with a player of that short name.
        final JsonObject team = teamOfPlayer(rows.get(3));
        JsonArray players = team.getAsJsonArray("players");
        for (int i = 0; i < players.size(); i++) {
            JsonObject player = players.get(i).getAsJsonObject();
            assertEquals(shortName(player.get("name").getAsString()), rows.get(3 + 3 * i));
            assertEquals(player.get("position").getAsString(), rows.get(4 + 3 * i));
        }
        // The coach title follows the last player: with 22 players it is at index 69, and the
        // coach's name is 3 further on.
        int coach = 3 + 3 * players.size();
        assertEquals(mRunner.current().getString(R.string.fs_team_squad_coach), rows.get(coach));
        // Coaches are keyed by the team's id. Only the first coach of the team is checked.
        assertEquals(shortName(store().stats().getAsJsonObject("coaches").getAsJsonArray(team.get("id").getAsString())
                .get(0).getAsJsonObject().get("name").getAsString()), rows.get(coach + 3));

        // The first player's popup: number, name, position, height, weight, age, then the season's stats.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Adapter position 0 is the title row, so position 1 is the first player's row,
                // and its holder must exist before it can be clicked.
                return squad[0].findViewHolderForAdapterPosition(1) != null;
            }
        }, TIMEOUT));
        squad[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        // The popup must already be created by this click, because assertPopupShows takes the
        // latest popup before it waits.
        assertPopupShows(mRunner, players.get(0).getAsJsonObject());
    }

    /**
     * A team page opened by name has no tap in the app, so the page is started with its own
     * call: the name, in any case, is looked up among the competition's teams and the page shows
     * that team's squad; a name no team has opens the link instead.
     */
    @Test
    public void teamPageByNameShowsThatTeamOrOpensTheLink() throws InterruptedException {
        StatsCardsJobsTest.openCompetition(mRunner, 10);
        final SingleSectionActivity competition = (SingleSectionActivity) mRunner.current();
        // The loop does not break, so the last team of competition 10 in the store's order is the
        // one used.
        JsonObject team = null;
        for (JsonElement element : store().teams()) {
            if (element.getAsJsonObject().get("competition").getAsInt() == 10) {
                team = element.getAsJsonObject();
            }
        }
        EditorialScreen screen = new EditorialScreen("");
        // A team-type screen for config id 10, the competition opened above.
        screen.setType("team");
        screen.setConfigId(10);
        // The name is upper-cased, so the page showing that team's squad proves that the lookup
        // ignores case.
        SingleSectionActivity.startForTeam(competition, screen, team.get("name").getAsString().toUpperCase(), null);
        runUntilTeamPageOver(competition);
        mRunner.tapTab(mRunner.current().getString(R.string.fs_team_squad_tab_title));
        // The squad must show this team's first player before the test goes on.
        final String player = shortName(team.getAsJsonArray("players").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                RecyclerView squad = squadList(runner.current().getWindow().getDecorView());
                return squad != null && AppRunner.listTexts(squad).contains(player);
            }
        }, TIMEOUT));

        final String link = "https://example.com/teams/nobody";
        // "Nobody" names no team of the competition, so the page takes the link path.
        SingleSectionActivity.startForTeam(mRunner.current(), screen, "Nobody", link);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The runner records a start outside the app as a screen entry naming ACTION_VIEW
                // and the address, and this is matched with the exact link.
                return runner.getScreens().contains("outside the app: " + Intent.ACTION_VIEW + " " + link);
            }
        }, TIMEOUT));
    }

    /** Runs until a team page, a section screen other than the competition's, is the current screen. */
    private void runUntilTeamPageOver(final SingleSectionActivity competition) throws InterruptedException {
        // Done once the current screen is a SingleSectionActivity that is not the given
        // competition screen.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() != competition && runner.current() instanceof SingleSectionActivity;
            }
        }, TIMEOUT));
    }

    /**
     * Runs until the latest popup shows the AFL player, then checks its first rows against the
     * server's data; returns the popup.
     */
    public static PopupWindow assertPopupShows(AppRunner runner, final JsonObject player) throws InterruptedException {
        // The popup is taken as the shadow application's latest one at call time, so the tap that
        // makes it must come before this call.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Waits until the popup shows and its texts include the player's full name.
                return popup.isShowing() && AppRunner.listTexts(popup.getContentView()).contains(player.get("name").getAsString());
            }
        }, TIMEOUT));
        List<String> expected = popupRows(player);
        // Only the first expected.size() texts are compared, and later rows are ignored. subList
        // throws if the popup has fewer texts.
        assertEquals(expected, AppRunner.listTexts(popup.getContentView()).subList(0, expected.size()));
        return popup;
    }

    /**
     * The first rows of an AFL player's stats popup: number, name, position, height, weight, age,
     * then the season's stats, from the server's data.
     */
    private static List<String> popupRows(JsonObject player) {
        // The player's details come from stats.players keyed by the player's id.
        JsonObject details = store().stats().getAsJsonObject("players").getAsJsonObject(player.get("id").getAsString());
        // Only the year parts count: the current year minus the first four characters of
        // dateOfBirth, so years 30 apart give "30 years".
        int age = Calendar.getInstance().get(Calendar.YEAR)
                - Integer.parseInt(details.get("dateOfBirth").getAsString().substring(0, 4));
        // Labels alternate with values, for example "Height" and then the height followed by "
        // cm".
        List<String> expected = new ArrayList<>(Arrays.asList(player.get("number").getAsString(),
                player.get("name").getAsString(), "Position", player.get("position").getAsString(),
                "Height", details.get("heightCm").getAsString() + " cm", "Weight", details.get("weightKg").getAsString() + " kg",
                "Age", age + " years", store().season() + " season"));
        for (String stat : new String[]{"games", "goals", "behinds", "clearances", "disposals"}) {
            // Each stat's label is its key with the first letter upper-cased ("games" gives
            // "Games"), followed by its value from the season's stats.
            expected.add(stat.substring(0, 1).toUpperCase() + stat.substring(1));
            expected.add(details.getAsJsonObject("stats").get(stat).getAsString());
        }
        return expected;
    }

    private static JsonObject teamOfPlayer(String shortName) {
        for (JsonElement team : store().teams()) {
            for (JsonElement player : team.getAsJsonObject().getAsJsonArray("players")) {
                if (shortName(player.getAsJsonObject().get("name").getAsString()).equals(shortName)) {
                    return team.getAsJsonObject();
                }
            }
        }
        // Fails the test with an AssertionError when no team in the store has a player of that
        // short name.
        throw new AssertionError("No team with " + shortName);
    }

    /** "Sam Walker" is shown "S. Walker". */
    private static String shortName(String name) {
        // Takes the first character, then ". ", then the text after the first space. A name with
        // no space gives indexOf -1 and keeps the whole name, so "Sam" gives "S. Sam".
        return name.charAt(0) + ". " + name.substring(name.indexOf(' ') + 1);
    }

    /** The squad list under the view: the list whose rows are the team's players. */
    private static RecyclerView squadList(View view) {
        // The list is recognised by its adapter's class name containing "TeamSquadFragment". The
        // search is depth-first and returns the first match.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getClass().getName().contains("TeamSquadFragment")) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = squadList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** A tap on the list's row at the position, as a finger gives it. */
    static void tap(AppRunner runner, final RecyclerView list, final int position) throws InterruptedException {
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // A laid-out holder with a non-zero width is needed, so that the centre computed
                // below falls inside the row.
                return list.findViewHolderForAdapterPosition(position) != null
                        && list.findViewHolderForAdapterPosition(position).itemView.getWidth() > 0;
            }
        }, TIMEOUT));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top edges are relative to its parent, the list, so the centre is in
        // the list's coordinates, where dispatchTouchEvent expects it.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point go through the list's
        // own touch handling, as a finger's tap would, rather than through performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Store store() {
        // Each call gets the store through BackendServer.start().
        return BackendServer.start().getStore();
    }
}
