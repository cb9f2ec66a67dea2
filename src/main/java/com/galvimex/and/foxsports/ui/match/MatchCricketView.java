/*
 * Cricket form of the score row. After the shared binding it replaces both scores with each team's
 * formatted score for the current inning. For finished matches it also shows the score summary and
 * the complete status in place of the shared finished text. init applies cricket text sizes to the
 * scores and info line once the parent has inflated them.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;

public class MatchCricketView extends BaseMatchSportCoView<StatsCricketMatch> {

    public MatchCricketView(Context context) {
        super(context);
    }

    public MatchCricketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchCricketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(StatsCricketMatch model) {
        super.setModel(model);

        if (model == null) {
            return;
        }

        // status code 0 is a finished match
        if (model.getMatchStatusCode() != 0) {
            // Both teams are formatted for the same inning value read from the model.
            final int inning = model.getCurrentInning();
            getTeamAScore().setText(model.getTeamA().getFormattedScore(inning));
            getTeamBScore().setText(model.getTeamB().getFormattedScore(inning));
        } else {
            final int inning = model.getCurrentInning();
            getTeamAScore().setText(model.getTeamA().getFormattedScore(inning));
            getTeamBScore().setText(model.getTeamB().getFormattedScore(inning));
            // Overwrites the full-time status the parent set for finished matches.
            getMatchInfo().setText(model.getScoreSummary());
            getMatchStatus().setText(getCompleteMatchStatus());

            // The parent's finished branch hid the info line, so it has to be shown again for the
            // summary.
            getMatchInfo().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Set once at construction; the parent's finished branch sets the score size again to the
        // standard dimension on every finished match.
        getTeamAScore().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.score_center_match_score_size_cricket));
        getTeamBScore().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.score_center_match_score_size_cricket));
        getMatchInfo().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.score_center_cricket_score_infos));
    }
}
