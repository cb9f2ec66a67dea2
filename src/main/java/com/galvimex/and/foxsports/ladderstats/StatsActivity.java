/*
 * Shows team and player statistics for a competition by overriding LadderActivity's hooks for the
 * title, layout, analytics, content loading and UI setup. getContents starts from an empty
 * StatsLadder and zips in the season's matches, team stats and player stats in turn, each through
 * its combiner function. It subscribes on an IO thread, bound to the activity. setUI fades out the
 * progress view and fills or hides each stats section depending on whether it has data. It then
 * fades in the scroll view and shows an ad when that fade ends.
 */
package com.galvimex.and.foxsports.ladderstats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.ui.ContentPlayersStats;
import com.galvimex.and.foxsports.ui.ContentTeamsStats;
import com.galvimex.and.foxsports.ui.ObservableScrollView;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class StatsActivity extends LadderActivity implements AdBannerView.Listener, ObservableScrollView.Callbacks {

    private ContentTeamsStats mTeamsStats;
    private ContentPlayersStats mPlayersStats;

    public static void start(final Context context, final Sport sport, final Competition competition) {
        final Bundle data = new Bundle();
        // Uses the plain keys sport and competition.
        data.putParcelable("sport", sport);
        data.putParcelable("competition", competition);

        final Intent intent = new Intent(context, StatsActivity.class);
        intent.putExtras(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.stats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up only after super.onCreate, since findViewById finds nothing until a content
        // view has been set.
        mTeamsStats = (ContentTeamsStats) findViewById(R.id.content_teams_stats);
        mPlayersStats = (ContentPlayersStats) findViewById(R.id.content_players_stats);
    }

    @Override
    protected void trackPage(Sport sport, Competition competition) {
        // Tracked under the sport name, the competition's full name and the page label Stats. The
        // two middle fields are left empty.
        AnalyticsHelper.trackPage(this, sport.getName(), competition.getFullName(), "", "", "Stats");
    }

    @Override
    protected void getContents() {
        mScrollView.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);

        // Each zip waits for one value from both sides, so nothing reaches the subscriber until
        // matches, team stats and player stats have all arrived. A failure in any source ends the
        // whole chain.
        final Observable all = Observable.just(new StatsLadder())
                .map(mergeLadder())
                .zipWith(buildAllMatchesObservable(), saveMatches())
                .zipWith(buildTeamsStatsObservable(), saveTeamsStats())
                .zipWith(buildPlayersStatsObservable(), savePlayersStats());

        // Cancels a load that is still running so that a repeated call leaves only one
        // subscription active.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The source is subscribed on an IO scheduler, and bindActivity ties delivery to this
        // activity.
        mSubscription = AppObservable.bindActivity(this, all)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());
    }

    @Override
    protected void setUI() {
        mProgress.animate()
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mProgress.setVisibility(View.GONE);
                    }
                });
        // A section with no entries is removed from the layout instead of being shown empty.
        if (mFixturesFeed.getTeamStats().size() > 0) {
            mTeamsStats.setCompetition(mCompetition);
            mTeamsStats.setModel(mFixturesFeed.getTeamStats());
        } else {
            mTeamsStats.setVisibility(View.GONE);
        }
        if (mFixturesFeed.getPlayersStats().size() > 0) {
            mPlayersStats.setCompetition(mCompetition);
            mPlayersStats.setModel(mFixturesFeed.getPlayersStats());
        } else {
            mPlayersStats.setVisibility(View.GONE);
        }
        // Reset to transparent before becoming visible, so the fade-in starts from zero. It starts
        // 500 ms later, and the ad is shown only after it ends.
        mScrollView.setAlpha(0f);
        mScrollView.setVisibility(View.VISIBLE);
        mScrollView.animate()
                .alpha(1f)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        displayAd();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stats;
    }
}
