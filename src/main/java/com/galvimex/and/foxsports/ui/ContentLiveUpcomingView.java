/*
 * Shows a card for a cluster of upcoming live items: category title, a capped count badge, a
 * category thumbnail, and a countdown to the first upcoming start. The countdown view listens to a
 * shared timer from CountDownTimerUtils. This card registers it while attached with a model that
 * has upcoming items, and unregisters it on every new model and on detach. Both calls pass the
 * same WeakReference wrapping the counter.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.utils.CountDownTimerUtils;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class ContentLiveUpcomingView extends CardView implements CompoundView<ContentLiveCluster> {

    /**
     * Upper bound for the badge number; for example, a cluster reporting 9 videos displays 6.
     */
    private static final int MAX_UPCOMING_COUNT = 6;

    private ContentLiveCluster mModel;

    private TextView mCategoryTitle, mBadge;
    private ImageView mPhoto;

    /**
     * Created once in init and reused, so every register and unregister call passes the same
     * reference object.
     */
    private WeakReference<CountDownTimerUtils.OnTimerUpdateListener> mListenerReference;

    private LiveUpcomingCounterView mCounterView;

    public ContentLiveUpcomingView(Context context) {
        super(context);
        init();
    }

    public ContentLiveUpcomingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentLiveUpcomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_content_upcoming_live, this);

        mCounterView = (LiveUpcomingCounterView) findViewById(R.id.counter);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mCategoryTitle = (TextView) findViewById(R.id.category_title);
        mBadge = (TextView) findViewById(R.id.category_badge);
        setRadius(getResources().getDimension(R.dimen.article_corners));
        mListenerReference = new WeakReference<CountDownTimerUtils.OnTimerUpdateListener>(mCounterView);
    }

    @Override
    public void setModel(ContentLiveCluster model) {
        mModel = model;

        // Unsubscribing comes first so a reused card stops counting for its previous model. A null
        // model or an empty upcoming list then returns, leaving the card unsubscribed with its old
        // texts and image.
        unsubscribeFromTimer();
        if (mModel == null || mModel.getUpcoming().isEmpty()) {
            return;
        }

        // The countdown targets the first upcoming item.
        mCounterView.setModel(mModel.getUpcoming().get(0).getStartDate());
        mCategoryTitle.setText(mModel.getCategory().getTitle());
        int count = mModel.getBadgeVideosNumber();
        if (count > MAX_UPCOMING_COUNT) {
            count = MAX_UPCOMING_COUNT;
        }
        mBadge.setText(String.valueOf(count));
        loadPicture();
        subscribeToTimer();
    }

    private void loadPicture() {
        // Before the first layout the photo's width is 0, and resize needs a real width. Loading
        // therefore waits for the next pre-draw, when the view has been measured. The target
        // height of 0 lets Picasso keep the image's aspect ratio.
        if (mPhoto.getWidth() <= 0) {
            mPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The model may have been set to null between setModel and this draw, in which
                    // case the load is skipped.
                    if (mModel == null) {
                        return true;
                    }
                    Picasso.with(getContext())
                            .load(mModel.getCategory().getThumbnailUrl())
                            .resize(mPhoto.getWidth(), 0)
                            .error(R.drawable.placeholder_fox)
                            .placeholder(R.drawable.placeholder_fox)
                            .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
                    return true;
                }
            });
        } else {
            Picasso.with(getContext())
                    .load(mModel.getCategory().getThumbnailUrl())
                    .resize(mPhoto.getWidth(), 0)
                    .error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
        }
    }

    private void unsubscribeFromTimer() {
        CountDownTimerUtils.getTimer(getContext()).unregisterListener(mListenerReference);
    }

    private void subscribeToTimer() {
        // Called both from setModel and on attach, so a view that is detached and reattached
        // resumes its countdown. Nothing subscribes without a model or upcoming items.
        if (mModel != null && !mModel.getUpcoming().isEmpty() && mCounterView.needToSubscribe()) {
            CountDownTimerUtils.getTimer(getContext()).registerListener(mListenerReference);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribeToTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribeFromTimer();
    }

    @Override
    public ContentLiveCluster getModel() {
        return mModel;
    }
}
