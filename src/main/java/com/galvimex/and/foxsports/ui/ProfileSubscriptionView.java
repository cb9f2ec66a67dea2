/*
 * Shows one subscription row with a name, a logo and a small status indicator, all inflated from a
 * layout into this frame. Each constructor inflates the children unless the view is in the layout
 * editor. setModel then fills them in, dimming the name and logo and swapping the indicator
 * drawable when the subscription is not purchased.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class ProfileSubscriptionView extends FrameLayout {

    private TextView mSubscriptionName;
    private ImageView mSubscriptionImage;
    private ImageView mSubscriptionIndicator;

    public ProfileSubscriptionView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ProfileSubscriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ProfileSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Call this only after construction outside edit mode, because the child views stay null until
     * init runs. An unpurchased row gets its name at 0.35 alpha, its logo at image alpha 100 of
     * 255 and the blue indicator. A purchased row gets full opacity back and the green indicator,
     * so a view that is bound again is reset either way.
     */
    public void setModel(String subscriptionName, int subscriptionDrawable, boolean purchased) {
        mSubscriptionName.setText(subscriptionName);
        mSubscriptionImage.setImageResource(subscriptionDrawable);
        if (!purchased) {
            mSubscriptionName.setAlpha(.35f);
            mSubscriptionImage.setImageAlpha(100);
            mSubscriptionIndicator.setImageResource(R.drawable.ic_small_blue_circle);
        } else {
            mSubscriptionName.setAlpha(1);
            mSubscriptionImage.setImageAlpha(255);
            mSubscriptionIndicator.setImageResource(R.drawable.ic_small_green_circle);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_profile_subscription, this);
        mSubscriptionName = (TextView) findViewById(R.id.subscription_name);
        mSubscriptionImage = (ImageView) findViewById(R.id.subscription_logo);
        mSubscriptionIndicator = (ImageView) findViewById(R.id.subscription_indicator);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
