/*
 * Picks and assembles the match center configuration for a stats match. If the competition has a
 * match center URL, the result is a single web page; otherwise the sport code picks a
 * sport-specific layout, and for several sports the competition's settings then choose between a
 * mini layout and a full one. Each private create method uses the MatchCenter builder to attach a
 * managing service, a score header view, the pages and the main and first page indexes. create
 * first sets the static mShow flag from the default push subscription config, and most of the
 * builders pass that flag to scoreHeaderView, so it must be computed before any of them run.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.cricket.MatchCenterCricketScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.cricket.MatchCenterCricketView;
import com.galvimex.and.foxsports.matchcenter.golf.MatchCenterGolfMiniView;
import com.galvimex.and.foxsports.matchcenter.golf.MatchCenterGolfService;
import com.galvimex.and.foxsports.matchcenter.motorsport.MatchCenterMotorsportView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoFloatingView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoLiveStatsView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoMiniView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoPageLineUpView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoServiceMini;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelinePageView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLFloatingView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLLiveStatsView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLMiniView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLPageLineUpView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLScoreHeaderView;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLService;
import com.galvimex.and.foxsports.matchcenter.sportco.afl.MatchCenterAFLTimelinePageView;
import com.galvimex.and.foxsports.matchcenter.sportco.football.MatchCenterFootballService;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterHeaderView;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterTimelinePageView;
import com.galvimex.and.foxsports.matchcenter.sportco.nbl.MatchCenterNblService;
import com.galvimex.and.foxsports.matchcenter.sportco.nfl.MatchCenterNflService;
import com.galvimex.and.foxsports.matchcenter.sportco.rugby.MatchCenterRugbyService;
import com.galvimex.and.foxsports.matchcenter.tennis.MatchCenterTennisMiniService;
import com.galvimex.and.foxsports.matchcenter.tennis.MatchCenterTennisMiniView;
import com.galvimex.and.foxsports.matchcenter.tennis.MatchCenterTennisView;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;

public final class MatchCenterFactory {

    private static final String TAG = MatchCenterFactory.class.getSimpleName();

    /**
     * True when the match's sport name equals, ignoring case, a sport name in the default
     * subscription config. It is overwritten on every call to create and read by the builder
     * methods as the second argument of scoreHeaderView.
     */
    private static boolean mShow;

    private MatchCenterFactory() {
    }

    /**
     * Creates a match center using a stats match and the application context.
     * The returned match center is the correct one according to the stats
     * match data.
     * If no match center is found for the given match, it returns
     * <code>null</code>.
     *
     * @param match   stats match
     * @param context application context
     * @return match center or <code>null</code> if no match center found
     */
    public static MatchCenter create(StatsMatch match, Context context) {
        // The match must have a round with a sport and a series; competition is null when the
        // sport has no competition for that series id, and later checks allow for that.
        final Sport sport = match.getRound().getSport();
        final int seriesId = match.getRound().getSeries().getId();
        final Competition competition = sport.getCompetitionBySeriesId(seriesId);
        MatchCenter matchCenter;

        // Reset before the search so a value from an earlier call does not carry over; the loop
        // stops at the first matching sport.
        mShow = false;
        for (SubscriptionSportConfig config : SubscriptionManager.getDefaultConfig(context).getSports()) {
            if (config.getSportName().toLowerCase().equals(sport.getName().toLowerCase())) {
                mShow = true;
                break;
            }
        }

        // A configured match center URL takes precedence over the sport code, so such competitions
        // get one web page whatever their sport.
        if (competition != null && !TextUtils.isEmpty(competition.getMatchCenterUrl())) {
            matchCenter = MatchCenter.with(match).addPage(WebMatchCenterView.class).mainPage(0).build();
        } else {
            // False when no competition was found, which sends the mini-capable sports below to
            // their full layouts.
            final boolean hasMiniMatchCenter = competition != null && competition.hasMiniMatchCenter();

            // Lowercasing lets codes differing only in case reach the same branch.
            final String code = sport.getCode().toLowerCase();
            switch (code) {
                case "football":
                    // The mini layout is used only when the competition offers one and neither
                    // team is in its full-center list. Example: a competition with a mini center
                    // whose list holds team A's id gets the full football layout. The casts need
                    // the match to be a StatsSportCoMatch for this code, or a ClassCastException
                    // is thrown.
                    if (hasMiniMatchCenter && !canUseFullMatchCenterForTheTeam((StatsSportCoMatch) match, competition)) {
                        matchCenter = createSportCoMiniMatchCenter((StatsSportCoMatch) match);
                    } else {
                        matchCenter = createFootballMatchCenter((StatsSportCoMatch) match);
                    }
                    break;
                case "rugby":
                case "league":
                    if (hasMiniMatchCenter && !canUseFullMatchCenterForTheTeam((StatsSportCoMatch) match, competition)) {
                        matchCenter = createSportCoMiniMatchCenter((StatsSportCoMatch) match);
                    } else {
                        matchCenter = createRugbyMatchCenter((StatsSportCoMatch) match);
                    }
                    break;
                case "gridiron":
                    if (hasMiniMatchCenter && !canUseFullMatchCenterForTheTeam((StatsSportCoMatch) match, competition)) {
                        matchCenter = createSportCoMiniMatchCenter((StatsSportCoMatch) match);
                    } else {
                        matchCenter = createNflMatchCenter((StatsSportCoMatch) match);
                    }
                    break;
                case "basketball":
                    if (hasMiniMatchCenter && !canUseFullMatchCenterForTheTeam((StatsSportCoMatch) match, competition)) {
                        matchCenter = createSportCoMiniMatchCenter((StatsSportCoMatch) match);
                    } else {
                        matchCenter = createNblMatchCenter((StatsSportCoMatch) match);
                    }
                    break;
                // These sports always get the generic mini layout, without checking the
                // competition.
                case "baseball":
                case "icehockey":
                case "netball":
                    matchCenter = createSportCoMiniMatchCenter((StatsSportCoMatch) match);
                    break;
                case "tennis":
                    matchCenter = createTennisMiniMatchCenter((StatsTennisMatch) match);
                    break;
                // AFL follows the same mini-or-full rule but casts to the AFL match type and uses
                // AFL-specific mini and full layouts.
                case "afl":
                    if (hasMiniMatchCenter && !canUseFullMatchCenterForTheTeam((StatsSportCoMatch) match, competition)) {
                        matchCenter = createAFLMiniMatchCenter((StatsSportCoMatchAFL) match);
                    } else {
                        matchCenter = createAFLMatchCenter((StatsSportCoMatchAFL) match);
                    }
                    break;
                case "golf":
                    matchCenter = createGolfMiniMatchCenter((StatsGolfTour) match);
                    break;
                case "cricket":
                    matchCenter = createCricketMatchCenter((StatsCricketMatch) match);
                    break;
                // All three motorsport codes share one layout, and the match must be a
                // StatsMotorsportRace.
                case "motorsport":
                case "motorsportevent":
                case "motor":
                    matchCenter = createMotorsportMatchCenter((StatsMotorsportRace) match);
                    break;
                // An unknown code is logged and null is returned, the documented no-match case;
                // the web-page branch and every listed code return a built center.
                default:
                    Log.e(TAG, "No match center to build for given match sport code : " + code);
                    return null;
            }
        }
        return matchCenter;
    }

    /**
     * Returns false when the competition or its team id list is null, which keeps such matches on
     * the mini layout; otherwise true when either team's id is in the list.
     */
    private static boolean canUseFullMatchCenterForTheTeam(StatsSportCoMatch statsMatch, Competition competition) {
        return competition != null && competition.getFullMatchCenterTeamsIds() != null &&
                (competition.getFullMatchCenterTeamsIds().contains(statsMatch.getTeamA().getId()) ||
                        competition.getFullMatchCenterTeamsIds().contains(statsMatch.getTeamB().getId()));
    }

    /**
     * Rugby and league use the shared SportCo layout and differ from football only in the managing
     * service class.
     */
    private static MatchCenter createRugbyMatchCenter(StatsSportCoMatch matchGeneric) {
        return createSportCoMatchCenter(matchGeneric, MatchCenterRugbyService.class);
    }

    private static MatchCenter createFootballMatchCenter(StatsSportCoMatch matchGeneric) {
        return createSportCoMatchCenter(matchGeneric, MatchCenterFootballService.class);
    }

    /**
     * Builds three pages in order: line-up at index 0, timeline at 1 and team stats at 2; the main
     * page is the timeline.
     */
    private static MatchCenter createSportCoMatchCenter(StatsSportCoMatch matchGeneric,
                                                        Class<? extends MatchCenterSportCoService> serviceClass) {
        // A pregame match opens on team stats at index 2; any other match opens on the timeline at
        // index 1.
        int firstPage = matchGeneric.isPregame() ? 2 : 1;
        return MatchCenter.with(matchGeneric)
                .managedBy(serviceClass)
                .scoreHeaderView(MatchCenterSportCoScoreHeaderView.class, mShow)
                .addPage(MatchCenterSportCoPageLineUpView.class, R.string.fs_match_center_lineup)
                .addPage(MatchCenterSportCoTimelinePageView.class, R.string.fs_match_center_timeline)
                .addPage(MatchCenterSportCoLiveStatsView.class, R.string.fs_match_center_teamstats)
                .mainPage(1)
                .firstPage(firstPage)
                .minimizedView(MatchCenterSportCoFloatingView.class)
                .build();
    }

    /**
     * The NFL layout passes true to scoreHeaderView instead of mShow, and has a single timeline
     * page.
     */
    private static MatchCenter createNflMatchCenter(final StatsSportCoMatch matchGeneric) {
        return MatchCenter.with(matchGeneric)
                .managedBy(MatchCenterNflService.class)
                .scoreHeaderView(MatchCenterHeaderView.class, true)
                .addPage(MatchCenterTimelinePageView.class)
                .mainPage(0)
                .build();
    }

    private static MatchCenter createNblMatchCenter(final StatsSportCoMatch matchGeneric) {
        return MatchCenter.with(matchGeneric)
                .managedBy(MatchCenterNblService.class)
                .scoreHeaderView(MatchCenterHeaderView.class, mShow)
                .addPage(MatchCenterTimelinePageView.class)
                .mainPage(0)
                .build();
    }

    /**
     * Shared mini layout for SportCo sports: one mini page under the generic header, managed by
     * the mini service.
     */
    private static MatchCenter createSportCoMiniMatchCenter(final StatsSportCoMatch matchGeneric) {
        return MatchCenter.with(matchGeneric)
                .managedBy(MatchCenterSportCoServiceMini.class)
                .scoreHeaderView(MatchCenterHeaderView.class, mShow)
                .addPage(MatchCenterSportCoMiniView.class)
                .mainPage(0)
                .build();
    }

    /**
     * Same mini service and header as the generic mini layout, but with an AFL-specific mini page.
     */
    private static MatchCenter createAFLMiniMatchCenter(final StatsSportCoMatchAFL match) {
        return MatchCenter.with(match)
                .managedBy(MatchCenterSportCoServiceMini.class)
                .scoreHeaderView(MatchCenterHeaderView.class, mShow)
                .addPage(MatchCenterAFLMiniView.class)
                .mainPage(0)
                .build();
    }

    /**
     * Tennis uses its own view class for the score header together with a tennis mini page and
     * service.
     */
    private static MatchCenter createTennisMiniMatchCenter(final StatsTennisMatch match) {
        return MatchCenter.with(match)
                .managedBy(MatchCenterTennisMiniService.class)
                .scoreHeaderView(MatchCenterTennisView.class, mShow)
                .addPage(MatchCenterTennisMiniView.class)
                .mainPage(0)
                .build();
    }

    private static MatchCenter createGolfMiniMatchCenter(final StatsGolfTour match) {
        return MatchCenter.with(match)
                .managedBy(MatchCenterGolfService.class)
                .scoreHeaderView(MatchCenterHeaderView.class, mShow)
                .addPage(MatchCenterGolfMiniView.class)
                .mainPage(0)
                .build();
    }

    /**
     * Cricket and motorsport set no managing service, only a single page and a score header.
     */
    private static MatchCenter createCricketMatchCenter(final StatsCricketMatch match) {
        return MatchCenter.with(match)
                .addPage(MatchCenterCricketView.class)
                .scoreHeaderView(MatchCenterCricketScoreHeaderView.class, mShow)
                .mainPage(0)
                .build();
    }

    private static MatchCenter createMotorsportMatchCenter(final StatsMotorsportRace match) {
        return MatchCenter.with(match)
                .addPage(MatchCenterMotorsportView.class)
                .scoreHeaderView(MatchCenterHeaderView.class, mShow)
                .mainPage(0)
                .build();
    }

    /**
     * Line-up is always added first, at index 0, and both the main and first page are index 1, so
     * the page placed at index 1 decides what opens first.
     */
    private static MatchCenter createAFLMatchCenter(StatsSportCoMatchAFL matchAfl) {
        MatchCenter.Builder builder = MatchCenter.with(matchAfl)
                .managedBy(MatchCenterAFLService.class)
                .scoreHeaderView(MatchCenterAFLScoreHeaderView.class, mShow)
                .addPage(MatchCenterAFLPageLineUpView.class, R.string.fs_match_center_lineup)
                .mainPage(1)
                .firstPage(1)
                .minimizedView(MatchCenterAFLFloatingView.class);

        // A finished match puts commentary at index 1 and team stats at 2, so it opens on
        // commentary; otherwise the order flips and it opens on team stats.
        if (matchAfl.isFinished()) {
            builder.addPage(MatchCenterAFLTimelinePageView.class, R.string.fs_match_center_commentary)
                    .addPage(MatchCenterAFLLiveStatsView.class, R.string.fs_match_center_teamstats);
        } else {
            builder.addPage(MatchCenterAFLLiveStatsView.class, R.string.fs_match_center_teamstats)
                    .addPage(MatchCenterAFLTimelinePageView.class, R.string.fs_match_center_commentary);
        }

        return builder.build();
    }
}
