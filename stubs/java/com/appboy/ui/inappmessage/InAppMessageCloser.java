// Stand-in for the Appboy (Braze) UI SDK: closes the in-app message being shown (none is shown).
package com.appboy.ui.inappmessage;

public class InAppMessageCloser {

    public void close(boolean animate) {
    }
}
