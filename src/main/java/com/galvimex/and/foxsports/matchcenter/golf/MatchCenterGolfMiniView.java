/*
 * Shows a compact golf tournament card: the header text comes from the StatsGolfTour passed in,
 * and the leaderboard rows arrive later through local broadcasts. The constructor creates an
 * anonymous MatchGolfReceiver whose updateLeaderboard hook forwards to updateLeaderboardLayout.
 * That receiver is registered when the view attaches to a window and unregistered when it
 * detaches, so the card only takes leaderboard updates while it is on screen. Each update replaces
 * every row with a new MatchCenterGolfPlayerView and sets the round label from the first player.
 */
package com.galvimex.and.foxsports.matchcenter.golf;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.stats.StatsGolfPlayer;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.squareup.picasso.Picasso;

import fr.galvimex.ui.CustomTypefaceSpan;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterGolfMiniView extends MatchCenterView<StatsGolfTour> {

    private static final String DASH = " - ";
    private static final String COMMA = ", ";

    private MatchCenterGolfService.MatchGolfReceiver mMatchCenterReceiver;

    private LinearLayout mPlayersContainer;

    /**
     * The receiver is built after super returns, and a view can only be attached once it exists,
     * so the receiver is in place before onAttachedToWindow registers it.
     */
    public MatchCenterGolfMiniView(Context context, StatsGolfTour match) {
        super(context, match);
        initMatchCenterReceiver();
    }

    @Override
    protected void init(Context context, StatsGolfTour match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_golf_mini_view, this);
        ImageView sportPhoto = (ImageView) findViewById(R.id.sport_photo);
        Picasso.with(getContext()).load(R.drawable.mini_score_center_header_golf).into(sportPhoto);

        TextView sportName = (TextView) findViewById(R.id.sport_name);
        Typeface font = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Bold.otf");
        CustomTypefaceSpan boldTypefaceSpan = new CustomTypefaceSpan("", font);
        SpannableString name = new SpannableString(
                match.getRound().getSport().getName().toUpperCase() + " / " + match.getRound().getSeries().getShortName().toUpperCase());
        // The bold span covers only the length of the sport name, so for sport "Golf" and series
        // "PGA" the text reads "GOLF / PGA" with only "GOLF" (indices 0 to 4) in Gotham Bold.
        name.setSpan(boldTypefaceSpan, 0, match.getRound().getSport().getName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sportName.setText(name);

        TextView roundName = (TextView) findViewById(R.id.round_name);
        roundName.setText(match.getRound().getName());

        // TextUtils.isEmpty treats both null and "" as empty, and in that case only the venue name
        // is shown. Otherwise the text is "name, city".
        String venue = TextUtils.isEmpty(match.getVenue().getCity()) ? match.getVenue().getName()
                : match.getVenue().getName() + COMMA + match.getVenue().getCity();
        TextView venueName = (TextView) findViewById(R.id.venue_name);
        venueName.setText(venue);

        TextView startDate = (TextView) findViewById(R.id.start_date);
        startDate.setText(DateHelper.getFormattedMatchDate(match.getStartDate()));

        mPlayersContainer = (LinearLayout) findViewById(R.id.players_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MatchCenterGolfService.registerLeaderboardReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MatchCenterGolfService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    private void initMatchCenterReceiver() {
        // The receiver is held in a field so that onDetachedFromWindow unregisters the same
        // instance that onAttachedToWindow registered.
        mMatchCenterReceiver = new MatchCenterGolfService.MatchGolfReceiver() {
            @Override
            protected void updateLeaderboard(ArrayList<StatsGolfPlayer> players) {
                updateLeaderboardLayout(players);
            }
        };
    }

    private void updateLeaderboardLayout(ArrayList<StatsGolfPlayer> players) {
        // Old rows are cleared first, so each broadcast replaces the list instead of appending to
        // it.
        mPlayersContainer.removeAllViews();
        // An empty list leaves the container empty and does not change the round label. A list
        // whose first player is in round 3 sets the label to the round string followed by " 3".
        if (players.size() > 0) {
            for (StatsGolfPlayer player : players) {
                MatchCenterGolfPlayerView playerView = new MatchCenterGolfPlayerView(getContext());
                playerView.setModel(player);
                mPlayersContainer.addView(playerView);
            }
            ((TextView) findViewById(R.id.label_score)).setText(getResources().getString(R.string.fs_scores_center_slider_round) + " " +  players.get(0).getCurrentRound());
        }
    }
}
