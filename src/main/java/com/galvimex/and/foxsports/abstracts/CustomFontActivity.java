/*
 * Base activity that starts New Relic monitoring in onCreate, using the application token from
 * resources at log level 1. It also wraps each base context with Calligraphy so subclasses'
 * inflated views get the library's font handling.
 */
package com.galvimex.and.foxsports.abstracts;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.abstracts.HvActivity;
import com.galvimex.and.foxsports.R;
import com.newrelic.agent.android.NewRelic;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class CustomFontActivity extends HvActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts new relic
        NewRelic.withApplicationToken(getString(R.string.new_relic_id))
                .withLogLevel(1).start(this.getApplication());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
