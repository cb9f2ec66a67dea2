/*
 * Shows a short message to the user inside the layout as a vertical block holding one text view.
 * The message can be given at construction or later through setText.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

/**
 * A view which represents the message to the user, something like a toast, but
 * as a view which will be laid out
 */
public class CroutonView extends LinearLayout {

    private TextView mText;

    public CroutonView(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public CroutonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(context);
    }

    public CroutonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            init(context);
    }

    /**
     * The message is applied only outside the layout editor, where init has created the text view.
     */
    public CroutonView(Context context, String message) {
        super(context);
        if (!isInEditMode()) {
            init(context);
            mText.setText(message);
        }
    }

    /**
     * Colors only the message text view, not this layout, so the area around the message keeps its
     * own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mText.setBackgroundColor(color);
    }

    public void setText(String message) {
        mText.setText(message);
    }

    /**
     * All constructors except in edit mode run this first; setText and setBackgroundColor depend
     * on mText being set.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.crouton_view, this);
        mText = (TextView) findViewById(R.id.crouton_view_message);
    }
}
