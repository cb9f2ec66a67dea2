// Stand-in for the Google Cast framework: Cast state listener.
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int newState);
}
