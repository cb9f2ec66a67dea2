/*
 * Unchecked exception carrying a numeric code and a message that can be written to a Parcel and
 * rebuilt from one, so it can travel in a Bundle or Intent. Code and message are held in its own
 * fields; getMessage is overridden to return them.
 */
package com.galvimex.and.foxsports.io.rx;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthentError extends RuntimeException implements Parcelable {

    private int mCode;

    private String mMessage;

    /**
     * The message is not passed to the superclass; getMessage reads the field instead.
     */
    public AuthentError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * Reads in exactly the order writeToParcel writes, an int then a string; the two must change
     * together.
     */
    protected AuthentError(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
    }

    public static final Creator<AuthentError> CREATOR = new Creator<AuthentError>() {
        @Override
        public AuthentError createFromParcel(Parcel in) {
            return new AuthentError(in);
        }

        @Override
        public AuthentError[] newArray(int size) {
            return new AuthentError[size];
        }
    };

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mCode);
        out.writeString(mMessage);
    }
}
