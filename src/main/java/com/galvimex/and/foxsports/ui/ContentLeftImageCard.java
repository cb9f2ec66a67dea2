/*
 * A card that shows a Content item's thumbnail beside its title and category, with a play button
 * for videos. Each constructor runs init, even in the layout editor, to inflate the layout and set
 * the corner radius and elevation. setModel fills the texts and loads the thumbnail, waiting for
 * the first pre-draw if the photo has not been measured yet. Subclasses override init to swap the
 * layout and the elevation.
 */
package com.galvimex.and.foxsports.ui;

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
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

public class ContentLeftImageCard extends CardView implements CompoundView<Content> {

    protected Content mModel;

    protected TextView mTitle;

    protected TextView mCategoryTitle;

    protected ImageView mPhoto;

    protected View mPlayBtn;

    public ContentLeftImageCard(Context context) {
        super(context);
        init();
    }

    public ContentLeftImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentLeftImageCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs from the constructors before subclass fields are initialized; an override must
     * assign all four view fields, because setModel reads them.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_left_image_card, this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mCategoryTitle = (TextView) findViewById(R.id.article_category);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mPlayBtn = findViewById(R.id.play_btn);
        setRadius(getResources().getDimension(R.dimen.article_corners));
        setCardElevation(getResources().getDimension(R.dimen.article_elevation));
    }

    @Override
    public void setModel(Content model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        if (mModel instanceof ContentVideo) {
            mPlayBtn.setVisibility(VISIBLE);
        } else {
            mPlayBtn.setVisibility(GONE);
        }

        mCategoryTitle.setText(model.getContentCategory());

        mTitle.setText(mModel.getTitle());

        // Photo width is 0 before layout, and the URL depends on it, so loading waits for one
        // pre-draw. The self-removing listener reads mModel at that time.
        if (mPhoto.getWidth() <= 0) {
            mPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    loadPhoto();
                    return true;
                }
            });
        } else {
            loadPhoto();
        }
    }

    protected void loadPhoto() {
        // A null model, or no URL for this width, shows the placeholder cropped to fill the view.
        // Otherwise the image is scaled to the photo width, and height 0 keeps its aspect ratio.
        String url = mModel == null ? null : mModel.getThumbnailUrl(getContext(), mPhoto.getWidth());
        if (TextUtils.isEmpty(url)) {
            Picasso.with(getContext())
                    .load(R.drawable.placeholder_fox).fit().centerCrop()
                    .into(mPhoto);
        } else {
            Picasso.with(getContext())
                    .load(url)
                    .resize(mPhoto.getWidth(), 0)
                    .error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
        }
    }

    @Override
    public Content getModel() {
        return mModel;
    }
}
