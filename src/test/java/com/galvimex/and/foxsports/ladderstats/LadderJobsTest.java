/*
 * Robolectric tests drive the app through AppRunner from first launch to a competition's ladder or
 * stats screen, then compare the texts on screen with values worked out from BackendServer's Store
 * JSON: ladder rows, team codes, player stats and finished matches. Each test builds its expected
 * texts first and then waits with runUntil, since the screens fill in asynchronously after their
 * requests return. Expected values are located by their offsets from a known text such as a team
 * code or the "PA" header, so each check relies on a fixed column order within a row.
 * openCompetition and openLadderOf do the navigation, and tearDown stops the runner after each
 * test.
 */
package com.galvimex.and.foxsports.ladderstats;

import android.app.Activity;
import android.view.View;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ladders and stats, from a competition's tabs: the ladder, the conference and NBL
 * ladders and the competition stats, each as the server's ladder and stats give them.
 */
@RunWith(RobolectricTestRunner.class)
public class LadderJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own runner.
     */
    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void ladderTabShowsTheCompetitionLadder() throws InterruptedException {
        openCompetition(10);
        // The tab label is read from the current activity's resources, so the tap matches whatever
        // the app shows for the ladder string.
        mRunner.tapTab(mRunner.current().getString(R.string.ladder));
        assertTrue(mRunner.runUntilScreen(LadderActivity.class, TIMEOUT));

        final List<String> expected = new ArrayList<>();
        // Expected team codes follow the order of the Store's ladder array, which is the order the
        // rows must appear in.
        for (JsonElement row : store().competition(10).getAsJsonArray("ladder")) {
            JsonObject team = store().team(row.getAsJsonObject().get("team").getAsInt());
            expected.add(team.get("code").getAsString());
        }
        // The test waits until every code is on screen, because the ladder request finishes some
        // time after the screen opens.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().containsAll(expected);
            }
        }, TIMEOUT));
        List<String> texts = mRunner.shownTexts();
        // Rows in ladder order, each with the team's played and points.
        int last = -1;
        for (int i = 0; i < expected.size(); i++) {
            // indexOf gives the first occurrence of each code, and requiring it to be past the
            // previous one checks the row order.
            int at = texts.indexOf(expected.get(i));
            assertTrue(texts.toString(), at > last);
            JsonObject row = store().competition(10).getAsJsonArray("ladder").get(i).getAsJsonObject();
            // The position is the text just before the code and counts from one, so the first row
            // expects "1".
            assertEquals(String.valueOf(i + 1), texts.get(at - 1));
            assertEquals(row.get("played").getAsString(), texts.get(at + 1));
            // Points sit five texts after the code, with four other columns in between.
            assertEquals(row.get("points").getAsString(), texts.get(at + 5));
            last = at;
        }
    }

    @Test
    public void ladderWithoutTheServerSaysItIsUnavailable() throws InterruptedException {
        openCompetition(10);
        // The server is stopped only after the section screen is up, so just the ladder's own
        // request has nothing to reach. store() is not called after this point.
        BackendServer.stop();
        mRunner.tapTab(mRunner.current().getString(R.string.ladder));
        assertTrue(mRunner.runUntilScreen(LadderActivity.class, TIMEOUT));
        final String unavailable = mRunner.current().getString(R.string.error_service_currently_unavailable_just);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(unavailable);
            }
        }, TIMEOUT));
    }

    @Test
    public void ladderWithoutRowsSaysThereIsNoData() throws InterruptedException {
        // The Store's ladder is replaced by an empty array before launch, so the server returns a
        // ladder with no rows.
        store().competition(10).add("ladder", new JsonArray());
        openCompetition(10);
        mRunner.tapTab(mRunner.current().getString(R.string.ladder));
        assertTrue(mRunner.runUntilScreen(LadderActivity.class, TIMEOUT));
        final String noData = mRunner.current().getString(R.string.lmc_no_data);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(noData);
            }
        }, TIMEOUT));
    }

    @Test
    public void statsTabShowsTheTopTeamsAndPlayers() throws InterruptedException {
        openCompetition(10);
        mRunner.tapTab(mRunner.current().getString(R.string.stats));
        assertTrue(mRunner.runUntilScreen(StatsActivity.class, TIMEOUT));
        // The first page of each: AFL team points and player goals, most first.
        final List<String> teams = new ArrayList<>();
        final List<String> teamPoints = new ArrayList<>();
        final List<String> players = new ArrayList<>();
        final List<String> playerGoals = new ArrayList<>();
        // Passing null for a pair of lists skips that pair, so each call fills only the team lists
        // or only the player lists.
        topOfCompetition(10, "points", teams, teamPoints, null, null);
        topOfCompetition(10, "goals", null, null, players, playerGoals);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The top player's name showing is taken as the sign that the stats page has
                // loaded.
                return runner.shownTexts().contains(players.get(0));
            }
        }, TIMEOUT));
        List<String> texts = mRunner.shownTexts();
        int points = texts.indexOf("Points");
        // Four team codes follow the "Points" header, then their four values, so this only passes
        // when the competition's team list from topOfCompetition has exactly four entries.
        assertEquals(teams, texts.subList(points + 1, points + 5));
        assertEquals(teamPoints, texts.subList(points + 5, points + 9));
        int goals = texts.indexOf("Goals");
        // Each player row takes three texts: the name, one text not checked, then the goals. Only
        // the first five players are checked, so at least five are needed.
        for (int i = 0; i < 5; i++) {
            assertEquals(players.get(i), texts.get(goals + 1 + 3 * i));
            assertEquals(playerGoals.get(i), texts.get(goals + 3 + 3 * i));
        }
    }

    @Test
    public void nblLadderShowsTheLadderWithItsLastFive() throws InterruptedException {
        // Competition 50 is reached through the basketball sport tab, and its ladder tab opens
        // LadderNblActivity.
        openLadderOf(50);
        assertTrue(mRunner.runUntilScreen(com.galvimex.and.foxsports.ladderstats.nbl.LadderNblActivity.class, TIMEOUT));
        final JsonObject first = ladderTeam(50, 0);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(first.get("code").getAsString());
            }
        }, TIMEOUT));
        List<String> texts = mRunner.shownTexts();
        // Ladder page: position, code, played, won, lost, win %, for, against.
        int at = texts.indexOf("PA") + 1;
        JsonArray ladder = store().competition(50).getAsJsonArray("ladder");
        for (int i = 0; i < ladder.size(); i++) {
            JsonObject row = ladder.get(i).getAsJsonObject();
            // Win percentage is whole-number division, so 7 won of 10 played gives "70", and 2 of
            // 3 gives "66".
            assertEquals(Arrays.asList(String.valueOf(i + 1), ladderTeam(50, i).get("code").getAsString(),
                    row.get("played").getAsString(), row.get("won").getAsString(), row.get("lost").getAsString(),
                    String.valueOf(row.get("won").getAsInt() * 100 / row.get("played").getAsInt()),
                    row.get("for").getAsString(), row.get("against").getAsString()), texts.subList(at, at + 8));
            // Each ladder row takes eight texts, so this moves to the next row's position.
            at += 8;
        }
        // Last five page: the leader's finished matches, most recent first, then empty slots.
        at += texts.subList(at, texts.size()).indexOf(first.get("code").getAsString());
        assertEquals(lastResults(first.get("id").getAsInt()), texts.subList(at + 1, at + 6));
    }

    @Test
    public void conferenceLadderShowsEachConferenceByDivision() throws InterruptedException {
        openLadderOf(51);
        assertTrue(mRunner.runUntilScreen(LadderConferenceActivity.class, TIMEOUT));
        // The Store's first conference is the one shown when the screen opens, and the second is
        // the one picked later.
        final JsonObject east = store().competition(51).getAsJsonArray("conferences").get(0).getAsJsonObject();
        final JsonObject west = store().competition(51).getAsJsonArray("conferences").get(1).getAsJsonObject();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(west.get("name").getAsString());
            }
        }, TIMEOUT));
        assertEquals(divisionRows(east), divisionTexts());

        // The user picks the other conference: its division shows instead.
        for (View button : mRunner.current().findViewById(
                R.id.activity_fixtures_results_conference_conference_radiogroup).getTouchables()) {
            // The radio button whose text equals the second conference's name is the one that gets
            // clicked.
            if (west.get("name").getAsString().contentEquals(((android.widget.TextView) button).getText())) {
                button.performClick();
            }
        }
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // This waits until the shown rows switch to the other conference's first division,
                // because the change is not immediate.
                return divisionTexts().equals(divisionRows(west));
            }
        }, TIMEOUT));
    }

    /** The shown division's name, then position, code, played, won and lost of each of its teams. */
    private List<String> divisionTexts() {
        List<String> texts = mRunner.shownTexts();
        int at = texts.indexOf("PA") + 1;
        List<String> rows = new ArrayList<>();
        // Rows are read while the next text starts with a digit. Each row is eight texts but only
        // the first five are kept, and the loop stops at the first text that starts with a
        // non-digit, such as a following heading.
        while (at < texts.size() && !texts.get(at).matches("\\D.*")) {
            rows.addAll(texts.subList(at, at + 5));
            at += 8;
        }
        return rows;
    }

    /** The teams of the conference's first division in ladder order, as divisionTexts gives them. */
    private static List<String> divisionRows(JsonObject conference) {
        // The division's "teams" array holds team ids, which are compared with each ladder row's
        // "team".
        JsonArray teams = conference.getAsJsonArray("divisions").get(0).getAsJsonObject().getAsJsonArray("teams");
        List<String> rows = new ArrayList<>();
        int position = 0;
        // This always walks competition 51's ladder, so rows come out in ladder order. Positions
        // are counted within the division only, so teams third and seventh on the whole ladder
        // become 1 and 2.
        for (JsonElement element : store().competition(51).getAsJsonArray("ladder")) {
            JsonObject row = element.getAsJsonObject();
            if (teams.contains(row.get("team"))) {
                rows.addAll(Arrays.asList(String.valueOf(++position), store().team(row.get("team").getAsInt()).get("code").getAsString(),
                        row.get("played").getAsString(), row.get("won").getAsString(), row.get("lost").getAsString()));
            }
        }
        return rows;
    }

    /**
     * The position is a 0-based index into the competition's ladder array, and the result is that
     * row's team object from the Store.
     */
    private static JsonObject ladderTeam(int competition, int position) {
        return store().team(store().competition(competition).getAsJsonArray("ladder").get(position).getAsJsonObject()
                .get("team").getAsInt());
    }

    /** W, L or D of the team's finished matches, most recent first, padded with "-" to five. */
    private static List<String> lastResults(int team) {
        List<Store.Match> played = new ArrayList<>();
        for (Store.Match match : store().matches()) {
            // Only finished matches the team played on either side count.
            if (match.isOver() && (match.teamId(0) == team || match.teamId(1) == team)) {
                played.add(match);
            }
        }
        // Sorting by start time descending puts the most recent match first.
        played.sort((a, b) -> Long.compare(b.start, a.start));
        List<String> results = new ArrayList<>();
        for (Store.Match match : played) {
            int side = match.teamId(0) == team ? 0 : 1;
            int own = match.data.getAsJsonArray("score").get(side).getAsInt();
            int other = match.data.getAsJsonArray("score").get(1 - side).getAsInt();
            // The score is read from the team's own side, so 80 against 72 gives "W", and equal
            // scores give "D".
            results.add(own > other ? "W" : own < other ? "L" : "D");
        }
        while (results.size() < 5) {
            results.add("-");
        }
        // Seven finished matches give the five most recent. Two matches, say a win then a loss,
        // give W, L, -, -, -.
        return results.subList(0, 5);
    }

    /** From home, the tab of the competition (its config id): its section screen. */
    private void openCompetition(int competition) throws InterruptedException {
        mRunner.firstLaunch();
        mRunner.tapTab(store().competition(competition).get("fullName").getAsString());
        // The competition tab opens a SingleSectionActivity, which the callers then use to pick
        // the ladder or stats tab.
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
    }

    /** From home: the basketball sport's tab, its competition's tab, then the ladder tab. */
    private void openLadderOf(int competition) throws InterruptedException {
        mRunner.firstLaunch();
        mRunner.tapTab(store().sport("basketball").get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        // The sport's screen is kept so the wait can tell it apart from the competition screen,
        // which is also a SingleSectionActivity.
        final Activity sport = mRunner.current();
        mRunner.tapTab(store().competition(competition).get("fullName").getAsString());
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() != sport && runner.current() instanceof SingleSectionActivity;
            }
        }, TIMEOUT));
        // The ladder tab is tapped without waiting, so each caller waits for the ladder activity
        // type it expects.
        mRunner.tapTab(mRunner.current().getString(R.string.ladder));
    }

    /**
     * The competition's teams by the sum of their players' stat and its players by the stat,
     * most first, from the server's data.
     */
    private static void topOfCompetition(int competition, final String stat, List<String> teamCodes,
                                         List<String> teamValues, List<String> playerNames, List<String> playerValues) {
        // Player stats are keyed by the player id as a string.
        final JsonObject stats = store().stats().getAsJsonObject("players");
        List<JsonObject> teams = new ArrayList<>();
        List<JsonObject> players = new ArrayList<>();
        for (JsonElement element : store().teams()) {
            JsonObject team = element.getAsJsonObject();
            if (team.get("competition").getAsInt() != competition) {
                continue;
            }
            int sum = 0;
            for (JsonElement player : team.getAsJsonArray("players")) {
                sum += statOf(stats, player.getAsJsonObject(), stat);
                players.add(player.getAsJsonObject());
            }
            // The sum is written into the Store's own team object so the sort can read it, and it
            // is removed again below so the Store is not left changed.
            team.addProperty("_sum", sum);
            teams.add(team);
        }
        // Both sorts put the largest first. List.sort is stable, so ties keep the Store's order.
        teams.sort((a, b) -> b.get("_sum").getAsInt() - a.get("_sum").getAsInt());
        players.sort((a, b) -> statOf(stats, b, stat) - statOf(stats, a, stat));
        for (JsonObject team : teams) {
            if (teamCodes != null) {
                teamCodes.add(team.get("code").getAsString());
                // teamValues is filled together with teamCodes, so the two must be non-null
                // together.
                teamValues.add(team.get("_sum").getAsString());
            }
            team.remove("_sum");
        }
        for (JsonObject player : players) {
            if (playerNames != null) {
                playerNames.add(player.get("name").getAsString());
                playerValues.add(String.valueOf(statOf(stats, player, stat)));
            }
        }
    }

    private static int statOf(JsonObject stats, JsonObject player, String stat) {
        // The value is found under the player's id, then under "stats", then under the stat's
        // name.
        return stats.getAsJsonObject(player.get("id").getAsString()).getAsJsonObject("stats").get(stat).getAsInt();
    }

    private static Store store() {
        // Every lookup goes through BackendServer.start(), so each call reads the Store of the
        // running server.
        return BackendServer.start().getStore();
    }
}
