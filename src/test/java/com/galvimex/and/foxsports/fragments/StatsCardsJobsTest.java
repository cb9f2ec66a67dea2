/*
 * Robolectric tests that open a competition's section screen and check its stats cards against the
 * stub backend's Store data. Each test drives the app through an AppRunner and waits on runUntil
 * conditions bounded by TIMEOUT before it reads a card's texts. The package-visible helpers
 * openCompetition, feedOf, position, card and shownCard are also called from TeamSquadJobsTest.
 * card binds a detached copy of a card that is only read, while shownCard scrolls the feed so that
 * the real row exists and can be clicked. store() reaches the backend through
 * BackendServer.start() on every call.
 */
package com.galvimex.and.foxsports.fragments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter.ContentFeedItemType;
import com.galvimex.and.foxsports.ladderstats.LadderActivity;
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
 * The stats cards of a competition's section feed: scores, short ladder, teams and
 * leaderboards, as the server's stats give them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsCardsJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    /**
     * JUnit makes a new instance for each test method, so each test drives its own runner.
     */
    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so a running app never carries into
        // the next test.
        mRunner.stop();
    }

    @Test
    public void competitionFeedShowsScoresLadderAndTeams() throws InterruptedException {
        openCompetition(mRunner, 10);
        final RecyclerView feed = feedOf(mRunner, ContentFeedItemType.TYPE_MATCHES);

        // Short ladder: position, team, played and points of each ladder row.
        List<String> ladder = new ArrayList<>();
        // Pre-incremented in the call below, so the first row's rank is "1", matching the card's
        // first rank text.
        int position = 0;
        for (JsonElement element : store().competition(10).getAsJsonArray("ladder")) {
            JsonObject row = element.getAsJsonObject();
            // Four texts per ladder row, in the card's order, for example "1", the team's name,
            // its played count and its points.
            ladder.addAll(Arrays.asList(String.valueOf(++position),
                    store().team(row.get("team").getAsInt()).get("name").getAsString(),
                    row.get("played").getAsString(), row.get("points").getAsString()));
        }
        List<String> ladderTexts = texts(card(feed, ContentFeedItemType.TYPE_SCORE_BOARD));
        // The card can hold texts before its rows, so the comparison is anchored at the first "1".
        int first = ladderTexts.indexOf("1");
        // subList throws if the card has fewer texts after the anchor than the expected rows.
        assertEquals(ladder, ladderTexts.subList(first, first + ladder.size()));

        // Scores: the current round's matches, each team's code and score.
        List<String> scores = AppRunner.listTexts(card(feed, ContentFeedItemType.TYPE_MATCHES));
        int matches = 0;
        for (Store.Match match : store().matches()) {
            // A reference comparison: a match counts only if its competition is the very object
            // that store().competition(10) returns, and only if it is in round 8.
            if (match.competition == store().competition(10) && match.round == 8) {
                for (int side = 0; side < 2; side++) {
                    String code = store().team(match.teamId(side)).get("code").getAsString();
                    // The team's score is expected as the text right after the first occurrence of
                    // its code.
                    int at = scores.indexOf(code);
                    assertTrue(code + " in " + scores, at >= 0);
                    assertEquals(match.data.getAsJsonArray("score").get(side).getAsString(), scores.get(at + 1));
                }
                matches++;
            }
        }
        // Checks the count of round 8 matches against the matches card's inner list, so the card
        // can have no extra or missing matches.
        assertEquals(matches, AppRunner.findList(card(feed, ContentFeedItemType.TYPE_MATCHES)).getAdapter().getItemCount());

        // Teams: one logo per team of the competition.
        int teams = 0;
        for (JsonElement team : store().teams()) {
            // A team counts only when its "competition" field is 10.
            teams += team.getAsJsonObject().get("competition").getAsInt() == 10 ? 1 : 0;
        }
        assertEquals(teams, AppRunner.findList(card(feed, ContentFeedItemType.TYPE_TEAMS)).getAdapter().getItemCount());

        // A tap on the short ladder opens the full ladder.
        shownCard(mRunner, feed, ContentFeedItemType.TYPE_SCORE_BOARD).findViewById(R.id.table).performClick();
        assertTrue(mRunner.runUntilScreen(LadderActivity.class, TIMEOUT));
    }

    @Test
    public void cricketCompetitionFeedShowsLeaderboards() throws InterruptedException {
        mRunner.firstLaunch();
        mRunner.tapTab(store().sport("cricket").get("fullName").getAsString());
        // Both the sport screen and the competition screen are SingleSectionActivity, so the sport
        // screen is kept to tell them apart.
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final Activity sport = mRunner.current();
        mRunner.tapTab(store().competition(40).get("fullName").getAsString());
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() != sport && runner.current() instanceof SingleSectionActivity;
            }
        }, TIMEOUT));
        RecyclerView feed = feedOf(mRunner, ContentFeedItemType.TYPE_BBL_LEADERBOARD);
        List<String> texts = AppRunner.listTexts(feed);

        // One board per tag (runs, wickets): rank, short name, team and value, most first.
        for (String stat : new String[]{"runs", "wickets"}) {
            List<String> expected = new ArrayList<>();
            List<JsonObject> players = new ArrayList<>();
            for (JsonElement team : store().teams()) {
                if (team.getAsJsonObject().get("competition").getAsInt() == 40) {
                    for (JsonElement player : team.getAsJsonObject().getAsJsonArray("players")) {
                        // The team's name is parked on the player's object under "_team". The
                        // remove below takes it off again for each player in the list, so the
                        // store's objects end each pass without it.
                        player.getAsJsonObject().addProperty("_team", team.getAsJsonObject().get("name").getAsString());
                        players.add(player.getAsJsonObject());
                    }
                }
            }
            // Sorts most first: with 50 and 30 runs, 30 - 50 is negative, so 50 comes first.
            // List.sort is stable, so ties keep the store's order.
            players.sort((a, b) -> statOf(b, stat) - statOf(a, stat));
            for (int i = 0; i < players.size(); i++) {
                String name = players.get(i).get("name").getAsString();
                // Four texts per player: the rank from 1, the short name ("Sam Walker" gives "S.
                // Walker"), the team and the stat's value.
                expected.addAll(Arrays.asList(String.valueOf(i + 1),
                        name.charAt(0) + ". " + name.substring(name.indexOf(' ') + 1),
                        players.get(i).remove("_team").getAsString(), String.valueOf(statOf(players.get(i), stat))));
            }
            String title = mRunner.current().getString(
                    "runs".equals(stat) ? R.string.fs_bbl_leaderboard_runs : R.string.fs_bbl_leaderboard_wickets);
            // Each board's rows follow its title text. If the title is missing, indexOf gives -1
            // and the comparison starts at the first text.
            int at = texts.indexOf(title) + 1;
            assertEquals(expected, texts.subList(at, at + expected.size()));
        }
    }

    /**
     * Reads stats.players[id].stats[stat] as an int. A player with no entry makes getAsJsonObject
     * return null, and the next call throws.
     */
    private static int statOf(JsonObject player, String stat) {
        return store().stats().getAsJsonObject("players").getAsJsonObject(player.get("id").getAsString())
                .getAsJsonObject("stats").get(stat).getAsInt();
    }

    /** From home, the tab of the competition (its config id): its section screen. */
    static void openCompetition(AppRunner runner, int competition) throws InterruptedException {
        runner.firstLaunch();
        runner.tapTab(store().competition(competition).get("fullName").getAsString());
        assertTrue(runner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
    }

    /** The section feed of the current screen, once it holds a card of the type. */
    static RecyclerView feedOf(AppRunner runner, final int type) throws InterruptedException {
        // The condition looks the list up again on every poll, because the feed may not exist yet
        // or may not have the card yet.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                RecyclerView feed = AppRunner.findList(runner.current().getWindow().getDecorView());
                return feed != null && position(feed, type) >= 0;
            }
        }, TIMEOUT));
        return AppRunner.findList(runner.current().getWindow().getDecorView());
    }

    /**
     * The first adapter index whose view type is the card type, or -1 when the feed has no such
     * card.
     */
    static int position(RecyclerView feed, int type) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            if (feed.getAdapter().getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /** The first card of the type, bound as the feed binds it. */
    static View card(RecyclerView feed, int type) {
        int position = position(feed, type);
        // The holder comes from the adapter but is never attached to the feed, so its texts can be
        // read even when the card is scrolled off screen.
        RecyclerView.ViewHolder holder = feed.getAdapter().createViewHolder(feed, type);
        feed.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first card of the type as the user sees it, the feed scrolled to it. */
    static View shownCard(AppRunner runner, final RecyclerView feed, int type) throws InterruptedException {
        final int position = position(feed, type);
        // After the scroll, the holder appears only once the feed has laid out, hence the wait
        // below.
        feed.scrollToPosition(position);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return feed.findViewHolderForAdapterPosition(position) != null;
            }
        }, TIMEOUT));
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(view, texts);
        return texts;
    }

    private static Store store() {
        return BackendServer.start().getStore();
    }
}
