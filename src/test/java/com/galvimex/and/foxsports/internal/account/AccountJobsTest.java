/*
 * Runs each account flow from the app's first launch through its real screens against the stub
 * server, with Robolectric driving the dialogs, the sign-in activity and the subscription WebView.
 * Tests reach the profile through openProfile, log in through openLogIn, logIn and returnFromAuth,
 * and wait on AppRunner.runUntil conditions for dialogs, shown messages and stored state. Results
 * are read back from AuthStorage, AuthAPI, PreferencesManager and the stub Store. Before each test
 * setUp grants the overlay permission and fixes the device's ANDROID_ID, and after it tearDown
 * cancels pending Crouton messages and stops the runner.
 */
package com.galvimex.and.foxsports.internal.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.AuthActivity;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.ProfileActivity;
import com.galvimex.and.foxsports.activities.SubscriptionActivity;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.auth0.AuthStorage;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the app's start: log in, log out, forgot password, re-auth on
 * launch, subscribe and the user id on the requests that carry it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared with AppRunner so every wait here uses the same limit.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /** The think id the Auth0 stand-in's user info gives. */
    private static final String THINK_ID = "standin-think-id";

    private AppRunner mRunner;
    private Context mContext;
    private Store mStore;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        // The application context, used for AuthStorage, AuthAPI, PreferencesManager and string
        // lookups.
        mContext = RuntimeEnvironment.getApplication();
        mStore = BackendServer.start().getStore();
        // The user granted the overlay permission that the app's player asks for.
        ShadowSettings.setCanDrawOverlays(true);
        // A fixed ANDROID_ID gives pushUserIsTheDeviceUntilLogInThenTheAccount a known value to
        // compare the device id and the push user's token against.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void tearDown() {
        // No message of this test waits to be shown in the next.
        Crouton.cancelAllCroutons();
        mRunner.stop();
    }

    @Test
    public void logInThanksTheUserChecksTheEntitlementAndSyncsTheConfig() throws InterruptedException {
        // The preferences are edited only after the first launch, so the app starts with the
        // default sections and only the config sync at log-in can bring the edited ones.
        final ProfileActivity profile = openProfile();
        // Sections the user saved on another device: the config's first hidden section shown too.
        JsonObject preferences = mStore.preferences();
        JsonObject navigation = preferences.getAsJsonObject("navigation");
        // Moves the first hidden item to the end of the shown list: shown ids [1, 2] and hidden
        // [3, 4] become [1, 2, 3] and [4].
        navigation.getAsJsonArray("enabledItems").add(navigation.getAsJsonArray("disabledItems").remove(0));
        // Puts the edited preferences back in the Store, so the server hands them out at the sync.
        mStore.setPreferences(preferences);

        Dialog dialog = openLogIn(profile);
        dialog.findViewById(R.id.dialog_log_in_log_in).performClick();
        returnFromAuth(profile);
        // The thanks text is read from the dialog before it closes.
        assertEquals(profile.getString(R.string.login_thanks), text(dialog, R.id.log_in_welcome));
        waitUntilNoDialog(profile);

        waitForText(profile.getString(R.string.fs_login_success, "Stand-in User"));
        assertEquals("standin@localhost", text(profile, R.id.profile_email_value));
        assertEquals(profile.getString(R.string.fs_profile_logout), text(profile, R.id.logout));
        // Blaize answered "not subscribed", and the answer is kept.
        assertEquals(Boolean.FALSE, new AuthStorage(mContext).isSubscriber());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.add_subscription).getVisibility());
        // The config sync brought the user's sections and the push user of the account.
        assertEquals(sectionIds(navigation.getAsJsonArray("enabledItems")), userSectionIds());
        // The profile shows the account's Sports ID, and the server's push user with that id holds
        // THINK_ID as its device token.
        assertEquals(THINK_ID, deviceToken(text(profile, R.id.foxsports_id)));
    }

    @Test
    public void logOutGoesBackToTheDefaultConfig() throws InterruptedException {
        ProfileActivity profile = openProfile();
        // The default sections are taken before log-in, to compare with after log-out.
        List<Integer> defaultSections = userSectionIds();
        // The account's own sections, saved on another device: the last one hidden.
        JsonObject preferences = mStore.preferences();
        JsonObject navigation = preferences.getAsJsonObject("navigation");
        // Moves the last shown item to the hidden list: shown [1, 2, 3] and hidden [4] become [1,
        // 2] and [4, 3].
        navigation.getAsJsonArray("disabledItems").add(navigation.getAsJsonArray("enabledItems").remove(navigation.getAsJsonArray("enabledItems").size() - 1));
        mStore.setPreferences(preferences);
        logIn(profile);
        // The sections differ once logged in, so the equality at 287 shows that log-out brought
        // back the defaults rather than nothing having changed.
        assertNotEquals(defaultSections, userSectionIds());

        // The same button logs in or out, its label showing which (checked at 261 and 285).
        profile.findViewById(R.id.logout).performClick();
        waitUntilNoDialog(profile);
        waitForText(profile.getString(R.string.fs_login_logged_out));
        assertEquals(profile.getString(R.string.fs_profile_login), text(profile, R.id.logout));
        assertFalse(AuthAPI.getInstance(mContext).isAuthenticated());
        assertEquals(defaultSections, userSectionIds());
    }

    @Test
    public void forgotPasswordSendsTheAddressToTheServer() throws InterruptedException {
        ProfileActivity profile = openProfile();
        openLogIn(profile).findViewById(R.id.dialog_log_in_forgot_password).performClick();
        Dialog dialog = waitForDialog(profile, RetrievePasswordDialog.class);
        ((TextView) dialog.findViewById(R.id.dialog_retrieve_password_email_edit)).setText("fan@sports.example");
        // The address is sent from the retrieve-password dialog opened from the log-in dialog.
        dialog.findViewById(R.id.dialog_retrieve_password_submit).performClick();

        waitUntilNoDialog(profile);
        waitForText(mContext.getString(R.string.fs_forgot_pwd_page_success));
        // The Store lists each address it received; here exactly one.
        assertEquals("[fan@sports.example]", mStore.passwordResets().toString());
    }

    @Test
    public void forgotPasswordWithAMalformedAddressShowsTheDialogsError() throws InterruptedException {
        ProfileActivity profile = openProfile();
        openLogIn(profile).findViewById(R.id.dialog_log_in_forgot_password).performClick();
        final Dialog dialog = waitForDialog(profile, RetrievePasswordDialog.class);
        ((TextView) dialog.findViewById(R.id.dialog_retrieve_password_email_edit)).setText("fan at sports");
        // A malformed address is submitted.
        dialog.findViewById(R.id.dialog_retrieve_password_submit).performClick();

        // Waits for the feedback line rather than for the dialog to close, since the dialog is
        // expected to stay open.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return dialog.findViewById(R.id.dialog_retrieve_password_feedback).getVisibility() == View.VISIBLE;
            }
        }, TIMEOUT));
        assertEquals(mContext.getString(R.string.fs_forgot_pwd_page_error), text(dialog, R.id.dialog_retrieve_password_feedback));
        // The dialog stays open with its submit button, and the server got no request.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_retrieve_password_submit).getVisibility());
        assertTrue(dialog.isShowing());
        assertTrue(mStore.passwordResets().isEmpty());
    }

    @Test
    public void launchRenewsTheSessionOnlyOnceItExpired() throws InterruptedException {
        // Logs in, then reads the stored id token.
        logIn(openProfile());
        final AuthStorage storage = new AuthStorage(mContext);
        String idToken = storage.getIdToken();
        // Relaunching with a fresh token keeps the same id token.
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        assertEquals(idToken, storage.getIdToken());

        // A day later: the token has expired.
        storage.setTokenExpiresAt(System.currentTimeMillis() - 1000);
        // Removing the kept answer makes isSubscriber null, so the wait below can see the
        // entitlement being checked again.
        storage.removeSubscriptionStatus();
        mRunner.launch(null);
        // All three hold only once the app has reached MainActivity, renewed the token and stored
        // a new entitlement answer.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Renewed, and the entitlement checked again with the new token.
                return runner.current() instanceof MainActivity && !storage.isTokenExpired()
                        && storage.isSubscriber() != null;
            }
        }, TIMEOUT));
        assertNotEquals(idToken, storage.getIdToken());
        assertTrue(AuthAPI.getInstance(mContext).isAuthenticated());
        assertEquals(Boolean.FALSE, storage.isSubscriber());
        // The silent renewal shows no dialog.
        assertEquals(null, AppRunner.shownDialog((AppCompatActivity) mRunner.current()));
    }

    @Test
    public void subscribingOnTheWebOpensTheLogIn() throws InterruptedException {
        ProfileActivity profile = openProfile();
        // Starts the subscription from the profile while logged out.
        profile.findViewById(R.id.add_subscription).performClick();
        assertTrue(mRunner.runUntilScreen(SubscriptionActivity.class, TIMEOUT));
        SubscriptionActivity subscription = (SubscriptionActivity) mRunner.current();
        WebView web = (WebView) subscription.findViewById(R.id.activity_subscription_webview);
        JsonObject urls = mStore.config().getAsJsonObject("application").getAsJsonObject("subscription");
        // The WebView first loads the config's subscribe URL.
        assertEquals(urls.get("subscribe").getAsString(), shadowOf(web).getLastLoadedUrl());

        // The subscription site ends on its success page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, urls.get("success").getAsString() + "?order=1");
        // Reaching the success page while logged out opens the log-in dialog with its
        // after-sign-in title.
        Dialog dialog = waitForDialog(subscription, LogInDialog.class);
        assertEquals(mContext.getString(R.string.fs_login_page_after_sign_in_title), text(dialog, R.id.log_in_welcome));
        dialog.findViewById(R.id.dialog_log_in_log_in).performClick();
        returnFromAuth(subscription);
        // After sign-in, the subscription screen finishes with the subscribed result and the
        // profile is current again.
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        assertEquals(SubscriptionActivity.RESULT_CODE_SUBSCRIBED, shadowOf(subscription).getResultCode());
        // The profile is brought back to the front before its email is read.
        returnTo(profile);
        assertEquals("standin@localhost", text(profile, R.id.profile_email_value));
    }

    @Test
    public void subscribingWhenLoggedInChecksTheSessionAndReturns() throws InterruptedException {
        ProfileActivity profile = openProfile();
        logIn(profile);
        SubscriptionActivity subscription = subscribeOnTheWeb(profile);

        // A fresh session needs no new log-in: the re-auth dialog ends at once.
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        assertEquals(SubscriptionActivity.RESULT_CODE_SUBSCRIBED, shadowOf(subscription).getResultCode());
        // Only the AuthActivity of the earlier log-in appears in the screens, so the re-auth did
        // not start a second sign-in.
        assertEquals(1, Collections.frequency(mRunner.getScreens(), "AuthActivity"));
    }

    @Test
    public void subscribingWhenTheSessionHasExpiredRenewsItAndReturns() throws InterruptedException {
        ProfileActivity profile = openProfile();
        logIn(profile);
        AuthStorage storage = new AuthStorage(mContext);
        String idToken = storage.getIdToken();
        // Marks the session as expired a second ago before subscribing.
        storage.setTokenExpiresAt(System.currentTimeMillis() - 1000);
        SubscriptionActivity subscription = subscribeOnTheWeb(profile);

        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        assertEquals(SubscriptionActivity.RESULT_CODE_SUBSCRIBED, shadowOf(subscription).getResultCode());
        // A new id token shows the session was renewed.
        assertNotEquals(idToken, storage.getIdToken());
    }

    /** From the profile, the user subscribes on the subscription site, which ends on its success page. */
    private SubscriptionActivity subscribeOnTheWeb(ProfileActivity profile) throws InterruptedException {
        profile.findViewById(R.id.add_subscription).performClick();
        assertTrue(mRunner.runUntilScreen(SubscriptionActivity.class, TIMEOUT));
        SubscriptionActivity subscription = (SubscriptionActivity) mRunner.current();
        WebView web = (WebView) subscription.findViewById(R.id.activity_subscription_webview);
        String success = mStore.config().getAsJsonObject("application").getAsJsonObject("subscription")
                .get("success").getAsString();
        // Hands the success URL to the WebViewClient as if the page had gone there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);
        return subscription;
    }

    @Test
    public void pushUserIsTheDeviceUntilLogInThenTheAccount() throws InterruptedException {
        ProfileActivity profile = openProfile();
        // Before log-in, both the device id shown and the push user's token are the device's
        // ANDROID_ID.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, text(profile, R.id.device_id));
        assertEquals(androidId, deviceToken(text(profile, R.id.foxsports_id)));

        logIn(profile);
        // After log-in, the push user is the account's, with THINK_ID as its token.
        assertEquals(THINK_ID, deviceToken(text(profile, R.id.foxsports_id)));
    }

    //------------------------------------------------------------------------------------------------------------------

    private ProfileActivity openProfile() throws InterruptedException {
        // Reaches the profile from the first launch, starting it from whichever activity is
        // current.
        mRunner.firstLaunch();
        ProfileActivity.start(mRunner.current());
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        return (ProfileActivity) mRunner.current();
    }

    private Dialog openLogIn(ProfileActivity profile) throws InterruptedException {
        // When logged out, this button opens the log-in dialog.
        profile.findViewById(R.id.logout).performClick();
        return waitForDialog(profile, LogInDialog.class);
    }

    /** Logs in from the profile's button, as the user does, until the dialog closes. */
    private void logIn(ProfileActivity profile) throws InterruptedException {
        // Taps log in, waits for the sign-in to end, then waits for the dialog to close.
        openLogIn(profile).findViewById(R.id.dialog_log_in_log_in).performClick();
        returnFromAuth(profile);
        waitUntilNoDialog(profile);
    }

    /** Waits for the sign-in to end and its screens to close, then brings the activity back. */
    private void returnFromAuth(final Activity activity) throws InterruptedException {
        // Waiting for AuthActivity first means the check that activity is current cannot pass
        // before the sign-in has even started.
        assertTrue(mRunner.runUntilScreen(AuthActivity.class, TIMEOUT));
        // On failure, the message shows the screens and which activity was current.
        assertTrue(mRunner.getScreens() + " " + mRunner.current(), mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() == activity;
            }
        }, TIMEOUT));
        returnTo(activity);
    }

    /**
     * The activity under a finished one comes back to the front, as on a device: it pauses (it
     * was covered) and resumes.
     */
    private static void returnTo(Activity activity) {
        // Calls Activity's hidden lifecycle methods by reflection: pause first, then resume, the
        // order a real lifecycle needs.
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
        ReflectionHelpers.callInstanceMethod(activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "return"));
    }

    private Dialog waitForDialog(final AppCompatActivity activity, final Class<?> type) throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // isInstance is false for null, so this also waits while no dialog is shown.
                return type.isInstance(AppRunner.shownDialog(activity));
            }
        }, TIMEOUT));
        // shownDialog is read again after the wait and returns the fragment that holds the dialog.
        return AppRunner.shownDialog(activity).getDialog();
    }

    private void waitUntilNoDialog(final AppCompatActivity activity) throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Holds once the activity shows no dialog.
                return AppRunner.shownDialog(activity) == null;
            }
        }, TIMEOUT));
    }

    private void waitForText(final String text) throws InterruptedException {
        // On failure, the message lists the texts that were shown.
        assertTrue(text + " not in " + mRunner.shownTexts(), mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.shownTexts().contains(text);
            }
        }, TIMEOUT));
    }

    private static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Throws a ClassCastException if the view with this id is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The ids of the app's saved sections, in their saved order.
     */
    private List<Integer> userSectionIds() {
        List<Integer> ids = new ArrayList<>();
        for (EditorialScreen section : PreferencesManager.getInstance(mContext).getUserSections()) {
            ids.add(section.getId());
        }
        return ids;
    }

    /**
     * The id of each item, in array order, to compare with userSectionIds.
     */
    private static List<Integer> sectionIds(JsonArray items) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(items.get(i).getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** The device token of the server's push user with this Sports ID. */
    private String deviceToken(String sportsId) {
        // Takes the first token of the first device of the push user's first profile.
        JsonObject user = mStore.userByProfile("foxsports", sportsId);
        return user.getAsJsonArray("profiles").get(0).getAsJsonObject().getAsJsonArray("devices").get(0)
                .getAsJsonObject().getAsJsonArray("tokens").get(0).getAsString();
    }
}
