/*
 * Shows one live-stream video as a rounded card with a photo and title, in either a live look or
 * an upcoming look that includes the start date. setIsLive records the state and switches which
 * decorations are visible. setModel reads that state to decide whether to fill in the date, so
 * setIsLive should be called before setModel. The photo loads through Picasso and falls back to a
 * placeholder when loading fails.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StringHelper;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ContentLiveStreamVideo extends CardView implements CompoundView<ContentVideo> {

    /**
     * A start of Saturday the 5th at 19:30 formats as "Sat, 05%s", a newline, then "07:30PM". The
     * %s is a literal in the pattern and is filled in afterwards by String.format.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E',' dd'%s\n'hh:mma", Locale.ENGLISH);

    private ImageView mPhoto;
    private TextView mTitle;
    private TextView mDate;

    private View mLiveLabel, mUpcomingDecor, mGradientDecor, mPlayIcon;

    private ContentVideo mModel;

    private boolean mIsLive;

    public ContentLiveStreamVideo(Context context) {
        super(context);
        init();
    }

    public ContentLiveStreamVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentLiveStreamVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setModel(ContentVideo model) {
        mModel = model;
        if (mModel == null) {
            return;
        }
        mTitle.setText(mModel.getTitle());
        String url;
        if (mIsLive) {
            url = mModel.getStartImage();
        } else {
            url = mModel.getStartImage();
            // The formatted date itself serves as the String.format template, so its %s receives
            // the text from StringHelper.getDayEndModifier. Locale.ENGLISH keeps the day and AM/PM
            // names in English.
            mDate.setText(String.format(Locale.ENGLISH, DATE_FORMAT.format(mModel.getStartDate()),
                    StringHelper.getDayEndModifier(mModel.getStartDate(), true)));
        }
        // A null, empty or whitespace-only URL clears the photo instead of loading. Otherwise the
        // image is cropped to fill the view, and placeholder_fox replaces it if loading fails.
        if (TextUtils.isEmpty(url) || url.trim().length() == 0) {
            mPhoto.setImageDrawable(null);
        } else {
            Picasso.with(getContext())
                    .load(url)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.placeholder_fox)
                    .into(mPhoto);
        }
    }

    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Exactly one look is shown at a time. Live shows the live label, gradient and play icon and
     * hides the date and upcoming decor; upcoming does the reverse.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
        if (mIsLive) {
            mLiveLabel.setVisibility(View.VISIBLE);
            mUpcomingDecor.setVisibility(View.GONE);
            mGradientDecor.setVisibility(View.VISIBLE);
            mDate.setVisibility(View.GONE);
            mPlayIcon.setVisibility(View.VISIBLE);
        } else {
            mLiveLabel.setVisibility(View.GONE);
            mUpcomingDecor.setVisibility(View.VISIBLE);
            mGradientDecor.setVisibility(View.GONE);
            mDate.setVisibility(View.VISIBLE);
            mPlayIcon.setVisibility(View.GONE);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_content_live_stream, this);

        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mTitle = (TextView) findViewById(R.id.article_title);
        mDate = (TextView) findViewById(R.id.article_date);
        mLiveLabel = findViewById(R.id.live_indicator);
        mUpcomingDecor = findViewById(R.id.upcoming_decor);
        mGradientDecor = findViewById(R.id.image_decor);
        mPlayIcon = findViewById(R.id.play_icon);

        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public ContentVideo getModel() {
        return mModel;
    }
}
