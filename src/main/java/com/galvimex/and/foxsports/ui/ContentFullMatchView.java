/*
 * Shows a card for a full-match replay: the two team codes and logos, a premium badge for
 * logged-out users, and a date line. setModel fills these, formatting the date one way for live
 * streams and building a two-colour, two-line text for everything else. Clicks go through one
 * internal listener, which wiggles the date while the start date is still ahead and otherwise
 * passes the model to the registered Listener. Each constructor runs init before any setModel call
 * can happen, creating the date format, animation and view references that setModel and the
 * listener use.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentVideoFullMatch;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Displays introduction to a full match replay.
 */
public class ContentFullMatchView extends CardView implements CompoundView<ContentVideoFullMatch> {

    private static final String DATE_FORMAT_OUTPUT_HOUR = "hh':'mm";

    private TextView mTeamA;
    private TextView mTeamB;
    private TextView mDate;

    private Animation mAnimation;
    private ContentVideoFullMatch mModel;
    private ImageView mPremiumIcon;
    private ImageView mTeamALogo;
    private ImageView mTeamBLogo;

    /**
     * Set once in init as this card's own click listener; it forwards to mListener.
     */
    private OnClickListener mInternalListener;
    private Listener mListener;
    private SimpleDateFormat mSimpleDateFormat;
    private Date mNow;

    public ContentFullMatchView(final Context context) {
        super(context);
        init(context);
    }

    public ContentFullMatchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentFullMatchView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setModel(final ContentVideoFullMatch model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        final ContentVideo contentVideo = mModel.getContentVideo();

        // The badge shows only for premium videos when no user is logged in. INVISIBLE keeps the
        // badge's space, so the layout does not shift.
        if (contentVideo.isPremium() && !AccountManager.isLoggedIn(getContext())) {
            mPremiumIcon.setVisibility(VISIBLE);
        } else {
            mPremiumIcon.setVisibility(INVISIBLE);
        }

        // Both teams are needed to show either one. If one is missing, both codes are hidden and
        // both logos show the grey placeholder.
        if ((mModel.getTeamA() != null) && (mModel.getTeamB() != null)) {
            mTeamA.setVisibility(VISIBLE);
            mTeamB.setVisibility(VISIBLE);
            mTeamA.setText(mModel.getTeamA().getCode());
            mTeamB.setText(mModel.getTeamB().getCode());
            Picasso.with(getContext()).load(mModel.getTeamA().getLogoUri()).fit().centerInside()
                   .placeholder(R.drawable.placeholder_team_logo_grey).into(mTeamALogo);
            Picasso.with(getContext()).load(mModel.getTeamB().getLogoUri()).fit().centerInside()
                   .placeholder(R.drawable.placeholder_team_logo_grey).into(mTeamBLogo);
        } else {
            mTeamA.setVisibility(INVISIBLE);
            mTeamB.setVisibility(INVISIBLE);
            mTeamALogo.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_team_logo_grey));
            mTeamBLogo.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_team_logo_grey));

        }

        // Live streams show their start date in the fs_vod_match_date pattern; all other videos
        // show the publication date plus an expiry line.
        if (contentVideo.isLiveStream()) {
            mDate.setText(mSimpleDateFormat.format(contentVideo.getStartDate()));
        } else {
            mDate.setText(generateNonLiveDate(contentVideo));
        }

    }

    private Spannable generateNonLiveDate(final ContentVideo contentVideo) {
        // Locale.ENGLISH fixes month and day names to English whatever the device locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(
            getContext().getString(R.string.fs_vod_match_date_non_live), Locale.ENGLISH);
        final SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Build first part, publication date.
        String date = sdf.format(contentVideo.getPublicationDate());
        ssb.append(date);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey_dark)), 0, date.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Build second part, expiration countdown.
        final String secondLineDateText;
        // date gains the newline so its length marks where the second line starts in ssb: a
        // 10-character date makes date 11 long, so the grey span runs from index 11 to the end.
        date += '\n';
        ssb.append('\n');

        // Create end of match date.
        final Calendar c = Calendar.getInstance();
        c.setTime(contentVideo.getPublicationDate());
        c.add(Calendar.MINUTE, contentVideo.getDuration());

        if (contentVideo.getExpirationDate() != null) {
            // Display expiration date countdown.
            final long delta = contentVideo.getExpirationDate().getTime() - System.currentTimeMillis();
            // Rounds the remaining time up to whole days: 36 hours is 1 full day plus a remainder,
            // giving 2, while exactly 48 hours also gives 2.
            final long expirationDays = (delta / (24 * 60 * 60 * 1000)) +
                                        ((delta % (24 * 60 * 60 * 1000)) != 0 ? 1 : 0);
            secondLineDateText = getContext().getString(R.string.fs_exp_in_x_days, String.valueOf(expirationDays));
        } else {
            // Without an expiry date the second line is empty, but the newline is still appended.
            secondLineDateText = "";
        }
        ssb.append(secondLineDateText);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey)), date.length(),
                    ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public ContentVideoFullMatch getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.item_content_vod, this);

        mDate = (TextView) findViewById(R.id.article_date);
        mPremiumIcon = (ImageView) findViewById(R.id.article_premium_icon);
        mTeamALogo = (ImageView) findViewById(R.id.team_a_flag);
        mTeamBLogo = (ImageView) findViewById(R.id.team_b_flag);
        mTeamA = (TextView) findViewById(R.id.team_a_name);
        mTeamB = (TextView) findViewById(R.id.team_b_name);
        mSimpleDateFormat = new SimpleDateFormat(ctx.getString(R.string.fs_vod_match_date), Locale.ENGLISH);

        mInternalListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, a click reads mModel directly, so a model must have been
                // set before the card is clicked.
                if (mListener != null) {
                    final ContentVideo contentVideo = mModel.getContentVideo();
                    final Date startDate = contentVideo.getStartDate();
                    // Start dates are compared with the click time. A future start date wiggles
                    // the date instead of opening the match.
                    if ((startDate != null) && startDate.after(new Date())) {
                        mDate.startAnimation(mAnimation);
                    } else {
                        mListener.onViewFullMatchRequested(mModel);
                    }
                }
            }
        };

        setOnClickListener(mInternalListener);

        mNow = new Date();

        // Loaded once and reused for every wiggle.
        mAnimation = AnimationUtils.loadAnimation(ctx, R.anim.wiggle);

        // Rounds the card corners using the article_corners dimension.
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    /**
     * Receives the model of a clicked card whose start date is absent or not in the future.
     */
    public interface Listener {
        void onViewFullMatchRequested(final ContentVideoFullMatch contentVideo);
    }
}
