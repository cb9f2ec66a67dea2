package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.ui.match.MatchSportCoView;

import java.util.ArrayList;

/**
 * Adds one MatchSportCoView per match to the inflated layout.
 */
public class ContentMatches extends LinearLayout implements CompoundView<ArrayList<StatsMatch>> {

    private ArrayList<StatsMatch> mModel;

    public ContentMatches(Context context) {
        super(context);
        // The layout is inflated only at runtime, so the editor preview stays empty.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentMatches(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentMatches(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ArrayList<StatsMatch> model) {
        // The model must be non-null, and its views are built only when the list differs by
        // equals. Every element must be a StatsSportCoMatch for the cast below. The previous
        // model's match views are removed first; the inflated layout at index 0 stays.
        if (!model.equals(mModel)) {
            mModel = model;
            removeViews(1, getChildCount() - 1);
            for (int i = 0; i < mModel.size(); i++) {
                MatchSportCoView matchView = new MatchSportCoView(getContext());
                matchView.setModel((StatsSportCoMatch) mModel.get(i));
                addView(matchView);
            }
        }
    }

    @Override
    public ArrayList<StatsMatch> getModel() {
        return mModel;
    }

    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.content_matches, this);
    }
}
