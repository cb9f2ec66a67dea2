/*
 * Binds an article or video to a rounded, elevated card and picks between two presentations.
 * Full-picture mode, used for the first item or any video, shows the large title and decor and
 * hides the description block. Otherwise the regular title and description are shown. The photo
 * URL depends on the measured photo width, so the picture loads at once if the view has been
 * measured or else on the first pre-draw. setIsFirst and setIsSmall also resize the card through
 * updateHeight. The optional views are null-checked because findViewById returns null when the
 * inflated layout lacks that id.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

public class ContentThumbnailView extends CardView implements
        CompoundView<Content> {
    protected TextView mTitle;
    protected ImageView mPhoto;
    protected TextView mSection;
    protected ImageView mVideoIcon;
    protected ImageView mPremiumIcon;
    protected Content mModel;
    protected String mThumbnailUrl;
    /**
     * Set through setIsFirst; together with the video type it selects full-picture mode.
     */
    protected boolean mIsFirst;
    /**
     * Set through setIsSmall; chooses the small fixed height and medium title size in
     * updateHeight.
     */
    protected boolean mIsSmall;
    protected View mDescriptionParent;
    protected View mArticleParent;
    protected View mFullModeDecor;
    protected View mLiveIndicator;
    protected TextView mLargeTitle;

    public ContentThumbnailView(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public ContentThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(context);
    }

    public ContentThumbnailView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            init(context);
    }

    @Override
    public void setModel(Content model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        if (mModel.isPremium() && !AccountManager.isLoggedIn(getContext()))
            mPremiumIcon.setVisibility(VISIBLE);
        else
            mPremiumIcon.setVisibility(INVISIBLE);

        // The live indicator is reset on every bind so a recycled card never keeps it from a
        // previous live video.
        if (mLiveIndicator != null) {
            mLiveIndicator.setVisibility(View.GONE);
        }

        // A model that is neither a video nor an article leaves mVideoIcon as the last bind set
        // it.
        if (mModel instanceof ContentVideo) {
            mVideoIcon.setVisibility(VISIBLE);
            if (mLiveIndicator != null && ((ContentVideo) mModel).isLiveStream()) {
                mLiveIndicator.setVisibility(View.VISIBLE);
            }
        } else if (mModel instanceof ContentArticle) {
            mVideoIcon.setVisibility(GONE);
        }

        if (mModel.getContentCategory() != null) {
            mSection.setVisibility(View.VISIBLE);
            mSection.setText(mModel.getContentCategory());
        } else {
            mSection.setVisibility(View.GONE);
        }

        // Full-picture mode writes the title into mLargeTitle only, so mTitle keeps any older text
        // while its parent is hidden.
        if (canShowFullPicMode()) {
            if (mLargeTitle != null) {
                mLargeTitle.setText(mModel.getTitle());
            }

            if (mFullModeDecor != null) {
                mFullModeDecor.setVisibility(VISIBLE);
            }

            mDescriptionParent.setVisibility(View.GONE);
        } else {
            if (mFullModeDecor != null) {
                mFullModeDecor.setVisibility(View.GONE);
            }
            mTitle.setText(mModel.getTitle());
            mDescriptionParent.setVisibility(View.VISIBLE);
        }

        // Before layout the width is 0, and it can't be used to choose or resize the image. The
        // load therefore waits for the first pre-draw pass.
        if (mPhoto.getWidth() <= 0) {
            mPhoto.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so it runs once. mModel is checked again
                            // in case the model was cleared in the meantime. Returning true lets
                            // the frame draw normally.
                            mPhoto.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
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

    /**
     * Small cards get a fixed pixel height and the medium title size. Other cards fill their
     * parent and use the regular article title size.
     */
    private void updateHeight() {
        ViewGroup.LayoutParams lp = mArticleParent.getLayoutParams();
        if (mIsSmall) {
            // The size is already converted to pixels, so it is passed in PX units to avoid
            // scaling it a second time.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_medium));
            lp.height = getResources().getDimensionPixelSize(
                    R.dimen.article_height_small);
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.article_title_size));
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mArticleParent.setLayoutParams(lp);
    }

    /**
     * A true mIsFirst forces full-picture mode for articles too; videos always use it.
     */
    protected boolean canShowFullPicMode() {
        return mIsFirst
                || mModel instanceof ContentVideo;
    }

    private void loadPhoto() {
        // Live streams use their category's thumbnail, but only when this layout has a live
        // indicator. Otherwise the width-based model thumbnail is used.
        if (mModel instanceof ContentVideo && mLiveIndicator != null && ((ContentVideo) mModel).isLiveStream()) {
            mThumbnailUrl = ((ContentVideo) mModel).getCategory()
                    .getThumbnailUrl();
        } else {
            mThumbnailUrl = mModel.getThumbnailUrl(getContext(),
                    mPhoto.getWidth());
        }

        if (TextUtils.isEmpty(mThumbnailUrl)) {
            Picasso.with(getContext()).load(R.drawable.placeholder_fox).fit()
                    .centerCrop().into(mPhoto);
        } else {
            // A target height of 0 makes Picasso keep the aspect ratio while scaling to the photo
            // width.
            Picasso.with(getContext()).load(mThumbnailUrl)
                    .resize(mPhoto.getWidth(), 0).error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
        }
    }

    @Override
    public Content getModel() {
        return mModel;
    }

    /**
     * Habitual items get a separate elevation dimension; false restores the default set in init.
     */
    public void setIsHabitual(boolean habitual) {
        if (habitual) {
            setCardElevation(getResources().getDimension(R.dimen.article_elevation_habitual));
        } else {
            setCardElevation(getResources().getDimension(R.dimen.article_elevation));
        }
    }

    /**
     * Kept protected so subclasses can run their own setup. Every field the other methods read is
     * assigned here.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_content_thumbnail,
                this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mSection = (TextView) findViewById(R.id.article_section);
        mVideoIcon = (ImageView) findViewById(R.id.article_video_icon);
        mPremiumIcon = (ImageView) findViewById(R.id.article_premium_icon);
        mDescriptionParent = findViewById(R.id.description_parent);
        mLargeTitle = (TextView) findViewById(R.id.article_large_title);
        mArticleParent = findViewById(R.id.article_parent);
        mLiveIndicator = findViewById(R.id.live_indicator);
        mFullModeDecor = findViewById(R.id.full_mode_decor);

        setRadius(getResources().getDimension(R.dimen.article_corners));
        setCardElevation(getResources().getDimension(R.dimen.article_elevation));
    }
    
    /**
     * The height and text size change at once. Full-picture mode only changes on the next
     * setModel, because canShowFullPicMode is read there.
     */
    public void setIsFirst(boolean isFirst) {
        mIsFirst = isFirst;
        updateHeight();
    }
    
    public void setIsSmall(boolean isSmall) {
        mIsSmall = isSmall;
        updateHeight();
    }

}
