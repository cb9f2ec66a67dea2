// Stand-in for the Appboy (Braze) UI SDK: what to do with an in-app message before display.
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW
}
