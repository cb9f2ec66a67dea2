/*
 * Binds one TvProgramme to a grid cell whose width is proportional to the programme's duration,
 * showing its time span, titles, sport icon and a live marker. init inflates
 * content_tv_alternate_schedule, caches the child views and fixes the inner container's height.
 * setModel fills those views and installs a click handler that opens the programme through
 * TvGuideActivity. On attach the width becomes the one-minute width times getDuration, so a model
 * must be set before the view is attached.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.TvGuideActivity;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Widget representing TV Programme event
 */
public class TvGuideHorizontalProgrammeListItem extends FrameLayout implements CompoundView<TvProgramme> {

    /**
     * h allows a single-digit hour, e.g. "9:05pm"; the static block supplies the lowercase am/pm.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("h:mma", Locale.ENGLISH);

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
    private View mLiveNow;
    private int mItemsPadding;

    public TvGuideHorizontalProgrammeListItem(Context context) {
        super(context);
        init();
    }

    public TvGuideHorizontalProgrammeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideHorizontalProgrammeListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mItemsPadding = getResources().getDimensionPixelSize(R.dimen.tv_guide_items_padding_lr);
        View.inflate(getContext(), R.layout.content_tv_alternate_schedule, this);
        mIcon = (ImageView) findViewById(android.R.id.icon);
        mProgrammeTitle = (TextView) findViewById(R.id.programme_title);
        mTitle = (TextView) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.date);
        mLiveNow = findViewById(R.id.live_now);

        // The inner container gets the shared item height, so every cell has the same fixed
        // height.
        final View parent = findViewById(R.id.parent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.tv_guide_item_height);
        parent.setLayoutParams(lp);
    }

    @Override
    public void setModel(TvProgramme model) {
        mModel = model;
        // Clearing the listener stops a reused cell from still opening the programme it showed
        // before.
        if (mModel == null) {
            setOnClickListener(null);
            return;
        }
        final long currentTime = System.currentTimeMillis();
        // A programme is live while now lies in [start, end), so one ending at 9:00 is no longer
        // live at exactly 9:00.
        if (currentTime >= mModel.getStartTime().getTime() && currentTime < mModel.getEndTime().getTime()) {
            mLiveNow.setVisibility(VISIBLE);
        } else {
            mLiveNow.setVisibility(GONE);
        }
        // Start and end are joined, e.g. "8:30pm - 9:00pm".
        mDate.setText(String.format(Locale.ENGLISH, "%s - %s", DATE_FORMAT.format(mModel.getStartTime()),
                DATE_FORMAT.format(mModel.getEndTime())
        ));
        mTitle.setText(mModel.getTitle());
        mProgrammeTitle.setText(mModel.getProgrammeTitle());
        if (mModel.getSport() != null && mModel.getSport().getSportIcon(getContext()) > 0) {
            mIcon.setVisibility(VISIBLE);
            if (mModel.getSport().mustTintIcon()) {
                mIcon.setImageDrawable(mModel.getSport().getTintedIcon(getContext()));
            } else {
                mIcon.setImageResource(mModel.getSport().getSportIcon(getContext()));
            }
        } else {
            // GONE here, unlike the list card, so the texts move into the icon's space.
            mIcon.setVisibility(GONE);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads mModel at click time, so a tap opens whatever programme the cell holds at
                // that moment.
                TvGuideActivity.startForTvProgramme(getContext(), mModel);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The width is set only on attach.
        updateWidth();
    }

    private void updateWidth() {
        final ViewGroup.LayoutParams params = getLayoutParams();
        // With a one-minute width of 4 px, a 90-minute programme is 360 px wide; half the item
        // padding on each side leaves a full gap between neighbouring cells.
        params.width = TvGuideUtil.getOneMinuteWidth(getContext()) * mModel.getDuration();
        setLayoutParams(params);
        setPadding(mItemsPadding / 2, 0, mItemsPadding / 2, 0);
    }

    @Override
    public TvProgramme getModel() {
        return mModel;
    }
}
