/*
 * Keeps the user's preferences in memory (editorial sections, screen sorting, what's-new data,
 * favourite teams, saved content items and image widths) and mirrors changes to storage and an
 * upload service. The constructor loads each piece from its persistor and registers an
 * AppConfigService listener that replaces the sections whenever the app config reports new ones.
 * Section edits notify SectionsListener objects, then save and upload at once. Favourite-team,
 * saved-content and width changes go through delayPersistence instead, which restarts a one-second
 * timer so that a burst of changes ends in a single save and upload. The static persist methods
 * write through getInstance, so they update the shared instance.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.AppConfigService;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationStory;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationVideo;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.WhatsNew;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.onboarding.OnboardingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class PreferencesManager {

    /**
     * Debounce window in milliseconds used by delayPersistence: the save and upload run only after
     * this long with no further change.
     */
    private static final long DELAYED_DURATION = 1000L;
    /**
     * Cap on saved content items; saveContentInUserNotification evicts one stored item when the
     * list is exactly this size before adding a new one.
     */
    private static final int SAVE_CONTENTS_MAX_ITEMS = 20;
    /**
     * Save operation was a success
     */
    public static final int SAVE_STATUS_SUCCESS = 0;
    /**
     * Save operation succeeded, but an older item was removed because too many items were saved internally.
     */
    public static final int SAVE_STATUS_TOO_MANY_ITEMS = SAVE_STATUS_SUCCESS + 1;
    /**
     * Save operation failed because another item is already saved and correspond to given content.
     */
    public static final int SAVE_STATUS_ALREADY_SAVED_ITEM = SAVE_STATUS_TOO_MANY_ITEMS + 1;
    /**
     * Shared instance created on the first getInstance call; the static persist methods and
     * getSection all go through it.
     */
    private static PreferencesManager sInstance;
    private static final String TAG = "PreferencesManager";

    private ArrayList<SectionsListener> mSectionsListeners;
    /**
     * Listener lists keyed by generateFavoriteTeamKey; a key's list is removed once its last
     * listener unregisters, so a present key never maps to an empty list.
     */
    private HashMap<Integer, List<FavoriteTeamListener>> mFavoriteTeamListeners;
    /**
     * Listeners told about every favourite-team change, whatever the sport or competition.
     */
    private List<FavoriteTeamListener> mAnyTeamsListeners;
    private PreferenceConfig mPreferenceConfig;
    /**
     * Screen id to sort position, read-only; persistSorting replaces it as a whole.
     */
    private Map<Integer, Integer> mScreensSorting;
    /**
     * Holds only the application context, so this object does not keep an activity alive;
     * getContext throws once the reference is cleared.
     */
    private WeakReference<Context> mContextWeakReference;
    private WhatsNew mWhatsNew;
    /**
     * Pending debounce timer; set to null after a delayed save finishes, and never created when
     * persistence is disabled.
     */
    private CountDownTimer mDelayedPersistor;
    private AppConfigService.Listener mInternalListener;
    /**
     * When true, delayPersistence does nothing, but the section edit methods still save and upload
     * right away.
     */
    private boolean disablePersistence;

    private PreferencesManager(@NonNull Context context) {
        this(context, false);
    }

    /**
     * Loads the stored config, what's-new data and sorting, and wraps the sorting read-only so
     * that later edits must go through persistSorting.
     */
    public PreferencesManager(@NonNull Context context, boolean disablePersistence) {
        mPreferenceConfig = PreferencePersistor.getPreferenceConfig(context);
        mWhatsNew = WhatsNewPersistor.getWhatsNew(context);
        mScreensSorting = Collections.unmodifiableMap(ScreensSortingPersistor.getSorting(context));
        mSectionsListeners = new ArrayList<>();
        this.disablePersistence = disablePersistence;
        mContextWeakReference = new WeakReference<>(context.getApplicationContext());
        // Runs when the app config delivers new sections: it replaces them in the current config
        // and pushes both lists to every SectionsListener, without saving.
        mInternalListener = new AppConfigService.Listener() {
            @Override
            protected void onSectionsChanged(ArrayList<EditorialScreen> sections) {
                super.onSectionsChanged(sections);
                mPreferenceConfig.setSections(sections);
                notifyDataSetChanged();
            }
        };
        AppConfigService.registerListener(context, mInternalListener);
        mFavoriteTeamListeners = new HashMap<>();
        mAnyTeamsListeners = new ArrayList<>();
        if (!disablePersistence) {
            // The timer is built here but not started; the first delayPersistence call cancels it
            // and starts a fresh one.
            mDelayedPersistor = new CountDownTimer(DELAYED_DURATION, DELAYED_DURATION) {
                @Override
                public void onFinish() {
                    persistPreference(getContext(), mPreferenceConfig);
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
        }
    }

    /**
     * Lazily creates the instance with persistence enabled; the context matters only on the first
     * call, and later calls return the same object whatever context they pass.
     */
    public static PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    /**
     * Stamps the config with the current time, makes it the shared instance's config and writes it
     * through PreferencePersistor; when called from an instance built with the public constructor,
     * it updates the shared instance rather than that one.
     */
    public static void persistPreference(Context context, PreferenceConfig preferenceConfig) {
        preferenceConfig.setLastUpdate(new Date());
        getInstance(context).mPreferenceConfig = preferenceConfig;
        PreferencePersistor.savePreferenceConfig(context, preferenceConfig);
    }

    /**
     * Swaps in a read-only view of the given map before writing it, so getScreenSorting and the
     * page ordering see the new positions at once.
     */
    public static void persistSorting(@NonNull Context context, @NonNull HashMap<Integer, Integer> sorting) {
        getInstance(context).mScreensSorting = Collections.unmodifiableMap(sorting);
        ScreensSortingPersistor.setSorting(context, sorting);
    }

    public Map<Integer, Integer> getScreenSorting() {
        return mScreensSorting;
    }

    /**
     * Replaces the shared instance's what's-new data, then stores it.
     */
    public static void persistWhatsNew(@NonNull Context context, @NonNull WhatsNew whatsNew) {
        getInstance(context).mWhatsNew = whatsNew;
        WhatsNewPersistor.setWhatsNew(context, whatsNew);
    }

    public WhatsNew getWhatsNew() {
        return mWhatsNew;
    }

    public PreferenceConfig getPreferenceConfig() {
        return mPreferenceConfig;
    }

    public ArrayList<EditorialScreen> getUserSections() {
        return mPreferenceConfig.getUserSections();
    }

    /**
     * Builds a new list with the shared instance's user sections followed by its other sections;
     * adding to that list leaves the config's lists unchanged.
     */
    public static ArrayList<EditorialScreen> getSection(Context context) {
        ArrayList<EditorialScreen> sections = new ArrayList<>();
        PreferenceConfig config = getInstance(context).getPreferenceConfig();
        sections.addAll(config.getUserSections());
        sections.addAll(config.getOtherSections());
        return sections;
    }

    /**
     * Returns the first user section whose type is sport or competition, ignoring case, or null if
     * there is none.
     */
    public EditorialScreen getFavouriteUserSection() {
        for (EditorialScreen section : getUserSections()) {
            if (section.getType().equalsIgnoreCase("sport") ||
                    section.getType().equalsIgnoreCase("competition")) {
                return section;
            }
        }
        return null;
    }

    /**
     * Searches user sections, then other sections; the type match is case-sensitive, unlike the
     * label match below, and null means nothing matched.
     */
    public EditorialScreen getFirstScreenByType(String type) {
        ArrayList<EditorialScreen> screens = new ArrayList<>();
        screens.addAll(getUserSections());
        screens.addAll(getOtherSections());

        for (EditorialScreen screen : screens) {
            if (screen.getType().equals(type)) {
                return screen;
            }
        }
        return null;
    }

    public EditorialScreen getFirstScreenByLabel(String label) {
        ArrayList<EditorialScreen> screens = new ArrayList<>();
        screens.addAll(getUserSections());
        screens.addAll(getOtherSections());

        for (EditorialScreen screen : screens) {
            if (screen.getLabel().equalsIgnoreCase(label)) {
                return screen;
            }
        }
        return null;
    }

    /**
     * User sections keep their own order, and the other sections follow, sorted by
     * mScreensSorting; anything not of type sport, competition, othersports or actionsports
     * (ignoring case) is then dropped.
     */
    public ArrayList<EditorialScreen> getSportAndCompetitionPages() {
        ArrayList<EditorialScreen> pages = new ArrayList<>();
        pages.addAll(getUserSections());

        final ArrayList<EditorialScreen> otherSections = getOtherSections();
        // Screens with no stored position go before positioned ones, and two unpositioned screens
        // compare equal, so the stable sort keeps their order. Example: positions A=2 and B=1 with
        // C missing give C, B, A.
        Collections.sort(otherSections, new Comparator<EditorialScreen>() {
            @Override
            public int compare(EditorialScreen lhs, EditorialScreen rhs) {
                Integer lhsPosition = mScreensSorting.get(lhs.getId());
                Integer rhsPosition = mScreensSorting.get(rhs.getId());
                if (lhsPosition == null && rhsPosition == null) {
                    return 0;
                } else if (mScreensSorting.get(lhs.getId()) == null) {
                    return -1;
                } else if (mScreensSorting.get(rhs.getId()) == null) {
                    return 1;
                }
                int pos1 = mScreensSorting.get(lhs.getId());
                int pos2 = mScreensSorting.get(rhs.getId());
                if (pos1 < pos2) {
                    return -1;
                } else if (pos1 == pos2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        pages.addAll(otherSections);

        ListIterator<EditorialScreen> iterator = pages.listIterator();
        while (iterator.hasNext()) {
            EditorialScreen section = iterator.next();
            if (!section.getType().equalsIgnoreCase("sport") &&
                    !section.getType().equalsIgnoreCase("competition") &&
                    !section.getType().equalsIgnoreCase("othersports") &&
                    !section.getType().equalsIgnoreCase("actionsports")) {
                iterator.remove();
            }
        }
        return pages;
    }

    /**
     * Collects every user or other section that OnboardingUtils.isMyContentScreen accepts, then
     * sorts them by label, ignoring case.
     */
    public ArrayList<EditorialScreen> getMyContent() {
        ArrayList<EditorialScreen> screens = getUserSections();
        screens.addAll(getOtherSections());

        ListIterator<EditorialScreen> iterator = screens.listIterator();
        while (iterator.hasNext()) {
            EditorialScreen section = iterator.next();
            if (!OnboardingUtils.isMyContentScreen(section)) {
                iterator.remove();
            }
        }

        Collections.sort(screens, new Comparator<EditorialScreen>() {
            @Override
            public int compare(EditorialScreen screen1, EditorialScreen screen2) {
                return screen1.getLabel().compareToIgnoreCase(screen2.getLabel());
            }
        });
        return screens;
    }

    /**
     * Keeps only the user sections of type sport or competition, ignoring case, in their original
     * order.
     */
    public ArrayList<EditorialScreen> getFavouriteSportsUserSections() {
        ArrayList<EditorialScreen> userSections = getUserSections();

        ListIterator<EditorialScreen> iterator = userSections.listIterator();
        while (iterator.hasNext()) {
            EditorialScreen section = iterator.next();
            if (!section.getType().equalsIgnoreCase("sport") &&
                    !section.getType().equalsIgnoreCase("competition")) {
                iterator.remove();
            }
        }
        return userSections;
    }

    public ArrayList<EditorialScreen> getOtherSections() {
        return mPreferenceConfig.getOtherSections();
    }

    /**
     * Rejects null so that notifyDataSetChanged never calls a null listener; a listener added
     * twice is also called twice.
     */
    public void registerSectionListener(SectionsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null");
        }
        mSectionsListeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener; a listener that was never added is ignored.
     */
    public void unregisterSectionListener(SectionsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null");
        }
        mSectionsListeners.remove(listener);
    }

    /**
     * Adds the listener under the sport and competition pair, creating the list on first use and
     * ignoring a listener already there. Both arguments must be non-null, because their config ids
     * are read.
     */
    public void registerFavoriteTeamListener(Sport sport, Competition competition,
                                             FavoriteTeamListener listener) {
        int key = generateFavoriteTeamKey(sport.getConfigId(), competition.getConfigId());
        List<FavoriteTeamListener> listeners = mFavoriteTeamListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mFavoriteTeamListeners.put(key, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Registers the listener for changes to any team; a listener already registered is not added
     * again.
     */
    public void registerFavoriteTeamListener(FavoriteTeamListener listener) {
        if (!mAnyTeamsListeners.contains(listener)) {
            mAnyTeamsListeners.add(listener);
        }
    }

    /**
     * Deletes the pair's list once its last listener is gone, which keeps the map free of empty
     * entries.
     */
    public void unregisterFavoriteTeamListener(Sport sport, Competition competition,
                                               FavoriteTeamListener listener) {
        int key = generateFavoriteTeamKey(sport.getConfigId(), competition.getConfigId());
        List<FavoriteTeamListener> listeners = mFavoriteTeamListeners.get(key);
        if (listeners != null) {
            if (listeners.remove(listener)) {
                if (listeners.isEmpty()) {
                    mFavoriteTeamListeners.remove(key);
                }
            }
        }
    }

    public void unregisterFavoriteTeamListener(FavoriteTeamListener listener) {
        if (mAnyTeamsListeners.contains(listener)) {
            mAnyTeamsListeners.remove(listener);
        }
    }

    /**
     * Passes the current user and other section lists to each SectionsListener, in registration
     * order.
     */
    public void notifyDataSetChanged() {
        for (SectionsListener sectionsListener : mSectionsListeners) {
            sectionsListener.onSectionsChanged(mPreferenceConfig.getUserSections(),
                    mPreferenceConfig.getOtherSections());
        }
    }

    /**
     * Each section edit follows the same order: change the config, notify listeners, then save and
     * upload at once, bypassing the one-second debounce.
     */
    public void switchSections(int index1, int index2) {
        mPreferenceConfig.switchSections(index1, index2);
        notifyDataSetChanged();
        persistPreference(getContext(), mPreferenceConfig);
        PreferenceUploaderService.upload(getContext(), mPreferenceConfig);
    }

    /**
     * A section not marked removable is logged and refused with false, and nothing is saved.
     * Otherwise the config's result is returned after notify, save and upload have run, even when
     * that result is false.
     */
    public boolean removeUserSection(EditorialScreen section, int index) {
        if (!section.isRemovable()) {
            Log.e(TAG, "Section marked as not removable can't be removed : " + section);
            return false;
        }
        boolean success = mPreferenceConfig.removeUserSection(section, index);
        notifyDataSetChanged();
        persistPreference(getContext(), mPreferenceConfig);
        PreferenceUploaderService.upload(getContext(), mPreferenceConfig);
        return success;
    }

    public boolean removeUserSection(EditorialScreen section) {
        // Uses the current number of other sections as the index.
        return removeUserSection(section, mPreferenceConfig.getOtherSections().size());
    }

    /**
     * Adds the section through the config's insertOtherSection at the given index, then notifies,
     * saves and uploads.
     */
    public void insertUserSection(EditorialScreen section, int index) {
        mPreferenceConfig.insertOtherSection(section, index);
        notifyDataSetChanged();
        persistPreference(getContext(), mPreferenceConfig);
        PreferenceUploaderService.upload(getContext(), mPreferenceConfig);
    }

    public void insertUserSection(EditorialScreen section) {
        mPreferenceConfig.insertOtherSection(section);
        notifyDataSetChanged();
        persistPreference(getContext(), mPreferenceConfig);
        PreferenceUploaderService.upload(getContext(), mPreferenceConfig);
    }

    /**
     * Looks up the id in the user sections first, then in the other sections; returns null if it
     * is in neither.
     */
    public EditorialScreen getScreenById(int id) {
        for (EditorialScreen section : mPreferenceConfig.getUserSections()) {
            if (id == section.getId()) {
                return section;
            }
        }
        for (EditorialScreen section : mPreferenceConfig.getOtherSections()) {
            if (id == section.getId()) {
                return section;
            }
        }
        return null;
    }

    /**
     * Matches on config id, not screen id, among the shared instance's sections whose type is
     * exactly sport; returns null if none match.
     */
    public EditorialScreen getSportEditorialScreen(int id) {
        for (EditorialScreen screen : getSection(getContext())) {
            if (TextUtils.equals(screen.getType(), "sport") && screen.getConfigId() == id) {
                return screen;
            }
        }
        return null;
    }

    /**
     * Same lookup as above, for sections whose type is exactly competition.
     */
    public EditorialScreen getCompetitionEditorialScreen(int id) {
        for (EditorialScreen screen : getSection(getContext())) {
            if (TextUtils.equals(screen.getType(), "competition")
                    && screen.getConfigId() == id) {
                return screen;
            }
        }
        return null;
    }

    /**
     * Tags the team with the sport. For each competition id, it adds the id to the team and the
     * team to the config, then notifies that pair's listeners and all any-team listeners, so an
     * any-team listener hears once per id. Analytics records one event using only the first id.
     * With null ids nothing is added, but a delayed save is still scheduled.
     */
    public void addFavoriteTeam(int sportId, List<Integer> competitionIds,
                                Team team) {
        team.setSportConfigId(sportId);
        if (competitionIds != null) {
            if (!competitionIds.isEmpty()) {
                AnalyticsHelper.trackActionAddToFavorite(getContext(), sportId,
                        competitionIds.get(0), team, true);
            }
            for (Integer competitionId : competitionIds) {
                team.addCompetitionConfigId(competitionId);
                mPreferenceConfig.addFavoriteTeam(sportId, competitionId, team);

                List<FavoriteTeamListener> listeners = mFavoriteTeamListeners
                        .get(generateFavoriteTeamKey(sportId, competitionId));
                if (listeners != null) {
                    for (FavoriteTeamListener listener : listeners) {
                        listener.onFavoriteTeamChanged(team.getId(), true);
                    }
                }

                for (FavoriteTeamListener favoriteTeamListener : mAnyTeamsListeners) {
                    favoriteTeamListener.onFavoriteTeamChanged(team.getId(), true);
                }
            }
        }
        delayPersistence();
    }

    /**
     * The reverse of addFavoriteTeam, with false passed to listeners and analytics. competitionIds
     * must be non-null because isEmpty is called on it; an empty list changes nothing but still
     * schedules a delayed save.
     */
    public void removeFavoriteTeam(int sportId, List<Integer> competitionIds,
                                   Team team) {
        if (!competitionIds.isEmpty()) {
            AnalyticsHelper.trackActionAddToFavorite(getContext(), sportId,
                    competitionIds.get(0), team, false);
        }
        for (Integer competitionId : competitionIds) {
            mPreferenceConfig.removeFavoriteTeam(sportId, competitionId, team);
            List<FavoriteTeamListener> listeners = mFavoriteTeamListeners
                    .get(generateFavoriteTeamKey(sportId, competitionId));
            if (listeners != null) {
                for (FavoriteTeamListener listener : listeners) {
                    listener.onFavoriteTeamChanged(team.getId(), false);
                }
            }
            for (FavoriteTeamListener favoriteTeamListener : mAnyTeamsListeners) {
                favoriteTeamListener.onFavoriteTeamChanged(team.getId(), false);
            }
        }
        delayPersistence();
    }

    /**
     * Save given content as an item that can be displayed in the save contents screen.
     *
     * @return One of static status given as a result if this operation.
     * @throws IllegalArgumentException if the given content's type is not handled.
     */
    public int saveContentInUserNotification(Content content) {
        // Wraps the content in the matching notification type; anything other than an article or a
        // video throws before the list is touched.
        UserNotification userNotification;
        if (content instanceof ContentArticle) {
            userNotification = new UserNotificationStory(getContext(), (ContentArticle) content);
        } else if (content instanceof ContentVideo) {
            userNotification = new UserNotificationVideo(getContext(), (ContentVideo) content);
        } else {
            throw new IllegalArgumentException("Can't save given content type : " + content.getClass());
        }
        ArrayList<UserNotification> userNotifications = getUserNotifications();
        // Duplicates are detected with equals on the newly built notification, so saving the same
        // content again returns the already-saved status and changes nothing.
        if (userNotifications.contains(userNotification)) {
            return SAVE_STATUS_ALREADY_SAVED_ITEM;
        }
        int status = SAVE_STATUS_SUCCESS;
        // Only an exact count of 20 triggers eviction: at 19 the item is added with success, while
        // at 20 one stored item is removed first and the status becomes too-many.
        if (userNotifications.size() == SAVE_CONTENTS_MAX_ITEMS) {
            status = SAVE_STATUS_TOO_MANY_ITEMS;
            removeFirstUserNotification();
        }
        // The newest item goes to index 0 of the list returned by getUserNotifications, and the
        // debounced save then writes the whole config.
        userNotifications.add(0, userNotification);
        delayPersistence();
        return status;
    }

    /**
     * Finds the stored item equal to the argument and flags that stored instance as watched, not
     * the argument; an item not in the list is ignored and no save is scheduled.
     */
    public void markNotificationAsWatched(UserNotification userNotification) {
        ArrayList<UserNotification> userNotifications = getUserNotifications();
        int index = userNotifications.indexOf(userNotification);
        UserNotification notification = index >= 0 ? userNotifications.get(index) : null;
        if (notification != null) {
            notification.setWatched(true);
            delayPersistence();
        }
    }

    public void removeUserNotification(UserNotification userNotification) {
        mPreferenceConfig.removeUserNotification(userNotification);
        delayPersistence();
    }

    public ArrayList<UserNotification> getUserNotifications() {
        return mPreferenceConfig.getUserNotifications();
    }

    /**
     * Returns a new list holding the video content of each saved video item, in list order;
     * stories are skipped.
     */
    public ArrayList<ContentVideo> getUserVideoNotifications() {
        ArrayList<ContentVideo> videos = new ArrayList<>();
        for (UserNotification notification : getUserNotifications()) {
            if (notification instanceof UserNotificationVideo) {
                UserNotificationVideo notificationVideo = (UserNotificationVideo) notification;
                videos.add(notificationVideo.getContentVideo());
            }
        }
        return videos;
    }

    /**
     * Stores the widths in the config and schedules a debounced save and upload.
     */
    public void setWhiteListImagesWidths(int[] widths) {
        mPreferenceConfig.setWhiteListedWidths(widths);
        delayPersistence();
    }

    /**
     * Add a change listener to listen the persistence layer that hold user's settings.
     *
     * @param listener The listener to add.
     */
    public void addPreferenceChangeListener(@NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferencePersistor.addPreferenceChangeListener(getContext(), listener);
    }

    /**
     * Remove a change listener from listening the persistence layer that hold user's settings.
     *
     * @param listener The listener to remove.
     */
    public void removePreferenceChangeListener(@NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferencePersistor.removePreferenceChangeListener(getContext(), listener);
    }

    public int[] getWhiteListImagesWidths() {
        return mPreferenceConfig.getWhiteListedWidths();
    }

    /**
     * Counts saved items not yet watched; an empty list gives 0.
     */
    public int getUnWatchedNotificationNumber() {
        int number = 0;
        for (UserNotification notification : mPreferenceConfig.getUserNotifications()) {
            if (!notification.isWatched()) {
                number++;
            }
        }
        return number;
    }

    /**
     * Evicts one item through the config and schedules a save; the caller's own later
     * delayPersistence call restarts that timer, so only one save results.
     */
    private void removeFirstUserNotification() {
        mPreferenceConfig.removeFirstUserNotification();
        delayPersistence();
    }

    /**
     * Resolves the weakly held application context and throws IllegalStateException if it has been
     * cleared; every save, upload and analytics call in this class goes through it.
     */
    private Context getContext() {
        Context context = mContextWeakReference.get();
        if (context == null) {
            throw new IllegalStateException("Context used internally has been destroyed.");
        }
        return context;
    }

    /**
     * Cancels any pending timer and starts a new one, so the save and upload run one second after
     * the last change. Example: changes at 0 ms and 400 ms lead to a single save near 1400 ms.
     */
    private void delayPersistence() {
        if (disablePersistence) return;
        if (mDelayedPersistor != null) {
            mDelayedPersistor.cancel();
        }
        mDelayedPersistor = new CountDownTimer(DELAYED_DURATION, DELAYED_DURATION) {
            @Override
            public void onFinish() {
                persistPreference(getContext(), mPreferenceConfig);
                PreferenceUploaderService.upload(getContext(), mPreferenceConfig);
                // Cleared so that the next change starts with no pending timer to cancel.
                mDelayedPersistor = null;
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        mDelayedPersistor.start();
    }

    /**
     * Packs the pair into one map key, for example sport 3 with competition 12 gives 30012.
     */
    private int generateFavoriteTeamKey(int sportId, int competitionId) {
        return sportId * 10000 + competitionId;
    }

    /**
     * Receives both section lists after any change to them.
     */
    public interface SectionsListener {
        void onSectionsChanged(ArrayList<EditorialScreen> userSections,
                               ArrayList<EditorialScreen> otherSections);
    }

    /**
     * Given the team id and whether the team is now a favourite: true on add, false on remove.
     */
    public interface FavoriteTeamListener {
        void onFavoriteTeamChanged(int teamId, boolean isFavoriteTeam);
    }
}
