// Stand-in for the Google Cast framework: the full-screen Cast controller activity (support-library
// based). Like the real one it shows layout "cast_expanded_controller_activity", which only the app
// can supply here (the stand-in has no resources); without it the activity stays empty.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getResources().getIdentifier("cast_expanded_controller_activity", "layout", getPackageName());
        if (layout != 0) {
            setContentView(layout);
        }
    }
}
