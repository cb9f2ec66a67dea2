// Stand-in for the Auth0 Android SDK: receives the web log-in's redirect and hands it to
// WebAuthProvider.resume().
package com.auth0.android.provider;

import android.app.Activity;
import android.os.Bundle;

public class RedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        WebAuthProvider.resume(getIntent());
        finish();
    }
}
