/*
 * Fills the player's completion screen with a two-column grid of video thumbnails plus a
 * transparent touch overlay on top. setCurrentVideo rebuilds four thumbnails and the overlay, then
 * fetches videos from the current video's primary category; when they arrive, the first cell
 * replays the current video, the second becomes the auto-start thumbnail and the rest show related
 * videos. Taps and countdown ends come back through onPlayRequested to the listener, while
 * minimize, maximize and full-screen calls go to the auto-start thumbnail once one is chosen. The
 * pending request lives in mSubscription and is released on completion, error, a new video or
 * detach.
 */
package com.galvimex.and.foxsports.player;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import fr.melsaza.android.androidplayerview.ui.CompletionView;

import java.util.ArrayList;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;

/**
 * Displays completion view at the end of a video.
 */
class FoxCompletionView extends FrameLayout implements CompletionView, CompletionThumbnailView.Listener {

    private static final int COLUMN_COUNT = 2;
    /**
     * Width-to-height ratio of each cell, close to 16:9, shared by measuring and layout.
     */
    private static final float CONTENT_VIDEO_VIEW_RATIO = 1.777f;
    private static final int MAX_RELATED = 4;
    /**
     * Number of videos asked for from the category; a random window of them is shown.
     */
    private static final int RELATED_CONTENT_PAGE_SIZE = 40;

    private static Listener sDummyListener = new Listener() {

        @Override
        public void onRelatedVideoClicked(ContentVideo video) {
            // nothing
        }
    };

    public interface Listener {

        void onRelatedVideoClicked(ContentVideo video);
    }

    private int mPadding;
    private Subscription mSubscription;
    /**
     * The thumbnail that runs the auto-play countdown; it stays null until related videos arrive,
     * so the player callbacks check it first.
     */
    private CompletionThumbnailView mAutoStartView;
    private View clickInterceptor;
    private ContentVideo mCurrentVideo;
    private boolean isMinimized;
    private Listener mListener = sDummyListener;

    public FoxCompletionView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public FoxCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public FoxCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RetrofitRx.releaseSubscription(mSubscription);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final float measuredHeight = (float) (b - t);
        // For 1000 px wide with 20 px padding, the column is (1000 - 20) / 2 = 490 and each row
        // 490 / 1.777, about 275.7 px; five children give 5 / 2 = 2 rows, 551.4 px, and the height
        // left over is split evenly above and below the grid.
        final float columnWidth = (r - l - mPadding) / 2;

        final float videoHeight = columnWidth / CONTENT_VIDEO_VIEW_RATIO;

        final float realHeight = videoHeight * (getChildCount() / 2);
        final float extra = measuredHeight - realHeight;

        // the last child is the click interceptor, laid out by the parent
        for (int index = 0; index < getChildCount() - 1; index++) {
            final View child = getChildAt(index);
            final int x = index % COLUMN_COUNT;
            final int y = index / COLUMN_COUNT;
            // Padding is added only at each cell's left and top, so it forms the gaps: in the
            // example cell 0 spans 20 to 490 and cell 1 spans 510 to 980, leaving 20 px between
            // them and at the right edge.
            child.layout((int) (x * columnWidth + mPadding), (int) (y * videoHeight + mPadding + (extra / 2f)),
                    (int) ((x + 1) * columnWidth), (int) ((y + 1) * videoHeight + (extra / 2f)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        final int columnWidth = (getMeasuredWidth() - mPadding) / 2;
        final int videoHeight = (int) (columnWidth / CONTENT_VIDEO_VIEW_RATIO);

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);

            // Grid cells get the exact cell size onLayout assumes, while the last child, the
            // overlay, gets the full area minus padding and margins, never below zero; the margin
            // cast relies on the FrameLayout params it is added with.
            if (index < getChildCount() - 1) {
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY));
            } else {
                final MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - marginLayoutParams.leftMargin
                        - marginLayoutParams.rightMargin;
                int maxHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - marginLayoutParams.topMargin
                        - marginLayoutParams.bottomMargin;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, maxHeight), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void onPlayRequested(ContentVideo videoToPlay) {
        // A tap on any thumbnail, or the end of the auto-start countdown, arrives here with that
        // thumbnail's model, which for the replay cell is the current video.
        mListener.onRelatedVideoClicked(videoToPlay);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onEnterFullScreen() {
        if (mAutoStartView != null) {
            mAutoStartView.onEnterFullScreen();
        }
    }

    @Override
    public void onExitFullScreen() {
        if (mAutoStartView != null) {
            mAutoStartView.onExitFullScreen();
        }
    }

    @Override
    public void onPlayerMinimized() {
        if (mAutoStartView != null) {
            mAutoStartView.onPlayerMinimized();
        }
        isMinimized = true;
    }

    @Override
    public void onPlayerMaximized() {
        if (mAutoStartView != null) {
            mAutoStartView.onPlayerMaximized();
        }
        isMinimized = false;
    }

    /**
     * Assign the current video, to display it as replay video.
     *
     * @param currentVideo that is the current video
     */
    public void setCurrentVideo(ContentVideo currentVideo) {
        // currentVideo must not be null. The children and the pending request of a video set
        // before are dropped first. Without a primary category, no children are added and
        // nothing is fetched.
        final ContentCategory mainCategory = currentVideo.getPrimaryCategory();
        mCurrentVideo = currentVideo;
        removeAllViews();
        mAutoStartView = null;
        RetrofitRx.releaseSubscription(mSubscription);
        if (mainCategory != null) {

            // Empty thumbnails are created up front so onNext can fill them by index; they show no
            // model until the response comes.
            for (int i = 0; i < MAX_RELATED; i++) {
                CompletionThumbnailView thumbnail = new CompletionThumbnailView(getContext());
                thumbnail.setListener(this);
                addView(thumbnail);
            }

            // Added last so it sits above the thumbnails and stays the last child, which onLayout,
            // onMeasure and onError rely on.
            clickInterceptor = new FrameLayout(getContext());
            addView(clickInterceptor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            clickInterceptor.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

            // while minimized, forward touches to the grand parent view
            clickInterceptor.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Coordinates are rebased from the screen to this overlay before the event
                    // goes two parents up; when not minimized, returning false lets the touch
                    // reach the thumbnails below.
                    if (isMinimized) {
                        int[] viewCoords = new int[2];
                        v.getLocationOnScreen(viewCoords);
                        float x = event.getRawX();
                        float y = event.getRawY();
                        event.setLocation(x - viewCoords[0], y - viewCoords[1]);
                        return ((View) getParent().getParent()).onTouchEvent(event);
                    }
                    return false;
                }
            });

            // Asks for the first RELATED_CONTENT_PAGE_SIZE videos of the primary category, parses
            // them into ContentVideo lists and delivers them to the subscriber built below.
            mSubscription = ApiManager.getVideosService(getContext()).
                    getCategoryVideos(String.valueOf(mainCategory.getCategoryId()), 0, RELATED_CONTENT_PAGE_SIZE)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                    .subscribe(onRelatedVideoRetrieved());
        }
    }

    /**
     * Set completion view listener.
     *
     * @param listener to add to completion view
     */
    public void setListener(Listener listener) {
        if (listener == null) {
            mListener = sDummyListener;
        } else {
            mListener = listener;
        }
    }

    private void init() {
        final Resources resources = getResources();
        mPadding = resources.getDimensionPixelOffset(R.dimen.player_related_view_padding);
        setBackgroundColor(resources.getColor(R.color.player_related_view_background));
    }

    @NonNull
    private Subscriber<ArrayList<ContentVideo>> onRelatedVideoRetrieved() {
        return new Subscriber<ArrayList<ContentVideo>>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(mSubscription);
            }

            @Override
            public void onError(Throwable e) {
                // On failure every thumbnail is hidden, leaving only the overlay, which is the
                // last child.
                RetrofitRx.releaseSubscription(mSubscription);

                for (int i = 0; i < getChildCount() - 1; i++) {
                    getChildAt(i).setVisibility(GONE);
                }
            }

            @Override
            public void onNext(ArrayList<ContentVideo> videos) {
                // The start index is drawn from 0 to size - maxRelated - 2, or is 0 for short
                // lists: 40 videos give a start in 0 to 34, and 3 videos give nextInt(1), so 0.
                int maxRelated = Math.min(MAX_RELATED, videos.size());
                // get random start index for related content
                int startIndex = new Random(System.currentTimeMillis())
                        .nextInt(Math.max(1, videos.size() - maxRelated - 1));
                // get max amount of related content
                for (int i = startIndex; i < startIndex + maxRelated; i++) {
                    // Offset 0 replays the current video instead of videos[startIndex], which is
                    // never shown; offsets 1 to 3 show videos[startIndex + 1] to videos[startIndex
                    // + 3]. An empty list skips the loop and fills nothing.
                    CompletionThumbnailView thumbnail = (CompletionThumbnailView) getChildAt(i - startIndex);
                    if (i == startIndex) {
                        thumbnail.setModel(mCurrentVideo);
                        thumbnail.setReplayIcon(true);
                    } else {
                        if (i == startIndex + 1) {
                            // enableAutoPlay only sets a flag, so this thumbnail's countdown waits
                            // for its next attach or a maximize call.
                            mAutoStartView = thumbnail;
                            mAutoStartView.enableAutoPlay(true);
                        }

                        thumbnail.setModel(videos.get(i));
                        thumbnail.setVisibility(VISIBLE);
                    }
                }
            }
        };
    }
}
