/*
 * Base card for one match row, parametrized by the match model type. Each constructor inflates the
 * layout from getLayoutResId into the card and finds the shared child views, except in the layout
 * editor, where init is skipped. setModel stores the model and, for a non-null one, sets the
 * channel logo, the optional day and date text, and a foreground drawable built from the sport
 * colour. Subclasses extend it by overriding getLayoutResId, calling super.init before finding
 * their own views, and calling super.setModel before writing their own fields.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.MatchViewHelper;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.utils.BackgroundUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaseMatchCoView<T extends StatsMatch> extends CardView implements CompoundView<T> {

    /**
     * Formats the start date as day plus short English month, so a match on the fifth of March
     * shows "05 Mar".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

    private T model;
    protected ImageView mChannelIcon;
    protected TextView mDayDate;

    /**
     * Read only in setModel, so setShowDayAndDate must come first to have any effect, and setModel
     * never hides the view again.
     */
    private boolean showDayAndDate;

    public BaseMatchCoView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BaseMatchCoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BaseMatchCoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * The model is stored even when null, so getModel then returns null; a null model skips all
     * binding and leaves the views showing the previous match.
     */
    @Override
    public void setModel(T model) {
        this.model = model;

        if (model == null) {
            return;
        }
        final StatsMatch match = model;

        // A channel icon id of zero or below counts as no icon, and the previous image stays.
        if (mChannelIcon != null && match.getChannelIconId() > 0) {
            mChannelIcon.setImageResource(match.getChannelIconId());
        }

        if (showDayAndDate && mDayDate != null) {
            mDayDate.setVisibility(View.VISIBLE);
            // A missing start date writes a single space instead of a date.
            mDayDate.setText(match.getStartDate() != null ? DATE_FORMAT.format(match.getStartDate()) : " ");
        }

        setForeground(BackgroundUtils.buildBackgroundDrawable(Color.TRANSPARENT, match.getRound().getSport().getColor()));
    }

    @Override
    public T getModel() {
        return model;
    }

    /**
     * Runs inside the superclass constructor, so a subclass field assigned here must have no
     * initializer in its declaration: Java runs those after the super constructor returns, and
     * they would overwrite the value.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        MatchViewHelper.attachTo(this);

        mChannelIcon = (ImageView) findViewById(R.id.channel_logo);
        mDayDate = (TextView) findViewById(R.id.day_date_text);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setCardBackgroundColor(Color.WHITE);
        setRadius(0);
    }

    public void setShowDayAndDate(boolean showDayAndDate) {
        this.showDayAndDate = showDayAndDate;
    }

    /**
     * Resolves a colour resource id to a colour int through the view's context.
     */
    protected int getColor(@ColorRes int colorKey) {
        return ContextCompat.getColor(getContext(), colorKey);
    }

    protected int getLayoutResId() {
        return R.layout.item_score_center_match_tennis;
    }
}
