/*
 * Edits push alerts for one team. onCreate reads a Team parcel, resolves its sport and
 * competitions, and loads the user's stored subscriptions. For a push-enabled sport it zips that
 * sport's default team-event config, with stored preferences applied, with a network load of the
 * sport's teams, then renders one event view per event. The team load fills sparse arrays that
 * updateTeamWithFavorites later reads, so the calls in onCreate must keep their order. Confirm
 * saves the subscriptions and returns the edited team as the result.
 */
package com.galvimex.and.foxsports.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionTeam;
import com.galvimex.and.foxsports.push.subscription.SubscriptionTeams;
import com.galvimex.and.foxsports.ui.SubscriptionEventView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

public class PushTeamActivity extends FoxActivity {

    /**
     * Request code that both start overloads pass to startActivityForResult.
     */
    public static final int REQUEST_TEAM_PUSH = 102;

    /**
     * Extra key for the Team parcel, used both in the launching intent and in the result intent
     * built on confirm.
     */
    public static final String PARAM_TEAM = "team";
    /**
     * Boolean extra set only by the first start overload; when true and the team is not a
     * favourite, the switch starts checked.
     */
    private static final String FROM_TEAM_PAGE = "from_team_page";

    private PreferencesManager mPreferencesManager;
    private Sport mSport;
    private Team mTeam;

    private List<Integer> mCompetitionsConfigIds;
    /**
     * Stats ids of the competitions the team was opened with, resolved from its config ids; passed
     * to SubscriptionManager when reading and saving subscriptions.
     */
    private List<Integer> mCompetitionsStatsIds;
    private List<Integer> mFavoriteTeams;

    /**
     * Keyed by team id: config ids of every known competition the team appears in, filled by
     * setTeamRelatedData during the team load.
     */
    private SparseArray<List<Integer>> mMappedCompetitionConfigIdnByTeamsStatsId;
    /**
     * Keyed by team id: stats ids of the same competitions; read by updateTeamWithFavorites, and
     * holds no entry for a team until the team load has run.
     */
    private SparseArray<List<Integer>> mMappedCompetitionStatsIdByTeamsStatsId;
    /**
     * Competitions of mSport keyed by stats id, filled once by extractKnownCompetitions; it
     * filters the loaded data down to these competitions.
     */
    private SparseArray<Competition> mMappedKnownCompetitionByStatsId;

    private ViewSwitcher viewSwitcher;
    private SwitchCompat switchFavourite;
    private LinearLayout mAlertsContainer;

    /**
     * Config events with user preferences applied; null until onNext runs, and while null
     * saveTeamSubscriptions skips subscribing.
     */
    private List<SubscriptionEvent> mSubscriptionEvents;
    /**
     * Stored user events for this team, or null when none are stored, so setUserPreference keeps
     * config defaults.
     */
    private List<SubscriptionNewEvent> mSubscribedEvents;

    /**
     * Handle to the zipped load; unsubscribed in onDestroy.
     */
    private Subscription mSubscriptionSportRule;
    private List<SubscriptionNewEvent> mUserSubscriptions;
    private boolean fromTeamPage;

    /**
     * Views created in onNext; the favourite switch enables or disables all of them together.
     */
    private ArrayList<SubscriptionEventView> subscriptionEventViews = new ArrayList<>();


    /**
     * Entry from a team page: builds a Team with a single competition config id, a flag logo URL
     * and a name, and sets FROM_TEAM_PAGE.
     */
    public static void start(Activity activity, int teamId, String teamName, Sport sport, int competitionConfigId) {
        Bundle args = new Bundle();

        Team team = new Team();
        team.setId(teamId);
        team.setSport(sport);
        team.addCompetitionConfigId(competitionConfigId);
        team.setLogoUri(ImageHelper.getTeamFlagImageUrl(activity, sport.getCode(), teamId));
        team.setName(teamName);
        args.putParcelable(PARAM_TEAM, team);
        args.putBoolean(FROM_TEAM_PAGE, true);

        Intent intent = new Intent(activity, PushTeamActivity.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, REQUEST_TEAM_PUSH);
    }

    /**
     * Entry with an existing Team; FROM_TEAM_PAGE is absent, so it reads as false.
     */
    public static void start(Activity activity, Team team) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_TEAM, team);

        Intent intent = new Intent(activity, PushTeamActivity.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        activity.startActivityForResult(intent, REQUEST_TEAM_PUSH);
    }

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of the pending load so its callbacks do not touch views after
        // destruction.
        if (mSubscriptionSportRule != null) {
            mSubscriptionSportRule.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_team_alerts);

        mPreferencesManager = PreferencesManager.getInstance(this);

        final Intent intent = getIntent();
        // The activity cannot work without the team extra, so launching it any other way fails
        // immediately.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(PARAM_TEAM)) {
            throw new IllegalStateException("team not found. Use start pattern");
        }

        mTeam = intent.getParcelableExtra(PARAM_TEAM);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        // determine sport
        determineSport();

        // Created before extractKnownCompetitions fills the third map and before the team load
        // fills the first two.
        mMappedCompetitionConfigIdnByTeamsStatsId = new SparseArray();
        mMappedCompetitionStatsIdByTeamsStatsId = new SparseArray();
        mMappedKnownCompetitionByStatsId = new SparseArray<>();

        extractKnownCompetitions();

        // determine competition
        determineCompetitions();

        /**
         * Team subscription event handlers
         */
        switchFavourite = (SwitchCompat) findViewById(R.id.switch_is_favourite);
        // The switch only changes the in-memory flag and the enabled state of the event views;
        // nothing is persisted until confirm.
        switchFavourite.setChecked(mTeam.isFavorite());
        switchFavourite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEventViewEnabled(isChecked);
                mTeam.setIsFavorite(isChecked);

            }
        });

        fromTeamPage = intent.getBooleanExtra(FROM_TEAM_PAGE, false);

        // The listener is already attached, so setChecked(true) also runs it: mTeam becomes a
        // favourite while subscriptionEventViews is still empty, so only the flag changes here.
        if (fromTeamPage && !mTeam.isFavorite()) {
            switchFavourite.setChecked(true);
            TextView willBeAddedText = (TextView) findViewById(R.id.will_be_added);
            willBeAddedText.setVisibility(View.VISIBLE);
            willBeAddedText.setText(getString(R.string.fs_team_subscription_will_be_added, mTeam.getName()));
        }

        // Must run before retrieveSportRules, because setUserPreference reads the
        // mSubscribedEvents set here.
        determineUserSubscriptions();

        final Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back navigation returns RESULT_CANCELED and saves nothing.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two SubscriptionManager calls: first with the competitions the team was opened
                // with, then with the competitions found for the team in the loaded team data.
                saveTeamSubscriptions();
                updateTeamWithFavorites(mTeam, mTeam.isFavorite());

                Intent data = new Intent();
                data.putExtra(PARAM_TEAM, mTeam);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        /**
         * Display current team
         */
        TextView name = (TextView) findViewById(R.id.team_name);
        ImageView logo = (ImageView) findViewById(R.id.team_logo);

        name.setText(mTeam.getName());

        final Picasso picasso = Picasso.with(this);
        final RequestCreator creator = picasso.load(mTeam.getLogoUri())
                .fit().centerInside().placeholder(R.drawable.placeholder_team_logo);
        creator.into(logo);

        mAlertsContainer = (LinearLayout) findViewById(R.id.alerts_container);

        if (mSport.isAvailableForPush()) {
            // display subscription rules only on sports available for push
            retrieveSportRules();
        } else {
            // Sports without push skip the config and team loads, so no event views are created.
            viewSwitcher.setDisplayedChild(1);
        }

        AnalyticsHelper.trackPage(this, "My Collection", "", "", "", "notification");
    }

    /**
     * Fetches all teams of the sport and parses them into competition-to-teams pairs. It keeps
     * only known competitions, keyed by stats id, then fills the team-to-competition maps as a
     * side effect.
     */
    private Observable<SparseArray<List<Team>>> loadTeamData() {
        return ApiManager.getStatsService(this).getSportTeams(this.mSport.getCode())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.CONVERT_TO_STRING)
                .map(StatsRxParser.PARSE_SPORT_TEAMS)
                .map(filterKnownCompetitions())
                .map(setTeamRelatedData());
    }

    /**
     * If two competitions share a stats id, the later one overwrites the earlier.
     */
    private void extractKnownCompetitions() {
        for (Competition competition : mSport.getCompetitions()) {
            mMappedKnownCompetitionByStatsId.put(competition.getStatsId(), competition);
        }
    }


    /**
     * Drops competitions this sport does not know, for example a response with stats ids 10 and 20
     * and known ids {10} yields only key 10 with its teams.
     */
    private Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>> filterKnownCompetitions() {
        return new Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(HashMap<Competition, List<Team>> indexedList) {
                final SparseArray<List<Team>> sparseArray = new SparseArray<>();
                for (Competition competition : indexedList.keySet()) {
                    Competition knownCompetition = mMappedKnownCompetitionByStatsId.get(competition.getStatsId());
                    if (knownCompetition != null) {
                        sparseArray.put(competition.getStatsId(), indexedList.get(competition));
                    }
                }
                return sparseArray;
            }
        };

    }

    /**
     * Works in two passes. The first sets each team's logo URL, copies the code onto mTeam when
     * ids match, and records per team id the config and stats ids of every competition it appears
     * in. The second adds all recorded config ids to each Team instance, so it needs the first
     * pass complete. Example: team 7 listed under stats 10 (config 1) and stats 20 (config 2)
     * gives maps 7→[1,2] and 7→[10,20], and both Team objects for 7 receive config ids 1 and 2.
     */
    private Func1<SparseArray<List<Team>>, SparseArray<List<Team>>> setTeamRelatedData() {
        return new Func1<SparseArray<List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(SparseArray<List<Team>> indexedTeamList) {

                /* To get the flags */
                for (int i = 0; i < indexedTeamList.size(); i++) {
                    int competitionStatsId = indexedTeamList.keyAt(i);
                    List<Team> teams = indexedTeamList.get(competitionStatsId);
                    for (Team team : teams) {
                        if (team.getId() == mTeam.getId()) {
                            mTeam.setCode(team.getCode());
                        }
                        team.setLogoUri(ImageHelper.getTeamFlagImageUrl(PushTeamActivity.this, mSport.getCode(), team.getId()));
                        List<Integer> mappedCompetitionConfigIds = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());
                        if (mappedCompetitionConfigIds == null) {
                            mappedCompetitionConfigIds = new ArrayList<>();
                            mMappedCompetitionConfigIdnByTeamsStatsId.put(team.getId(), mappedCompetitionConfigIds);
                        }
                        List<Integer> mappedCompetitionIds = mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId());
                        if (mappedCompetitionIds == null) {
                            mappedCompetitionIds = new ArrayList<>();
                            mMappedCompetitionStatsIdByTeamsStatsId.put(team.getId(), mappedCompetitionIds);
                        }
                        // Never null here, because filterKnownCompetitions kept only keys present
                        // in this map.
                        final Competition competition = mMappedKnownCompetitionByStatsId.get(competitionStatsId);
                        mappedCompetitionConfigIds.add(competition.getConfigId());
                        mappedCompetitionIds.add(competition.getStatsId());

                    }
                }

                /* To fill the team with its associated competitions */
                for (int i = 0; i < indexedTeamList.size(); i++) {

                    int competitionStatsId = indexedTeamList.keyAt(i);
                    List<Team> teams = indexedTeamList.get(competitionStatsId);
                    for (Team team : teams) {
                        team.setSportConfigId(mSport.getConfigId());
                        List<Integer> competitionConfigIds = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());
                        if (competitionConfigIds != null) {
                            for (Integer compId : competitionConfigIds) {
                                team.addCompetitionConfigId(compId);
                            }
                        }
                    }
                }
                return indexedTeamList;
            }
        };
    }

    /**
     * Subscribes with the competition stats ids found for the team in the loaded data and the
     * current event choices. When the team is not a favourite, it unsubscribes, but only for
     * push-enabled sports.
     */
    public void updateTeamWithFavorites(Team team, boolean isFavorite) {
        if (isFavorite) {
            SubscriptionManager.subscribe(this, team, mSport, mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId()), getSubscribedEvents());
            AdjustHelper.trackEvent("shelyj");
        } else if (mSport.isAvailableForPush()) {
            SubscriptionManager.unsubscribe(this, team, mSport, mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId()));
        }
    }

    /**
     * Subscribes only after the events have loaded; the unsubscribe branch runs regardless.
     */
    private void saveTeamSubscriptions() {
        if (mTeam.isFavorite()) {
            if (mSubscriptionEvents != null) {
                SubscriptionManager.subscribe(this, mTeam, mSport, mCompetitionsStatsIds, getSubscribedEvents());
            }
        } else {
            SubscriptionManager.unsubscribe(this, mTeam, mSport, mCompetitionsStatsIds);
        }
    }

    /**
     * Builds one SubscriptionTeams holding one SubscriptionTeam whose events copy the name and
     * flag of every loaded event. Returns an empty list when the events are not loaded or the team
     * is not a favourite.
     */
    private List<SubscriptionTeams> getSubscribedEvents() {
        List<SubscriptionTeams> subscriptions = new ArrayList<>();

        if (mSubscriptionEvents != null && mTeam.isFavorite()) {
            final SubscriptionTeams subscription = new SubscriptionTeams();
            final ArrayList<SubscriptionTeam> subscribedTeams = new ArrayList<>();
            final SubscriptionTeam subscribedTeam = new SubscriptionTeam();
            final ArrayList<SubscriptionNewEvent> subscriptionEvents = new ArrayList<>();
            for (SubscriptionEvent el : mSubscriptionEvents) {
                final SubscriptionNewEvent subscriptionEvent = new SubscriptionNewEvent();
                subscriptionEvent.setSubscribed(el.isSubscribed());
                subscriptionEvent.setEventName(el.getEventName());
                subscriptionEvents.add(subscriptionEvent);
            }
            subscribedTeam.setEvents(subscriptionEvents);
            subscribedTeams.add(subscribedTeam);
            subscription.setTeams(subscribedTeams);
            subscriptions.add(subscription);
        }

        return subscriptions;
    }


    /**
     * Rules account for the settings subscriptions
     */
    private void retrieveSportRules() {

        SubscriptionSportConfig output = null;
        // Takes the first config entry whose sport name equals the sport code; output stays null
        // when none matches.
        for (SubscriptionSportConfig configSport : SubscriptionManager.getDefaultConfig(getApplicationContext()).getSports()) {

            if (configSport.getSportName().equals(mSport.getCode())) {
                output = configSport;
                break;
            }
        }
        viewSwitcher.setDisplayedChild(1);
        // zipWith waits for both the rule list and the team data but passes on only the rules; the
        // team data is needed for the maps and mTeam code filled while it loads.
        mSubscriptionSportRule = Observable.just(output)
                .map(setUserPreference())
                .zipWith(loadTeamData(),
                        new Func2<List<SubscriptionEvent>, SparseArray<List<Team>>, List<SubscriptionEvent>>() {
                            @Override
                            public List<SubscriptionEvent> call(List<SubscriptionEvent> subscriptionEvents, SparseArray<List<Team>> listSparseArray) {
                                return subscriptionEvents;
                            }
                        })
                .subscribe(displaySubscriptionEvents());
    }

    /**
     * Completion and error both release the subscription; on error a non-cancelable dialog offers
     * one button, which closes the activity.
     */
    private Subscriber<List<SubscriptionEvent>> displaySubscriptionEvents() {
        return new Subscriber<List<SubscriptionEvent>>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(mSubscriptionSportRule);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(mSubscriptionSportRule);
                viewSwitcher.setDisplayedChild(1);
                new AlertDialog
                        .Builder(PushTeamActivity.this, R.style.Dialog_OnboadingAlert)
                        .setMessage(R.string.error_service_currently_unavailable)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onNext(List<SubscriptionEvent> subscriptionEvents) {
                viewSwitcher.setDisplayedChild(1);

                mSubscriptionEvents = subscriptionEvents;

                for (SubscriptionEvent subscriptionEvent : mSubscriptionEvents) {
                    SubscriptionEventView subscriptionEventView = new SubscriptionEventView(PushTeamActivity.this);
                    subscriptionEventView.setModel(subscriptionEvent);

                    // From a team page the switch was pre-checked, so views start enabled even for
                    // a team that was not yet a favourite.
                    subscriptionEventView.setEnabled(fromTeamPage || mTeam.isFavorite());
                    mAlertsContainer.addView(subscriptionEventView);

                    subscriptionEventViews.add(subscriptionEventView);
                }
            }
        };
    }

    private void setEventViewEnabled(boolean enabled) {
        for (SubscriptionEventView eventView : subscriptionEventViews) {
            eventView.setEnabled(enabled);
        }
    }

    /**
     * Mutates the config's event objects in place. When no subscriptions are stored,
     * mSubscribedEvents is null and config defaults stay. Otherwise each event takes the flag of
     * the matching stored event by case-insensitive name. Example: stored [goal=true, GOAL=false]
     * gives event "Goal" false, and an event with no stored match gets false.
     */
    private Func1<SubscriptionSportConfig, List<SubscriptionEvent>> setUserPreference() {
        return new Func1<SubscriptionSportConfig, List<SubscriptionEvent>>() {
            @Override
            public List<SubscriptionEvent> call(SubscriptionSportConfig subscriptionSportConfig) {
                List<SubscriptionEvent> subscriptionEvents = subscriptionSportConfig.getTeamEvents();

                if (mSubscribedEvents != null) {
                    for (SubscriptionEvent event : subscriptionEvents) {

                        boolean subscribed = false;
                        if (!mSubscribedEvents.isEmpty()) {
                            event.setSubscribed(false);
                        }

                        // the last matching user subscription wins, unmatched events stay unsubscribed
                        for (SubscriptionNewEvent subscribedEvent : mSubscribedEvents) {
                            if (subscribedEvent.getEventName().equalsIgnoreCase(event.getEventName())) {
                                subscribed = subscribedEvent.isSubscribed();
                            }
                        }
                        event.setSubscribed(subscribed);
                    }
                }

                return subscriptionEvents;
            }
        };
    }

    /**
     * Resolves every config id on the team through SportsManager, collecting stats ids and config
     * ids in the same order; one unknown id throws.
     */
    private void determineCompetitions() {
        List<Integer> selectedCompetitionConfigIds = mTeam.getCompetitionConfigIds();
        mCompetitionsStatsIds = new ArrayList<>(selectedCompetitionConfigIds.size());
        mCompetitionsConfigIds = new ArrayList<>(selectedCompetitionConfigIds.size());
        Competition lookupCompetition;
        for (Integer configId : mTeam.getCompetitionConfigIds()) {
            lookupCompetition = SportsManager.getCompetition(this, configId);
            if (lookupCompetition == null) {
                throw new IllegalStateException("No competition matching the competition config id : " + configId + " " + mTeam);
            }
            mCompetitionsStatsIds.add(lookupCompetition.getStatsId());
            mCompetitionsConfigIds.add(lookupCompetition.getConfigId());
        }
    }

    /**
     * Prefers the Sport in the parcel; otherwise looks it up by the team's sport config id, and
     * throws when neither yields a sport.
     */
    private void determineSport() {
        if (mTeam.getSport() != null) {
            mSport = mTeam.getSport();
        } else {
            mSport = SportsManager.getSport(this, mTeam.getSportConfigId());
        }
        if (mSport == null) {
            throw new IllegalStateException("No sport matching the team sport config id : " + mTeam.getSportConfigId() + " " + mTeam);
        }
    }

    private void determineUserSubscriptions() {
        // Reads the stored events for this team's sport and opening competitions.
        mUserSubscriptions = SubscriptionManager.getTeamSubscriptions(this, mTeam, mSport, mCompetitionsStatsIds);
        List<SubscriptionNewEvent> events = new ArrayList<>();

        // An empty result is treated like null, so setUserPreference leaves config defaults
        // untouched.
        if (mUserSubscriptions == null || mUserSubscriptions.size() == 0) {
            mSubscribedEvents = null;
        } else {
            events.addAll(mUserSubscriptions);
            mSubscribedEvents = events;
        }

    }

    public void saveFavorites(List<String> profileFavouritesIds) {
    }

}
