package com.galvimex.and.foxsports.ladderstats;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ladders and stats (I1–I4), from a competition's tabs: the ladder, the conference and NBL
 * ladders and the competition stats, each as the server's ladder and stats give them.
 */
@RunWith(RobolectricTestRunner.class)
public class LadderJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void ladderTabShowsTheCompetitionLadder() throws InterruptedException {
        mRunner.firstLaunch();
        tapTab(store().competition(10).get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        tapTab(mRunner.current().getString(R.string.ladder));
        assertTrue(mRunner.runUntilScreen(LadderActivity.class, TIMEOUT));

        final List<String> expected = new ArrayList<>();
        for (JsonElement row : store().competition(10).getAsJsonArray("ladder")) {
            JsonObject team = store().team(row.getAsJsonObject().get("team").getAsInt());
            expected.add(team.get("code").getAsString());
        }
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
            int at = texts.indexOf(expected.get(i));
            assertTrue(texts.toString(), at > last);
            JsonObject row = store().competition(10).getAsJsonArray("ladder").get(i).getAsJsonObject();
            assertEquals(String.valueOf(i + 1), texts.get(at - 1));
            assertEquals(row.get("played").getAsString(), texts.get(at + 1));
            assertEquals(row.get("points").getAsString(), texts.get(at + 5));
            last = at;
        }
    }

    @Test
    public void statsTabShowsTheTopTeamsAndPlayers() throws InterruptedException {
        mRunner.firstLaunch();
        tapTab(store().competition(10).get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        tapTab(mRunner.current().getString(R.string.stats));
        assertTrue(mRunner.runUntilScreen(StatsActivity.class, TIMEOUT));
        // The first page of each: AFL team points and player goals, most first.
        final List<String> teams = new ArrayList<>();
        final List<String> teamPoints = new ArrayList<>();
        final List<String> players = new ArrayList<>();
        final List<String> playerGoals = new ArrayList<>();
        topOfCompetition(10, "points", teams, teamPoints, null, null);
        topOfCompetition(10, "goals", null, null, players, playerGoals);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(players.get(0));
            }
        }, TIMEOUT));
        List<String> texts = mRunner.shownTexts();
        int points = texts.indexOf("Points");
        assertEquals(teams, texts.subList(points + 1, points + 5));
        assertEquals(teamPoints, texts.subList(points + 5, points + 9));
        int goals = texts.indexOf("Goals");
        for (int i = 0; i < 5; i++) {
            assertEquals(players.get(i), texts.get(goals + 1 + 3 * i));
            assertEquals(playerGoals.get(i), texts.get(goals + 3 + 3 * i));
        }
    }

    /**
     * The competition's teams by the sum of their players' stat and its players by the stat,
     * most first, from the server's data.
     */
    private static void topOfCompetition(int competition, final String stat, List<String> teamCodes,
                                         List<String> teamValues, List<String> playerNames, List<String> playerValues) {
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
            team.addProperty("_sum", sum);
            teams.add(team);
        }
        teams.sort((a, b) -> b.get("_sum").getAsInt() - a.get("_sum").getAsInt());
        players.sort((a, b) -> statOf(stats, b, stat) - statOf(stats, a, stat));
        for (JsonObject team : teams) {
            if (teamCodes != null) {
                teamCodes.add(team.get("code").getAsString());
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
        return stats.getAsJsonObject(player.get("id").getAsString()).getAsJsonObject("stats").get(stat).getAsInt();
    }

    private void tapTab(final String title) throws InterruptedException {
        assertTrue("No tab " + title, mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return tab(runner.current(), title) != null;
            }
        }, TIMEOUT));
        tab(mRunner.current(), title).select();
    }

    private static TabLayout.Tab tab(Activity activity, String title) {
        View view = activity.findViewById(R.id.tab_layout);
        if (!(view instanceof TabLayout)) {
            return null;
        }
        TabLayout tabs = (TabLayout) view;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab.getText() != null && title.contentEquals(tab.getText())) {
                return tab;
            }
        }
        return null;
    }

    private static Store store() {
        return BackendServer.start().getStore();
    }
}
