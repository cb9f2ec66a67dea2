/*
 * Carries an article id, a site id and collection metadata through an Android Parcel, with setters
 * to fill them and a Base64 form of the article id. The Parcel constructor and writeToParcel must
 * keep the same field order, or every later string is misread.
 */
package com.galvimex.and.foxsports.model.livefyre;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class LiveBlogMeta implements Parcelable {
    private String articleId;
    private String siteId;
    private String collectionMeta;

    public LiveBlogMeta() {
    }

    protected LiveBlogMeta(Parcel in) {
        articleId = in.readString();
        siteId = in.readString();
        collectionMeta = in.readString();
    }

    public static final Creator<LiveBlogMeta> CREATOR = new Creator<LiveBlogMeta>() {
        @Override
        public LiveBlogMeta createFromParcel(Parcel in) {
            return new LiveBlogMeta(in);
        }

        @Override
        public LiveBlogMeta[] newArray(int size) {
            return new LiveBlogMeta[size];
        }
    };

    public String getArticleId() {
        return articleId;
    }

    /**
     * Encodes the article id's bytes in the platform default charset; Base64.DEFAULT wraps long
     * output and ends with a newline, so all newlines are stripped to give one line, e.g. "abc"
     * becomes "YWJj". A null article id throws here.
     */
    public String getBase64ArticleId() {
        return Base64.encodeToString(articleId.getBytes(), Base64.DEFAULT).replace("\n", "");
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getCollectionMeta() {
        return collectionMeta;
    }

    public void setCollectionMeta(String collectionMeta) {
        this.collectionMeta = collectionMeta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(siteId);
        dest.writeString(collectionMeta);
    }
}
