/*
 * Shows one tennis set as two stacked scores, one per player. When the set had a tie break, the
 * tie-break points are added as a small raised suffix. setModel takes both players' set records
 * and builds plain or spanned text for the two score views. init inflates the layout and gives the
 * view its own content-width, fixed-height layout params.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsTennisSet;

public class MatchTennisSetView extends RelativeLayout {

    private StatsTennisSet mSetA;
    private StatsTennisSet mSetB;

    private TextView mScoreA;
    private TextView mScoreB;

    public MatchTennisSetView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchTennisSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchTennisSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public void setModel(StatsTennisSet setA, StatsTennisSet setB, boolean matchOngoing, boolean currentSet) {
        this.mSetA = setA;
        this.mSetB = setB;

        // Both sides are required. If either is null, the fields are still updated but the text
        // keeps its previous value.
        if (this.mSetA == null || this.mSetB == null)
            return;

        // Show tie break points as a small superscript after the set score
        if (setA.getTieBreakPoints() != 0 || setB.getTieBreakPoints() != 0) {

            // Both sides get a tie-break suffix when either one is non-zero, because the check
            // above uses or.
            String scoreA = this.mSetA.getTextualScore() + " " + this.mSetA.getTextualTieBreakPoints();
            String scoreB = this.mSetB.getTextualScore() + " " + this.mSetB.getTextualTieBreakPoints();

            SpannableStringBuilder strScoreA = new SpannableStringBuilder(scoreA);
            SpannableStringBuilder strScoreB = new SpannableStringBuilder(scoreB);

            // The spans start at the end of the plain score, so they cover the space and the
            // tie-break digits. Scores 7 and 5 give 7 5, with characters 1 to 3 raised and half
            // size.
            strScoreA.setSpan(new SuperscriptSpan(), this.mSetA.getTextualScore().length(), scoreA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strScoreA.setSpan(new RelativeSizeSpan(0.5f), this.mSetA.getTextualScore().length(), scoreA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strScoreB.setSpan(new SuperscriptSpan(), this.mSetB.getTextualScore().length(), scoreB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strScoreB.setSpan(new RelativeSizeSpan(0.5f), this.mSetB.getTextualScore().length(), scoreB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mScoreA.setText(strScoreA);
            mScoreB.setText(strScoreB);
        } else {
            mScoreA.setText(setA.getTextualScore());
            mScoreB.setText(setB.getTextualScore());
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_score_center_tennis_set, this);

        Resources res = getResources();
        // The view sets its own params: content width and a fixed height from the tennis sets
        // dimension.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, res.getDimensionPixelSize(R.dimen.score_center_sets_tennis)));

        mScoreA = (TextView) findViewById(R.id.set_score_a);
        mScoreB = (TextView) findViewById(R.id.set_score_b);
    }
}
