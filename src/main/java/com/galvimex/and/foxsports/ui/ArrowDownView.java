/*
 * Shows a section footer for a ContentScreenSection: a downward arrow or a "more" label, plus a
 * divider. init inflates the layout and caches the child views, and the setters then toggle them.
 * setArrowColor rebuilds the arrow bitmap in the given colour. setMoreButtonVisible swaps arrow
 * and label so only one of them shows. setModel hides the divider for sections tagged "mustwatch".
 * The position is only stored for callers and is not used by the view itself.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;

public class ArrowDownView extends LinearLayout implements CompoundView<ContentScreenSection> {

    private ImageView mImageView;
    private TwoLineDivider mDivider;
    private View mMoreLabel;
    private int mColor;
    /**
     * Stays -1 until setPosition is called; the view only stores the value and hands it back.
     */
    private int mPosition = -1;
    private ContentScreenSection mScreenSection;

    public ArrowDownView(@NonNull Context context) {
        super(context);
        // init is skipped in the layout editor, so the child view fields stay null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ArrowDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ArrowDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(@NonNull Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.content_arrow_down, this);
        mImageView = (ImageView) findViewById(android.R.id.icon);
        mDivider = (TwoLineDivider) findViewById(R.id.article_divider);
        mMoreLabel = findViewById(R.id.more_button);
    }

    public void setArrowColor(@ColorInt int color) {
        // mColor starts at 0, so a first call with colour 0 returns here without drawing any
        // arrow.
        if (mColor == color) {
            return;
        }
        mColor = color;

        // Any drawable already shown must be a BitmapDrawable, because it is cast to reach its
        // bitmap; that bitmap is recycled and detached before a new one replaces it.
        if (mImageView.getDrawable() != null) {
            ((BitmapDrawable) mImageView.getDrawable()).getBitmap().recycle();
            mImageView.setImageDrawable(null);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A Canvas can only draw into a mutable bitmap, so without this flag the Canvas
        // constructor below would throw.
        options.inMutable = true;
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_down, options);
        final Paint paint = new Paint();
        // SRC_IN keeps the paint colour only where the arrow bitmap has pixels, weighted by their
        // alpha, so the arrow shape is recoloured and its transparent background stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(mColor);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);
        mImageView.setImageBitmap(bitmap);
    }

    public void setMoreButtonVisible(boolean visible) {
        if (visible) {
            mImageView.setVisibility(View.GONE);
            mMoreLabel.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mMoreLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the label's visibility rather than a stored flag, so it reflects the last
     * setMoreButtonVisible call or, before any call, the layout's initial state.
     */
    public boolean isMoreVisible() {
        return mMoreLabel.getVisibility() == View.VISIBLE;
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setModel(ContentScreenSection screenSection) {
        mScreenSection = screenSection;
        // A null model leaves the divider as it was. The tag is matched ignoring case, so
        // "MustWatch" also hides the divider, and a null tag leaves it visible.
        if (mScreenSection != null) {
            setDividerVisible(!"mustwatch".equalsIgnoreCase(mScreenSection.getTag()));
        }
    }

    @Override
    public ContentScreenSection getModel() {
        return mScreenSection;
    }
}
