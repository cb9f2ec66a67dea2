/*
 * A single-line section header for TV guide lists. init inflates a title, sets full-width,
 * wrap-height layout params, border padding and the section background. setModel writes the
 * header's label into the title, and the two setters can change the background and text colour
 * afterwards.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentHeader;

public class ContentHeaderTVGuideView extends FrameLayout implements CompoundView<ContentHeader> {

    private ContentHeader mModel;

    private TextView mTitle;

    public ContentHeaderTVGuideView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentHeaderTVGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentHeaderTVGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ContentHeader model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        // A null model returns above and leaves the previous label in place.
        mTitle.setText(mModel.getLabel(getContext()));
    }

    @Override
    public ContentHeader getModel() {
        return mModel;
    }

    @Override
    public void setBackgroundColor(int color) {
        // 0 equals Color.TRANSPARENT, so a transparent request is replaced by the default header
        // background; the call from init also passes through this check.
        if (color != 0) {
            super.setBackgroundColor(color);
        } else {
            super.setBackgroundColor(getResources().getColor(R.color.content_header_view_default_background));
        }
    }

    public void setTextColor(int color) {
        // mTitle is null when init was skipped in the layout editor.
        if (mTitle != null) {
            mTitle.setTextColor(color);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_header_tv_guide_view, this);
        mTitle = (TextView) findViewById(R.id.section_title);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The same border size pads all four sides.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.article_border_size);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.article_section_view_background));
    }
}
