// Stand-in for the Appboy (Braze) SDK: an in-app message (none are ever received).
package com.appboy.models;

public interface IInAppMessage {
}
