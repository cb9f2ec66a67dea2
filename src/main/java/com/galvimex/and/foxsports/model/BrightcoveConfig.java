/*
 * Holds an enabled flag and an accountId string for video settings, and passes them between
 * Android components as a Parcel: the flag first as one byte, then the string.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrightcoveConfig implements Parcelable {

    /**
     * Defaults to true, so a new instance counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private String accountId;

    public BrightcoveConfig() {
    }

    private BrightcoveConfig(Parcel in) {
        // The boolean travels as a byte written as 1 or 0; any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
        accountId = in.readString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeString(accountId);
    }

    public static final Creator<BrightcoveConfig> CREATOR = new Creator<BrightcoveConfig>() {
        public BrightcoveConfig createFromParcel(Parcel in) {
            return new BrightcoveConfig(in);
        }

        public BrightcoveConfig[] newArray(int size) {
            return new BrightcoveConfig[size];
        }
    };

    @Override
    public String toString() {
        return "BrightcoveConfig{" + "enabled=" + enabled +
                ", accountId=" + accountId +
                '}';
    }

}
