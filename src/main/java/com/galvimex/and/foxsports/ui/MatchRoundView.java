/*
 * Category header for a score-center round. It shows a sport-colored accent line and icon, the
 * upper-cased sport name in bold followed by the series short name, and the round name below.
 * setModel fills every part from the StatsRound; for tennis, the second line prefixes the round
 * name with a bold discipline and division. init inflates the layout, finds the views and builds
 * the one bold typeface span that setModel attaches to both lines. Until setModel receives a
 * non-null round, the views keep the layout's defaults.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsRound;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.galvimex.and.foxsports.utils.FontUtils;

import fr.galvimex.ui.CustomTypefaceSpan;

public class MatchRoundView extends RelativeLayout implements CompoundView<StatsRound> {

    private StatsRound mModel;

    private TextView mName;
    private TextView mRound;
    private CustomTypefaceSpan mTypefaceSpan;
    private ImageView mIcon;
    private View line;

    public MatchRoundView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsRound model) {
        mModel = model;
        if (mModel == null)
            return;

        // Both the accent line and the icon's background take the sport color.
        line.setBackgroundColor(mModel.getSport().getColor());
        mIcon.setBackgroundColor(mModel.getSport().getColor());

        // For example, sport name golf and short name X give GOLF X, with the bold span over the
        // first four characters, the length of the sport name as returned.
        SpannableString sportString = new SpannableString(mModel.getSport().getName().toUpperCase() + " "
                + mModel.getSeries().getShortName());
        sportString.setSpan(mTypefaceSpan, 0, mModel.getSport().getName().length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mName.setText(sportString);

        // Tennis rounds get two lines. With discipline Men and division Singles, the bold span
        // covers 3 + 7 + 1 = 11 characters, Men Singles, and the round name follows on the next
        // line.
        if (mModel.getSport().getCode().equals("tennis")) {
            SpannableString disciplineString = new SpannableString(
                    mModel.getDiscipline() + " " + mModel.getDivision() + "\n" + mModel.getName());

            disciplineString.setSpan(mTypefaceSpan, 0,
                    mModel.getDiscipline().length() + mModel.getDivision().length() + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mRound.setText(disciplineString);
        } else {
            mRound.setText(mModel.getName());
        }

        int iconRes = mModel.getSport().getSportIcon(getContext());
        // A resource id of 0 means the sport has no icon, so the icon view is hidden rather than
        // left showing a previous image.
        if (iconRes == 0) {
            mIcon.setVisibility(GONE);
        } else {
            // Icons flagged for tinting are drawn in white over the sport-colored background.
            if (mModel.getSport().mustTintIcon()) {
                mIcon.setImageDrawable(DrawableUtils.tintDrawable(getContext(), iconRes, Color.WHITE));
            } else {
                mIcon.setImageResource(mModel.getSport().getSportIcon(getContext()));
            }
            mIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public StatsRound getModel() {
        return mModel;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_score_center_category_round, this);

        mName = (TextView) findViewById(R.id.category_name);
        mRound = (TextView) findViewById(R.id.category_round);
        mIcon = (ImageView) findViewById(R.id.category_icon);
        line = findViewById(R.id.line);

        Typeface typeface = FontUtils.getHelveticaBoldTypeface(getContext());
        // The family name is empty; the span draws with the supplied Helvetica bold typeface.
        mTypefaceSpan = new CustomTypefaceSpan("", typeface);
    }
}
