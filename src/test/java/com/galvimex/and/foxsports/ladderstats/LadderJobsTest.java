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
