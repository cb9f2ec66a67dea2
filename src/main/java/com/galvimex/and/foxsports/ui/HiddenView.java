/*
 * An empty View that satisfies CompoundView with no model: it ignores setModel and always returns
 * null from getModel.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HiddenView extends View implements CompoundView<Void> {

    public HiddenView(Context context) {
        super(context);
    }

    public HiddenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiddenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(Void model) {
        //do nothing
    }

    @Override
    public Void getModel() {
        return null;
    }
}
