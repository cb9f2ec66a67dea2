/*
 * Base activity that turns callbacks from the feed, video-centre, tab, dropdown and live-now
 * fragments into navigation. Depending on the request, it plays a video in the shared player,
 * opens match, article, score, ladder, section or web screens, or saves content to notifications.
 * Subclasses supply the toolbar, its shadow, the tab director and the current editorial screen.
 * Many routes read that screen's type and config id to find the sport or competition through
 * SportsManager. Only one promo scoreboard lookup is kept at a time, in mMatchByIdSubscription,
 * and it is released before a new one starts and in onDestroy.
 */
package com.galvimex.and.foxsports.abstracts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.activities.ScoreCenterActivity;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.activities.WebViewActivity;
import com.galvimex.and.foxsports.activities.YourPreferencesActivity;
import com.galvimex.and.foxsports.fragments.ContentFeedFragment;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.ladderstats.FixtureResultsFactory;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.livenow.LiveNowClusterFragment;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentPromo;
import com.galvimex.and.foxsports.model.content.ContentScreenDropDown;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabLayoutDirector;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;
import com.galvimex.and.foxsports.utils.ChromeCastUtils;
import com.galvimex.and.foxsports.videocenter.VideosCenterFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public abstract class ContentFeedActivity extends ToasterActivity
        implements ContentFeedFragment.Callback,
        VideosCenterFragment.Callback,
        TabLayoutDirector.OnTabLayoutActionsListener,
        TabsDropdown.OnItemClickListener,
        LiveNowClusterFragment.Callback {

    private static final String TAG = "ContentFeedActivity";

    protected TabLayout mTabLayout;
    protected TabLayoutDirector mTabDirector;

    private CharSequence mTitle;
    private boolean mIsToolbarHidden;

    private Toolbar mInternalToolbar;
    private View mToolbarShadow;

    /**
     * Pending scoreboard lookup started by a promo tap, or null; it is replaced on each new promo
     * lookup.
     */
    private Subscription mMatchByIdSubscription;

    private ContentVideo mFloatingVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requires that you call this method inside "setContentView(@LayoutRes int layoutResID)"
     * or after calling it.
     * */
    protected void initialize() {
        getVideoPlayer();
        mIsToolbarHidden = false;

        mInternalToolbar = getToolbar();
        mToolbarShadow = getToolbarShadow();

        mTabLayout = getTabLayout();

        // Runs last, after mTabLayout is assigned, so subclass implementations can build the
        // director around the tab layout found above.
        initTabDirector();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The director is null until a subclass's initTabDirector sets it, for example if
        // initialize has not run yet.
        if (mTabDirector != null)
            mTabDirector.onResume();

        if (getVideoPlayer() != null) {
            // The listener is re-attached on every resume, so the player reports back to this
            // activity even if another screen set its own listener.
            getVideoPlayer().setListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTabDirector != null) {
            mTabDirector.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ChromeCastUtils.releaseSubscriptions();
        // Drops any scoreboard lookup still pending from a promo tap.
        RetrofitRx.releaseSubscription(mMatchByIdSubscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the change-sections request is handled here, by asking the home
        // feed to refresh; that result never reaches super.
        if(requestCode == YourPreferencesActivity.YOUR_PREFERENCE_CHANGE_SECTION_CODE
                && resultCode == Activity.RESULT_OK){
            IntentActionHelper.sendRefreshHomeFragment(this);
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentDetailsRequested(final Content content, List<Content> list) {
        if (content instanceof ContentVideo) {
            if (getVideoPlayer() != null) {
                // Playback from a feed item is tagged "104"; clustered lives use "103".
                getVideoPlayer().setOmniturePlayerId("104");
                getVideoPlayer().playVideo((ContentVideo) content, getCurrentEditorialScreen());
            }
        } else if (content instanceof ContentPromo) {
            final ContentPromo promo = (ContentPromo) content;

            // if we have data, lets call scoreboard to fetch the match.
            if (TextUtils.isEmpty(promo.getMatchId()) || TextUtils.isEmpty(promo.getSport())) {
                if (TextUtils.isEmpty(promo.getPromoLinkUrl())) {
                    Toast.makeText(this, R.string.fs_error_match_center_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    WebViewActivity.start(this, "", promo.getPromoLinkUrl());
                }
            } else {
                // Cancels any earlier lookup, so only the latest promo tap can open a match
                // centre.
                RetrofitRx.releaseSubscription(mMatchByIdSubscription);
                // The scoreboard response is prepared for the UI and offline use and parsed into
                // one match. That match is wrapped in a one-element list so setSportToMatches,
                // which works on lists, can set its sport.
                mMatchByIdSubscription = ApiManager.getStatsService(this).getScoreboard(promo.getSport(), promo.getMatchId())
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(StatsRxParser.PARSE_SCOREBOARD_AS_MATCH)
                        .map(new Func1<StatsMatch, ArrayList<StatsMatch>>() {

                                 @Override
                                 public ArrayList<StatsMatch> call(StatsMatch statsMatch) {
                                     final ArrayList<StatsMatch> items = new ArrayList<>();
                                     items.add(statsMatch);
                                     return items;
                                 }
                             }
                        )
                        .map(StatsRxParser.setSportToMatches(this))
                        .subscribe(new Subscriber<ArrayList<StatsMatch>>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // A failed lookup falls back the same way as a promo without ids:
                                // open the link URL, or show the not-available toast.
                                if (TextUtils.isEmpty(((ContentPromo) content).getPromoLinkUrl())) {
                                    Toast.makeText(ContentFeedActivity.this, R.string.fs_error_match_center_not_available, Toast.LENGTH_SHORT).show();
                                } else {
                                    WebViewActivity.start(ContentFeedActivity.this, "", ((ContentPromo) content).getPromoLinkUrl());
                                }
                            }

                            @Override
                            public void onNext(ArrayList<StatsMatch> objects) {
                                // The list built above holds the single parsed match, so element 0
                                // is the one opened.
                                MatchCenterActivity.start(ContentFeedActivity.this, objects.get(0));
                            }
                        });
            }
        } else if (content instanceof ContentArticle) {
            final Account account = AccountManager.getAccount(this);
            // Premium articles need a signed-in account with premium access. A null account counts
            // as having no access.
            if (content.isPremium() && (account == null || !account.hasPremiumAccess())) {
                toast(R.string.fs_error_premium_content);
            } else {
                final String contentId = content.getContentId();
                final ContentArticle contentArticle = (ContentArticle) content;
                ArticleDetailsActivity.start(this, contentId, contentArticle.getRevision(), contentArticle.getAdId(this), getCurrentEditorialScreen());
            }
        }

        AnalyticsHelper.trackContent(this, content, getCurrentEditorialScreen());
    }

    @Override
    public void onMatchesDetailsRequested(EditorialScreen screen) {
        // The screen's config id is read as a competition id (see requestFixturesPage).
        requestFixturesPage(screen);
    }

    @Override
    public void onMoreContentRequested(EditorialScreen screen, ContentScreenSection section) {
        // A null section skips all tag checks and opens the section screen with that null section.
        if (section != null) {
            // Only "polling" is compared ignoring case; the other tags must match exactly.
            if (section.getTag().equalsIgnoreCase("polling")) {
                SingleSectionActivity.startActivity(this, screen, section);
            } else {
                if (section.getTag().equals("favouritesport")) {
                    YourPreferencesActivity.launchForChangeSections(this);
                } else if (section.getTag().equals("scores")) {
                    // Sport and competition come from the current screen. A "sport" screen gives
                    // only a sport. A "competition" or "team" screen has its config id read as a
                    // competition id, and that competition's sport id gives the sport. Any other
                    // type passes both as null.
                    EditorialScreen currentScreen = getCurrentEditorialScreen();
                    Sport sport = null;
                    Competition competition = null;
                    if ("sport".equals(currentScreen.getType())) {
                        sport = SportsManager.getSport(this, currentScreen.getConfigId());
                    } else if ("competition".equals(currentScreen.getType())) {
                        competition = SportsManager.getCompetition(this, currentScreen.getConfigId());
                        sport = SportsManager.getSport(this, competition.getSportId());
                    } else if ("team".equals(currentScreen.getType())) {
                        competition = SportsManager.getCompetition(this, currentScreen.getConfigId());
                        sport = SportsManager.getSport(this, competition.getSportId());
                    }
                    ScoreCenterActivity.start(ContentFeedActivity.this, sport, competition);
                } else {
                    SingleSectionActivity.startActivity(this, screen, section);
                }
            }
        } else {
            SingleSectionActivity.startActivity(this, screen, section);
        }
    }

    @Override
    public void onMatchDetailsRequested(StatsMatch match) {
        MatchCenterActivity.start(this, match);
    }

    @Override
    public void onSaveContentRequested(Content content) {
        saveContent(content);
    }

    @Override
    public void onSaveVideoFromVideoCenter(ContentVideo video) {
        saveContent(video);
    }

    @Override
    public void onDisplayClusteredLivesRequested(ContentLiveCluster cluster) {

        // Exactly one live plays in place. Zero or several open a section listing the cluster.
        // Nothing happens at all when there is no player.
        List<ContentVideo> lives = cluster.getLives();

        if (getVideoPlayer() != null) {
            getVideoPlayer().setOmniturePlayerId("103");
            if (lives.size() == 1) {
                getVideoPlayer().playVideo(lives.get(0));
            } else {

                SingleSectionActivity.startActivityForLives(this, getCurrentEditorialScreen(), cluster);
            }
        }
    }

    @Override
    public void onFixturesRequested(Competition competition) {
        Sport sport = SportsManager.getSport(this, competition.getSportId());
        FixtureResultsFactory.startLadder(this, sport, competition);
    }

    /**
     * Maps a competition dropdown action to the ladder, stats or fantasy screen. A constant not
     * listed in the switch does nothing.
     */
    protected void onCompetitionActionRequested(Competition competition, TabsDropdown.CompetitionDropDown action) {
        Sport sport = SportsManager.getSport(this, competition.getSportId());

        switch(action) {
            case ITEM_LADDER:
                FixtureResultsFactory.startLadder(this, sport, competition);
                break;
            case ITEM_STATS:
                FixtureResultsFactory.startStats(this, sport, competition);
                break;
            case ITEM_FANTASY:
                // The fantasy screen is derived from the current screen together with the chosen
                // competition.
                EditorialScreen fantasyEditorial = EditorialScreen
                        .getFantasyScreenForCompetition(getCurrentEditorialScreen(), competition);
                SingleSectionActivity.startActivity(this, fantasyEditorial);
                break;
        }
    }

    /**
     * Most routing reads this. The scores route and the dropdown handler dereference it without a
     * null check, so it must be non-null there.
     */
    protected abstract EditorialScreen getCurrentEditorialScreen();

    @Override
    public void onEditListClick() {
        // default implementation do nothing
    }

    @Override
    public void onPlayLiveRequested(ContentVideo video) {
        if (getVideoPlayer() != null) {
            getVideoPlayer().playVideo(video);
        }
    }

    @Override
    public void onTabSelected(int index) {
        // default implementation do nothing
    }

    @Override
    public void onTabSelected(EditorialScreen screen) {
        // default implementation do nothing
    }

    @Override
    public void onImmersiveRequested(boolean immersive) {
        // default implementation do nothing
    }

    protected abstract void initTabDirector();

    protected abstract Toolbar getToolbar();

    protected abstract View getToolbarShadow();

    /**
     * Looks the view up in the content view, so it returns null if called before setContentView.
     */
    protected TabLayout getTabLayout() {
        return (TabLayout) findViewById(R.id.tab_layout);
    }

    protected abstract void changeToolbarLogo(@DrawableRes int drawable);

    protected abstract void tintToolbarLogo(@ColorInt int colorId);

    private void requestFixturesPage(EditorialScreen screen) {
        // The screen's config id is treated as a competition id, and that competition's sport id
        // then gives the sport.
        final Competition competition = SportsManager.getCompetition(this, screen.getConfigId());
        final Sport sport = SportsManager.getSport(this, competition.getSportId());
        ScoreCenterActivity.start(this, sport, competition);
    }

    private void saveContent(Content content) {
        // Any other value throws.
        final int saveStatus = PreferencesManager.getInstance(this).saveContentInUserNotification(content);
        // A full list is still reported as added, with the limit-reached text appended after " -
        // ".
        switch (saveStatus) {
            case PreferencesManager.SAVE_STATUS_SUCCESS:
                toast(getResources().getString(R.string.fs_notifications_added));
                break;
            case PreferencesManager.SAVE_STATUS_TOO_MANY_ITEMS:
                toast(getResources().getString(R.string.fs_notifications_added) + " - " + getResources().getString(R.string.fs_notifications_limit_reached));
                break;
            case PreferencesManager.SAVE_STATUS_ALREADY_SAVED_ITEM:
                toast(getResources().getString(R.string.fs_content_already_exist));
                break;
            default:
                throw new IllegalStateException("Saving status not handled : " + saveStatus);
        }
    }

    @Override
    public void onDropDownItemClick(ITabDropDownItem item, View v, int position) {

        // The dropdown item's id is read differently for each current screen type.
        final EditorialScreen currentEditorialScreen = getCurrentEditorialScreen();
        final String screenType = currentEditorialScreen.getType();

        switch (screenType) {
            case "sport":
                final Sport sport = SportsManager.getSport(this, currentEditorialScreen.getConfigId());
                // On a sport screen the item id is a competition id. The first matching
                // competition stops the search and opens its editorial screen, but only if
                // preferences hold one for its config id.
                for (Competition competition : sport.getCompetitions()) {
                    if (competition.getId() == item.getId()) {
                        final EditorialScreen editorialScreen = PreferencesManager.
                                getInstance(this).getCompetitionEditorialScreen(competition.getConfigId());

                        if (editorialScreen != null) {
                            SingleSectionActivity.startActivity(this, editorialScreen);
                        }
                        break;
                    }
                }
                break;
            case "competition":
                try {
                    // On a competition screen the item id is an ordinal into CompetitionDropDown,
                    // so id 0 picks its first constant. An id outside the range throws, and the
                    // catch below logs it without crashing.
                    TabsDropdown.CompetitionDropDown dropDown = TabsDropdown.CompetitionDropDown.values()[item.getId()];

                    Competition competition = SportsManager.getCompetition(this, currentEditorialScreen.getConfigId());
                    onCompetitionActionRequested(competition, dropDown);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            case "videoscenter":
                try {
                    // The item id is again used as an enum ordinal, here into VideosDropDown, and
                    // errors are logged the same way.
                    VideosCenterFragment.dropDownSelected(this, TabsDropdown.VideosDropDown.values()[item.getId()]);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            default:
                // For every other screen type, only web-link dropdown items act, opening their URL
                // titled with the item name.
                if (item instanceof ContentScreenDropDown) {
                    final ContentScreenDropDown contentScreenDropDown = (ContentScreenDropDown) item;
                    WebViewActivity.start(this, contentScreenDropDown.getName(), contentScreenDropDown.getUrl());
                }
                break;
        }
    }

    @Nullable
    protected EditorialScreen getEditorialScreenForId(int id, @NonNull String type) {
        for (EditorialScreen screen : PreferencesManager.getInstance(this).getUserSections()) {
            if (screen.getConfigId() == id && type.equalsIgnoreCase(screen.getType())) {
                return screen;
            }
        }

        for (EditorialScreen screen : PreferencesManager.getInstance(this).getOtherSections()) {
            if (screen.getConfigId() == id && type.equalsIgnoreCase(screen.getType())) {
                return screen;
            }
        }
        return null;
    }
}
