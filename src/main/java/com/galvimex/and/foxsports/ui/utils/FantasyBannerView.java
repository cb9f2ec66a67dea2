package com.galvimex.and.foxsports.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.SlidedBackground;
import com.galvimex.and.foxsports.utils.BackgroundUtils;

/**
 * Displays a banner view with the following elements :
 *      - A customizable fantasy label
 *      - A customizable action label
 *      - A customizable arrow
 */
public class FantasyBannerView extends FrameLayout {

    /**
     * Text of this view comes from setFantasyLabel.
     */
    private TextView mFantasyLabel;

    private TextView mActionLabel;

    private ImageView mArrow;

    public FantasyBannerView(Context context) {
        this(context, null);
    }

    public FantasyBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three views are null in edit mode, so the setters must not be called there.
     */
    public FantasyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout editor skips inflation and shows an empty frame.
        if (!this.isInEditMode()) {
            initialize(context);
        }
    }

    /**
     * Initializes the banner view
     */
    private void initialize(Context context) {
        // Inflation has to come first, or the lookups below return null.
        LayoutInflater.from(context).inflate(R.layout.fantasy_banner_view, this);

        mFantasyLabel = (TextView) findViewById(R.id.fantasy_banner_view_fantasy_label);
        mActionLabel = (TextView) findViewById(R.id.fantasy_banner_view_play_now);
        mArrow = (ImageView) findViewById(R.id.fantasy_banner_view_arrow);

        // This is a transparent overlay that shows the pressed color only while touched. On
        // Lollipop and later it is a ripple.
        setForeground(BackgroundUtils.
                buildBackgroundDrawable(Color.TRANSPARENT,
                        ContextCompat.getColor(context, R.color.fantasy_banner_view_foreground_pressed)));
        // This sets the default color. A later call replaces it.
        setActionBackgroundColor(ContextCompat.getColor(context, R.color.fantasy_banner_view_play_now_background));
    }

    /**
     * @param text label to display in the banner view
     */
    public void setFantasyLabel(CharSequence text){
        mFantasyLabel.setText(text);
    }

    /**
     * @param text action label to display in the banner view
     */
    public void setActionLabel(CharSequence text){
        mActionLabel.setText(text);
    }

    /**
     * Sets the background color of the elements composing the action label
     * @param color background color of the elements
     */
    public void setActionBackgroundColor(int color){
        // The label and the arrow share the same color, so they read as one block.
        mActionLabel.setBackground(new SlidedBackground(color));
        mArrow.setBackgroundColor(color);
    }

    /**
     * Sets the text color of the elements composing the action label
     * @param color text color of the elements
     */
    public void setActionTextColor(int color){
        mActionLabel.setTextColor(color);
        // SRC_IN keeps the arrow's shape from its alpha and replaces its pixels with the given
        // color.
        mArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
