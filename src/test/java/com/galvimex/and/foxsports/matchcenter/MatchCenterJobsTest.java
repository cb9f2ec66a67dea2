/*
 * Robolectric tests open MatchCenterActivity through its static start for matches picked by key
 * from BackendServer's Store. They check what each kind of centre shows against the Store's match
 * values and matchCentre JSON: header scores, line-ups, timelines, quarter scores, leaderboards,
 * web pages, the floating minimised view, and the event details with its share. A poll is
 * triggered by advancing the main looper past 30 seconds. Conditions read Store.Match values each
 * time they are checked, so they compare against the match's current step. open and openFrom wait
 * until the new centre's pager has pages, and waitFor applies the shared timeout. setUp gives each
 * test a new runner and Store, and tearDown stops the runner.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelineView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.AFLScoreWormView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLTimelineView;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterTimelinePageView;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match centres, each opened from home with the app's own start call
 * for a match of the stand-in server, as a score card, a link or a notification opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCenterJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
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

    @Test
    public void headerShowsTheLiveScoreAndTheNextPollsNewScore() throws InterruptedException {
        final Store.Match live = mStore.matchByKey("31-8-3");
        final Activity centre = open(live);
        final TextView scoreA = (TextView) centre.findViewById(R.id.header_match_center_match_teamA_score);
        final TextView scoreB = (TextView) centre.findViewById(R.id.header_match_center_match_teamB_score);
        // The header: both teams and the score of the last poll of the server.
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // live.value is read inside the condition, so the comparison is always against the
                // Store's current values for each side.
                return String.valueOf(live.value("score", 0)).equals(scoreA.getText().toString())
                        && String.valueOf(live.value("score", 1)).equals(scoreB.getText().toString());
            }
        }));
        List<String> texts = mRunner.shownTexts();
        // texts is printed on failure so a missing short name shows what the screen did have.
        assertTrue(texts.toString(), texts.contains(team(live, 0).get("shortName").getAsString()));
        assertTrue(texts.toString(), texts.contains(team(live, 1).get("shortName").getAsString()));
        // Its pages on each side of the timeline it opens on.
        assertEquals(centre.getString(R.string.fs_match_center_lineup),
                ((TextView) centre.findViewById(R.id.activity_match_center_left_arrow_text)).getText().toString());
        assertEquals(centre.getString(R.string.fs_match_center_teamstats),
                ((TextView) centre.findViewById(R.id.activity_match_center_right_arrow_text)).getText().toString());

        // Half a minute later the centre polls again, and the live match has moved on.
        final String before = scoreA.getText().toString();
        // Idling the main looper for 31 seconds runs the delayed tasks due within that time, which
        // covers the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The score must have changed and must equal the Store's new value, so a repaint
                // of the old score does not pass.
                return !before.equals(scoreA.getText().toString())
                        && String.valueOf(live.value("score", 0)).equals(scoreA.getText().toString());
            }
        }));

        // Watch now: with no stream of the match on the TV guide, the config's page outside the app.
        centre.findViewById(R.id.header_match_center_match_watch_now).performClick();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // AppRunner records intents that leave the app as "outside the app: " followed by
                // the action and the address.
                return runner.getScreens().contains("outside the app: " + Intent.ACTION_VIEW + " " + mStore.getBaseUrl() + "/watch");
            }
        }));
        // The bell: the match's alerts.
        centre.findViewById(R.id.header_match_center_match_notification).performClick();
        assertTrue(mRunner.runUntilScreen(com.galvimex.and.foxsports.push.PushMatchActivity.class, TIMEOUT));
    }

    @Test
    public void footballAndLeagueMatchCentresShowTheLineUpWithStatsAndTheGoalsOfTheTimeline() throws InterruptedException {
        Store.Match live = mStore.matchByKey("31-8-3");
        final Activity centre = open(live);
        // The line-up: every player of both teams with the goals the events give them.
        final List<String> expected = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            JsonArray players = team(live, side).getAsJsonArray("players");
            for (int i = 0; i < players.size(); i++) {
                JsonObject player = players.get(i).getAsJsonObject();
                // Each expected row is "number name goals", and goals counts the goal events for
                // that player's side and index.
                expected.add(player.get("number").getAsString() + " " + player.get("name").getAsString() + " "
                        + goals(live, side, i));
            }
        }
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> rows = AppRunner.listTexts(centre.findViewById(R.id.layout_match_center_line_up_recyclerView));
                for (String player : expected) {
                    // Each expected string is split back into three texts that must be consecutive
                    // in the list. The name is everything between the first and last space, so "7
                    // John Smith 2" becomes "7", "John Smith" and "2".
                    if (java.util.Collections.indexOfSubList(rows, Arrays.asList(player.split(" ", 2)[0],
                            player.substring(player.indexOf(' ') + 1, player.lastIndexOf(' ')), player.substring(player.lastIndexOf(' ') + 1))) < 0) {
                        return false;
                    }
                }
                return true;
            }
        }));
        // The timeline's summary: each scorer with the minute of the goal.
        for (JsonElement element : centre(live).getAsJsonArray("events")) {
            final JsonArray event = element.getAsJsonArray();
            if ("goal".equals(event.get(2).getAsString())) {
                // The minute is the seconds divided by 60 and truncated, so 2735 seconds gives
                // "(45')".
                final String scorer = player(live, event).get("name").getAsString() + " (" + event.get(1).getAsInt() / 60 + "')";
                assertTrue(scorer, waitFor(new AppRunner.Condition() {
                    @Override
                    public boolean holds(AppRunner runner) {
                        return runner.shownTexts().contains(scorer);
                    }
                }));
            }
        }

        // Rugby league has the same pages: its line-up from the server too.
        Store.Match league = mStore.matchByKey("20-8-2");
        // openFrom starts the next centre from the one already open, without going home first.
        final Activity leagueCentre = openFrom(centre, league);
        final List<String> players = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            for (JsonElement player : team(league, side).getAsJsonArray("players")) {
                players.add(player.getAsJsonObject().get("name").getAsString());
            }
        }
        assertTrue(players.toString(), waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.listTexts(leagueCentre.findViewById(R.id.layout_match_center_line_up_recyclerView)).containsAll(players);
            }
        }));
    }

    @Test
    public void aflCommentaryIsTheAflTimelineWithItsQuarters() throws InterruptedException {
        Store.Match live = mStore.matchByKey("10-8-2");
        final Activity centre = open(live);
        final MatchCenterSportCoTimelineView timeline = (MatchCenterSportCoTimelineView) centre.findViewById(R.id.layout_match_center_timeline_view);
        // The AFL centre must use the AFL subclass of the timeline view.
        assertTrue(timeline instanceof MatchCenterAFLTimelineView);
        final TextView quarter = (TextView) centre.findViewById(R.id.layout_match_center_timeline_period);
        JsonArray events = centre(live).getAsJsonArray("events");
        // The label is "Q" plus the period of the last event in the array, so period 4 gives "Q4".
        final String lastQuarter = "Q" + events.get(events.size() - 1).getAsJsonArray().get(0).getAsInt();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return lastQuarter.equals(quarter.getText().toString());
            }
        }));
        // AFL scores read goals.behinds.points.
        TextView scoreA = (TextView) centre.findViewById(R.id.header_match_center_match_teamA_score);
        // No wait is needed here because the quarter wait above already saw the poll's data. The
        // score reads goals, behinds and points, for example "12.9.81".
        assertEquals(live.value("goals", 0) + "." + live.value("behinds", 0) + "." + live.value("score", 0),
                scoreA.getText().toString());
    }

    @Test
    public void aflScoreWormIsDrawnAgainForEachPollsBreakdowns() throws InterruptedException {
        final Activity centre = open(mStore.matchByKey("10-8-2"));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                View worm = first(centre.getWindow().getDecorView(), AFLScoreWormView.class);
                // The worm must be laid out with a non-zero width before a bitmap of its size can
                // be created.
                return worm != null && worm.getWidth() > 0;
            }
        }));
        // The display draws the chart when a poll's timeline comes; the breakdowns that follow must
        // have it drawn again.
        final List<Boolean> redrawn = new ArrayList<>();
        IntentFilter filter = new IntentFilter(MatchCenterSportCoService.MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
        filter.addAction(MatchCenterSportCoService.MatchSportCoReceiver.UPDATE_BREAKDOWNS);
        // On each match-events broadcast the receiver draws the worm into a bitmap, which clears
        // its dirty flag. On each breakdowns broadcast it records whether the worm has been marked
        // dirty again since that draw.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                View worm = first(centre.getWindow().getDecorView(), AFLScoreWormView.class);
                if (intent.getAction().equals(MatchCenterSportCoService.MatchSportCoReceiver.UPDATE_MATCH_EVENTS)) {
                    worm.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(worm.getWidth(),
                            worm.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                } else {
                    redrawn.add(worm.isDirty());
                }
            }
        }, filter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return !redrawn.isEmpty();
            }
        }));
        // Exactly one breakdowns broadcast is expected by this point, and it must have found the
        // worm needing a redraw.
        assertEquals(Arrays.asList(true), redrawn);
    }

    @Test
    public void nblAndNflShowTheScoresOfEachQuarterAndTheScorers() throws InterruptedException {
        final Store.Match nbl = mStore.matchByKey("50-8-2");
        final Activity centre = open(nbl);
        // Each team's points in each quarter so far, then the total.
        final List<String> row = new ArrayList<>();
        row.add(team(nbl, 0).get("code").getAsString());
        for (JsonElement period : centre(nbl).getAsJsonArray("periods")) {
            row.add(period.getAsJsonArray().get(0).getAsString());
        }
        // The row is the first side's code, its points in each period, then its total. With four
        // periods it has six texts.
        row.add(String.valueOf(nbl.value("score", 0)));
        boolean shown = waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = listTexts(centre);
                int at = java.util.Collections.indexOfSubList(texts, row.subList(0, row.size() - 1));
                // The code and period points must be consecutive, and the total may appear
                // anywhere in the next row size plus three texts. Six texts therefore allow a
                // window of nine.
                return at >= 0 && texts.subList(at, at + row.size() + 3).contains(row.get(row.size() - 1));
            }
        });
        assertTrue(row + " in " + listTexts(centre), shown);
        // Each scoring event with its scorer.
        for (JsonElement element : centre(nbl).getAsJsonArray("events")) {
            // The event type is upper-cased and followed by " : " and the player's name, so "goal"
            // gives "GOAL : " plus the name.
            String event = element.getAsJsonArray().get(2).getAsString().toUpperCase() + " : "
                    + player(nbl, element.getAsJsonArray()).get("name").getAsString();
            // There is no wait here because the quarter row above already proved the lists have
            // loaded.
            assertTrue(event + " in " + listTexts(centre), listTexts(centre).contains(event));
        }

        // The NFL centre sums the touchdowns of each side's players.
        Store.Match nfl = mStore.matchByKey("60-8-2");
        final Activity nflCentre = openFrom(centre, nfl);
        final List<String> scorers = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            JsonArray players = team(nfl, side).getAsJsonArray("players");
            // playerStats is keyed by team id, and its entries line up by index with the team's
            // players array.
            JsonArray stats = centre(nfl).getAsJsonObject("playerStats").getAsJsonArray(team(nfl, side).get("id").getAsString());
            for (int i = 0; i < players.size(); i++) {
                int touchdowns = stats.get(i).getAsJsonObject().has("touchdowns") ? stats.get(i).getAsJsonObject().get("touchdowns").getAsInt() : 0;
                String[] names = players.get(i).getAsJsonObject().get("name").getAsString().split(" ", 2);
                if (touchdowns > 0) {
                    // A player with no "touchdowns" counts zero. "John Smith" with two shows as
                    // "J. Smith (2)", and with one as "J. Smith".
                    scorers.add(names[0].charAt(0) + ". " + names[1] + (touchdowns > 1 ? " (" + touchdowns + ")" : ""));
                }
            }
        }
        assertTrue(scorers.toString(), waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = listTexts(nflCentre);
                return texts.contains("TOUCHDOWNS") && texts.containsAll(scorers);
            }
        }));
    }

    @Test
    public void pullToRefreshOfAPregameTimelineStopsItsSpinner() throws InterruptedException {
        final Activity centre = open(mStore.matchByKey("50-9-1"));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) centre.findViewById(R.id.match_center_nfl_breakdown_view_swipe_refresh_layout);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The placeholder shows once the pregame timeline has found no events.
                return centre.findViewById(R.id.match_center_nfl_breakdown_view_no_data_placeholder).isShown();
            }
        }));
        // The user pulls the timeline down: the spinner shows, the timeline asks again, and as
        // the match is still to come, the spinner goes.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) first(swipe.getRootView(), MatchCenterTimelinePageView.class)).onRefresh();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return !swipe.isRefreshing();
            }
        }));
    }

    @Test
    public void tennisHeaderLeavesNoEmptyListenerToTheNextBasketballCentre() throws InterruptedException {
        Store.Match tennis = mStore.matchByKey("80-8-2");
        Activity tennisCentre = open(tennis);
        assertTrue(mRunner.shownTexts().contains(team(tennis, 0).get("name").getAsString()));
        final Store.Match nbl = mStore.matchByKey("50-8-2");
        final Activity nblCentre = openFrom(tennisCentre, nbl);
        final TextView score = (TextView) nblCentre.findViewById(R.id.match_center_header_view_score);
        // The score shown on opening is kept, so the wait below needs a later poll's score.
        final String opened = score.getText().toString();
        // The score of the service's first poll, past the one the centre opened with.
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // step() above zero means the Store's match has moved past its first values. The
                // score must then read "home - away" with the current values.
                return nbl.step() > 0 && !opened.equals(score.getText().toString())
                        && (nbl.value("score", 0) + " - " + nbl.value("score", 1)).equals(score.getText().toString());
            }
        }));
    }

    @Test
    public void miniMatchCentresShowTheScoreboardAndTheGolfLeaderboard() throws InterruptedException {
        // AFL Women's has the mini match centre, under the header of every listed match.
        final Store.Match aflw = mStore.matchByKey("11-8-2");
        Activity centre = open(aflw);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The mini centre shows both sides as goals.behinds.points joined by " - ".
                return runner.shownTexts().contains(aflw.value("goals", 0) + "." + aflw.value("behinds", 0) + "."
                        + aflw.value("score", 0) + " - " + aflw.value("goals", 1) + "." + aflw.value("behinds", 1) + "."
                        + aflw.value("score", 1));
            }
        }));
        assertTrue(mRunner.shownTexts().contains(team(aflw, 0).get("name").getAsString()));

        // Netball always has the mini match centre: the scoreboard of the last poll.
        final Store.Match netball = mStore.matchByKey("70-8-2");
        centre = openFrom(centre, netball);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = runner.shownTexts();
                return texts.contains(netball.value("score", 0) + " - " + netball.value("score", 1))
                        && texts.contains(team(netball, 0).get("shortName").getAsString());
            }
        }));

        // Golf: the leaderboard of the tour, best first, with the score to par.
        Store.Match golf = mStore.matchByKey("90-8-1");
        openFrom(centre, golf);
        final List<String> leaders = new ArrayList<>();
        int rank = 1;
        // Each leaderboard row is a team id and a score to par. Ranks are given from 1 in array
        // order, so each entry expects rank, short name and score as three texts.
        for (JsonElement row : centre(golf).getAsJsonArray("leaderboard")) {
            leaders.add(String.valueOf(rank++));
            leaders.add(mStore.team(row.getAsJsonArray().get(0).getAsInt()).get("shortName").getAsString());
            leaders.add(row.getAsJsonArray().get(1).getAsString());
        }
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = runner.shownTexts();
                for (int i = 0; i < leaders.size(); i += 3) {
                    // Each triple must be consecutive on screen, but the triples may appear in any
                    // order.
                    if (java.util.Collections.indexOfSubList(texts, leaders.subList(i, i + 3)) < 0) {
                        return false;
                    }
                }
                return true;
            }
        }));
    }

    @Test
    public void webMatchCentresLoadTheMatchCentreUrlOfTheServer() throws InterruptedException {
        // Cricket asks the server for its match centre page.
        Store.Match cricket = mStore.matchByKey("40-8-2");
        Activity centre = open(cricket);
        // A live match expects live=true and postmatch=false in the address.
        assertLoads(centre, R.id.match_center_cricket_webview, mStore.getBaseUrl() + "/matchcentre/cricket/" + cricket.id
                + "?live=true&postmatch=false&masthead=foxsports_app");

        // A finished race: the web page of its meeting.
        Store.Match race = mStore.matchByKey("100-7-1");
        centre = openFrom(centre, race);
        // The finished race expects live=false and postmatch=true.
        assertLoads(centre, R.id.match_center_cricket_webview, mStore.getBaseUrl() + "/matchcentre/motorsport/" + race.id
                + "?live=false&postmatch=true&masthead=foxsports_app");

        // A competition with its own match centre address.
        Store.Match hockey = mStore.matchByKey("110-8-2");
        centre = openFrom(centre, hockey);
        // The id 0 tells assertLoads to search the pager for its first WebView, because this page
        // has no fixed id.
        assertLoads(centre, 0, mStore.getBaseUrl() + "/matchcentre/icehockey/" + hockey.id);
    }

    @Test
    public void cricketCentreOverALiveFootballCentreOutlastsTheFootballScoreUpdates() throws InterruptedException {
        final Store.Match live = mStore.matchByKey("31-8-3");
        final Activity football = open(live);
        final TextView scoreA = (TextView) football.findViewById(R.id.header_match_center_match_teamA_score);
        Activity cricket = openFrom(football, mStore.matchByKey("40-8-2"));
        // The football centre behind polls on, and its new score goes out to every header.
        final String before = scoreA.getText().toString();
        // The football centre below the cricket centre still polls and updates its header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return !before.equals(scoreA.getText().toString());
            }
        }));
        // The football update must not bring another screen to the front.
        assertEquals(cricket, mRunner.current());
    }

    @Test
    public void minimisedMatchCentreFloatsWithTheScoreAndReopensOnATap() throws InterruptedException {
        final Store.Match live = mStore.matchByKey("31-8-3");
        final Activity centre = open(live);
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return centre.findViewById(R.id.header_match_center_match_teamA_score).isShown();
            }
        });
        // The header dragged down to the bottom of the screen.
        View header = ((ViewGroup) centre.findViewById(R.id.activity_match_center_header)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The touch goes down at y 100, moves to 600 and comes up at 1100, which is a 1000-pixel
        // drag down.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 1100, 0));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Minimising both finishes the centre and adds a MatchCenterFloatingView to the
                // window manager.
                return centre.isFinishing() && floatingView() != null;
            }
        }));
        // The floating centre shows the score of the match.
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = new ArrayList<>();
                AppRunner.texts(floatingView(), texts);
                return texts.contains(String.valueOf(live.value("score", 0)))
                        && texts.contains(String.valueOf(live.value("score", 1)));
            }
        }));
        // A tap brings the full match centre back, and the floating one goes.
        View floating = floatingView();
        now = SystemClock.uptimeMillis();
        // Down and up at the same point, 300 ms apart, form a tap.
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 50, 0));
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // A new MatchCenterActivity instance replaces the finished one, and the floating
                // view has been removed.
                return runner.current() instanceof MatchCenterActivity && runner.current() != centre && floatingView() == null;
            }
        }));
    }

    @Test
    public void lineUpTapOpensThePlayersStats() throws InterruptedException {
        final Store.Match live = mStore.matchByKey("31-8-3");
        final Activity centre = open(live);
        final RecyclerView lineUp = (RecyclerView) centre.findViewById(R.id.layout_match_center_line_up_recyclerView);
        final JsonObject player = team(live, 0).getAsJsonArray("players").get(0).getAsJsonObject();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.findRow(lineUp, player.get("name").getAsString()) != null;
            }
        }));
        // The row is tapped only after the wait, because findRow gives null until the line-up has
        // loaded.
        AppRunner.tapRow(AppRunner.findRow(lineUp, player.get("name").getAsString()), 0.5f);
        assertTrue(mRunner.runUntilScreen(MatchCenterPlayerStatsActivity.class, TIMEOUT));
        // The name splits at its first space, so "Mary Ann Lee" expects "Mary" and "Ann Lee" as
        // separate texts.
        final String[] names = player.get("name").getAsString().split(" ", 2);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                List<String> texts = runner.shownTexts();
                return texts.contains(names[0]) && texts.contains(names[1]) && texts.contains(player.get("position").getAsString());
            }
        }));
    }

    @Test
    public void timelineEventOpensItsCommentaryToShare() throws InterruptedException {
        // The user has let the app draw over other apps, which the details' video player needs.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        final Store.Match live = mStore.matchByKey("31-8-3");
        final Activity centre = open(live);
        final MatchCenterSportCoTimelineView timeline = (MatchCenterSportCoTimelineView) centre.findViewById(R.id.layout_match_center_timeline_view);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The view is drawn on each check so the timeline lays out its events before it is
                // asked for positions.
                draw(centre);
                MatchEvent event = timeline.getEventFromScrollPosition(0);
                // One pixel below the event's scroll position lands inside its row, so the hit
                // test can find it.
                return event != null && timeline.isClickOnMatchEvent(timeline.getWidth() / 2f,
                        timeline.getScrollPositionFromEvent(event) + 1) != null;
            }
        }));
        // A tap on the newest event.
        MatchEvent newest = timeline.getEventFromScrollPosition(0);
        // The newest event is taken at scroll position 0 and tapped at the middle of the
        // timeline's width.
        float y = timeline.getScrollPositionFromEvent(newest) + 1;
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, timeline.getWidth() / 2f, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, timeline.getWidth() / 2f, y, 0));
        assertTrue(mRunner.runUntilScreen(MatchCenterDetailsActivity.class, TIMEOUT));
        final Activity details = mRunner.current();
        JsonArray events = centre(live).getAsJsonArray("events");
        // The newest event is the last in the Store's events array, and its commentary is at index
        // 5.
        final String commentary = events.get(events.size() - 1).getAsJsonArray().get(5).getAsString();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(commentary);
            }
        }));

        // Its share: the score of the match and the commentary of the event shown.
        details.findViewById(R.id.layout_match_center_sport_co_event_header_share).performClick();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The share sheet is a dialog fragment, so the test waits for it before reading
                // its window.
                return AppRunner.shownDialog((android.support.v7.app.AppCompatActivity) details) != null;
            }
        }));
        final View sheet = AppRunner.shownDialog((android.support.v7.app.AppCompatActivity) details).getDialog().getWindow().getDecorView();
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.findRow(sheet, details.getString(R.string.share_email)) != null;
            }
        }));
        AppRunner.findRow(sheet, details.getString(R.string.share_email)).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The started chooser wraps the share intent in EXTRA_INTENT, and the shared text is in
        // that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must start with the first team's short name and a space, and contain " : " and
        // the commentary.
        assertTrue(text, text.startsWith(team(live, 0).get("shortName").getAsString() + " "));
        assertTrue(text, text.contains(" : "));
        assertTrue(text, text.contains(commentary));
    }

    @Test
    public void liveBlogPaneLoadsTheMatchBlogOrShowsThereIsNone() throws InterruptedException {
        Store.Match live = mStore.matchByKey("10-8-2");
        Activity centre = open(live);
        // The blog address is the scribble_embedded_url string formatted with the match centre's
        // "scribble" value.
        assertLoads(centre, R.id.match_center_live_blog_pane_webview, String.format(
                centre.getString(R.string.scribble_embedded_url), centre(live).get("scribble").getAsString()));

        // A match the blog service has nothing for: the pane says so.
        Store.Match finished = mStore.matchByKey("10-8-1");
        final Activity other = openFrom(centre, finished);
        assertTrue(waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return other.findViewById(R.id.match_center_live_blog_pane_placeholder).getVisibility() == View.VISIBLE;
            }
        }));
        // The blog WebView must never have loaded any address.
        assertEquals(null, shadowOf((WebView) other.findViewById(R.id.match_center_live_blog_pane_webview)).getLastLoadedUrl());
    }

    //------------------------------------------------------------------------------------------------------------------

    /** Home, then the match centre of the match, as a link or a notification opens it. */
    private Activity open(Store.Match match) throws InterruptedException {
        // firstLaunch leaves the home screen current, and the centre is started from it.
        mRunner.firstLaunch();
        return openFrom(mRunner.current(), match);
    }

    private Activity openFrom(Activity from, Store.Match match) throws InterruptedException {
        MatchCenterActivity.start(from, match.sportCode, match.id);
        // A one-element array lets the condition pass the activity it found back out of the
        // anonymous class.
        final Activity[] opened = new Activity[1];
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                opened[0] = runner.current();
                // The pager must have pages, which shows the new centre has built its content.
                return opened[0] instanceof MatchCenterActivity && opened[0] != from
                        && ((ViewGroup) opened[0].findViewById(R.id.activity_match_center_pager)).getChildCount() > 0;
            }
        }, TIMEOUT));
        return opened[0];
    }

    private boolean waitFor(AppRunner.Condition condition) throws InterruptedException {
        return mRunner.runUntil(condition, TIMEOUT);
    }

    private void assertLoads(final Activity activity, final int webViewId, final String url) throws InterruptedException {
        assertTrue(url, waitFor(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Each check looks the WebView up again, because the pager's pages may not exist
                // on earlier checks.
                WebView web = webViewId != 0 ? (WebView) activity.findViewById(webViewId)
                        : firstWebView(activity.findViewById(R.id.activity_match_center_pager));
                return web != null && url.equals(shadowOf(web).getLastLoadedUrl());
            }
        }));
    }

    /**
     * A depth-first search returns the first WebView found, or null when there is none.
     */
    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = firstWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private JsonObject centre(Store.Match match) {
        // The Store's matchCentre data is keyed by match.key().
        return mStore.matchCentre().getAsJsonObject("centre").getAsJsonObject(match.key());
    }

    private JsonObject team(Store.Match match, int side) {
        return mStore.team(match.teamId(side));
    }

    private JsonObject player(Store.Match match, JsonArray event) {
        // An event's side is at index 3 and its player's index in that team's players array is at
        // index 4.
        return team(match, event.get(3).getAsInt()).getAsJsonArray("players").get(event.get(4).getAsInt()).getAsJsonObject();
    }

    private int goals(Store.Match match, int side, int player) {
        int goals = 0;
        // Goals are counted from every "goal" event in the Store for that side and player index.
        for (JsonElement element : centre(match).getAsJsonArray("events")) {
            JsonArray event = element.getAsJsonArray();
            if ("goal".equals(event.get(2).getAsString()) && event.get(3).getAsInt() == side && event.get(4).getAsInt() == player) {
                goals++;
            }
        }
        return goals;
    }

    /** The first view of the type under the view, or null. */
    private static View first(View view, Class<? extends View> type) {
        // The search checks the view itself, then its children depth-first.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of every row of every list of the match centre's pages. */
    private static List<String> listTexts(Activity centre) {
        return AppRunner.allListTexts(centre.findViewById(R.id.activity_match_center_pager));
    }

    /** Draws the screen, as the display does at each frame. */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A view that is not laid out is skipped, because Bitmap.createBitmap throws for a zero
        // width or height.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** The floating match centre the service put over the screens, or null. */
    private static View floatingView() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow lists the views added to windows, which is where the
        // floating view appears.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (view instanceof MatchCenterFloatingView) {
                return view;
            }
        }
        return null;
    }
}
