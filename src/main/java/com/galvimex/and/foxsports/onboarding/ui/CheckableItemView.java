/*
 * Checkable list row built from the onboarding_checkable_list_item layout: a CheckBox, a label, an
 * icon and the icon's parent view. The checked state lives only in the CheckBox, so isChecked,
 * setChecked and toggle delegate to it and the row works wherever a Checkable is expected. Setters
 * change the label text, the icon (from a drawable or a resource id), the checkbox visibility and
 * the background colour behind the icon.
 */
package com.galvimex.and.foxsports.onboarding.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class CheckableItemView extends LinearLayout implements Checkable {

    private CheckBox check;
    private TextView label;
    private ImageView icon;
    private View imageParent;

    public CheckableItemView(Context context) {
        super(context);
        // All three constructors repeat the same inflate and lookups, so a change to the layout's
        // ids has to be made in each of them.
        inflate(getContext(), R.layout.onboarding_checkable_list_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.onboarding_checkable_list_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
    }

    public CheckableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.onboarding_checkable_list_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.label = (TextView) findViewById(R.id.label);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.imageParent = findViewById(R.id.image_parent);
    }

    /**
     * Because the CheckBox holds the state, a new row starts with the CheckBox's initial checked
     * state.
     */
    @Override
    public boolean isChecked() {
        return check.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        check.setChecked(checked);
    }

    @Override
    public void toggle() {
        check.toggle();
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setIconRes(int drawable) {
        this.icon.setImageResource(drawable);
    }

    /**
     * GONE removes the checkbox from layout, so the label and icon can take its space; INVISIBLE
     * would keep that space.
     */
    public void setCheckVisible(boolean isVisible) {
        check.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setImageBackgroundColor(@ColorInt int color) {
        this.imageParent.setBackgroundColor(color);
    }
}
