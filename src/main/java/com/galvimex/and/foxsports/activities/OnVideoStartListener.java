/*
 * Package-private callback that takes a ContentVideo through onVideoStart.
 */
package com.galvimex.and.foxsports.activities;

import com.galvimex.and.foxsports.model.content.ContentVideo;

interface OnVideoStartListener {
    void onVideoStart(ContentVideo video);
}
