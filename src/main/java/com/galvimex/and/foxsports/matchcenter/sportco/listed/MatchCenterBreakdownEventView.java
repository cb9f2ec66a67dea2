/*
 * Shows one match event as a row with a team flag, a commentary line, an event icon and a two-line
 * time and score label. Each constructor inflates the layout and looks up the child views in init,
 * but skips this in the layout editor. After that, setModel fills the children from a MatchEvent.
 * The team flag loads only if setSport was called before setModel. The event icon comes from a
 * fixed switch over the event code.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

class MatchCenterBreakdownEventView extends FrameLayout implements CompoundView<MatchEvent> {

    /**
     * Used only to build the team flag URL; while it is null, setModel leaves the logo untouched.
     */
    private Sport mSport;
    private ImageView mLogo;
    private TextView mCommentary;
    private ImageView mEvent;
    private TextView mTimeScoreInformation;
    private MatchEvent mModel;

    public MatchCenterBreakdownEventView(Context context) {
        super(context);

        // In the layout editor init is skipped, so the child view fields stay null and setModel
        // must not be called there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterBreakdownEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterBreakdownEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(MatchEvent event) {
        // A null event is ignored, so the previous model and everything already on screen stay as
        // they were.
        if (event != null) {
            mModel = event;
            // The flag URL needs both the sport code and the event's team id, which is why
            // setSport has to come first.
            if (mSport != null) {
                Picasso.with(getContext())
                        .load(ImageHelper.getTeamFlagImageUrl(getContext(), mSport.getCode(), mModel.getTeamId()))
                        .into(mLogo);
            }
            // Example: name "TD" with a player name "P" gives "TD : P"; without a player only "TD"
            // is shown.
            String commentaryText = mModel.getName();
            if (mModel.hasPlayer()) {
                commentaryText = commentaryText + " : " + mModel.getPlayerName();
            }
            mCommentary.setText(commentaryText);
            Picasso.with(getContext())
                    .load(getEventIcon())
                    .into(mEvent);
            String displayTime = mModel.getDisplayTime();
            String score = mModel.getScore();
            // Example: display time "12:30" (length 5) and score "7-3" give "12:30\n7-3" (length
            // 9). The bold span then runs from 6 to 9, which skips the newline and covers exactly
            // the score.
            SpannableString timeScoreInformation = new SpannableString(displayTime + "\n" + score);
            // The score line is shown in bold
            timeScoreInformation.setSpan(new StyleSpan(Typeface.BOLD), displayTime.length() + 1, timeScoreInformation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTimeScoreInformation.setText(timeScoreInformation);
        }
    }

    @Override
    public MatchEvent getModel() {
        return mModel;
    }

    public void setSport(Sport sport) {
        this.mSport = sport;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_breakdown_event_view, this);

        // Horizontal padding is the full default and vertical padding is half of it, which keeps
        // stacked rows close together.
        int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        int halfPadding = getResources().getDimensionPixelOffset(R.dimen.half_default_padding);

        setPadding(padding, halfPadding, padding, halfPadding);

        mLogo = (ImageView) findViewById(R.id.match_center_breakdown_event_view_logo);
        mTimeScoreInformation = (TextView) findViewById(R.id.match_center_breakdown_event_time_score);
        mCommentary = (TextView) findViewById(R.id.match_center_breakdown_event_commentary);
        mEvent = (ImageView) findViewById(R.id.match_center_breakdown_event_view_event_logo);
        // The black color filter tints every event icon to one color, whatever colors the drawable
        // has.
        mEvent.setColorFilter(Color.BLACK);
    }

    /**
     * Reads mModel, so it is only valid once setModel has assigned a model. Two pairs of codes
     * share an icon each. Any code not listed, including an unexpected one, falls back to
     * ic_nfl_safeties.
     */
    private int getEventIcon() {
        switch (mModel.getCode()) {
            case "CONVERSION":
                return R.drawable.ic_nfl_conversion;

            case "FIELDGOAL":
                return R.drawable.ic_nfl_field_goals;

            case "DEFCONVERSION":
            case "2PTCONVERSION":
                return R.drawable.ic_nfl_conversion_two_points;

            case "TD":
                return R.drawable.ic_nfl_touchdown;

            case "3PMDE":
                return R.drawable.ic_backet_three_points;

            case "2PMDE":
                return R.drawable.ic_backet_two_points;

            case "FTMDE":
                return R.drawable.ic_backet_one_point;

            case "EPER":
            case "SPER":
                return R.drawable.ic_nfl_time;

            default:
                return R.drawable.ic_nfl_safeties;
        }
    }
}
