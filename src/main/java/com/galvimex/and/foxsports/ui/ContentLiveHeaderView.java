/*
 * Renders a section header with an optional sponsor logo and a text button, and reports taps on
 * that button to a ContentHeaderView.Listener. init inflates the layout and wires the click
 * handler. On the first draw it also enlarges the button's touch area. setModel then sizes and
 * loads the sponsor icon from the model's category and sets the button label. A click passes the
 * current model to the listener.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.Sponsorship;
import com.squareup.picasso.Picasso;

public class ContentLiveHeaderView extends LinearLayout implements CompoundView<ContentHeader>, View.OnClickListener {

    private TextView mMoreButton;
    private ImageView mSponsorshipIcon;
    private View mSponsorshipParent;

    private ContentHeader mModel;
    private ContentHeaderView.Listener mListener;

    private int mPadding;

    public ContentLiveHeaderView(Context context) {
        super(context);
        init();
    }

    public ContentLiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentLiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.content_live_header_view, this);

        mSponsorshipIcon = (ImageView) findViewById(R.id.section_sponsorship_icon);
        mSponsorshipParent = findViewById(R.id.section_sponsorship_parent);
        // The listener is added before mMoreButton is assigned. This works because onPreDraw runs
        // only at the first draw, after init has finished. It removes itself, so the touch area is
        // computed once from the button's hit rectangle at that first layout and is not
        // recalculated later.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ContentLiveHeaderView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                final Rect delegateArea = new Rect();
                mMoreButton.getHitRect(delegateArea);
                // The hit rectangle grows on every side by the article_type_size dimension. It is
                // then installed as this layout's TouchDelegate, so taps landing near the button
                // still reach it.
                int margin = getResources().getDimensionPixelOffset(R.dimen.article_type_size);
                delegateArea.top -= margin;
                delegateArea.bottom += margin;
                delegateArea.left -= margin;
                delegateArea.right += margin;
                setTouchDelegate(new TouchDelegate(delegateArea, mMoreButton));
                return true;
            }
        });
        mMoreButton = (TextView) findViewById(R.id.section_more);
        mMoreButton.setOnClickListener(this);

        mPadding = getResources().getDimensionPixelOffset(R.dimen.article_border_size);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.article_section_view_background));
    }

    @Override
    public void setModel(ContentHeader model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        // The cast requires the model to be a ContentHeaderCategory. The sponsor block is shown
        // only when the category has a sponsorship with a non-empty icon URL; otherwise it is
        // removed from layout with GONE.
        final ContentScreenSection cat = ((ContentHeaderCategory) mModel).getContentCategory();
        if (cat.getSponsorship() != null && !TextUtils.isEmpty(cat.getSponsorship().getIconUrl())) {
            mSponsorshipParent.setVisibility(View.VISIBLE);
            final Sponsorship shp = cat.getSponsorship();
            final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

            LayoutParams params = (LayoutParams) mSponsorshipIcon.getLayoutParams();
            // Sponsorship height, width and title margin are dp values converted to pixels with
            // the screen density; for example, a height of 20 at density 2.0 gives 40 px. The
            // params are cast to LinearLayout.LayoutParams, so the icon's parent must produce that
            // type.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shp.getHeight(), metrics);
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shp.getWidth(), metrics);
            mSponsorshipIcon.setLayoutParams(params);

            // fit() scales the image to the icon's measured bounds, which come from the size
            // applied just above.
            Picasso.with(getContext())
                    .load(shp.getIconUrl())
                    .fit()
                    .into(mSponsorshipIcon);

            LayoutParams paramsH = (LayoutParams) mSponsorshipParent.getLayoutParams();
            paramsH.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shp.getTitleMargin(), metrics);
            mSponsorshipParent.setLayoutParams(paramsH);
        } else {
            mSponsorshipParent.setVisibility(View.GONE);
        }

        // A null or empty more-label from the model falls back to the fs_header_more string
        // resource.
        if (!TextUtils.isEmpty(mModel.getMoreLabel(getContext()))) {
            mMoreButton.setText(mModel.getMoreLabel(getContext()));
        } else {
            mMoreButton.setText(R.string.fs_header_more);
        }
    }

    public void setListener(ContentHeaderView.Listener listener) {
        mListener = listener;
    }

    @Override
    public ContentHeader getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {
        // Only the more button is registered with this handler, and any other view id raises
        // IllegalStateException. A tap with no listener set is ignored. The listener receives the
        // current model, which may be null.
        if (v.getId() == R.id.section_more) {
            if (mListener != null) {
                mListener.onMoreClicked(mModel);
            }
        } else {
            throw new IllegalStateException("Click not handled on : " + v);
        }
    }
}
