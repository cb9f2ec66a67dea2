/*
 * Reserves spacing around each feed row in getItemOffsets, then paints into those gaps in onDraw.
 * onDraw runs before the rows themselves are drawn, so dividers, the polling fill and the header
 * band sit behind row content. Both passes read row types from the same ContentsFeed reference
 * with the same mShowArrowsDown flag, which keeps the painted shapes lined up with the reserved
 * offsets. The header colour also acts as a switch: Color.TRANSPARENT turns off the header band
 * and the extra half-space above non-single-line header rows.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter.ContentFeedItemType;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentsFeed;
import com.galvimex.and.foxsports.ui.polling.ContentPollingView;

/**
 * Adds spacing around content feed items based on the item type the feed reports for each adapter
 * position. It also draws dividers under some types, a background behind polling views in
 * STATE_FINISHED, and a coloured band behind "favouritesport" headers.
 */
public class ContentFeedItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Base gap in pixels. Most insets use it whole or halved, and integer halving drops the
     * remainder when the value is odd.
     */
    private int mSpace;
    /**
     * Larger gap used around ad rows and below small carousels.
     */
    private int mBigSpace;
    /**
     * Queried by position in both passes; replace it through setContentFeed when the feed object
     * changes.
     */
    private ContentsFeed mContentsFeed;
    /**
     * Passed to every getItemType call, because the type the feed reports for a position depends
     * on it.
     */
    private boolean mShowArrowsDown;
    private Drawable mDivider;
    private Paint pollingPaint;
    private Paint mHeaderPaint;
    /**
     * Reused for every header band so onDraw allocates nothing per frame.
     */
    private Rect rect = new Rect();
    private int mHeaderBgHeight;

    /**
     * headerColor is kept only in mHeaderPaint, and that paint's colour is later compared against
     * Color.TRANSPARENT in place of a separate flag.
     */
    public ContentFeedItemDecoration(ContentsFeed contentsFeed, Context context, boolean showArrowsDown, @ColorInt int headerColor) {
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.article_border_size);
        mBigSpace = context.getResources().getDimensionPixelSize(R.dimen.article_text_left_right_p);
        mContentsFeed = contentsFeed;
        mShowArrowsDown = showArrowsDown;
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider_content_feed);
        mHeaderBgHeight = context.getResources().getDimensionPixelOffset(R.dimen.article_header_bg_height);

        pollingPaint = new Paint();
        pollingPaint.setColor(ContextCompat.getColor(context, R.color.smoke));

        mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderPaint.setColor(headerColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Dividers span the parent's inner width between its paddings, not the child's own left
        // and right edges.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        rect.left = 0;
        rect.right = parent.getRight();

        final int childCount = parent.getChildCount();
        // Only children currently attached to the parent are visited, so decoration is drawn just
        // for rows that are laid out.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int childAdapterPosition = parent.getChildAdapterPosition(child);

            final int itemType = mContentsFeed.getItemType(childAdapterPosition, mShowArrowsDown);
            final int nextItemType;
            // nextItemType is -1 past the end of the feed. A TYPE_ARTICLE_FIRST_HABITUAL row gets a
            // divider only when the next row exists and has a different type, so such a row at the
            // very end gets none.
            if (mContentsFeed.size() > childAdapterPosition + 1) {
                nextItemType = mContentsFeed.getItemType(childAdapterPosition + 1, mShowArrowsDown);
            } else {
                nextItemType = -1;
            }
            if (itemType == ContentFeedItemType.TYPE_CARD_IMAGE_LEFT_HABITUAL || itemType == ContentFeedItemType.TYPE_POLLING ||
                    itemType == ContentFeedItemType.TYPE_SOCIAL || (itemType == ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL &&
                    nextItemType != -1 && nextItemType != ContentFeedItemType.TYPE_ARTICLE_FIRST_HABITUAL)) {

                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts half a space below the child's bottom margin, inside the gap
                // under the row. With mSpace 16, a child bottom of 300 and no margin, it covers
                // 308 down to 308 plus the drawable's intrinsic height.
                final int top = child.getBottom() + params.bottomMargin + mSpace / 2;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            // The cast assumes every TYPE_POLLING view is a ContentPollingView. The fill reaches
            // mSpace above the child, matching the mSpace top offset given to TYPE_POLLING, and
            // half a space below it.
            if(itemType == ContentFeedItemType.TYPE_POLLING && ((ContentPollingView) child).getState() == ContentPollingView.STATE_FINISHED) {
                c.drawRect(
                        child.getLeft(),
                        child.getTop() - mSpace,
                        child.getRight(),
                        child.getBottom() + mSpace / 2,
                        pollingPaint);
            }
            // When the paint is transparent, header bands are skipped entirely, along with the
            // header lookup and cast.
            if (mHeaderPaint.getColor() != Color.TRANSPARENT) {
                if (mContentsFeed.isHeader(childAdapterPosition) && itemType == ContentFeedItemType.TYPE_SINGLE_LINE_HEADER) {
                    // The cast assumes a TYPE_SINGLE_LINE_HEADER row is always a
                    // ContentHeaderCategory.
                    ContentHeaderCategory headerCategory = (ContentHeaderCategory) mContentsFeed.getHeader(childAdapterPosition);
                    if (headerCategory.getContentCategory().getTag().equals("favouritesport")) {
                        rect.left = child.getLeft();
                        rect.top = child.getTop();
                        rect.right = child.getRight();
                        // The band covers the child's height plus mSpace, so it runs a full space
                        // below the header row into the gap after it. With top 100, height 40 and
                        // mSpace 16, the band spans 100 to 156.
                        rect.bottom = rect.top + child.getHeight() + mSpace;
                        c.drawRect(rect, mHeaderPaint);
                    }
                }
            }
        }
    }

    /**
     * Computes all four insets for one row. bottom is first set by the last-row rule, and some
     * branches then overwrite it. The else-if chain is ordered: hidden rows and TYPE_TEAMS take
     * precedence over everything, and explicit types are tested before the generic header, ad and
     * grid checks. As a result, a TYPE_SINGLE_LINE_HEADER row never reaches the isHeader branch.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getViewAdapterPosition();

        final boolean isFullWidth;
        final boolean isSingleCard;
        // A null header, or one that is not a ContentHeaderCategory, leaves both flags false,
        // which selects the default inset layout.
        ContentHeader header = mContentsFeed.getHeaderForContentPosition(position);
        if (header instanceof ContentHeaderCategory) {
            ContentHeaderCategory headerCategory = (ContentHeaderCategory) header;
            isFullWidth = headerCategory.getContentCategory().isFullWidth();
            isSingleCard = headerCategory.getContentCategory().isSingleCard();
        } else {
            isFullWidth = false;
            isSingleCard = false;
        }

        final int itemCount = mContentsFeed.size();
        final boolean isLast = position == itemCount - 1;

        // By default only the final row gets bottom space; in a ten-item feed that is position 9.
        if (isLast) {
            outRect.bottom = mSpace;
        } else {
            outRect.bottom = 0;
        }

        final int itemType = mContentsFeed.getItemType(position, mShowArrowsDown);
        if (mContentsFeed.isHidden(position) || itemType == ContentFeedItemType.TYPE_TEAMS) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else if(itemType == ContentFeedItemType.TYPE_POLLING) {
            // Polling rows take a full space on top and none below, even when they are the last
            // row, overriding the last-row rule.
            outRect.top = mSpace;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else if (itemType == ContentFeedItemType.TYPE_MATCHES) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else if(itemType == ContentFeedItemType.TYPE_CAROUSEL_LARGE) {
            outRect.top = 0;
            outRect.bottom = mSpace / 2;
            outRect.left = mSpace;
            outRect.right = 0;
        } else if(itemType == ContentFeedItemType.TYPE_SINGLE_LINE_HEADER) {
            outRect.top = 0;
            outRect.bottom = mSpace / 2;
            outRect.left = mSpace;
            outRect.right = mSpace;
        } else if(itemType == ContentFeedItemType.TYPE_CAROUSEL_SMALL) {
            outRect.top = mSpace;
            outRect.bottom = mBigSpace;
            outRect.left = mSpace;
            outRect.right = 0;
        } else if(mContentsFeed.isHeader(position)) {
            // Header rows get half a space above them when their category is full width or the
            // band colour is set. Their side insets drop to zero for full width.
            outRect.top = isFullWidth || mHeaderPaint.getColor() != Color.TRANSPARENT ? mSpace / 2 : 0;
            outRect.left = isFullWidth ? 0 : mSpace;
            outRect.right = isFullWidth ? 0 : mSpace;
        } else if(mContentsFeed.isAdds(position)) {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.top = mBigSpace;
            outRect.bottom = mBigSpace;
        } else if(mContentsFeed.isGridType(position)) {
            outRect.top = mSpace;
            // This cast needs a GridLayoutManager such as ContentFeedLayoutManager. Span index 0
            // is the left column. Outer edges get mSpace and inner edges mSpace/2 each, so with
            // mSpace 16 both columns keep 16 at the screen edge and 8 plus 8 makes 16 between
            // them.
            if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                outRect.left = mSpace;
                outRect.right = mSpace / 2;
            } else {
                outRect.left = mSpace / 2;
                outRect.right = mSpace;
            }
        } else if (itemType == ContentFeedItemType.TYPE_ARROW_DOWN) {
            outRect.top = 0;
            outRect.left = isFullWidth ? 0 : mSpace;
            outRect.right = isFullWidth ? 0 : mSpace;
        } else if (itemType == ContentFeedItemType.TYPE_BBL_LEADERBOARD) {
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else if (itemType == ContentFeedItemType.TYPE_SOCIAL) {
            outRect.top = mSpace;
            outRect.bottom = mSpace ;
            outRect.left = mSpace;
            outRect.right = mSpace;
        } else {
            // All common views
            final int top;
            // Rows directly after a header sit flush under it, and other rows in normal categories
            // get a full space above. Full-width and single-card categories never add top space
            // here.
            if (!isFullWidth && !isSingleCard) {
                top = mContentsFeed.isHeader(position - 1) ? 0 : mSpace;
            } else {
                top = 0;
            }
            outRect.top = top;
            outRect.left = isFullWidth ? 0 : mSpace;
            outRect.right = isFullWidth ? 0 : mSpace;
        }
    }

    /**
     * Only swaps the reference; offsets and drawing read the new feed the next time RecyclerView
     * asks for them.
     */
    public void setContentFeed(ContentsFeed contentsFeed) {
        mContentsFeed = contentsFeed;
    }
}
