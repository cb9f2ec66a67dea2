/*
 * Draws a section header for on-demand content. It shows a title built from the sport name and,
 * except for esport, the competition title, a sport-coloured icon and divider, and a "more" link.
 * setModel resolves the competition from the model's screen config, then the sport from that
 * competition, through SportsManager. A pre-draw listener, added while the view is attached,
 * widens the link's touch area. Clicks on the link go to the shared ContentHeaderView.Listener.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentHeaderOnDemand;
import com.galvimex.and.foxsports.utils.FontUtils;

import fr.galvimex.ui.CustomTypefaceSpan;

public class ContentOnDemandHeader extends LinearLayout implements CompoundView<ContentHeaderOnDemand>,
        View.OnClickListener {

    private ContentHeaderOnDemand mModel;
    private ContentHeaderView.Listener mListener;

    private TextView mTitle;
    private ImageView mSportLogo;
    private View mDivider;
    private TextView mMore;
    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so it runs only while the
     * view is in a window.
     */
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    public ContentOnDemandHeader(Context context) {
        super(context);
        init();
    }

    public ContentOnDemandHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentOnDemandHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_on_demand_header, this);
        mTitle = (TextView) findViewById(R.id.sport_title);
        mSportLogo = (ImageView) findViewById(R.id.sport_icon);
        mDivider = findViewById(R.id.divider);
        // Created before mMore is assigned. This is fine because it first runs at draw time,
        // after init has finished. Each frame it enlarges the "more" touch area by
        // article_type_size on every side. Returning true lets the draw go ahead.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect touchRect = new Rect();
                mMore.getHitRect(touchRect);

                // Example: a hit rect from left 100 to right 160 with padding 12 becomes 88 to
                // 172; top and bottom grow the same way.
                final int padding = getResources().getDimensionPixelOffset(R.dimen.article_type_size);

                touchRect.top -= padding;
                touchRect.bottom += padding;
                touchRect.left -= padding;
                touchRect.right += padding;
                // A view holds one TouchDelegate, so each frame replaces the previous one with a
                // rect matching the link's current position.
                ContentOnDemandHeader.this.setTouchDelegate(new TouchDelegate(touchRect, mMore));
                return true;
            }
        };
        mMore = (TextView) findViewById(R.id.section_more);
        mMore.setOnClickListener(this);
        mMore.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so the listener does not outlive the attachment; onAttachedToWindow
        // adds it again on reattach.
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setModel(ContentHeaderOnDemand model) {
        this.mModel = model;
        if (mModel == null) {
            return;
        }
        // Both lookups are used without null checks, so the config id must name a known
        // competition and that competition's sport id a known sport.
        Competition competition = SportsManager.getCompetition(getContext(),
                mModel.getContentScreenConfig().getCompetitionConfigId());
        Sport sport = SportsManager.getSport(getContext(), competition.getSportId());
        // TextUtils.equals tolerates a null code; only the exact code esport drops the competition
        // from the title.
        if (!TextUtils.equals(sport.getCode(), "esport")) {
            mTitle.setText(getSpannedTitle(sport, competition));
        } else {
            mTitle.setText(getSpannedTitle(sport, null));
        }
        mSportLogo.setBackgroundColor(sport.getColor());
        mDivider.setBackgroundColor(sport.getColor());
        // The icon drawable is found by name, ic_ followed by the sport code; getIdentifier
        // returns 0 when no such drawable exists.
        int resId = getResources().getIdentifier(
                "ic_" + sport.getCode(), "drawable", getContext().getPackageName());
        mSportLogo.setImageResource(resId);


        // An empty or null label falls back to the default more string.
        if (!TextUtils.isEmpty(mModel.getMoreLabel(getContext()))) {
            mMore.setText(mModel.getMoreLabel(getContext()));
        } else {
            mMore.setText(R.string.fs_header_more);
        }
    }

    @NonNull
    private Spannable getSpannedTitle(Sport sport, Competition competition) {
        String sportName = sport.getName().toUpperCase();
        final SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(sportName);

        Typeface boldFont = FontUtils.getHelveticaBoldTypeface(getContext());
        sp.setSpan(
                new CustomTypefaceSpan("bold", boldFont),
                0, sportName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (competition != null) {
            sp.append(" ").append(competition.getTitle());
            Typeface regularFont = FontUtils.getHelveticaTypeface(getContext());
            sp.setSpan(
                    new CustomTypefaceSpan("normal", regularFont),
                    sportName.length(), sp.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        sp.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue_dark)),
                0, sp.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public ContentHeaderOnDemand getModel() {
        return this.mModel;
    }

    public void setListener(final ContentHeaderView.Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the more link has this view as its click listener, and any other source throws.
        // Clicks that come before setListener are ignored.
        if (v.getId() == R.id.section_more) {
            if (mListener != null) {
                mListener.onMoreClicked(mModel);
            }
        } else {
            throw new IllegalStateException("Click not handled on : " + v);
        }
    }
}
