/*
 * TabLayoutDirector fills a FoxTabLayout in one of three modes, chosen by the constructor.
 * Team-page mode takes its tabs from a ViewPager. Single-screen mode shows one lead tab followed
 * by tabs for the screen type. User-sections mode shows one tab per editorial screen. Each mode
 * clears and rebuilds the tabs, refreshes the list returned by getItems, and usually appends a
 * plus view that reports onEditListClick. Tab selections reach the listener as a raw position when
 * a selected screen exists, or as the matching EditorialScreen otherwise. A live-videos refresh
 * listener, registered in onResume and removed in onPause, updates count badges on the
 * videos-center tab and on sport or competition tabs found by title.
 */
package com.galvimex.and.foxsports.ui.tabs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.service.LiveVideosService;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.onboarding.OnboardingUtils;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * mSelectedScreen is null only after the sections constructor, because the other two constructors
 * require a screen; several methods branch on that null to tell the user-sections mode apart.
 */
public class TabLayoutDirector {

    private FoxTabLayout mTabLayout;

    /**
     * Each list is filled in enum order from a string array, so an item's index equals its enum
     * ordinal for as long as the array is at least as long as the enum.
     */
    private ArrayList<ITabDropDownItem> mCompetitionItems;
    private ArrayList<ITabDropDownItem> mVideoItems;
    private ArrayList<ITabDropDownItem> mTeamItems;
    /**
     * Badge inside the videos-center tab's custom view; it stays null when no such tab exists, and
     * the live listener then skips the count update for it.
     */
    private TextView mLiveVideosBadgeView;
    /**
     * The latest plus view inflated by addPlusTab; removeAddButton sets it back to null, and
     * setIcon then does nothing.
     */
    private View addView;
    /**
     * Holds sections in tab order once My Content screens are removed, so the selection listener
     * can map a tab position straight to a screen.
     */
    private ArrayList<EditorialScreen> mUserSections;
    /**
     * Only setVisibility changes this; while it is false, initWithSingleItem, initUserSections and
     * updateTabsWithPager leave the tabs alone.
     */
    private boolean mShowTabBar = true;
    private EditorialScreen mSelectedScreen;
    private ImageView mNotificationBtn;

    private OnTabLayoutActionsListener mActionsListener;

    /**
     * Holds the items passed to the last setItems or setItemsWithPager call. The same list object
     * is returned by getItems, so callers see later changes. initUserSections never clears it.
     */
    private ArrayList<ITabDropDownItem> items = new ArrayList<>();

    /**
     * In single-screen mode the lead tab sits at position 0, so position n corresponds to
     * getItems().get(n - 1). In user-sections mode the position indexes mUserSections directly.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new FoxTabLayout.SimpleOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (mActionsListener != null) {
                if (mSelectedScreen != null) {
                    mActionsListener.onTabSelected(tab.getPosition());
                } else {
                    mActionsListener.onTabSelected(mUserSections.get(tab.getPosition()));
                }
            }
        }
    };

    public interface OnTabLayoutActionsListener {
        void onEditListClick();

        void onTabSelected(int position);

        void onTabSelected(EditorialScreen screen);
    }

    public TabLayoutDirector(@NonNull FoxTabLayout tabLayout,
                             @NonNull EditorialScreen selectedScreen,
                             @NonNull ViewPager pager) {
        mTabLayout = tabLayout;
        mSelectedScreen = selectedScreen;
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        initForTeamPage(pager);
    }

    public TabLayoutDirector(@NonNull FoxTabLayout tabLayout,
                             @NonNull EditorialScreen selectedScreen,
                             boolean noAddTab,
                             @Nullable TabsDropdown.VideosDropDown dropDown) {
        mTabLayout = tabLayout;
        mSelectedScreen = selectedScreen;
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        initWithSingleItem(noAddTab, dropDown);
    }

    public TabLayoutDirector(@NonNull FoxTabLayout tabLayout,
                             @NonNull List<EditorialScreen> sections) {
        mTabLayout = tabLayout;
        mUserSections = new ArrayList<>(sections);
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        initUserSections();
    }

    /**
     * Pairs each team_page_tabs label with the TeamDropDown constant at the same index, stopping
     * at the shorter of the two; for example, four labels and three constants give three items.
     */
    private void initForTeamPage(@NonNull ViewPager pager) {
        mTeamItems = new ArrayList<>();
        String[] tabLabels = mTabLayout.getResources().getStringArray(R.array.team_page_tabs);
        TabsDropdown.TeamDropDown[] teamDropDowns = TabsDropdown.TeamDropDown.values();
        for (int i = 0; i < tabLabels.length && i < teamDropDowns.length; ++i) {
            TabsDropdown.SimpleItem item = new TabsDropdown.SimpleItem(tabLabels[i], teamDropDowns[i].ordinal());
            mTeamItems.add(item);
        }
        // The tabs themselves come from the pager's adapter; mTeamItems is only stored as the item
        // list.
        setItemsWithPager(pager, mTeamItems);
        addPlusTab();
    }

    /**
     * Clears all tabs, adds a single lead tab, appends tabs chosen by screen type, and then may
     * add the plus view. All three item lists are rebuilt on every call, whatever the screen type.
     */
    private void initWithSingleItem(boolean noAddTab, @Nullable TabsDropdown.VideosDropDown dropDown) {
        if (!mShowTabBar) {
            return;
        }
        mCompetitionItems = new ArrayList<>();
        String[] tabLabels = mTabLayout
                .getResources()
                .getStringArray(R.array.tabs_drop_down_competition_titles);
        TabsDropdown.CompetitionDropDown[] competitionDropDowns = TabsDropdown.CompetitionDropDown.values();
        for (int i = 0; i < tabLabels.length && i < competitionDropDowns.length; ++i) {
            TabsDropdown.SimpleItem item = new TabsDropdown.SimpleItem(tabLabels[i], competitionDropDowns[i].ordinal());
            mCompetitionItems.add(item);
        }

        mVideoItems = new ArrayList<>();
        tabLabels = mTabLayout
                .getResources()
                .getStringArray(com.galvimex.and.foxsports.R.array.video_center_main_filter);
        TabsDropdown.VideosDropDown[] videosDropDowns = TabsDropdown.VideosDropDown.values();
        for (int i = 0; i < tabLabels.length && i < videosDropDowns.length; ++i) {
            TabsDropdown.SimpleItem item = new TabsDropdown.SimpleItem(tabLabels[i], videosDropDowns[i].ordinal());
            mVideoItems.add(item);
        }

        mTeamItems = new ArrayList<>();
        tabLabels = mTabLayout.getResources().getStringArray(R.array.team_page_tabs);
        TabsDropdown.TeamDropDown[] teamDropDowns = TabsDropdown.TeamDropDown.values();
        for (int i = 0; i < tabLabels.length && i < teamDropDowns.length; ++i) {
            TabsDropdown.SimpleItem item = new TabsDropdown.SimpleItem(tabLabels[i], teamDropDowns[i].ordinal());
            mTeamItems.add(item);
        }

        // Dropping the listener and the old badge before removeAllTabs stops counts being written
        // into a view that has left the layout; only the videoscenter case below registers again.
        LiveVideosService.unregisterListener(mTabLayout.getContext(),
                mLivesListener);
        mLiveVideosBadgeView = null;

        mTabLayout.removeAllTabs();
        LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());
        TabLayout.Tab newTab = mTabLayout.newTab();
        View view = inflater.inflate(R.layout.custom_tab_view, mTabLayout, false);
        newTab.setCustomView(view);

        // The lead tab's text is picked in this order: the video filter title for dropDown, found
        // by ordinal; the label formatted into fs_sports_news for sport, competition and team; a
        // fixed squad title; or else the plain label.
        if (dropDown != null) {
            newTab.setText(mVideoItems.get(dropDown.ordinal()).getTitle());
        } else if ("sport".equals(mSelectedScreen.getType())
                || "competition".equals(mSelectedScreen.getType())
                || "team".equals(mSelectedScreen.getType())) {
            newTab.setText(mTabLayout.getResources().getString(R.string.fs_sports_news, mSelectedScreen.getLabel()));
        } else if ("squad".equals(mSelectedScreen.getType())) {
            newTab.setText(R.string.fs_team_squad_tab_title);
        } else {
            newTab.setText(mSelectedScreen.getLabel());
        }
        mTabLayout.addTab(newTab);

        // Screen types not listed here add no tabs after the lead tab.
        switch (mSelectedScreen.getType()) {
            case "videoscenter":
                mLiveVideosBadgeView = (TextView) view.findViewById(R.id.tab_badge);
                mLiveVideosBadgeView.setAlpha(1.0f);
                LiveVideosService.registerListener(mTabLayout.getContext(), mLivesListener);
                // Without a dropDown, the video items from index 1 onward follow the lead tab; for
                // example, five filters give four extra tabs. With a dropDown, the lead tab stands
                // alone.
                if (dropDown == null) {
                    setItems(new ArrayList<>(mVideoItems.subList(1, mVideoItems.size())));
                }
                break;
            case "competition":
                Competition competition = SportsManager.getCompetition(mTabLayout.getContext(),
                        mSelectedScreen.getConfigId());
                // The filter removes entries from the list it is given, so it works on a clone to
                // keep mCompetitionItems whole for later rebuilds.
                setItems(filterItemsForCompetition(
                        (ArrayList<ITabDropDownItem>) mCompetitionItems.clone(), competition));
                break;
            case "team":
                setItems(mTeamItems);
                break;
            case "sport":
                Sport sport = SportsManager.getSport(mTabLayout.getContext(), mSelectedScreen.getConfigId());
                if (sport == null) {
                    // Returning here also skips the plus-view step at the end of the method, so a
                    // screen whose sport is not found gets no plus view.
                    return;
                }
                ArrayList<Competition> competitions = sport.getSectionCompetitions();
                // Each section competition of the sport becomes one tab, in list order.
                setItems(competitions);
                break;
            case "wtf":
            case "expertopinion":
            case "crowd":
            case "gotw":
            case "othersports":
            case "actionsports":
            case "olympics":
            case "media_academy":
                // An editorial screen lists the entries of its config's dropdown menu.
                ContentScreenConfig config = ContentConfigManager.getContentConfig(mTabLayout.getContext(), mSelectedScreen);
                // With no dropdown menu in the config, the lead tab is the only tab.
                if (config.hasDropdown()) {
                    setItems(new ArrayList<>(config.getDropdownMenu()));
                }
                break;
        }

        // The plus view is added only when the caller did not suppress it, no video filter was
        // given, and the screen is not the My Content screen.
        if (!noAddTab && dropDown == null && !OnboardingUtils.isMyContentScreen(mSelectedScreen)) {
            addPlusTab();
        }
    }

    /**
     * Removes entries by comparing titles with localized strings, then returns the same list it
     * was given. Ladder depends on fixtures and results, and Fantasy needs both a name and a URL
     * to be non-empty. For example, a competition without stats and with an empty fantasy URL
     * loses its Stats and Fantasy entries. Each continue makes sure an entry is removed only once.
     */
    private ArrayList<ITabDropDownItem> filterItemsForCompetition(ArrayList<ITabDropDownItem> clone,
                                                                  Competition competition) {
        boolean hasFixtures = competition.hasFixturesResults();
        boolean hasStats = competition.hasStats();
        boolean hasFantasy = !TextUtils.isEmpty(competition.getFantasyName())
                && !TextUtils.isEmpty(competition.getFantasyUrl());
        boolean hasOnDemand = ContentConfigManager
                .getOnDemandConfig(mTabLayout.getContext(), competition.getConfigId()) != null;
        boolean hasTvShows = ContentConfigManager
                .getCompetitionContentConfig(
                        mTabLayout.getContext(),
                        competition.getConfigId()).isHasTvShows();
        ListIterator<ITabDropDownItem> iterator = clone.listIterator();
        while (iterator.hasNext()) {
            ITabDropDownItem next = iterator.next();
            if (!hasFixtures && TextUtils.equals(next.getTitle(),
                    mTabLayout.getResources().getString(R.string.ladder))) {
                iterator.remove();
                continue;
            }
            if (!hasStats && TextUtils.equals(next.getTitle(),
                    mTabLayout.getResources().getString(R.string.stats))) {
                iterator.remove();
                continue;
            }
            if (!hasOnDemand && TextUtils.equals(next.getTitle(),
                    mTabLayout.getResources().getString(R.string.on_demand))) {
                iterator.remove();
                continue;
            }
            if (!hasFantasy && TextUtils.equals(next.getTitle(),
                    mTabLayout.getResources().getString(R.string.fantasy))) {
                iterator.remove();
                continue;
            }
            if (!hasTvShows && TextUtils.equals(next.getTitle(),
                    mTabLayout.getResources().getString(R.string.tv_shows))) {
                iterator.remove();
            }
        }
        return clone;
    }

    /**
     * setupWithViewPager builds the tabs from the pager adapter, so tab text comes from the
     * adapter's page titles, not from items. Each tab then gets the custom view. The text is
     * formatted with fs_sports_news for sport and competition screens, and for a team screen only
     * on tab 0 when that tab's text equals the screen label.
     */
    private <T extends ITabDropDownItem> void setItemsWithPager(ViewPager pager, ArrayList<T> items) {
        LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());
        this.items.clear();
        this.items.addAll(items);
        mTabLayout.setupWithViewPager(pager, true);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab newTab = mTabLayout.getTabAt(i);
            if (newTab == null) {
                continue;
            }
            View view = inflater.inflate(R.layout.custom_tab_view, mTabLayout, false);
            newTab.setCustomView(view);
            if ("sport".equals(mSelectedScreen.getType())
                    || "competition".equals(mSelectedScreen.getType())
                    || (TextUtils.equals(mSelectedScreen.getLabel(), newTab.getText())
                    && "team".equals(mSelectedScreen.getType()) && i == 0)) {
                newTab.setText(mTabLayout.getResources().getString(R.string.fs_sports_news, newTab.getText()));
            } else {
                newTab.setText(newTab.getText());
            }
        }
    }

    public ArrayList<ITabDropDownItem> getItems() {
        return items;
    }

    /**
     * Appends one custom-view tab per item after any tabs already present, such as the lead tab,
     * and replaces the contents of the shared item list.
     */
    private <T extends ITabDropDownItem> void setItems(ArrayList<T> items) {
        LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());
        this.items.clear();
        this.items.addAll(items);
        for (T item : items) {
            TabLayout.Tab newTab = mTabLayout.newTab();
            View view = inflater.inflate(R.layout.custom_tab_view, mTabLayout, false);
            newTab.setCustomView(view);
            newTab.setText(item.getTitle());
            mTabLayout.addTab(newTab);
        }
    }

    /**
     * Registers the live listener each time the screen resumes. It also selects the first tab on
     * every screen except team screens, so the selection resets when the user returns.
     */
    public void onResume() {
        if (mTabLayout != null) {
            LiveVideosService.registerListener(mTabLayout.getContext(), mLivesListener);
            if (mSelectedScreen == null || !mSelectedScreen.getType().equalsIgnoreCase("team")) {
                TabLayout.Tab firstTab = mTabLayout.getTabAt(0);
                if (firstTab != null) {
                    firstTab.select();
                }
            }
        }
    }

    public void onPause() {
        if (mTabLayout != null) {
            LiveVideosService.unregisterListener(mTabLayout.getContext(),
                    mLivesListener);
        }
    }

    /**
     * Only a plus view that is still attached is removed; after that, setIcon has no view to
     * update until addPlusTab runs again.
     */
    public void removeAddButton() {
        if (addView != null && addView.getParent() != null) {
            ((ViewGroup) addView.getParent()).removeView(addView);
            addView = null;
        }
    }

    /**
     * Replaces the sections with a copy of screens and rebuilds the tabs; does nothing while the
     * tab bar is hidden.
     */
    public void updateTabsWithPager(@NonNull List<EditorialScreen> screens) {
        if (mTabLayout != null && mShowTabBar) {
            mUserSections = new ArrayList<>(screens);
            initUserSections();
        }
    }

    private void initUserSections() {
        if (!mShowTabBar) {
            return;
        }

        LiveVideosService.unregisterListener(mTabLayout.getContext(), mLivesListener);
        mLiveVideosBadgeView = null;
        mTabLayout.removeAllTabs();

        LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());

        // Removing My Content screens from the list itself, not just skipping them, keeps list
        // indexes equal to tab positions for the selection listener and the badge loop.
        ListIterator<EditorialScreen> iterator = mUserSections.listIterator();
        while (iterator.hasNext()) {
            EditorialScreen next = iterator.next();
            if (OnboardingUtils.isMyContentScreen(next)) {
                iterator.remove();
            }
        }

        for (int i = 0; i < mUserSections.size(); i++) {
            EditorialScreen section = mUserSections.get(i);
            TabLayout.Tab newTab = mTabLayout.newTab();
            View view = inflater.inflate(R.layout.custom_tab_view, mTabLayout, false);
            newTab.setCustomView(view);
            newTab.setText(section.getLabel());
            // When more than one section is a videos center, the badge field ends up pointing at
            // the last one.
            if ("videoscenter".equals(section.getType())) {
                mLiveVideosBadgeView = (TextView) view.findViewById(R.id.tab_badge);
                mLiveVideosBadgeView.setAlpha(1.0f);
                LiveVideosService.registerListener(mTabLayout.getContext(), mLivesListener);
            }
            // Only the first tab is added as selected.
            mTabLayout.addTab(newTab, i == 0);
        }
        addPlusTab();
    }

    /**
     * Inflates a new plus view on each call and sizes it to the minimum tab width and the tab-bar
     * height; addView always refers to the most recent one.
     */
    private void addPlusTab() {
        addView = LayoutInflater.from(mTabLayout.getContext()).inflate(R.layout.tab_add, mTabLayout, false);
        setIcon();
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActionsListener != null) {
                    mActionsListener.onEditListClick();
                }
            }
        });

        addView.setMinimumWidth(addView.getResources().getDimensionPixelSize(R.dimen.tab_layout_tab_min_width));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(addView.getResources()
                .getDimensionPixelSize(R.dimen.tab_layout_tab_min_width),
                addView.getResources().getDimensionPixelSize(R.dimen.tab_layout_height));
        mTabLayout.addCustomView(addView, layoutParams);
    }

    /**
     * For a team screen, the screen's config id is looked up as a competition, and that
     * competition's sport code selects the favourite-team ids. The notifications icon is shown if
     * the screen id is among them; every other case shows the add icon. It can be called again to
     * refresh the icon.
     */
    public void setIcon() {
        if (addView != null) {
            mNotificationBtn = (ImageView) addView.findViewById(R.id.imageView2);
            if (mSelectedScreen != null && mSelectedScreen.getType().equals("team")) {
                Competition foxCompetition = SportsManager
                        .getCompetition(mTabLayout.getContext(), mSelectedScreen.getConfigId());
                if (SubscriptionManager.getUserSubscriptionConfig(mTabLayout.getContext())
                        .getFavoriteTeamsId(foxCompetition.getSportCode()).contains(mSelectedScreen.getId())) {
                    mNotificationBtn.setImageResource(R.drawable.notifications_none);
                } else {
                    mNotificationBtn.setImageResource(R.drawable.ic_add_white);
                }
            } else {
                mNotificationBtn.setImageResource(R.drawable.ic_add_white);
            }
        }
    }

    public void setOnTabLayoutActionsListener(OnTabLayoutActionsListener l) {
        mActionsListener = l;
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE turn rebuilds off. Making the bar
     * visible again does not rebuild the tabs.
     */
    public void setVisibility(int visibility) {
        mShowTabBar = visibility == View.VISIBLE;
        mTabLayout.setVisibility(visibility);
    }

    /**
     * In user-sections mode with more than one tab, every section is checked. Otherwise, as in
     * team-page or single-screen mode, only the selected screen is checked, unless it is the
     * videos center, whose badge the live listener sets itself.
     */
    private void checkSportTabsForBadges(@NonNull ArrayList<ContentLiveCluster> clusters) {
        if (mTabLayout.getTabCount() > 1 && mUserSections != null && !mUserSections.isEmpty()) {
            updateTabsBadges(clusters);
        } else if (mSelectedScreen != null && !"videoscenter".equals(mSelectedScreen.getType())) {
            updateSingleTabBadge(mSelectedScreen, clusters);
        }
    }

    private void updateTabsBadges(@NonNull ArrayList<ContentLiveCluster> clusters) {
        for (EditorialScreen screen : mUserSections) {
            updateSingleTabBadge(screen, clusters);
        }
    }

    @SuppressWarnings("all")
    private void updateSingleTabBadge(@NonNull EditorialScreen editorialScreen,
                                      @NonNull ArrayList<ContentLiveCluster> clusters) {
        // Tabs are matched by title, so a screen whose tab text differs from its label, for
        // example after fs_sports_news formatting, finds no tab and keeps its badge as it is.
        TabLayout.Tab currentTab = findTabWithTitle(editorialScreen.getLabel());
        if (currentTab == null) {
            return;
        }
        switch (editorialScreen.getType()) {
            case "sport":
                Sport currentSport = SportsManager.getSport(mTabLayout.getContext(), editorialScreen.getConfigId());
                if (currentSport == null) {
                    return;
                }
                ContentScreenSection liveVideoSection = getAppropriateSectionForConfig(
                        ContentConfigManager.getSportContentConfig(mTabLayout.getContext(), currentSport.getConfigId()));
                if (liveVideoSection == null) {
                    return;
                }
                // The badge shows the lives of the first cluster whose category id appears in the
                // text of the section's first API tag, for example id 5 in "5,7". If no cluster
                // matches, the badge is left unchanged.
                for (ContentLiveCluster cluster : clusters) {
                    List<ContentScreenTag> contentTags = liveVideoSection.getContentTags();
                    if (contentTags.get(0).getApiTag().contains(String.valueOf(cluster.getCategory().getCategoryId()))) {
                        updateTabViewBadge(currentTab, cluster.getLives().size());
                        return;
                    }
                }
                break;
            case "competition":
                Competition competition = SportsManager.getCompetition(
                       mTabLayout.getContext(), editorialScreen.getConfigId());
                if (competition == null) {
                    return;
                }
                liveVideoSection = getAppropriateSectionForConfig(
                        ContentConfigManager.getCompetitionContentConfig(mTabLayout.getContext(), competition.getConfigId()));
                if (liveVideoSection == null) {
                    return;
                }
                for (ContentLiveCluster cluster : clusters) {
                    List<ContentScreenTag> contentTags = liveVideoSection.getContentTags();
                    if (contentTags.get(0).getApiTag().contains(String.valueOf(cluster.getCategory().getCategoryId()))) {
                        // only lives of this competition are counted
                        int count = 0;
                        // Counts only the lives whose category equals the competition's config id.
                        // For example, a cluster of four lives with one from this competition
                        // shows 1, and a count of 0 hides the badge.
                        for (ContentVideo item : cluster.getLives()) {
                            if (item.getCategory().getCategoryId() == competition.getConfigId()) {
                                count++;
                            }
                        }
                        updateTabViewBadge(currentTab, count);
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Returns the first section tagged live_streams, or null when there is none or it has no
     * content tags. This is why callers can read getContentTags().get(0) without a check.
     */
    @Nullable
    private ContentScreenSection getAppropriateSectionForConfig(ContentScreenConfig config) {
        ContentScreenSection liveVideoSection = null;
        for (ContentScreenSection section : config.getSections()) {
            if ("live_streams".equals(section.getTag())) {
                liveVideoSection = section;
                break;
            }
        }
        if (liveVideoSection == null
                || liveVideoSection.getContentTags() == null
                || liveVideoSection.getContentTags().isEmpty()) {
            return null;
        }
        return liveVideoSection;
    }

    /**
     * Returns the first tab whose text equals label ignoring case. A null label never matches,
     * because equalsIgnoreCase returns false for null.
     */
    @Nullable
    private TabLayout.Tab findTabWithTitle(@Nullable String label) {
        TabLayout.Tab result = null;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            CharSequence text = tab.getText();

            if (text != null && text.toString().equalsIgnoreCase(label)) {
                result = tab;
                break;
            }
        }
        return result;
    }

    /**
     * A positive count shows the number, and zero or less hides the badge. A tab without a custom
     * view only triggers a layout pass on the tab bar.
     */
    private void updateTabViewBadge(@Nullable TabLayout.Tab currentTab, int countOfLives) {
        if (currentTab == null) {
            return;
        }
        View customView = currentTab.getCustomView();
        if (customView != null) {
            final TextView badge = (TextView) customView.findViewById(R.id.tab_badge);
            badge.setAlpha(1.0f);
            if (countOfLives > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(String.valueOf(countOfLives));
            } else {
                badge.setVisibility(View.GONE);
            }
            customView.requestLayout();
            customView.invalidate();
        }
        mTabLayout.requestLayout();
        mTabLayout.invalidate();
    }

    /**
     * Declared last but still set before any constructor body runs, because Java runs all field
     * initializers first; the init methods that register it therefore never pass a null listener.
     */
    private LiveVideosService.AutoRefreshListener mLivesListener = new LiveVideosService.AutoRefreshListener() {
        @Override
        protected void onLiveVideosChanged(@NonNull final ArrayList<ContentLiveCluster> clusters) {
            if (mLiveVideosBadgeView != null) {
                // The videos-center badge shows the number of clusters, not the number of
                // individual lives.
                if (clusters.size() > 0) {
                    mLiveVideosBadgeView.setVisibility(View.VISIBLE);
                    mLiveVideosBadgeView.setText(String.valueOf(clusters.size()));
                    mTabLayout.requestLayout();
                    mTabLayout.invalidate();
                } else {
                    mLiveVideosBadgeView.setVisibility(View.GONE);
                    mTabLayout.requestLayout();
                    mTabLayout.invalidate();
                }
            }
            checkSportTabsForBadges(clusters);
        }
    };


}
