/*
 * Scroll callbacks a host receives, used here to slide a header.
 */
package com.galvimex.and.foxsports.ladderstats;

public interface ScrollListener {
    void onScrollToTop();
    void onScrollToBottom(final boolean hasTouchedTopEdge);
    void onTopIsReached();
}
