/*
 * Drives the app under Robolectric through AppRunner to check what each kind of launch leads to:
 * which screen a plain launch or a deep link ends on, how the config served by BackendServer is
 * stored and later synced, when the update and timeout screens open, and how the no-network dialog
 * follows connectivity changes. Each test gets a new AppRunner in setUp and stops it in tearDown.
 * Most tests call firstLaunch before anything else; the timeout test stops the server instead.
 * Server data is changed by editing the JsonObjects from BackendServer's store before the next
 * launch, and the static helpers read that store for expected values.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs, each from the launcher activity: splash and routing, config sync, update
 * prompt, timeout screen, no-network dialog and the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * One wait limit for every runUntil and runUntilScreen call here, taken from AppRunner.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Context mContext;

    @Before
    public void setUp() {
        // JUnit runs @Before before every test, so each test drives its own runner.
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // @After runs even when the test throws, so the runner is stopped on failures too.
        mRunner.stop();
    }

    /**
     * Waits for an activity of the given type to become the current screen; every caller asserts
     * the result is true.
     */
    private boolean runUntilScreen(Class<? extends Activity> type) throws InterruptedException {
        return mRunner.runUntilScreen(type, TIMEOUT);
    }

    private void firstLaunch() throws InterruptedException {
        mRunner.firstLaunch();
    }

    @Test
    public void secondLaunchShowsTheQuoteThenGoesHome() throws InterruptedException {
        firstLaunch();
        // A null link is a plain launch, here the second one after firstLaunch.
        mRunner.launch(null);
        final Activity splash = mRunner.current();
        assertTrue(splash instanceof InitActivity);
        // The splash can be current before its quote is set, so the test polls until the text is
        // non-empty instead of reading it at once.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return ((TextView) splash.findViewById(R.id.quote_text)).getText().length() > 0;
            }
        }, TIMEOUT));
        String quote = ((TextView) splash.findViewById(R.id.quote_text)).getText().toString();
        // The shown quote has one wrapping character at each end, which substring drops: a shown
        // text of 7 characters gives characters 1 to 5 to match against the stored messages. The
        // quote itself is the failure message.
        assertTrue(quote, quoteMessages().contains(quote.substring(1, quote.length() - 1)));
        assertTrue(runUntilScreen(MainActivity.class));
    }

    @Test
    public void liveNowLinkOpensLiveNow() throws InterruptedException {
        firstLaunch();
        // Builds the link as the app scheme, "://", then the livenow string, all from resources.
        mRunner.launch(mContext.getString(R.string.app_scheme) + "://" + mContext.getString(R.string.livenow));
        assertTrue(runUntilScreen(com.galvimex.and.foxsports.livenow.LiveNowActivity.class));
    }

    @Test
    public void articleLinkOpensTheArticle() throws InterruptedException {
        firstLaunch();
        // A web link on the sharing domain with a news-story path.
        mRunner.launch("https://" + mContext.getString(R.string.sharing_domain) + "/news-story/s1001");
        assertTrue(runUntilScreen(ArticleDetailsActivity.class));
    }

    @Test
    public void configIsStoredOnFirstLaunchAndSyncedOnTheNext() throws InterruptedException {
        // Nothing is stored before the first launch.
        assertTrue(ApiManager.getApis(mContext).isEmpty());
        firstLaunch();
        // firstLaunch stores the APIs from the served config; 26 is the count the test expects.
        assertEquals(26, ApiManager.getApis(mContext).size());
        assertEquals("Live", ContentConfigManager.getHomeContentConfig(mContext).getSections().get(0).getName());

        // What the server changes afterwards reaches the stored config on the next launch.
        homeSections().get(0).getAsJsonObject().addProperty("fullName", "Live now");
        // This is the launch that is expected to fetch the edited config.
        mRunner.launch(null);
        assertTrue(runUntilScreen(MainActivity.class));
        // The stored name may change only after home is shown, so the test polls for it instead of
        // checking once.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return "Live now".equals(ContentConfigManager.getHomeContentConfig(mContext).getSections().get(0).getName());
            }
        }, TIMEOUT));
    }

    @Test
    public void versionBelowTheConfigMinimumOpensTheUpdatePrompt() throws InterruptedException {
        firstLaunch();
        // A minVersion of 999 in the served config is meant to sit above the app's version.
        serverConfig().getAsJsonObject("application").getAsJsonObject("versions").getAsJsonObject("android")
                .addProperty("minVersion", 999);
        mRunner.launch(null);
        assertTrue(runUntilScreen(UpdateAppActivity.class));
    }

    @Test
    public void configWithoutAdPreferencesOrWatchNowBannerStillOpensHome() throws InterruptedException {
        // The test edits the config before any launch, so the first launch already receives it
        // without these two entries.
        JsonObject application = serverConfig().getAsJsonObject("application");
        application.remove("adPreferences");
        application.getAsJsonObject("watchNow").remove("banner");
        // firstLaunch fails unless the parsed config takes the user through onboarding to home.
        firstLaunch();
    }

    @Test
    public void configThatDoesNotComeOpensTheTimeoutScreen() throws InterruptedException {
        // With the server stopped and no firstLaunch, no config has been stored and none can be
        // fetched.
        BackendServer.stop();
        mRunner.launch(null);
        assertTrue(runUntilScreen(TimeoutActivity.class));
    }

    @Test
    public void lostNetworkShowsTheNoNetworkDialogUntilItComesBackEachTime() throws InterruptedException {
        firstLaunch();
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the test can restore the same network later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        final AppCompatActivity main = (AppCompatActivity) mRunner.current();
        // A null network should bring the dialog up; putting the saved one back should take it
        // away.
        setNetworkUntilDialog(null, main, true);
        setNetworkUntilDialog(network, main, false);

        // The network goes again: the dialog comes again.
        setNetworkUntilDialog(null, main, true);
        // Collects every text under the dialog's window so the title check shows all of them on
        // failure.
        List<String> texts = new ArrayList<>();
        AppRunner.texts(AppRunner.shownDialog(main).getDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(mContext.getString(R.string.fs_error_no_network_title)));
    }

    @Test
    public void okOnTheNoNetworkDialogDismissesItUntilTheNextLoss() throws InterruptedException {
        firstLaunch();
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        final AppCompatActivity main = (AppCompatActivity) mRunner.current();
        setNetworkUntilDialog(null, main, true);
        // Taps OK while the network is still gone.
        AppRunner.shownDialog(main).getDialog().findViewById(R.id.dialog_fragment_simple_ok).performClick();
        // The dialog must go even though the network has not come back.
        untilDialog(main, false);

        // The dialog comes back only after the network returns and is lost again.
        setNetworkUntilDialog(network, main, false);
        setNetworkUntilDialog(null, main, true);
    }

    /**
     * Sets the active network (null: none), tells the app, and waits until main's dialog is shown
     * or gone.
     */
    private void setNetworkUntilDialog(NetworkInfo network, final AppCompatActivity main, final boolean shown) throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow changes what getActiveNetworkInfo returns; it is set before the
        // broadcast so a receiver sees the new state.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        untilDialog(main, shown);
    }

    /** Waits until main's dialog is shown or gone. */
    private void untilDialog(final AppCompatActivity main, final boolean shown) throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Compares presence with the wanted state, so one condition serves both waits.
                return (AppRunner.shownDialog(main) != null) == shown;
            }
        }, TIMEOUT));
    }

    @Test
    public void homeFeedShowsTheHomeSectionStories() throws InterruptedException {
        firstLaunch();
        // Titles of every story and video in the store; one of them on screen is enough.
        final List<String> titles = feedTitles();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Reads the list texts inside the drawer's main container on the current screen.
                for (String text : AppRunner.listTexts(runner.current().findViewById(R.id.activity_drawer_main_container))) {
                    if (titles.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, TIMEOUT));
    }

    private static JsonObject serverConfig() {
        // Returns the store's config object itself, which tests edit in place before a launch.
        return BackendServer.start().getStore().config();
    }

    private static List<String> quoteMessages() {
        List<String> messages = new ArrayList<>();
        for (JsonElement quote : BackendServer.start().getStore().social().getAsJsonArray("quotes")) {
            messages.add(quote.getAsJsonObject().get("message").getAsString());
        }
        return messages;
    }

    private static List<String> feedTitles() {
        List<String> titles = new ArrayList<>();
        // Gathers titles from both the stories and the videos arrays.
        for (String kind : new String[]{"stories", "videos"}) {
            for (JsonElement item : BackendServer.start().getStore().content().getAsJsonArray(kind)) {
                titles.add(item.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    private static JsonArray homeSections() {
        // The sections of the first editorialScreenContent entry in the served config.
        return serverConfig().getAsJsonObject("application").getAsJsonArray("editorialScreenContent").get(0)
                .getAsJsonObject().getAsJsonArray("sections");
    }
}
