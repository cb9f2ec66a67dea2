/*
 * Shows one team's line of the per-period scoreboard: team code, flag logo, a score for each of up
 * to five periods and the total. One MatchCenterPeriodScoreboards holds both teams, and the
 * mIsTeamA flag picks which side this row reads. setIsTeamA and setSport must therefore be called
 * before setModel. init caches the score cells in period order, and setModel fills them by index
 * from the model's periods list.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriod;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class MatchCenterPeriodScoreView extends LinearLayout implements CompoundView<MatchCenterPeriodScoreboards> {

    /**
     * Number of score cells cached in init, those with ids q1 to q4 and ot; periods past this
     * count are not shown.
     */
    private static final int MAX_PERIOD = 5;

    private Sport mSport;
    /**
     * Chooses the team A or team B getters on the shared model; false by default, which means team
     * B.
     */
    private boolean mIsTeamA;

    private ImageView mTeamLogo;
    private TextView mTeamName;
    private TextView mTotal;
    /**
     * Score cells in display order, so index i shows period i of the model.
     */
    private List<TextView> mScores;

    private MatchCenterPeriodScoreboards mModel;

    public MatchCenterPeriodScoreView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterPeriodScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterPeriodScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(MatchCenterPeriodScoreboards model) {
        // A null model is ignored and the row keeps its previous contents.
        if (model != null) {
            mModel = model;
            final List<MatchCenterPeriod> periods = mModel.getPeriods();
            // Caps the loop so no index past mScores is read; e.g. six periods fill all five
            // cells, while three periods fill cells 0 to 2 and cells 3 and 4 keep whatever text
            // they already had.
            final int periodCount = Math.min(periods.size(), MAX_PERIOD);
            for (int periodPos = 0; periodPos < periodCount; ++periodPos) {
                final MatchCenterPeriod period = periods.get(periodPos);
                if (mIsTeamA) {
                    mScores.get(periodPos).setText(String.valueOf(period.getScoreTeamA()));
                } else {
                    mScores.get(periodPos).setText(String.valueOf(period.getScoreTeamB()));
                }
            }
            if (mIsTeamA) {
                mTeamName.setText(mModel.getTeamACode());
                mTotal.setText(String.valueOf(mModel.getTeamATotalScore()));
                // Picasso loads the flag asynchronously into the logo view; mSport must be set
                // before binding, since its code is passed to the URL helper.
                Picasso.with(getContext()).load(ImageHelper.getTeamFlagImageUrl(getContext(), mSport.getCode(), mModel.getTeamAId())).into(mTeamLogo);
            } else {
                mTeamName.setText(mModel.getTeamBCode());
                mTotal.setText(String.valueOf(mModel.getTeamBTotalScore()));
                Picasso.with(getContext()).load(ImageHelper.getTeamFlagImageUrl(getContext(), mSport.getCode(), mModel.getTeamBId())).into(mTeamLogo);
            }
        }
    }

    @Override
    public MatchCenterPeriodScoreboards getModel() {
        return null;
    }

    /**
     * Must be called before setModel on each bind, because setModel reads this flag while filling
     * the row.
     */
    public void setIsTeamA(final boolean isTeamA) {
        this.mIsTeamA = isTeamA;
    }

    public void setSport(final Sport sport) {
        mSport = sport;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_period_score_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        final int halfPadding = getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
        setPadding(padding, halfPadding, padding, halfPadding);

        mTeamLogo = (ImageView)  findViewById(R.id.match_center_period_score_team_logo);
        mTeamName = (TextView) findViewById(R.id.match_center_period_score_team);
        mTotal = (TextView) findViewById(R.id.match_center_period_score_total);
        // Cells are added in display order so their list index matches the period index that
        // setModel uses.
        mScores = new ArrayList<>(MAX_PERIOD);
        mScores.add((TextView) findViewById(R.id.match_center_period_score_q1));
        mScores.add((TextView) findViewById(R.id.match_center_period_score_q2));
        mScores.add((TextView) findViewById(R.id.match_center_period_score_q3));
        mScores.add((TextView) findViewById(R.id.match_center_period_score_q4));
        mScores.add((TextView) findViewById(R.id.match_center_period_score_ot));
    }
}
