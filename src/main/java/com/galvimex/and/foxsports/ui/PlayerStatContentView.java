/*
 * Row in a player statistics ranking, showing a photo, team flag, name, nationality and a stat
 * bar. The bar's width is scaled against the best value in the list. The competition, position and
 * best value must all be set before setModel, which reads all three. setModel rebuilds the row
 * only when the player differs, so changing those settings alone does not refresh a row that is
 * already bound.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.squareup.picasso.Picasso;

public class PlayerStatContentView extends RelativeLayout implements CompoundView<StatsPlayer> {

    private Competition mCompetition;
    private int mPosition;
    private StatsPlayer mModel;
    private TextView mStatValueView;
    private TextView mPlayerNameView;
    private TextView mPlayerTeamName;
    private ImageView mPlayerPhoto;
    private ImageView mPlayerTeamFlag;
    /**
     * Largest stat in the list. The bar width is each value divided by this, so it should be the
     * top value and non-zero.
     */
    private int mBestStatValue;
    /**
     * Width declared in the layout, kept so each bind starts again from full width before scaling.
     */
    private int mStatValueLayoutWidth;
    /**
     * Layout background saved in init so that rows other than the top one get it back after the
     * view was recycled from position 0.
     */
    private Drawable mStatValueBackground;

    public PlayerStatContentView(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public PlayerStatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public PlayerStatContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context);
    }

    @Override
    public void setModel(StatsPlayer model) {
        // Only want to reset the view if the model is a new one.
        if (!model.equals(mModel)) {
            mModel = model;

            mPlayerNameView.setText(mModel.getFullName());
            mPlayerTeamName.setText(mModel.getNationality());

            // Both image URLs depend on the competition's sport code, so setCompetition must have
            // been called first.
            Picasso.with(getContext())
                    .load(ImageHelper.getPlayerImageUrl(getContext(), mCompetition.getSportCode(), mModel.getId()))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.placeholder_player_grey)
                    .into(mPlayerPhoto);

            Picasso.with(getContext())
                    .load(ImageHelper.getTeamFlagImageUrl(getContext(), mCompetition.getSportCode(), mModel.getTeamId()))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.placeholder_team_logo_grey)
                    .into(mPlayerTeamFlag);

            mStatValueView.setText(String.valueOf(mModel.getStatValue()));

            // Resetting to the layout width first matters: otherwise a bar already shrunk for an
            // earlier player would be scaled again from its reduced width.
            ViewGroup.LayoutParams statLayoutParams = mStatValueView.getLayoutParams();
            statLayoutParams.width = mStatValueLayoutWidth;
            mStatValueView.setLayoutParams(statLayoutParams);

            mStatValueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the scaling runs once per bind and not before every frame.
                    mStatValueView.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams layoutParams = mStatValueView.getLayoutParams();
                    // For example, a value of 15 with a best of 20 and a full width of 300 px
                    // gives 15 / 20 * 300 = 225 px. The float cast avoids integer division, which
                    // would make every player below the best 0.
                    layoutParams.width = (int) ((float) mModel.getStatValue() / mBestStatValue * mStatValueView.getWidth());
                    mStatValueView.setLayoutParams(layoutParams);
                    // Returning true lets this frame draw; the new width takes effect on the next
                    // layout pass.
                    return true;
                }
            });

            // Only the top entry is coloured with the competition colour. Other positions get
            // the background from the layout.
            if (mPosition == 0) {
                mStatValueView.setBackgroundColor(mCompetition.getColor());
            } else {
                mStatValueView.setBackgroundDrawable(mStatValueBackground);
            }
        }
    }

    @Override
    public StatsPlayer getModel() {
        return mModel;
    }

    public void setCompetition(Competition competition) {
        mCompetition = competition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setBestStatValue(int bestStatValue) {
        mBestStatValue = bestStatValue;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_player_stat, this);
        mStatValueView = (TextView) findViewById(R.id.stat_value);
        mStatValueLayoutWidth = mStatValueView.getLayoutParams().width;
        mStatValueBackground = mStatValueView.getBackground();
        mPlayerNameView = (TextView) findViewById(R.id.player_name);
        mPlayerTeamName = (TextView) findViewById(R.id.player_team);
        mPlayerNameView = (TextView) findViewById(R.id.player_name);
        mPlayerPhoto = (ImageView) findViewById(R.id.player_photo);
        mPlayerTeamFlag = (ImageView) findViewById(R.id.player_team_flag);

        // Full width with a fixed row height taken from resources.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_stats_height)));
    }
}
