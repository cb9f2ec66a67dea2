/*
 * A section header for content lists that shows one of three things: a category's title picture, a
 * bundled logo, or a text label. It can also show a sponsor icon and a "more" button. setModel
 * picks the look. Category headers take their colours, padding and sponsorship from their
 * ContentScreenSection, while other headers get a plain label on a transparent background. init
 * builds a pre-draw listener that widens the more button's touch area; the listener is registered
 * only while the view is attached. A tap on the button reports the current model to the Listener.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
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
import com.galvimex.and.foxsports.model.content.ContentHeaderMatches;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.Sponsorship;
import com.squareup.picasso.Picasso;

public class ContentHeaderView extends LinearLayout
        implements CompoundView<ContentHeader>, View.OnClickListener {

    private ContentHeader mModel;

    private TextView mTitle;

    private ImageView mIcon;

    private ImageView mSponsorshipIcon;

    private TextView mMoreButton;

    private Listener mListener;

    private View mSponsorshipParent;

    private int mPadding;

    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    public ContentHeaderView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(final ContentHeader model) {
        mModel = model;
        if (mModel == null) {
            return;
        }

        // The more button is hidden here for category headers, but the hasMoreButton check near
        // the end decides its final visibility.
        if (mModel instanceof ContentHeaderCategory) {
            mMoreButton.setVisibility(View.GONE);

            ContentHeaderCategory mh = (ContentHeaderCategory) mModel;
            ContentScreenSection category = mh.getContentCategory();

            // A background colour of 1 counts as unset. Full-width sections with a colour get that
            // colour and left, top and bottom padding. The others stay transparent, with the right
            // padding moved onto the title.
            if (category.isFullWidth() && category.getBackgroundColor() != 1) {
                setBackgroundColor(category.getBackgroundColor());
                setPadding(mPadding, mPadding, 0, mPadding);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
                setPadding(0, mPadding, 0, mPadding);
                mTitle.setPadding(0, 0, mPadding, 0);
            }

            // With no title picture, the header tries a bundled logo and falls back to the text
            // label.
            if (TextUtils.isEmpty(category.getTitlePictureUrl())) {
                mIcon.setVisibility(View.VISIBLE);
                mTitle.setText("");

                // Looks up a bundled logo drawable named after the category
                int logo = getHeaderLogo(category.getName());
                if (logo != 0) {
                    mIcon.setImageResource(logo);
                } else {
                    mIcon.setVisibility(View.GONE);

                    mTitle.setText(mModel.getLabel(getContext()));
                    mTitle.setVisibility(View.VISIBLE);

                    // Text colour order: the section's colour unless it is 1, then the header's
                    // own colour unless it is 0, and otherwise the default text colour with a
                    // storm-coloured arrow.
                    if (category.getTextColor() != 1) {
                        mTitle.setTextColor(category.getTextColor());
                        mMoreButton.setTextColor(category.getTextColor());
                        modifyMoreButtonArrowColor(category.getTextColor());
                    } else if (((ContentHeaderCategory) mModel).getTextColor() != 0) {
                        mTitle.setTextColor(((ContentHeaderCategory) mModel).getTextColor());
                        modifyMoreButtonArrowColor(((ContentHeaderCategory) mModel).getTextColor());
                    } else {
                        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.article_section_text_color));
                        modifyMoreButtonArrowColor(ContextCompat.getColor(getContext(), R.color.storm));
                    }
                }
            } else {
                // A title picture replaces both the logo and the text label.
                mTitle.setVisibility(View.GONE);
                mIcon.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(category.getTitlePictureUrl())
                        .fit().into(mIcon);
            }

            // The sponsor block shows only for a sponsorship that has an icon URL. Its sizes are
            // given in dp and converted to pixels; for example, width 40 at density 2.0 gives 80
            // px.
            if (category.getSponsorship() != null && !TextUtils.isEmpty(category.getSponsorship().getIconUrl())) {
                mSponsorshipParent.setVisibility(View.VISIBLE);
                Sponsorship sponsorship = category.getSponsorship();

                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // The cast requires the icon and its parent to sit inside LinearLayouts in the
                // inflated layout.
                LinearLayout.LayoutParams params = (LayoutParams) mSponsorshipIcon.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sponsorship.getHeight(), metrics);
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sponsorship.getWidth(), metrics);
                mSponsorshipIcon.setLayoutParams(params);
                Picasso.with(getContext())
                        .load(sponsorship.getIconUrl())
                        .fit()
                        .into(mSponsorshipIcon);

                params = (LayoutParams) mSponsorshipParent.getLayoutParams();
                params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sponsorship.getTitleMargin(), metrics);
                mSponsorshipParent.setLayoutParams(params);
            } else {
                mSponsorshipParent.setVisibility(View.GONE);
            }
        } else {
            // For non-category headers: no logo, no sponsor, a transparent background and the
            // default text colour.
            mIcon.setVisibility(View.GONE);
            modifyMoreButtonArrowColor(ContextCompat.getColor(getContext(), R.color.storm));
            // Matches headers use a different padding
            if (mModel instanceof ContentHeaderMatches) {
                mTitle.setPadding(0, 0, 0, 0);
            } else {
                mTitle.setPadding(mPadding, 0, mPadding, 0);
                setPadding(0, mPadding, 0, mPadding);
            }
            setBackgroundColor(Color.TRANSPARENT);

            mSponsorshipParent.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);

            mTitle.setText(mModel.getLabel(getContext()));
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.article_section_text_color));
        }

        // INVISIBLE keeps the button's space in the row.
        if (mModel.hasMoreButton()) {
            mMoreButton.setVisibility(View.VISIBLE);
        } else {
            mMoreButton.setVisibility(View.INVISIBLE);
        }

        // The bundled "more" string is used when the header gives no label.
        if (!TextUtils.isEmpty(mModel.getMoreLabel(getContext()))) {
            mMoreButton.setText(mModel.getMoreLabel(getContext()));
        } else {
            mMoreButton.setText(R.string.fs_header_more);
        }
    }

    private int getHeaderLogo(String categoryName) {
        // Builds the drawable name by lowercasing the name, dropping every character other than
        // a-z or whitespace, and turning whitespace into underscores. For example, "Top Goals!"
        // becomes header_logo_top_goals. getIdentifier returns 0 when no such drawable exists.
        // categoryName must not be null.
        String logoName = "header_logo_" + categoryName.toLowerCase()
                .replaceAll("[^a-z\\s]", "")
                .replaceAll("\\s", "_");
        return getResources().getIdentifier(logoName, "drawable", getContext().getPackageName());
    }

    private void modifyMoreButtonArrowColor(@ColorInt int color) {
        mMoreButton.setTextColor(color);
        // Tints each compound drawable so the arrow matches the text; empty slots are skipped.
        for (Drawable drawable : mMoreButton.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached stops a detached header from rebuilding its
        // TouchDelegate.
        if (mPreDrawListener != null) {
            getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public ContentHeader getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.content_header_view, this);
        mTitle = (TextView) findViewById(R.id.section_title);
        mIcon = (ImageView) findViewById(R.id.section_image);
        mSponsorshipIcon = (ImageView) findViewById(R.id.section_sponsorship_icon);
        mSponsorshipParent = findViewById(R.id.section_sponsorship_parent);

        // This listener runs on every pre-draw while the view is attached, so the enlarged touch
        // area follows the button's current bounds. mMoreButton is assigned below, before any
        // draw can happen.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect hit = new Rect();
                mMoreButton.getHitRect(hit);
                // The hit rect grows by this size on every side; for example, bounds
                // (100,10,160,40) with 8 px become (92,2,168,48).
                int inc = getResources().getDimensionPixelOffset(R.dimen.article_type_size);
                hit.top -= inc;
                hit.bottom += inc;
                hit.left -= inc;
                hit.right += inc;
                setTouchDelegate(new TouchDelegate(hit, mMoreButton));
                return true;
            }
        };
        mMoreButton = (TextView) findViewById(R.id.section_more);
        mMoreButton.setOnClickListener(this);

        mPadding = getResources().getDimensionPixelOffset(R.dimen.article_border_size);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.article_section_view_background));
    }

    @Override
    public void onClick(View v) {
        // Only the more button has this view as its click listener; any other view that reaches
        // here throws.
        if (v.getId() == R.id.section_more) {
            if (mListener != null) {
                mListener.onMoreClicked(mModel);
            }
        } else {
            throw new IllegalStateException("Click not handled on : " + v);
        }
    }

    /**
     * Receives the header whose more button was tapped; when no listener is set, taps are ignored.
     */
    public interface Listener {
        void onMoreClicked(ContentHeader header);
    }
}
