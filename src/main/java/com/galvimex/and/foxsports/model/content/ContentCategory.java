/*
 * Parcelable value object for a content category: an id, title, ad tag area, thumbnail URL and
 * mapping name, with equality based on all five fields.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentCategory implements Parcelable {

    public static final Creator<ContentCategory> CREATOR = new Creator<ContentCategory>() {
        @Override
        public ContentCategory createFromParcel(final Parcel in) {
            return new ContentCategory(in);
        }

        @Override
        public ContentCategory[] newArray(final int size) {
            return new ContentCategory[size];
        }
    };

    private int     mId;
    private String  mTitle;
    private String  mAdTagArea;
    private String  mThumbnailUrl;
    private String mMappingName;

    public ContentCategory() {
        /* do nothing */
    }

    /**
     * Reads the five fields in the order writeToParcel writes them: id, title, ad tag area,
     * thumbnail URL, mapping name. A change to one side must be made to the other.
     */
    protected ContentCategory(final Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mAdTagArea = in.readString();
        mThumbnailUrl = in.readString();
        mMappingName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mAdTagArea);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mMappingName);
    }

    public void setMappingName(String mappingName) {
        mMappingName = mappingName;
    }

    public String getMappingName() {
        return mMappingName;
    }

    /**
     * Two categories are equal only when id, title, thumbnail URL, mapping name and ad tag area
     * all match. Title, thumbnail URL and mapping name are compared by calling equals on this
     * instance's value, so they must be non-null here. The ad tag area may be null on either side.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ContentCategory that = (ContentCategory) o;

        if (mId != that.mId) {
            return false;
        }
        if (!mTitle.equals(that.mTitle)) {
            return false;
        }
        if (!mThumbnailUrl.equals(that.mThumbnailUrl)) {
            return false;
        }
        if (!mMappingName.equals(that.mMappingName)) {
            return false;
        }
        return mAdTagArea != null ? mAdTagArea.equals(that.mAdTagArea) : that.mAdTagArea == null;

    }

    /**
     * Combines the fields by multiplying by 31 in the order id, title, thumbnail URL, ad tag area,
     * mapping name. Title and thumbnail URL must be non-null, while a null ad tag area or mapping
     * name contributes 0.
     */
    @Override
    public int hashCode() {
        int result = mId;
        result = 31 * result + mTitle.hashCode();
        result = 31 * result + mThumbnailUrl.hashCode();
        result = 31 * result + (mAdTagArea != null ? mAdTagArea.hashCode() : 0);
        result = 31 * result + (mMappingName != null ? mMappingName.hashCode() : 0);
        return result;
    }

    public int getCategoryId() {
        return mId;
    }

    public void setCategoryId(final int categoryId) {
        this.mId = categoryId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        this.mTitle = title;
    }

    public String getAdTagArea() {
        return mAdTagArea;
    }

    public void setAdTagArea(final String adTagArea) {
        this.mAdTagArea = adTagArea;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }
}
