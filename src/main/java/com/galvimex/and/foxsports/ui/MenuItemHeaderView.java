/*
 * Menu row that shows only an EditorialScreen's label; the base class inflates the layout and
 * calls onViewInflated before setModel can be used.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

public class MenuItemHeaderView extends MenuItemView<EditorialScreen> {

    private TextView mLabel;

    public MenuItemHeaderView(Context context) {
        super(context);
    }

    public MenuItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setModel(EditorialScreen model) {
        // The model must be non-null, because its label is read straight away.
        mModel = model;

        mLabel.setText(mModel.getLabel());
    }

    @Override
    protected void onViewInflated() {
        mLabel = (TextView)findViewById(R.id.item_menu_header_label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_menu_header;
    }

}
