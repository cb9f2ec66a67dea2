/*
 * Image view that shows a LiveNowBanner's image at a fixed height and opens one of the banner's
 * URLs when tapped. The model arrives through setModel and is loaded with Picasso; a click then
 * starts an ACTION_VIEW activity. useTvGuideUrl() switches which URL the click opens.
 */
package com.galvimex.and.foxsports.livenow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class LiveNowBannerView extends ImageView implements CompoundView<LiveNowBanner>, View.OnClickListener {

    private LiveNowBanner mModel;
    /**
     * Set only by useTvGuideUrl() and never cleared, so once set, every later click on this view
     * opens the TV-guide URL.
     */
    private boolean useTvGuideUrl;

    public LiveNowBannerView(Context context) {
        super(context);

        // In the layout editor, init is skipped, so the scale type, background, click listener and
        // layout params are not applied there.
        if (!isInEditMode()) {
            init();
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged, but the height is always forced to exactly the
        // banner-height dimension, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
            getResources().getDimensionPixelSize(R.dimen.live_now_bottom_banner_height),
            MeasureSpec.EXACTLY));
    }

    @Override
    public void setModel(LiveNowBanner model) {
        mModel = model;

        // fit() makes Picasso wait until the view has a measured size, and the fixed height from
        // onMeasure provides one.
        Picasso.with(getContext())
            .load(mModel.getImageUrl())
            .fit()
            .centerInside()
            .into(this);
    }

    @Override
    public LiveNowBanner getModel() {
        return mModel;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Requires setModel to have been called first, since the URL is read from mModel at click
        // time.
        intent.setData(Uri.parse(useTvGuideUrl ? mModel.getTvGuideUrl() : mModel.getRedirectUrl()));
        getContext().startActivity(intent);
        AdjustHelper.trackEvent("sh90re");
    }

    public void useTvGuideUrl() {
        useTvGuideUrl = true;
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(this);

        // The height given here is WRAP_CONTENT, but onMeasure overrides it with the fixed
        // dimension.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
    }
}
