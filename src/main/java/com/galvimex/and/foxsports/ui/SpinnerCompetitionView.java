/*
 * One competition row of a dropdown. It shows the competition's full name and a live-match count,
 * and reports taps on the name to a SpinnerCompetitionListener along with the bound model. init
 * inflates the layout and makes the name the click target, setModel sets the text, and
 * setCirclesLivesCount shows or hides the count.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;

public class SpinnerCompetitionView extends FrameLayout implements CompoundView<Competition>,
        View.OnClickListener {

    public interface SpinnerCompetitionListener {
        void onCompetitionClick(Competition competition);
    }

    private TextView mCompetitionName;
    private TextView mLivesCount;

    private Competition mModel;
    private SpinnerCompetitionListener mListener;

    public SpinnerCompetitionView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SpinnerCompetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SpinnerCompetitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * A null model is still stored, so getModel and clicks then return null, while the name text
     * keeps its previous value.
     */
    @Override
    public void setModel(Competition model) {
        mModel = model;
        if (mModel == null) return;
        mCompetitionName.setText(model.getFullName());
    }

    @Override
    public Competition getModel() {
        return mModel;
    }

    /**
     * The listener must be set before the name can be tapped, because it is called without a null
     * check.
     */
    @Override
    public void onClick(View view) {
        mListener.onCompetitionClick(getModel());
    }

    public void setListener(SpinnerCompetitionListener listener) {
        mListener = listener;
    }

    /**
     * A count of 0 hides the badge with INVISIBLE, which keeps its layout space. Any other value,
     * negatives included, is shown as text, so 3 shows "3".
     */
    public void setCirclesLivesCount(int matchesCount) {
        if (matchesCount == 0) {
            mLivesCount.setVisibility(INVISIBLE);
        } else {
            mLivesCount.setVisibility(VISIBLE);
            mLivesCount.setText(String.valueOf(matchesCount));
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sports_spinner_dropdown_sub_item, this);
        mCompetitionName = (TextView) findViewById(R.id.competition_name);
        mCompetitionName.setOnClickListener(this);
        mLivesCount = (TextView) findViewById(R.id.circles_matches_count);
    }
}
