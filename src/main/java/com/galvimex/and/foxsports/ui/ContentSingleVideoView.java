/*
 * Shows a full-match video card made of an inner card for the video and a strip with the sport's
 * logo, colour and a title of the form SPORT Competition. setModel fills the strip from the sport
 * found by the video's sport code, and hides the strip when no sport matches. Tapping anywhere on
 * the view asks the Listener to open the full match. It does so only once the video's start date
 * has passed, or when the video has no start date.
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
import android.view.LayoutInflater;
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

import fr.galvimex.ui.CustomTypefaceSpan;

import java.util.Date;
import java.util.Map;

public class ContentSingleVideoView extends LinearLayout implements CompoundView<ContentVideoFullMatch> {

    private ContentVideoFullMatch mModel;
    private ContentLeftImageCard mVideoView;
    private TextView mTitle;
    private ImageView mSportLogo;
    private View mDivider;
    /**
     * Optional; when it is null, taps are ignored.
     */
    private ContentSingleVideoView.Listener listener;

    public interface Listener {
        void onViewFullMatchRequested(ContentVideoFullMatch model);
    }

    public ContentSingleVideoView(Context context) {
        super(context);
        init();
    }

    public ContentSingleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentSingleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and wires the tap handler. The handler reads mModel, so it expects
     * setModel to have been called before the first tap.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_single_vod_videos, this);
        mVideoView = (ContentLeftImageCard) findViewById(R.id.vod);
        mTitle = (TextView) findViewById(R.id.sport_title);
        mSportLogo = (ImageView) findViewById(R.id.sport_icon);
        mDivider = findViewById(R.id.divider);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;

                //only request the full match once it has started
                final Date now = new Date();
                // Example: with a start of 20:00, a tap at 19:30 is ignored. A tap at 20:00 or
                // later triggers the request, because after() is false for equal times. A video
                // with no start date also triggers it.
                Date startDate = mModel.getContentVideo().getStartDate();
                if (startDate == null || !startDate.after(now)) {
                    listener.onViewFullMatchRequested(mModel);
                }
            }
        });
    }

    @Override
    public void setModel(ContentVideoFullMatch model) {
        // A null model is ignored, and the previous binding stays on screen.
        if (model == null) return;
        mModel = model;

        mVideoView.setModel(mModel.getContentVideo());

        final Map<String, Sport> sportsMap = SportsManager.getSportsMapByCode(getContext());
        // Sports are keyed by code; an unknown code hides the whole strip in the else branch.
        Sport sport = sportsMap.get(model.getContentVideo().getSportCode());
        if (sport != null) {
            mTitle.setVisibility(View.VISIBLE);
            mSportLogo.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mSportLogo.setVisibility(View.VISIBLE);
            Competition competition = null;
            // The esport code skips the competition lookup, so its title shows only the sport
            // name.
            if (!TextUtils.equals(sport.getCode(), "esport")) {
                competition = sport.getCompetitionBySeriesId(model.getContentVideo().getStatsId());
            }
            mTitle.setText(getSpannedTitle(sport, competition));
            mSportLogo.setBackgroundColor(sport.getColor());
            mDivider.setBackgroundColor(sport.getColor());
            // The logo drawable is found at run time by name: ic_ followed by the sport code.
            mSportLogo.setImageResource(getResources().getIdentifier("ic_" + sport.getCode(), "drawable", getContext().getPackageName()));
        } else {
            mTitle.setVisibility(View.GONE);
            mSportLogo.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mSportLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the strip title. The upper-cased sport name comes first in bold; when there is a
     * competition, a space and its title follow in the regular face; the whole text is blue_dark.
     * For sport RUGBY and competition Cup, the text is RUGBY Cup, with bold over 0 to 5 and
     * regular over 5 to 9, the space included.
     */
    private Spannable getSpannedTitle(Sport sport, Competition competition) {
        String title = sport.getName().toUpperCase();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(title);
        Typeface boldTypeface = FontUtils.getHelveticaBoldTypeface(getContext());
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("bold", boldTypeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (competition != null) {
            spannableStringBuilder.append(" ").append(competition.getTitle());
            Typeface normalTypeface = FontUtils.getHelveticaTypeface(getContext());
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("normal", normalTypeface), title.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Applied last so that its range also covers the competition text appended above.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue_dark)), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public ContentVideoFullMatch getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
