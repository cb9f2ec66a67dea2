/*
 * Binds one TvProgramme to a clickable card with rounded corners, inflated from
 * content_tv_channel_schedule, showing its start time, title, programme title and sport icon. Each
 * constructor runs init, which inflates the layout and caches the child views that setModel later
 * writes into. The static time format is shared by all instances, and its am/pm symbols are
 * replaced once in the static block.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StringHelper;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Widget representing TV program
 */
public class TvGuideChannelListItem extends CardView implements CompoundView<TvProgramme> {

    /**
     * hh gives a two-digit 12-hour clock, so once the static block sets lowercase symbols, 9:05 pm
     * formats as "09:05pm".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("hh:mma", Locale.ENGLISH);

    static {
        final DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        DATE_FORMAT.setDateFormatSymbols(symbols);
    }

    private TvProgramme mModel;
    private ImageView mIcon;
    private TextView mProgrammeTitle;
    private TextView mTitle;
    private TextView mDate;

    public TvGuideChannelListItem(Context context) {
        super(context);
        init();
    }

    public TvGuideChannelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideChannelListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.content_tv_channel_schedule, this);
        mIcon = (ImageView) findViewById(android.R.id.icon);
        mProgrammeTitle = (TextView) findViewById(R.id.programme_title);
        mTitle = (TextView) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.date);
        setClickable(true);
        // The selectable background is set as the foreground, so press feedback draws over the
        // card content rather than behind it.
        setForeground(ContextCompat.getDrawable(getContext(), StyledAttributesHelper.getSelectableItemBackground(getContext())));
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public void setModel(TvProgramme model) {
        mModel = model;
        // A null model leaves the previous texts and icon in place.
        if (mModel == null) return;
        mDate.setText(String.format(Locale.ENGLISH, DATE_FORMAT.format(mModel.getStartTime()), StringHelper.getDayEndModifier(mModel.getStartTime(), false)));
        mTitle.setText(mModel.getTitle());
        mProgrammeTitle.setText(mModel.getProgrammeTitle());
        // The icon shows only when a sport exists and getSportIcon returns a positive resource id;
        // tinted sports get a drawable from getTintedIcon, and the others load the plain resource.
        if (mModel.getSport() != null && mModel.getSport().getSportIcon(getContext()) > 0) {
            mIcon.setVisibility(VISIBLE);
            if (mModel.getSport().mustTintIcon()) {
                mIcon.setImageDrawable(mModel.getSport().getTintedIcon(getContext()));
            } else {
                mIcon.setImageResource(mModel.getSport().getSportIcon(getContext()));
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the texts sit in
            // the same place whether or not an icon shows.
            mIcon.setVisibility(INVISIBLE);
        }
    }

    @Override
    public TvProgramme getModel() {
        return mModel;
    }
}
