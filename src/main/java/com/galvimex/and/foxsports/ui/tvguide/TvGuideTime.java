/*
 * Shows one time label in the horizontal time ruler, each label spanning half an hour. init builds
 * white text on a blue_mid background that fills the frame and sets a 42dp height. setModel writes
 * the formatted time. On attach the width becomes thirty one-minute widths, with half the item
 * padding inside each side, the same as the programme and gap cells.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Widget representing time in current time grid
 */
public class TvGuideTime extends FrameLayout implements CompoundView<Date> {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("h:mma", Locale.ENGLISH);

    static {
        final DateFormatSymbols symbols = new DateFormatSymbols();
        // Lowercase symbols make 9:30 pm format as "9:30pm".
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        DATE_FORMAT.setDateFormatSymbols(symbols);
    }

    private Date mModel;
    private TextView mText;

    public TvGuideTime(Context context) {
        super(context);
        init();
    }

    public TvGuideTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mText = new TextView(getContext());
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; treating the value
        // as sp would scale it a second time.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
        mText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        final int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.article_border_size);
        mText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        mText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_mid));
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mText, params);

        // 42dp in pixels, the same height as the channel list header.
        final int heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightSize));


    }

    @Override
    public void setModel(Date model) {
        mModel = model;
        // A null time keeps the previous text.
        if (mModel == null) return;
        mText.setText(DATE_FORMAT.format(mModel));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateWidth();
    }

    private void updateWidth() {
        final int padding = getResources().getDimensionPixelSize(R.dimen.tv_guide_items_padding_lr) / 2;
        setPadding(padding, 0, padding, 0);
        // The parent must have given this view MarginLayoutParams, or the cast throws.
        final ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Thirty minutes per label: with a one-minute width of 4 px each label is 120 px, so
        // labels line up with programme cells of the same duration.
        params.width = TvGuideUtil.getOneMinuteWidth(getContext()) * 30;
        setLayoutParams(params);
    }

    @Override
    public Date getModel() {
        return mModel;
    }
}
