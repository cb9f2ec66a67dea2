/*
 * Shows one TV guide entry as a fixed-height cell with programme title, description, time range
 * and a channel image. setModel uses the channel's own drawable when one exists. Otherwise it
 * shows a generic placeholder together with the channel name as text.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.TVGuide;
import com.squareup.picasso.Picasso;

public class ContentTVGuideView extends FrameLayout implements CompoundView<TVGuide> {
    private TVGuide mModel;
    private ImageView mBackground;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mHours;
    private TextView mChannelName;

    public ContentTVGuideView(Context context) {
        super(context);

        if (!isInEditMode()) init(context);
    }

    public ContentTVGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) init(context);
    }

    public ContentTVGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) init(context);
    }

    @Override
    public void setModel(TVGuide model) {
        mModel = model;
        if (mModel == null) return;

        mTitle.setText(mModel.getTitle());
        mDescription.setText(mModel.getDescription());
        mChannelName.setText(mModel.getChannel());
        // Start and end are joined as start - end, using each value's string form.
        mHours.setText(mModel.getStartDate() + " - " + mModel.getEndDate());

        // Looks up a drawable named ic_channel_ plus the channel id; channel id 7 gives
        // ic_channel_7. A result of 0 means no such drawable, so the placeholder is shown and the
        // name text is made visible.
        int resourceId = getContext().getResources().
                getIdentifier("ic_channel_" + mModel.getChannelId(), "drawable", getContext().getPackageName());
        if (resourceId != 0) {
            Picasso.with(getContext()).load(resourceId).into(mBackground);

            // INVISIBLE keeps the name's space in the layout while the logo identifies the
            // channel.
            mChannelName.setVisibility(View.INVISIBLE);
        } else {
            Picasso.with(getContext()).load(R.drawable.placeholder_tvguide).into(mBackground);
            mChannelName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TVGuide getModel() {
        return mModel;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_tv_guide_view, this);

        mBackground = (ImageView) findViewById(R.id.tv_guide_view_video_background);
        mTitle = (TextView) findViewById(R.id.tv_guide_view_program_name);
        mDescription = (TextView) findViewById(R.id.tv_guide_view_program_description);
        mHours = (TextView) findViewById(R.id.tv_guide_view_program_hours);
        mChannelName = (TextView) findViewById(R.id.tv_guide_view_channel_name);
        // The layout's video icon is hidden for every entry.
        findViewById(R.id.tv_guide_view_video_icon).setVisibility(View.GONE);

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
        setPadding(padding, padding, padding, padding);

        // The cell fills the parent's width and takes its fixed height from live_now_cell_height,
        // so every cell has the same height.
        final FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.live_now_cell_height));
        setLayoutParams(params);
    }
}
