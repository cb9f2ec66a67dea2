/*
 * Shows a string model as black, centred text with the default padding on all four sides. setModel
 * stores the string and displays it, so getModel returns exactly what was last set.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class BlockView extends TextView implements CompoundView<String> {

    private String mModel;

    public BlockView(Context context) {
        super(context);
        // In the layout editor the colour, gravity and padding are not applied.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        final int paddings = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(paddings, paddings, paddings, paddings);
    }


    @Override
    public void setModel(String model) {
        // A null model clears the text, since TextView shows null as empty.
        mModel = model;
        setText(mModel);
    }

    @Override
    public String getModel() {
        return mModel;
    }
}
