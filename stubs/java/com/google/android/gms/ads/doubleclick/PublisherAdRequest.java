// Stand-in for Google Mobile Ads (play-services-ads): a DoubleClick ad request.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        private boolean mManualImpressionsEnabled;

        public Builder setManualImpressionsEnabled(boolean enabled) {
            mManualImpressionsEnabled = enabled;
            return this;
        }

        /**
         * Unlike the SDK's request, the one built here drops the manual-impressions setting.
         */
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
