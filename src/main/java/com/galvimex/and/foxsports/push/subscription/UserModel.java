package com.galvimex.and.foxsports.push.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body that creates a push user for one device.
 */
public class UserModel {
    @Expose
    @SerializedName("device")
    private UserDevice mDevice;

    public UserModel() {
    }

    public void setDevice(UserDevice device) {
        mDevice = device;
    }
}
