/*
 * Builds the compact tennis match card from a StatsTennisMatch and refreshes its set scores from
 * scoreboard broadcasts. init inflates the singles or doubles layout and fills the header, round,
 * venue, date, status, names and flags. It also creates five set cells, which updateScores fills.
 * An anonymous MatchTennisReceiver passes each broadcast match to updateScores. The receiver is
 * registered while the view is attached to a window and removed on detach, so live updates arrive
 * only while the card is on screen.
 */
package com.galvimex.and.foxsports.matchcenter.tennis;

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
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.squareup.picasso.Picasso;

import fr.galvimex.ui.CustomTypefaceSpan;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import java.util.Locale;

public class MatchCenterTennisMiniView extends MatchCenterView<StatsTennisMatch> {

    private static final String COMMA = ", ";

    private LinearLayout mSetsContainer;

    /**
     * Created once in the constructor and reused, so detaching unregisters the same instance that
     * attaching registered.
     */
    private MatchCenterTennisMiniService.MatchTennisReceiver mMatchCenterReceiver;

    public MatchCenterTennisMiniView(Context context, StatsTennisMatch match) {
        super(context, match);
        initMatchCenterReceiver();
    }

    @Override
    protected void init(Context context, StatsTennisMatch model) {
        final Boolean isDouble = model.isDouble();
        if (isDouble) {
            // The doubles layout is picked here, but the second players are filled in further down
            // only when team A's second name is usable.
            LayoutInflater.from(context).inflate(R.layout.match_center_tennis_double_mini_view, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.match_center_tennis_mini_view, this);
        }

        ImageView sportPhoto = (ImageView) findViewById(R.id.sport_photo);
        Picasso.with(getContext())
                .load(R.drawable.mini_score_center_header_tennis)
                .into(sportPhoto);

        // Sport name in bold, followed by the series short name
        TextView sportName = (TextView) findViewById(R.id.sport_name);
        // Example: sport name "Tennis" and series "Open" give "TENNIS / OPEN", with the bold span
        // covering the first six characters, the length of the sport name.
        Typeface font = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Bold.otf");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", font);
        SpannableString spannableString = new SpannableString(
                (model.getRound().getSport().getName().toUpperCase() + " / "
                        + model.getRound().getSeries().getShortName().toUpperCase()));
        spannableString.setSpan(customTypefaceSpan, 0,
                model.getRound().getSport().getName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sportName.setText(spannableString);

        ((TextView) findViewById(R.id.round_name))
                .setText(model.getRound().getName());

        String venueName;
        // Example: an empty city shows just the venue name, and a city of "Paris" gives "Name,
        // Paris".
        if (TextUtils.isEmpty(model.getVenue().getCity())) {
            venueName = model.getVenue().getName();
        } else {
            venueName = model.getVenue().getName() + COMMA + model.getVenue().getCity();
        }
        ((TextView) findViewById(R.id.venue_name))
                .setText(venueName);

        ((TextView) findViewById(R.id.start_date)).setText(DateHelper.getFormattedMatchDate(model.getStartDate()));

        TextView matchStatus = (TextView) findViewById(R.id.match_status);

        TextView namePlayerA = (TextView) findViewById(R.id.name_player_1);
        ImageView flagPlayerA = (ImageView) findViewById(R.id.flag_player_a);

        TextView namePlayerB = (TextView) findViewById(R.id.name_player_2);
        ImageView flagPlayerB = (ImageView) findViewById(R.id.flag_player_b);

        TextView namePlayerC = (TextView) findViewById(R.id.name_player_3);
        ImageView flagPlayerC = (ImageView) findViewById(R.id.flag_player_c);

        TextView namePlayerD = (TextView) findViewById(R.id.name_player_4);
        ImageView flagPlayerD = (ImageView) findViewById(R.id.flag_player_d);

        mSetsContainer = (LinearLayout) findViewById(R.id.sets_container);
        // Always five cells, one per possible set. updateScores fills cell i from set i, so it
        // expects at most five sets.
        for(int i = 0; i < 5; i++) {
            mSetsContainer.addView(new MatchCenterTennisSetMiniView(getContext()));
        }

        // The formatted seed follows the full name after a single space.
        namePlayerA.setText(model.getTeamA().getPlayer1().getFullName() + " " + model.getTeamA().getFormattedSeed());
        namePlayerB.setText(model.getTeamB().getPlayer1().getFullName() + " " + model.getTeamB().getFormattedSeed());

        if (model.getMatchStatus() != null) {
            matchStatus
                    .setText(StatHelper.getMatchStatusTranslation(getResources(), model.getMatchStatus(), getContext().getPackageName()));

            // The live status code gets the live colour. The same code marks sets as live in
            // updateScores.
            if (model.getMatchStatusCode() == StatsMatch.GAME_LIVE_REFERENCE) {
                matchStatus.setTextColor(getResources().getColor(R.color.score_center_match_status_live));
            } else {
                matchStatus.setTextColor(getResources().getColor(R.color.grey_dark));
            }
        }

        Picasso.with(getContext())
                .load(ImageHelper.getCountryFlag(getContext(), model.getTeamA().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                .fit().centerInside()
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(flagPlayerA);

        Picasso.with(getContext())
                .load(ImageHelper.getCountryFlag(getContext(), model.getTeamB().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                .fit().centerInside()
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(flagPlayerB);

        // With no sets yet, for example before play, the container is hidden. INVISIBLE keeps its
        // space in the layout, so the card does not change height when sets appear.
        if (model.getSetsTeamA().size() == 0) {
            mSetsContainer.setVisibility(INVISIBLE);
        } else {
            mSetsContainer.setVisibility(VISIBLE);
            updateScores(model);
        }

        // Second players are shown only when team A's second name is neither null nor the literal
        // text "null". Team B's second player is read under the same test, so it is assumed
        // present whenever team A's is.
        if(model.getTeamA().getPlayer2().getFullName() != null && !model.getTeamA().getPlayer2().getFullName().equals("null")) {
            namePlayerC.setText(model.getTeamA().getPlayer2().getFullName());
            namePlayerD.setText(model.getTeamB().getPlayer2().getFullName());

            Picasso.with(getContext())
                    .load(ImageHelper.getCountryFlag(getContext(), model.getTeamA().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                    .fit().centerInside()
                    .placeholder(R.drawable.placeholder_team_logo_grey)
                    .into(flagPlayerC);

            Picasso.with(getContext())
                    .load(ImageHelper.getCountryFlag(getContext(), model.getTeamB().getPlayer2().getNationality().toLowerCase(Locale.ROOT)))
                    .fit().centerInside()
                    .placeholder(R.drawable.placeholder_team_logo_grey)
                    .into(flagPlayerD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, matching the unregister call in
        // onDetachedFromWindow.
        MatchCenterTennisMiniService.registerMatchScoreboardReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MatchCenterTennisMiniService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    private void initMatchCenterReceiver() {
        // Anonymous subclass that routes the receiver's hook into this view's updateScores.
        mMatchCenterReceiver = new MatchCenterTennisMiniService.MatchTennisReceiver() {
            @Override
            protected void updateScoreboard(StatsTennisMatch scoreboard) {
                updateScores(scoreboard);
            }
        };
    }

    /**
     * Pairs team A's and team B's set at each index i and writes them into cell i. When the status
     * code equals the live reference, every shown cell gets the live colour and only the last one
     * is flagged as the current set. Example: a live match with three sets makes cells 0 to 2
     * live, and only cell 2 has lastSet true. Cells beyond the current set count keep whatever
     * they last showed.
     */
    private void updateScores(StatsTennisMatch model) {
        boolean lastSet;
        boolean isLive;
        MatchCenterTennisSetMiniView setMiniView;
        for(int i = 0; i < model.getSetsTeamA().size(); i++) {
            setMiniView = (MatchCenterTennisSetMiniView) mSetsContainer.getChildAt(i);
            setMiniView.setVisibility(VISIBLE);
            // Reveals the container hidden in init once the first set arrives through a broadcast.
            mSetsContainer.setVisibility(VISIBLE);
            // A missing status string counts as not live, whatever the status code is.
            if(model.getMatchStatus() != null) {
                lastSet = model.getMatchStatusCode() == StatsMatch.GAME_LIVE_REFERENCE && i == model.getSetsTeamA().size() - 1;
                isLive = model.getMatchStatusCode() == StatsMatch.GAME_LIVE_REFERENCE;
            } else {
                lastSet = false;
                isLive = false;
            }

            // Team B's list must hold at least as many sets as team A's, because it is read at the
            // same index.
            setMiniView.setModel(model.getSetsTeamA().get(i),
                    model.getSetsTeamB().get(i),
                    isLive, lastSet);
        }
    }
}
