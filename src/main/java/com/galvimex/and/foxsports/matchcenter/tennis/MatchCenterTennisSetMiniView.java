/*
 * Shows one set for both sides: the games won, the leader in bold, tie-break points as a half-size
 * superscript, and a live colour. init inflates the layout and loads both typefaces and both
 * colours once, and setModel applies them on each update. In the layout editor init is skipped, so
 * the fields stay null there and setModel must not be called.
 */
package com.galvimex.and.foxsports.matchcenter.tennis;

import android.content.Context;
import android.graphics.Typeface;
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

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterTennisSetMiniView extends RelativeLayout {

    private Typeface mBoldTypeFace;
    private Typeface mRegularTypeFace;

    private TextView mScoreA;
    private TextView mScoreB;

    private int scoreTextColor;
    private int scoreLiveTextColor;

    public MatchCenterTennisSetMiniView(Context context) {
        super(context);

        // Skipping init in the layout editor avoids loading font assets and colours there.
        if(!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterTennisSetMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterTennisSetMiniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(!isInEditMode()) {
            init(context);
        }
    }

    public void setModel(StatsTennisSet setA, StatsTennisSet setB, boolean isLive, boolean lastSet) {
        // If either side is missing, the cell keeps its previous text, typefaces and colours.
        if(setA == null || setB == null) {
            return;
        }

        // Side A is bold if it leads in games or in tie-break points, and this test runs first, so
        // it wins any conflict. Example: 6-6 games with tie-break points 3-1 bolds A, and 7-6
        // games with tie-break points 5-7 still bolds A. Equal games and equal points leave both
        // sides regular.
        if(setA.getScore() > setB.getScore() || setA.getTieBreakPoints() > setB.getTieBreakPoints()) {
            mScoreA.setTypeface(mBoldTypeFace);
            mScoreB.setTypeface(mRegularTypeFace);
        } else {
            if(setA.getScore() < setB.getScore() || setA.getTieBreakPoints() < setB.getTieBreakPoints()) {
                mScoreA.setTypeface(mRegularTypeFace);
                mScoreB.setTypeface(mBoldTypeFace);
            } else {
                mScoreA.setTypeface(mRegularTypeFace);
                mScoreB.setTypeface(mRegularTypeFace);
            }
        }

        // Tie-break points are added when either side has any. Example: a score of "7" and
        // tie-break "5" give "7 5". The spans run from index 1 to 3, covering " 5", which is drawn
        // raised at half size.
        if(setA.getTieBreakPoints() != 0 || setB.getTieBreakPoints() != 0) {
            String fullScoreA = setA.getTextualScore() + " " + setA.getTextualTieBreakPoints();
            String fullScoreB = setB.getTextualScore() + " " + setB.getTextualTieBreakPoints();
            SpannableStringBuilder ssbA = new SpannableStringBuilder(fullScoreA);
            SpannableStringBuilder ssbB = new SpannableStringBuilder(fullScoreB);
            ssbA.setSpan(new SuperscriptSpan(), setA.getTextualScore().length(), fullScoreA.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbA.setSpan(new RelativeSizeSpan(0.5f), setA.getTextualScore().length(), fullScoreA.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbB.setSpan(new SuperscriptSpan(), setB.getTextualScore().length(), fullScoreB.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbB.setSpan(new RelativeSizeSpan(0.5f), setB.getTextualScore().length(), fullScoreB.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScoreA.setText(ssbA);
            mScoreB.setText(ssbB);
        } else {
            mScoreA.setText(setA.getTextualScore());
            mScoreB.setText(setB.getTextualScore());
        }

        // Live sets get the live colour on both sides; any other set uses the plain grey.
        if(isLive) {
            mScoreA.setTextColor(scoreLiveTextColor);
            mScoreB.setTextColor(scoreLiveTextColor);
        } else {
            mScoreA.setTextColor(scoreTextColor);
            mScoreB.setTextColor(scoreTextColor);
        }
    }

    private void init(Context context) {
        // The layout must contain the two score TextViews looked up below.
        LayoutInflater.from(context).inflate(R.layout.item_match_center_tennis_set, this);

        mScoreA = (TextView) findViewById(R.id.set_score_a);
        mScoreB = (TextView) findViewById(R.id.set_score_b);

        mBoldTypeFace = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Bold.otf");
        mRegularTypeFace = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Book.otf");

        scoreTextColor = getResources().getColor(R.color.grey);
        scoreLiveTextColor = getResources().getColor(R.color.score_center_live_text);
    }
}
