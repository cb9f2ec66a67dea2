package com.galvimex.and.foxsports;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: the stand-in server up, the launcher activity
 * (or the one a deep link resolves to) started, and every activity and service that the app starts
 * on its way created and started in turn, while the main looper runs.
 */
public final class AppRunner {

    private static final long STEP_MILLIS = 100;
    /** How long a test waits for a screen or a result. */
    public static final long TIMEOUT = 60000;

    private final Application mApplication = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final List<Activity> mActivities = new ArrayList<>();
    /** Every activity and service made, to end them with the test. */
    private final List<ActivityController<? extends Activity>> mActivityControllers = new ArrayList<>();
    private final List<ServiceController<? extends Service>> mServiceControllers = new ArrayList<>();
    private final List<String> mScreens = new ArrayList<>();

    /**
     * Singletons that a new process of the app would not have: Robolectric keeps static state
     * from one test to the next.
     */
    private static final Class<?>[] SINGLETONS = {
            com.galvimex.and.foxsports.io.rx.RetrofitRxOffliner.class,
            com.galvimex.and.foxsports.auth0.AuthAPI.class,
            com.galvimex.and.foxsports.internal.account.AccountManager.class,
            com.galvimex.and.foxsports.internal.appinfos.AppInfosManager.class,
            com.galvimex.and.foxsports.internal.category.ContentConfigManager.class,
            com.galvimex.and.foxsports.internal.preference.PreferencesManager.class,
            com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfigManager.class,
            com.galvimex.and.foxsports.internal.season.SeasonManager.class,
            com.galvimex.and.foxsports.internal.splash.SplashManager.class,
            com.galvimex.and.foxsports.internal.sport.SportsManager.class,
            com.galvimex.and.foxsports.internal.url.UrlManager.class,
            com.galvimex.and.foxsports.internal.watchnow.WatchNowManager.class,
            com.galvimex.and.foxsports.push.subscription.SubscriptionManager.class,
            com.galvimex.and.foxsports.player.FoxVideoPlayer.class,
            com.galvimex.and.foxsports.utils.QueueDataProvider.class,
            android.support.v4.content.LocalBroadcastManager.class,
            io.branch.referral.Branch.class,
            io.branch.referral.PrefHelper.class,
    };

    public AppRunner() {
        BackendServer.start();
        // The device trusts the stand-in server's certificate (its HTTPS side answers the Branch SDK).
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.trustedTls().getSocketFactory());
        for (Class<?> type : SINGLETONS) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // A Kotlin object keeps its state in static fields of its own class; croutons wait in the
        // queue of a package-private singleton.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.galvimex.and.foxsports.auth0.BlaizeRepository.class, "storage", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.galvimex.and.foxsports.auth0.BlaizeRepository.class, "blaizeService", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "de.keyboardsurfer.android.widget.crouton.Manager"), "INSTANCE", null);
        com.galvimex.and.foxsports.internal.api.ApiManager.clear(mApplication);
        // What a past test's threads asked to start, after it ended, goes nowhere.
        ShadowApplication application = shadowOf(mApplication);
        while (application.getNextStartedService() != null || application.getNextStartedActivity() != null) {
            continue;
        }
        // Like any device, this one has an ANDROID_ID (Robolectric's has none): the user id of the
        // requests that carry one.
        android.provider.Settings.Secure.putString(mApplication.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c27e1b04d86");
        // Frames come at the display's pace, as the clock moves, not all at once.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The application starts again on this test's context, as in a new process.
        mApplication.onCreate();
    }

    /**
     * Starts the launcher activity, or the activity that handles the URI when one is given.
     */
    public AppRunner launch(String uri) {
        Intent intent = uri == null
                ? mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(mApplication.getPackageName());
        start(intent);
        return this;
    }

    /**
     * The first launch as a user makes it: the config loads, the intro and then the onboarding
     * open and the user skips them to home.
     */
    public AppRunner firstLaunch() throws InterruptedException {
        launch(null);
        if (!runUntilScreen(com.galvimex.and.foxsports.onboarding.IntroActivity.class, TIMEOUT)) {
            throw new AssertionError("No intro; screens: " + mScreens);
        }
        current().findViewById(R.id.next).performClick();
        if (!runUntilScreen(com.galvimex.and.foxsports.onboarding.WelcomeOnboardingListActivity.class, TIMEOUT)) {
            throw new AssertionError("No onboarding; screens: " + mScreens);
        }
        current().findViewById(R.id.skip).performClick();
        if (!runUntilScreen(com.galvimex.and.foxsports.activities.MainActivity.class, TIMEOUT)) {
            throw new AssertionError("No home; screens: " + mScreens);
        }
        return this;
    }

    /**
     * Runs the main looper and what the app starts until the condition holds or the time is up.
     *
     * @return whether the condition held
     */
    public boolean runUntil(Condition condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.holds(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs until an activity of the type is the current screen, or the time is up.
     */
    public boolean runUntilScreen(final Class<? extends Activity> type, long timeoutMillis) throws InterruptedException {
        return runUntil(new Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return type.isInstance(runner.current());
            }
        }, timeoutMillis);
    }

    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        // The app's requests and its service thread run for real.
        Thread.sleep(STEP_MILLIS / 2);
        ShadowApplication application = shadowOf(mApplication);
        Intent service;
        while ((service = application.getNextStartedService()) != null) {
            startService(service);
        }
        // Robolectric hands out the newest start first; they are made in the order the app asked.
        List<Intent> activities = new ArrayList<>();
        Intent activity;
        while ((activity = application.getNextStartedActivity()) != null) {
            activities.add(0, activity);
        }
        for (Intent intent : activities) {
            start(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            // Services of other apps (the outside SDKs ask for some) are not run.
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = mServices.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            mServices.put(name, controller);
            mServiceControllers.add(controller);
        }
        controller.withIntent(intent).startCommand(0, mServices.size());
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(mApplication.getPackageManager()));
        }
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(mApplication.getPackageName())) {
            // Another app: a browser, the store, a share target.
            mScreens.add("outside the app: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // As on a device, an activity that finishes in onCreate goes no further.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            mActivities.add(controller.get());
            mActivityControllers.add(controller);
            mScreens.add(type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user leaves the app (the home button, another app): its shown screens stop, and those
     * that have finished end, as Android ends them.
     */
    public void leave() {
        for (ActivityController<? extends Activity> controller : mActivityControllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.close();
            } else if (controller.get().isResumed()) {
                controller.pause().stop();
            }
        }
    }

    /**
     * The screens started so far, in order.
     */
    public List<String> getScreens() {
        return mScreens;
    }

    /**
     * The last started activity that is not finishing, or null.
     */
    public Activity current() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (!mActivities.get(i).isFinishing()) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /**
     * The last started activity of the type, finishing or not, or null.
     */
    public <T extends Activity> T lastScreen(Class<T> type) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (type.isInstance(mActivities.get(i))) {
                return type.cast(mActivities.get(i));
            }
        }
        return null;
    }

    /**
     * The texts the current screen shows, top to bottom.
     */
    public List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        Activity activity = current();
        if (activity != null) {
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The texts of every row of the first list (RecyclerView with an adapter) under the view, as
     * the user scrolling through it sees them.
     */
    public static List<String> listTexts(View container) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = findList(container);
        if (list != null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                texts(holder.itemView, texts);
            }
        }
        return texts;
    }

    /** The row at the position of the list, once the list has laid it out (or null after the time is up). */
    public View row(final RecyclerView list, final int position) throws InterruptedException {
        runUntil(new Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        }, TIMEOUT);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the rows of every list (RecyclerView with an adapter) under the view. */
    public static List<String> allListTexts(View container) {
        List<String> texts = new ArrayList<>();
        if (container instanceof RecyclerView && ((RecyclerView) container).getAdapter() != null) {
            texts.addAll(listTexts(container));
        } else if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                texts.addAll(allListTexts(((ViewGroup) container).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The laid-out row of a shown list under the view that holds all the texts, or null. */
    public static View findRow(View container, String... texts) {
        if (container instanceof RecyclerView && container.isShown()) {
            RecyclerView list = (RecyclerView) container;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> rowTexts = new ArrayList<>();
                texts(list.getChildAt(i), rowTexts);
                if (rowTexts.containsAll(java.util.Arrays.asList(texts))) {
                    return list.getChildAt(i);
                }
            }
        }
        if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                View row = findRow(((ViewGroup) container).getChildAt(i), texts);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A finger's tap on a row of a list, at the given fraction of the row's height. */
    public static void tapRow(View row, float height) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() * height;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first RecyclerView with an adapter under the view, or null. */
    public static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Every text under the view, shown or not. */
    public static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The dialog fragment the activity shows, or null. */
    public static android.support.v4.app.DialogFragment shownDialog(android.support.v7.app.AppCompatActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof android.support.v4.app.DialogFragment
                    && ((android.support.v4.app.DialogFragment) fragment).getDialog() != null
                    && ((android.support.v4.app.DialogFragment) fragment).getDialog().isShowing()) {
                return (android.support.v4.app.DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Taps the tab of the current screen's tab bar (R.id.tab_layout) with the title, once it is
     * there.
     */
    public void tapTab(final String title) throws InterruptedException {
        if (!runUntil(new Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return tab(title) != null;
            }
        }, TIMEOUT)) {
            throw new AssertionError("No tab " + title + "; screens: " + mScreens);
        }
        tab(title).select();
    }

    /**
     * Taps the plus tab of the current screen's tab bar (R.id.tab_layout), once it is there.
     */
    public void tapPlusTab() throws InterruptedException {
        final View tabs = current().findViewById(R.id.tab_layout);
        if (!runUntil(new Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return tabs.findViewById(R.id.imageView2) != null;
            }
        }, TIMEOUT)) {
            throw new AssertionError("No plus tab; screens: " + mScreens);
        }
        ((View) tabs.findViewById(R.id.imageView2).getParent()).performClick();
    }

    private android.support.design.widget.TabLayout.Tab tab(String title) {
        View view = current() == null ? null : current().findViewById(R.id.tab_layout);
        if (view instanceof android.support.design.widget.TabLayout) {
            android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getTabAt(i).getText() != null && title.contentEquals(tabs.getTabAt(i).getText())) {
                    return tabs.getTabAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Ends the app as the end of its process would: its screens and services are destroyed, so
     * none of their work or listeners goes on into the next test, and the server stops.
     */
    public void stop() {
        for (int i = mActivityControllers.size() - 1; i >= 0; i--) {
            if (!mActivityControllers.get(i).get().isDestroyed()) {
                mActivityControllers.get(i).close();
            }
        }
        for (ServiceController<? extends Service> service : mServiceControllers) {
            service.destroy();
        }
        BackendServer.stop();
        closeCache();
        // AppConfigService's thread outlives the service: the end of the process ends it, and here
        // the end of the test, so that its last callbacks don't run into the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof android.os.HandlerThread
                    && thread.getName().equals(com.galvimex.and.foxsports.internal.AppConfigService.class.getSimpleName())) {
                ((android.os.HandlerThread) thread).quit();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Closes the app's cache database as the end of its process would. A request of this test that
     * still waits for the database then gives up: SQLiteConnectionPool times its wait by the clock,
     * which Robolectric holds still between steps and sets back for the next test, so the wait
     * would spin on through the next tests.
     */
    private void closeCache() {
        android.content.ContentProviderClient client = mApplication.getContentResolver().acquireContentProviderClient(
                com.galvimex.and.foxsports.io.cache.DatabaseProvider.getAuthority(mApplication));
        if (client == null) {
            return;
        }
        Object helper = org.robolectric.util.ReflectionHelpers.getField(client.getLocalContentProvider(), "mDbHelper");
        Object database = helper == null ? null : org.robolectric.util.ReflectionHelpers.getField(helper, "mDatabase");
        Object pool = database == null ? null : org.robolectric.util.ReflectionHelpers.getField(database, "mConnectionPoolLocked");
        if (pool != null) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(pool, "close");
        }
        client.close();
    }

    public interface Condition {
        boolean holds(AppRunner runner);
    }
}
