/*
 * Displays a competition's short name as a list header row. Each constructor inflates the header
 * layout into the frame unless the view is in the layout editor, and setModel stores the
 * competition and copies its short name into the label.
 */
package com.galvimex.and.foxsports.ui.teamchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.ui.CompoundView;

public class TeamChooserCompetitionView extends FrameLayout implements CompoundView<Competition> {

    private TextView mLabel;

    private Competition mModel;

    public TeamChooserCompetitionView(Context context) {
        super(context);
        // Skipping init in edit mode leaves mLabel null there, so setModel can only run on a view
        // built at runtime.
        if (!isInEditMode()) init(context);
    }

    public TeamChooserCompetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public TeamChooserCompetitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) init(context);
    }

    @Override
    public void setModel(Competition model) {
        mModel = model;
        // The short name is read directly from the model, so a null model throws here.
        mLabel.setText(model.getShortName());
    }

    @Override
    public Competition getModel() {
        return mModel;
    }

    private void init(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.team_chooser_header_view, this);

        mLabel = (TextView) findViewById(R.id.team_chooser_header_view_label);

        // AbsListView params make the row fill the list's width and take its height from the
        // inflated content.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
