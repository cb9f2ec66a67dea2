/*
 * Binds a video to a compact card with a title, a thumbnail, an optional coloured category label
 * with icon, and a premium marker. The more button opens a popup menu. One choice asks the
 * Listener to save the video and another hands it to SharingHelper for sharing. Thumbnails load
 * through Picasso, which shows a placeholder image when the video has none or while the image
 * loads.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.SharingHelper;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.squareup.picasso.Picasso;

public class ContentSmallerVideoView extends FrameLayout implements CompoundView<ContentVideo>, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private TextView mTitle;
    private TextView mSection;
    private ImageView mPhoto;
    private ImageView mSectionIcon;
    private View mMoreButton;
    private ContentVideo mModel;
    /**
     * Optional; the save choice does nothing when it is unset.
     */
    private Listener mListener;
    private String mThumbnailUrl;
    private View mPremiumIcon;

    private SharingHelper mSharingHelper;

    public interface Listener {
        void onSaveVideoRequested(ContentVideo video);
    }

    public ContentSmallerVideoView(Context context) {
        super(context);
        if(!isInEditMode()) init(context);
    }

    public ContentSmallerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) init(context);
    }

    public ContentSmallerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) init(context);
    }

    @Override
    public void setModel(ContentVideo model) {
        // Assigned before the null check, so a null model clears the reference the menu actions
        // use while the child views keep their old content.
        mModel = model;
        if (mModel == null) return;

        if (mModel.getContentCategory() != null) {
            mSection.setVisibility(View.VISIBLE);
            mSection.setTextColor(mModel.getContentCategoryColor());
            mSection.setText(mModel.getContentCategory());
            mSectionIcon.setColorFilter(mModel.getContentCategoryColor(), PorterDuff.Mode.SRC_IN);
            // The icon drawable is looked up by name, ic_ plus the lower-cased category, so a
            // category of Rugby looks for ic_rugby. getIdentifier returns 0 when no such drawable
            // exists, and the icon is then hidden.
            int resourceId = getContext().getResources().getIdentifier("ic_" + mModel.getContentCategory().toLowerCase(), "drawable", getContext().getPackageName());
            if (resourceId == 0) {
                mSectionIcon.setVisibility(View.GONE);
            } else {
                mSectionIcon.setImageResource(resourceId);
                mSectionIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mSection.setVisibility(View.GONE);
            mSectionIcon.setVisibility(View.GONE);
        }
        mTitle.setText(mModel.getTitle());
        // Cleared first so a reused card does not show the previous video's image until Picasso
        // delivers the new one.
        mPhoto.setImageDrawable(null);
        mThumbnailUrl = mModel.getThumbnailUrl(getContext());
        // The premium marker shows only for a premium video when no user is logged in. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (mModel.isPremium() && !AccountManager.isLoggedIn(getContext())) {
            mPremiumIcon.setVisibility(VISIBLE);
        } else {
            mPremiumIcon.setVisibility(INVISIBLE);
        }

        // An empty or null thumbnail URL loads the placeholder as the image itself; otherwise the
        // placeholder shows until the download completes.
        if (TextUtils.isEmpty(mThumbnailUrl)) {
            Picasso.with(getContext()).load(R.drawable.placeholder_fox).fit().centerCrop().into(mPhoto);
        } else {
            Picasso.with(getContext()).load(mThumbnailUrl).fit().centerCrop().placeholder(R.drawable.placeholder_fox).into(mPhoto);
        }
    }

    @Override
    public ContentVideo getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {
        // A fresh menu is built on every click and anchored to the clicked view, which is the more
        // button.
        final PopupMenu menu = new PopupMenu(getContext(), v);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.content_contextual_menu);
        // Retitles the menu's second item so the save choice reads as watch later; this depends on
        // that item's position in the menu resource.
        menu.getMenu().getItem(1).setTitle(R.string.fs_content_watch_later);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the choice as handled; an unmatched item returns false.
        switch (item.getItemId()) {
            case R.id.read_later:
                if (mListener != null) {
                    mListener.onSaveVideoRequested(mModel);
                }
                return true;
            case R.id.share:
                mSharingHelper.shareContent(getContext(), mModel);
                return true;
            default:
                return false;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_content_video, this);
        mTitle = (TextView) findViewById(R.id.video_title);
        mPhoto = (ImageView) findViewById(R.id.video_photo);
        mSection = (TextView) findViewById(R.id.category_name);
        mSectionIcon = (ImageView) findViewById(R.id.category_icon);
        mMoreButton = findViewById(R.id.more_button);
        mPremiumIcon = findViewById(R.id.video_premium_icon);
        mSharingHelper = new SharingHelper();
        mMoreButton.setOnClickListener(this);
    }

    /**
     * Builds a send intent whose text is the title, a space and the sharing link, with the given
     * image attached as a PNG stream. A chooser then lets the user pick the target app.
     */
    private void shareContent(Uri imageUri) {
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mModel.getTitle() + " " + mModel.getSharingLink(getContext()));
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        getContext().startActivity(Intent.createChooser(shareIntent, null));
        AdjustHelper.trackEvent("YOUR_ADJUST_EVENT_TOKEN");
    }
}
