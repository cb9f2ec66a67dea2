/*
 * Common display contract for both share sheets: show(Context) makes the share grid visible.
 */
package com.galvimex.and.foxsports.sharing;

import android.content.Context;

public interface SharingView {
    void show(Context context);
}
