/*
 * Displays an audio track card with artwork, owner name, title, a play button and a waveform
 * progress bar. setModel fills the views and links the owner name and title to their web pages.
 * Playback is driven from outside: the caller reports state through setIsPlaying and setProgress.
 * It receives taps through the overridden setOnClickListener and seeks through setOnSeekListener.
 * Seeking on the progress bar is enabled only while the card is marked as playing.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.SoundCloudTrack;
import com.galvimex.and.foxsports.ui.utils.SoundCloudProgressView;
import com.squareup.picasso.Picasso;

public class ContentSoundCloudWidget extends CardView implements CompoundView<SoundCloudTrack> {
    private SoundCloudTrack mTrack;
    private ImageView mArtwork;
    private TextView mUserName;
    private TextView mTitle;
    private ImageView mPlayButton;
    private SoundCloudProgressView mSoundCloudProgressView;
    /**
     * Playback state as last reported through setIsPlaying. It starts false, which matches the
     * seeking that init leaves disabled.
     */
    private boolean mIsPlaying = false;

    public ContentSoundCloudWidget(Context context) {
        super(context);
        init();
    }

    public ContentSoundCloudWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentSoundCloudWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_soundcloud_widget, this);
        mArtwork = (ImageView) findViewById(R.id.artwork);
        mPlayButton = (ImageView) findViewById(R.id.play_btn);
        mUserName = (TextView) findViewById(R.id.owner_name);
        mTitle = (TextView) findViewById(R.id.title);
        mSoundCloudProgressView = (SoundCloudProgressView) findViewById(R.id.soundcloud_progress_view);
        mSoundCloudProgressView.setSeekEnabled(false);
        // Rounds the card's corners using the article_corners dimension.
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public void setModel(SoundCloudTrack model) {
        mTrack = model;
        if (mTrack == null) return;
        mUserName.setText(mTrack.getOwnerName());
        setTextClickable(mUserName, mTrack.getOwnerUrl());
        mTitle.setText(mTrack.getTitle());
        setTextClickable(mTitle, mTrack.getTrackUrl());
        // Each bind restarts the bar at zero, with the track's duration, cast to int, as its
        // maximum.
        mSoundCloudProgressView.setProgress(0, (int) mTrack.getDuration());
        mSoundCloudProgressView.setWaveFormUrl(mTrack.getWaveFormUrl());
        loadImage(mArtwork, mTrack.getArtwork());
    }

    /**
     * With no URL the listener is cleared, so a reused card does not keep opening the previous
     * track's link. Otherwise a tap opens the URL through an ACTION_VIEW intent.
     */
    private void setTextClickable(TextView textView, final String url) {
        if (TextUtils.isEmpty(url)) {
            textView.setOnClickListener(null);
            return;
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Uses the bound track's duration, so setModel must already have been given a non-null track.
     */
    public void resetProgress() {
        mSoundCloudProgressView.resetProgress((int) mTrack.getDuration());
    }

    /**
     * Overridden so the listener fires only for the play button, not for taps elsewhere on the
     * card. The callback receives this widget rather than the button, so callers can reach the
     * bound track through getModel.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(ContentSoundCloudWidget.this);
            }
        });
    }

    public void setOnSeekListener(SoundCloudProgressView.OnSeekListener listener) {
        mSoundCloudProgressView.setOnSeekListener(listener);
    }

    /**
     * Defers the load while the view has no width yet, as before its first layout. The pre-draw
     * listener removes itself, so the load runs once, at the first draw pass.
     */
    private void loadImage(final ImageView imageView, final String url) {
        if (imageView.getWidth() == 0) {
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Picasso.with(getContext()).
                            load(url)
                            .error(R.drawable.placeholder_fox)
                            .into(imageView);
                    return true;
                }
            });
        } else {
            Picasso.with(getContext())
                    .load(url)
                    .error(R.drawable.placeholder_fox)
                    .into(imageView);
        }
    }

    /**
     * Seeking is allowed only while playing. The button shows pause while playing and play
     * otherwise.
     */
    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mSoundCloudProgressView.setSeekEnabled(mIsPlaying);
        if (mIsPlaying) {
            mPlayButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause_soundcloud));
        } else {
            mPlayButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_soundcloud));
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setProgress(int progress, int max) {
        mSoundCloudProgressView.setProgress(progress, max);
    }

    @Override
    public SoundCloudTrack getModel() {
        return mTrack;
    }
}
