/*
 * A left-image card variant that keeps the parent's binding and photo loading, but inflates the
 * habitual layout and uses the habitual elevation.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.Content;

public class ContentLeftImageCardHabitual extends ContentLeftImageCard implements CompoundView<Content> {

    public ContentLeftImageCardHabitual(Context context) {
        super(context);
    }

    public ContentLeftImageCardHabitual(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLeftImageCardHabitual(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This runs from the parent constructor. It must set the same four view fields as the parent's
     * init, because setModel and loadPhoto read them, and it sets the same corner radius again.
     */
    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_left_image_card_habitual, this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mCategoryTitle = (TextView) findViewById(R.id.article_category);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mPlayBtn = findViewById(R.id.play_btn);
        setRadius(getResources().getDimension(R.dimen.article_corners));
        setCardElevation(getResources().getDimension(R.dimen.article_elevation_habitual));
    }
}
