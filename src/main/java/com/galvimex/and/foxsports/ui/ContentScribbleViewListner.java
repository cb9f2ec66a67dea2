/*
 * Callback that receives the article block whose button was tapped.
 */
package com.galvimex.and.foxsports.ui;

import com.galvimex.and.foxsports.model.ArticleBlock;

public interface ContentScribbleViewListner {
    void onLoadUrl(ArticleBlock articleBlock);
}
