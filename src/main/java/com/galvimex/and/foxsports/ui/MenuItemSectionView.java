/*
 * Menu row for one EditorialScreen section: a label, an optional icon with optional tint, and a
 * color strip. Every branch in setModel overwrites what an earlier model may have set, so the same
 * view can be rebound safely in a list.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

public class MenuItemSectionView extends MenuItemView<EditorialScreen> {

    private TextView mLabel;

    private ImageView mIcon;
    private View mColor;

    /**
     * These initializers run after the superclass constructor has already called onViewInflated,
     * so they are still zero inside that callback; only setModel reads them.
     */
    private int squareIconPadding = getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
    private int rectangularIconPadding = getResources().getDimensionPixelOffset(R.dimen.quarter_default_padding);

    public MenuItemSectionView(Context context) {
        super(context);
    }

    public MenuItemSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setModel(EditorialScreen model) {
        mModel = model;

        mLabel.setText(mModel.getLabel());

        if (mModel.hasIcon()) {
            mIcon.setImageResource(mModel.getIcon());

            int color = mModel.getColor();

            // A color of 0 is fully transparent, so it counts as no tint and any earlier filter is
            // cleared instead.
            if(mModel.mustTintIcon() && color != 0) {
                mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                mIcon.clearColorFilter();
            }

        } else {
            // Removes an icon left over from an earlier model.
            mIcon.setImageDrawable(null);
        }

        final int padding;
        // Sections of type "olympics" get the smaller quarter padding and all others get half
        // padding; TextUtils.equals also accepts a null type.
        if (TextUtils.equals(model.getType(), "olympics")) {
            padding = rectangularIconPadding;
        } else {
            padding = squareIconPadding;
        }

        mIcon.setPadding(padding, padding, padding, padding);

        // Applied even when the color is 0, which leaves the strip transparent.
        mColor.setBackgroundColor(mModel.getColor());
    }

    @Override
    protected void onViewInflated() {
        mLabel = (TextView)findViewById(R.id.item_menu_section_label);

        mIcon = (ImageView)findViewById(R.id.item_menu_section_icon);
        mColor = findViewById(R.id.item_menu_section_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_menu_section;
    }

}
