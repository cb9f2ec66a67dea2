/*
 * Holds the signed-in user's profile fields, token, customer id and two premium flags as a mutable
 * bean that can pass through Android Parcels. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR routes unparcelling to that constructor. equals and
 * hashCode both cover all nine fields, so two instances filled from the same profile, token and
 * flags compare equal and hash alike.
 */
package com.galvimex.and.foxsports.internal.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data structure representing currently logged in account and all related information.
 */

public class Account implements Parcelable {
    private String mUsername;
    private String mSecureToken;
    private int mCustomerId;
    private String mTitle;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    /**
     * Both flags start false, so an Account built with the no-arg constructor and never updated
     * reports no premium access of either kind.
     */
    private boolean mHasPremiumAccess = false;
    private boolean mHasEplPremiumAccess = false;

    public Account() {
        super();
    }

    /**
     * Reads username, token, customer id, title, first name, last name, email and then the two
     * flag bytes; changing this order without changing writeToParcel in step shifts every later
     * field.
     */
    protected Account(Parcel in) {
        this();
        mUsername = in.readString();
        mSecureToken = in.readString();
        mCustomerId = in.readInt();
        mTitle = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mEmail = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any other byte value reads
        // back as false.
        mHasPremiumAccess = (in.readByte() == 1);
        mHasEplPremiumAccess = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written into the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in the Parcel constructor, since
        // parcels carry no field names.
        dest.writeString(mUsername);
        dest.writeString(mSecureToken);
        dest.writeInt(mCustomerId);
        dest.writeString(mTitle);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mEmail);
        dest.writeByte(mHasPremiumAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(mHasEplPremiumAccess ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        // Prints every field, the token included, and quotes the booleans like strings, giving for
        // example mHasPremiumAccess='true'.
        return "Account{" +
                "mUsername='" + mUsername + '\'' +
                ", mSecureToken='" + mSecureToken + '\'' +
                ", mCustomerId=" + mCustomerId +
                ", mTitle='" + mTitle + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mHasPremiumAccess='" + mHasPremiumAccess + '\'' +
                ", mHasEplPremiumAccess='" + mHasEplPremiumAccess + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Account account = (Account) o;

        // The cheap int check runs first; username and token are then compared by calling equals
        // on this instance's values, so both are expected non-null here, while title, names and
        // email use null-aware checks where two nulls count as a match.
        if (mCustomerId != account.mCustomerId) {
            return false;
        }
        if (!mUsername.equals(account.mUsername)) {
            return false;
        }
        if (!mSecureToken.equals(account.mSecureToken)) {
            return false;
        }
        if (mTitle != null ? !mTitle.equals(account.mTitle) : account.mTitle != null) {
            return false;
        }
        if (mFirstName != null ? !mFirstName.equals(account.mFirstName) : account.mFirstName != null) {
            return false;
        }
        if (mLastName != null ? !mLastName.equals(account.mLastName) : account.mLastName != null) {
            return false;
        }
        if (mHasPremiumAccess != account.mHasPremiumAccess) {
            return false;
        }
        if (mHasEplPremiumAccess != account.mHasEplPremiumAccess) {
            return false;
        }
        // Email is checked last; null on both sides counts as equal.
        return (mEmail != null ? mEmail.equals(account.mEmail) : account.mEmail == null);

    }

    @Override
    public int hashCode() {
        // Folds the same fields equals uses with the usual multiplier 31, null strings adding 0
        // and each flag 1 or 0, so equal accounts hash alike. Example: two accounts differing only
        // in the last flag get hashes exactly 1 apart, since that flag is added after the final
        // multiply.
        int result = mUsername.hashCode();
        result = 31 * result + mSecureToken.hashCode();
        result = 31 * result + mCustomerId;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
        result = 31 * result + (mHasPremiumAccess ? 1 : 0);
        result = 31 * result + (mHasEplPremiumAccess ? 1 : 0);
        return result;
    }

    /**
     * Android uses this to rebuild an Account from a Parcel; newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getSecureToken() {
        return mSecureToken;
    }

    public void setSecureToken(String secureToken) {
        mSecureToken = secureToken;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public boolean hasPremiumAccess() {
        return mHasPremiumAccess;
    }

    public void setHasPremiumAccess(boolean hasPremiumAccess) {
        mHasPremiumAccess = hasPremiumAccess;
    }

    public boolean hasEplPremiumAccess() {
        return mHasEplPremiumAccess;
    }

    public void setHasEplPremiumAccess(boolean hasEplPremiumAccess) {
        this.mHasEplPremiumAccess = hasEplPremiumAccess;
    }
}
