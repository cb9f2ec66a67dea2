/*
 * Renders one saved notification, either a story or a video, as a fixed-height row with a
 * thumbnail, title, date and close control. setModel fills the views for the concrete notification
 * type, then applies the watched look. Taps on the row and on the close control both land in
 * onClick, which tells them apart by view id and reports to the Listener. A tap on the row also
 * marks the notification watched, stores that through PreferencesManager and restyles the row at
 * once.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationStory;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationVideo;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.squareup.picasso.Picasso;

/**
 * RelativeLayout displaying a single user notification (story or video).
 *
 */
public class ContentNotificationView extends RelativeLayout
        implements CompoundView<UserNotification>, View.OnClickListener {

    /**
     * Current notification; when setModel receives null it stores it and returns, leaving the
     * views showing the previous content.
     */
    private UserNotification mModel;
    private int mPosition;
    private Listener mListener;

    private TextView mTitle;
    private TextView mDescription;
    private ImageView mPhoto;
    private View mClose;
    private TextView mDate;
    private ImageView mVideoIcon;

    /**
     * Built once in init with saturation 0, so watched thumbnails render in grey; the same filter
     * is reused for every model.
     */
    private ColorMatrixColorFilter mGrayScaleFilter;
    private int mWatchedColor;
    private int mUnWatchedColor;

    public ContentNotificationView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(final UserNotification model) {
        mModel = model;
        if (mModel == null) {
            return;
        }
        // Stories show their HTML description and keep the title to one line. Videos clear the
        // description, show the video icon and allow three title lines.
        if (mModel instanceof UserNotificationStory) {
            ContentArticle contentArticle = ((UserNotificationStory) mModel).getContentArticle();
            mVideoIcon.setVisibility(View.GONE);
            mDescription.setText(Html.fromHtml(contentArticle.getDescription()));

            // add photo
            if (!TextUtils.isEmpty(contentArticle.getThumbId())) {
                // An empty thumbnail id loads the bundled placeholder instead; fit() sizes the
                // image to mPhoto and centerCrop() trims the overflow.
                Picasso.with(getContext()).load(contentArticle.getThumbId()).fit().centerCrop().into(mPhoto);
            } else {
                Picasso.with(getContext()).load(R.drawable.placeholder_fox).fit().centerCrop().into(mPhoto);
            }

            // title
            mTitle.setMaxLines(1);
            mTitle.setText(contentArticle.getTitle());

            // date
            mDate.setText(contentArticle.getTimeFromNow(getContext()));
        } else if (mModel instanceof UserNotificationVideo) {
            ContentVideo contentVideo = ((UserNotificationVideo) mModel).getContentVideo();
            mVideoIcon.setVisibility(View.VISIBLE);
            mDescription.setText("");

            // add photo
            if (!TextUtils.isEmpty(contentVideo.getThumbnailUrl(getContext()))) {
                Picasso.with(getContext()).load(contentVideo.getThumbnailUrl(getContext())).fit().centerCrop().into(mPhoto);
            } else {
                Picasso.with(getContext()).load(R.drawable.placeholder_fox).fit().centerCrop().into(mPhoto);
            }

            // title
            mTitle.setMaxLines(3);
            mTitle.setText(contentVideo.getTitle());

            // date
            mDate.setText(contentVideo.getTimeFromNow(getContext()));
        } else {
            // Any other UserNotification subtype is rejected, so a new subtype needs its own
            // branch here before it can be shown.
            throw new IllegalArgumentException("View can't display the notification : " + mModel.getClass());
        }
        // Reapplied on every bind so the colours and the grey filter follow this notification's
        // watched state rather than the previous one's.
        displayWatchedIndicator();
    }

    @Override
    public UserNotification getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {
        // Both click listeners registered in init route here. A click on the close container asks
        // for removal without touching the watched flag. mListener has no null check, so
        // setListener must be called before the view can be tapped.
        if (v.getId() == mClose.getId()) {
            mListener.onRemoveNotificationRequested(mModel);
        } else {
            // The in-memory flag is set before it is persisted and before the listener runs, and
            // the row is restyled last.
            mModel.setWatched(true);
            PreferencesManager.getInstance(getContext()).markNotificationAsWatched(mModel);
            mListener.onNotificationDetailsRequested(mModel);
            displayWatchedIndicator();
        }
    }

    public void setListener(final Listener listener) {
        this.mListener = listener;
    }

    public void setPosition(final int p) {
        this.mPosition = p;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_notification_content, this);
        // The row forces full parent width and a height from preferences_cell_height, using
        // FrameLayout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.preferences_cell_height));
        setLayoutParams(params);
        setBackgroundResource(R.drawable.item_live_background);
        mTitle = (TextView) findViewById(R.id.user_notification_title);
        mDescription = (TextView) findViewById(R.id.content_description);
        mDate = (TextView) findViewById(R.id.user_notification_content_date);
        mPhoto = (ImageView) findViewById(R.id.content_photo);
        mVideoIcon = (ImageView) findViewById(R.id.video_icon);
        mClose = findViewById(R.id.close_button_container);
        mClose.setOnClickListener(this);
        setOnClickListener(this);
        mUnWatchedColor = context.getResources().getColor(R.color.user_notification_un_watched_color);
        mWatchedColor = context.getResources().getColor(R.color.user_notification_watched_color);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mGrayScaleFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Watched rows get the watched colour on title and date plus a grey thumbnail. Unwatched rows
     * clear the filter, so a previously greyed image returns to full colour.
     */
    private void displayWatchedIndicator() {
        if (mModel.isWatched()) {
            mTitle.setTextColor(mWatchedColor);
            mDate.setTextColor(mWatchedColor);
            mPhoto.setColorFilter(mGrayScaleFilter);
        } else {
            mTitle.setTextColor(mUnWatchedColor);
            mDate.setTextColor(mUnWatchedColor);
            mPhoto.setColorFilter(null);
        }
    }

    public interface Listener {
        void onRemoveNotificationRequested(UserNotification model);

        void onNotificationDetailsRequested(UserNotification model);
    }
}
