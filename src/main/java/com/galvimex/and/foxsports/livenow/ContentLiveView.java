/*
 * Shows one live or scheduled video as a card, in one of two looks: two team logos on a fixed
 * background when both team ids are positive, otherwise the video thumbnail with a video icon.
 * Below the image it writes the title, the description and the broadcast hours. Only live streams
 * make the card clickable; a click inside the broadcast window goes to the Listener, and one
 * outside it wiggles the hours text instead of playing.
 */
package com.galvimex.and.foxsports.livenow;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;

/**
 * Child views are found in init, which is skipped in edit mode, so setModel must not be called in
 * a layout preview.
 */
public class ContentLiveView extends CardView implements CompoundView<ContentVideo>, View.OnClickListener {

    private ContentVideo mModel;
    private Listener mListener;

    private View mContainer;
    private ImageView mBackground;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mHours;
    private ImageView mTeamLeft;
    private ImageView mTeamRight;
    private View mVideoIcon;

    /**
     * Loaded on the first click that falls outside the broadcast window and reused for later ones.
     */
    private Animation mWiggle;

    public ContentLiveView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }

    }

    public ContentLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context);
        }

    }

    @Override
    public void setModel(ContentVideo model) {
        mModel = model;

        if (mModel == null) {
            return;
        }

        // Both ids must be above zero for the team look; with one missing the card falls back to
        // the thumbnail look.
        if (mModel.getIdTeamA() > 0 && mModel.getIdTeamB() > 0) {
            mTeamLeft.setVisibility(VISIBLE);
            mTeamRight.setVisibility(VISIBLE);
            mVideoIcon.setVisibility(GONE);

            // Logo addresses are built from the sport code plus each team id, and the grey
            // placeholder shows until each logo arrives.
            final String teamLeft = ImageHelper.getTeamFlagImageUrl(getContext(), mModel.getSportCode(), mModel.getIdTeamA());

            Picasso.with(getContext())
                    .load(teamLeft)
                    .placeholder(R.drawable.placeholder_team_logo_grey)
                    .fit()
                    .centerInside()
                    .into(mTeamLeft);

            final String teamRight = ImageHelper.getTeamFlagImageUrl(getContext(), mModel.getSportCode(), mModel.getIdTeamB());

            Picasso.with(getContext())
                    .load(teamRight)
                    .placeholder(R.drawable.placeholder_team_logo_grey)
                    .fit()
                    .centerInside()
                    .into(mTeamRight);

            // In the team look the background is always the same local drawable, whatever
            // thumbnail the video has.
            Picasso.with(getContext())
                    .load(R.drawable.on_demand_background)
                    .fit()
                    .centerCrop()
                    .into(mBackground);

        } else {
            final String thumbnailUrl = mModel.getThumbnailUrl();
            mTeamLeft.setVisibility(GONE);
            mTeamRight.setVisibility(GONE);
            mVideoIcon.setVisibility(VISIBLE);

            // An empty thumbnail url loads the placeholder drawable directly instead of asking
            // Picasso for a remote image.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                Picasso.with(getContext())
                        .load(thumbnailUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_tvguide)
                        .into(mBackground);
            } else {
                Picasso.with(getContext())
                        .load(R.drawable.placeholder_tvguide)
                        .into(mBackground);
            }
        }

        // The listener is cleared for other videos so a card reused for a non-live video does not
        // keep a click handler from an earlier model.
        if (mModel.isLiveStream()) {
            mContainer.setOnClickListener(this);
        } else {
            mContainer.setOnClickListener(null);
        }

        mTitle.setText(mModel.getTitle());
        mDescription.setText(mModel.getDescription());


        // Without a start date the calendar stays at now, so the same-day branch below is chosen.
        final Calendar calendar = Calendar.getInstance();

        if (mModel.getStartDate() != null) {
            calendar.setTime(mModel.getStartDate());
        }

        // The year and the day of year are compared. A match shows "start - end"; otherwise the full start
        // date is shown.
        final Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            mHours.setText(mModel.getTextualStartDate() + " - " + mModel.getTextualEndDate());
        } else {
            mHours.setText(mModel.getTextualFullStartDate());
        }
    }

    @Override
    public ContentVideo getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_live_video, this);

        mContainer = findViewById(R.id.container);
        mBackground = (ImageView) findViewById(R.id.video_background);
        mTitle = (TextView) findViewById(R.id.program_name);
        mDescription = (TextView) findViewById(R.id.program_description);
        mHours = (TextView) findViewById(R.id.program_hours);
        mTeamLeft = (ImageView) findViewById(R.id.video_team_left);
        mTeamRight = (ImageView) findViewById(R.id.video_team_right);
        mVideoIcon = findViewById(R.id.video_icon);

        // The height is fixed from a dimension resource, so every card in the list has the same
        // height whatever its text.
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.live_now_cell_height)));

        // Uses the same article corner radius as the other live-now cards.
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public void onClick(View v) {
        // Example: a broadcast from 20:00 to 22:00 tapped at 19:30 is before its start and
        // wiggles; tapped at 21:00 it goes to the listener. When either date is null the window
        // check is skipped and the listener is called. Without a listener an in-window tap does
        // nothing.
        final Date now = new Date();

        // Outside the broadcast window: wiggle the hours instead of playing.
        if (mModel.getStartDate() != null && mModel.getEndDate() != null &&
                (now.before(mModel.getStartDate()) || now.after(mModel.getEndDate()))) {
            if (mWiggle == null) {
                mWiggle = AnimationUtils.loadAnimation(getContext(), R.anim.wiggle);
            }

            mHours.startAnimation(mWiggle);
        } else if (mListener != null) {
            mListener.onVideoClicked(mModel);
        }
    }

    public interface Listener {

        void onVideoClicked(ContentVideo modelRequested);

    }

}
