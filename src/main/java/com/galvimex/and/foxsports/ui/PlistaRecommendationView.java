/*
 * Clickable card for one recommended article, showing a title, either a sponsored label or a
 * formatted date, and a cropped photo. The whole card is the click target and reports the current
 * model to an optional Listener. Unlike the other views here, init runs in the layout editor too.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.model.PlistaRecommendation;
import com.squareup.picasso.Picasso;

public class PlistaRecommendationView extends LinearLayout implements CompoundView<PlistaRecommendation> {

    private PlistaRecommendation mModel;

    /**
     * Loaded once in init so sponsored rows don't look up the string on every bind.
     */
    private String mSponsoredLabel;

    private TextView mTitle;
    private TextView mDate;
    private ImageView mPhoto;

    private Listener mListener;
    private OnClickListener mInternalListener;

    public PlistaRecommendationView(Context context) {
        super(context);
        init(context);
    }

    public PlistaRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlistaRecommendationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setModel(PlistaRecommendation model) {
        mModel = model;

        // A null model is stored and the method stops there. The previous title, date and photo
        // stay on screen, while a click would report null.
        if (mModel == null) return;

        mTitle.setText(mModel.getTitle());

        // Sponsored items show the label where the date would go.
        if (mModel.isExternalSponsor()) {
            mDate.setText(mSponsoredLabel);
        } else {
            mDate.setText(model.getFormatedDate());
        }


        // The same drawable is used while loading and on failure, so an image URL that cannot be
        // loaded still shows the placeholder.
        Picasso.with(getContext())
                .load(mModel.getImageUrl())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.placeholder_fox)
                .error(R.drawable.placeholder_fox)
                .into(mPhoto);
    }

    @Override
    public PlistaRecommendation getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_details_plista, this);

        mTitle = (TextView) findViewById(R.id.article_title);
        mDate = (TextView) findViewById(R.id.date);
        mPhoto = (ImageView) findViewById(R.id.photo);

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 that gives 8 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, context.getResources().getDisplayMetrics());

        setPadding(0, padding, 0, 0);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        //set selector
        this.setBackgroundResource(StyledAttributesHelper.getSelectableItemBackground(getContext()));

        // Reads mModel at click time, so it reports whichever model was bound last.
        mInternalListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onPlistaRecommendationDetailRequested(mModel);
                }
            }
        };

        setOnClickListener(mInternalListener);

        mSponsoredLabel = context.getResources().getString(R.string.plista_sponsored);
    }

    public interface Listener {
        void onPlistaRecommendationDetailRequested(PlistaRecommendation recommendation);
    }
}
