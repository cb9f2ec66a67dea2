/*
 * Shows a video block from an article as a background image, with a play icon and a title over it.
 * setModel chooses the background image and sets the view id from the block id. showVideoIcon is
 * called after setModel and decides whether the play icon and the video title appear.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.ArticleBlock;
import com.squareup.picasso.Picasso;

/**
 * Custom view specifically designed to display an article video view that can be
 * added to the details screen list
 */
public class ContentDetailsVideoView extends FrameLayout implements CompoundView<ArticleBlock> {

    private ImageView mBackground;
    private ArticleBlock mModel;
    private ImageView mPlay;
    private TextView mTitle;

    public ContentDetailsVideoView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentDetailsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentDetailsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ArticleBlock model) {
        mModel = model;
        // A null model keeps the previous background image and view id.
        if (mModel == null) {
            return;
        }
        // The photo URL is used first and the video's start image is the fallback. With neither,
        // nothing is loaded and the previous image remains.
        if (!TextUtils.isEmpty(mModel.getPhotoUrl())) {
            Picasso.with(getContext()).load(mModel.getPhotoUrl()).fit().centerCrop().into(mBackground);
        } else if ((mModel.getVideo() != null) && !TextUtils.isEmpty(mModel.getVideo().getStartImage())) {
            Picasso.with(getContext()).load(mModel.getVideo().getStartImage()).fit().centerCrop()
                   .into(mBackground);
        }

        // The view id is the hash of the block id, so getId must be non-null, and two blocks whose
        // ids share a hash get the same view id.
        setId(mModel.getId().hashCode());
    }

    @Override
    public ArticleBlock getModel() {
        return mModel;
    }

    public void showVideoIcon(final boolean isAvailable) {
        // Showing the icon reads the title from mModel's video, so both the model and its video
        // must be set. Hiding the icon leaves any earlier title text in place.
        if (isAvailable) {
            mPlay.setVisibility(View.VISIBLE);
            mTitle.setText(mModel.getVideo().getTitle());
        } else {
            mPlay.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_details_video, this);
        mBackground = (ImageView) findViewById(R.id.video_background);
        mPlay = (ImageView) findViewById(R.id.video_icon);
        mTitle = (TextView) findViewById(R.id.video_title);
        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
    }
}
