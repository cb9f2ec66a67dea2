/*
 * Card showing one alternate airing of a TV programme: its start date and time, genre and
 * programme titles, and an optional sport icon. setModel fills the views from the schedule and its
 * parent. setSport has to be called before setModel for the icon to reflect that sport, since only
 * setModel reads it.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StringHelper;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.tvguide.AlternateSchedule;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TvGuideAlternateListItem extends CardView implements CompoundView<AlternateSchedule> {
    private ImageView mIcon;
    private TextView mProgrammeTitle;
    private TextView mTitle;
    private TextView mDate;

    private AlternateSchedule mModel;

    /**
     * The quoted '%s' comes out as literal text, so the formatted date is itself a format string.
     * setModel then fills that placeholder, right after the day number, with StringHelper's
     * day-end modifier.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E dd'%s' MMM '-' h:mma", Locale.ENGLISH);

    static {
        // Replaces the English AM/PM markers, so the 'a' pattern letter prints lowercase, e.g.
        // 3:05pm.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        dfs.setAmPmStrings(new String[]{"am", "pm"});
        DATE_FORMAT.setDateFormatSymbols(dfs);
    }

    private Sport mSport;

    public TvGuideAlternateListItem(Context context) {
        super(context);
        init();
    }

    public TvGuideAlternateListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideAlternateListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.content_tv_alternate_schedule, this);
        mIcon = (ImageView) findViewById(android.R.id.icon);
        mProgrammeTitle = (TextView) findViewById(R.id.programme_title);
        mTitle = (TextView) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.date);
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public void setModel(AlternateSchedule model) {
        mModel = model;
        // A null model is stored, but the views keep their previous text and icon.
        if (mModel == null) {
            return;
        }
        mDate.setText(String.format(Locale.ENGLISH,
                DATE_FORMAT.format(mModel.getStartTime()),
                StringHelper.getDayEndModifier(mModel.getStartTime(), false)));
        mTitle.setText(mModel.getParent().getGenreTitle());
        mProgrammeTitle.setText(mModel.getParent().getProgramTitle());

        // An icon value above 0 is used as a drawable resource id, or as a tinted drawable when
        // the sport asks for tinting. With no sport, or with no icon, the icon is hidden.
        if (mSport != null && mSport.getSportIcon(getContext()) > 0) {
            mIcon.setVisibility(VISIBLE);

            if (mSport.mustTintIcon()) {
                mIcon.setImageDrawable(mSport.getTintedIcon(getContext()));
            } else {
                mIcon.setImageResource(mSport.getSportIcon(getContext()));
            }
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    @Override
    public AlternateSchedule getModel() {
        return mModel;
    }

    public void setSport(Sport sport) {
        mSport = sport;
    }
}
