/*
 * Describes one remote endpoint by label and URL, with an optional key label, key value and
 * version, and passes it between Android components as a Parcel. Only the URL can change after
 * construction, through setUrl. writeToParcel and the private Parcel constructor move the five
 * strings in the same order. equals and hashCode cover all five, treating null as a value of its
 * own.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Api implements Parcelable {

    private final String mLabel;
    private String mUrl;

    private final String mKeyLabel;
    private final String mKeyValue;

    private final String mVersion;

    /**
     * Short form for endpoints without a key or version; the key label, key value and version stay
     * null.
     */
    public Api(String label, String url) {
        this(label, url, null, null, null);
    }

    public Api(String label,
               String url,
               String keyLabel,
               String keyValue,
               String version) {
        mLabel = label;
        mUrl = url;
        mKeyLabel = keyLabel;
        mKeyValue = keyValue;
        mVersion = version;
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing the order on
     * one side alone would shift every later field.
     */
    private Api(Parcel in) {
        mLabel = in.readString();
        mUrl = in.readString();
        mKeyLabel = in.readString();
        mKeyValue = in.readString();
        mVersion = in.readString();
    }

    @Override
    public String toString() {
        return "Api{" +
                "mLabel='" + mLabel + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mKeyLabel='" + mKeyLabel + '\'' +
                ", mKeyValue='" + mKeyValue + '\'' +
                ", mKeyValue='" + mVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Api api = (Api) o;

        // Each field is compared in a null-safe way: two nulls match, while null against a value
        // fails.
        if (mKeyValue != null ? !mKeyValue.equals(api.mKeyValue) : api.mKeyValue != null) return false;
        if (mKeyLabel != null ? !mKeyLabel.equals(api.mKeyLabel) : api.mKeyLabel != null) return false;
        if (mLabel != null ? !mLabel.equals(api.mLabel) : api.mLabel != null) return false;
        if (mUrl != null ? !mUrl.equals(api.mUrl) : api.mUrl != null) return false;
        if (mVersion != null ? !mVersion.equals(api.mVersion) : api.mVersion != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, in a different order, using the usual 31
        // multiplier with null counted as 0, so equal Apis get equal hashes.
        int result = mLabel != null ? mLabel.hashCode() : 0;
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        result = 31 * result + (mKeyLabel != null ? mKeyLabel.hashCode() : 0);
        result = 31 * result + (mKeyValue != null ? mKeyValue.hashCode() : 0);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mUrl);
        dest.writeString(mKeyLabel);
        dest.writeString(mKeyValue);
        dest.writeString(mVersion);
    }

    public static final Creator<Api> CREATOR = new Creator<Api>() {
        public Api createFromParcel(Parcel in) {
            return new Api(in);
        }

        public Api[] newArray(int size) {
            return new Api[size];
        }
    };

    public String getLabel() {
        return mLabel;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getKeyLabel() {
        return mKeyLabel;
    }

    public String getKeyValue() {
        return mKeyValue;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * mUrl is the only mutable field and feeds both equals and hashCode, so this call changes both
     * results. An Api already stored as a hash key or set entry would then hash to a different
     * place.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

}
