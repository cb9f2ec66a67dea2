/*
 * Binds a tennis match model into a score-center row, showing the status text colored by status
 * code, both players' names with seeds, their flags, a victory bar and a bold name for the winner,
 * and one cell per played set. init finds the child views, adds five set cells to the sets
 * container and loads the two typefaces, and setModel reuses all of these, so it depends on init
 * having run first. setFullDate changes how the pre-match status is shown and only affects binds
 * made after it is called.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.ui.MatchTennisSetView;
import com.galvimex.and.foxsports.utils.FontUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MatchTennisView extends BaseMatchCoView<StatsTennisMatch> {

    /**
     * Number of set cells created in init and the end of the hiding loop in setModel, so a match
     * can show at most this many sets per side.
     */
    private static final int MAX_SETS_SIZE = 5;

    private TextView mMatchStatus;
    private TextView mMatchVenue;

    private ImageView mTeamAVictoryBar;
    private ImageView mTeamBVictoryBar;

    private LinearLayout mSetsContainer;

    private TextView mPlayer1Name;
    private ImageView mPlayer1Flag;

    private TextView mPlayer2Name;
    private ImageView mPlayer2Flag;

    private Typeface mBoldTypeFace;
    private Typeface mRegularTypeFace;

    /**
     * Set only by setFullDate and never reset, so once set, every later pre-match bind shows a
     * full date instead of just the hour.
     */
    private boolean mHasFullDate;

    public MatchTennisView(Context context) {
        super(context);
    }

    public MatchTennisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchTennisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(StatsTennisMatch item) {
        // The base class receives the model before the null check, so it also sees a null item;
        // the child views then keep whatever the previous bind put in them.
        super.setModel(item);

        if (item == null) {
            return;
        }

        // Both victory bars take the sport's color, and at most one of them is made visible
        // further down.
        int color = item.getRound().getSport().getColor();

        mTeamAVictoryBar.setImageDrawable(new ColorDrawable(color));
        mTeamBVictoryBar.setImageDrawable(new ColorDrawable(color));

        mMatchVenue.setText(item.getVenue().getName());

        // Each label is the player's short name, a space and the team's formatted seed.
        mPlayer1Name.setText(item.getTeamA().getPlayer1().getShortName() + " " + item.getTeamA().getFormattedSeed());
        mPlayer2Name.setText(item.getTeamB().getPlayer1().getShortName() + " " + item.getTeamB().getFormattedSeed());

        // status codes: 0 = finished, 1 = pre-match, anything else = live
        switch (item.getMatchStatusCode()) {
            case 0:
                // The localized "final" string is passed to the helper together with the raw
                // status.
                mMatchStatus.setText(StatHelper.getLocalizedMatchStatus(
                        getContext(), item.getMatchStatus(), getContext().getString(R.string.fs_match_status_final)));
                mMatchStatus.setTextColor(getColor(R.color.score_center_finished_text));
                break;
            case 1:
                // The hour alone fits a list grouped by day, while setFullDate makes the status
                // show the formatted start date.
                if (mHasFullDate) {
                    mMatchStatus.setText(DateHelper.getFormattedMatchDate(item.getStartDate(), false));
                } else {
                    mMatchStatus.setText(item.getFormatedHour());
                }
                mMatchStatus.setTextColor(getColor(R.color.score_center_prematch_text));
                break;
            default:
                String status = StatHelper.getLocalizedMatchStatus(getContext(), getModel().getMatchStatus(), getContext().getString(R.string.fs_match_status_live));
                mMatchStatus.setText(status);
                mMatchStatus.setTextColor(getColor(R.color.score_center_live_text));
                break;
        }

        // Both bars are hidden first, so a reused row never keeps the previous winner's bar, and
        // team A is checked before team B, so A wins the bold face if both report a win.
        mTeamAVictoryBar.setVisibility(GONE);
        mTeamBVictoryBar.setVisibility(GONE);

        if (item.getTeamA().hasWon()) {
            mPlayer1Name.setTypeface(mBoldTypeFace);
            mPlayer2Name.setTypeface(mRegularTypeFace);
            mTeamAVictoryBar.setVisibility(VISIBLE);
        } else if (item.getTeamB().hasWon()) {
            mPlayer1Name.setTypeface(mRegularTypeFace);
            mPlayer2Name.setTypeface(mBoldTypeFace);
            mTeamBVictoryBar.setVisibility(VISIBLE);
        } else {
            mPlayer1Name.setTypeface(mRegularTypeFace);
            mPlayer2Name.setTypeface(mRegularTypeFace);
        }

        // Nationality is lowercased with Locale.ROOT so the flag lookup key does not depend on the
        // device language, and the grey placeholder shows while loading and on error.
        Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), item.getTeamA().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                .fit().centerInside().error(R.drawable.placeholder_team_logo_grey).placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mPlayer1Flag);
        Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), item.getTeamB().getPlayer1().getNationality().toLowerCase(Locale.ROOT)))
                .fit().centerInside().error(R.drawable.placeholder_team_logo_grey).placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mPlayer2Flag);

        // Only sets present for both sides are drawn; for example 3 sets for A and 2 for B gives 2
        // visible cells, with cells 2 to 4 hidden.
        int commonSetCount = Math.min(item.getSetsTeamA().size(), item.getSetsTeamB().size());

        if (commonSetCount == 0) {
            // INVISIBLE keeps the container's space, so rows with and without sets stay the same
            // height.
            mSetsContainer.setVisibility(INVISIBLE);
        } else {
            mSetsContainer.setVisibility(VISIBLE);

            for (int i = 0; i < commonSetCount; i++) {
                MatchTennisSetView currentSetView = (MatchTennisSetView) mSetsContainer.getChildAt(i);
                currentSetView.setVisibility(VISIBLE);

                // Only status code 2 counts as ongoing here, even though the status switch treats
                // every code other than 0 and 1 as live.
                boolean isMatchOnGoing = item.getMatchStatusCode() == 2;
                // The last flag marks the set at the last index of team A's list; with 3 sets
                // each, i equals 2 is flagged, but with 3 for A and 2 for B the loop stops at 1
                // and no set is flagged.
                currentSetView.setModel(item.getSetsTeamA().get(i),
                        item.getSetsTeamB().get(i),
                        isMatchOnGoing,
                        isMatchOnGoing && i == item.getSetsTeamA().size() - 1);
            }
            // Hides cells left over from an earlier bind that had more sets, for example cells 3
            // and 4 after showing three sets.
            for (int i = commonSetCount; i < MAX_SETS_SIZE; i++) {
                mSetsContainer.getChildAt(i).setVisibility(INVISIBLE);
            }
        }
    }

    public void setFullDate() {
        mHasFullDate = true;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mMatchStatus = (TextView) findViewById(R.id.match_status);
        mMatchVenue = (TextView) findViewById(R.id.match_venue);

        mPlayer1Name = (TextView) findViewById(R.id.name_player_1);
        mPlayer1Flag = (ImageView) findViewById(R.id.flag_player_a);

        mPlayer2Name = (TextView) findViewById(R.id.name_player_2);
        mPlayer2Flag = (ImageView) findViewById(R.id.flag_player_b);

        mSetsContainer = (LinearLayout) findViewById(R.id.sets_container);

        mTeamAVictoryBar = (ImageView) findViewById(R.id.team_a_victory_bar);
        mTeamBVictoryBar = (ImageView) findViewById(R.id.team_b_victory_bar);

        // The five cells are created once here and only shown, hidden or rebound afterwards, so
        // setModel can index them directly.
        for (int i = 0; i < MAX_SETS_SIZE; i++) {
            mSetsContainer.addView(new MatchTennisSetView(getContext()));
        }

        mBoldTypeFace = FontUtils.getHelveticaBoldTypeface(getContext());
        mRegularTypeFace = FontUtils.getHelveticaTypeface(getContext());
    }

    /**
     * Exposes the typefaces loaded in init to subclasses.
     */
    protected Typeface getBoldTypeFace() {
        return mBoldTypeFace;
    }

    protected Typeface getRegularTypeFace() {
        return mRegularTypeFace;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_score_center_match_tennis;
    }
}
