/*
 * Renders a one-line section header: a title whose background and a separator line are tinted per
 * section, plus an optional link on the side that reports clicks to a ContentHeaderView.Listener.
 * setModel picks the line colour, link text and link visibility from the category's tag. tintLines
 * skips its work when the colour has not changed. While the view is attached, a pre-draw listener
 * widens the link's touch area on every draw pass. init must run before setModel, because setModel
 * uses the child views that init looks up.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.utils.DrawableUtils;

public class ContentSingleLineHeaderView extends LinearLayout implements CompoundView<ContentHeader> {

    private ContentHeader mModel;

    private TextView mTitle;
    private TextView mMore;
    private ContentHeaderView.Listener mListener;
    private View mSeparator;
    /**
     * Registered on attach and removed on detach, so it runs only while the view is in a window;
     * it stays null when init is skipped in the layout editor.
     */
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    /**
     * Last colour applied by tintLines. init seeds it with blue_mid, so a first tint with blue_mid
     * returns early and leaves the inflated backgrounds untouched.
     */
    private int prevColor;

    public ContentSingleLineHeaderView(Context context) {
        super(context);
        // In the layout editor preview init is skipped, which leaves every child reference null.
        if (!isInEditMode()) init(context);
    }

    public ContentSingleLineHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public ContentSingleLineHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) init(context);
    }

    /**
     * Tints the title background and the separator with the same colour. The early return makes
     * repeated binds with one colour free: binding blue_mid, then white, then white again tints
     * only once, for the first white.
     */
    private void tintLines(@ColorInt int color) {
        if (color == prevColor) return;

        prevColor = color;

        Drawable drawable = mTitle.getBackground();
        drawable = DrawableUtils.tintDrawable(drawable, color);
        mTitle.setBackgroundDrawable(drawable);

        drawable = mSeparator.getBackground();
        drawable = DrawableUtils.tintDrawable(drawable, color);
        mSeparator.setBackgroundDrawable(drawable);
    }

    @Override
    public ContentHeader getModel() {
        return mModel;
    }

    @Override
    public void setModel(ContentHeader model) {
        mModel = model;
        if (mModel == null) return;

        // Reset on each bind because the favouritesport case turns the title white; without this,
        // a reused view would keep white text under another tag.
        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_dark));

        // A header of any other type gets only the title colour here; its text is not set.
        if (model instanceof ContentHeaderCategory) {
            mTitle.setText(model.getLabel(getContext()));
            final ContentHeaderCategory category = (ContentHeaderCategory) model;
            ContentScreenSection contentCategory = category.getContentCategory();
            if (contentCategory != null) {
                // A tag not listed below leaves the link and the line colour as the previous
                // binding left them.
                switch (contentCategory.getTag()) {
                    case "shortladder":
                        tintLines(ContextCompat.getColor(getContext(), R.color.blue_mid));
                        mMore.setVisibility(View.GONE);
                        break;
                    case "scores":
                        tintLines(ContextCompat.getColor(getContext(), R.color.blue_mid));
                        mMore.setVisibility(View.VISIBLE);
                        mMore.setText(R.string.fs_score_section_fixture);
                        // The handler reads mModel when the click happens, so it reports whichever
                        // header is bound at that moment.
                        mMore.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onMoreClicked(mModel);
                                }
                            }
                        });
                        break;
                    case "social":
                        tintLines(ContextCompat.getColor(getContext(), R.color.blue_mid));
                        mMore.setVisibility(View.VISIBLE);
                        mMore.setText(R.string.fs_header_more);
                        mMore.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onMoreClicked(mModel);
                                }
                            }
                        });
                        break;

                    case "favouritesport":
                        mMore.setVisibility(View.GONE);
                        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        // A line colour of -1 skips tinting, so the lines keep their last colour.
                        if (category.getLineColor() != -1) {
                            tintLines(category.getLineColor());
                        }
                        break;
                }
            } else {
                tintLines(ContextCompat.getColor(getContext(), R.color.blue_mid));
                mMore.setVisibility(View.GONE);
            }
        }
    }

    protected void init(Context context) {
        prevColor = ContextCompat.getColor(getContext(), R.color.blue_mid);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.content_single_line_header_view, this);
        mTitle = (TextView) findViewById(R.id.section_title);
        mMore = (TextView) findViewById(R.id.section_more);
        mSeparator = findViewById(R.id.grey_separator);

        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Recomputed on every pre-draw pass, so the enlarged area follows the link after
                // layout changes. Each edge moves out by article_type_size: a hit rect of (100,
                // 10, 160, 40) with a 12px margin becomes (88, -2, 172, 52). getHitRect reports
                // the rect in the link's parent coordinates.
                final Rect bounds = new Rect();
                mMore.getHitRect(bounds);
                final int extraMargin = getResources().getDimensionPixelOffset(R.dimen.article_type_size);
                bounds.top -= extraMargin;
                bounds.bottom += extraMargin;
                bounds.left -= extraMargin;
                bounds.right += extraMargin;
                setTouchDelegate(new TouchDelegate(bounds, mMore));
                // Returning true lets the current draw go ahead.
                return true;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPreDrawListener != null) {
            getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, so a detached view stops receiving
        // pre-draw callbacks.
        if (mPreDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
        super.onDetachedFromWindow();
    }

    public void setListener(ContentHeaderView.Listener listener) {
        mListener = listener;
    }
}
