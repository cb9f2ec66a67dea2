// Stand-in for RxMarkdown (com.yydcdut.rxmarkdown): rendering settings (only the link colour).
package com.yydcdut.rxmarkdown;

import android.content.Context;
import android.graphics.Color;

/**
 * Holds only a link colour, which the Builder sets and getLinkColor reads back; the Builder's
 * constructor ignores its Context.
 */
public class RxMDConfiguration {

    private final int mLinkColor;

    private RxMDConfiguration(int linkColor) {
        mLinkColor = linkColor;
    }

    public int getLinkColor() {
        return mLinkColor;
    }

    public static class Builder {

        private int mLinkColor = Color.BLUE;

        public Builder(Context context) {
        }

        public Builder setLinkColor(int linkColor) {
            mLinkColor = linkColor;
            return this;
        }

        public RxMDConfiguration build() {
            return new RxMDConfiguration(mLinkColor);
        }
    }
}
