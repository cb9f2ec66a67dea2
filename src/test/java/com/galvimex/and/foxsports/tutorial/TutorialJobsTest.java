package com.galvimex.and.foxsports.tutorial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.SectionFeedJobsTest;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.ui.polling.ContentPollingLinkView;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The share tutorial over a section's feed: it points at the more button of the feed's first
 * card that has one, and once the user has seen it, it does not come again.
 */
@RunWith(RobolectricTestRunner.class)
// A phone tall enough that the editorial page's poll card, under its live cluster, is on screen.
@Config(qualifiers = "w411dp-h891dp")
public class TutorialJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void shareTutorialShowsOnceOverTheFeedAndNotOnTheNextLaunch() throws InterruptedException {
        RecyclerView feed = SectionFeedJobsTest.openEditorialPage(mRunner);
        SectionFeedJobsTest.awaitFeed(mRunner, SectionFeedJobsTest.newestPollQuestion());
        final Activity page = mRunner.current();
        assertTrue(mRunner.runUntil(r -> shown(page) != null && shown(page).getShowcaseX() >= 0, TIMEOUT));
        ShowcaseView tutorial = shown(page);
        // It points at the poll card's more button, with its title and its button.
        View more = pollCard(feed).findViewById(R.id.more_button);
        int[] location = new int[2];
        more.getLocationInWindow(location);
        assertEquals(location[0] + more.getWidth() / 2, tutorial.getShowcaseX());
        assertEquals(location[1] + more.getHeight() / 2, tutorial.getShowcaseY());
        assertEquals(page.getString(R.string.fs_tutorial_home_share_save_follow), drawnTitle(tutorial));
        View gotIt = SectionFeedJobsTest.find(tutorial, v -> v instanceof android.widget.Button);
        assertEquals(page.getString(R.string.fs_tutorial_got_it), ((android.widget.Button) gotIt).getText().toString());
        gotIt.performClick();
        assertTrue(mRunner.runUntil(r -> shown(page) == null, TIMEOUT));

        // The next launch: the same page, and no tutorial over it.
        page.finish();
        mRunner.current().finish();
        mRunner.launch(null);
        assertTrue(mRunner.runUntil(r -> r.current() instanceof MainActivity && r.current() != page, TIMEOUT));
        SectionFeedJobsTest.openFromDrawer(mRunner, R.id.main_list, RuntimeEnvironment.getApplication().getString(R.string.fs_menu_wtf));
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final Activity again = mRunner.current();
        assertTrue(again != page);
        SectionFeedJobsTest.awaitFeed(mRunner, SectionFeedJobsTest.newestPollQuestion());
        assertTrue(mRunner.runUntil(r -> pollCard(SectionFeedJobsTest.feed(r)) != null, TIMEOUT));
        assertFalse(mRunner.runUntil(r -> shown(again) != null, 2000));
    }

    /** The poll card laid out in the feed. */
    private static View pollCard(RecyclerView feed) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i) instanceof ContentPollingLinkView) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }

    /** The tutorial the screen shows, or null. */
    private static ShowcaseView shown(Activity activity) {
        View found = SectionFeedJobsTest.find(activity.getWindow().getDecorView(),
                v -> v instanceof ShowcaseView && ((ShowcaseView) v).isShowing() && v.isShown());
        return (ShowcaseView) found;
    }

    /** The title the tutorial draws (its text drawer lays it out as it draws). */
    private static String drawnTitle(ShowcaseView tutorial) {
        tutorial.draw(new Canvas(Bitmap.createBitmap(tutorial.getWidth(), tutorial.getHeight(), Bitmap.Config.ARGB_8888)));
        android.text.Layout title = ReflectionHelpers.getField(ReflectionHelpers.getField(tutorial, "textDrawer"), "titleLayout");
        return title.getText().toString();
    }
}
