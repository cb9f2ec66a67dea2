// Stand-in for the Appboy (Braze) SDK: a button of an in-app message.
package com.appboy.models;

public class MessageButton {

    private final int mId;

    public MessageButton(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
