/*
 * Shows a date as a bold white header row, full width and 42dp tall, above a channel list. init
 * picks one of two modes, then builds the date pattern and applies the styling; setModel then
 * renders each date through that pattern. In MODE_TV_PROGRAM the pattern carries a literal %s
 * slot, which String.format fills with StringHelper.getDayEndModifier for the date. In
 * MODE_ALTERNATIVE the text is either the short day form or the today string.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StringHelper;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.utils.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TvGuideChannelListHeader extends TextView implements CompoundView<Date> {

    public static final int MODE_TV_PROGRAM = 0;
    public static final int MODE_ALTERNATIVE = 1;
    private Date mModel;
    private SimpleDateFormat mDateFormat;
    /**
     * Set only by init; its default 0 equals MODE_TV_PROGRAM.
     */
    private int mMode;

    @IntDef({MODE_TV_PROGRAM, MODE_ALTERNATIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TvGuideHeaderMode {

    }

    public TvGuideChannelListHeader(Context context) {
        super(context);
    }

    public TvGuideChannelListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvGuideChannelListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(@TvGuideHeaderMode int mode) {
        mMode = mode;
        if (mMode == MODE_TV_PROGRAM) {
            // SimpleDateFormat passes the quoted '%s' through as literal text, so a Monday the 5th
            // of March becomes "Mon 5%s Mar", ready for String.format in setModel.
            mDateFormat = new SimpleDateFormat("E d'%s' MMM", Locale.ENGLISH);
        } else {
            mDateFormat = new SimpleDateFormat("E d", Locale.ENGLISH);
        }
        // 42dp converted to pixels for the screen density, e.g. 84 px at density 2.0.
        final int heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, getContext().getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, heightSize));
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        setTextSize(20f);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.article_text_left_right_p), 0, 0, 0);
        setTypeface(FontUtils.getBoldTypeface(getContext()), Typeface.BOLD);
    }

    @Override
    public void setModel(Date model) {
        mModel = model;
        // init must have run before a non-null date arrives, because mDateFormat is created there;
        // a null date keeps the previous text.
        if (mModel == null) return;
        // In the alternative mode the today string is chosen when the current day of month equals
        // the model's day of month (Date.getDate); otherwise the text is e.g. "Mon 5".
        setText(
                mMode == MODE_TV_PROGRAM ? String.format(Locale.ENGLISH, mDateFormat.format(mModel), StringHelper.getDayEndModifier(mModel, false))
                        : (Calendar.getInstance().get(Calendar.DATE) == mModel.getDate() ? getContext().getString(R.string.fs_scores_center_button_today) : mDateFormat.format(mModel))
        );
    }

    @Override
    public Date getModel() {
        return mModel;
    }
}
