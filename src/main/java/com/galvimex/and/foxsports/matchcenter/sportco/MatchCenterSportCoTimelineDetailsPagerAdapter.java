/*
 * Pager adapter for the detailed timeline that shows events newest first. When the sport has MREC
 * ad config, it puts an ad page at every position above zero that is a multiple of 3. getEvent
 * maps positions to events, and getEventIndexWithAds and getEventIndexWithoutAds convert between
 * event indices and pager positions using the same layout. Ad views are tracked while attached so
 * the host can forward resume, pause and destroy to them. Event pages reuse one recycled view.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterTimelineDetailsPagerItem;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.ui.ad.AdMrecView;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterSportCoTimelineDetailsPagerAdapter extends PagerAdapter {

	/**
	 * When ads are configured, positions 3, 6, 9 and so on are ad pages.
	 */
	private static final int AD_MODULO = 3;

	private Context mContext;
	private MatchSportCoTimeline mMatchSportCoTimeline;
	/**
	 * The event count is cached at construction, and getEvent maps positions against this cached
	 * value.
	 */
	private int mEventsSize;
	private MatchCenterTimelineDetailsPagerItem.Callbacks mCallbacks;
	private MatchCenterTimelineDetailsPagerItem mRecycledItem;

	private List<String> mAds;
    private List<AdMrecView> mMrecViews;
    private int mMrecHeight;

	public MatchCenterSportCoTimelineDetailsPagerAdapter(Context context, StatsMatch statsMatch, MatchSportCoTimeline timeline,
	                                                     MatchCenterTimelineDetailsPagerItem.Callbacks callbacks) {
		mContext = context;
		mMatchSportCoTimeline = timeline;
		mCallbacks = callbacks;

		if (mMatchSportCoTimeline != null) {
			mEventsSize = mMatchSportCoTimeline.getEventsSize();
		} else {
			mEventsSize = 0;
		}

		// statsMatch must have a round with a sport. Without ad config the list is empty, which
		// turns off every ad branch in this adapter.
		final Sport sport = statsMatch.getRound().getSport();
		if (sport.hasMatchCenterAdConfig()) {
			mAds = sport.getMatchCenterAdConfig().getMrecs();
		} else {
			mAds = new ArrayList<>();
		}

        mMrecViews = new ArrayList<>();

        mMrecHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ad_mrec_height);
	}

	@Override
	public int getCount() {
		if (mMatchSportCoTimeline == null) {
			return 0;
		} else {
			int size = mMatchSportCoTimeline.getEventsSize();
			if (mAds.size() > 0) {
				// With ads, the pages run event, event, event, ad, event, event, ad and so on, so
				// one ad follows each pair of events after the first. For example, 10 events give
				// (10 − 1) / 2 = 4 ads, or 14 pages with ads at 3, 6, 9 and 12.
				int adsEventSize = (size - 1) / 2;
				return size + adsEventSize;
			} else {
				return size;
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mAds.size() > 0 && position > 0 && position % AD_MODULO == 0) {
			// Ads rotate by slot: position 3 uses mAds[1 % n] and position 6 uses mAds[2 % n].
			// With two ads, the slots alternate between index 1 and index 0.
			final String ad = mAds.get((position / AD_MODULO) % mAds.size());
            AdMrecView mrecView = new AdMrecView(mContext);
            mrecView.setModel(ad);
			// The top padding centres the MREC vertically within the container's current height.
			mrecView.setPadding(0, (container.getHeight() - mMrecHeight) / 2, 0, 0);
			container.addView(mrecView);
            // The view is tracked for resume, pause and destroy until destroyItem removes it.
            mMrecViews.add(mrecView);
			return mrecView;
		} else {
			MatchCenterTimelineDetailsPagerItem item;
			if (mRecycledItem == null) {
				item = new MatchCenterTimelineDetailsPagerItem(mContext, mCallbacks);
			} else {
				item = mRecycledItem;
				mRecycledItem = null;
			}

			item.setModel(getEvent(position));
			container.addView(item);
			return item;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Event pages are kept for reuse. Ad pages are destroyed and dropped from tracking, and
		// they are never reused.
		if (object instanceof MatchCenterTimelineDetailsPagerItem) {
			mRecycledItem = (MatchCenterTimelineDetailsPagerItem) object;
			container.removeView(mRecycledItem);
		} else if (object instanceof AdMrecView) {
            AdMrecView mrecView = (AdMrecView) object;
            mrecView.destroy();
            container.removeView(mrecView);
            mMrecViews.remove(mrecView);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    /**
     * Resume and pause reach only the ad views that are currently attached.
     */
    public void resume() {
        for (AdMrecView mrecView : mMrecViews) {
            mrecView.resume();
        }
    }

    public void pause() {
        for (AdMrecView mrecView : mMrecViews) {
            mrecView.pause();
        }
    }

	public void destroy() {
        for (AdMrecView mrecView : mMrecViews) {
            mrecView.destroy();
        }
    }

	/**
	 * Returns null for ad positions. With 10 events and ads, position 0 has offset 0, because Java
	 * integer division truncates −1 / 3 to 0, so it shows event 9. Position 4 has offset 1 and
	 * shows 10 − 1 − 4 + 1 = 6, and position 3 returns null.
	 */
	public MatchEvent getEvent(final int position) {
		if (mAds.size() > 0) {
			if (position > 0 && position % AD_MODULO == 0) {
				return null;
			} else {
				int eventIndexOffset = (position - 1) / AD_MODULO;
				return mMatchSportCoTimeline.getEvent(mEventsSize - 1 - position + eventIndexOffset);
			}
		} else {
			return mMatchSportCoTimeline.getEvent(mEventsSize - 1 - position);
		}
	}

	/**
	 * Converts an event index to a pager position. Index 3 becomes 3 + 1 = 4 and index 5 becomes 5
	 * + 2 = 7, which agrees with the ad slots at 3 and 6.
	 */
	public int getEventIndexWithAds(final int eventIndex) {
		if (mAds.size() > 0) {
			int eventIndexOffset = eventIndex != 0 ? (eventIndex - 1) / 2 : 0;
			return eventIndex + eventIndexOffset;
		} else {
			return eventIndex;
		}
	}

	/**
	 * The inverse of getEventIndexWithAds: position 7 gives 7 − 2 = 5 and position 4 gives 4 − 1 =
	 * 3. An ad position maps to the event after it, so position 6 gives 6 − 1 = 5.
	 */
	public int getEventIndexWithoutAds(final int eventIndex) {
		if (mAds.size() > 0) {
			int eventIndexOffset = eventIndex != 0 ? (eventIndex - 1) / AD_MODULO : 0;
			return eventIndex - eventIndexOffset;
		} else {
			return eventIndex;
		}
	}
}
