/*
 * A holder for a set of URL strings that is read and set through plain accessors. It can be sent
 * through an Android Parcel and rebuilt through CREATOR, with the constructor and writeToParcel
 * handling the same fields in the same order. Equality and hashing are computed from one shared
 * subset of the fields.
 */
package com.galvimex.and.foxsports.internal.url;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlConfig implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<UrlConfig> CREATOR = new Parcelable.Creator<UrlConfig>() {
        @Override
        public UrlConfig createFromParcel(Parcel in) {
            return new UrlConfig(in);
        }

        @Override
        public UrlConfig[] newArray(int size) {
            return new UrlConfig[size];
        }
    };
    private String mFacebookUrl;
    private String mTermsAndConditions;
    private String mPrivacyPolicy;
    private String mFaq;
    private String mAppDownloadUrl;
    private String mSubscriptionSuccessUrl;
    private String mSubscriptionUrl;
    private String mCrowdBannerUrl;
    private String mFantasyUrl;

    /**
     * Leaves every field null. Gson can build instances through this constructor when restoring
     * stored JSON.
     */
    public UrlConfig() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Swapping two lines on
     * either side would silently put each value into the wrong field. A null written with
     * writeString comes back as null.
     */
    protected UrlConfig(Parcel in) {
        mFacebookUrl = in.readString();
        mTermsAndConditions = in.readString();
        mPrivacyPolicy = in.readString();
        mFaq = in.readString();
        mAppDownloadUrl = in.readString();
        mCrowdBannerUrl = in.readString();
        mFantasyUrl = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UrlConfig urlConfig = (UrlConfig) o;

        // Each check is null-safe: two nulls count as equal, while null against a non-null value
        // makes the objects unequal.
        if (mFacebookUrl != null ?
                !mFacebookUrl.equals(urlConfig.mFacebookUrl) : urlConfig.mFacebookUrl != null)
            return false;
        if (mTermsAndConditions != null ? !mTermsAndConditions.equals(urlConfig.mTermsAndConditions) : urlConfig.mTermsAndConditions != null)
            return false;
        if (mPrivacyPolicy != null ? !mPrivacyPolicy.equals(urlConfig.mPrivacyPolicy) : urlConfig.mPrivacyPolicy != null)
            return false;
        if (mFantasyUrl != null ? !mFantasyUrl.equals(urlConfig.mFantasyUrl) : urlConfig.mFantasyUrl != null)
            return false;
        // The last comparison is negated so that the method returns true only when mFaq also
        // matches.
        return !(mFaq != null ? !mFaq.equals(urlConfig.mFaq) : urlConfig.mFaq != null);

    }

    /**
     * Uses the same five fields as equals, so objects that are equal always produce the same hash.
     * A null field contributes 0 before the next multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = mFacebookUrl != null ? mFacebookUrl.hashCode() : 0;
        result = 31 * result + (mTermsAndConditions != null ? mTermsAndConditions.hashCode() : 0);
        result = 31 * result + (mPrivacyPolicy != null ? mPrivacyPolicy.hashCode() : 0);
        result = 31 * result + (mFantasyUrl != null ? mFantasyUrl.hashCode() : 0);
        result = 31 * result + (mFaq != null ? mFaq.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UrlConfig{" +
                "mFacebookUrl=" + mFacebookUrl +
                ", mTermsAndConditions=" + mTermsAndConditions +
                ", mPrivacyPolicy=" + mPrivacyPolicy +
                ", mFaq=" + mFaq +
                ", mCrowdBannerUrl=" + mCrowdBannerUrl +
                ", mFantasyUrl=" + mFantasyUrl +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back, so both must be
        // changed together.
        dest.writeString(mFacebookUrl);
        dest.writeString(mTermsAndConditions);
        dest.writeString(mPrivacyPolicy);
        dest.writeString(mFaq);
        dest.writeString(mAppDownloadUrl);
        dest.writeString(mCrowdBannerUrl);
        dest.writeString(mFantasyUrl);
    }

    public String getFacebookUrl() {
        return mFacebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        mFacebookUrl = facebookUrl;
    }

    public String getTermsAndConditions() {
        return mTermsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        mTermsAndConditions = termsAndConditions;
    }

    public String getPrivacyPolicy() {
        return mPrivacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        mPrivacyPolicy = privacyPolicy;
    }

    public String getFaq() {
        return mFaq;
    }

    public void setFaq(String faq) {
        mFaq = faq;
    }

    public String getAppDownloadUrl() {
        return mAppDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        mAppDownloadUrl = appDownloadUrl;
    }

    public String getSubscriptionSuccessUrl() {
        return mSubscriptionSuccessUrl;
    }

    public void setSubscriptionSuccessUrl(String subscriptionSuccessUrl) {
        mSubscriptionSuccessUrl = subscriptionSuccessUrl;
    }

    public String getSubscriptionUrl() {
        return mSubscriptionUrl;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        mSubscriptionUrl = subscriptionUrl;
    }

    public String getCrowdBannerUrl() {
        return mCrowdBannerUrl;
    }

    public void setCrowdBannerUrl(String crowdBannerUrl) {
        mCrowdBannerUrl = crowdBannerUrl;
    }

    public String getFantasyUrl() {
        return mFantasyUrl;
    }

    public void setFantasyUrl(String fantasyUrl) {
        mFantasyUrl = fantasyUrl;
    }
}
