/*
 * A full-width row variant: it reuses the parent's binding and photo loading, but inflates the
 * larger layout and keeps showDivider(false) after every bind.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.Content;

public class ContentFullWidthView extends ContentFullWidthSmallView implements CompoundView<Content> {

    public ContentFullWidthView(Context context) {
        super(context);
    }

    public ContentFullWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentFullWidthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is called from the superclass constructor and does not look up the divider, so mDivider
     * stays null here.
     */
    @Override
    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_content_thumbnail_fullwidth, this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mSection = (TextView) findViewById(R.id.article_section);
        mPremiumIcon = (ImageView) findViewById(R.id.article_premium_icon);
        mVideoIcon = (ImageView) findViewById(R.id.article_video_icon);
    }

    @Override
    public void setModel(Content model) {
        super.setModel(model);
        // This runs after every bind, including a null model; while mDivider is null, showDivider
        // returns early.
        showDivider(false);
    }
}
