package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;

/**
 * Shown when the config request timed out: the service can't be reached. Retry goes back through
 * the splash, which runs the config request again.
 */
public class TimeoutActivity extends CustomFontActivity {

    /**
     * Callers finish themselves right after, so this screen replaces them.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, TimeoutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeout);
        findViewById(R.id.activity_timeout_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart as MainActivity.startInitActivity: open the splash and leave.
                startActivity(new Intent(TimeoutActivity.this, InitActivity.class));
                finish();
            }
        });
    }
}
