/*
 * Shows an article image block: a photo loaded by Picasso with a placeholder, and its title below.
 * init inflates the layout and caches the two views that setModel then fills.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.ArticleBlock;
import com.squareup.picasso.Picasso;

public class ContentDetailsImageView extends LinearLayout implements CompoundView<ArticleBlock> {

    private ArticleBlock mModel;
    private ImageView mImage;
    private TextView mTitle;
    private int mSourceTextColor;

    public ContentDetailsImageView(@NonNull Context context) {
        super(context);
        // In the layout editor init is skipped, so setModel would find no image or title view
        // there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentDetailsImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentDetailsImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ArticleBlock model) {
        mModel = model;

        // The model must be non-null, since its photo URL and title are read without a check. The
        // same placeholder shows while the image loads and stays if the load fails.
        Picasso.with(getContext()).load(model.getPhotoUrl())
                .error(R.drawable.placeholder_fox).placeholder(R.drawable.placeholder_fox).into(mImage);
        mTitle.setText(model.getTitle());
    }


    @Override
    public ArticleBlock getModel() {
        return mModel;
    }

    private void init(@NonNull Context context) {

        // Inflating into this view attaches the layout's children directly, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.item_details_image, this);
        setOrientation(VERTICAL);
        mImage = (ImageView) findViewById(R.id.item_image);
        mTitle = (TextView) findViewById(R.id.item_image_title);
        mSourceTextColor = getResources().getColor(R.color.grey);
    }
}
