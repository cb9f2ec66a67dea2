/*
 * Lets the user choose which events of one match send alerts. The match arrives as a parcelable
 * extra set by start. onCreate reads the match's sport and the user's stored choices from
 * SubscriptionManager, and draws a header for the match type. It then pushes the sport's default
 * event list through an Rx chain that overlays the stored choices and renders one
 * SubscriptionEventView per event. That shared event list is what saveMatchSubscription sends back
 * on the fab, home or back. The remove button unsubscribes the whole match.
 */
package com.galvimex.and.foxsports.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionMatch;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionTeams;
import com.galvimex.and.foxsports.push.ui.PushMatchSportCoHeaderView;
import com.galvimex.and.foxsports.push.ui.PushMatchTennisDoubleHeaderView;
import com.galvimex.and.foxsports.push.ui.PushMatchTennisHeaderView;
import com.galvimex.and.foxsports.ui.FloatingActionButton;
import com.galvimex.and.foxsports.ui.ProgressBarCompat;
import com.galvimex.and.foxsports.ui.SubscriptionEventView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class PushMatchActivity extends FoxActivity implements View.OnClickListener {

    /**
     * Extra key shared by start and onCreate; start is the shown way to supply it.
     */
    private static final String MATCH = "match";

    /**
     * Set only in the display subscriber's onNext. It stays null until the events are shown, and
     * saveMatchSubscription does nothing while it is null.
     */
    private List<SubscriptionEvent> mSubscriptionEvents;
    private StatsMatch mMatch;
    private Sport mSport;

    private ProgressBarCompat mProgress;
    private LinearLayout mEventsContainer;
    /**
     * The user's stored choices for this match, or null when none are stored; setUserPreference
     * overlays them on the sport defaults.
     */
    private List<SubscriptionNewEvent> mSubscribedEvents;
    private List<SubscriptionNewEvent> mUserSubscription;
    private FrameLayout mHeaderContainer;
    /**
     * Handle of the Rx chain started in retrieveSportRules, released when that chain completes or
     * fails.
     */
    private Subscription mSubscriptionSportRule;
    private View mRemoveButton;
    private FloatingActionButton mFab;

    public static void start(Context context, StatsMatch match) {
        Bundle extras = new Bundle();
        extras.putParcelable(MATCH, match);

        Intent intent = new Intent(context, PushMatchActivity.class);
        intent.putExtras(extras);

        context.startActivity(intent);
    }

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_match_alerts);

        Intent intent = getIntent();
        // Opening without the match extra throws at once instead of showing an empty screen.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(MATCH)) {
            throw new IllegalStateException("match not found. Use start pattern");
        }

        mMatch = intent.getParcelableExtra(MATCH);

        // Order matters here. determineSport needs mMatch, and mSubscribedEvents must be filled
        // before retrieveSportRules runs the chain that reads it.
        determineSport();
        determineUserSubscriptions();

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_profile_match_alerts_toolbar);
        toolbar.setTitle(getResources().getString(R.string.fs_profile_my_games));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgress = (ProgressBarCompat) findViewById(R.id.activity_profile_match_alerts_progress);

        mHeaderContainer = (FrameLayout) findViewById(R.id.profile_activity_match_header_container);

        mFab = (FloatingActionButton) findViewById(R.id.activity_profile_match_alerts_fab);
        // Kept off screen until the events are displayed
        mFab.setTranslationY(500);
        mFab.setOnClickListener(this);

        mRemoveButton = findViewById(R.id.activity_profile_match_remove_button);
        mRemoveButton.setOnClickListener(this);

        // Must run after mHeaderContainer is found, since the header view is added into it; an
        // unknown match type throws here.
        initializeHeader(mMatch);

        mEventsContainer = (LinearLayout) findViewById(R.id.profile_activity_match_alerts_container);
        // Kept hidden while empty; onNext shows it once the event views are added.
        mEventsContainer.setVisibility(View.INVISIBLE);

        // Observable.just with map and no scheduler emits on this thread, so the events are built
        // and shown before onCreate returns.
        retrieveSportRules();

        AnalyticsHelper.trackPage(this, "My Collection", "", "", "", "notification");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow saves the current choices just as the fab does.
        if (item != null && item.getItemId() == android.R.id.home) {
            saveMatchSubscription();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_profile_match_alerts_fab:
                saveMatchSubscription();
                finish();
                break;

            case R.id.activity_profile_match_remove_button:
                // Removes the whole match subscription without saving the current toggles.
                SubscriptionManager.unsubscribe(this, mMatch);
                finish();
                break;

            default:
                // Any other view wired to this listener fails with an exception.
                throw new RuntimeException("onClick not handled on : " + view);
        }
    }

    @Override
    public void onBackPressed() {
        // The choices are saved after the default back handling has started finishing the
        // activity.
        super.onBackPressed();
        saveMatchSubscription();
    }

    /**
     * Wraps the current toggles into one team holding one match. The match's events copy each
     * displayed event's name and subscribed flag, and the list goes to
     * SubscriptionManager.subscribe with mMatch. Example: displayed "goal" on and "card" off
     * become two SubscriptionNewEvent entries with the same names and flags.
     */
    private void saveMatchSubscription() {
        List<SubscriptionTeams> teamsList = new ArrayList<>();
        if (mSubscriptionEvents != null) {
            SubscriptionTeams teams = new SubscriptionTeams();
            ArrayList<SubscriptionMatch> matchList = new ArrayList<>();
            SubscriptionMatch subMatch = new SubscriptionMatch();

            ArrayList<SubscriptionNewEvent> eventsMatch = new ArrayList<>();
            for (SubscriptionEvent e : mSubscriptionEvents) {
                SubscriptionNewEvent event = new SubscriptionNewEvent();
                event.setSubscribed(e.isSubscribed());
                event.setEventName(e.getEventName());
                eventsMatch.add(event);
            }

            subMatch.setEvents(eventsMatch);

            matchList.add(subMatch);

            teams.setMatches(matchList);

            teamsList.add(teams);

            SubscriptionManager.subscribe(this, mMatch, teamsList);
        }
    }

    /**
     * A null result leaves mSubscribedEvents null, which tells setUserPreference to keep the
     * default flags.
     */
    private void determineUserSubscriptions() {
        mUserSubscription = SubscriptionManager.getMatchSubscription(this, mMatch);
        if (mUserSubscription != null) {
            mSubscribedEvents = mUserSubscription;
        } else {
            mSubscribedEvents = null;
        }
    }

    /**
     * The sport comes from the match's round. A missing sport throws, because retrieveSportRules
     * matches configs by its code.
     */
    private void determineSport() {
        mSport = mMatch.getRound().getSport();
        if (mSport == null) {
            throw new IllegalStateException("NO sport linked to the given match : " + mMatch);
        }
    }

    /**
     * Picks the first default config whose sport name equals the match's sport code. If none
     * matches, null is emitted, and getMatchEvents in setUserPreference throws. Rx delivers that
     * failure to onError, which shows the unavailable dialog.
     */
    private void retrieveSportRules() {
        List<SubscriptionSportConfig> sports = SubscriptionManager.getDefaultConfig(getApplicationContext()).getSports();
        SubscriptionSportConfig subscriptionSportConfig = null;
        for (SubscriptionSportConfig config : sports) {
            if (config.getSportName().equals(mSport.getCode())) {
                subscriptionSportConfig = config;
                break;
            }
        }
        mSubscriptionSportRule = Observable.just(subscriptionSportConfig)
                .map(setUserPreference())
                .subscribe(displaySubscriptionEvents());
    }

    private Subscriber<List<SubscriptionEvent>> displaySubscriptionEvents() {
        return new Subscriber<List<SubscriptionEvent>>() {
            @Override
            public void onCompleted() {
                // Completion and failure both release the chain's handle.
                RetrofitRx.releaseSubscription(mSubscriptionSportRule);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(mSubscriptionSportRule);
                mProgress.setVisibility(View.GONE);

                // The dialog can't be cancelled, so the user must press OK, which closes the
                // activity.
                AlertDialog.Builder builder
                        = new AlertDialog.Builder(PushMatchActivity.this, R.style.Dialog_OnboadingAlert);
                builder.setMessage(R.string.error_service_currently_unavailable)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onNext(List<SubscriptionEvent> subScriptionEvents) {
                mProgress.setVisibility(View.INVISIBLE);
                mEventsContainer.setVisibility(View.VISIBLE);
                mRemoveButton.setVisibility(View.VISIBLE);

                // Kept so saveMatchSubscription can later read each event's name and subscribed
                // flag.
                mSubscriptionEvents = subScriptionEvents;

                for (SubscriptionEvent e : mSubscriptionEvents) {
                    SubscriptionEventView subscriptionEventView = new SubscriptionEventView(PushMatchActivity.this);
                    subscriptionEventView.setModel(e);
                    mEventsContainer.addView(subscriptionEventView);
                }

                // Slides the fab back from the off-screen offset set in onCreate, after a 300 ms
                // delay.
                mFab.animate()
                        .translationY(0)
                        .setStartDelay(300);
            }
        };
    }

    /**
     * Overlays stored choices on the sport's default events, changing the default objects in place
     * and returning them. When stored choices exist, each default event is subscribed only if a
     * stored event with the same name, ignoring case, is subscribed. When several stored events
     * share that name, the last one wins, and events absent from storage end up unsubscribed.
     * Example: defaults "Goal" and "Card" with stored "goal" on give Goal on and Card off. With no
     * stored choices (null), the default flags stay.
     */
    private Func1<SubscriptionSportConfig, List<SubscriptionEvent>> setUserPreference() {
        return new Func1<SubscriptionSportConfig, List<SubscriptionEvent>>() {
            @Override
            public List<SubscriptionEvent> call(SubscriptionSportConfig sportConfig) {
                List<SubscriptionEvent> matchEvents = sportConfig.getMatchEvents();
                if (mSubscribedEvents != null) {
                    for (SubscriptionEvent event : matchEvents) {

                        if (!mSubscribedEvents.isEmpty()) {
                            event.setSubscribed(false);
                        }
                        boolean isSubscribed = false;
                        for (SubscriptionNewEvent userEvent : mSubscribedEvents) {
                            if (userEvent.getEventName().equalsIgnoreCase(event.getEventName())) {
                                isSubscribed = userEvent.isSubscribed();
                            }
                        }
                        event.setSubscribed(isSubscribed);
                    }
                }

                return matchEvents;
            }
        };
    }

    /**
     * Chooses the header by the match's runtime type. SportCo matches get one header, tennis
     * matches get a singles or doubles header depending on isDouble, and any other type throws.
     */
    private void initializeHeader(StatsMatch match) {
        if (match instanceof StatsSportCoMatch) {
            StatsSportCoMatch matchSportCo = (StatsSportCoMatch) match;
            PushMatchSportCoHeaderView view = new PushMatchSportCoHeaderView(this);
            view.setModel(matchSportCo);
            mHeaderContainer.addView(view);
        } else if (match instanceof StatsTennisMatch) {
            StatsTennisMatch matchTennis = (StatsTennisMatch) match;
            if (matchTennis.isDouble()) {
                PushMatchTennisDoubleHeaderView view = new PushMatchTennisDoubleHeaderView(this);
                view.setModel(matchTennis);
                mHeaderContainer.addView(view);
            } else {
                PushMatchTennisHeaderView view = new PushMatchTennisHeaderView(this);
                view.setModel(matchTennis);
                mHeaderContainer.addView(view);
            }
        } else {
            throw new IllegalStateException("No header view for given sport : " + match.getRound().getSportName());
        }
    }
}
