// Stand-in for the Google Cast SDK: a Cast receiver device (none is ever found).
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    private CastDevice() {
    }

    public static CastDevice getFromBundle(Bundle extras) {
        return null;
    }
}
