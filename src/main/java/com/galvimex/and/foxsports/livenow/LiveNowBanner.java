/*
 * Holds the three URL strings for a promotional banner: the image to display, a redirect target
 * and a TV-guide target. Each field stays null until its setter is called.
 */
package com.galvimex.and.foxsports.livenow;

public class LiveNowBanner {

    private String mTvGuideUrl;
    private String mRedirectUrl;
    private String mImageUrl;

    public void setTvGuideUrl(String url) {
        mTvGuideUrl = url;
    }

    public String getTvGuideUrl() {
        return mTvGuideUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String url) {
        mRedirectUrl = url;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
