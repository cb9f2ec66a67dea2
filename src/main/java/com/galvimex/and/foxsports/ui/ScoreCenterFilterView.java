/*
 * Builds a scrollable filter with one SpinnerSportView row per sport, passes a row's sport or
 * competition pick on to a ScoreCenterListener, and slides itself in and out vertically. setModel
 * creates the rows and keeps one expanded flag per sport. The rows report back through
 * onSportClick and onArrowClick, which update the remembered selection and the flags. setListener
 * must be called before any row is clicked, because onSportClick calls the listener without a null
 * check.
 */
package com.galvimex.and.foxsports.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;

public class ScoreCenterFilterView extends ScrollView implements SpinnerSportView.SpinnerSportListener {

    public interface ScoreCenterListener {
        void onSpinnerDropDownItemClick(Sport sport, Competition competition, int position);
    }

    private ScoreCenterListener mListener;
    private LinearLayout mSportsContainer;

    private ArrayList<StatsMatch> mLiveMatches;
    /**
     * Holds one flag per sport, indexed by row position. setModel rebuilds it as all false, and
     * onArrowClick updates it.
     */
    private ArrayList<Boolean> mExpandedList;
    private ArrayList<Sport> mSports;

    /**
     * True only when there is exactly one sport; every row receives this value.
     */
    private boolean mKeepExpanded;
    /**
     * Index of the pick within the chosen sport's competition list, or -1 when a whole sport was
     * picked or nothing has been picked yet.
     */
    private int mCompetitionSelected = -1;
    private int mPositionSelected = -1;
    private boolean mIsFilterDisplayed = false;

    public ScoreCenterFilterView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScoreCenterFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScoreCenterFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Finds the picked competition in the sport's list by full name, so the stored index is the
     * first entry with that name even when the object is a different one. When no name matches,
     * the earlier index stays. For example, picking the third competition sets
     * mCompetitionSelected to 2.
     */
    @Override
    public void onSportClick(Sport sport, Competition competition, int position) {
        mPositionSelected = position;
        if (competition != null) {
            for (int i = 0; i < sport.getCompetitions().size(); i++) {
                Competition curCompetition = sport.getCompetitions().get(i);
                if (curCompetition.getFullName().equals(competition.getFullName())) {
                    mCompetitionSelected = i;
                    break;
                }
            }
        } else {
            mCompetitionSelected = -1;
        }
        mListener.onSpinnerDropDownItemClick(sport, competition, position);
    }

    /**
     * Stores the row's expanded state; position must fall within the list that setModel built.
     */
    @Override
    public void onArrowClick(int position, boolean isExpanded) {
        mExpandedList.set(position, isExpanded);
    }

    /**
     * The expanded flags start out all false here, so every row is created collapsed. Live matches
     * are filtered per sport by StatHelper and handed to a row only when the helper returns a
     * non-null list.
     */
    public void setModel(ArrayList<Sport> sports, ArrayList<StatsMatch> liveMatches) {
        mSports = sports;
        mExpandedList = new ArrayList<>();
        for (int i = 0; i < mSports.size(); i++) {
            mExpandedList.add(false);
        }
        mKeepExpanded = mSports.size() == 1;
        mLiveMatches = liveMatches;

        for (int i = 0; i < sports.size(); i++) {
            final SpinnerSportView spinnerSportDropdownItem = new SpinnerSportView(getContext());
            spinnerSportDropdownItem.setListener(this);
            spinnerSportDropdownItem.setKeepExpanded(mKeepExpanded);
            spinnerSportDropdownItem.setModel(sports.get(i));
            spinnerSportDropdownItem.setPosition(i);
            if (mExpandedList.get(i)) {
                spinnerSportDropdownItem.setExpanded(true);
            } else {
                spinnerSportDropdownItem.setExpanded(false);
            }
            ArrayList<StatsMatch> liveSportsMatches = StatHelper.getMatchesBySport(mSports.get(i), mLiveMatches);
            if (liveSportsMatches != null) {
                spinnerSportDropdownItem.setCirclesLivesCount(liveSportsMatches);
            }
            mSportsContainer.addView(spinnerSportDropdownItem);
        }
    }

    public void setListener(ScoreCenterListener listener) {
        mListener = listener;
    }

    /**
     * Slides back to the laid-out position. Visibility is set in onAnimationStart so the view can
     * be seen for the whole slide.
     */
    public void displayFilter() {
        mIsFilterDisplayed = true;
        animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves up by its own height, so it ends just above its top edge; a view 600 px tall animates
     * to translationY -600. It becomes INVISIBLE only when the animation ends, so the slide stays
     * visible while it runs.
     */
    public void hideFilter() {
        mIsFilterDisplayed = false;
        animate().translationY(-getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The bottom padding equals the ad banner height dimension, which lets the last rows scroll
     * past a bottom area of that size.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_score_center_filter, this);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSportsContainer = (LinearLayout) findViewById(R.id.sports_list);
        mSportsContainer.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.ad_bottom_banner_height));
    }
}
