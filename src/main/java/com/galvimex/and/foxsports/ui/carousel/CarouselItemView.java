/*
 * Renders one video card. init inflates the layout and sets the width to 120dp. afterInit then
 * sets a selectable background, finds the photo, duration, category and title children and builds
 * a rounded-corner Picasso transformation. setModel fills the texts from a ContentVideo and loads
 * the thumbnail through loadPhoto. The thumbnail URL depends on the photo's measured width, so
 * loading waits for the first pre-draw when that width is not yet known. Subclasses replace init
 * to inflate another layout and reuse the rest.
 */
package com.galvimex.and.foxsports.ui.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class CarouselItemView extends FrameLayout implements CompoundView<ContentVideo> {

    protected ImageView photo;
    protected TextView duration;
    protected Transformation imageTransformation;
    protected TextView category;
    protected TextView title;
    protected ContentVideo model;

    public CarouselItemView(Context context) {
        super(context);
        initView();
    }

    public CarouselItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarouselItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * init must run before afterInit, because afterInit looks up children that init inflated.
     * Subclasses override init only, so the lookups and the transformation still happen for them.
     */
    private void initView() {
        init();
        afterInit();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_videos_carousel, this);
        // A view built in code has no params until it is added to a parent, so wrap_content params
        // are created here. The width is then forced to 120dp, for example 360 px at a density of
        // 3.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        setLayoutParams(layoutParams);
    }

    protected void afterInit() {
        // The background attribute is resolved against R.style.AppTheme rather than the context's
        // current theme. getResourceId falls back to 0 if the attribute is missing, and the
        // TypedArray is recycled right after the read.
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray ra = getContext().getTheme().obtainStyledAttributes(R.style.AppTheme, attrs);
        int resourceId = ra.getResourceId(0, 0);
        ra.recycle();

        setBackground(ContextCompat.getDrawable(getContext(), resourceId));
        setClickable(true);

        photo = (ImageView) findViewById(R.id.photo);
        duration = (TextView) findViewById(R.id.duration);
        category = (TextView) findViewById(R.id.category);
        title = (TextView) findViewById(R.id.title);

        // The radius is 2dp, for example 6 px at a density of 3. The source bitmap is recycled
        // once the rounded one is made. Picasso includes key() in its cache key, so every
        // instance's output shares the "rounded" cache entries.
        imageTransformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int radius = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                Bitmap result = ImageHelper.getRoundedCornerBitmap(source, radius);
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                return "rounded";
            }
        };
    }

    @Override
    public void setModel(ContentVideo model) {
        this.model = model;
        // The field is updated even for null, but then nothing is rebound, so the previous texts
        // and image stay on screen.
        if (model == null) return;
        if (title != null) {
            title.setText(model.getTitle());
        }
        if (category != null) {
            category.setText(model.getCategoryTitle());
        }
        if (duration != null) {
            // A duration of 0 blanks the label instead of formatting it.
            if (model.getDuration() == 0) {
                duration.setText("");
            } else {
                duration.setText(model.getFormattedVideoDuration());
            }
        }
        if (photo != null) {
            // Before the first layout the width is 0. The listener removes itself so it fires only
            // once, and returning true lets that draw go ahead.
            if (photo.getWidth() <= 0) {
                // wait for the first layout so the thumbnail can be picked by width
                photo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        photo.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (model != null) {
                            loadPhoto();
                        }
                        return true;
                    }
                });
            } else {
                loadPhoto();
            }
        }
    }

    /**
     * Needs model and photo to be set. With an empty URL the placeholder drawable itself is loaded
     * with the same crop and rounding. Otherwise the placeholder shows while loading and again on
     * error.
     */
    protected void loadPhoto() {
        String thumbnailUrl = model.getThumbnailUrl(getContext(), photo.getWidth());
        if (TextUtils.isEmpty(thumbnailUrl)) {
            Picasso
                    .with(getContext())
                    .load(R.drawable.placeholder_fox)
                    .fit()
                    .centerCrop()
                    .transform(imageTransformation)
                    .into(photo);
        } else {
            Picasso
                    .with(getContext())
                    .load(thumbnailUrl)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.placeholder_fox)
                    .placeholder(R.drawable.placeholder_fox)
                    .transform(imageTransformation)
                    .into(photo);

        }
    }

    @Override
    public ContentVideo getModel() {
        return model;
    }
}
