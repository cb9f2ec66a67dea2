/*
 * Shows a full-match video tile with a sport header above it. setModel passes the model to the
 * inner full-match view and then looks up the video's sport by its code. A known sport shows a
 * coloured logo, a divider and a title made of the sport name, optionally followed by the
 * competition. An unknown sport hides the header. getModel and setListener delegate to the inner
 * view, which is the only holder of the model.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentVideoFullMatch;
import com.galvimex.and.foxsports.utils.FontUtils;

import java.util.Map;

import fr.galvimex.ui.CustomTypefaceSpan;

public class ContentSingleFullMatchView extends LinearLayout implements CompoundView<ContentVideoFullMatch> {

    private ContentFullMatchView mFullMatchView;
    private TextView mTitle;
    private ImageView mSportLogo;
    private View mDivider;

    public ContentSingleFullMatchView(Context context) {
        super(context);
        init();
    }

    public ContentSingleFullMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentSingleFullMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.content_single_vod, this);
        mFullMatchView = (ContentFullMatchView) findViewById(R.id.vod);
        mTitle = (TextView) findViewById(R.id.sport_title);
        mSportLogo = (ImageView) findViewById(R.id.sport_icon);
        mDivider = findViewById(R.id.divider);
    }

    @Override
    public void setModel(ContentVideoFullMatch model) {

        // A null model leaves both the header and the inner view as they were.
        if (model == null) {
            return;
        }

        mFullMatchView.setModel(model);
        // The sports map is fetched again on each setModel call.
        Map<String, Sport> sportsMap
                = SportsManager.getSportsMapByCode(getContext());
        Sport sport = sportsMap.get(model.getContentVideo().getSportCode());

        if (sport != null) {
            mTitle.setVisibility(VISIBLE);
            mSportLogo.setVisibility(VISIBLE);
            mDivider.setVisibility(VISIBLE);
            mSportLogo.setVisibility(VISIBLE);

            Competition competition = null;
            // For esport no competition is looked up, so the title is the sport name alone.
            if (!TextUtils.equals(sport.getCode(), "esport")) {
                // The video's stats id is matched against the sport's series ids; with no match,
                // competition stays null.
                competition = sport.getCompetitionBySeriesId(model.getContentVideo().getStatsId());
            }

            mTitle.setText(getSpannedTitle(sport, competition));
            mSportLogo.setBackgroundColor(sport.getColor());
            mDivider.setBackgroundColor(sport.getColor());
            // The icon is found by a resource name built from the sport code; for example, code
            // "rugby" looks for the drawable ic_rugby.
            mSportLogo.setImageResource(getResources().getIdentifier("ic_" + sport.getCode(), "drawable", getContext().getPackageName()));
        } else {
            mTitle.setVisibility(GONE);
            mSportLogo.setVisibility(GONE);
            mDivider.setVisibility(GONE);
            mSportLogo.setVisibility(GONE);
        }
    }

    /**
     * Builds the header text. For example, sport "Rugby" with competition "Cup" gives "RUGBY Cup",
     * with the first word bold and the whole string dark blue.
     */
    private Spannable getSpannedTitle(Sport sport, Competition competition) {
        String sportName = sport.getName().toUpperCase();

        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(sportName);

        Typeface bold = FontUtils.getHelveticaBoldTypeface(getContext());
        CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("bold", bold);
        // With inclusive-exclusive spans, text inserted at the start takes the bold span and text
        // appended at the end does not.
        result.setSpan(boldSpan, 0, sportName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (competition != null) {
            result.append(" ").append(competition.getTitle());

            Typeface regular = FontUtils.getHelveticaTypeface(getContext());
            CustomTypefaceSpan regularSpan = new CustomTypefaceSpan("normal", regular);
            // The regular span starts at the space after the name, so it covers " Cup" in the
            // example.
            result.setSpan(regularSpan, sportName.length(), result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue_dark)), 0, result.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    public ContentVideoFullMatch getModel() {
        // The model is read from the inner view, not from a field here.
        return mFullMatchView.getModel();
    }

    public void setListener(ContentFullMatchView.Listener listener) {
        mFullMatchView.setListener(listener);
    }
}
