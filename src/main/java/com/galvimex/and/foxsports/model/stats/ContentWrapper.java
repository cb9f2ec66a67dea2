/*
 * Adapts any Serializable model object into a Content so it can pass through code that handles
 * Content items, with empty thumbnail URLs. Parceling writes the Content fields through the
 * superclass first and then the model by Java serialization, and reading follows the same order.
 */
package com.galvimex.and.foxsports.model.stats;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.content.Content;

import java.io.Serializable;

public class ContentWrapper<T extends Serializable> extends Content {

    private T model;

    public ContentWrapper() {
    }

    public ContentWrapper(T model) {
        this.model = model;
    }

    ContentWrapper(Parcel in) {
        super(in);
        // The cast is unchecked, so a model of another type in the parcel surfaces later as a
        // ClassCastException where the model is used as T.
        this.model = (T) in.readSerializable();
    }

    @Override
    public String getThumbnailUrl(Context context) {
        return "";
    }

    @Override
    public String getThumbnailUrl(Context context, int width) {
        return "";
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.model);
    }

    /**
     * Two wrappers are equal only when their Content parts compare equal and their models are
     * equal or both null; hashCode mixes the same two parts, so equal wrappers hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentWrapper)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ContentWrapper<?> that = (ContentWrapper<?>) o;

        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (model != null ? model.hashCode() : 0);
    }

    public static final Parcelable.Creator<ContentWrapper> CREATOR = new Parcelable.Creator<ContentWrapper>() {
        @Override
        public ContentWrapper createFromParcel(Parcel source) {
            return new ContentWrapper(source);
        }

        @Override
        public ContentWrapper[] newArray(int size) {
            return new ContentWrapper[size];
        }
    };
}
