/*
 * Callback that receives the position of a selected item.
 */
package com.galvimex.and.foxsports.ui.tvguide.picker;

public interface LoopScrollListener {
    void onItemSelect(int position);
}
