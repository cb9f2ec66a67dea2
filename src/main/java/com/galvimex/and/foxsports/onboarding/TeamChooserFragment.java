/*
 * Shows the teams of one sport, either for a single competition or for every known competition of
 * that sport, and lets the user favourite teams and add the competition to the navigation. The
 * host must call setSport and setCompetition before the view is created. onCreateView then indexes
 * the sport's competitions by stats id, reads the favourite team ids and starts an Rx chain. That
 * chain parses the stats feed, drops competitions the sport does not list, enriches the teams,
 * builds a feed and zips it with the subscribed team event names. Team check changes then
 * subscribe or unsubscribe using the per-team competition stats ids that the chain recorded.
 */
package com.galvimex.and.foxsports.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.TeamChooserActivity;
import com.galvimex.and.foxsports.adapters.TeamChooserFeedAdapter;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.teamchooser.TeamChooserFeed;
import com.galvimex.and.foxsports.push.PushTeamActivity;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionTeams;
import com.galvimex.and.foxsports.ui.recycler.TeamChooserLayoutManager;
import com.galvimex.and.foxsports.ui.teamchooser.TeamChooserTeamViewTeam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Both sport and competition must be set before onCreateView runs, because that method reads them
 * directly.
 */
public class TeamChooserFragment extends Fragment implements TeamChooserTeamViewTeam.Listener, View.OnClickListener {

    private static final String BUNDLE_KEY_IS_FROM_ONBOARDING = "is_from_onboarding";
    private static final String BUNDLE_KEY_EDITORIAL_SCREEN = "team_chooser_editorial_screen";
    /**
     * Sentinel config id meaning all competitions of the sport. It selects the sport editorial
     * screen, the whole-sport feed and the sport entry in getEnabledCompetitions.
     */
    private static final int ALL_COMPS_FAKE_ID = -1234;

    private Sport mSport;
    private Competition mCompetition;

    private List<Integer> mFavoriteTeams;
    private PreferencesManager mPreferencesManager;
    private CheckBox mNavCheck;
    private CheckBox mNewsCheck;

    private RecyclerView mRecyclerView;
    private TeamChooserFeedAdapter mAdapter;
    /**
     * Maps a team stats id to the config ids of the known competitions the team appears in.
     * setTeamRelatedData fills it, then copies the ids onto each Team.
     */
    private SparseArray<List<Integer>> mMappedCompetitionConfigIdnByTeamsStatsId;
    /**
     * Maps a team stats id to competition stats ids. This list is what SubscriptionManager
     * receives when a team is subscribed or unsubscribed.
     */
    private SparseArray<List<Integer>> mMappedCompetitionStatsIdByTeamsStatsId;
    /**
     * Maps a competition stats id to the sport's own Competition, built by
     * extractKnownCompetitions. The load uses it to drop unknown competitions and to resolve stats
     * ids back to Competition objects.
     */
    private SparseArray<Competition> mMappedKnownCompetitionByStatsId;

    private ProgressBar mLoader;
    private View mEmptyView;

    private TeamChooserLayoutManager mLayoutManager;
    /**
     * Starts empty and is passed unchanged to SubscriptionManager.subscribe; nothing in this class
     * assigns it again.
     */
    private List<SubscriptionTeams> sportEvents = Collections.emptyList();
    private View mNoContent;
    /**
     * Kept so populateView and onDestroyView can release the zipped load.
     */
    private Subscription mSubscription;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_team_chooser, container, false);
        mMappedCompetitionConfigIdnByTeamsStatsId = new SparseArray<>();
        mMappedCompetitionStatsIdByTeamsStatsId = new SparseArray<>();
        mMappedKnownCompetitionByStatsId = new SparseArray<>();
        mFavoriteTeams = new ArrayList<>();

        mPreferencesManager = PreferencesManager.getInstance(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_team_chooser_recyclerView);
        mLoader = (ProgressBar) view.findViewById(R.id.activity_team_chooser_progress);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        mNoContent = view.findViewById(R.id.activity_team_chooser_no_content);
        mNavCheck = (CheckBox) view.findViewById(R.id.nav_check_comp);
        mNewsCheck = (CheckBox) view.findViewById(R.id.news_check_comp);
        mNewsCheck.setVisibility(View.GONE);
        mAdapter = new TeamChooserFeedAdapter(getActivity(), this);
        mLayoutManager = new TeamChooserLayoutManager(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        getActivity().getIntent().getBooleanExtra(BUNDLE_KEY_IS_FROM_ONBOARDING, false);

        // Adds or removes the editorial screen for this competition, or for the whole sport under
        // the sentinel, in the user's sections, then asks the host to redraw its sport list. The
        // cast assumes the host is a TeamChooserActivity.
        mNavCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorialScreen editorialScreen;
                if (mCompetition.getConfigId() == ALL_COMPS_FAKE_ID) {
                    editorialScreen = getPreferencesManager().getSportEditorialScreen(
                            mSport.getConfigId());
                } else {
                    editorialScreen = getPreferencesManager().getCompetitionEditorialScreen(
                            mCompetition.getConfigId());
                }

                if (mNavCheck.isChecked()) {
                    getPreferencesManager().insertUserSection(editorialScreen);
                } else {
                    getPreferencesManager().removeUserSection(editorialScreen);
                }

                // Analytics fires only for a real competition, not the sentinel, and only while
                // the fragment is attached.
                if (mSport != null && mCompetition.getConfigId() != ALL_COMPS_FAKE_ID && !isDetached()) {
                    AnalyticsHelper.trackActionAddToFavorite(getContext(), mSport, mCompetition, mNavCheck.isChecked());
                }

                ((TeamChooserActivity) getActivity()).redrawSportList();

            }
        });
        // Must run before retrieveCompetitionTeams, whose filter and feed steps look competitions
        // up in this map.
        extractKnownCompetitions();

        // Favourites are read before the load so setTeamRelatedData can mark each team as
        // favourite or not.
        mFavoriteTeams = SubscriptionManager.getUserSubscriptionConfig(getContext()).getFavoriteTeamsId(mSport.getName());

        retrieveCompetitionTeams(mSport, mCompetition);
        // The box is checked when this competition's config id is in the enabled set. Under the
        // sentinel, it is checked when the sport itself is a user section.
        mNavCheck.setChecked(getEnabledCompetitions().contains(mCompetition.getConfigId()));

        AnalyticsHelper.trackPage(getActivity(), "My Collection", "",
                "", "", String.format(Locale.US, "choose-%s-team", mSport.getCode()));

        return view;
    }

    /**
     * Collects the config ids of competition sections, plus the sentinel when a sport section
     * matches the current sport. Example: a competition section with id 7 and a section for this
     * sport give {7, -1234}. Section types other than these two are ignored.
     */
    private Set<Integer> getEnabledCompetitions() {
        final Set<Integer> onboardingEnabledComps = new HashSet<>();
        for (EditorialScreen editorialScreen : getPreferencesManager().getUserSections()) {
            switch (editorialScreen.getType()) {
                case "competition":
                    onboardingEnabledComps.add(editorialScreen.getConfigId());
                    break;
                case "sport":
                    if (editorialScreen.getConfigId() == mSport.getConfigId()) {
                        onboardingEnabledComps.add(ALL_COMPS_FAKE_ID);
                    }
                    break;
            }
        }
        return onboardingEnabledComps;
    }

    /**
     * Prefers the host TeamChooserActivity's manager, so reads and writes here share its section
     * state. With any other host it builds a new PreferencesManager on each call.
     */
    private PreferencesManager getPreferencesManager() {
        PreferencesManager preferencesManager = new PreferencesManager(getContext(), false);
        if (getActivity() instanceof TeamChooserActivity) {
            preferencesManager = ((TeamChooserActivity) getActivity()).getPreferencesManager();
        }
        return preferencesManager;
    }

    /**
     * If two competitions share a stats id, the later one overwrites the earlier in the map.
     */
    private void extractKnownCompetitions() {
        if (mSport != null) {
            for (Competition comp : mSport.getCompetitions()) {
                mMappedKnownCompetitionByStatsId.put(comp.getStatsId(), comp);
            }
        }
    }

    @Override
    public void onTeamCheckStateChanged(TeamChooserTeamViewTeam teamView, boolean isFavorite) {

        Team team = teamView.getModel();
        team.setIsFavorite(isFavorite);

        if (isFavorite) {
            SubscriptionManager.subscribe(getActivity(), team, mSport, mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId()), sportEvents);
            AdjustHelper.trackEvent("ADJUST_EVENT_TOKEN");
        } else {
            if (mSport.isAvailableForPush()) {
                SubscriptionManager.unsubscribe(getActivity(), team, mSport, mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId()));
            }
        }
    }

    @Override
    public void onNotificationClicked(Team team) {
        // Team push settings open only for push-capable sports.
        if (mSport.isAvailableForPush()) {
            PushTeamActivity.start(getActivity(), team);
        }
    }

    /**
     * Clears the team maps because setTeamRelatedData appends to them; a second load would
     * otherwise duplicate competition ids. Steps run as parse, drop unknown competitions, enrich
     * teams, then keep only the requested competition, or every known one for the sentinel. zip
     * emits once both the subscribed event names and the feed arrive.
     */
    private void retrieveCompetitionTeams(Sport sport, Competition competition) {
        mMappedCompetitionConfigIdnByTeamsStatsId.clear();
        mMappedCompetitionStatsIdByTeamsStatsId.clear();

        // Deferred, so the default subscription config is read only when zip subscribes.
        final Observable<List<String>> sportRules = getSubscribedTeamEventNames();

        final Observable<TeamChooserFeed> teamSportsFeed = ApiManager.getStatsService(getActivity())
                .getSportTeams(sport.getCode())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.CONVERT_TO_STRING)
                .map(StatsRxParser.PARSE_SPORT_TEAMS)
                .map(filterKnownCompetitions())
                .map(setTeamRelatedData())
                .map(competition.getConfigId() == ALL_COMPS_FAKE_ID ? buildFeedForSport() : buildFeedForCompetition(competition));

        // bindActivity ties delivery to the activity, and zip pairs one event list with one feed
        // before populateView receives them.
        mSubscription = AppObservable.bindActivity(getActivity(), Observable.zip(sportRules, teamSportsFeed, mergeTeamsAnsSportRules())).
                subscribe(populateView());
    }

    private void retrieveSportTeams(final Sport sport) {

        mMappedCompetitionConfigIdnByTeamsStatsId.clear();
        mMappedCompetitionStatsIdByTeamsStatsId.clear();

        ApiManager.getStatsService(getActivity())
                .getSportTeams(sport.getCode())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.CONVERT_TO_STRING)
                .map(StatsRxParser.PARSE_SPORT_TEAMS)
                .map(filterKnownCompetitions())
                .map(setTeamRelatedData())
                .map(buildFeedForSport());
    }

    /**
     * Adds the remaining competitions in SparseArray key order, which is ascending stats id. Every
     * key has already passed filterKnownCompetitions, so the lookup resolves to a known
     * Competition.
     */
    private Func1<SparseArray<List<Team>>, TeamChooserFeed> buildFeedForSport() {
        return new Func1<SparseArray<List<Team>>, TeamChooserFeed>() {
            @Override
            public TeamChooserFeed call(SparseArray<List<Team>> listSparseArray) {
                TeamChooserFeed feed = new TeamChooserFeed();
                feed.setSport(mSport);
                for (int pos = 0; pos < listSparseArray.size(); pos++) {
                    int key = listSparseArray.keyAt(pos);
                    Competition comp = mMappedKnownCompetitionByStatsId.get(key);
                    feed.addCompetition(comp);
                    feed.addTeams(comp, listSparseArray.get(key));
                }
                return feed;
            }
        };
    }

    /**
     * Uses only the requested competition's teams, looked up by its stats id. If the feed lacked
     * that competition, addTeams receives null.
     */
    private Func1<SparseArray<List<Team>>, TeamChooserFeed> buildFeedForCompetition(final Competition competition) {
        return new Func1<SparseArray<List<Team>>, TeamChooserFeed>() {
            @Override
            public TeamChooserFeed call(SparseArray<List<Team>> listSparseArray) {
                TeamChooserFeed feed = new TeamChooserFeed();
                feed.setSport(mSport);
                feed.addTeams(competition, listSparseArray.get(competition.getStatsId()));
                return feed;
            }
        };
    }

    /**
     * onNext fills the adapter and layout manager when the feed has items, or shows the no-content
     * view when it is empty. Both branches hide the loader and the empty view. onError hides the
     * same two views but does not show the no-content view.
     */
    private Subscriber<Pair<List<String>, TeamChooserFeed>> populateView() {
        return new Subscriber<Pair<List<String>, TeamChooserFeed>>() {
            @Override
            public void onCompleted() {
                mSubscription.unsubscribe();
            }

            @Override
            public void onError(Throwable error) {
                mSubscription.unsubscribe();
                mLoader.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
            }


            @Override
            public void onNext(Pair<List<String>, TeamChooserFeed> listTeamChooserFeedPair) {

                if (listTeamChooserFeedPair.second.getCount() > 0) {
                    mAdapter.setArticlesFeed(listTeamChooserFeedPair.second);
                    mLayoutManager.setTeamFeed(listTeamChooserFeedPair.second);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mNoContent.setVisibility(View.VISIBLE);
                }
                mEmptyView.setVisibility(View.GONE);
                mLoader.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Pairs the event names with the feed. onNext reads only the feed half.
     */
    private Func2<List<String>, TeamChooserFeed, Pair<List<String>, TeamChooserFeed>> mergeTeamsAnsSportRules() {
        return new Func2<List<String>, TeamChooserFeed, Pair<List<String>, TeamChooserFeed>>() {
            @Override
            public Pair<List<String>, TeamChooserFeed> call(List<String> events, TeamChooserFeed feed) {
                return Pair.create(events, feed);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>> filterKnownCompetitions() {
        return new Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>>() {

            @Override
            public SparseArray<List<Team>> call(HashMap<Competition, List<Team>> teamsByCompetition) {

                SparseArray<List<Team>> teamsByCompetitions = new SparseArray<>();
                for (Competition statsApiComp : teamsByCompetition.keySet()) {
                    if (mMappedKnownCompetitionByStatsId.get(statsApiComp.getStatsId()) != null) {
                        teamsByCompetitions.put(statsApiComp.getStatsId(), teamsByCompetition.get(statsApiComp));
                    }
                }
                return teamsByCompetitions;
            }
        };
    }

    /**
     * The first pass sets each team's logo and favourite flag and appends the competition's config
     * and stats ids to the two per-team maps. A team listed under several competitions gets an
     * entry per competition. Example: team 5 under keys 10 and 20 ends with stats ids [10, 20].
     * The same array is mutated and returned.
     */
    private Func1<SparseArray<List<Team>>, SparseArray<List<Team>>> setTeamRelatedData() {
        return new Func1<SparseArray<List<Team>>, SparseArray<List<Team>>>() {


            @Override
            public SparseArray<List<Team>> call(SparseArray<List<Team>> listSparseArray) {
                for (int pos = 0; pos < listSparseArray.size(); pos++) {
                    Integer key = listSparseArray.keyAt(pos);
                    List<Team> teams = listSparseArray.get(key);
                    for (Team team : teams) {
                        team.setLogoUri(ImageHelper.getTeamFlagImageUrl(getActivity(), mSport.getCode(), team.getId()));
                        team.setIsFavorite(mFavoriteTeams.contains(team.getId()));
                        List<Integer> knownTeamCompetitions = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());
                        if (knownTeamCompetitions == null) {
                            knownTeamCompetitions = new ArrayList<>();
                            mMappedCompetitionConfigIdnByTeamsStatsId.put(team.getId(), knownTeamCompetitions);
                        }
                        List<Integer> teamCompetitions = mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId());
                        if (teamCompetitions == null) {
                            teamCompetitions = new ArrayList<>();
                            mMappedCompetitionStatsIdByTeamsStatsId.put(team.getId(), teamCompetitions);
                        }

                        // The key passed filterKnownCompetitions, so this lookup finds a
                        // Competition.
                        Competition comp = mMappedKnownCompetitionByStatsId.get(key);
                        knownTeamCompetitions.add(comp.getConfigId());
                        teamCompetitions.add(comp.getStatsId());
                    }
                }

                // second pass: attach the sport and every known competition config id to each team
                for (int pos = 0; pos < listSparseArray.size(); pos++) {
                    List<Team> teams = listSparseArray.get(listSparseArray.keyAt(pos));
                    for (Team team : teams) {
                        team.setSportConfigId(mSport.getConfigId());
                        // Reads the lists completed by the first pass, so a team listed under
                        // several competitions gets all their config ids on each of its Team
                        // objects.
                        List<Integer> comps = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());
                        if (comps != null) {
                            for (Integer comp : comps) {
                                team.addCompetitionConfigId(comp);
                            }
                        }
                    }
                }
                return listSparseArray;
            }
        };
    }


    /**
     * Finds the default subscription config whose sport name matches the sport code, ignoring
     * case. It emits the names of that config's subscribed team events as a single list.
     * Unsubscribed events are filtered out, so the list can be empty.
     */
    public Observable<List<String>> getSubscribedTeamEventNames() {
        return Observable.defer(new Func0<Observable<List<String>>>() {

            @Override
            public Observable<List<String>> call() {

                SubscriptionSportConfig sportConfig = null;
                for (SubscriptionSportConfig sportConf : SubscriptionManager.getDefaultConfig(getContext()).getSports()) {
                    if (sportConf.getSportName().equalsIgnoreCase(mSport.getCode())) {
                        sportConfig = sportConf;
                        break;
                    }
                }

                return Observable.just(sportConfig).flatMap(new Func1<SubscriptionSportConfig, Observable<SubscriptionEvent>>() {
                    @Override
                    public Observable<SubscriptionEvent> call(SubscriptionSportConfig sportConfig) {
                        return Observable.from(sportConfig.getTeamEvents());
                    }
                }).
                        filter(new Func1<SubscriptionEvent, Boolean>() {
                            @Override
                            public Boolean call(SubscriptionEvent subscriptionEvent) {
                                return subscriptionEvent.isSubscribed();
                            }
                        }).
                        map(new Func1<SubscriptionEvent, String>() {
                            @Override
                            public String call(SubscriptionEvent subscriptionEvent) {
                                return subscriptionEvent.getEventName();
                            }
                        }).toList();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the load if the view goes away before the result arrives.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    public Competition getCompetition() {
        return mCompetition;
    }

    public void setCompetition(Competition competition) {
        this.mCompetition = competition;
    }

    public Sport getSport() {
        return mSport;
    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void setSport(Sport sport) {
        this.mSport = sport;
    }
}
