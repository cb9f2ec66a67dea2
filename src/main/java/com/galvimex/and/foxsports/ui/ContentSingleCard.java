/*
 * Renders one content item as a card with a title, an optional category label, a relative date, a
 * thumbnail and a play icon for videos. The constructors inflate nothing, so a caller must call
 * init with a layout resource before setModel; setModel and the visibility setters use the views
 * found there. Layouts may leave out the date view, which is why date handling checks for null.
 * useUpdatedDate affects only later setModel calls.
 */
package com.galvimex.and.foxsports.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentSingleCard extends LinearLayout implements View.OnClickListener, CompoundView<Content> {

    /**
     * Values for setBordersMode; the BordersMode annotation lets lint restrict callers to these
     * two.
     */
    public static final int BORDERS_MODE_ROUNDED = 0;
    public static final int BORDERS_MODE_DEFAULT = 1;
    private boolean mIsMainCard;
    private TextView mTitle;
    private TextView mSection;
    private ImageView mPhoto;
    private TextView mDate;
    private Content mModel;
    private String mThumbnailUrl;
    private View mDivider;
    /**
     * Chooses which relative time setModel shows; it defaults to the updated time.
     */
    private boolean mUseUpdatedDate = true;
    private View mPlayIcon;

    /**
     * Source-only retention, so the annotation serves lint checks and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BORDERS_MODE_ROUNDED, BORDERS_MODE_DEFAULT})
    @interface BordersMode {
    }

    public ContentSingleCard(Context context) {
        super(context);
    }

    public ContentSingleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentSingleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(Content model) {
        mModel = model;
        // A null model returns before any view is touched, so the card keeps its previous
        // contents.
        if (mModel == null) {
            return;
        }

        if (mModel instanceof ContentVideo) {
            mPlayIcon.setVisibility(View.VISIBLE);
        } else {
            mPlayIcon.setVisibility(View.GONE);
        }

        // A category that is empty, or the literal text "null" in any letter case, hides the
        // label.
        if (TextUtils.isEmpty(mModel.getContentCategory()) ||
                mModel.getContentCategory().equalsIgnoreCase("null")) {
            mSection.setVisibility(GONE);
        } else {
            mSection.setVisibility(VISIBLE);
            mSection.setText(mModel.getContentCategory());
        }

        if (mDate != null) {
            if (mUseUpdatedDate) {
                mDate.setText(mModel.getUpdatedTimeFromNow(getContext()));
            } else {
                mDate.setText(mModel.getTimeFromNow(getContext()));
            }
        }
        // Before the first layout the width is zero, so the photo load waits until pre-draw; the
        // listener checks mModel again, since a null model may have been set in the meantime.
        if (mPhoto.getWidth() <= 0) {
            mPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (mModel != null) {
                        loadPhoto();
                    }
                    return true;
                }
            });
        } else {
            loadPhoto();
        }

        mTitle.setText(mModel.getTitle());
    }


    private void loadPhoto() {
        // The thumbnail URL is chosen for the photo's current width in pixels.
        mThumbnailUrl = mModel.getThumbnailUrl(getContext(), mPhoto.getWidth());
        if (TextUtils.isEmpty(mThumbnailUrl)) {
            // With no URL, the placeholder itself is loaded and cropped to fill the view.
            Picasso.with(getContext())
                    .load(R.drawable.placeholder_fox)
                    .fit()
                    .centerCrop()
                    .into(mPhoto);
        } else {
            Picasso.with(getContext())
                    .load(mThumbnailUrl)
                    .resize(mPhoto.getWidth(), 0)
                    .error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .into(DrawableUtils.getNoCutHeadsTarget(mPhoto));
        }
    }

    @Override
    public Content getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {

    }

    public void init(@LayoutRes int layoutId) {
        setOrientation(LinearLayout.VERTICAL);
        // inflate attaches the layout under this card, so the views found below are children of
        // this LinearLayout.
        inflate(getContext(), layoutId, this);
        mTitle = (TextView) findViewById(R.id.article_title);
        mSection = (TextView) findViewById(R.id.article_section);
        mPhoto = (ImageView) findViewById(R.id.article_photo);
        mDate = (TextView) findViewById(R.id.article_date);
        mDivider = findViewById(R.id.article_divider);
        mPlayIcon = findViewById(R.id.play_icon);
    }

    public void setIsMain(boolean isMain) {
        mIsMainCard = isMain;
    }

    public void setBordersMode(@BordersMode final int mode) {
        // Below Lollipop this call does nothing, leaving the background and shadow untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to the outline makes the rounded outline also trim the card's children.
            setClipToOutline(true);
            if (mode == BORDERS_MODE_ROUNDED) {
                setBackgroundResource(R.drawable.bg_single_card_rounded);
            } else if (mode == BORDERS_MODE_DEFAULT) {
                setBackgroundResource(R.drawable.bg_single_card_default);
            }
            final float radius = getResources().getDimension(R.dimen.article_corners);
            // Width and height are known only after layout, so the elevation and outline are set
            // on the first pre-draw.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // An outline alpha of 0.4 makes the cast shadow lighter.
                            outline.setAlpha(0.4f);
                            if (mode == BORDERS_MODE_DEFAULT) {
                                // getWidth and getHeight here return the card's own size, read
                                // each time the outline is requested.
                                outline.setRect(0, 0, getWidth(), getHeight());
                            } else {
                                outline.setRoundRect(0, 0, getWidth(), getHeight(), radius);
                            }
                        }
                    };
                    setElevation(getResources().getDimension(R.dimen.article_elevation));
                    setOutlineProvider(viewOutlineProvider);
                    return true;
                }
            });
        }
    }

    public void useUpdatedDate(boolean useUpdated) {
        mUseUpdatedDate = useUpdated;
    }

    public void setDateVisible(boolean visible) {
        if (mDate != null) {
            // INVISIBLE keeps the date's space in the layout, so cards stay aligned.
            int visibility = (visible) ? View.VISIBLE : View.INVISIBLE;
            mDate.setVisibility(visibility);
        }
    }

    public void setDividerVisibility(boolean visible) {
        if (visible) {
            mDivider.setVisibility(VISIBLE);
        } else {
            // As with the date, the divider is hidden but keeps its space.
            mDivider.setVisibility(INVISIBLE);
        }
    }
}
