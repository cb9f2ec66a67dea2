/*
 * Draws a sport's header for a live-streams list: the sport name in bold, dark-blue capitals, a
 * logo backed by the sport's colour, and a divider in the same colour. It reuses the on-demand
 * header layout and hides that layout's more button. setModel drives everything from the model's
 * Sport. A null sport keeps the fallback title "Title" and leaves the logo and divider untouched.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentHeaderLiveStreams;
import com.galvimex.and.foxsports.utils.FontUtils;

import fr.galvimex.ui.CustomTypefaceSpan;

public class ContentLiveStreamsHeader extends LinearLayout implements CompoundView<ContentHeaderLiveStreams> {

    private TextView mTitle;
    private ImageView mSportLogo;
    private View mDivider;

    private ContentHeaderLiveStreams mModel;

    public ContentLiveStreamsHeader(Context context) {
        super(context);
        init();
    }

    public ContentLiveStreamsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentLiveStreamsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_on_demand_header, this);

        mTitle = (TextView) findViewById(R.id.sport_title);
        mSportLogo = (ImageView) findViewById(R.id.sport_icon);
        mDivider = findViewById(R.id.divider);
        // The shared layout's more button gets no click handler in this view, so it is removed
        // from layout with GONE.
        findViewById(R.id.section_more).setVisibility(View.GONE);
    }

    @Override
    public void setModel(ContentHeaderLiveStreams model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        final Sport sport = mModel.getSport();
        mTitle.setText(getSpannedTitle(sport));

        if (sport != null) {
            mSportLogo.setBackgroundColor(sport.getColor());
            mDivider.setBackgroundColor(sport.getColor());
            // The logo is looked up by name at runtime; for example, a sport code of soccer
            // resolves to drawable ic_soccer. getIdentifier returns 0 when no such drawable
            // exists.
            mSportLogo.setImageResource(getResources().getIdentifier("ic_" + sport.getCode(), "drawable", getContext().getPackageName()));
        }
    }

    private Spannable getSpannedTitle(@Nullable Sport sport) {
        String title = "Title";
        if (sport != null) {
            // The sport name is shown in capitals, so Soccer becomes SOCCER; getName must not
            // return null here.
            title = sport.getName().toUpperCase();
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(title);

        final Typeface type = FontUtils.getHelveticaBoldTypeface(getContext());
        // Both spans cover the whole text, since only the title is appended. INCLUSIVE_EXCLUSIVE
        // means text inserted at the start would take the styles, while text appended at the end
        // would not.
        sb.setSpan(new CustomTypefaceSpan("bold", type), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue_dark)), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public ContentHeaderLiveStreams getModel() {
        return mModel;
    }
}
