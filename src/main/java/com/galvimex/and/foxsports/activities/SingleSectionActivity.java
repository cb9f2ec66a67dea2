/*
 * Hosts one editorial screen in its own activity and picks the fragment to show from the screen
 * type and the extras it was started with. Static starters put an EditorialScreen into the intent,
 * plus an optional category, video drop-down item, live cluster, or team name and link. onCreate
 * reads these and resolves the sport and competition, then either calls init directly or first
 * loads the competition's teams to match the team name. init attaches the fragment, sets up the
 * score-center icon and the logo, and 200 ms later builds the tabs and registers for live-match
 * updates that drive the badge counter. Tab, drop-down and fragment callbacks mostly restart this
 * activity with new extras or hand off to the parent class.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ContentFeedActivity;
import com.galvimex.and.foxsports.fantasy.FantasyFragment;
import com.galvimex.and.foxsports.fragments.ContentFeedFragment;
import com.galvimex.and.foxsports.fragments.SocialPollingFragment;
import com.galvimex.and.foxsports.fragments.TeamFragment;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.LiveMatchesService;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.push.PushTeamActivity;
import com.galvimex.and.foxsports.tvguide.TvGuideFragment;
import com.galvimex.and.foxsports.ui.tabs.FoxTabLayout;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabLayoutDirector;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.galvimex.and.foxsports.utils.TeamsComparator;
import com.galvimex.and.foxsports.videocenter.VideosCenterFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Handles taps on the score-center views, callbacks from the video-center and fantasy fragments,
 * and tab actions. The parent class supplies mTabDirector, mTabLayout, the tab layout and the
 * video player.
 */
public class SingleSectionActivity extends ContentFeedActivity implements View.OnClickListener, VideosCenterFragment.Callback, FantasyFragment.Callback, TabLayoutDirector.OnTabLayoutActionsListener {

    /**
     * Intent extra keys. Only the section key is required; the others steer which fragment init
     * builds and how its tabs are selected.
     */
    private static final String BUNDLE_KEY_SECTION = "single.category.activity.section";
    private static final String BUNDLE_KEY_VIDEO_DROP_DOWN_ITEM = "single.category.activity.drop_down_item";
    private static final String BUNDLE_KEY_CATEGORY = "single.category.activity.category";
    private static final String BUNDLE_KEY_TEAM_NAME = "single.category.activity.team_name";
    private static final String BUNDLE_KEY_TEAM_LINK = "single.category.activity.team_link";
    private static final String BUNDLE_KEY_LIVE_CLUSTER = "single.category.activity.live_cluster";
    private Toolbar mToolbar;
    private ImageView mLargeToolbarLogo;
    private ImageView mToolbarLogo;
    /**
     * The logo's original background and image, captured in onCreate, so tintToolbarLogo(int) can
     * tint the original image and restore the background after changeToolbarLogo has cleared it.
     */
    private Drawable mToolbarLogoBg, mToolbarLogoSrc;
    private Fragment mFragment;
    /**
     * Optional category. When present (and no drop-down item or cluster is given), init shows only
     * this category with a title instead of tabs.
     */
    private ContentScreenSection mContentScreenSection;
    private EditorialScreen mEditorialScreen;
    /**
     * Resolved in onCreate from the screen's config id. For sport screens only mSport is set; for
     * competition and team screens mCompetition is set and mSport comes from the competition's
     * sport id.
     */
    private Competition mCompetition;
    private Sport mSport;
    private String mTeamName;
    /**
     * Team-list request, started only when a team name is passed and released in onDestroy.
     */
    private Subscription mTeamsSubscription;
    private View mScoreCenterIcon;
    private TextView mScoreCenterCount;
    /**
     * Latest live matches, written by the refresh listener just before updateLivesCount reads
     * them.
     */
    private ArrayList<StatsMatch> mLiveMatches;
    private LiveMatchesService.AutoRefreshListener mLiveRefreshListener;
    private TabsDropdown.VideosDropDown mDropDownItem;
    /**
     * Becomes true at the end of init's delayed step. onResume re-registers the live listener only
     * after that, once the listener exists.
     */
    private boolean isInitialized;
    /**
     * Set in onDestroy and checked by init's delayed step, so that step does nothing once the
     * activity is gone.
     */
    private boolean mDestroyed;
    private ContentLiveCluster mLivesCluster;

    /**
     * Opens the video center preset to the given drop-down item. Both arguments are checked before
     * the intent is built.
     */
    public static void startActivityForVideo(Context context, EditorialScreen section, TabsDropdown.VideosDropDown dropDownItem) {
        if (section == null) throw new IllegalArgumentException("Section can't be null");
        if (dropDownItem == null) throw new IllegalArgumentException("Drop down item can't be null");

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, section);
        intent.putExtra(BUNDLE_KEY_VIDEO_DROP_DOWN_ITEM, dropDownItem);
        // Each starter adds this flag, which keeps the launching activity's onUserLeaveHint from
        // running for this switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Converts a competition drop-down entry to a video one: ITEM_VIDEO becomes ITEM_ALL_SPORTS,
     * and TV shows and on-demand keep their meaning. Any other entry leaves the item null, which
     * onCreate reads back as no drop-down item.
     */
    public static void startActivityForVideo(Context context, EditorialScreen section, TabsDropdown.CompetitionDropDown dropDownItem) {
        if (section == null) throw new IllegalArgumentException("Section can't be null");
        if (dropDownItem == null) throw new IllegalArgumentException("Drop down item can't be null");

        TabsDropdown.VideosDropDown videosDropDownItem = null;
        switch (dropDownItem) {
            case ITEM_VIDEO:
                videosDropDownItem = TabsDropdown.VideosDropDown.ITEM_ALL_SPORTS;
                break;
            case ITEM_TV_SHOWS:
                videosDropDownItem = TabsDropdown.VideosDropDown.ITEM_TV_SHOWS;
                break;
            case ITEM_ON_DEMAND:
                videosDropDownItem = TabsDropdown.VideosDropDown.ITEM_ON_DEMAND;
                break;
        }

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, section);
        intent.putExtra(BUNDLE_KEY_VIDEO_DROP_DOWN_ITEM, videosDropDownItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Opens a single category of a screen. init then shows only that category's feed, or the
     * polling fragment, with the category name as title.
     */
    public static void startActivity(Context context, EditorialScreen screen, ContentScreenSection category) {
        if (screen == null) throw new IllegalArgumentException("Section can't be null");
        if (category == null) throw new IllegalArgumentException("Content category can't be null");

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, screen);
        intent.putExtra(BUNDLE_KEY_CATEGORY, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Opens a whole screen with no preset, so init picks the fragment from the screen type alone.
     */
    public static void startActivity(Context context, EditorialScreen screen) {
        if (screen == null) throw new IllegalArgumentException("Section can't be null");

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Opens a team screen by name. onCreate looks the name up in the competition's team list
     * before init runs. The link is opened instead when nothing matches or the request fails, and
     * an empty name skips the lookup.
     */
    public static void startForTeam(Context context, EditorialScreen screen, String name, String link) {
        if (screen == null) throw new IllegalArgumentException("Section can't be null");

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, screen);
        intent.putExtra(BUNDLE_KEY_TEAM_NAME, name);
        intent.putExtra(BUNDLE_KEY_TEAM_LINK, link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Opens the video center with its live-streams item selected for the given cluster.
     */
    public static void startActivityForLives(Context context, EditorialScreen section, ContentLiveCluster cluster) {
        if (section == null) throw new IllegalArgumentException("Section can't be null");
        if (cluster == null) throw new IllegalArgumentException("Live cluster can't be null");

        final Intent intent = new Intent(context, SingleSectionActivity.class);
        intent.putExtra(BUNDLE_KEY_SECTION, section);
        intent.putExtra(BUNDLE_KEY_LIVE_CLUSTER, cluster);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_category);
        mLargeToolbarLogo = (ImageView) findViewById(R.id.large_nrl_logo);
        mToolbar = (Toolbar) findViewById(R.id.activity_single_category_action_bar);
        setSupportActionBar(mToolbar);

        // Toolbar setup runs only if the layout has the toolbar. The logo's background and image
        // are stored before any tint or icon change replaces them.
        if (mToolbar != null) {
            mToolbarLogo = (ImageView) getToolbar().findViewById(R.id.logo);
            mToolbarLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the logo returns to the main screen through MainActivity.clearTop.
                    MainActivity.clearTop(SingleSectionActivity.this);
                }
            });
            mToolbarLogoBg = mToolbarLogo.getBackground();
            mToolbarLogoSrc = mToolbarLogo.getDrawable();
        }

        Bundle bundle = getIntent().getExtras();
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        // Without the required section extra the activity shows an error and closes before any
        // other field is read.
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_SECTION)) {
            Toast.makeText(this, R.string.error_cant_open_page, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mEditorialScreen = bundle.getParcelable(BUNDLE_KEY_SECTION);
        mContentScreenSection = bundle.getParcelable(BUNDLE_KEY_CATEGORY);
        mDropDownItem = (TabsDropdown.VideosDropDown) bundle.getSerializable(BUNDLE_KEY_VIDEO_DROP_DOWN_ITEM);
        mLivesCluster = bundle.getParcelable(BUNDLE_KEY_LIVE_CLUSTER);

        // Only sport, competition and team screens resolve model objects here. Every other type
        // leaves both mSport and mCompetition null.
        if ("sport".equals(mEditorialScreen.getType())) {
            mSport = SportsManager.getSport(this, mEditorialScreen.getConfigId());
        } else if ("competition".equals(mEditorialScreen.getType()) ||
                "team".equals(mEditorialScreen.getType())) {
            mCompetition = SportsManager.getCompetition(this, mEditorialScreen.getConfigId());
            if (mCompetition != null) {
                mSport = SportsManager.getSport(this, mCompetition.getSportId());
            }
        }

        // A sport screen whose sport can't be found, or a competition or team screen whose
        // competition can't be found, closes with the same error. Later code can therefore rely on
        // mSport for sport screens and on mCompetition for competition and team screens.
        if (("sport".equals(mEditorialScreen.getType()) && mSport == null) ||
                (("competition".equals(mEditorialScreen.getType()) ||
                        "team".equals(mEditorialScreen.getType())) && mCompetition == null)) {
            Toast.makeText(this, R.string.error_cant_open_page, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mTeamName = bundle.getString(BUNDLE_KEY_TEAM_NAME);
        // Without a team name the fragment is built at once. With one, init waits for the team
        // request, whose subscriber either calls init or falls back to the link and finishes.
        if (TextUtils.isEmpty(mTeamName)) {
            init();
        } else {
            // This chain reads mSport and mCompetition, so a team name works only on a competition
            // or team screen whose competition and sport both resolved.
            mTeamsSubscription = ApiManager.getStatsService(this)
                    .getCompetitionTeams(mSport.getCode(), mCompetition.getStatsId(), mCompetition.getSeasonId())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_SMALL_TEAM_STATS)
                    .map(new Func1<ArrayList<StatsTeamSmall>, ArrayList<StatsTeamSmall>>() {
                        @Override
                        public ArrayList<StatsTeamSmall> call(ArrayList<StatsTeamSmall> statsTeamSmalls) {
                            // Teams are sorted with TeamsComparator for the current sport before
                            // the subscriber scans them. If two teams match the name, the one that
                            // sorts first wins.
                            Collections.sort(statsTeamSmalls, new TeamsComparator(SingleSectionActivity.this, mSport));
                            return statsTeamSmalls;
                        }
                    })
                    .subscribe(onTeamsLoaded());
        }
    }

    /**
     * Chooses the fragment, attaches it and sets up the toolbar, then finishes tab setup 200 ms
     * later. Branch order matters: a drop-down item or live cluster wins over every screen type,
     * and a team screen with a category falls through to the category branch.
     */
    private void init() {
        ActionBar ab = getSupportActionBar();
        if (mDropDownItem != null || mLivesCluster != null) {
            if (mLivesCluster != null) {
                // With a live cluster the fragment gets no preset item; the delayed step below
                // selects live streams instead.
                mFragment = VideosCenterFragment.newInstance(mEditorialScreen);
            } else {
                mFragment = VideosCenterFragment.newInstance(mEditorialScreen, mDropDownItem);
            }
            // Selection runs 200 ms later, after the transaction below has been committed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A live cluster forces the live-streams item and overrides any item passed
                    // in.
                    if (mLivesCluster != null) {
                        mDropDownItem = TabsDropdown.VideosDropDown.ITEM_LIVE_STREAMS;
                    }
                    // Competition screens convert the item. Live streams select the cluster's
                    // category id, on-demand and TV shows map to the matching competition entries,
                    // and everything else becomes ITEM_VIDEO. For example, ITEM_ALL_SPORTS becomes
                    // ITEM_VIDEO, which reverses the mapping in startActivityForVideo.
                    if (mCompetition != null) {
                        if (mDropDownItem == TabsDropdown.VideosDropDown.ITEM_LIVE_STREAMS) {
                            VideosCenterFragment.liveMarbleIdSelected(SingleSectionActivity.this, mDropDownItem, mLivesCluster.getCategoryId());
                        } else {
                            TabsDropdown.CompetitionDropDown dropDown = TabsDropdown.CompetitionDropDown.ITEM_VIDEO;
                            switch (mDropDownItem) {
                                case ITEM_ON_DEMAND:
                                    dropDown = TabsDropdown.CompetitionDropDown.ITEM_ON_DEMAND;
                                    break;
                                case ITEM_TV_SHOWS:
                                    dropDown = TabsDropdown.CompetitionDropDown.ITEM_TV_SHOWS;
                                    break;
                            }
                            VideosCenterFragment.competitionDropDownSelected(SingleSectionActivity.this, dropDown, mCompetition);
                        }
                    } else {
                        // Without a competition the item is passed on unchanged.
                        VideosCenterFragment.dropDownSelected(SingleSectionActivity.this, mDropDownItem);
                    }
                }
            }, 200);
        } else if ("fantasy".equals(mEditorialScreen.getType()) ||
                "webview".equals(mEditorialScreen.getType())) {
            // Fantasy and web-view screens share one fragment and use the screen label as the
            // toolbar title.
            mFragment = FantasyFragment.newInstance(mEditorialScreen);
            ab.setTitle(mEditorialScreen.getLabel());
        } else if ("tvguide".equals(mEditorialScreen.getType())) {
            mFragment = TvGuideFragment.newInstance();
        } else if ("videoscenter".equals(mEditorialScreen.getType())) {
            mFragment = VideosCenterFragment.newInstance(mEditorialScreen);
        } else if ("team".equalsIgnoreCase(mEditorialScreen.getType()) && mContentScreenSection == null) {
            // A team screen without a category gets the paged team fragment. initTabDirector later
            // casts mFragment to TeamFragment for this same case.
            mFragment = TeamFragment.newInstance(mEditorialScreen);
        } else if (mContentScreenSection != null) {
            ab.setTitle(mContentScreenSection.getName());
            // The category view hides both logos so the category name stands alone as the title.
            mToolbar.findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
            mLargeToolbarLogo.setVisibility(View.GONE);
            // The polling tag gets its own fragment. getTag() is dereferenced here, so a category
            // must carry a tag.
            if (mContentScreenSection.getTag().equals("polling")) {
                mFragment = new SocialPollingFragment();
            } else {
                mFragment = ContentFeedFragment.newInstance(mEditorialScreen, mContentScreenSection);
            }
        } else {
            mFragment = ContentFeedFragment.newInstance(mEditorialScreen);
        }

        // replace drops any fragment already in the container. commit is asynchronous, so the
        // fragment is not yet attached when this line returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_category_container, mFragment).commit();
        // This creates mLiveRefreshListener, which must exist before the delayed step below
        // registers it.
        initScoreCenterTopIcon();
        tintToolbarLogo();

        // Tab setup is delayed 200 ms. initialize() belongs to the parent class and runs before
        // the tab director is read below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                initialize();

                // Only a plain category view (no live cluster, and no drop-down item or only
                // ITEM_LATEST) shows the title and hides the tabs. Every other case hides the
                // title and pushes the container down by the tab height, so content starts below
                // the tab row.
                if ((mLivesCluster == null && mContentScreenSection != null) && (mDropDownItem == null || mDropDownItem == TabsDropdown.VideosDropDown.ITEM_LATEST)) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    mTabDirector.setVisibility(View.GONE);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    View view = findViewById(R.id.activity_single_category_container);
                    if (view != null) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_layout_height);
                        view.setLayoutParams(lp);
                    }
                }
                invalidateOptionsMenu();
                isInitialized = true;
                // The first registration happens here. onResume repeats it once isInitialized is
                // true.
                LiveMatchesService.registerListener(SingleSectionActivity.this, mLiveRefreshListener);
            }
        }, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page view is recorded on every start, including returns from other activities.
        AnalyticsHelper.trackPage(this, mEditorialScreen);
    }

    @Override
    protected boolean canAddCCButton() {
        // The CC button is offered only on video-center screens.
        return mEditorialScreen != null && mEditorialScreen.getType().equals("videoscenter");
    }

    /**
     * Video, TV-show and on-demand entries reopen this activity on the video center for the
     * current screen. All other entries go to the parent.
     */
    @Override
    protected void onCompetitionActionRequested(Competition competition, TabsDropdown.CompetitionDropDown actionItemId) {
        switch (actionItemId) {
            case ITEM_VIDEO:
            case ITEM_TV_SHOWS:
            case ITEM_ON_DEMAND:
                startActivityForVideo(this, mEditorialScreen, actionItemId);
                break;
            default:
                super.onCompetitionActionRequested(competition, actionItemId);
                break;
        }
    }

    /**
     * Builds the tabs in one of three ways. A team screen without a category binds them to
     * TeamFragment's pager. A drop-down item uses the user's first video-center section, and if
     * there is none no director is created here. Otherwise the tabs belong to this screen, with a
     * flag for whether the user has already saved it.
     */
    @Override
    protected void initTabDirector() {
        if ("team".equalsIgnoreCase(mEditorialScreen.getType()) && mContentScreenSection == null) {
            mTabDirector = new TabLayoutDirector(((FoxTabLayout) getTabLayout()), mEditorialScreen, ((TeamFragment) mFragment).getPager());
        } else if (mDropDownItem != null) {
            List<EditorialScreen> userSections = PreferencesManager.getInstance(this).getUserSections();
            for (EditorialScreen userSection : userSections) {
                if ("videoscenter".equals(userSection.getType())) {
                    mTabDirector = new TabLayoutDirector((FoxTabLayout) getTabLayout(), userSection, true, mDropDownItem);
                    break;
                }
            }
        } else {
            mTabDirector = new TabLayoutDirector((FoxTabLayout) getTabLayout(), mEditorialScreen, PreferencesManager.getInstance(this).getUserSections().contains(mEditorialScreen), null);
        }
        // The tab indicator takes the sport's color when a sport is known.
        if (mSport != null) {
            mTabLayout.setSelectedTabIndicatorColor(mSport.getColor());
        }
        if (mTabDirector != null) {
            // The listener and onResume are applied only when a director exists, since the
            // drop-down branch above may create none.
            mTabDirector.setOnTabLayoutActionsListener(this);
            mTabDirector.onResume();
        }
    }

    @Override
    public void onMoreContentRequested(EditorialScreen section, ContentScreenSection category) {
        // On team screens, asking for more of the social category switches the team pager to its
        // social page instead of opening another screen. All other requests go to the parent.
        if (category != null && category.getTag().equals("social") && mEditorialScreen.getType().equals("team")) {
            if (mFragment instanceof TeamFragment) {
                ((TeamFragment) mFragment).getPager().setCurrentItem(((TeamFragment) mFragment).getSocialPageIndex(), true);
            }
        } else {
            super.onMoreContentRequested(section, category);
        }
    }

    @Override
    public void onDropDownItemClick(ITabDropDownItem item, View view, int position) {
        // Video-center screens restart this activity with the chosen item. The item id is used as
        // an index into VideosDropDown.values(), so ids must follow the enum order; for example,
        // id 0 selects the first constant. Team screens ignore drop-down clicks.
        if ("videoscenter".equalsIgnoreCase(getCurrentEditorialScreen().getType())) {
            TabsDropdown.VideosDropDown dropdownItem = TabsDropdown.VideosDropDown.values()[item.getId()];
            startActivityForVideo(this, getCurrentEditorialScreen(), dropdownItem);
        } else if (!"team".equalsIgnoreCase(getCurrentEditorialScreen().getType())) {
            super.onDropDownItemClick(item, view, position);
        }
    }

    @Override
    public void onEditListClick() {
        // Team screens open the team push settings. Other screens open the preferences screen for
        // adding this section, and its result comes back through onActivityResult.
        if (mEditorialScreen.getType().equalsIgnoreCase("team")) {
            PushTeamActivity.start(this, mEditorialScreen.getId(), mEditorialScreen.getLabel(), mSport, mEditorialScreen.getConfigId());
        } else {
            YourPreferencesActivity.launchForResult(this, mEditorialScreen);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == PushTeamActivity.REQUEST_TEAM_PUSH) {
            // A successful result for request 102 is consumed without further action.
        } else if (requestCode == YourPreferencesActivity.YOUR_PREFERENCE_ADD_SECTION_CODE && resultCode == RESULT_OK) {
            // After preferences return OK, the add button is removed only if this screen is now
            // one of the user's sections.
            if (PreferencesManager.getInstance(this).getUserSections().contains(mEditorialScreen)) {
                mTabDirector.removeAddButton();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this activity.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected View getToolbarShadow() {
        return findViewById(R.id.activity_single_category_toolbar_shadow);
    }

    @Override
    protected EditorialScreen getCurrentEditorialScreen() {
        return mEditorialScreen;
    }

    /**
     * Opens the score center from the icon or counter, filtered as narrowly as the screen type
     * allows: by sport, by sport and competition, or not at all. Fantasy and competition screens
     * look the competition up again, while team screens reuse the values resolved in onCreate.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == mScoreCenterCount.getId() || id == mScoreCenterIcon.getId()) {
            if (mEditorialScreen == null) {
                ScoreCenterActivity.start(this, null, null);
            } else {
                switch (mEditorialScreen.getType()) {
                    case "sport":
                        ScoreCenterActivity.start(this, SportsManager.getSport(this, mEditorialScreen.getConfigId()), null);
                        break;
                    case "fantasy":
                    case "competition":
                        Competition competition = SportsManager.getCompetition(this, mEditorialScreen.getConfigId());
                        if (competition != null) {
                            ScoreCenterActivity.start(this, SportsManager.getSport(this, competition.getSportId()), competition);
                        } else {
                            ScoreCenterActivity.start(this, null, null);
                        }
                        break;
                    case "team":
                        if (mCompetition != null && mSport != null) {
                            ScoreCenterActivity.start(this, mSport, mCompetition);
                        } else {
                            ScoreCenterActivity.start(this, null, null);
                        }
                        break;
                    default:
                        ScoreCenterActivity.start(this, null, null);
                        break;
                }
            }
        }
    }

    /**
     * The first team whose full or short name equals mTeamName, ignoring case, overwrites the
     * screen's label, name and id, and then init runs. No match, or an error, opens the team link
     * if there is one and closes the activity. For example, mTeamName "abc" matches a team with
     * short name "ABC", and the label becomes "ABC".
     */
    private Subscriber<ArrayList<StatsTeamSmall>> onTeamsLoaded() {
        return new Subscriber<ArrayList<StatsTeamSmall>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                openTeamLinkIfPossible();
                finish();
            }

            @Override
            public void onNext(ArrayList<StatsTeamSmall> teams) {
                for (StatsTeamSmall team : teams) {
                    if (mTeamName.equalsIgnoreCase(team.getName()) ||
                            mTeamName.equalsIgnoreCase(team.getShortName())) {
                        mEditorialScreen.setLabel(team.getShortName());
                        mEditorialScreen.setName(team.getName());
                        mEditorialScreen.setId(team.getId());
                        init();
                        return;
                    }
                }
                openTeamLinkIfPossible();
                finish();
            }
        };
    }

    private void openTeamLinkIfPossible() {
        // The link comes from the starting intent. An empty or missing link, or a failure to start
        // a viewer for it, shows the error toast instead. Both callers finish the activity
        // afterwards either way.
        String link = getIntent().getExtras().getString(BUNDLE_KEY_TEAM_LINK, "");
        if (!TextUtils.isEmpty(link)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_cant_open_page, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.error_cant_open_page, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tab 0 is the screen's own tab. Tab n stands for drop-down item n-1 and is handled like a
        // drop-down click, except on team screens; for example, position 2 selects items.get(1).
        ArrayList<ITabDropDownItem> items = mTabDirector.getItems();
        if (position != 0 && items != null && !items.isEmpty() && !"team".equalsIgnoreCase(getCurrentEditorialScreen().getType())) {
            onDropDownItemClick(items.get(position - 1), null, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The director may still be null here, because it is created only in init's delayed step.
        if (mTabDirector != null) {
            mTabDirector.setIcon();
        }
        if (isInitialized) {
            LiveMatchesService.registerListener(this, mLiveRefreshListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the activity destroyed so pending delayed work stops, then releases the team
        // request and unregisters the live listener.
        super.onDestroy();
        mDestroyed = true;
        RetrofitRx.releaseSubscription(mTeamsSubscription);
        LiveMatchesService.unregisterListener(this, mLiveRefreshListener);
    }

    /**
     * Sends taps on both score-center views to onClick and creates the listener that refreshes the
     * live badge. Must run before anything registers mLiveRefreshListener.
     */
    private void initScoreCenterTopIcon() {
        mScoreCenterCount = (TextView) getToolbar().findViewById(R.id.score_center_count);
        mScoreCenterIcon = getToolbar().findViewById(R.id.score_center_icon);
        mScoreCenterIcon.setOnClickListener(this);
        mScoreCenterCount.setOnClickListener(this);

        mLiveRefreshListener = new LiveMatchesService.AutoRefreshListener() {
            @Override
            protected void onLiveMatchesChanged(ArrayList<StatsMatch> liveMatches) {
                // Matches pass through setSportToMatches before counting, because updateLivesCount
                // reads each match's round sport.
                mLiveMatches = StatsRxParser.setSportToMatches(SingleSectionActivity.this).call(liveMatches);
                updateLivesCount();
            }
        };
    }

    /**
     * Sport, competition and team screens whose sport returns true from useXtraLargeIcon() show
     * that icon in the large logo view and clear the small logo completely. Every other case
     * clears the large logo and uses, in this order of preference, the screen's large icon, a tint
     * of the original logo, or the screen's plain icon.
     */
    private void tintToolbarLogo() {
        Sport sport = null;
        String type = mEditorialScreen.getType();
        if ("sport".equals(type) || "competition".equals(type) || "team".equals(type)) {
            if ("sport".equals(type)) {
                sport = SportsManager.getSport(this, mEditorialScreen.getConfigId());
            } else {
                Competition competition = SportsManager.getCompetition(this, mEditorialScreen.getConfigId());
                Map<String, Sport> sportsByCode = SportsManager.getSportsMapByCode(this);
                sport = sportsByCode.get(competition.getSportCode());
            }
            if (sport != null && sport.useXtraLargeIcon()) {
                mLargeToolbarLogo.setImageResource(sport.getSportLargeIcon(this));
                mToolbarLogo.setImageDrawable(null);
                mToolbarLogo.setBackground(null);
                return;
            }
        }

        mLargeToolbarLogo.setImageDrawable(null);
        if (mEditorialScreen.hasLargeIcon()) {
            changeToolbarLogo(mEditorialScreen.getLargeIcon());
        } else if (mEditorialScreen.mustTintIcon()) {
            int tintColor = mEditorialScreen.getColor();
            // A screen color of 0 is replaced with white for the tint.
            tintToolbarLogo(tintColor == 0 ? Color.WHITE : tintColor);
        } else {
            changeToolbarLogo(mEditorialScreen.getIcon());
        }
    }

    @Override
    protected void tintToolbarLogo(int color) {
        // Tints the image captured in onCreate, not the one currently shown. If changeToolbarLogo
        // had removed the original background, it is restored.
        Drawable tintedLogo = DrawableUtils.tintDrawable(mToolbarLogoSrc, color);
        mToolbarLogo.setImageDrawable(tintedLogo);
        if (mToolbarLogo.getBackground() == null) {
            mToolbarLogo.setBackground(mToolbarLogoBg);
        }
    }

    @Override
    protected void changeToolbarLogo(@DrawableRes int logoResourceId) {
        // A plain resource icon is shown without the tint background.
        mToolbarLogo.setBackground(null);
        mToolbarLogo.setImageResource(logoResourceId);
        mToolbarLogo.invalidate();
    }

    /**
     * Counts live matches relevant to this screen. Competition and fantasy screens count matches
     * whose sport has a competition with the screen's config id, and sport screens count matches
     * of that sport. Any other type counts all matches. For example, with 3 live matches and 2 in
     * the screen's sport, a sport screen shows 2 and a video-center screen shows 3.
     */
    private void updateLivesCount() {
        int count = 0;
        switch (mEditorialScreen.getType()) {
            case "fantasy":
            case "competition":
                for (StatsMatch match : mLiveMatches) {
                    if (match.getRound().getSport().getCompetitionByConfigId(mEditorialScreen.getConfigId()) != null) {
                        count++;
                    }
                }
                break;
            case "sport":
                for (StatsMatch match : mLiveMatches) {
                    if (match.getRound().getSport().getConfigId() == mEditorialScreen.getConfigId()) {
                        count++;
                    }
                }
                break;
            default:
                count = mLiveMatches.size();
                break;
        }

        // A positive count updates the text and grows the badge to full size and opacity. A count
        // of 0 shrinks and fades it only when it is fully opaque, so a badge caught mid-animation
        // is left as it is.
        if (count > 0 && mScoreCenterCount.getAlpha() == 0) {
            mScoreCenterCount.setText(String.valueOf(count));
            mScoreCenterCount.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1);
        } else if (count > 0) {
            mScoreCenterCount.setText(String.valueOf(count));
            mScoreCenterCount.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1);
        } else if (mScoreCenterCount.getAlpha() == 1) {
            mScoreCenterCount.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0);
        }
    }

    @Override
    public void onVideoCenterPlayVideoRequested(ContentVideo video, List<Content> playlist) {
        // Plays the chosen video in the parent's player with the video-center player id. Nothing
        // happens when there is no player.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setOmniturePlayerId(FoxVideoPlayer.OMNITURE_PLAYER_ID_VIDEOS_CENTER);
            getVideoPlayer().playVideo(video, getCurrentEditorialScreen());
        }
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster cluster) {
        // Uses this screen if it is a video center, otherwise the user's first video-center
        // section. If neither exists, no activity is started.
        EditorialScreen section = null;
        if ("videoscenter".equals(mEditorialScreen.getType())) {
            section = mEditorialScreen;
        } else {
            List<EditorialScreen> sections = PreferencesManager.getInstance(this).getUserSections();
            for (EditorialScreen userSection : sections) {
                if ("videoscenter".equals(userSection.getType())) {
                    section = userSection;
                    break;
                }
            }
        }
        if (section != null) startActivityForLives(this, section, cluster);
    }

    @Override
    protected int getCroutonContainer() {
        // Croutons are shown inside the fragment container.
        return R.id.activity_single_category_container;
    }
}
