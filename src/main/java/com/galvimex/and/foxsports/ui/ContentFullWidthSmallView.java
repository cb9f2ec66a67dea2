/*
 * Binds a Content item to a vertical row showing its title, category label, thumbnail, premium
 * badge and video badge. Each constructor inflates the layout through init, except in the layout
 * editor. setModel then fills the views and starts the thumbnail load. The load waits for the
 * first pre-draw when the photo has no width yet, because both the thumbnail URL and the resize
 * depend on that width. The fields are protected so that a subclass can inflate another layout in
 * its own init and still reuse setModel.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

public class ContentFullWidthSmallView extends LinearLayout implements CompoundView<Content> {

    protected Content mModel;

    protected TextView mTitle;

    protected ImageView mPhoto;

    protected TextView mSection;

    protected ImageView mPremiumIcon;

    protected ImageView mVideoIcon;

    protected View mDivider;

    protected String mThumbnailUrl;

    public ContentFullWidthSmallView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentFullWidthSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentFullWidthSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * This runs from the superclass constructors, before any subclass field initializers, so an
     * override cannot rely on subclass fields being set.
     */
    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_content_thumbnail_fullwidth_mini, this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mSection = (TextView) findViewById(R.id.article_section);
        mPremiumIcon = (ImageView) findViewById(R.id.article_premium_icon);
        mVideoIcon = (ImageView) findViewById(R.id.article_video_icon);
        mDivider = findViewById(R.id.article_divider);
    }

    @Override
    public void setModel(Content model) {
        mModel = model;
        if (mModel == null) {
            return;
        }
        // The badge shows only for premium items seen by a signed-out user; INVISIBLE keeps its
        // space so the row does not shift.
        if (mModel.isPremium() && !AccountManager.isLoggedIn(getContext())) {
            mPremiumIcon.setVisibility(View.VISIBLE);
        } else {
            mPremiumIcon.setVisibility(View.INVISIBLE);
        }

        // Content subtypes other than video and article leave the icon as the previous model set
        // it.
        if (mModel instanceof ContentVideo) {
            mVideoIcon.setVisibility(View.VISIBLE);
        } else if (mModel instanceof ContentArticle) {
            mVideoIcon.setVisibility(View.GONE);
        }

        mTitle.setText(mModel.getTitle());

        if (mModel.getContentCategory() != null) {
            mSection.setVisibility(View.VISIBLE);
            mSection.setText(mModel.getContentCategory());
        } else {
            mSection.setVisibility(View.GONE);
        }

        // Clears the old image first, so a reused row does not show the previous thumbnail while
        // the new one loads.
        mPhoto.setImageDrawable(null);

        // Width is 0 before the first layout. The listener removes itself, so it runs only once.
        // It reads mModel at draw time, so it loads the latest model, or skips the load if the
        // model was set to null in the meantime.
        if (mPhoto.getWidth() <= 0) {
            mPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (mModel != null) {
                        loadPhoto();
                    }
                    return true;
                }
            });
        } else {
            loadPhoto();
        }
    }

    private void loadPhoto() {
        mThumbnailUrl = mModel.getThumbnailUrl(getContext(), mPhoto.getWidth());

        // There is no URL for this width, so the bundled placeholder is shown, cropped to fill the
        // view.
        if (TextUtils.isEmpty(mThumbnailUrl)) {
            Picasso.with(getContext())
                    .load(R.drawable.placeholder_fox).fit().centerCrop()
                    .into(mPhoto);
        } else {
            // Picasso keeps the aspect ratio when the resize height is 0; for example, a 720 px
            // wide photo and a 1280x720 source give a 720x405 bitmap.
            Picasso.with(getContext())
                    .load(mThumbnailUrl)
                    .resize(mPhoto.getWidth(), 0)
                    .error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
        }
    }

    public void showDivider(boolean show) {
        // Layouts without article_divider leave mDivider null, and then this returns without
        // effect; hiding uses INVISIBLE, so the row keeps its height.
        if (mDivider == null) return;

        if (show) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Content getModel() {
        return mModel;
    }
}
