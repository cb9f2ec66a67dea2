/*
 * Builds a compact match-center card for one match and keeps its score and status live. init
 * inflates the layout and fills it from the StatsSportCoMatch: team names, score, status, a sport
 * header image, team flags, a sport/series title, the round, the venue and the start date. The
 * constructor creates an anonymous MatchSportCoReceiver. onAttachedToWindow registers it with
 * MatchCenterSportCoServiceMini, and onDetachedFromWindow unregisters it. Each scoreboard the
 * receiver gets rewrites the score, the team names and the status text.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.squareup.picasso.Picasso;

import fr.galvimex.ui.CustomTypefaceSpan;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterSportCoMiniView extends MatchCenterView<StatsSportCoMatch> {

    private static final String COMMA = ", ";
    /**
     * Separates the two scores, and is also the whole status text for a pregame match.
     */
    protected static final String DASH = " - ";

    protected TextView mMatchScore;
    private TextView mTeamAName;
    private TextView mTeamBName;
    private TextView mCurrentTime;

    /**
     * Only one instance is used for the view's lifetime, so the register and unregister calls are
     * made with the same object.
     */
    private MatchCenterSportCoServiceMini.MatchSportCoReceiver mMatchCenterReceiver;

    public MatchCenterSportCoMiniView(Context context, StatsSportCoMatch match) {
        super(context, match);
        // The receiver must be non-null by the time onAttachedToWindow passes it to the service.
        initMatchCenterReceiver();
    }

    @Override
    protected void init(Context context, StatsSportCoMatch match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_sport_co_mini_view, this);

        final StatsSportCoTeam teamA = match.getTeamA();
        final StatsSportCoTeam teamB = match.getTeamB();

        mCurrentTime = (TextView) findViewById(R.id.match_status);
        // mCurrentTime is looked up just above because updateTime writes to it.
        updateTime(match);

        mTeamAName = (TextView) findViewById(R.id.team_a_name);
        mTeamAName.setText(teamA.getShortName());

        mTeamBName = (TextView) findViewById(R.id.team_b_name);
        mTeamBName.setText(teamB.getShortName());

        mMatchScore = (TextView) findViewById(R.id.match_score);

        // For a pregame match the score view keeps its inflated text until a live scoreboard
        // arrives.
        if (!match.isPregame()) {
            initScore(match);
        }

        ImageView sportPhoto = (ImageView) findViewById(R.id.sport_photo);

        // The code is matched exactly and is case-sensitive. Any unlisted code gets the netball
        // header.
        switch (match.getRound().getSport().getCode()) {
            case "basketball":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_basket).into(sportPhoto);
                break;
            case "baseball":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_baseball).into(sportPhoto);
                break;
            case "football":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_football).into(sportPhoto);
                break;
            case "icehockey":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_ice_hockey).into(sportPhoto);
                break;
            case "gridiron":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_foot_us).into(sportPhoto);
                break;
            case "rugby":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_rugby).into(sportPhoto);
                break;
            case "league":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_nrl).into(sportPhoto);
                break;
            case "afl":
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_afl).into(sportPhoto);
                break;
            default:
                Picasso.with(getContext()).load(R.drawable.mini_score_center_header_netball).into(sportPhoto);
                break;
        }

        // This lowercased code is used only for the flag URLs; the switch above uses the raw code.
        String sport = match.getRound().getSport().getCode().toLowerCase();

        final ImageView teamAFlag = (ImageView) findViewById(R.id.team_a_flag);

        String url = ImageHelper.getTeamFlagImageUrl(getContext(), sport, teamA.getId());
        // The URL is used as a format string with the team id as its argument. Java ignores the
        // extra argument if there is no placeholder. The grey placeholder shows while loading or
        // on failure.
        Picasso.with(getContext()).load(String.format(url, teamA.getId()))
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(teamAFlag);

        url = ImageHelper.getTeamFlagImageUrl(getContext(), sport, teamB.getId());
        final ImageView teamBFlag = (ImageView) findViewById(R.id.team_b_flag);
        Picasso.with(getContext()).load(String.format(url, teamB.getId()))
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(teamBFlag);

        final TextView sportName = (TextView) findViewById(R.id.sport_name);
        Typeface boldTypeface = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Bold.otf");
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", boldTypeface);

        // sport name is shown in bold, followed by the series short name
        final SpannableString sportNameString = new SpannableString(match.getRound().getSport().getName().toUpperCase() + " / " + match.getRound().getSeries().getShortName().toUpperCase());
        // Only the sport name gets the bold span. For example, in "RUGBY / NRL" the span covers 0
        // to 5, so "RUGBY" is bold and " / NRL" stays regular.
        sportNameString.setSpan(typefaceSpan, 0, match.getRound().getSport().getName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        sportName.setText(sportNameString);

        final TextView roundName = (TextView) findViewById(R.id.round_name);
        String roundFull = getContext().getString(R.string.fs_scores_center_slider_round_full);
        // For example, a round named "Finals" with number 3 gives "Finals - <round label> 3",
        // where the label comes from the string resource.
        roundName.setText(match.getRound().getName() + " - " + roundFull + " " + match.getRound().getNumber());

        final String venueName;
        // A null or empty city gives just the venue name; otherwise the text is "Name, City".
        if (TextUtils.isEmpty(match.getVenue().getCity())) {
            venueName = match.getVenue().getName();
        } else {
            venueName = match.getVenue().getName() + COMMA + match.getVenue().getCity();
        }
        TextView venueNameTitle = (TextView) findViewById(R.id.venue_name);
        venueNameTitle.setText(venueName);

        final TextView startDate = (TextView) findViewById(R.id.start_date);
        final Date matchStartDate = match.getStartDate();

        // With no start date, the field keeps whatever text the layout inflated.
        if (matchStartDate != null) {
            startDate.setText(DateHelper.getFormattedMatchDate(matchStartDate, true));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MatchCenterSportCoServiceMini.registerMatchScoreboardReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        MatchCenterSportCoServiceMini.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    /**
     * Uses the match's textual scores, giving for example "12 - 7". It is protected, so subclasses
     * may format it differently.
     */
    protected void initScore(StatsSportCoMatch match) {
        final StringBuilder score = new StringBuilder();
        score.append(match.getTextualScoreTeamA())
                .append(DASH)
                .append(match.getTextualScoreTeamB());

        mMatchScore.setText(score.toString());
    }

    /**
     * Same "A - B" layout as initScore, but the values come from a live scoreboard rather than the
     * initial match.
     */
    protected void updateScore(MatchSportCoScoreboard scoreBoard) {
        final StringBuilder score = new StringBuilder();
        score.append(scoreBoard.getTeamAScore())
                .append(DASH)
                .append(scoreBoard.getTeamBScore());

        mMatchScore.setText(score.toString());
    }

    private void initMatchCenterReceiver() {
        mMatchCenterReceiver = new MatchCenterSportCoServiceMini.MatchSportCoReceiver() {
            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreBoard) {
                updateMatchScoreboard(scoreBoard);
            }
        };
    }

    /**
     * Team names are overwritten on every update, so the scoreboard's names replace the short
     * names set in init.
     */
    private void updateMatchScoreboard(final MatchSportCoScoreboard scoreBoard) {
        // Pregame is read from the incoming scoreboard, so a score is written once the match
        // has started.
        if (!scoreBoard.isPregame()) {
            updateScore(scoreBoard);
        }
        mTeamAName.setText(scoreBoard.getTeamAName());
        mTeamBName.setText(scoreBoard.getTeamBName());
        updateTime(scoreBoard);
    }

    /**
     * Unlike the match version, a pregame scoreboard sets no text, so the DASH written by init
     * stays. Finished is checked first, so a finished scoreboard always shows its final status.
     */
    private void updateTime(MatchSportCoScoreboard scoreBoard) {
        if (scoreBoard.isFinished()) {
            mCurrentTime.setText(scoreBoard.getFinalStatus());
        } else
            if (!scoreBoard.isPregame()) {
                mCurrentTime.setText(scoreBoard.getMatchTime());
            }
    }

    /**
     * Finished takes priority over pregame, then pregame shows DASH, and any other state shows the
     * live match time.
     */
    private void updateTime(StatsSportCoMatch match) {
        if (match.isFinished()) {
            mCurrentTime.setText(match.getFinalStatus());
        } else
            if (match.isPregame()) {
                mCurrentTime.setText(DASH);
            } else {
                mCurrentTime.setText(match.getMatchTime());
            }
    }
}
