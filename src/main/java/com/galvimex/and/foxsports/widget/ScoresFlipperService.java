/*
 * Supplies the rows of the scores list widget. The service gives each widget its own factory. The
 * factory's onDataSetChanged builds a list of at most five matches, and getViewAt renders it.
 * Matches come first from the user's favourite sports and competitions. If there are fewer than
 * five, matches from a fixed set of tier-one sport codes fill the rest. In both cases live matches
 * are fetched first, then upcoming matches within the next week fill the gap. Each network call
 * blocks the calling thread until the first result arrives. The merged list keeps insertion order,
 * is cut to five and is then sorted by start date.
 */
package com.galvimex.and.foxsports.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class ScoresFlipperService extends RemoteViewsService {

    public static final String COLORED_LAYOUT_PARAMETER = "com.galvimex.and.foxsports.layout_colored";

    /**
     * Upper bound on matches shown; it caps the favourite list, the tier-one list and the merged
     * list.
     */
    private static final int SCORES_COUNT = 5;

    /**
     * Matched against Sport.getCode() in getTierOneMatches; sports with any other code are dropped
     * from the tier-one fill.
     */
    private static final Set<String> TIER_ONE_SPORTS;

    static {
        Set<String> set = new HashSet<>();
        set.add("afl");
        set.add("league");
        set.add("motorsport");
        set.add("football");
        set.add("rugby");
        set.add("cricket");
        set.add("basketball");
        set.add("netball");
        TIER_ONE_SPORTS = Collections.unmodifiableSet(set);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The id comes from the adapter intent that ScoresListService builds; it is
        // INVALID_APPWIDGET_ID when the extra is missing.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        return new ScoresViewsFactory(ScoresFlipperService.this.getApplicationContext(), appWidgetId);
    }

    /**
     * One factory per widget; data stays null until the first onDataSetChanged, and getCount and
     * getViewTypeCount allow for that.
     */
    private class ScoresViewsFactory implements RemoteViewsFactory {

        private Context context;
        private int widgetId;
        private ArrayList<StatsMatch> data;

        ScoresViewsFactory(Context context, int appWidgetId) {
            this.context = context;
            widgetId = appWidgetId;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onDataSetChanged() {
            // A LinkedHashSet keeps favourites ahead of tier-one matches and collapses entries
            // equal under StatsMatch equality. Example: 3 favourites plus 5 tier-one matches with
            // no overlap gives 8, cut to the first 5 (3 favourites, 2 tier-one), then sorted by
            // start date so favourites no longer lead.
            LinkedHashSet<StatsMatch> set = new LinkedHashSet<>();
            set.addAll(getFavourites());
            if (set.size() < SCORES_COUNT) {
                set.addAll(getTierOneMatches());
            }
            data = new ArrayList<>(set);
            if (set.size() > SCORES_COUNT) {
                data = new ArrayList<>(data.subList(0, SCORES_COUNT));
            }
            sort(data);
        }

        /**
         * Keeps only the user's score-centre sports whose code is tier one and builds one request
         * string from them. It asks for live matches, then tops up with upcoming ones. The live
         * list is not capped here; onDataSetChanged trims the merged result.
         */
        private ArrayList<StatsMatch> getTierOneMatches() {
            ArrayList<Sport> sports = SportsManager.getScoreCenterSportsByUserPrefs(getBaseContext(), true);
            ListIterator<Sport> iterator = sports.listIterator();
            while (iterator.hasNext()) {
                Sport sport = iterator.next();
                if (!TIER_ONE_SPORTS.contains(sport.getCode())) {
                    iterator.remove();
                }
            }
            for (final Sport sport : sports) {
                // Attach each remaining sport's preferred competitions before the request string
                // is built from these sports.
                sport.setCompetitionsByUserPrefs(SportsManager.getScoreCenterCompetitionsByUserPrefs(getBaseContext(), sport, true));
            }
            String allSportsStringForCall = StatHelper.getAllSportsStringForCall(sports);
            ArrayList<StatsMatch> matches = getLiveMatches(allSportsStringForCall);
            // A null live result becomes an empty list so addAll and size work below.
            if (matches == null) {
                matches = new ArrayList<>();
            }
            if (matches.size() < SCORES_COUNT) {
                matches.addAll(getUpcomingMatches(allSportsStringForCall, SCORES_COUNT - matches.size()));
            }
            return matches;
        }

        /**
         * Screens of type "competition" add that competition's id under its sport. Any other
         * screen type adds a whole-sport id. A competition is skipped only if its sport id was
         * seen earlier in the loop. Example: screens [sport 5, competition of sport 5] skip the
         * competition, and the reverse order keeps both. This method also assigns the shared data
         * field, which onDataSetChanged later replaces.
         */
        private ArrayList<StatsMatch> getFavourites() {
            ArrayList<Sport> sports = SportsManager.getScoreCenterSportsByUserPrefs(getBaseContext(), true);
            PreferencesManager mPreferencesManger = new PreferencesManager(context, true);
            ArrayList<EditorialScreen> editorialScreens = mPreferencesManger.getFavouriteSportsUserSections();

            Set<Integer> sportIds = new HashSet<>(editorialScreens.size());
            // sport -> list of favourite competition ids
            Map<Sport, List<Integer>> competitionsMap = new HashMap<>();
            for (final EditorialScreen screen : editorialScreens) {
                if (screen.getType().equals("competition")) {
                    Competition competition = SportsManager.getCompetition(context, screen.getConfigId());
                    if (competition != null && !sportIds.contains(competition.getSportId())) {
                        Sport sport = SportsManager.getSport(context, competition.getSportId());
                        List<Integer> competitionsList = competitionsMap.get(sport);
                        if (competitionsList == null) {
                            competitionsList = new ArrayList<>();
                            competitionsMap.put(sport, competitionsList);
                        }
                        competitionsList.add(Integer.valueOf(competition.getConfigId()));
                    }
                } else {
                    sportIds.add(screen.getConfigId());
                }
            }
            ListIterator<Sport> iterator = sports.listIterator();
            while (iterator.hasNext()) {
                Sport sport = iterator.next();
                // Only sports favourited as a whole, matched by config id, are requested with all
                // their competitions.
                if (!sportIds.contains(sport.getConfigId())) {
                    iterator.remove();
                }
            }
            // With no favourite sports or competitions, the empty list is returned and no request
            // is made.
            data = new ArrayList<>();
            String sportsCompetitions = "";
            if (!sports.isEmpty() || !competitionsMap.isEmpty()) {
                for (final Sport sport : sports) {
                    sport.setCompetitionsByUserPrefs(SportsManager.getScoreCenterCompetitionsByUserPrefs(getBaseContext(), sport, true));
                }
                for (Map.Entry<Sport, List<Integer>> entry : competitionsMap.entrySet()) {
                    entry.getKey().setCompetitionsByUserPrefs(SportsManager.getScoreCenterCompetitionsByUserPrefs(getBaseContext(), entry.getKey(), true));
                    // Appends one competition selection per sport, giving a request string that
                    // holds several sports' competitions.
                    sportsCompetitions += StatHelper.getSelectedCompetitionsStringForCall(entry.getValue(), entry.getKey());
                }

                // Competition selections come first, followed by the whole-sport part, in one
                // string shared by the live and upcoming calls.
                String allSportsStringForCall = sportsCompetitions + StatHelper.getAllSportsStringForCall(sports);
                data = getLiveMatches(allSportsStringForCall);
                if (data == null) {
                    data = new ArrayList<>();
                }
                // Five or more live matches are cut to five. Otherwise the upcoming call asks only
                // for the shortfall, e.g. 2 live leaves a request for 3.
                if (data.size() >= SCORES_COUNT) {
                    data = new ArrayList<>(data.subList(0, SCORES_COUNT));
                } else {
                    data.addAll(getUpcomingMatches(allSportsStringForCall, SCORES_COUNT - data.size()));
                }
            }
            return data;
        }

        /**
         * The window runs from now to now plus seven days, and count limits the server result.
         * Unlike the live call, this chain also marks favourite teams. A null result becomes an
         * empty list.
         */
        private ArrayList<StatsMatch> getUpcomingMatches(String sportsList, int count) {
            long now = Calendar.getInstance().getTimeInMillis();
            long week = DateUtils.DAY_IN_MILLIS * 7L;
            ArrayList<StatsMatch> matches =
                    ApiManager.getStatsService(context).getMatches(count, now, now + week, sportsList)
                            .compose(RetrofitRx.PREPARE_FOR_UI)
                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                            .map(StatsRxParser.PARSE_MATCHES)
                            .map(StatsRxParser.setSportToMatches(context))
                            .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                            .map(StatsRxParser.setFavoriteTeams(context, null))
                            .toBlocking()
                            .first();
            if (matches == null) {
                matches = new ArrayList<>();
            }
            return matches;
        }

        /**
         * No count is passed, so the result can exceed five; callers treat null as an empty list.
         */
        private ArrayList<StatsMatch> getLiveMatches(String sportsCompetitions) {
            return ApiManager.getStatsService(context).getLiveMatches(sportsCompetitions)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_MATCHES)
                    .map(StatsRxParser.setSportToMatches(context))
                    .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                    .toBlocking()
                    .first();
        }

        /**
         * Sorts in place by ascending start date; every match needs a non-null start date because
         * compareTo is called on it.
         */
        private void sort(ArrayList<StatsMatch> matches) {
            Collections.sort(matches, new Comparator<StatsMatch>() {
                @Override
                public int compare(StatsMatch o1, StatsMatch o2) {
                    return o1.getStartDate().compareTo(o2.getStartDate());
                }
            });
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Positions past the end of data render empty_view rather than throwing.
            if (data.size() > position) {
                return WidgetViewsDirector.getScoresView(context, widgetId, data.get(position));
            } else {
                return new RemoteViews(context.getPackageName(), R.layout.empty_view);
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.widget_score_tennis_view);
        }

        @Override
        public int getViewTypeCount() {
            return data == null ? 1 : data.size();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which hasStableIds reports as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

}
