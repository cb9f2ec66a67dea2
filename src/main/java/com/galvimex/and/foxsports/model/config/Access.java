/*
 * Stores three permission flags: whether an item can be reordered, removed or customized. Gson
 * fills the fields from the JSON names in @SerializedName, and the prefix-less setters change them
 * afterwards. The Parcel constructor and writeToParcel carry the flags as three bytes in a fixed
 * order.
 */
package com.galvimex.and.foxsports.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Access implements Parcelable {

    @Expose
    @SerializedName("isReorderable")
    private boolean mIsReorderable;

    @Expose
    @SerializedName("isRemovable")
    private boolean mIsRemovable;

    @Expose
    @SerializedName("isCustomizable")
    private boolean mIsCustomizable;

    public Access() {
    }

    /**
     * Reads the bytes in the order writeToParcel writes them: reorderable, removable, then
     * customizable. Any nonzero byte is true.
     */
    private Access(Parcel in) {
        mIsReorderable = in.readByte() != 0;
        mIsRemovable = in.readByte() != 0;
        mIsCustomizable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mIsReorderable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsRemovable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsCustomizable ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Access{" +
                "mIsReorderable=" + mIsReorderable +
                ", mIsRemovable=" + mIsRemovable +
                ", mIsCustomizable=" + mIsCustomizable +
                '}';
    }

    public boolean isReorderable() {
        return mIsReorderable;
    }

    public boolean isRemovable() {
        return mIsRemovable;
    }

    /**
     * These setters have no "set" prefix; EditorialScreen and its Builder call them under these
     * names.
     */
    public void removable(boolean isRemovable) {
        this.mIsRemovable = isRemovable;
    }

    public void reorderable(boolean isReorderable) {
        this.mIsReorderable = isReorderable;
    }

    public void customizable(boolean isCustomizable) {
        this.mIsCustomizable = isCustomizable;
    }

    public boolean isCustomizable() {
        return mIsCustomizable;
    }

    public static final Creator<Access> CREATOR = new Creator<Access>() {
        @Override
        public Access createFromParcel(Parcel in) {
            return new Access(in);
        }

        @Override
        public Access[] newArray(int size) {
            return new Access[size];
        }
    };
}
