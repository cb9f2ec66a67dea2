/*
 * Shows one player's match-center detail screen: a header with photo, name, shirt number, position
 * and body data, above a stats list fed by MatchCenterPlayerStatsAdapter. The match, squads and
 * the player's own stats arrive as parcelable extras set by start, and the screen toasts and
 * closes if any is missing. For a pregame match the adapter gets no stats, and the header waits
 * for this match's line-up request. Otherwise the header is filled at once from the launch stats,
 * and the season line-up for the player's team is fetched for the adapter. Both requests are kept
 * as subscriptions and cancelled in onDestroy.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.managers.ToastManager;
import com.galvimex.and.foxsports.matchcenter.adapters.MatchCenterPlayerStatsAdapter;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLineUp;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterPlayerStatsActivity extends CustomFontActivity {

    private static final String EXTRA_MATCH = "extra_match";
    private static final String EXTRA_PLAYER = "extra_player";
    private static final String EXTRA_SQUADS = "extra_squads";

    /**
     * Filled from the launch extras in onCreate, which closes the screen before any later use if
     * one of the three is null.
     */
    private StatsSportCoMatch mMatch;
    private MatchSportCoPlayerStats mPlayer;
    private MatchSportCoSquads mSquads;

    private MatchCenterPlayerStatsAdapter mAdapter;

    /**
     * Puts all three objects as parcelable extras under the keys that onCreate reads back.
     * FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the activity being
     * left.
     */
    public static void start(Context context, StatsSportCoMatch match,
            MatchSportCoSquads squads, MatchSportCoPlayerStats player) {
        final Intent intent = new Intent(context, MatchCenterPlayerStatsActivity.class);
        intent.putExtra(EXTRA_MATCH, match);
        intent.putExtra(EXTRA_PLAYER, player);
        intent.putExtra(EXTRA_SQUADS, squads);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_center_player_stats);

        final Bundle extras = getIntent().getExtras();
        mMatch = extras.getParcelable(EXTRA_MATCH);
        mPlayer = extras.getParcelable(EXTRA_PLAYER);
        mSquads = extras.getParcelable(EXTRA_SQUADS);

        // Every step below dereferences these three objects, so the screen exits before touching
        // any view.
        if (mMatch == null || mSquads == null || mPlayer == null) {
            ToastManager.make(this, R.string.fs_error_match_center_not_available);
            finish();
            return;
        }

        final int color = mMatch.getRound().getSport().getColor();
        // The lowercased series code is only used to build the player image URL.
        final String seriesCode = mMatch.getRound().getSeries().getCode().toLowerCase();

        // Looks up the roster entry by team id and player id. When it is null, only the short name
        // is shown, in the first-name view, and the sport color is not applied.
        StatsPlayer player = mSquads.getPlayer(mPlayer.getTeamId(), mPlayer.getId());
        // mProgressbar and the other view fields are declared below onCreate but assigned here
        // before any request is started.
        mProgressbar = findViewById(R.id.activity_player_stats_progress);

        final ImageView image = (ImageView) findViewById(R.id.activity_player_stats_image);
        final String url = ImageHelper.getPlayerImageUrl(this, seriesCode, mPlayer.getId());
        Picasso.with(this).load(url)
                .fit().centerCrop().placeholder(R.drawable.placeholder_player_grey)
                .into(image);
        if (player != null) {
            final TextView firstName = (TextView) findViewById(R.id.activity_player_stats_firstname);
            firstName.setTextColor(color);
            firstName.setText(player.getFirstName());

            final TextView lastName = (TextView) findViewById(R.id.activity_player_stats_lastname);
            lastName.setTextColor(color);
            lastName.setText(player.getSurname());
        } else {
            final TextView name = (TextView) findViewById(R.id.activity_player_stats_firstname);
            name.setText(mPlayer.getShortName());
        }

        mNumber = (TextView) findViewById(R.id.activity_player_stats_number);
        mPosition = (TextView) findViewById(R.id.activity_player_stats_position);

        mHeight = (TextView) findViewById(R.id.activity_player_stats_height);
        mWeight = (TextView) findViewById(R.id.activity_player_stats_weight);
        mYearsOld = (TextView) findViewById(R.id.activity_player_stats_age);

        final RecyclerView list = (RecyclerView) findViewById(R.id.activity_player_stats_list);
        mAdapter = new MatchCenterPlayerStatsAdapter(this, mMatch, mPlayer);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // Sums every dy to track the offset from the top. The shadow shows only while the list is
        // away from the top: scrolling down 30 and back up 30 totals 0 and hides it again.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mRecyclerScrollY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRecyclerScrollY += dy;
                if (mRecyclerScrollY == 0) {
                    mShadow.setVisibility(View.INVISIBLE);
                } else {
                    mShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        // Assigned after the listener is added. The listener reads mShadow only when a scroll is
        // dispatched, and that happens after onCreate has returned.
        mShadow = findViewById(R.id.activity_player_stats_shadow);

        // Pregame: the adapter gets null stats and no spinner is shown. The header is filled later
        // from the line-up's entry, or from the launch stats if the request fails.
        if (mMatch.isPregame()) {
            mAdapter.setPlayerStats(null, mPlayer);
            mProgressbar.setVisibility(View.GONE);
            getMatchLineup();
        } else {
            // Live or finished match: the header uses the launch stats right away, while the
            // spinner stays up until the season stats arrive or fail.
            getSeasonLineup();
            setPlayerData(mPlayer);
        }
    }

    private TextView mNumber;
    private TextView mPosition;
    private TextView mHeight;
    private TextView mWeight;
    private TextView mYearsOld;
    private View mProgressbar;
    private View mShadow;
    /**
     * Both subscriptions are kept so onDestroy can cancel requests that are still running, which
     * would otherwise call back into a destroyed activity.
     */
    private Subscription mSeasonSubscription;
    private Subscription mMatchLineUpSubscription;

    /**
     * Either subscription may be null if its request was never started, which unSubscribe
     * tolerates.
     */
    @Override
    protected void onDestroy() {
        unSubscribe(mMatchLineUpSubscription);
        unSubscribe(mSeasonSubscription);
        super.onDestroy();
    }

    private void getMatchLineup() {
        final String sport = mMatch.getRound().getSport().getCode();
        final String matchId = mMatch.getMatchId();
        // Requests the line-up by sport code and match id, passes it through the two RetrofitRx
        // transformers, and parses it into a MatchSportCoLineUp before delivery.
        mMatchLineUpSubscription = ApiManager.getStatsService(this).getLineUp(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_LINE_UP)
                .subscribe(new Subscriber<MatchSportCoLineUp>() {
                    @Override
                    public void onCompleted() {
                        unSubscribe(mMatchLineUpSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mMatchLineUpSubscription);
                        // On failure, the header falls back to the stats passed at launch so it is
                        // not left empty.
                        setPlayerData(mPlayer);
                    }

                    @Override
                    public void onNext(MatchSportCoLineUp spCoLineUp) {
                        // A null parse result leaves the header unset, because onCompleted does
                        // not fill it.
                        if (spCoLineUp != null) {
                            getPlayerInfos(spCoLineUp);
                        }
                    }
                });
    }

    /**
     * Picks team A's list when the player's team id equals team A's id, and treats any other id as
     * team B. It then searches that list by player id: the first match fills the header, and if
     * none matches the launch stats are used.
     */
    private void getPlayerInfos(MatchSportCoLineUp lineUp) {
        final ArrayList<MatchSportCoPlayerStats> listPlayer;
        if (mPlayer.getTeamId() == mMatch.getTeamA().getId()) {
            listPlayer = lineUp.getmTeamAPlayersStats();
        } else {
            listPlayer = lineUp.getmTeamBPlayersStats();
        }
        for (int i = 0; i < listPlayer.size(); i++) {
            if (listPlayer.get(i).getId() == mPlayer.getId()) {
                setPlayerData(listPlayer.get(i));
                return;
            }
        }
        setPlayerData(mPlayer);
    }

    /**
     * The season id comes from the competition matched to the match's series id. If no competition
     * matches, this throws from within onCreate and the screen fails to start.
     */
    private void getSeasonLineup() {
        final Sport sport = mMatch.getRound().getSport();
        final String sportCode = sport.getCode();
        final int seriesId = mMatch.getRound().getSeries().getId();
        final Competition competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition == null) {
            throw new IllegalStateException("Competition not found from series id " + seriesId
                    + "(match: " + mMatch.getMatchId() + ")");
        }
        final int teamId = mPlayer.getTeamId();
        final int seasonId = competition.getSeasonId();
        mSeasonSubscription = ApiManager.getStatsService(this).getSeasonLineup(40, sportCode, seriesId, seasonId, teamId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SEASON_LINEUP)
                .subscribe(new Subscriber<ArrayList<MatchSportCoPlayerStats>>() {
                    @Override
                    public void onCompleted() {
                        unSubscribe(mSeasonSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mSeasonSubscription);
                        mProgressbar.setVisibility(View.GONE);
                        ToastManager.make(MatchCenterPlayerStatsActivity.this,
                                R.string.fs_error_match_center_not_available);
                    }

                    @Override
                    public void onNext(ArrayList<MatchSportCoPlayerStats> stats) {
                        // fromStats is null when the player is absent from the season list. The
                        // adapter then gets the launch stats alongside that null.
                        MatchSportCoPlayerStats fromStats = getSeasonPlayerStat(stats);
                        mAdapter.setPlayerStats(mPlayer, fromStats);
                        mProgressbar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Null-safe and skips subscriptions that are already unsubscribed, so the completion and error
     * handlers and onDestroy can each call it on the same subscription.
     */
    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns the first entry whose id equals the player's id, or null if there is none.
     */
    private MatchSportCoPlayerStats getSeasonPlayerStat(ArrayList<MatchSportCoPlayerStats> seasonStats) {
        for (int i = 0; i < seasonStats.size(); i++) {
            final MatchSportCoPlayerStats stats = seasonStats.get(i);
            if (stats.getId() == mPlayer.getId()) {
                return stats;
            }
        }
        return null;
    }

    private void setPlayerData(MatchSportCoPlayerStats stats) {
        // The span covers only index 0, the '#', so jump number 10 shows as "#10" with the '#' at
        // half size.
        Spannable number = new SpannableString("#" + stats.getJumpNumber());
        number.setSpan(new RelativeSizeSpan(.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mNumber.setText(number);
        mPosition.setText(stats.getPosition());

        // A zero or negative value means unknown and shows "-". For example, 183 gives "183 cm"
        // and 0 gives "-"; weight and age follow the same rule.
        int h = stats.getHeightCm();
        mHeight.setText(h > 0 ? h + " cm" : "-");

        int w = stats.getWeightKg();
        mWeight.setText(w > 0 ? w + " kgs" : "-");

        int a = stats.getYearsOld();
        mYearsOld.setText(a > 0 ? a + " yrs" : "-");
    }
}
