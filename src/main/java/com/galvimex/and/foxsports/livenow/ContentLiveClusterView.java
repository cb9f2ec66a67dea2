/*
 * Draws one live-now cluster as a card: a coloured category header, a title, the description and
 * time of a single video, a thumbnail, and a live indicator with a badge count. setModel fills the
 * header and hands off to updateView, which picks the video to show and decides between the live
 * and upcoming look. Images load through Picasso only once the thumbnail has a width, so the
 * request can be resized to fit. A click reports the whole cluster to the Listener, which must be
 * set before the card can be tapped.
 */
package com.galvimex.and.foxsports.livenow;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;

/**
 * Child views are looked up in init, which is skipped in edit mode, so in a layout preview every
 * view field stays null.
 */
public class ContentLiveClusterView extends CardView implements CompoundView<ContentLiveCluster>, View.OnClickListener {

    private ContentLiveCluster mModel;
    private ImageView mThumbnail;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mDate;
    private TextView mCategoryLabel;
    private TextView mBadge;
    private View mLiveIndicator;

    private Listener mListener;

    public ContentLiveClusterView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }

    }

    public ContentLiveClusterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }

    }

    public ContentLiveClusterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context);
        }

    }

    /**
     * A null model is stored but the previous content stays on screen; otherwise the category must
     * be non-null, and the header keeps its old colour when the cluster has no sport.
     */
    @Override
    public void setModel(ContentLiveCluster model) {
        mModel = model;

        if (mModel == null) {
            return;
        }

        mCategoryLabel.setText(mModel.getCategory().getTitle());

        if (mModel.getSport() != null) {
            mCategoryLabel.setBackgroundColor(mModel.getSport().getColor());
        }

        updateView(mModel);
    }

    @Override
    public ContentLiveCluster getModel() {
        return mModel;
    }

    /**
     * Shows the first live video when one exists, otherwise the first upcoming one, so the cluster
     * needs at least one video. The live case shows the indicator, a badge from
     * getBadgeVideosNumber and the sport thumbnail; the upcoming case hides both and uses the
     * video's own start image.
     */
    private void updateView(ContentLiveCluster cluster) {
        ContentVideo video;
        if (!cluster.getLives().isEmpty()) {
            video = cluster.getLives().get(0);
            mLiveIndicator.setVisibility(VISIBLE);
            mBadge.setVisibility(VISIBLE);
            mBadge.setText(String.valueOf(mModel.getBadgeVideosNumber()));
            loadImage(mModel.getSportThumbnail());
        } else {
            video = cluster.getUpcoming().get(0);
            mLiveIndicator.setVisibility(GONE);
            mBadge.setVisibility(GONE);
            loadImage(video.getStartImage());
        }

        mTitle.setText(cluster.getCategory().getTitle());
        mSubtitle.setText(video.getDescription());

        // With no start date the calendar keeps the current time, so the same-day branch below is
        // taken.
        final Calendar calendar = Calendar.getInstance();

        if (video.getStartDate() != null) {
            calendar.setTime(video.getStartDate());
        }

        // The year and day of year are compared. A match shows "start - end"; otherwise the full start
        // date is shown.
        final Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            // For example a start and end text of 20:00 and 22:00 gives "20:00 - 22:00".
            mDate.setText(String.format(Locale.ENGLISH, "%s - %s", video.getTextualStartDate(), video.getTextualEndDate()));
        } else {
            mDate.setText(video.getTextualFullStartDate());
        }
    }

    /**
     * Resizing to the thumbnail width with a height of 0 keeps the image's aspect ratio; an empty
     * url loads the placeholder drawable instead.
     */
    private void loadImage(final String url) {
        if (mThumbnail.getWidth() > 0) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(getContext())
                        .load(url)
                        .resize(mThumbnail.getWidth(), 0)
                        .error(R.drawable.placeholder_fox)
                        .placeholder(R.drawable.placeholder_fox)
                        .into(DrawableUtils.getNoCutHeadsTarget(mThumbnail));
            } else {
                Picasso.with(getContext())
                        .load(R.drawable.placeholder_fox)
                        .into(mThumbnail);
            }
        } else {
            // The thumbnail has no width yet: wait for the first layout pass before resizing.
            mThumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself before reloading so the retry runs once;
                    // returning true lets the pending draw go ahead.
                    mThumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

                    loadImage(url);

                    return true;
                }
            });
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        // Inflates the layout into this card, so the findViewById lookups below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.content_live_cluster_view, this);

        setOnClickListener(this);

        mThumbnail = (ImageView) findViewById(R.id.item_live_category_thumbnail);
        mTitle = (TextView) findViewById(R.id.item_live_category_title);
        mSubtitle = (TextView) findViewById(R.id.item_live_category_subtitle);
        mDate = (TextView) findViewById(R.id.item_live_category_date);
        mCategoryLabel = (TextView) findViewById(R.id.item_live_category_header);
        mBadge = (TextView) findViewById(R.id.badge);
        mLiveIndicator = findViewById(R.id.live_indicator);

        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    @Override
    public void onClick(View v) {
        // Assumes setListener was called; it passes the current model, which may be null if
        // setModel was given null.
        mListener.onLiveCategoryDetailRequested(mModel);
    }

    public interface Listener {

        void onLiveCategoryDetailRequested(ContentLiveCluster model);

    }

}
