package com.galvimex.and.foxsports.push.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device part of the create-user request body: the platform type and the device's id.
 */
public class UserDevice {
    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("id")
    private String mId;

    public UserDevice(String type, String id) {
        mType = type;
        mId = id;
    }
}
