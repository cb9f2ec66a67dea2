/*
 * Single-label row. Each constructor inflates onboarding_add_more_list_item into this LinearLayout
 * and keeps its label TextView, which the two setLabel overloads fill from plain text or from a
 * string resource.
 */
package com.galvimex.and.foxsports.onboarding.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class AddMoreItemView extends LinearLayout {

    private TextView label;

    public AddMoreItemView(Context context) {
        super(context);
        // Inflating with this view as the parent attaches the layout's contents as children, so
        // findViewById on the next line can find the label.
        inflate(getContext(), R.layout.onboarding_add_more_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
    }

    public AddMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.onboarding_add_more_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
    }

    public AddMoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.onboarding_add_more_list_item, this);
        this.label = (TextView) findViewById(R.id.label);
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * This overload takes a string resource id; an int that names no string resource makes setText
     * throw Resources.NotFoundException.
     */
    public void setLabel(@StringRes int label) {
        this.label.setText(label);
    }
}
