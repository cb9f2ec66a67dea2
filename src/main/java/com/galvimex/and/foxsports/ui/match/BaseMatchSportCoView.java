/*
 * Two-team score row shared by the sport match views. setModel first lets the parent bind channel,
 * date and foreground. It then resets the betting row and scores, fills team codes, and branches
 * on the status code into pre-game, finished or live text, colours and typefaces. Next it shows
 * the higher-scoring team's victory bar, loads both team logos through Picasso and refreshes the
 * favourite marker. setBetting and onFavoriteTeamChanged read the stored model, so they need
 * setModel to have been given a non-null match first. Subclasses reach the score and info views
 * through the protected getters and overwrite what setModel wrote.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.utils.FontUtils;
import com.squareup.picasso.Picasso;

import hugo.weaving.DebugLog;

/**
 * View displaying a minimalist Match.
 */
public class BaseMatchSportCoView<T extends StatsSportCoMatch> extends BaseMatchCoView<T> implements PreferencesManager.FavoriteTeamListener {

    private static final String DASH = "-";
    private static final String EPL = "epl";

    private TextView mMatchInfo;
    private TextView mTeamAScore;
    private TextView mTeamBScore;
    private TextView mMatchStatus;
    private TextView mTeamAName;
    private ImageView mTeamALogo;
    private TextView mTeamBName;
    private ImageView mTeamBLogo;
    private View mTeamAVictoryBar;
    private View mTeamBVictoryBar;
    private View mBettingParent;
    private TextView mTeamABet;
    private TextView mTeamBBet;
    private TextView mDraw;
    private View mFavoriteView;

    /**
     * Set only by setFullDate and read only in the pre-game branch of setModel.
     */
    private boolean mHasFullDate;
    /**
     * Both typefaces are loaded once in init; live info uses bold, while pre-game and finished
     * info use regular.
     */
    private Typeface mBoldTypeFace;
    private Typeface mRegularTypeFace;

    public BaseMatchSportCoView(Context context) {
        super(context);
    }

    public BaseMatchSportCoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMatchSportCoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @DebugLog
    @Override
    public void setModel(T model) {
        super.setModel(model);

        if (model == null) {
            return;
        }
        final T match = model;

        // The same sport colour tints both victory bars and, later, the favourite marker.
        final int sportColor = model.getRound().getSport().getColor();
        mTeamAVictoryBar.setBackgroundColor(sportColor);
        mTeamBVictoryBar.setBackgroundColor(sportColor);

        mTeamAName.setText(match.getTeamA().getCode());
        mTeamBName.setText(match.getTeamB().getCode());

        // Undoes what an earlier setBetting may have done to this view, since EPL odds hide both
        // scores; setBetting has to be called again after each setModel to show odds.
        mBettingParent.setVisibility(View.GONE);
        mTeamAScore.setVisibility(View.VISIBLE);
        mTeamBScore.setVisibility(View.VISIBLE);

        // Status 1 is pre-game and 0 is finished; any other code, for example 2 or -1, falls to
        // the live branch.
        switch (match.getMatchStatusCode()) {
            case 1: // pre game
                mTeamAScore.setText(DASH);
                mTeamBScore.setText(DASH);
                mMatchStatus.setText(getPreGameMatchStatus());
                mMatchStatus.setTextColor(getColor(R.color.score_center_prematch_text));
                mMatchInfo.setTextColor(getColor(R.color.score_center_prematch_text));
                mMatchInfo.setVisibility(View.VISIBLE);
                // After setFullDate the info line shows the formatted start date; otherwise it
                // shows only the hour text from the model.
                if (mHasFullDate) {
                    mMatchInfo.setText(DateHelper.getFormattedMatchDate(match.getStartDate(), false));
                } else {
                    mMatchInfo.setText(match.getFormatedHour());
                }
                mMatchInfo.setTypeface(mRegularTypeFace);
                break;

            case 0: // finished
                // Only this branch sets the score text size, replacing any size a subclass set in
                // init with the standard dimension; the other branches keep whatever size the
                // views already have.
                mTeamAScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.score_center_match_score_size));
                mTeamBScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.score_center_match_score_size));
                mTeamAScore.setText(match.getTextualScoreTeamA());
                mTeamBScore.setText(match.getTextualScoreTeamB());
                // Finished matches hide the info line, while the pre-game and live branches show
                // it.
                mMatchInfo.setVisibility(View.GONE);
                mMatchStatus.setText(getFinishedMatchStatus());
                mMatchStatus.setTextColor(getColor(R.color.score_center_finished_text));
                mMatchInfo.setTextColor(getColor(R.color.score_center_finished_text));
                mMatchInfo.setTypeface(mRegularTypeFace);
                break;

            default: // is live
                mTeamAScore.setText(match.getTextualScoreTeamA());
                mTeamBScore.setText(match.getTextualScoreTeamB());
                mMatchStatus.setText(getLiveMatchStatus());
                mMatchStatus.setTextColor(getColor(R.color.score_center_live_text));
                mMatchInfo.setTextColor(getColor(R.color.score_center_live_text));
                mMatchInfo.setVisibility(View.VISIBLE);
                mMatchInfo.setText(match.getMatchTime());
                mMatchInfo.setTypeface(mBoldTypeFace);
                break;
        }

        // Compares the numeric scores, not the textual ones: at 85 to 72 only team A's bar shows,
        // and equal scores, 0 to 0 included, hide both. INVISIBLE rather than GONE keeps the bars'
        // space in the layout.
        if (match.getScoreTeamA() > match.getScoreTeamB()) {
            mTeamAVictoryBar.setVisibility(View.VISIBLE);
            mTeamBVictoryBar.setVisibility(View.INVISIBLE);
        } else if (match.getScoreTeamA() < match.getScoreTeamB()) {
            mTeamAVictoryBar.setVisibility(View.INVISIBLE);
            mTeamBVictoryBar.setVisibility(View.VISIBLE);
        } else {
            mTeamAVictoryBar.setVisibility(View.INVISIBLE);
            mTeamBVictoryBar.setVisibility(View.INVISIBLE);
        }

        // Each logo shows the grey placeholder while loading and on failure; fit with centerInside
        // scales the image to the view bounds.
        Picasso.with(getContext())
                .load(ImageHelper.getTeamFlagLargeImageUrl(getContext(), match.getRound().getSport().getCode(), match.getTeamA().getId()))
                .fit()
                .centerInside()
                .noFade()
                .error(R.drawable.placeholder_team_logo_grey)
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mTeamALogo);
        Picasso.with(getContext())
                .load(ImageHelper.getTeamFlagLargeImageUrl(getContext(), match.getRound().getSport().getCode(), match.getTeamB().getId()))
                .fit()
                .centerInside()
                .error(R.drawable.placeholder_team_logo_grey)
                .placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mTeamBLogo);

        updateFavoriteIndicator();
    }

    /**
     * Null hides the betting row. Otherwise the row changes only for pre-game matches (status 1):
     * EPL shows the odds and hides both scores, other series hide the row. Needs a model already
     * set, and setModel shows both scores again.
     */
    public void setBetting(StatsBetting betting) {
        if (betting == null) {
            mBettingParent.setVisibility(View.GONE);
        } else {
            // For any other status code the row keeps the state setModel left, which is hidden.
            if (getModel().getMatchStatusCode() == 1) {
                // The series code is compared ignoring case, so "EPL" and "epl" both match.
                if (getModel().getRound().getSeries().getCode().equalsIgnoreCase(EPL)) {
                    mBettingParent.setVisibility(View.VISIBLE);
                    // Each odds value fills the format argument of its string resource.
                    mTeamABet.setText(getResources().getString(R.string.score_center_betting_win, betting.getTeamAWin()));
                    mTeamBBet.setText(getResources().getString(R.string.score_center_betting_win, betting.getTeamBWin()));
                    mDraw.setText(getResources().getString(R.string.score_center_betting_draw, betting.getDraw()));
                    mTeamAScore.setVisibility(View.GONE);
                    mTeamBScore.setVisibility(View.GONE);
                } else {
                    mBettingParent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the live label alone when StatHelper returns empty text for the empty third argument,
     * or the label with that text on a second line.
     */
    protected String getLiveMatchStatus() {
        final String live = getContext().getString(R.string.fs_match_status_live);

        final String additionalInfo = StatHelper.getLocalizedMatchStatus(getContext(), getModel().getMatchStatus(), "");
        return TextUtils.isEmpty(additionalInfo) ? live : (live + "\n" + additionalInfo);
    }

    /**
     * Like the finished and complete variants, passes its own label with the model's raw status to
     * StatHelper and returns what that yields.
     */
    protected String getPreGameMatchStatus() {
        final String pregame = getContext().getString(R.string.fs_match_status_pregame);
        return StatHelper.getLocalizedMatchStatus(getContext(), getModel().getMatchStatus(), pregame);
    }

    protected String getFinishedMatchStatus() {
        final String fulltime = getContext().getString(R.string.fs_match_status_fulltime);
        return StatHelper.getLocalizedMatchStatus(getContext(), getModel().getMatchStatus(), fulltime);
    }

    /**
     * Not called in this class; MatchCricketView uses it for finished matches.
     */
    protected String getCompleteMatchStatus() {
        final String complete = getContext().getString(R.string.fs_match_status_complete);
        return StatHelper.getLocalizedMatchStatus(getContext(), getModel().getMatchStatus(), complete);
    }


    /**
     * Shows the full match date instead of only the hour for upcoming matches.
     */
    public void setFullDate() {
        // Nothing clears the flag, and it takes effect only at the next setModel.
        mHasFullDate = true;
    }

    @Override
    protected void init(final Context context) {
        // Must come first, because the parent inflates the layout and the lookups below would find
        // nothing before it.
        super.init(context);

        mMatchStatus = (TextView) findViewById(R.id.match_status);
        mMatchInfo = (TextView) findViewById(R.id.match_infos);
        mTeamAName = (TextView) findViewById(R.id.match_team_a_name);
        mTeamALogo = (ImageView) findViewById(R.id.match_team_a_logo);
        mTeamAScore = (TextView) findViewById(R.id.match_score_team_a);
        mTeamBName = (TextView) findViewById(R.id.match_team_b_name);
        mTeamBLogo = (ImageView) findViewById(R.id.match_team_b_logo);
        mTeamBScore = (TextView) findViewById(R.id.match_score_team_b);
        mTeamAVictoryBar = findViewById(R.id.team_a_victory_bar);
        mTeamBVictoryBar = findViewById(R.id.team_b_victory_bar);
        mBettingParent = findViewById(R.id.betting_layout);
        mTeamABet = (TextView) findViewById(R.id.betting_item_left);
        mTeamBBet = (TextView) findViewById(R.id.betting_item_right);
        mDraw = (TextView) findViewById(R.id.betting_item_draw);
        mFavoriteView = findViewById(R.id.favorite_view);

        mBoldTypeFace = FontUtils.getHelveticaBoldTypeface(getContext());
        mRegularTypeFace = FontUtils.getHelveticaTypeface(getContext());
    }

    /**
     * Changes the favourite flag on the model's team object, then redraws the marker. Team B is
     * checked first, so if both teams had the id only B would change, and an id that matches
     * neither team does nothing.
     */
    @Override
    public void onFavoriteTeamChanged(int teamId, boolean isFavorite) {
        if (getModel().getTeamB().getId() == teamId) {
            getModel().getTeamB().setFavoriteTeam(isFavorite);
            updateFavoriteIndicator();
        } else if (getModel().getTeamA().getId() == teamId) {
            getModel().getTeamA().setFavoriteTeam(isFavorite);
            updateFavoriteIndicator();
        }
    }

    private void updateFavoriteIndicator() {
        // The marker shows in the sport colour when the model reports a favourite team and is
        // removed from layout otherwise.
        if (getModel().hasFavoriteTeam()) {
            mFavoriteView.setVisibility(View.VISIBLE);
            mFavoriteView.setBackgroundColor(getModel().getRound().getSport().getColor());
        } else {
            mFavoriteView.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed so subclasses can overwrite scores and info after super.setModel, as
     * MatchCricketView does.
     */
    protected TextView getTeamAScore() {
        return mTeamAScore;
    }

    protected TextView getTeamBScore() {
        return mTeamBScore;
    }

    protected TextView getMatchInfo() {
        return mMatchInfo;
    }

    protected TextView getMatchStatus() {
        return mMatchStatus;
    }

    /**
     * Read by the parent's init, so this sport layout is inflated instead of the base one.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.item_score_center_match_sport_co;
    }
}
