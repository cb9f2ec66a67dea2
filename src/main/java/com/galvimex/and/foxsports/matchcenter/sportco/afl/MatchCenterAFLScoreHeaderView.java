/*
 * Fills the AFL score header's two team score views with each team's textual score. Everything
 * before the trailing digits of the numeric score is drawn at 70% size. initMatchScore takes its
 * values from the match at setup and updateMatchScore from a live scoreboard, and both handle team
 * A and then team B the same way.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoScoreHeaderView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

public class MatchCenterAFLScoreHeaderView extends MatchCenterSportCoScoreHeaderView {

    public MatchCenterAFLScoreHeaderView(Context context, StatsSportCoMatchAFL match) {
        super(context, match);
    }

    @Override
    protected void initMatchScore(StatsSportCoMatch match) {
        String score = match.getTextualScoreTeamA();
        Spannable span = new SpannableString(score);

        // Scaling score
        int start = 0;
        // The span stops where the numeric score's digits begin. For example, a length-7 string
        // with score 68 gives end 5, so characters 0 to 4 shrink. An end of 0 yields an empty
        // span, and a negative end is rejected by setSpan.
        int end = score.length() - String.valueOf(match.getScoreTeamA()).length();
        span.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTeamAScore.setText(span);

        score = match.getTextualScoreTeamB();
        // A fresh SpannableString is built for team B so that team A's span is not carried into
        // the second view.
        span = new SpannableString(score);

        // Scaling score
        start = 0;
        end = score.length() - String.valueOf(match.getScoreTeamB()).length();
        span.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTeamBScore.setText(span);
    }

    @Override
    protected void updateMatchScore(MatchSportCoScoreboard scoreboard) {
        String score = scoreboard.getTextualScoreTeamA();
        Spannable span = new SpannableString(score);

        // Scaling score
        int start = 0;
        // This uses the same calculation as at setup but with the scoreboard's numeric totals.
        // These must match the textual strings for the full-size tail to land on the digits.
        int end = score.length() - String.valueOf(scoreboard.getTeamAScore()).length();
        span.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTeamAScore.setText(span);

        score = scoreboard.getTextualScoreTeamB();
        span = new SpannableString(score);

        // Scaling score
        start = 0;
        end = score.length() - String.valueOf(scoreboard.getTeamBScore()).length();
        span.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTeamBScore.setText(span);
    }
}
