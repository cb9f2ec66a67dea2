/*
 * Compound view that inflates a live-button layout into itself and can swap its title to a shorter
 * string resource through setReducedText.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class LiveNowButtonView extends FrameLayout {

    private TextView mTitle;

    public LiveNowButtonView(Context context) {
        super(context);
        // Layout previews skip inflation and leave mTitle null, so setReducedText needs a view
        // built outside edit mode.
        if (!isInEditMode()) {
            init(context);
        }

    }

    public LiveNowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public LiveNowButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public void setReducedText() {
        mTitle.setText(R.string.fs_fox_sports_news);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_button, this);

        mTitle = (TextView) findViewById(R.id.layout_live_button_title);
    }
}
