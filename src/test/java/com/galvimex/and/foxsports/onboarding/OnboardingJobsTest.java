/*
 * Robolectric tests that drive the app through AppRunner from a launch, wait for given screens or
 * conditions, then compare what the views show with the stub backend's Store. Each test gets a
 * fresh runner in setUp, which tearDown stops. Expected values come from the helpers at the end:
 * they read the Store's sports, teams, competitions and saved preferences. Changes the app sends
 * to the server come back asynchronously, so tests wait for them with runUntil and a Condition,
 * bounded by TIMEOUT. whatsNewShowsOnceAfterAnUpdate swaps in new runners to stand for later
 * launches.
 */
package com.galvimex.and.foxsports.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.activities.TeamChooserActivity;
import com.galvimex.and.foxsports.activities.WhatsNewActivity;
import com.galvimex.and.foxsports.activities.YourPreferencesActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.push.PushTeamActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding and personalisation from the launcher: the intro, the onboarding prompt, the sport
 * picker, the team chooser, My sports, Your preferences and What's New.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /**
     * Shared with AppRunner so every wait in these tests has the same bound.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /**
     * Position in main_list of the row that opens My sports; openMySports clicks this row, so it
     * must follow any change to the menu's row order.
     */
    private static final int MENU_EDIT_MY_SPORTS = 4;

    private AppRunner mRunner;
    private Context mContext;

    @Before
    public void setUp() {
        // A new runner per test; assertions on getScreens rely on each runner keeping its own list
        // of the screens it has seen.
        mRunner = new AppRunner();
        // Used for resource strings and for the shared preferences the app reads.
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops whichever runner mRunner holds at the end; in whatsNewShowsOnceAfterAnUpdate that
        // is the last one created.
        mRunner.stop();
    }

    @Test
    public void firstLaunchShowsTheIntroThenTheServersSports() throws InterruptedException {
        // No earlier firstLaunch here, so this launch is the first and goes to the intro.
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(IntroActivity.class, TIMEOUT));
        // The first three texts shown must be the three intro texts, in order.
        assertEquals(Arrays.asList(mContext.getString(R.string.fs_intro_text_1), mContext.getString(R.string.fs_intro_text_2),
                mContext.getString(R.string.fs_intro_text_3)), mRunner.shownTexts().subList(0, 3));

        // Next leaves the intro for the sport picker.
        mRunner.current().findViewById(R.id.next).performClick();
        assertTrue(mRunner.runUntilScreen(WelcomeOnboardingListActivity.class, TIMEOUT));
        // One tile per sport of the server, each with its sport's icon.
        RecyclerView tiles = AppRunner.findList(mRunner.current().getWindow().getDecorView());
        // The expected sports come from the Store, so the tile count follows whatever the stub
        // server serves.
        JsonArray sports = store().sports();
        assertEquals(sports.size(), tiles.getAdapter().getItemCount());
        for (int i = 0; i < sports.size(); i++) {
            // Each tile as the user scrolling down to it sees it.
            RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, tiles.getAdapter().getItemViewType(i));
            // Binding each position onto a holder made off-screen checks every tile, not only
            // those the list has laid out.
            tiles.getAdapter().bindViewHolder(tile, i);
            ImageView icon = tile.itemView.findViewById(R.id.icon);
            // The icon is expected to be the drawable named "ic_" plus the sport's code, e.g. code
            // "football" expects ic_football; drawable returns 0 when no such drawable exists.
            assertEquals(drawable("ic_" + sports.get(i).getAsJsonObject().get("code").getAsString()),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void fifteenthLaunchAsksToPersonaliseAndOpensTheSportPicker() throws InterruptedException {
        // firstLaunch goes through the first launch, so the intro counts as seen.
        mRunner.firstLaunch();
        // The launch count stored before the next launch decides whether the prompt appears.
        SharedPreferencesHelper.updateLaunchCount(mContext, 15);

        mRunner.launch(null);
        // The prompt is waited for on InitActivity, as waitForPrompt requires.
        AlertDialog dialog = waitForPrompt();
        assertTrue(dialogTexts(dialog).contains(mContext.getString(R.string.onboarding_alert_title)));
        // The positive button accepts the prompt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intro was seen on the first launch: the sport picker comes straight away.
        assertTrue(mRunner.runUntilScreen(WelcomeOnboardingListActivity.class, TIMEOUT));
        // The last IntroActivity is the one at index 1, recorded during firstLaunch; an intro
        // after the positive button would push the last index higher.
        assertEquals(1, mRunner.getScreens().lastIndexOf("IntroActivity"));
    }

    @Test
    public void promptComesBackEveryThirtyLaunchesUntilNeverAgain() throws InterruptedException {
        mRunner.firstLaunch();
        // At a count of 14 the launch reaches MainActivity with no dialog shown.
        SharedPreferencesHelper.updateLaunchCount(mContext, 14);
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        assertNull(AppRunner.shownDialog((AppCompatActivity) mRunner.current()));

        // At 30 the prompt returns with its repeating title.
        SharedPreferencesHelper.updateLaunchCount(mContext, 30);
        mRunner.launch(null);
        AlertDialog dialog = waitForPrompt();
        assertTrue(dialogTexts(dialog).contains(mContext.getString(R.string.onboarding_alert_title_repeating)));
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));

        // 60 is thirty launches later, yet no dialog shows, because the box was ticked.
        SharedPreferencesHelper.updateLaunchCount(mContext, 60);
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        assertNull(AppRunner.shownDialog((AppCompatActivity) mRunner.current()));
    }

    @Test
    public void sportPickerTakesASportOutOfTheMenu() throws InterruptedException {
        // Walks from the intro through the sport picker and taps the football tile.
        TeamChooserActivity chooser = openTeamChooserOnTheSportPicker("football");
        assertEquals("Football", ((android.support.v7.widget.Toolbar) chooser.findViewById(R.id.activity_team_chooser_toolbar)).getTitle());
        // The tabs are the sport's own page first, then its competitions; page 0 below is the
        // Football page.
        assertEquals(Arrays.asList("Football", "A-League Men", "Premier League"), tabTitles(chooser));
        // Football is in the menu: its tile is ticked and so is its page's box.
        RecyclerView tiles = AppRunner.findList(chooser.findViewById(R.id.sport_chooser_fragment));
        // The tile's position is taken as the sport's index in the Store's sports array.
        int football = sportIndex("football");
        assertTrue(((CheckBox) mRunner.row(tiles, football).findViewById(R.id.checkbox)).isChecked());
        CheckBox addToMenu = page(chooser, 0).findViewById(R.id.nav_check_comp);
        assertTrue(addToMenu.isChecked());

        // Unticking the page's box unticks the sport's tile at once; the check follows with no
        // wait.
        addToMenu.performClick();
        assertFalse(((CheckBox) mRunner.row(tiles, football).findViewById(R.id.checkbox)).isChecked());
        // The menu the server keeps for the user no longer has it.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return !serverMenu().contains("sport 3");
            }
        }, TIMEOUT));
        // Only the sport entry leaves; competition 10 stays in the menu.
        assertTrue(serverMenu().contains("competition 10"));
    }

    @Test
    public void teamChooserMakesAFavouriteAndAddsACompetitionPage() throws InterruptedException {
        mRunner.firstLaunch();
        OnboardingMySportActivity mySports = openMySports();
        RecyclerView teams = mySports.findViewById(R.id.teams_recyclerview);
        // The teams list always ends with the "add more teams" row, which opens the chooser.
        assertEquals(mContext.getString(R.string.onboarding_add_more_teams),
                text(mRunner.row(teams, teams.getAdapter().getItemCount() - 1), R.id.label));
        mRunner.row(teams, teams.getAdapter().getItemCount() - 1).performClick();
        assertTrue(mRunner.runUntilScreen(TeamChooserActivity.class, TIMEOUT));
        TeamChooserActivity chooser = (TeamChooserActivity) mRunner.current();
        // Tapping the football tile inside the chooser fills its tabs with that sport's pages.
        mRunner.row(AppRunner.findList(chooser.findViewById(R.id.sport_chooser_fragment)), sportIndex("football")).performClick();

        // Premier League is not in the menu yet: its page adds it, and lists its teams.
        selectTab(chooser, 2);
        View premierLeague = page(chooser, 2);
        CheckBox addToMenu = premierLeague.findViewById(R.id.nav_check_comp);
        assertFalse(addToMenu.isChecked());
        addToMenu.performClick();
        // The team list fills only after the box is ticked, so the test waits until it has items.
        final RecyclerView list = AppRunner.findList(premierLeague);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return list.getAdapter().getItemCount() > 0;
            }
        }, TIMEOUT));
        List<String> names = new ArrayList<>();
        // Empty texts, such as checkbox captions, are dropped as in labels.
        for (String text : AppRunner.listTexts(premierLeague)) {
            if (!text.isEmpty()) {
                names.add(text);
            }
        }
        // The rows must list competition 31's teams in Store order.
        assertEquals(teamNames(31), names);

        // A tap on a team makes it a favourite: the server subscribes the user to its alerts.
        mRunner.row(list, 0).performClick();
        // Matches the compact JSON of the last user upload; the comma after 311 stops a longer id
        // such as 3110 from matching.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                JsonObject user = store().lastUploadedUser();
                return user != null && user.toString().contains("\"id\":311,");
            }
        }, TIMEOUT));

        // Back home, the menu lists the page.
        chooser.finish();
        mySports.finish();
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        // The app's menu shows the page.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.listTexts(runner.current().findViewById(R.id.sports_recycler)).contains("Premier League");
            }
        }, TIMEOUT));
        // The server copy also gains it.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return serverMenu().contains("competition 31");
            }
        }, TIMEOUT));
    }

    @Test
    public void mySportsReordersRemovesAndRingsAFavouriteTeam() throws Exception {
        // Leaves the server holding team 101 as a favourite with alerts, then relaunches to
        // MainActivity.
        launchWithAFavouriteTeamWithAlerts();
        OnboardingMySportActivity mySports = openMySports();

        final RecyclerView sports = mySports.findViewById(R.id.sport_recyclerview);
        // The expected rows are the server menu's sports and competitions by full name, followed
        // by the "add more sports" row.
        List<String> labels = serverMySportsLabels();
        labels.add(mContext.getString(R.string.onboarding_add_more_sports));
        assertEquals(labels, AppRunner.listTexts(sports));
        final RecyclerView teams = mySports.findViewById(R.id.teams_recyclerview);
        // Team rows arrive asynchronously, so the test waits for team 101's name.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.listTexts(teams).contains(store().team(101).get("name").getAsString());
            }
        }, TIMEOUT));

        // The first sport is dragged below the second, then Cricket is swiped away.
        ItemTouchHelper.Callback touch = touchCallback(sports);
        RecyclerView.ViewHolder first = sports.findViewHolderForAdapterPosition(0);
        // A long click first, as a real drag starts; onMove swaps rows 0 and 1; clearView is the
        // call ItemTouchHelper makes when a drag ends.
        first.itemView.performLongClick();
        touch.onMove(sports, first, sports.findViewHolderForAdapterPosition(1));
        touch.clearView(sports, first);
        // The move only swapped positions 0 and 1, so Cricket's index in the expected labels is
        // still its adapter position.
        int cricket = labels.indexOf("Cricket");
        touch.onSwiped(sports.findViewHolderForAdapterPosition(cricket), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("Rugby League Premiership", "AFL Premiership", "Football", "Basketball",
                mContext.getString(R.string.onboarding_add_more_sports)), AppRunner.listTexts(sports));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The server order follows the list: competition 20 now before 10, and sport 4,
                // paired with Cricket, gone. Home, videoscenter and tvguide keep their places.
                return serverMenu().equals(Arrays.asList("home 0", "videoscenter 0", "competition 20", "competition 10",
                        "sport 3", "sport 5", "tvguide 0"));
            }
        }, TIMEOUT));

        // The team's bell opens its alerts.
        mRunner.row(teams, 0).findViewById(R.id.notification_button).performClick();
        assertTrue(mRunner.runUntilScreen(PushTeamActivity.class, TIMEOUT));
        assertEquals(store().team(101).get("name").getAsString(), text(mRunner.current().getWindow().getDecorView(), R.id.team_name));
    }

    @Test
    public void teamChooserLightsTheBellOfAFavouriteTeamWithAlerts() throws Exception {
        launchWithAFavouriteTeamWithAlerts();
        OnboardingMySportActivity mySports = openMySports();
        final RecyclerView teams = mySports.findViewById(R.id.teams_recyclerview);
        // Team 101 is the team launchWithAFavouriteTeamWithAlerts subscribed on the server.
        final String name = store().team(101).get("name").getAsString();
        // The same wait as in the earlier tests, written as a lambda Condition.
        assertTrue(mRunner.runUntil(r -> AppRunner.listTexts(teams).contains(name), TIMEOUT));
        mRunner.row(teams, teams.getAdapter().getItemCount() - 1).performClick();
        assertTrue(mRunner.runUntilScreen(TeamChooserActivity.class, TIMEOUT));
        TeamChooserActivity chooser = (TeamChooserActivity) mRunner.current();
        // The AFL tile fills the chooser with AFL pages; page 0 lists the teams searched below.
        mRunner.row(AppRunner.findList(chooser.findViewById(R.id.sport_chooser_fragment)), sportIndex("afl")).performClick();

        final RecyclerView list = AppRunner.findList(page(chooser, 0));
        assertTrue(mRunner.runUntil(r -> AppRunner.listTexts(list).contains(name), TIMEOUT));
        View row = null;
        // Each position is scrolled into view before row reads it, so rows below the visible ones
        // are reached; the loop ends at the first row showing the name.
        for (int position = 0; row == null; position++) {
            list.scrollToPosition(position);
            List<String> texts = new ArrayList<>();
            AppRunner.texts(mRunner.row(list, position), texts);
            row = texts.contains(name) ? mRunner.row(list, position) : null;
        }
        // An activated bell marks the favourite team whose alerts are on.
        assertTrue(row.findViewById(R.id.notification_button).isActivated());
    }

    @Test
    public void plusOnAPageAddsItToMySportsInTheOrderChosen() throws Exception {
        mRunner.firstLaunch();
        // The Premier League page, which is not in the user's menu, has a plus tab.
        SingleSectionActivity.startActivity(mRunner.current(),
                PreferencesManager.getInstance(mContext).getCompetitionEditorialScreen(31));
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final SingleSectionActivity page = (SingleSectionActivity) mRunner.current();
        mRunner.tapPlusTab();
        // The plus tab leads to Your preferences with the page already added.
        assertTrue(mRunner.runUntilScreen(YourPreferencesActivity.class, TIMEOUT));
        YourPreferencesActivity preferences = (YourPreferencesActivity) mRunner.current();
        assertEquals("Premier League added to My Sports", ((TextView) preferences.findViewById(R.id.subtitle)).getText().toString());
        RecyclerView list = preferences.findViewById(R.id.recycler_view);
        // The new page is appended after the existing sections and before the "add more sports"
        // row.
        assertEquals(Arrays.asList("AFL Premiership", "Rugby League Premiership", "Football", "Cricket", "Basketball",
                "Premier League", mContext.getString(R.string.onboarding_add_more_sports)), labels(list));

        // The new page is dragged above Basketball, then kept.
        list.scrollToPosition(6);
        mRunner.row(list, 5).performLongClick();
        RecyclerView.ViewHolder added = list.findViewHolderForAdapterPosition(5);
        ItemTouchHelper.Callback touch = touchCallback(list);
        touch.onMove(list, added, list.findViewHolderForAdapterPosition(4));
        touch.clearView(list, added);
        // Confirm keeps the order and returns to the page.
        preferences.findViewById(R.id.confirm).performClick();
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        // The page gets the result, as the system hands it over.
        shadowOf(page).receiveResult(preferences.getIntent(), shadowOf(preferences).getResultCode(),
                shadowOf(preferences).getResultIntent());
        // Once the page has the result, the plus tab's image, imageView2, leaves the tab layout.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return page.findViewById(R.id.tab_layout).findViewById(R.id.imageView2) == null;
            }
        }, TIMEOUT));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // competition 31 sits between sport 4 and sport 5, matching the drag above
                // Basketball.
                return serverMenu().equals(Arrays.asList("home 0", "videoscenter 0", "competition 10", "competition 20",
                        "sport 3", "sport 4", "competition 31", "sport 5", "tvguide 0"));
            }
        }, TIMEOUT));
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdate() throws InterruptedException {
        mRunner.firstLaunch();
        assertFalse(mRunner.getScreens().contains("WhatsNewActivity"));

        // The server publishes the notes of this version; the version before it left older
        // preferences and had no push user yet.
        JsonObject whatsNew = store().config().getAsJsonObject("application").getAsJsonObject("whatsNew");
        // Server version 92 against the stored 91 is what makes this launch count as an update.
        whatsNew.getAsJsonObject("versions").addProperty("android", 92);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("clean_version_code", 91).commit();
        // Clearing SubscriptionPersistor stands for the earlier version with no push user yet.
        mContext.getSharedPreferences("SubscriptionPersistor", Context.MODE_PRIVATE).edit().clear().commit();
        // A new runner stands for a fresh launch, with an empty list of screens.
        mRunner = new AppRunner();
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(WhatsNewActivity.class, TIMEOUT));
        // Expected order: title, subtitle, then each change as the server lists it.
        List<String> texts = new ArrayList<>(Arrays.asList(whatsNew.get("title").getAsString(), whatsNew.get("subtitle").getAsString()));
        for (JsonElement change : whatsNew.getAsJsonArray("changes")) {
            texts.add(change.getAsString());
        }
        WhatsNewActivity screen = (WhatsNewActivity) mRunner.current();
        List<String> shown = new ArrayList<>(Arrays.asList(text(screen, R.id.title), text(screen, R.id.subtitle)));
        shown.addAll(AppRunner.listTexts(screen.findViewById(R.id.recycler_view)));
        assertEquals(texts, shown);
        // OK dismisses the notes and goes home.
        screen.findViewById(R.id.ok).performClick();
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));

        // The launch after it goes home only.
        mRunner = new AppRunner();
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        // Gives What's New two seconds to appear; the outcome is ignored because the screens
        // assertion below checks it.
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.getScreens().contains("WhatsNewActivity");
            }
        }, 2000);
        // Only the init and home screens: the notes show once per update.
        assertEquals(Arrays.asList("InitActivity", "MainActivity"), mRunner.getScreens());
    }

    //------------------------------------------------------------------------------------------------------------------

    private static Store store() {
        // Every helper reaches the stub server's Store through this call.
        return BackendServer.start().getStore();
    }

    /** The enabled sections of the preferences the server keeps, as "type configId". */
    private static List<String> serverMenu() {
        List<String> menu = new ArrayList<>();
        // enabledItems keeps the server's order, so the equals checks on serverMenu also check
        // order; e.g. an item with type "sport" and configId 3 becomes "sport 3".
        for (JsonElement element : store().preferences().getAsJsonObject("navigation").getAsJsonArray("enabledItems")) {
            JsonObject section = element.getAsJsonObject();
            menu.add(section.get("type").getAsString() + " " + section.get("configId").getAsInt());
        }
        return menu;
    }

    /** The labels of the server's default menu sections that My sports lists: its sports and competitions. */
    private static List<String> serverMySportsLabels() {
        List<String> labels = new ArrayList<>();
        for (String section : serverMenu()) {
            // Store.find gets the id as the string after the space, e.g. "10" from "competition
            // 10".
            String[] typeAndId = section.split(" ");
            if (typeAndId[0].equals("competition")) {
                // Only competition and sport entries are labelled; home, videoscenter and tvguide
                // entries are skipped.
                labels.add(Store.find(store().competitions(), "id", typeAndId[1]).get("fullName").getAsString());
            } else if (typeAndId[0].equals("sport")) {
                labels.add(Store.find(store().sports(), "id", typeAndId[1]).get("fullName").getAsString());
            }
        }
        return labels;
    }

    /** The callback of the list's ItemTouchHelper, to which the helper hands the user's drags and swipes. */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is held in the support library's private mCallback field, so it is
                // read by reflection.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        // Fails the test when the list has no drag and swipe support.
        throw new AssertionError("No ItemTouchHelper on " + list);
    }

    /**
     * The teams whose competition field equals the given id, in Store order.
     */
    private static List<String> teamNames(int competition) {
        List<String> names = new ArrayList<>();
        for (JsonElement element : store().teams()) {
            if (element.getAsJsonObject().get("competition").getAsInt() == competition) {
                names.add(element.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    /**
     * Index in the Store's sports array, which tests take as the tile's position; an unknown code
     * fails the test.
     */
    private static int sportIndex(String code) {
        JsonArray sports = store().sports();
        for (int i = 0; i < sports.size(); i++) {
            if (sports.get(i).getAsJsonObject().get("code").getAsString().equals(code)) {
                return i;
            }
        }
        throw new AssertionError("No sport " + code);
    }

    private int drawable(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows' labels (the checkbox rows have an empty checkbox text). */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (String text : AppRunner.listTexts(list)) {
            if (!text.isEmpty()) {
                labels.add(text);
            }
        }
        return labels;
    }

    /**
     * Both conditions must hold, so a dialog on any screen other than InitActivity is not taken as
     * the prompt.
     */
    private AlertDialog waitForPrompt() throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() instanceof com.galvimex.and.foxsports.activities.InitActivity
                        && AppRunner.shownDialog((AppCompatActivity) runner.current()) != null;
            }
        }, TIMEOUT));
        // The shown dialog's AlertDialog, for its buttons and views.
        return (AlertDialog) AppRunner.shownDialog((AppCompatActivity) mRunner.current()).getDialog();
    }

    private static List<String> dialogTexts(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        // Collects every text in the dialog's window, title and message included.
        AppRunner.texts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Needs a launch on fresh preferences so the intro opens; it then taps the given sport's tile
     * on the picker.
     */
    private TeamChooserActivity openTeamChooserOnTheSportPicker(String sportCode) throws InterruptedException {
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(IntroActivity.class, TIMEOUT));
        mRunner.current().findViewById(R.id.next).performClick();
        assertTrue(mRunner.runUntilScreen(WelcomeOnboardingListActivity.class, TIMEOUT));
        RecyclerView tiles = AppRunner.findList(mRunner.current().getWindow().getDecorView());
        mRunner.row(tiles, sportIndex(sportCode)).performClick();
        assertTrue(mRunner.runUntilScreen(TeamChooserActivity.class, TIMEOUT));
        return (TeamChooserActivity) mRunner.current();
    }

    /**
     * The user's favourite team, kept by the server once the first launch has given it the user's
     * alerts, comes with the next launch.
     */
    private void launchWithAFavouriteTeamWithAlerts() throws InterruptedException {
        // The first launch must upload the user before the server's copy can be changed.
        mRunner.firstLaunch();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return store().lastUploadedUser() != null;
            }
        }, TIMEOUT));
        // Marks team 101 of AFL series 1 as subscribed, with its match_start alert on, for this
        // device's push id.
        store().updateUser(com.galvimex.and.foxsports.push.subscription.SubscriptionManager.getFoxSportsId(mContext),
                JsonParser.parseString("{\"sports\": [{\"name\": \"afl\", \"series\": [{\"id\": 1, \"teams\": "
                        + "[{\"id\": 101, \"subscribed\": true, \"events\": [{\"event_code\": \"match_start\", "
                        + "\"subscribed\": true}]}]}]}]}").getAsJsonObject());
        // The relaunch picks up the favourite from the server.
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
    }

    private OnboardingMySportActivity openMySports() throws InterruptedException {
        // The home screen's menu list; it needs MainActivity as the current screen.
        RecyclerView menu = mRunner.current().findViewById(R.id.main_list);
        mRunner.row(menu, MENU_EDIT_MY_SPORTS).performClick();
        assertTrue(mRunner.runUntilScreen(OnboardingMySportActivity.class, TIMEOUT));
        return (OnboardingMySportActivity) mRunner.current();
    }

    private static List<String> tabTitles(Activity chooser) {
        TabLayout tabs = chooser.findViewById(R.id.activity_team_chooser_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into "null" rather than failing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private void selectTab(Activity chooser, int position) throws InterruptedException {
        ((TabLayout) chooser.findViewById(R.id.activity_team_chooser_tabs)).getTabAt(position).select();
    }

    /** The view of a page of the chooser, once the pager has made it. */
    private View page(Activity chooser, int position) throws InterruptedException {
        // The pager adapter gives the fragment for the position; its view is read only once the
        // fragment is resumed.
        ViewPager pager = chooser.findViewById(R.id.activity_team_chooser_pager);
        final TeamChooserFragment fragment = (TeamChooserFragment) ((android.support.v4.app.FragmentStatePagerAdapter)
                pager.getAdapter()).getItem(position);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return fragment.isResumed();
            }
        }, TIMEOUT));
        return fragment.getView();
    }
}
