/*
 * Shows a betting tab row with two team-win texts and a bet button that sits on a background view.
 * Callers create it with a context, call setMatch to colour it, call setData to fill in the win
 * values, and may set the button text, the button background and a Callbacks receiver. A tap on
 * the button text goes to that receiver only if one is set.
 */
package com.galvimex.and.foxsports.matchcenter.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

public class MatchCenterBettingTabItem extends FrameLayout implements View.OnClickListener
{
    private TextView mTeamLeftWin;
    private TextView mTeamRightWin;
    private TextView mBetHere;
    private View mBetHereBackground;
    /**
     * Cached in init so setData can format its strings without looking up the resources again.
     */
    private Resources mResources;

    private Callbacks mCallbacks;

    public MatchCenterBettingTabItem(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_betting, this);
        mResources = getResources();

        mTeamLeftWin = (TextView) findViewById(R.id.item_match_center_betting_team_left);
        mTeamRightWin = (TextView) findViewById(R.id.item_match_center_betting_team_right);
        mBetHereBackground = findViewById(R.id.item_match_center_betting_bet_here_bg);
        mBetHere = (TextView) findViewById(R.id.item_match_center_betting_bet_here);
        // Only the button text is clickable; the background view behind it has no listener.
        mBetHere.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Taps that come before setCallbacks, or after it was given null, are ignored.
        if (mCallbacks != null)
        {
            mCallbacks.onBetting();
        }
    }

    public void setMatch(StatsMatch match)
    {
        // One sport colour tints both win texts and fills the button background, so the button
        // matches the team figures.
        final int sportColor = match.getRound().getSport().getColor();
        mTeamLeftWin.setTextColor(sportColor);
        mTeamRightWin.setTextColor(sportColor);

        mBetHereBackground.setBackgroundColor(sportColor);
    }

    public void setCallbacks(Callbacks callbacks)
    {
        mCallbacks = callbacks;
    }

    public void setData(StatsBetting bettings)
    {
        // A null betting object leaves the texts that were already shown unchanged.
        if (bettings != null)
        {
            String timeWinText1 = mResources.getString(R.string.fs_match_center_win, bettings.getTeamAWin());
            SpannableString string1 = new SpannableString(timeWinText1);
            // Text after the first newline is shrunk to 30% size and the first line stays full
            // size. If the formatted text has no newline, indexOf returns -1, so the span starts
            // at 0 and the whole text is shrunk.
            string1.setSpan(new RelativeSizeSpan(0.3f), timeWinText1.indexOf('\n') + 1, timeWinText1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mTeamLeftWin.setText(string1);

            String timeWinText2 = mResources.getString(R.string.fs_match_center_win, bettings.getTeamBWin());
            SpannableString string2 = new SpannableString(timeWinText2);
            string2.setSpan(new RelativeSizeSpan(0.3f), timeWinText2.indexOf('\n') + 1, timeWinText2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mTeamRightWin.setText(string2);
        }
    }

    public void setBetButtonText(@StringRes int buttonText)
    {
        mBetHere.setText(buttonText);
    }

    public void setBetButtonBackground(int backgroundResId)
    {
        mBetHereBackground.setBackgroundResource(backgroundResId);
    }

    public interface Callbacks
    {
        void onBetting();
    }
}
