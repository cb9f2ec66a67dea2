/*
 * Shows one video item as a card with its thumbnail, title, category badge and icon, a premium
 * marker and a video marker, and offers share and save actions from a popup. The constructors
 * inflate the layout and wire the more button, and only after that can setModel fill the child
 * views. setModel stores the thumbnail URL and schedules the picture load through one reusable
 * Runnable, which runs after a short delay. Picks in the popup menu go either to a SharingHelper
 * created on first use or to the registered Listener, and both receive the current model.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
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
import com.galvimex.and.foxsports.helpers.SharingHelper;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.squareup.picasso.Picasso;

public class ContentThumbnailVideoView extends FrameLayout implements
		CompoundView<ContentVideo>, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	/**
	 * Delay in milliseconds before the photo request runs. The loader reads mThumbnailUrl only
	 * when it fires, so a view rebound within 300 ms loads the newer URL.
	 */
	private static final int PHOTO_LOADING_DELAY_IN_MILLI = 300;
	private ImageLoader mDelayedImageLoader;

	private TextView mTitle;
	private ImageView mPhoto;
	private TextView mSection;
	private ImageView mSectionIcon;
	private ImageView mVideoIcon;
	private ImageView mPremiumIcon;
	private View mMoreButton;

	private ContentVideo mModel;
	private String mThumbnailUrl;
	private SharingHelper mSharingHelper;
	private Listener mListener;

	public static interface Listener {
		public void onSaveVideoRequested(ContentVideo video);
	}

	/**
	 * Loads the current mThumbnailUrl into mPhoto. It uses the bundled placeholder directly when
	 * the URL is null or empty, and also shows it while loading and on error.
	 */
	private class ImageLoader implements Runnable {

		@Override
		public void run() {
			if (TextUtils.isEmpty(mThumbnailUrl)) {
				Picasso.with(getContext()).load(R.drawable.placeholder_fox)
						.fit().centerCrop().into(mPhoto);
			} else {
				Picasso.with(getContext()).load(mThumbnailUrl).fit().centerCrop()
						.error(R.drawable.placeholder_fox)
						.placeholder(R.drawable.placeholder_fox).into(mPhoto);
			}
		}
	}

	public ContentThumbnailVideoView(Context context) {
		super(context);
		// In the layout editor init is skipped, so the child fields stay null and setModel must
		// not be called there.
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentThumbnailVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ContentThumbnailVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	@Override
	public void setModel(ContentVideo model) {
		mModel = model;
		// A null model is stored, but every child view keeps showing the previous item, and menu
		// actions would then pass null on.
		if (mModel == null) {
			return;
		}

		// The premium marker appears only for premium items when no user is logged in. INVISIBLE
		// rather than GONE keeps its space, so the rest of the layout does not shift.
		if (mModel.isPremium() && !AccountManager.isLoggedIn(getContext()))
			mPremiumIcon.setVisibility(VISIBLE);
		else
			mPremiumIcon.setVisibility(INVISIBLE);

		mVideoIcon.setVisibility(VISIBLE);
		if (mModel.getContentCategory() != null) {
			mSection.setVisibility(View.VISIBLE);
			mSection.setBackgroundColor(mModel.getContentCategoryColor());
			mSection.setText(mModel.getContentCategory());
			mSectionIcon.setBackgroundColor(mModel.getContentCategoryColor());
			// The icon is found by name: category "Soccer" resolves the drawable named ic_soccer.
			// getIdentifier returns 0 when no such drawable exists, and that case hides the icon.
			int iconId = getContext()
					.getResources()
					.getIdentifier(
							"ic_"
									+ mModel.getContentCategory().toLowerCase(),
							"drawable", getContext().getPackageName());
			if (iconId == 0) {
				mSectionIcon.setVisibility(View.GONE);
			} else {
				mSectionIcon.setImageResource(iconId);
				mSectionIcon.setVisibility(View.VISIBLE);
			}
		} else {
			mSection.setVisibility(View.GONE);
			mSectionIcon.setVisibility(View.GONE);
		}
		mTitle.setText(mModel.getTitle());

		// Clears the old picture at once so a recycled view does not show the previous item's
		// photo during the delay.
		mPhoto.setImageDrawable(null);
		mThumbnailUrl = mModel.getThumbnailUrl(getContext());
		mPhoto.removeCallbacks(mDelayedImageLoader);
		postDelayed(mDelayedImageLoader, PHOTO_LOADING_DELAY_IN_MILLI);
	}

	@Override
	public ContentVideo getModel() {
		return mModel;
	}

	@Override
	public void onClick(View v) {
		// Builds a new popup anchored on the pressed view each time it is clicked.
		final PopupMenu popup = new PopupMenu(this.getContext(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.content_contextual_menu);
		// The second item of the inflated menu gets the watch-later title for videos.
		popup.getMenu().getItem(1)
				.setTitle(R.string.fs_content_watch_later);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns true for the share and read_later ids and false for any other id, so unhandled
		// items fall through.
		switch (item.getItemId()) {
		case R.id.share:
			// The SharingHelper is created on the first share and reused for later shares from
			// this view.
			if (mSharingHelper == null)
				mSharingHelper = new SharingHelper();
			mSharingHelper.shareContent(getContext(), mModel);
			return true;
		case R.id.read_later:
			// Saving is passed to the listener, and the click still counts as handled when no
			// listener is set.
			if (mListener != null)
				mListener.onSaveVideoRequested(mModel);
			return true;
		}
		return false;
	}
	
	public void setGravity(int gravity) {
		mTitle.setGravity(gravity);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Inflates the item layout into this frame and caches its child views; every other method
	 * relies on these fields.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.item_content_thumbnail_video, this);
		mTitle = (TextView) findViewById(R.id.article_title);
		mPhoto = (ImageView) findViewById(R.id.article_photo);
		mSection = (TextView) findViewById(R.id.article_section);
		mSectionIcon = (ImageView) findViewById(R.id.article_section_icon);
		mVideoIcon = (ImageView) findViewById(R.id.article_video_icon);
		mPremiumIcon = (ImageView) findViewById(R.id.article_premium_icon);

		mMoreButton = findViewById(R.id.more_button);
		mDelayedImageLoader = new ImageLoader();

		// This is for save option into the watch later
		mMoreButton.setOnClickListener(this);
	}

}
