// Stand-in for the Adjust SDK: an event to track, by token.
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }
}
