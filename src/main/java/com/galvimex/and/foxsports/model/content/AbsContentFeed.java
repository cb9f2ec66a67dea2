/*
 * Base class for a list feed indexed by position. mItemTypes sets the feed's length, while
 * headers, ad entries, hidden flags and full-width flags live in sparse maps keyed by the same row
 * positions. A row's section header is the one with the largest key that is not above that row.
 * clear empties all of these maps but keeps the editorial screen given to the constructor.
 */
package com.galvimex.and.foxsports.model.content;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.galvimex.and.foxsports.model.config.EditorialScreen;

import java.util.ArrayList;

public abstract class AbsContentFeed {
    protected SparseArray<ContentHeader> mHeaders = new SparseArray<ContentHeader>();

    protected SparseArray<ContentAdd> mAdds;

    protected SparseBooleanArray mHiddenItems;

    protected ArrayList<Integer> mItemTypes;

    protected SparseBooleanArray mFullwidthContents;

    protected EditorialScreen mEditorialScreen;

    public AbsContentFeed(EditorialScreen editorialScreen) {
        mEditorialScreen = editorialScreen;
        this.mAdds = new SparseArray<ContentAdd>();
        this.mHiddenItems = new SparseBooleanArray();
        this.mItemTypes = new ArrayList<Integer>();
        this.mFullwidthContents = new SparseBooleanArray();
    }

    /**
     * With headers at 0 and 5, position 7 yields the header at 5 and position 3 yields the one at
     * 0. If no key is at or below contentPosition, headerIndex stays -1 and get(-1) returns null
     * unless a header was stored at key -1.
     */
    public ContentHeader getHeaderForContentPosition(int contentPosition) {
        int headerIndex = -1;

        for (int i = 0; i < mHeaders.size(); i++) {
            int headerPosition = mHeaders.keyAt(i);
            if (headerPosition >= headerIndex && headerPosition <= contentPosition)
                headerIndex = headerPosition;
        }

        return mHeaders.get(headerIndex);
    }

    public boolean isHeader(int itemPosition) {
        return mHeaders.get(itemPosition) != null;
    }

    /**
     * Uses the same scan as getHeaderForContentPosition but returns the key itself, or -1 when no
     * header sits at or before itemPosition.
     */
    public int getItemHeaderPosition(int itemPosition) {
        int headerPosition = -1;

        for (int i = 0; i < mHeaders.size(); i++) {
            int position = mHeaders.keyAt(i);
            if (position >= headerPosition && position <= itemPosition)
                headerPosition = position;
        }

        return headerPosition;
    }

    public ContentHeader getHeader(int itemPosition) {
        return mHeaders.get(itemPosition);
    }

    public EditorialScreen getSection() {
        return mEditorialScreen;
    }

    public int size() {
        return mItemTypes.size();
    }

	public void clear() {
        mHeaders.clear();
		mAdds.clear();
		mFullwidthContents.clear();
		mHiddenItems.clear();
		mItemTypes.clear();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	// Unhides the items between the enclosing header and the given position;
	// returns the first position that was hidden, or 0 if none.
	public int showHiddenForCategory(ContentScreenSection category, int contentPosition) {
		if (category == null) return -1;
		ContentHeader contentHeader = getHeaderForContentPosition(contentPosition);
		int currentHeaderIndex = mHeaders.indexOfValue(contentHeader);
		int firstNewPosition = 0;
		// Example: with the header at 4, position 8, and rows 5 and 6 hidden, rows 4 to 7 are
		// unhidden and 5 is returned. Because 0 also means none, a hidden row at position 0 is not
		// reported.
		if (currentHeaderIndex >= 0) {
			int currentHiddenPosition = mHeaders.keyAt(currentHeaderIndex);
			while (currentHiddenPosition < contentPosition) {
				if (firstNewPosition == 0 && mHiddenItems.get(currentHiddenPosition)) firstNewPosition = currentHiddenPosition;
				mHiddenItems.put(currentHiddenPosition, false);
				currentHiddenPosition++;
			}
		}
		return firstNewPosition;
	}

	public boolean isAboveItemsVisible(int contentPosition) {
        // Missing flags default to false, so rows with no recorded flag count as visible.
        return !mHiddenItems.get(contentPosition - 1, false);
    }

    public boolean isHidden(int position) {
        return mHiddenItems.get(position, false);
    }

    public boolean isFullWidthContent(int itemPosition) {
        return mFullwidthContents.get(itemPosition);
    }

    public boolean isLastFullWidth(int itemPosition) {
        // SparseBooleanArray keys are kept sorted, so this holds only for a flagged row with the
        // largest key. With keys 2 and 9 both true, only 9 qualifies.
        return mFullwidthContents.get(itemPosition) && mFullwidthContents.indexOfKey(itemPosition) == mFullwidthContents.size() - 1;
    }
}
