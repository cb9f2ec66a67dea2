/*
 * Checks a team's social posts and the poll cards against data in BackendServer's store, driving
 * the app through AppRunner and the shared helpers of SectionFeedJobsTest. Expected values come
 * from the store's social JSON: posts and polls are sorted by hoursAgo ascending, newest first,
 * and a poll's total is the sum of its options' votes. After tapping an option, the vote tests
 * wait for the stored count to rise by one and then for the card to show the new total, so both
 * the server side and the screen are checked. teamTab and socialList search the TeamFragment's
 * child fragments for the social tab's list and return null until it exists.
 */
package com.galvimex.and.foxsports.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.ui.polling.ContentPollingView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.awaitFeed;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.clickText;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.feed;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.find;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.item;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.newestPollQuestion;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.only;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.openEditorialPage;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.openTeamPage;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.position;
import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Team social posts and polls: the team page's social tab, a vote in a feed poll and the polls
 * list, each answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * One wait limit for every runUntil here, taken from AppRunner.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();
    /**
     * JUnit makes a new instance per test, so these fields are set afresh each time.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void socialTabListsTheTeamsPostsAndPlaysAPostsVideo() throws InterruptedException {
        mRunner.firstLaunch();
        // Opens the team page for id 101, whose posts the test reads from the harbour-hawks feed.
        openTeamPage(mRunner, 101);
        awaitFeed(mRunner, mContext.getString(R.string.fs_social));
        // "more" on the feed's social card turns the page to the social tab
        RecyclerView feed = feed(mRunner);
        // Finds the social card by its title text, then taps the "more" text inside that card.
        clickText(item(mRunner, feed, position(feed, mContext.getString(R.string.fs_social))), mContext.getString(R.string.fs_header_more));
        List<JsonObject> posts = posts("harbour-hawks");
        // socialList is null until the tab's view exists, so it is checked before the item count,
        // which must equal the number of stored posts.
        assertTrue(mRunner.runUntil(r -> socialList(r) != null && socialList(r).getAdapter().getItemCount() == posts.size(), TIMEOUT));
        List<String> texts = AppRunner.listTexts(socialList(mRunner));
        List<String> postTexts = new ArrayList<>();
        for (JsonObject post : posts) {
            postTexts.add(post.get("text").getAsString());
            assertTrue(texts.contains(post.get("name").getAsString()));
            assertTrue(texts.contains(post.get("likes").getAsString()));
        }
        // postTexts follows posts() order, newest first, so the comparison with only's result of
        // the shown texts also covers their order.
        assertEquals(postTexts, only(texts, postTexts));

        JsonObject videoPost = null;
        for (JsonObject post : posts) {
            // Keeps the last post that has a video.
            videoPost = post.has("video") ? post : videoPost;
        }
        RecyclerView list = socialList(mRunner);
        // The post's row is found at its index in posts(), the order the list is expected to show.
        item(mRunner, list, posts.indexOf(videoPost)).findViewById(R.id.image).performClick();
        // the best mp4 of the tweet's video
        assertEquals(BackendServer.start().getBaseUrl() + "/streams/" + videoPost.get("video").getAsString() + "-720.mp4",
                FoxVideoPlayer.getInstance(mRunner.current()).getCurrentVideo().getStreamUrl());
    }

    @Test
    public void teamWithAFeedTheServerDoesNotKnowShowsNoPosts() throws InterruptedException {
        mRunner.firstLaunch();
        // the config names a feed for the Rovers that the server has no posts under: the feed
        // goes without a social card and the social tab shows its empty view
        assertFalse(BackendServer.start().getStore().social().getAsJsonObject("socialFeeds").has("river-rovers"));
        openTeamPage(mRunner, 102);
        // Waits until the no-more-content line shows, so the feed has finished loading before the
        // social card's absence is checked.
        List<String> feed = awaitFeed(mRunner, mContext.getString(R.string.fs_no_more_content));
        assertFalse(feed.contains(mContext.getString(R.string.fs_social)));
        selectTab(mRunner, mContext.getString(R.string.fs_social));
        // The tab's view comes after the tab is selected, so the test polls until the fragment has
        // a view and its empty view is shown.
        assertTrue(mRunner.runUntil(r -> teamTab(r, TeamSocialFragment.class) != null
                && teamTab(r, TeamSocialFragment.class).findViewById(R.id.empty_view).isShown(), TIMEOUT));
        assertEquals(0, socialList(mRunner).getAdapter().getItemCount());
    }

    @Test
    public void voteInAFeedPollGoesToTheServerAndItsCountComesBack() throws InterruptedException {
        RecyclerView feed = openEditorialPage(mRunner);
        // The question of the newest stored poll picks which card to vote in.
        String question = newestPollQuestion();
        awaitFeed(mRunner, question);
        JsonObject poll = poll(question);
        // Votes before the vote, summed from the options: options with 10 and 5 votes give 15.
        int votes = total(poll);
        ContentPollingView card = (ContentPollingView) item(mRunner, feed, position(feed, question));
        assertTrue(AppRunner.listTexts(feed).contains(mContext.getString(R.string.fs_votes_so_far, String.valueOf(votes))));

        card.performClick();
        // The second option, at index 1.
        JsonObject second = poll.getAsJsonArray("options").get(1).getAsJsonObject();
        int secondVotes = second.get("votes").getAsInt();
        clickText(card, second.get("text").getAsString());
        // second is the object in the store, so this waits until the server has recorded the vote.
        assertTrue(mRunner.runUntil(r -> second.get("votes").getAsInt() == secondVotes + 1, TIMEOUT));
        String counted = mContext.getString(R.string.fs_votes_so_far, String.valueOf(votes + 1));
        assertTrue(mRunner.runUntil(r -> AppRunner.listTexts(feed).contains(counted), TIMEOUT));
        // Looked up again instead of reusing card, since the list may show a different view for
        // the row after the update.
        ContentPollingView voted = (ContentPollingView) item(mRunner, feed, position(feed, question));
        assertEquals(ContentPollingView.STATE_VOTED, voted.getState());
        assertTrue(voted.findViewById(R.id.voted).isShown());
    }

    @Test
    public void pollsListShowsThePollsAndAVotesResultsLineByLine() throws InterruptedException {
        RecyclerView feed = openEditorialPage(mRunner);
        String question = newestPollQuestion();
        awaitFeed(mRunner, question);
        // "more" on the poll card opens the polls list.
        clickText(item(mRunner, feed, position(feed, question)), mContext.getString(R.string.fs_header_more));
        // Waits until the list screen is current and shows one row per stored poll.
        assertTrue(mRunner.runUntil(r -> r.current() instanceof SingleSectionActivity && feed(r) != null
                && feed(r).getAdapter().getItemCount() == polls().size(), TIMEOUT));
        RecyclerView list = feed(mRunner);
        List<String> texts = AppRunner.listTexts(list);
        List<String> questions = new ArrayList<>();
        for (JsonObject poll : polls()) {
            questions.add(poll.get("question").getAsString());
            assertTrue(texts.contains(mContext.getString(R.string.fs_votes_so_far, String.valueOf(total(poll)))));
        }
        // questions follows polls() order, so this also checks the row order.
        assertEquals(questions, only(texts, questions));

        // a closed poll shows its results without buttons, marked closed
        JsonObject closed = null;
        for (JsonObject poll : polls()) {
            // Keeps the last poll that has closedHoursAgo.
            closed = poll.has("closedHoursAgo") ? poll : closed;
        }
        // The row index is the poll's place in questions, which the list order was just checked
        // against.
        ContentPollingView closedCard = (ContentPollingView) item(mRunner, list, questions.indexOf(closed.get("question").getAsString()));
        assertEquals(ContentPollingView.STATE_FINISHED, closedCard.getState());
        closedCard.performClick();
        // find returns null when no view in the card matches, here when there is no Button.
        assertTrue(find(closedCard, v -> v instanceof android.widget.Button) == null);
        assertTrue(find(closedCard, v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).getText()
                .toString().endsWith(mContext.getString(R.string.fs_pole_closed))) != null);

        // a vote in a poll of three options: one result line per option, with the server's shares
        JsonObject three = null;
        for (JsonObject poll : polls()) {
            // Keeps the last poll with exactly three options.
            three = poll.getAsJsonArray("options").size() == 3 ? poll : three;
        }
        int index = questions.indexOf(three.get("question").getAsString());
        ContentPollingView card = (ContentPollingView) item(mRunner, list, index);
        card.performClick();
        JsonObject third = three.getAsJsonArray("options").get(2).getAsJsonObject();
        int thirdVotes = third.get("votes").getAsInt();
        clickText(card, third.get("text").getAsString());
        assertTrue(mRunner.runUntil(r -> third.get("votes").getAsInt() == thirdVotes + 1, TIMEOUT));
        JsonObject voted = three;
        // The row is looked up afresh on each poll, and total(voted) is summed again each time, so
        // the wait is for the count that includes the new vote.
        assertTrue(mRunner.runUntil(r -> {
            List<String> shown = new ArrayList<>();
            AppRunner.texts(feed(r).findViewHolderForAdapterPosition(index).itemView, shown);
            return shown.contains(mContext.getString(R.string.fs_votes_so_far, String.valueOf(total(voted))));
        }, TIMEOUT));
        ViewGroup lines = (ViewGroup) feed(mRunner).findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.data_parent);
        // One result line per option, in option order.
        assertEquals(3, lines.getChildCount());
        for (int i = 0; i < 3; i++) {
            JsonObject option = three.getAsJsonArray("options").get(i).getAsJsonObject();
            List<String> line = new ArrayList<>();
            AppRunner.texts(lines.getChildAt(i), line);
            assertTrue(line.toString(), line.contains(option.get("text").getAsString()));
            // The share uses integer division after multiplying by 100, so it truncates: 1 of 3
            // votes gives 33%, 2 of 3 gives 66%.
            assertTrue(line.toString(), line.contains(option.get("votes").getAsInt() * 100 / total(three) + "%"));
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    /** The view of the team page's tab of the fragment type, once it has one. */
    private static View teamTab(AppRunner runner, Class<? extends android.support.v4.app.Fragment> type) {
        // Walks the current activity's fragments for a TeamFragment, then its child fragments for
        // one of the given type that has a view; returns null otherwise so callers can poll.
        for (android.support.v4.app.Fragment fragment : ((SingleSectionActivity) runner.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeamFragment) {
                for (android.support.v4.app.Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && page.getView() != null) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView socialList(AppRunner runner) {
        View page = teamTab(runner, TeamSocialFragment.class);
        // Null while the social tab has no view.
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    /** The feed's posts, newest first. */
    private static List<JsonObject> posts(String feed) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : BackendServer.start().getStore().social().getAsJsonObject("socialFeeds").getAsJsonArray(feed)) {
            posts.add(post.getAsJsonObject());
        }
        // Ascending hoursAgo puts the newest first: a post 0.5 hours old comes before one 3 hours
        // old.
        posts.sort(Comparator.comparingDouble(post -> post.get("hoursAgo").getAsDouble()));
        return posts;
    }

    /** The stored polls, newest first. */
    private static List<JsonObject> polls() {
        List<JsonObject> polls = new ArrayList<>();
        for (JsonElement poll : BackendServer.start().getStore().social().getAsJsonArray("polls")) {
            polls.add(poll.getAsJsonObject());
        }
        // Same order as posts: ascending hoursAgo, newest first.
        polls.sort(Comparator.comparingDouble(poll -> poll.get("hoursAgo").getAsDouble()));
        return polls;
    }

    private static JsonObject poll(String question) {
        // Looks up the stored poll whose question field matches; the vote test polls this object's
        // counts.
        return Store.find(BackendServer.start().getStore().social().getAsJsonArray("polls"), "question", question);
    }

    private static int total(JsonObject poll) {
        // Sums the votes of every option; a poll with no options gives 0.
        int total = 0;
        JsonArray options = poll.getAsJsonArray("options");
        for (JsonElement option : options) {
            total += option.getAsJsonObject().get("votes").getAsInt();
        }
        return total;
    }
}
