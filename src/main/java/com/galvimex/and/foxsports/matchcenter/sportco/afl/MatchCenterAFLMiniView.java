/*
 * Renders an AFL score as "A - B" in mMatchScore. Most of each side's textual score is drawn at
 * 60% size, while its last characters stay full size. The number of full-size characters is the
 * digit count of that team's numeric score, so the layout assumes each textual score ends with its
 * total. initScore reads a StatsSportCoMatch and updateScore reads a MatchSportCoScoreboard, and
 * both use the same arithmetic.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoMiniView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

public class MatchCenterAFLMiniView extends MatchCenterSportCoMiniView {

    public MatchCenterAFLMiniView(Context context, StatsSportCoMatchAFL match) {
        super(context, match);
    }

    @Override
    protected void initScore(StatsSportCoMatch match) {
        String score = match.getTextualScoreTeamA() + " - " + match.getTextualScoreTeamB();
        Spannable span = new SpannableString(score);

        // Scaling score
        int indexOfHyphen = score.indexOf(" - ");
        // Example: a textual A of length 7 with numeric score 68 puts the hyphen at 7, so the span
        // ends at 5. Indices 0 to 4 shrink and the last two stay large. A textual score shorter
        // than its digit count gives an end before the start, which setSpan rejects.
        span.setSpan(new RelativeSizeSpan(0.6f), 0, indexOfHyphen -
                String.valueOf(match.getScoreTeamA()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The team B span starts just past the three characters of " - " and ends before team B's
        // score digits at the end of the string.
        span.setSpan(new RelativeSizeSpan(0.6f), indexOfHyphen + " - ".length(), score.length() -
                String.valueOf(match.getScoreTeamB()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mMatchScore.setText(span);
    }

    @Override
    protected void updateScore(MatchSportCoScoreboard scoreboard) {
        String score = scoreboard.getTextualScoreTeamA() + " - " + scoreboard.getTextualScoreTeamB();
        Spannable span = new SpannableString(score);

        // Scaling score
        int indexOfHyphen = score.indexOf(" - ");
        span.setSpan(new RelativeSizeSpan(0.6f), 0, indexOfHyphen -
                String.valueOf(scoreboard.getTeamAScore()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.6f), indexOfHyphen + " - ".length(), score.length() -
                String.valueOf(scoreboard.getTeamBScore()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mMatchScore.setText(span);
    }
}
