/*
 * Sport tile with two independent visual states. Selection is kept in mSelected; through
 * setTileState it swaps the border and background drawables and shows or hides the selected arrow.
 * Checking is held by the CheckBox, which is shown when checked and hidden when not. Each
 * constructor inflates onboarding_sport_item, finds the parts and styles the tile as unselected,
 * matching mSelected's default of false.
 */
package com.galvimex.and.foxsports.onboarding.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvimex.and.foxsports.R;

public class SportItemView extends LinearLayout implements Checkable {

    private CheckBox check;
    private FrameLayout border;
    private RelativeLayout background;
    private ImageView selectedArrow;
    private ImageView icon;

    private Context context;

    public SportItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.onboarding_sport_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.border = (FrameLayout) findViewById(R.id.tile_border);
        this.background = (RelativeLayout) findViewById(R.id.tile_background);
        this.selectedArrow = (ImageView) findViewById(R.id.selected_arrow);
        this.icon = (ImageView) findViewById(R.id.icon);
        // setTileState reads getContext(), which super has already set, so it does not depend on
        // the context field assigned below.
        setTileState(false);
        this.context = context;
    }

    public SportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.onboarding_sport_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.border = (FrameLayout) findViewById(R.id.tile_border);
        this.background = (RelativeLayout) findViewById(R.id.tile_background);
        this.selectedArrow = (ImageView) findViewById(R.id.selected_arrow);
        this.icon = (ImageView) findViewById(R.id.icon);
        setTileState(false);
        this.context = context;
    }

    public SportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.onboarding_sport_item, this);
        this.check = (CheckBox) findViewById(R.id.checkbox);
        this.border = (FrameLayout) findViewById(R.id.tile_border);
        this.background = (RelativeLayout) findViewById(R.id.tile_background);
        this.selectedArrow = (ImageView) findViewById(R.id.selected_arrow);
        this.icon = (ImageView) findViewById(R.id.icon);
        setTileState(false);
        this.context = context;
    }

    /**
     * The default of false matches the unselected styling applied in every constructor. isSelected
     * reports this field, not View's own selected flag.
     */
    private boolean mSelected;

    private void setTileState(boolean isSelected) {
        // When selected, the border gets the solid blue_light colour, the background gets the
        // selected gradient and the arrow is shown. When unselected, both get the plain tile
        // gradient and the arrow becomes INVISIBLE, which keeps its space so the tile does not
        // shift.
        if (isSelected) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.onboarding_selected_tile_gradient);
            border.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_light));
            background.setBackground(drawable);
            selectedArrow.setVisibility(VISIBLE);
        } else {
            // The border and the background each get a Drawable from a separate getDrawable call,
            // so each view sets bounds on its own object.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.onboarding_tile_gradient);
            border.setBackground(drawable);
            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.onboarding_tile_gradient));
            selectedArrow.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Does not call super, so only mSelected and the tile styling change; View's own selected
     * state and any selector drawables stay as they were.
     */
    @Override
    public void setSelected(boolean selected) {
        // The field is updated before restyling, so isSelected is already correct inside
        // setTileState callers.
        mSelected = selected;
        setTileState(selected);
    }

    @Override
    public boolean isChecked() {
        return check.isChecked();
    }

    /**
     * When unchecked, the box is hidden with INVISIBLE and keeps its space, whereas
     * setCheckVisible(false) uses GONE. A later setChecked(true) makes it visible again either
     * way.
     */
    @Override
    public void setChecked(boolean checked) {
        check.setChecked(checked);
        if (checked) {
            check.setVisibility(VISIBLE);
        } else {
            check.setVisibility(INVISIBLE);
        }
    }

    /**
     * Flips the CheckBox first, then reads the new state to set visibility the same way setChecked
     * does; for example, an unchecked box becomes checked and visible.
     */
    @Override
    public void toggle() {
        check.toggle();
        if (check.isChecked()) {
            check.setVisibility(VISIBLE);
        } else {
            check.setVisibility(INVISIBLE);
        }
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setIconRes(int drawable) {
        this.icon.setImageResource(drawable);
    }

    /**
     * Only the visibility changes and the checked state is kept. The next setChecked or toggle
     * overrides this visibility.
     */
    public void setCheckVisible(boolean isVisible) {
        check.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
