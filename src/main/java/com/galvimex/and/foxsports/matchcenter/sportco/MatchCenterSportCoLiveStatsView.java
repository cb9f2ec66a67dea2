/*
 * Builds a scrolling match-centre stats screen for one StatsSportCoMatch out of the data a
 * MatchCenterSportCoService receiver delivers while the view is attached to a window. The receiver
 * stores the preview, team stats, season stats and betting data in fields and rebuilds the
 * vertical container, in pregame or live form, once both a preview and a matching stats object are
 * present. Each rebuild clears the container and adds header/child pairs in a fixed order:
 * betting, live statistics table (live only), radar chart, last games, ladder position and whole
 * history. Each header reports expand or collapse requests back to this view, which removes its
 * child or reinserts it right after the header. The betting section also drives the bet button,
 * which opens the browser or the phone dialer depending on provider and match state.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ChartHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.ladderstats.ui.LadderPositionView;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterBettingTabItem;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.LadderPosition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPreview;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTeamStats;
import com.galvimex.and.foxsports.ui.LinearChartView;
import com.galvimex.and.foxsports.ui.MatchCenterLiveStatSection;
import com.galvimex.and.foxsports.ui.MatchCenterPreviousGame;
import com.galvimex.and.foxsports.ui.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterSportCoLiveStatsView extends MatchCenterView<StatsSportCoMatch>
        implements MatchCenterLiveStatSection.Listener, MatchCenterBettingTabItem.Callbacks {

    /**
     * Provider keys matched against the lowercased betting provider in both onBetting and
     * createBettingView; any other provider gets no button styling and no action.
     */
    private static final String BETTING_TAB = "tab";
    private static final String BETTING_LADBROKES = "ladbrokes";
    private static final String BETTING_SPORTSBET = "sportsbet";

    /**
     * Used for the container's layout transitions and for both the duration and start delay of the
     * first reveal of the scroll view.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * Built in init from the match; supplies the stat key lists for the table and radar charts and
     * maps each key to the name used for translation.
     */
    protected MatchCenterStrategySportCo mStrategy;

    protected Resources mResources;
    protected LinearLayout mContainer;

    /**
     * Screen width in pixels, reused as the height of the radar and pie charts so they come out
     * roughly square.
     */
    protected int mScreenWidth;
    private int mColorTeam2;
    /**
     * Team 1 uses the sport's colour and team 2 a fixed resource colour; both feed every chart and
     * every section header.
     */
    protected int mColorTeam1;

    /**
     * Each section is a header plus a child view stored in paired fields so onExpandRequest can
     * find the child to remove or reinsert; they are reassigned on every rebuild, except the
     * betting pair, which is created once and reused.
     */
    private View mSectionBettingChild;
    protected MatchCenterLiveStatSection mSectionLiveGraphic;
    protected View mSectionLiveGraphicChild;
    private MatchCenterLiveStatSection mSectionHistoricalStats;
    private View mSectionHistoricalStatsChild;
    private MatchCenterLiveStatSection mSectionLiveStatistics;
    private View mSectionLiveStatisticsChild;
    private MatchCenterLiveStatSection mSectionWholeHistory;
    private View mSectionWholeHistoryChild;
    private MatchCenterLiveStatSection mSectionLast5Games;
    private View mSectionLast5GamesChild;
    private MatchCenterLiveStatSection mSectionLadderPosition;
    private View mSectionLadderPositionChild;
    private MatchCenterLiveStatSection mSectionBetting;

    /**
     * Latest data from the receiver; the live and season stats are kept apart so each rebuild path
     * reads its own set together with the shared preview.
     */
    private Competition mCompetition;
    private MatchSportCoTeamStats mMatchSportCoTeamStats;
    private MatchSportCoTeamStats mMatchSportCoSeasonTeamStats;
    private MatchSportCoPreview mMatchSportCoPreview;
    private StatsBetting mMatchBetting;

    private View mProgressBar;
    private View mScrollViewShadow;
    private ObservableScrollView mScrollView;
    /**
     * Read from the sport in init; an empty value disables the bet action in onBetting and the
     * button styling in createBettingView.
     */
    private String mBettingProvider;

    /**
     * Created in init and registered and unregistered with the window attach and detach callbacks,
     * so it only delivers while the view is on screen.
     */
    private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;

    public MatchCenterSportCoLiveStatsView(Context context, StatsSportCoMatch match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, StatsSportCoMatch match) {
        // Inflates into this view, so the findViewById calls below resolve against the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.match_center_sport_co_live_stats_view, this);

        // The competition is looked up by the round's series id and may be null; onBetting then
        // has no fallback betting URL.
        mBettingProvider = match.getRound().getSport().getBettingProvider();
        final int seriesId = match.getRound().getSeries().getId();
        mCompetition = match.getRound().getSport().getCompetitionBySeriesId(seriesId);
        // The receiver must exist before onAttachedToWindow registers it.
        initMatchCenterReceiver();

        mResources = getResources();

        mScreenWidth = mResources.getDisplayMetrics().widthPixels;
        mStrategy = MatchCenterStrategyFactory.build(context, match);

        mProgressBar = findViewById(R.id.layout_match_center_live_stats_progress);
        // The progress bar stays visible until showFirstContent hides it after the first
        // successful rebuild.
        mProgressBar.setVisibility(View.VISIBLE);
        mScrollView = (ObservableScrollView) findViewById(R.id.layout_match_center_live_stats_scrollview);
        // Scroll events toggle the shadow view found just below; the callback only reads it when a
        // scroll happens.
        mScrollView.setCallbacks(new ObservableScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                // The shadow is shown whenever scrollY is non-zero. The visibility
                // check avoids setting VISIBLE again on every scroll event.
                if (scrollY == 0) {
                    mScrollViewShadow.setVisibility(INVISIBLE);
                } else if (mScrollViewShadow.getVisibility() != VISIBLE) {
                    mScrollViewShadow.setVisibility(VISIBLE);
                }
            }
        });
        mScrollViewShadow = findViewById(R.id.layout_match_center_live_stats_scrollview_shadow);
        mContainer = (LinearLayout) findViewById(R.id.layout_match_center_live_stats_container);
        // The transition animates the adding and removing of section children when headers expand
        // or collapse.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(ANIMATION_DURATION);
        mContainer.setLayoutTransition(transition);

        mColorTeam1 = match.getRound().getSport().getColor();
        mColorTeam2 = mResources.getColor(R.color.match_center_team2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach and unregistering on detach keeps data delivery tied to the time
        // the view is in a window.
        MatchCenterSportCoService.registerMatchLiveTeamStatsReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        final Context context = getContext();
        MatchCenterSportCoService.unregisterListener(context, mMatchCenterReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The betting section only exists once betting data has arrived, so the logo ad lifecycle
        // calls are skipped until then.
        if (mSectionBetting != null) {
            mSectionBetting.pauseLogoAdView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSectionBetting != null) {
            mSectionBetting.resumeLogoAdView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSectionBetting != null) {
            mSectionBetting.destroyLogoAdView();
        }
    }

    @Override
    public void onExpandRequest(MatchCenterLiveStatSection sectionView, boolean collapse) {
        // Headers are matched by identity against the current section fields; a header from an
        // earlier rebuild no longer matches and is ignored.
        if (sectionView == mSectionLiveGraphic) {
            animateSectionChild(mSectionLiveGraphic, mSectionLiveGraphicChild, collapse);
        } else if (sectionView == mSectionLiveStatistics) {
            animateSectionChild(mSectionLiveStatistics, mSectionLiveStatisticsChild, collapse);
        } else if (sectionView == mSectionWholeHistory) {
            animateSectionChild(mSectionWholeHistory, mSectionWholeHistoryChild, collapse);
        } else if (sectionView == mSectionLast5Games) {
            animateSectionChild(mSectionLast5Games, mSectionLast5GamesChild, collapse);
        } else if (sectionView == mSectionLadderPosition) {
            animateSectionChild(mSectionLadderPosition, mSectionLadderPositionChild, collapse);
        } else if (sectionView == mSectionHistoricalStats) {
            animateSectionChild(mSectionHistoricalStats, mSectionHistoricalStatsChild, collapse);
        } else if (sectionView == mSectionBetting) {
            animateSectionChild(mSectionBetting, mSectionBettingChild, collapse);
        }
    }

    @Override
    public void onPageSelected() {
        trackPage();
    }

    /**
     * Reports a page view only when the sport has a competition for the round's series; otherwise
     * nothing is tracked.
     */
    private void trackPage() {
        final Sport sport = getMatch().getRound().getSport();
        final int seriesId = getMatch().getRound().getSeries().getId();
        final Competition competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition != null) {
            final String sportName = sport.getName();
            final String competitionName = competition.getFullName();
            AnalyticsHelper.trackPage(getContext(), sportName, competitionName, "", "", "match center details");
        }
    }

    @Override
    public void onBetting() {
        // Both a provider name and received betting data are needed before any action is taken.
        if (TextUtils.isEmpty(mBettingProvider) || mMatchBetting == null) {
            // nothing to do
            return;
        }
        // The provider URL from the betting data comes first; the competition's betting URL is
        // used only when that one is empty and a competition was found.
        String url = mMatchBetting.getProviderUrl();
        if (TextUtils.isEmpty(url) && mCompetition != null) {
            url = mCompetition.getBettingUrl();
        }
        // A provider outside the three known keys falls through the switch and nothing happens.
        switch(mBettingProvider.toLowerCase()) {
            case BETTING_LADBROKES:
                // ladbrokes always opens the browser
                openWebBrowser(url);
                break;
            case BETTING_TAB:
                // Before the match starts the button opens the betting URL; otherwise it dials the
                // provider's phone number, matching the "call now" text set in createBettingView.
                if (getMatch().isPregame()) {
                    openWebBrowser(url);
                } else {
                    call(mResources.getString(R.string.fs_betting_tab_phone_number));
                }
                break;
            case BETTING_SPORTSBET:
                if (getMatch().isPregame()) {
                    openWebBrowser(url);
                } else {
                    // The sport name is compared exactly with "afl", so any other spelling or case
                    // uses the general number.
                    if ("afl".equals(getMatch().getSportName())) {
                        call(mResources.getString(R.string.fs_bettings_sportsbet_afl_phone_number));
                    } else {
                        call(mResources.getString(R.string.fs_betting_sportsbet_phone_number));
                    }
                }
                break;
        }
    }

    private void openWebBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An empty URL is ignored, so a missing provider URL and missing fallback make the tap
            // do nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
        }
    }

    private void call(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            getContext().startActivity(intent);
        }
    }

    protected void initMatchCenterReceiver() {
        // Rendering needs both halves: each loadContainer method returns early while either the
        // stats or the preview is null, so whichever arrives second triggers the first build.
        mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
            @Override
            protected void initMatchPreview(MatchSportCoPreview matchPreview, boolean isPreMatch) {
                mMatchSportCoPreview = matchPreview;
                // The preview decides the mode: pregame pairs it with season stats, live pairs it
                // with match stats, so the same preview can render either layout.
                if (isPreMatch) {
                    loadContainerPregame(mMatchSportCoSeasonTeamStats, mMatchSportCoPreview);
                } else {
                    loadContainerLive(mMatchSportCoTeamStats, mMatchSportCoPreview);
                }
            }

            @Override
            protected void initSeasonTeamsStats(MatchSportCoTeamStats matchSportCoTeamStats) {
                // A rebuild happens only when the season stats differ by equals from the stored
                // ones, so repeated identical deliveries leave the screen as it is.
                if (mMatchSportCoSeasonTeamStats == null || !mMatchSportCoSeasonTeamStats.equals(matchSportCoTeamStats)) {
                    mMatchSportCoSeasonTeamStats = matchSportCoTeamStats;
                    loadContainerPregame(mMatchSportCoSeasonTeamStats, mMatchSportCoPreview);
                }
            }

            @Override
            protected void updateMatchTeamStats(MatchSportCoTeamStats matchSportCoTeamStats) {
                // Same change check as the season stats, for live match stats; a changed value
                // clears and rebuilds the whole container.
                if (mMatchSportCoTeamStats == null || !mMatchSportCoTeamStats.equals(matchSportCoTeamStats)) {
                    mMatchSportCoTeamStats = matchSportCoTeamStats;
                    loadContainerLive(mMatchSportCoTeamStats, mMatchSportCoPreview);
                }
            }

            @Override
            protected void updateBetting(StatsBetting statsBetting) {
                // Null betting data is ignored, keeping any earlier data; otherwise the betting
                // section is created or refreshed in place at the top.
                if (statsBetting != null) {
                    mMatchBetting = statsBetting;
                    createBettingView();
                }
            }

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard matchSportCoScoreboard) {
                if (matchSportCoScoreboard == null) {
                    return;
                }
                // Only the match status is copied from the scoreboard; it affects later isPregame
                // and isFinished checks but does not trigger a rebuild.
                getMatch().setMatchStatus(matchSportCoScoreboard.getMatchStatus());
            }
        };
    }

    /**
     * Collapses by removing the child, or expands by inserting it directly after its header; if
     * the header is not in the container, expansion does nothing.
     */
    protected void animateSectionChild(View header, final View sectionChild, boolean remove) {
        if (remove) {
            mContainer.removeView(sectionChild);
        } else {
            // For example, a header at index 4 gets its child at index 5, pushing later sections
            // down.
            final int viewPosition = getViewPosition(header);
            if (viewPosition != -1) {
                if (sectionChild.getParent() != null) {
                    // keep the old parent: getParent() is null once the child is removed
                    final ViewGroup parent = (ViewGroup) sectionChild.getParent();
                    parent.removeView(sectionChild);
                    // Posting defers the re-add to a later frame, after the removal has been
                    // handled; viewPosition is captured now, so it can be stale if the
                    // container changes before the runnable runs.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // Inserted at the captured index, one past the header's position found
                            // before the removal.
                            mContainer.addView(sectionChild, viewPosition + 1);
                        }
                    });
                } else {
                    // A child with no parent, for example one removed by an earlier collapse, can
                    // be added straight away.
                    mContainer.addView(sectionChild, viewPosition + 1);
                }
            }
        }
    }

    /**
     * Identity search over the container's current children; returns -1 when the view is not a
     * direct child.
     */
    private int getViewPosition(View view) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    protected void loadContainerLive(MatchSportCoTeamStats matchSportCoTeamStats,
                                     MatchSportCoPreview matchSportCoPreview) {

        // Waits until both live stats and preview exist; see the receiver above.
        if (matchSportCoTeamStats == null || matchSportCoPreview == null) {
            return;
        }
        // Clears every section so the rebuild starts empty; createBettingView then sees zero
        // children and puts the betting pair back at indexes 0 and 1.
        mContainer.removeAllViewsInLayout();
        createBettingView();

        final Bundle team1Stats = matchSportCoTeamStats.getTeamAStats();
        final Bundle team2Stats = matchSportCoTeamStats.getTeamBStats();
        // Both tables are skipped if either team's bundle is missing, while the preview-based
        // sections below still appear.
        if (team1Stats != null && team2Stats != null) {
            createLiveStatistics(mStrategy.getTeamLiveStatsTable(), team1Stats, team2Stats);
            createLiveGraphic(mStrategy.getTeamLiveStatsSpider(), team1Stats, team2Stats);
        }
        // Sections are appended in call order, which sets their order on screen beneath the
        // betting pair.
        createLast5Games(matchSportCoPreview.getPreviousMeetings());
        createLadderPosition(matchSportCoPreview);
        createWholeHistory(matchSportCoPreview);

        // Only has an effect on the first rebuild; later rebuilds swap content without replaying
        // the reveal.
        showFirstContent();
    }

    protected void createBettingView() {
        // No betting section is shown without betting data or once the match is finished.
        if (mMatchBetting == null || getMatch().isFinished()) {
            return;
        }
        // The header and the betting tab item are created once and reused on later rebuilds, so
        // the logo ad lifecycle calls always act on the same section.
        if (mSectionBetting == null) {
            final String logoUrl = getMatch().getRound().getSport().getMatchCenterAdConfig().getLogo();
            mSectionBetting = new MatchCenterLiveStatSection(getContext(), logoUrl, mColorTeam1);
            mSectionBetting.setListener(this);

            final MatchCenterBettingTabItem item = new MatchCenterBettingTabItem(getContext());
            item.setMatch(getMatch());
            item.setCallbacks(this);
            mSectionBettingChild = item;
        }
        // The pair is only added when the betting header is not already first, so a refresh from
        // updateBetting updates the data without adding it twice.
        if (mContainer.getChildCount() == 0 || !mContainer.getChildAt(0).equals(mSectionBetting)) {
            mContainer.addView(mSectionBetting, 0);
            mContainer.addView(mSectionBettingChild, 1);
        }
        ((MatchCenterBettingTabItem) mSectionBettingChild).setData(mMatchBetting);

        // Button styling depends on the provider and on whether the match is pregame; tab and
        // sportsbet switch the text to "call now" once the match has started, matching the dial
        // action in onBetting.
        if (!TextUtils.isEmpty(mBettingProvider)) {
            switch(mBettingProvider.toLowerCase()) {
                case BETTING_LADBROKES:
                    ((MatchCenterBettingTabItem) mSectionBettingChild)
                            .setBetButtonBackground(R.color.match_center_bet_button_ladbrokes);
                    break;
                case BETTING_TAB:
                    ((MatchCenterBettingTabItem) mSectionBettingChild)
                            .setBetButtonBackground(R.color.match_center_bet_button_tab);
                    if (!getMatch().isPregame()) {
                        ((MatchCenterBettingTabItem) mSectionBettingChild).setBetButtonText(R.string.fs_call_now);
                    }
                    break;
                case BETTING_SPORTSBET:
                    ((MatchCenterBettingTabItem) mSectionBettingChild)
                            .setBetButtonBackground(R.color.match_center_bet_button_sportsbet);
                    if (!getMatch().isPregame()) {
                        ((MatchCenterBettingTabItem) mSectionBettingChild).setBetButtonText(R.string.fs_call_now);
                    }
                    break;
            }
        }
    }

    private void loadContainerPregame(MatchSportCoTeamStats sportCoTeamStats, MatchSportCoPreview matchSportCoPreview) {
        // Same both-halves rule as the live path, using season stats; the pregame layout has no
        // live statistics table.
        if (matchSportCoPreview == null || sportCoTeamStats == null) {
            return;
        }
        mContainer.removeAllViewsInLayout();
        createBettingView();

        final Bundle team1Stats = sportCoTeamStats.getTeamAStats();
        final Bundle team2Stats = sportCoTeamStats.getTeamBStats();
        // The pregame radar uses the strategy's pregame stat list instead of the live one.
        if (team1Stats != null && team2Stats != null) {
            createLiveGraphic(mStrategy.getTeamPreGameStatsSpider(), team1Stats, team2Stats);
        }
        createLast5Games(matchSportCoPreview.getPreviousMeetings());
        createLadderPosition(matchSportCoPreview);
        createWholeHistory(matchSportCoPreview);

        showFirstContent();
    }

    /**
     * Turns each stat into each team's share of the combined value and adds a radar chart section
     * only if at least one stat has a non-zero total.
     */
    protected void createLiveGraphic(List<String> graphicNames,
                                     Bundle team1Stats, Bundle team2Stats) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Float> arrayListStatTeam1 = new ArrayList<>();
        ArrayList<Float> arrayListStatTeam2 = new ArrayList<>();
        final String packageName = getContext().getPackageName();
        boolean noStats = true;
        for (String statKey : graphicNames) {
            // Spaces in translated names become line breaks so multi-word labels stack on the
            // radar axes.
            names.add(StatHelper.getStatTranslation(mResources, mStrategy.getMappedStatName(statKey), packageName)
                    .replaceAll(" ", "\n"));
            // Bundle.getFloat returns 0 for a missing key, so a missing stat counts as zero.
            float statTeam1 = team1Stats.getFloat(statKey);
            float statTeam2 = team2Stats.getFloat(statKey);
            float sum = statTeam1 + statTeam2;
            // Example: team 1 has 30 and team 2 has 10, sum 40, giving 75 and 25; with both at 0
            // the pair stays 0 and 0, which avoids dividing by zero.
            if (sum != 0.0f) {
                arrayListStatTeam1.add(statTeam1 * 100f / sum);
                arrayListStatTeam2.add(statTeam2 * 100f / sum);
                noStats = false;
            } else {
                arrayListStatTeam1.add(0f);
                arrayListStatTeam2.add(0f);
            }
        }
        // When every stat summed to zero, no header or chart is added, and the previous radar
        // fields keep their old views.
        if (!noStats) {
            // The title reads season comparison before the match and match comparison once it has
            // started.
            int title = getMatch().isPregame() ? R.string.fs_match_center_season_comparison
                    : R.string.fs_match_center_match_comparison;
            mSectionHistoricalStats = new MatchCenterLiveStatSection(getContext(), title, mColorTeam1);
            mSectionHistoricalStats.setListener(this);

            mContainer.addView(mSectionHistoricalStats);

            mSectionHistoricalStatsChild = ChartHelper.createRadarChart(getContext(), mColorTeam1, mColorTeam2,
                    names, arrayListStatTeam1, arrayListStatTeam2);
            // Height equals the screen width, so the radar is about as tall as it is wide.
            mContainer.addView(mSectionHistoricalStatsChild, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth));
        }
    }

    /**
     * Adds a header and a vertical table with one bar per stat key, in the strategy's order, using
     * each team's raw values rather than percentages.
     */
    protected void createLiveStatistics(List<String> statisticTable,
                                        Bundle team1Stats, Bundle team2Stats) {
        final int marginVertical = mResources.getDimensionPixelSize(R.dimen.half_default_padding);
        final int marginHorizontal = mResources.getDimensionPixelSize(R.dimen.half_default_padding);
        String packageName = getContext().getPackageName();
        // The title reads match statistics once the match is finished and live statistics before
        // that.
        int title = getMatch().isFinished() ? R.string.fs_match_center_match_statistics
                : R.string.fs_match_center_live_statistics;
        mSectionLiveStatistics = new MatchCenterLiveStatSection(getContext(), title, mColorTeam1);
        mSectionLiveStatistics.setListener(this);

        mContainer.addView(mSectionLiveStatistics);

        LinearLayout statisticsTable = new LinearLayout(getContext());
        statisticsTable.setOrientation(LinearLayout.VERTICAL);
        mSectionLiveStatisticsChild = statisticsTable;
        mContainer.addView(statisticsTable);

        for (String statKey : statisticTable) {
            String statName = StatHelper.getStatTranslation(mResources, mStrategy.getMappedStatName(statKey),
                    packageName);

            // Missing keys default to 0 for both teams, so every listed stat still gets a row.
            float entityTeam1Statistic = team1Stats.getFloat(statKey, 0f);
            float entityTeam2Statistic = team2Stats.getFloat(statKey, 0f);

            LinearChartView chartView = new LinearChartView(getContext(), statName, entityTeam1Statistic,
                    entityTeam2Statistic, mColorTeam1);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            statisticsTable.addView(chartView, layoutParams);
        }
    }

    /**
     * Adds the previous-meetings section only when the list has entries; an empty list adds
     * nothing.
     */
    protected void createLast5Games(ArrayList<StatsMatch> previousMeetings) {
        if (previousMeetings.size() > 0) {
            String sportCode = getMatch().getRound().getSport().getCode().toLowerCase();

            mSectionLast5Games = new MatchCenterLiveStatSection(getContext(), R.string.fs_match_center_last_five_games, mColorTeam1);
            mSectionLast5Games.setListener(this);

            mContainer.addView(mSectionLast5Games);

            LinearLayout last5GamesTable = new LinearLayout(getContext());
            last5GamesTable.setOrientation(LinearLayout.VERTICAL);
            mSectionLast5GamesChild = last5GamesTable;
            mContainer.addView(last5GamesTable);

            // Shows at most five meetings from the start of the list: 3 meetings gives 3 rows, 8
            // meetings gives 5.
            int count = 5;

            if (previousMeetings.size() < 5) {
                count = previousMeetings.size();
            }

            for (int i = 0; i < count; i++) {
                final StatsMatch previousStatsMatch = previousMeetings.get(i);
                MatchCenterPreviousGame statView = new MatchCenterPreviousGame(getContext(), previousStatsMatch, sportCode);
                last5GamesTable.addView(statView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Always adds this section, with no data check, using team A and team B position and last-five
     * results from the preview.
     */
    protected void createLadderPosition(MatchSportCoPreview previewStats) {
        final LadderPosition team1LadderPosition = new LadderPosition();
        team1LadderPosition.setLast5Results(previewStats.getTeamALast5Results());
        team1LadderPosition.setPosition(previewStats.getTeamAPosition());
        final LadderPosition team2LadderPosition = new LadderPosition();
        team2LadderPosition.setLast5Results(previewStats.getTeamBLast5Results());
        team2LadderPosition.setPosition(previewStats.getTeamBPosition());

        mSectionLadderPosition = new MatchCenterLiveStatSection(getContext(), R.string.fs_match_center_ladder_position, mColorTeam1);
        mSectionLadderPosition.setListener(this);

        mContainer.addView(mSectionLadderPosition);

        LadderPositionView ladderPositionView = new LadderPositionView(getContext());
        ladderPositionView.setTeam1(team1LadderPosition);
        ladderPositionView.setTeam2(team2LadderPosition);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSectionLadderPositionChild = ladderPositionView;
        mContainer.addView(ladderPositionView, layoutParams);
    }

    protected void createWholeHistory(MatchSportCoPreview previewStats) {
        // Skipped when the two teams have no recorded meetings.
        if (previewStats.getTotalMatchPlayed() > 0) {
            // All three counts come from team A's record: A's losses are taken as team 2's wins.
            final int team1WinCount = previewStats.getTeamAWon();
            final int drawCount = previewStats.getTeamADrawn();
            final int team2WinCount = previewStats.getTeamALost();

            int mMargin = mResources.getDimensionPixelSize(R.dimen.default_padding);
            int mMarginAlt = mResources.getDimensionPixelSize(R.dimen.double_default_padding);

            mSectionWholeHistory = new MatchCenterLiveStatSection(getContext(), R.string.fs_match_center_whole_history, mColorTeam1);
            mSectionWholeHistory.setListener(this);

            mContainer.addView(mSectionWholeHistory);

            LinearLayout totalGameStatsContainer = new LinearLayout(getContext());
            totalGameStatsContainer.setOrientation(LinearLayout.VERTICAL);
            mSectionWholeHistoryChild = totalGameStatsContainer;
            mContainer.addView(totalGameStatsContainer);

            final String statName = mResources.getString(R.string.fs_match_center_played);
            // The pie data order is team 2 wins, draws, then team 1 wins.
            ArrayList<Integer> pieData = new ArrayList<>();
            pieData.add(team2WinCount);
            pieData.add(drawCount);
            pieData.add(team1WinCount);
            View pie = ChartHelper.createPieChart(getContext(), mColorTeam1, mColorTeam2, statName, pieData);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth);
            layoutParams.setMargins(mMarginAlt, mMargin, mMarginAlt, 0);
            totalGameStatsContainer.addView(pie, layoutParams);

            int sideMargin = mResources.getDimensionPixelSize(R.dimen.half_default_padding);
            final String winPercentageStr = mResources.getString(R.string.fs_stats_win_percentage);
            // The bar takes team B's win percentage as team 2's value and the rest as team 1's: 40
            // gives 60 for team 1 and 40 for team 2.
            final int winPercentage = previewStats.getTeamBWinPercentage();
            LinearChartView winPercentageView = new LinearChartView(getContext(), winPercentageStr,
                    100 - winPercentage, winPercentage, mColorTeam1);
            final LinearLayout.LayoutParams layoutParamsWinChart = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsWinChart.setMargins(sideMargin, 0, sideMargin, mMargin);
            totalGameStatsContainer.addView(winPercentageView, layoutParamsWinChart);
        }
    }

    /**
     * Reveals content only once: the progress bar being gone marks that the scroll view has
     * already been shown.
     */
    protected void showFirstContent() {
        if (mProgressBar.getVisibility() != GONE) {
            mProgressBar.setVisibility(GONE);

            // The scroll view starts shifted down by its own height and slides up to 0 over 300 ms
            // after a 300 ms delay.
            mScrollView.setTranslationY(mScrollView.getHeight());
            mScrollView.setVisibility(VISIBLE);
            mScrollView.animate().translationY(0).setDuration(ANIMATION_DURATION).setStartDelay(ANIMATION_DURATION);
        }
    }
}
