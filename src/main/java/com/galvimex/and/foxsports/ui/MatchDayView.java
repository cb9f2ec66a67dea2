/*
 * Row view that shows a single string as its title, bound through CompoundView setModel and
 * getModel.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class MatchDayView extends RelativeLayout implements CompoundView<String> {

    private String mModel;

    private TextView mName;

    public MatchDayView(Context context) {
        super(context);

        // Edit mode skips inflation and leaves mName unset, so setModel with a non-null string
        // needs a view created outside edit mode.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(String model) {
        // The model is stored before the null check, so setModel(null) makes getModel return null
        // while the text keeps its last value.
        mModel = model;
        if (mModel == null)
            return;

        mName.setText(mModel);
    }

    @Override
    public String getModel() {
        return mModel;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_score_center_category_day, this);

        mName = (TextView) findViewById(R.id.category_name);
    }
}
